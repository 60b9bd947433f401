/*
 * Context-menu action that adds an operation under the selected HttpService, taking the name from
 * a supplied function rather than from a dialog. The constructor may disable the menu entry, based
 * on the selection and the name that function yields. run reads the selection again, builds an
 * AddNodeOperation and hands it to the executor if one is present.
 */
package de.lanritro.designer.plugins.webservice.contextmenu.menueActions;

import de.lanritro.designer.plugins.webservice.WebserviceUtils;
import de.lanritro.designer.plugins.webservice.contextmenu.operations.AddNodeOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.HttpService;
import de.lanritro.designer.plugins.webservice.jaxb.model.Operation;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

public class AddRestOperationNodeAction extends BaseRestElementAction {

  private final Function<HttpService, String> operationNameFunction;

  public AddRestOperationNodeAction(final String menuLabel, final boolean checkName, final Function<HttpService, String> operationNameFunction,
      final BiFunction<HttpService, String, Boolean> menuEnabledFunction) {
    super(menuLabel, Icons.RESTCONFIG_OPERATION);

    this.operationNameFunction = operationNameFunction;

    // The enabled check only runs when checkName is true and an HttpService is selected; otherwise
    // setEnabled is not called here.
    final Optional<HttpService> selection = WebserviceUtils.getSelection(HttpService.class);
    if (checkName && selection.isPresent()) {
      final HttpService target = selection.get();
      setEnabled(menuEnabledFunction.apply(target, operationNameFunction.apply(target)));
    }
  }

  @Override
  public void run() {
    final Optional<HttpService> selection = WebserviceUtils.getSelection(HttpService.class);
    if (selection.isPresent()) {
      final HttpService target = selection.get();
      // Optional.map leaves the chain empty if the name function returns null, so in that case no
      // operation is built or executed.
      selection.map(operationNameFunction).map(n -> new AddNodeOperation<>(target, this::newOperationWithDefaultValues, Operation::setName, n, HttpService::addOperation, HttpService::removeOperation))
        .ifPresent(op -> WebserviceUtils.getExecutor().ifPresent(ex -> ex.execute(op)));
    }
  }

  /**
   * Factory handed to AddNodeOperation, so each new REST operation starts with placeholders
   * enabled.
   */
  private Operation newOperationWithDefaultValues() {
    final Operation operation = new Operation();
    operation.setPlaceholdersEnabled(true);
    return operation;
  }

}
