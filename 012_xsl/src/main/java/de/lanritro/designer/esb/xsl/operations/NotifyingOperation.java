/*
 * Base for undoable model edits that report changes through a shared NotificationSupport.
 * Executing an operation simply runs its redo, so subclasses put their forward logic in redo
 * alone. Change events are forwarded unchanged to the support object.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.designer.esb.xsl.event.NotificationSupport;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public abstract class NotifyingOperation extends AbstractOperation {

   protected final NotificationSupport notification;

   public NotifyingOperation(String label, NotificationSupport notification) {
      super(label);
      this.notification = notification;
   }

   /**
    * The first execution and every later redo follow the same path.
    */
   public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
      return redo(monitor, info);
   }

   public void fireStructureChanged(Node parent) {
      notification.fireStructureChanged(parent);
   }

   public void fireAttributeChanged(XslElement node) {
      notification.fireAttributeChanged(node);
   }
}
