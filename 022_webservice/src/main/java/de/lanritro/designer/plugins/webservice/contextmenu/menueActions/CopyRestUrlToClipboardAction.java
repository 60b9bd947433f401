/*
 * Context-menu action that copies a REST URL for the selected element to the system clipboard as
 * plain text. run starts from WebserviceUtils.buildRestUrl, walks up from the selection to the
 * nearest StructureNode and appends that node's label path from the root. With no WebserviceNode
 * selected, nothing is copied.
 */
package de.lanritro.designer.plugins.webservice.contextmenu.menueActions;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.plugins.webservice.WebserviceUtils;
import de.lanritro.designer.plugins.webservice.jaxb.model.Constant;
import de.lanritro.designer.plugins.webservice.jaxb.model.StructureNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;

import java.util.Optional;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class CopyRestUrlToClipboardAction extends BaseRestElementAction implements IEditorActionDelegate {

  private static final String EMPTY_STRING = "";

  public CopyRestUrlToClipboardAction() {
    super(CommonMessages.Copy_rest_url_to_clipboard, null);
  }

  @Override
  public void run() {
    String url = WebserviceUtils.buildRestUrl();

    final Optional<WebserviceNode> selection = WebserviceUtils.getSelection(WebserviceNode.class);
    if (selection.isPresent()) {
      // walk up to the nearest structure node
      WebserviceNode selectedElement = selection.get();
      // The start element counts if it is already a StructureNode.
      while (!(selectedElement instanceof StructureNode)) {
        selectedElement = selectedElement.getParent();
      }

      url += addElementsAsString(selectedElement);

      final Display display = Display.getCurrent();
      // An SWT Clipboard holds native resources, so it is disposed right after its contents are
      // set.
      final Clipboard clipboard = new Clipboard(display);
      final TextTransfer textTransfer = TextTransfer.getInstance();
      final Transfer[] transfers = new Transfer[] {textTransfer};
      final Object[] data = new Object[] {url};
      clipboard.setContents(data, transfers);
      clipboard.dispose();
    }
  }

  /**
   * Builds the path recursively, root first, with one '/label' segment per node; the root adds a
   * segment only if it is a Constant. Example: root R (not a Constant) > A > B gives '/A/B', and
   * if R is a Constant it gives '/R/A/B'.
   */
  private String addElementsAsString(final WebserviceNode element) {
   if (element.getParent() == null) {
     if (element instanceof Constant) {
       return "/" + element.getNodeLabel();
     }
     return EMPTY_STRING;
   }
   return addElementsAsString(element.getParent()) + "/" + element.getNodeLabel();
  }

  /**
   * Required by IEditorActionDelegate; the active editor is not used.
   */
  @Override
  public void setActiveEditor(final IAction action, final IEditorPart targetEditor) {
  }

}
