/*
 * Models a single XML attribute as a leaf of the node tree, holding a string value and a virtual
 * flag. A virtual attribute is never written out, and marking one virtual blanks its value.
 * Sibling navigation goes through the parent Element's attribute list. When the value holds
 * attribute value templates, evaluate() parses the embedded expressions, runs every location path
 * against every node in the parent context's current node list, and records the distinct result
 * nodes with a matching predicate flag for each. It then evaluates any evaluable children, and the
 * getters return the lists from the most recent call.
 */
package de.lanritro.designer.esb.xsl.model.xml;

import de.lanritro.designer.esb.xsl.model.AttributeValueTemplateUtil;
import de.lanritro.designer.esb.xsl.model.EvaluableNode;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xpath.NamespaceContext;
import de.lanritro.designer.esb.xsl.model.xpath.XEXPath;
import de.lanritro.x4frontend.FrontEnd;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

import org.jaxen.Context;
import org.jaxen.JaxenException;
import org.jaxen.expr.LocationPath;

public class Attribute extends NamedNode implements LeafNode, EvaluableNode {
	/**
	 * Both constructors that take a virtual flag start this at the empty string rather than null.
	 */
	private String value;
	private boolean isVirtual;


	public Attribute(QName name, String value) {
		super(name);
		this.value = value;
	}

	public Attribute(QName name, Node parent, boolean isVirtual) {
		this(name, "");
		this.isVirtual = isVirtual;
        setParent(parent);
	}

    public Attribute(QName name, boolean isVirtual) {
        this(name, "");
        this.isVirtual = isVirtual;
    }

	public String getValue() {
		return value;
	}

    @Override
    public boolean isVirtual() {
        return isVirtual;
    }

    /**
     * Setting true discards the current value, while setting false leaves whatever value is
     * already held.
     */
    public void setVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
        if( this.isVirtual )
            this.value = "";
    }

    public boolean isInternal() {
        // The parent must be an Element, or the cast fails; with no parent the attribute counts as
        // not internal.
        if (getParent() != null && ((Element)getParent()).isInternalAttribute(this)) return true;
        return false;
    }

    @Override
	public Node nextSibling() {
		List<Attribute> attributes = ((Element)getParent()).getAttributes();
		// Position comes from indexOf on the parent's list; for [a, b, c] with this = b, index 1 +
		// 1 = 2 gives c, and for c, 3 is out of range so null is returned.
		int nextIndex = attributes.indexOf(this) + 1;
		return (nextIndex < attributes.size() ? attributes.get(nextIndex) : null);
	}

	@Override
	public Node previousSibling() {
		List<Attribute> attributes = ((Element)getParent()).getAttributes();
		// For the first attribute, 0 - 1 = -1, so null is returned.
		int nextIndex = attributes.indexOf(this) - 1;
		return (nextIndex >= 0 ? attributes.get(nextIndex) : null);
	}

	public void write(XMLEventWriter writer) throws XMLStreamException {
		// Virtual attributes produce no output event, so they exist only in the model.
		if (!this.isVirtual) writer.add(FACTORY.createAttribute(getName(), value));
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// The suffixes V* and I* mark virtual and internal attributes in debug output.
		return new StringBuilder().append('@').append(getName()).append("=\"").append(value).append('"')
		.append(isVirtual ? " V*" : "")
		.append(isInternal() ? " I*" : "")
		.toString();
	}

	@Override
	public Node copy() {
		// The copy has no parent, and if this attribute is virtual, setVirtual also clears the
		// copy's value.
		Attribute attr = new Attribute(getName(), value);
		attr.setVirtual(isVirtual);
		return attr;
	}

	public String getFullFace() {
		String prefix = getName().getPrefix();
		String nameValue = new StringBuilder().append(getName().getLocalPart()).append("=").append("\"").append(value).append("\"").toString();
		// An empty prefix gives no colon; for prefix xsl, local name select and value a, the
		// result is xsl:select="a".
		return !prefix.isEmpty() ? new StringBuilder().append(prefix).append(":").append(nameValue).toString() : nameValue;
	}

	public boolean containsAttributeValueTemplate() {
		return AttributeValueTemplateUtil.checkAttributeValueTemplate(value);
	}
	
	public List<XEXPath> getXPaths() {
		List<XEXPath> result = new ArrayList<XEXPath>();
		List<String> expressions = AttributeValueTemplateUtil.expressionsFromAttributeValueTemplate(this.value);
		// Expressions that fail to parse are logged and dropped, so the list can be shorter than
		// the number of templates in the value.
		for (String xpath : expressions) 
			try {result.add(new XEXPath(xpath));}
			catch (JaxenException e) {FrontEnd.getDefault().logException(e);}
		return result;
	}

	@Override
	public boolean isEvaluable() {
		return containsAttributeValueTemplate();
	}

	/**
	 * currentNodeList and predicateList are parallel: entry i of predicateList tells whether the
	 * location path that first yielded node i has a predicate.
	 */
	protected ArrayList<Node> currentNodeList = new ArrayList<Node>();
	protected ArrayList<Boolean> predicateList = new ArrayList<Boolean>();
	
	@Override
	public void evaluate() {
		// Both lists are cleared so each evaluation starts from scratch instead of adding to the
		// previous result.
		currentNodeList.clear();
		predicateList.clear();

		for (XEXPath xpath : getXPaths())
		if (xpath != null && getParentContext() != null) {
			// Prefixes in the expression are resolved against this attribute's namespace context.
			xpath.setNamespaceContext(new NamespaceContext(this));
			getName().getNamespaceURI();
			
			for (Node currentNode : getParentContext().getCurrentNodeList()) 
				for (LocationPath locationPath : xpath.getLocations()) {
					try {
						Context xpathContext = xpath.getContext(currentNode);
						List<?> list = (List<?>) locationPath.evaluate(xpathContext);
						for (Object o : list)
							if (!currentNodeList.contains(o)) {
				                currentNodeList.add((Node)o);
								if (hasPredicate(locationPath)) predicateList.add(true);
								else predicateList.add(false);
							}
					} catch (JaxenException e) {FrontEnd.getDefault().logException(e);}
				}
		}
		// Children run after this attribute's own lists are filled, so they can read them through
		// getParentContext.
		for (EvaluableNode eval : ViewAs.evaluableChildren(this))
			eval.evaluate();
	}

	@Override
	public List<Node> getCurrentNodeList() {
		return currentNodeList;
	}

	@Override
	public List<Boolean> getPredicateList() {
		return predicateList;
	}

	/**
	 * An attribute reports neither warnings nor errors.
	 */
	@Override
	public String getWarningMessage() {return null;}

	@Override
	public String getErrorMessage() {return null;}

}
