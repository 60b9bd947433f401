/*
 * Wires the workbench's global undo, redo, cut, copy, paste, delete and find commands to the
 * active XSLT editor. setActiveEditor uses the first internal editor of a multi-page editor, or
 * the editor itself. hookActions then registers new handlers bound to that editor's LineViewer
 * selection and undo context. The selection handlers re-evaluate their enablement on every
 * selection change. A selection must be non-empty and contain at least one non-virtual node; cut,
 * delete and paste also need an editable viewer plus their own extra rules. init registers the
 * static undo and redo retarget actions as part listeners and sets tiny icons on the static
 * actions.
 */
package de.lanritro.designer.esb.xsl.editors;

import de.lanritro.designer.esb.xsl.XSLTEditor;
import de.lanritro.designer.esb.xsl.XSLTEditorMultiPage;
import de.lanritro.designer.esb.xsl.actions.keyactions.Find;
import de.lanritro.designer.esb.xsl.actions.keyactions.clipboard.Copy;
import de.lanritro.designer.esb.xsl.actions.keyactions.clipboard.Cut;
import de.lanritro.designer.esb.xsl.actions.keyactions.clipboard.Paste;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.DeleteAD;
import de.lanritro.designer.esb.xsl.common.ClipBoard;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.ui.lineviewer.LineViewer;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.LabelRetargetAction;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.EditorActionBarContributor;

public class XSLTActionBarContributor extends EditorActionBarContributor
{
	/**
	 * Base class for the selection-dependent editor actions.
	 * 
	 */
	private class ContextMenuAction extends SelectionProviderAction
	{
		protected ContextMenuAction(final ISelectionProvider provider)
		{
			// No label text is given; the handler is only used as a global action handler.
			super(provider, null);
		}

		/**
		 * Returns whether this operation is allowed.
		 * 
		 * @return <code>true</code> if operation is allowed, else <code>false</code>.
		 */
		protected boolean isAllowed()
		{
			// Example: a selection of one virtual and one real node is allowed; an empty or
			// all-virtual selection is not.
			if (getSelection().isEmpty() || isVirtual(getSelection()))
			{
				return false;
			}
			return true;
		}

		protected final boolean isEditable()
		{
			// The cast holds because hookActions always passes the editor's LineViewer as
			// provider.
			return ((LineViewer) getSelectionProvider()).isEditable();
		}

		private boolean isVirtual(final ISelection selection)
		{
			final IStructuredSelection ss = (IStructuredSelection) selection;
			for (final Object element : ss.toArray())
			{
				// Every selected element is assumed to be a model node; a single non-virtual one
				// makes the selection count as not virtual.
				if (!((Node) element).isVirtual())
				{
					return false;
				}
			}
			return true;
		}

		@Override
		public void selectionChanged(final IStructuredSelection selection)
		{
			// Unless overridden, a handler is enabled only in an editable viewer with an allowed
			// selection.
			setEnabled(isEditable() && isAllowed());
		}

	}

	private class CopyActionHandler extends ContextMenuAction
	{
		CopyActionHandler(final ISelectionProvider provider)
		{
			super(provider);
			// Copy skips the editability check, so it stays available in a read-only viewer.
			setEnabled(isAllowed());
		}

		@Override
		public void run()
		{
			new Copy().run();
		}

		@Override
		public void selectionChanged(final IStructuredSelection selection)
		{
			setEnabled(isAllowed());
		}
	}

	private class CutActionHandler extends ContextMenuAction
	{
		CutActionHandler(final ISelectionProvider provider)
		{
			super(provider);
			setEnabled(isEditable() && isAllowed());
		}

		/**
		 * The stylesheet test is repeated unchanged in the delete handler.
		 */
		private boolean containsStylesheet(final ISelection selection)
		{
			final IStructuredSelection ss = (IStructuredSelection) selection;
			for (final Object element : ss.toArray())
			{
				if (element instanceof Stylesheet)
				{
					return true;
				}
			}
			return false;
		}

		@Override
		protected boolean isAllowed()
		{
			if (!super.isAllowed())
			{
				return false;
			}

			// A selection containing a stylesheet node anywhere cannot be cut, even alongside
			// other nodes.
			if (containsStylesheet(getSelection()))
			{
				return false;
			}
			return true;
		}

		@Override
		public void run()
		{
			new Cut().run();
		}
	}

	private class DeleteActionHandler extends ContextMenuAction
	{
		DeleteActionHandler(final ISelectionProvider provider)
		{
			super(provider);
			setEnabled(isEditable() && isAllowed());
		}

		private boolean containsStylesheet(final ISelection selection)
		{
			final IStructuredSelection ss = (IStructuredSelection) selection;
			for (final Object element : ss.toArray())
			{
				if (element instanceof Stylesheet)
				{
					return true;
				}
			}
			return false;
		}

		@Override
		protected boolean isAllowed()
		{
			if (!super.isAllowed())
			{
				return false;
			}

			// As with cut, a selection containing a stylesheet node cannot be deleted.
			if (containsStylesheet(getSelection()))
			{
				return false;
			}
			return true;
		}

		@Override
		public void run()
		{
			new DeleteAD().run();
		}
	}

	/**
	 * Find uses no selection; the Action default keeps it enabled.
	 */
	private static class FindActionHandler extends Action
	{

		FindActionHandler()
		{
		}

		@Override
		public void run()
		{
			new Find().run();
		}
	}

	private class PasteActionHandler extends ContextMenuAction
	{
		PasteActionHandler(final ISelectionProvider provider)
		{
			super(provider);
			setEnabled(isEditable() && isAllowed());
		}

