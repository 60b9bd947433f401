/*
 * Resizable dialog that shows an attribute editor for an XSL element inside a vertically scrolling
 * area. The editing widgets come from XslElementAttributeUI, built from the element and the
 * caller's attribute map. On OK, the dialog replaces its map with the one the UI returns, and
 * callers read it through getAttributes after closing. After cancel, getAttributes returns the map
 * that was passed to the constructor.
 */
package de.lanritro.designer.esb.xsl.ui.dialog;

import de.lanritro.designer.esb.xsl.actions.keyactions.wizard.XslElementAttributeUI;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class XslElementAttributeDialog extends Dialog {

   private XslElementAttributeUI ui = new XslElementAttributeUI();
   private XslElement element;
   /**
    * Holds the caller's map until OK, then the map returned by the UI.
    */
   private Map<QName, String> attributes = new HashMap<>();

   public XslElementAttributeDialog(Shell parentShell, XslElement element, Map<QName, String> attributes) {
      super(parentShell);

      this.element = element;
      this.attributes = attributes;
   }

   @Override
   protected Point getInitialSize() {
      return new Point(600, 480);
   }

   @Override
   protected boolean isResizable() {
      return true;
   }

   @Override
   protected Control createDialogArea(Composite parent) {
      Composite container = (Composite) super.createDialogArea(parent);
      // FillLayout lets the scrolled area take up the whole dialog area.
      container.setLayout(new FillLayout());

      ScrolledComposite scrolledComposite = new ScrolledComposite(container, SWT.V_SCROLL);

      Composite content = new Composite(scrolledComposite, SWT.NONE);
      content.setLayout(new GridLayout());

      ui.createUi(content, element, attributes);

      scrolledComposite.setContent(content);
      // The minimum size is the content's height at a width of 100. With both expand flags set,
      // the content fills the view, and the vertical scrollbar appears only when the dialog is
      // shorter than that height.
      scrolledComposite.setMinSize(content.computeSize(100, SWT.DEFAULT));
      scrolledComposite.setExpandHorizontal(true);
      scrolledComposite.setExpandVertical(true);

      return container;
   }

   // override method to configure the shell
   @Override
   protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      newShell.setText("Edit XSL Element");
   }

   // take over the edited attributes before closing
   @Override
   protected void okPressed() {
      // The edited map is taken from the UI before super.okPressed closes the dialog.
      this.attributes = ui.getAttributes();
      super.okPressed();
   }

   public Map<QName, String> getAttributes() {
      return this.attributes;
   }
}
