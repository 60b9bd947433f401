/*
 * Context-menu action that renames the selected StructureNode through a dialog prefilled with its
 * current name. The validator depends on whether the node is a Constant, and it receives the
 * node's parent if there is one. A RenameElementOperation carrying the old and new names is
 * executed only after an OK result with a changed name.
 */
package de.lanritro.designer.plugins.webservice.contextmenu.menueActions;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.plugins.webservice.WebserviceUtils;
import de.lanritro.designer.plugins.webservice.contextmenu.operations.RenameElementOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.Constant;
import de.lanritro.designer.plugins.webservice.jaxb.model.StructureNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;
import de.lanritro.designer.plugins.webservice.ui.RestElementNameDialog;
import de.lanritro.designer.plugins.webservice.ui.RestElementNameValidator;
import de.lanritro.x4frontend.Messages;

import java.util.Optional;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class RenameElementAction extends BaseRestElementAction {

  public RenameElementAction() {
    super(CommonMessages.Edit_Rename, null);
  }

  @Override
  public void run() {
    // The dialog opens inside map, so it appears only when a StructureNode is selected; a null
    // result from createRenameOperation empties the Optional, and nothing is executed.
    WebserviceUtils.getSelection(StructureNode.class).map(this::createRenameOperation)
      .ifPresent(op -> WebserviceUtils.getExecutor().ifPresent(ex -> ex.execute(op)));
  }

  private RenameElementOperation createRenameOperation(final StructureNode node) {
    final IInputValidator validator = createValidator(node);

    final RestElementNameDialog dialog = new RestElementNameDialog(Display.getCurrent().getActiveShell(),
        Messages.RenameConfigPartAD_RenameDialogTitle, null, node.getName(), validator);
    // A null result covers both Cancel and an unchanged name, for example OK on 'id' left as 'id'.
    if (dialog.open() == Window.OK && !dialog.getValue().equals(node.getName())) {
      return new RenameElementOperation(node, node.getName(), dialog.getValue());
    }

    return null;
  }

  private IInputValidator createValidator(final StructureNode node) {
    // Constants pass true and the node itself to the validator; other nodes pass false and
    // StructureNode.class.
    if (node instanceof Constant) {
      return new RestElementNameValidator<>(node, true, getParentNode(node), (Constant) node);
    }
    return new RestElementNameValidator<>(node, false, getParentNode(node), StructureNode.class);
  }

  private Optional<WebserviceNode> getParentNode(final StructureNode node) {
    if (node.getParent() != null) {
      return Optional.of(node.getParent());
    }
    return Optional.empty();
  }

}
