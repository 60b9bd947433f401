/*
 * Holds one Doc, set to Doc.createEmptyDoc() on construction, beside a public Eclipse resource
 * field.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import org.eclipse.core.resources.IResource;

/**
 * Class for editing XSLT documents.
 */
public class XSLTDocument {
	public IResource resource;

	private Doc doc;

	public XSLTDocument() {
		setDoc(Doc.createEmptyDoc());
	}

	public void setDoc(Doc doc) {
		this.doc = doc;
	}

	public Doc getDoc() {
		return doc;
	}
}
