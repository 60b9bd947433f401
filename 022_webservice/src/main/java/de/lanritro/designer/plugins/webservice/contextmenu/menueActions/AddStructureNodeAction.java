/*
 * Generic context-menu action that adds a StructureNode subtype under the selected ContentNode
 * after asking for its name. The caller supplies the node factory, the add and remove functions
 * and an enabled predicate, so one class serves several node kinds. The constructor sets the
 * enabled state from the current selection. run shows the name dialog and, on OK, executes an
 * undoable AddNodeOperation with the entered name.
 */
package de.lanritro.designer.plugins.webservice.contextmenu.menueActions;

import de.lanritro.designer.plugins.webservice.WebserviceUtils;
import de.lanritro.designer.plugins.webservice.contextmenu.operations.AddNodeOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.ContentNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.StructureNode;
import de.lanritro.designer.plugins.webservice.ui.RestElementNameDialog;
import de.lanritro.designer.plugins.webservice.ui.RestElementNameValidator;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class AddStructureNodeAction<T extends StructureNode> extends BaseRestElementAction {

  private final Supplier<T> nodeFactory;

  private final BiConsumer<ContentNode, ? super T> addNodeFunction;

  /**
   * Forwarded to RestElementNameValidator together with a sample node from the factory.
   */
  private final boolean isEmptyValueAllowed;

  private final BiConsumer<ContentNode, T> removeNodeFunction;

  public AddStructureNodeAction(final String menuLabel, final Icons menuIcon, final boolean isEmptyValueAllowed, final Supplier<T> nodeFactory,
      final BiConsumer<ContentNode, T> addNodeFunction, final BiConsumer<ContentNode, T> removeNodeFunction,
      final Function<ContentNode, Boolean> menuEnabledFunction) {
    super(menuLabel, menuIcon);

    this.isEmptyValueAllowed = isEmptyValueAllowed;
    this.nodeFactory = nodeFactory;
    this.addNodeFunction = addNodeFunction;
    this.removeNodeFunction = removeNodeFunction;

    // Without a ContentNode selection, setEnabled is not called here.
    final Optional<ContentNode> selection = WebserviceUtils.getSelection(ContentNode.class);
    if (selection.isPresent()) {
      setEnabled(menuEnabledFunction.apply(selection.get()));
    }
  }

  @Override
  public void run() {
    final Optional<ContentNode> selection = WebserviceUtils.getSelection(ContentNode.class);
    if (selection.isPresent()) {
      final ContentNode target = selection.get();

      final RestElementNameDialog dialog = new RestElementNameDialog(Display.getCurrent().getActiveShell(), getText(), null, "",
          new RestElementNameValidator<>(target, isEmptyValueAllowed, Optional.empty(), nodeFactory.get()));
      if (dialog.open() == Window.OK) {
        final IUndoableOperation operation = new AddNodeOperation<>(target, nodeFactory, StructureNode::setName, dialog.getValue(), addNodeFunction, removeNodeFunction);
        WebserviceUtils.getExecutor().ifPresent(ex -> ex.execute(operation));
      }
    }
  }

}
