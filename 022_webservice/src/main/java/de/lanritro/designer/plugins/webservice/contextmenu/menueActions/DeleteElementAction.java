/*
 * Context-menu action that deletes the selected webservice node through a
 * DeleteRestElementOperation. It follows the provider's selection to enable itself whenever
 * something is selected, but run reads the node from WebserviceUtils rather than from the
 * provider.
 */
package de.lanritro.designer.plugins.webservice.contextmenu.menueActions;

import de.lanritro.designer.plugins.webservice.WebserviceUtils;
import de.lanritro.designer.plugins.webservice.contextmenu.operations.DeleteRestElementOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

public class DeleteElementAction extends SelectionProviderAction {

  public DeleteElementAction(final ISelectionProvider provider) {
    super(provider, null);
  }

  @Override
  public void selectionChanged(final IStructuredSelection selection) {
    setEnabled(isAllowed(selection));
  }

  /**
   * Any non-empty selection is allowed; the element kind is not checked here.
   */
  private boolean isAllowed(final IStructuredSelection selection) {
    return !selection.isEmpty();
  }

  @Override
  public void run() {
    WebserviceUtils.getSelection(WebserviceNode.class).map(element -> new DeleteRestElementOperation(element, true))
      .ifPresent(op -> WebserviceUtils.getExecutor().ifPresent(ex -> ex.execute(op)));
  }

}
