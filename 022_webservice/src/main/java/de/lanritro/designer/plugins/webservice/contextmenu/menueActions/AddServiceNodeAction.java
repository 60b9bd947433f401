/*
 * Context-menu action that sets a new service of a configured type on the selected
 * ServiceHolderNode. The enabled state is computed once in the constructor from the selection. run
 * reads the selection again and executes an undoable AddNodeOperation, built from the node
 * supplier, the type string and the holder's set and clear functions.
 */
package de.lanritro.designer.plugins.webservice.contextmenu.menueActions;

import de.lanritro.designer.plugins.webservice.WebserviceUtils;
import de.lanritro.designer.plugins.webservice.contextmenu.operations.AddNodeOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.Service;
import de.lanritro.designer.plugins.webservice.jaxb.model.ServiceHolderNode;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.core.commands.operations.IUndoableOperation;

public class AddServiceNodeAction<T extends Service> extends BaseRestElementAction {

  private final String serviceType;

  /**
   * Passed on as a Supplier and not called in this class.
   */
  private final Supplier<T> node;

  public AddServiceNodeAction(final String menuLabel, final Icons menuIcon, final String serviceType, final Supplier<T> node, final Function<ServiceHolderNode, Boolean> menuEnabledFunction) {
    super(menuLabel, menuIcon);

    this.serviceType = serviceType;
    this.node = node;

    final Optional<ServiceHolderNode> selection = WebserviceUtils.getSelection(ServiceHolderNode.class);
    if (selection.isPresent()) {
      setEnabled(menuEnabledFunction.apply(selection.get()));
    }
  }

  @Override
  public void run() {
    final Optional<ServiceHolderNode> selection = WebserviceUtils.getSelection(ServiceHolderNode.class);
    if (selection.isPresent()) {
      // The type string goes through Service::setType, in the slot where the other add actions
      // pass a name setter.
      final IUndoableOperation operation = new AddNodeOperation<>(selection.get(), node, Service::setType, serviceType, ServiceHolderNode::setService, ServiceHolderNode::clearService);
      WebserviceUtils.getExecutor().ifPresent(ex -> ex.execute(operation));
    }
  }

}
