/*
 * Context-menu action that asks the user for a name and adds a SoapOperation with that name to the
 * selected SoapService. The dialog starts empty and checks input with a SoapOperationNameValidator
 * bound to the target service. Only when the dialog closes with OK is an undoable AddNodeOperation
 * built and passed to the executor.
 */
package de.lanritro.designer.plugins.webservice.contextmenu.menueActions;

import de.lanritro.designer.plugins.webservice.WebserviceUtils;
import de.lanritro.designer.plugins.webservice.contextmenu.operations.AddNodeOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.Operation;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;
import de.lanritro.designer.plugins.webservice.ui.RestElementNameDialog;
import de.lanritro.designer.plugins.webservice.ui.SoapOperationNameValidator;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Optional;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class AddSoapOperationNodeAction extends BaseRestElementAction {

  /**
   * Unlike the REST variant, no enabled state is computed here; the name is checked in the dialog
   * instead.
   */
  public AddSoapOperationNodeAction(final String menuLabel) {
    super(menuLabel, Icons.RESTCONFIG_OPERATION);
  }

  @Override
  public void run() {
    final Optional<SoapService> selection = WebserviceUtils.getSelection(SoapService.class);
    if (selection.isPresent()) {
      final SoapService target = selection.get();
      final RestElementNameDialog dialog =
          new RestElementNameDialog(Display.getCurrent().getActiveShell(), getText(), null, "", new SoapOperationNameValidator(target));
      // Cancel or closing the dialog leaves the model untouched.
      if (dialog.open() == Window.OK) {
        final IUndoableOperation operation = new AddNodeOperation<>(target, this::newOperationWithDefaultValues, Operation::setName,
            dialog.getValue(), SoapService::addOperation, SoapService::removeOperation);
        WebserviceUtils.getExecutor().ifPresent(ex -> ex.execute(operation));
      }
    }
  }

  /**
   * Factory given to AddNodeOperation: each new SoapOperation starts with placeholders enabled.
   */
  private SoapOperation newOperationWithDefaultValues() {
    final SoapOperation operation = new SoapOperation();
    operation.setPlaceholdersEnabled(true);
    return operation;
  }

}