		@Override
		protected boolean isAllowed()
		{
			if (!super.isAllowed())
				return false;
			// The clipboard is only consulted at construction and on selection changes.
			if (isClipboardEmpty())
				return false;

			return true;
		}

		private boolean isClipboardEmpty()
		{
			// A new ClipBoard is created for every check.
			return new ClipBoard().getClipboardContents().isEmpty();
		}

		@Override
		public void run()
		{
			new Paste().run();
		}
	}

	/**
	 * Empty labels; as part listeners (see init), these retarget to the active part's undo and
	 * redo handlers.
	 */
	public static final LabelRetargetAction undo = new LabelRetargetAction(ActionFactory.UNDO.getId(), "");
	public static final LabelRetargetAction redo = new LabelRetargetAction(ActionFactory.REDO.getId(), "");

	/**
	 * Created once when the class loads, from the workbench window active at that moment; here
	 * they only receive icons.
	 */
	public static ActionFactory.IWorkbenchAction cutAction = ActionFactory.CUT.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	public static ActionFactory.IWorkbenchAction copyAction = ActionFactory.COPY.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	public static ActionFactory.IWorkbenchAction pasteAction = ActionFactory.PASTE.create(PlatformUI.getWorkbench()
	        .getActiveWorkbenchWindow());
	public static ActionFactory.IWorkbenchAction deleteAction = ActionFactory.DELETE.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow());


	
	@Override
	public void contributeToToolBar(final IToolBarManager toolBarManager)
	{
		// Adds nothing beyond the superclass contribution.
		super.contributeToToolBar(toolBarManager);
	}


	/**
	 * Adds actions that perform undo, redo, cut, copy, paste, delete and find.
	 * 
	 * @param editor IEditorPart: current editor instance.
	 */
	private void hookActions(final IEditorPart editor, final IActionBars bars)
	{
		// The editor must be an XSLTEditor; setActiveEditor passes either internal editor 0 or the
		// editor itself.
		final LineViewer lineViewer = ((XSLTEditor) editor).getLineViewer();

		// Undo and redo act on the editor's own undo context, so each editor has a separate
		// history; the handlers get the same tiny icons as the static actions.
		UndoActionHandler undo = new UndoActionHandler(editor.getSite(), ((XSLTEditor) editor).getUndoContext());
		undo.setImageDescriptor(Icons.UNDO_ENABLED_TINY.getImageDescriptor());
		undo.setDisabledImageDescriptor(Icons.UNDO_DISABLED_TINY.getImageDescriptor());
		
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undo);
		
		RedoActionHandler redo = new RedoActionHandler(editor.getSite(), ((XSLTEditor) editor).getUndoContext());
		redo.setImageDescriptor(Icons.REDO_ENABLED_TINY.getImageDescriptor());
		redo.setDisabledImageDescriptor(Icons.REDO_DISABLED_TINY.getImageDescriptor());
		
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), redo);
		
		// Each activation registers fresh handlers, replacing those from the previously active
		// editor.
		bars.setGlobalActionHandler(ActionFactory.CUT.getId(), new CutActionHandler(lineViewer));
		bars.setGlobalActionHandler(ActionFactory.COPY.getId(), new CopyActionHandler(lineViewer));
		bars.setGlobalActionHandler(ActionFactory.PASTE.getId(), new PasteActionHandler(lineViewer));
		bars.setGlobalActionHandler(ActionFactory.DELETE.getId(), new DeleteActionHandler(lineViewer));
		bars.setGlobalActionHandler(ActionFactory.FIND.getId(), new FindActionHandler());

	}

	@Override
	public void init(final IActionBars bars, final IWorkbenchPage page)
	{
		super.init(bars, page);
		page.addPartListener(undo);
		page.addPartListener(redo);
		adjustActionIcons();
	}

	@Override
	public void setActiveEditor(final IEditorPart editor)
	{
		final IActionBars bars = getActionBars();
		// Without action bars (before init), nothing is hooked.
		if (bars != null)
		{
			if (editor instanceof XSLTEditorMultiPage)
			{
				// Page 0 of the multi-page editor is taken to be the XSLT editor whose viewer and
				// undo context are used.
				final IEditorPart xsltEditor = ((XSLTEditorMultiPage) editor).getInternalEditor(0);
				hookActions(xsltEditor, bars);
			}
			else
			{
				hookActions(editor, bars);
			}
		}
	}

	private void adjustActionIcons()
	{
		// Only cut, copy, paste, undo and redo get icons here; delete keeps its default images.
		cutAction.setImageDescriptor(Icons.CUT_TINY.getImageDescriptor());
		cutAction.setDisabledImageDescriptor(Icons.CUT_DISABLED_TINY.getImageDescriptor());

		undo.setImageDescriptor(Icons.UNDO_ENABLED_TINY.getImageDescriptor());
		undo.setDisabledImageDescriptor(Icons.UNDO_DISABLED_TINY.getImageDescriptor());

		redo.setImageDescriptor(Icons.REDO_ENABLED_TINY.getImageDescriptor());
		redo.setDisabledImageDescriptor(Icons.REDO_DISABLED_TINY.getImageDescriptor());

		copyAction.setImageDescriptor(Icons.COPY_TINY.getImageDescriptor());
		copyAction.setDisabledImageDescriptor(Icons.COPY_DISABLED_TINY.getImageDescriptor());
		pasteAction.setImageDescriptor(Icons.PASTE_TINY.getImageDescriptor());
		pasteAction.setDisabledImageDescriptor(Icons.PASTE_DISABLED_TINY.getImageDescriptor());
	}
}
