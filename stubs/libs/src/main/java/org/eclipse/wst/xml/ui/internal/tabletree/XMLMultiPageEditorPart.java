// Stand-in for WST's XMLMultiPageEditorPart, which is not on Maven Central: a design page showing the document as a tree, and a StructuredTextEditor source page.
package org.eclipse.wst.xml.ui.internal.tabletree;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An XML editor of two pages: the design page (0) shows the source page's document as a tree of nodes and their
 * content, read again whenever the page is shown; the source page (1) edits the text.
 */
public class XMLMultiPageEditorPart extends MultiPageEditorPart {

	private TreeViewer tree;

	@Override
	protected void createPages() {
		// The tree only shows nodes parsed from the text and takes no edits, unlike WST's design
		// page, which edits the document's structured model.
		tree = new TreeViewer(getContainer(), SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		tree.getTree().setHeaderVisible(true);
		tree.getTree().setLinesVisible(true);
		tree.setContentProvider(new NodeContentProvider());
		addColumn("Node", 220, true); //$NON-NLS-1$
		addColumn("Content", 480, false); //$NON-NLS-1$
		setPageText(addPage(tree.getControl()), "Design"); //$NON-NLS-1$
		try {
			setPageText(addPage(new StructuredTextEditor(), getEditorInput()), "Source"); //$NON-NLS-1$
		} catch (PartInitException e) {
			ErrorDialog.openError(getSite().getShell(), getPartName(), null, e.getStatus());
		}
		showDocument();
	}

	private void addColumn(String title, int width, boolean name) {
		TreeViewerColumn column = new TreeViewerColumn(tree, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (!(element instanceof Node)) {
					return name ? String.valueOf(element) : ""; //$NON-NLS-1$
				}
				Node node = (Node) element;
				if (name) {
					return node.getNodeType() == Node.ATTRIBUTE_NODE ? "@" + node.getNodeName() : node.getNodeName(); //$NON-NLS-1$
				}
				return node.getNodeType() == Node.ELEMENT_NODE ? (textOnly(node) ? node.getTextContent().trim() : "") //$NON-NLS-1$
						: node.getNodeValue().trim();
			}
		});
	}

	@Override
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		if (newPageIndex == 0) {
			showDocument();
		}
	}

	/** Shows the source page's document on the design page, or why it can't be read. */
	private void showDocument() {
		String text = ((StructuredTextEditor) getEditor(1)).getDocumentProvider().getDocument(getEditorInput()).get();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			tree.setInput(factory.newDocumentBuilder().parse(new InputSource(new StringReader(text))));
			tree.expandToLevel(3);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			// A document that does not parse shows as one row holding the parser's message, where
			// WST's tolerant structured model still shows the nodes it could read.
			tree.setInput(e.getMessage());
		}
	}

	/**
	 * Saves the source page.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		getEditor(1).doSave(monitor);
	}

	@Override
	public void doSaveAs() {
		getEditor(1).doSaveAs();
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * @return the source page's adapters (such as its IEncodingSupport), else the editor's
	 */
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		T result = getPageCount() > 1 ? getEditor(1).getAdapter(adapter) : null;
		return result != null ? result : super.getAdapter(adapter);
	}

	private static boolean textOnly(Node element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() != Node.TEXT_NODE && children.item(i).getNodeType() != Node.CDATA_SECTION_NODE) {
				return false;
			}
		}
		return children.getLength() > 0;
	}

	/** The nodes of a DOM document: an element's attributes, then its child elements, comments and text. */
	private static final class NodeContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object input) {
			return new Object[] { input instanceof Document ? ((Document) input).getDocumentElement() : input };
		}

		@Override
		public Object[] getChildren(Object parent) {
			List<Node> children = new ArrayList<>();
			if (parent instanceof Element) {
				Element element = (Element) parent;
				for (int i = 0; i < element.getAttributes().getLength(); i++) {
					children.add(element.getAttributes().item(i));
				}
				for (Node child = element.getFirstChild(); child != null && !textOnly(element); child = child.getNextSibling()) {
					if (child.getNodeType() != Node.TEXT_NODE || !child.getNodeValue().isBlank()) {
						children.add(child);
					}
				}
			}
			return children.toArray();
		}

		@Override
		public Object getParent(Object element) {
			return element instanceof Node ? ((Node) element).getParentNode() : null;
		}

		@Override
		public boolean hasChildren(Object element) {
			return getChildren(element).length > 0;
		}
	}
}
