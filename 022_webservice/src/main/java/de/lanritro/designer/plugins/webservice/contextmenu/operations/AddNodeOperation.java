/*
 * Adds a new child node under a given parent in the webservice designer tree as an undoable
 * operation. The caller supplies how to create the node, how to set its name or type, and matching
 * functions that insert it into and remove it from the parent, so the same class serves any pair
 * of parent and child node types. Execute builds the node once and keeps it in newNode. Undo and
 * redo then remove and reinsert that same instance rather than building a new one, so undo and
 * redo must only follow an execute.
 */
package de.lanritro.designer.plugins.webservice.contextmenu.operations;

import de.lanritro.designer.plugins.webservice.jaxb.model.Namespace;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapVersion;
import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.StructuredSelection;

@SuppressWarnings("javadoc")
public class AddNodeOperation<P extends WebserviceNode, N extends WebserviceNode> extends BaseRestElementOperation
{
   private final P                                     target;
   private final Supplier<N>                           nodeFactory;
   private final BiConsumer<? super N, String>         setNameOrTypeFunction;
   private String                                      nameOrType;
   private final BiConsumer<? super P, ? super N>      addNodeToParentFunction;
   private final BiConsumer<? super P, ? super N>      removeNodeFromParentFunction;
   /**
    * Set by execute and reused by undo and redo; null until execute has run.
    */
   private N                                           newNode;

   /**
    * Creates a command to add a new node to the designer tree.
    * {@code addNodeToParentFunction} a function which adds the new node to the desired position in the parent node
    * <pre>{@code
    * (parent, newNode) -> parent.getServiceList().getServices().add(0, newNode);
    * }</pre>
    * {@code removeNodeFromParentFunction} the corresponding function which removes the new node from the parent
    * <pre>{@code
    * (parent, newNode) -> parent.getServiceList().getServices().remove(newNode);
    * }</pre>
    * @param target
    * @param nodeFactory
    * @param setNameOrTypeFunction
    * @param nameOrType
    * @param addNodeToParentFunction
    * @param removeNodeFromParentFunction
    */
   public AddNodeOperation(P target, Supplier<N> nodeFactory,
                           BiConsumer<? super N, String> setNameOrTypeFunction, String nameOrType,
                           BiConsumer<? super P, ? super N> addNodeToParentFunction,
                           BiConsumer<? super P, ? super N> removeNodeFromParentFunction)
   {
      super("Add");
      this.target = target;
      this.nodeFactory = nodeFactory;
      this.setNameOrTypeFunction = setNameOrTypeFunction;
      this.nameOrType = nameOrType;
      this.addNodeToParentFunction = addNodeToParentFunction;
      this.removeNodeFromParentFunction = removeNodeFromParentFunction;
   }

   @Override
   public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
   {
      // The node is created only here, so everything set on it below, such as the SOAP namespace,
      // stays on it across undo and redo.
      newNode = nodeFactory.get();
      setNameOrTypeFunction.accept(newNode, nameOrType);
      newNode.setParent(target);
      addNodeToParentFunction.accept(target, newNode);

      if (newNode instanceof SoapService)
      {
         // Uses the parent's label, so a parent labelled Orders yields the namespace urn:x4:Orders
         // with prefix service, and that prefix also becomes the WSDL target prefix.
         setServiceNamespace((SoapService) newNode, target.getNodeLabel());
         setDefaultSoapVersion((SoapService)newNode);
      }

      getEditor().getTreeViewer().refresh();
      // Selects and reveals the new node; the base class execute then refreshes the viewer once
      // more and returns an OK status.
      getEditor().getTreeViewer().setSelection(new StructuredSelection(newNode), true);
      return super.execute(monitor, info);
   }

   @Override
   public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
   {
      // Selection moves back to the parent because the removed node is no longer in the tree.
      removeNodeFromParentFunction.accept(target, newNode);
      getEditor().getTreeViewer().refresh();
      getEditor().getTreeViewer().setSelection(new StructuredSelection(target), true);
      return super.undo(monitor, info);
   }

   @Override
   public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
   {
      // Only reinserts the node; its name, parent link and SOAP defaults are still on it from
      // execute.
      addNodeToParentFunction.accept(target, newNode);
      getEditor().getTreeViewer().refresh();
      getEditor().getTreeViewer().setSelection(new StructuredSelection(newNode), true);
      return super.redo(monitor, info);
   }
   
   private void setServiceNamespace(SoapService soapService, String parentName)
   {
      Namespace serviceNamespace = new Namespace();
      serviceNamespace.setPrefix("service");
      serviceNamespace.setNamespace("urn:x4:" + parentName);
      soapService.addNamespace(serviceNamespace);
      soapService.getWsdl().setTargetPrefix(serviceNamespace.getPrefix());
   }
   
   private void setDefaultSoapVersion(SoapService soapService)
   {
      SoapVersion soapVersion = new SoapVersion();
      soapVersion.setSoap11("");
      soapVersion.setSoap12("");
      soapService.setSoapVersion(soapVersion);
   }
}
