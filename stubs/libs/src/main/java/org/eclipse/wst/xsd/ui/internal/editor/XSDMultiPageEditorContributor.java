// Stand-in for WST's XSDMultiPageEditorContributor, which is not on Maven Central: the Edit actions of the XSD editor's source page.
package org.eclipse.wst.xsd.ui.internal.editor;

import org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorActionBarContributor;

/**
 * Gives the workbench's Edit actions to the XSD editor's source page, as the XML editor's contributor does.
 */
public class XSDMultiPageEditorContributor extends XMLMultiPageEditorActionBarContributor {
}
