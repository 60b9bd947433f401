/*
 * Produces the label text, icon, colour and tooltip for each row of the XSLT line tree. getText
 * chooses a format from the node's concrete class through a fixed if/else chain, where each node
 * takes only the first branch that matches. It then appends the optional decorator postfix.
 * getImage starts from the icon that Type assigns and swaps it for typed, XSLT-namespace or
 * recursive variants. update(ViewerCell) joins getText, getImage and getForeground for one cell.
 */
package de.lanritro.designer.esb.xsl.ui.lineviewer;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.Type;
import de.lanritro.designer.esb.xsl.model.xml.Comment;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xml.ProcessingInstruction;
import de.lanritro.designer.esb.xsl.model.xml.Text;
import de.lanritro.designer.esb.xsl.model.xpath.XEXPath;
import de.lanritro.designer.esb.xsl.model.xslt.Attribute;
import de.lanritro.designer.esb.xsl.model.xslt.Choose;
import de.lanritro.designer.esb.xsl.model.xslt.Otherwise;
import de.lanritro.designer.esb.xsl.model.xslt.Output;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.model.xslt.Variable;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;
import de.lanritro.designer.esb.xsl.ui.Colors;
import de.lanritro.x4frontend.ui.Icons;

import javax.xml.namespace.QName;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class XSLTLabelProvider extends CellLabelProvider 
	implements ILabelProvider, IColorProvider
{	
	/**
	 * Null until setDecorator is called; while null, labels carry no line-properties postfix.
	 */
	private LinePropertiesDecorator decorator;

	public XSLTLabelProvider(){
	}
	
	@Override
	public Image getImage(Object element)
	{		
		Node node = (Node) element;
		Icons icon = Type.getInstance(node).getIcon();
		
		if (icon.equals(Icons.XSL_ELEMENT_GIF))
		{
			// Being typed takes precedence over the XSLT-namespace check, so a typed XSLT element
			// shows the typed icon.
			if (node.isTyped()) icon = Icons.TYPED_ELEMENT;
			else if (
					"http://www.w3.org/1999/XSL/Transform".equals(
							node.getName().getNamespaceURI()
					)
				) icon = Icons.XSL_INSTRUCTION;
		}			
		else if (icon.equals(Icons.VIRTUAL_ELEMENT))
		{
			// Assumes every node with the virtual element icon is an Element.
			if (((Element) node).isRecursive()) 
				icon = Icons.RECURSIVE_VIRTUAL_ELEMENT;
		}
		else if (icon.equals(Icons.XSL_ATTRIBUTE_GIF) && node.isTyped())
		{				
			icon = Icons.TYPED_ATTRIBUTE;
		}
		
		return icon.getImage();
	}
	
	@Override
	public String getText(Object element)
	{
		Node node = (Node) element;
		StringBuilder sb = new StringBuilder();
		// Variable is excluded here so that it reaches its own printXSLVariable branch further
		// down.
		if (node instanceof XslElement && !(node instanceof Variable))
		{
			printEvaluableElement((XslElement) node, sb);
		}
		else if (node instanceof Stylesheet || node instanceof Output ||
				node instanceof Choose || node instanceof Otherwise)
		{
			sb.append(node.getName().getLocalPart());
		}
		else if (node instanceof Attribute)
		{
			printXSLAttribute((Attribute) node, sb);
		}
		else if (node instanceof de.lanritro.designer.esb.xsl.model.xslt.Element)
		{
			printXSLElement((de.lanritro.designer.esb.xsl.model.xslt.Element) node, sb);
		}
		else if (node instanceof Variable)
		{
			printXSLVariable((Variable) node, sb);
		}
		else if (node instanceof Text)
		{
			printText((Text) node, sb);
		}
		else if (node instanceof ProcessingInstruction)
		{
			ProcessingInstruction pi = (ProcessingInstruction) node;
			sb.append(pi.getTarget());
			sb.append(' ');
			
			printShortText(sb, pi.getData());
		}
		else if (node instanceof Comment)
		{
			printShortText(sb, ((Comment) node).getText());
		}
		else if (node instanceof Element)
		{
			printQName(node, sb);
		}
		else if (node instanceof de.lanritro.designer.esb.xsl.model.xml.Attribute)
		{
			printAttribute((de.lanritro.designer.esb.xsl.model.xml.Attribute) node, sb);
		}
		else if (node instanceof Namespace)
		{
			Namespace ns = (Namespace) node;
			
			sb.append(ns.toString());
		}
		
		// A node matching no branch gets a label made only of the decorator postfix, or an empty
		// one.
		if (decorator != null) sb.append(decorator.linePropertiesPostfix(node));
		return sb.toString();
	}
	
	private void printEvaluableElement(XslElement e, StringBuilder sb)
	{
		// Prints only the internal attributes, which are the ones the content provider hides as
		// child rows, for example a local name followed by name="x".
		sb.append(e.getName().getLocalPart());
		
		for (de.lanritro.designer.esb.xsl.model.xml.Attribute a : e.getAttributes())
		{
			if (a.isInternal())
			{	
				sb.append(' ');
				printAttribute(a, sb);
			}
		}
	}

	private void printText(Text node, StringBuilder sb)
	{
		sb.append('"');
		String text = node.getText();
		printShortText(sb, text);
			
		sb.append('"');
	}

	/**
	 * Trims the text and collapses line breaks and whitespace runs into single spaces. Longer than
	 * 40 characters keeps 37 plus "...", so a 50-character comment shows as exactly 40 characters.
	 */
	private void printShortText(StringBuilder sb, String text)
	{
		String copy = text;
		copy = copy.trim();
		copy = copy.replaceAll("\n", " ");
		copy = copy.replaceAll("\r", " ");
		copy = copy.replaceAll("\\s+", " ");
		
		if (copy.length() > 40)
		{
			sb.append(copy.substring(0,37));
			sb.append("...");
		}
		else sb.append(copy);
	}
	
	private void printQName(Node node, StringBuilder sb)
	{
		QName name = node.getName();
		// The prefix is looked up only for namespaced names. An attribute uses its parent's
		// namespace declarations, and with no declaration or an empty prefix only the local part
		// is printed.
		if (name.getNamespaceURI().length() > 0)
		{
			Element e = (Element) (node instanceof Element ? 
					node : node.getParent());
			
			Namespace namespace = e.getNamespace(name.getNamespaceURI());
			if (namespace != null)
			{
				String prefix = namespace.getPrefix();
				if (prefix.length() > 0)
				{
					sb.append(prefix);
					sb.append(':');
				}
			}
		}
		
		sb.append(name.getLocalPart());
	}
	
	private void printAttribute(de.lanritro.designer.esb.xsl.model.xml.Attribute a, 
			StringBuilder sb)
	{
		printQName(a, sb);
		// Virtual attributes show just their name; printValue also writes nothing for a null
		// value.
		if (!a.isVirtual())	printValue(a.getValue(), sb);
	}
	
	private void printXSLAttribute(Attribute a, StringBuilder sb)
	{
		de.lanritro.designer.esb.xsl.model.xml.Attribute 
					attNamespace = a.getAttribute(Constants.NAMESPACE);
			
		de.lanritro.designer.esb.xsl.model.xml.Attribute 
					attName = a.getAttribute(Constants.NAME);
				
		// A missing name attribute gives an empty label, followed only by the namespace part if
		// present.
		sb.append(attName == null ? "" : attName.getValue());
			
		if (attNamespace != null)
		{
			sb.append(" namespace=\"");
			sb.append(attNamespace.getValue());
			sb.append("\"");
		}
	}
	
	private void printXSLElement(de.lanritro.designer.esb.xsl.model.xslt.Element e,
			StringBuilder sb)
	{
		de.lanritro.designer.esb.xsl.model.xml.Attribute 
					attNamespace = e.getAttribute(Constants.NAMESPACE);
			
		de.lanritro.designer.esb.xsl.model.xml.Attribute 
					attName = e.getAttribute(Constants.NAME);
				
		// Same layout as printXSLAttribute: the name value, then namespace="..." when that
		// attribute exists.
		sb.append(attName == null ? "" : attName.getValue());
			
		if (attNamespace != null)
		{
			sb.append(" namespace=\"");
			sb.append(attNamespace.getValue());
			sb.append("\"");
		}
	}
	
	private void printXSLVariable(Variable variable, StringBuilder sb)
	{
		de.lanritro.designer.esb.xsl.model.xml.Attribute 
					attName = variable.getAttribute(Constants.NAME);
		sb.append(attName == null ? "" : attName.getValue());
		XEXPath xPath = variable.getXPath(Constants.SELECT);
		// The select part is left out when the variable has no select XPath or its text is empty.
		if (xPath != null && !xPath.toString().isEmpty()) {
			sb.append(" select=\"");
			sb.append(xPath.toString());
			sb.append("\"");
		}
	}
	
	private void printValue(String value, StringBuilder sb)
	{
		if (value == null) return;
		sb.append("=\"");
		sb.append(value);
		sb.append('"');
	}

	@Override
	public void addListener(ILabelProviderListener listener) {} 
	
	@Override
	public void dispose() {}
	
	@Override
	public boolean isLabelProperty(Object element, String property)
	{
		// Reporting true for every property makes any property change count as affecting the
		// label.
		return true;
	}
	
	@Override
	public void removeListener(ILabelProviderListener listener) {} 

	@Override
	public Color getBackground(Object element)
	{
		return null;
	}

	@Override
	public Color getForeground(Object element)
	{
		if (!(element instanceof Node)) return null;
		// Virtual nodes are checked first, so a virtual node in the XSLT namespace gets the alias
		// colour rather than brown.
		if (((Node) element).isVirtual()) return Colors.ALIAS_COLOR;
		
		if (element instanceof Node && "http://www.w3.org/1999/XSL/Transform".equals(
					((Node) element).getName().getNamespaceURI()
				)
			) 
			return Colors.BROWN;
		
		return null;
	}

	public void setDecorator(LinePropertiesDecorator decorator)
	{
		this.decorator = decorator;
	}
	
	@Override
	public void update(ViewerCell cell)
	{
		// The cell text includes the decorator postfix, because getText adds it.
		Object element = cell.getElement();
		cell.setText(getText(element));
		cell.setImage(getImage(element));
		cell.setForeground(getForeground(element));
	}

	@Override
	public String getToolTipText(Object element)
	{	
		String type = ((Node)element).getType();
		// XSLT elements show an error first, otherwise a warning, otherwise no tooltip, and never
		// the type text.
		if (element instanceof XslElement) {
			XslElement e = (XslElement) element;
			
			if (e.getErrorMessage() != null) return e.getErrorMessage();
			if (e.getWarningMessage() != null) return e.getWarningMessage();
			
			return null;
		}
		// Other nodes show the localized type prefix plus their type, or no tooltip when the type
		// is null.
		return type == null ? null : 
			CommonMessages.SourceTreeLabelProviderXSDType0
				+ type;
	}
	
	@Override
	public Point getToolTipShift(Object object)
	{
		return LineViewer.SHIFT_TOOLTIP_POINT;
	}
	
	@Override
	public int getToolTipDisplayDelayTime(Object object)
	{
		// JFace reads these values as milliseconds: a 300 ms delay before showing and 50 seconds
		// on screen.
		return 300;
	}
	
	@Override
	public int getToolTipTimeDisplayed(Object object)
	{
		return 50000;
	}
}
