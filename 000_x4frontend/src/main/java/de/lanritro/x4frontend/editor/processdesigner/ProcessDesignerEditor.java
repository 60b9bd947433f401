/*
 * A GEF editor for process files, with a flyout palette. setInput parses the repository file into
 * a WorkflowProcessModel and brings its icons to one fixed size, using zoom so the diagram keeps
 * its scale. configureGraphicalViewer and initializeGraphicalViewer attach the zoom, keys, context
 * menu and drop support. Changes run as commands on the edit domain's stack. The editor is dirty
 * when that stack is dirty or when markDirty set the flag. Saving writes the model through
 * RepositoryContentPersitance at the file's original icon size and then marks the stack's save
 * point.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.EventObject;

import org.dom4j.DocumentException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.actions.ActionFactory;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ProductVersion;
import de.lanritro.x4frontend.action.processdesigner.CopyComponentAction;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.command.SetIconSizeCommand;
import de.lanritro.x4frontend.editor.FEEditor;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance.SaveResult;
import de.lanritro.x4frontend.editor.processdesigner.parts.ProcessDesignerEditPartFactory;
import de.lanritro.x4frontend.model.Parser;
import de.lanritro.x4frontend.model.ParserException;
import de.lanritro.x4frontend.model.ProcessXml;
import de.lanritro.x4frontend.model.WrfParser;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

/**
 * The graphical editor of a process file, with a palette of the components that can be placed in it. It reads the
 * file through its parser into a process model, shows it as a diagram whose changes are commands on the editor's
 * command stack (undone and redone there), and saves the model back to the repository. Its defaults are those of the
 * WRF editor; the BPM and process-landscape editors override what differs.
 */
public abstract class ProcessDesignerEditor extends GraphicalEditorWithFlyoutPalette implements FEEditor {

	/** The id of the WRF editor, whose defaults this class has. */
	private static final String WRF_EDITOR_ID = "de.lanritro.designer.editor.wrf"; //$NON-NLS-1$
	/** The editors' runtime property that holds the location of the file the process was read from. */
	private static final String DOCUMENT_PROPERTY = "process.document"; //$NON-NLS-1$
	/** The icon size the editors show every process in; a process of another size is zoomed instead. */
	private static final int ICON_SIZE = 32;

	/** The width of the palette when it is open. */
	protected int paletteWidth = 180;
	/** The process shown: null until read, and when it could not be read. */
	protected WorkflowProcessModel process;
	/** The icon size of the process file, which it is saved with again. */
	protected int originalIconSize;

	/**
	 * Made on first request and kept for the life of the editor.
	 */
	private PaletteRoot wrfPalette;
	/**
	 * Records changes that are not commands on the stack, such as ids the parser reassigned;
	 * cleared only by a successful save.
	 */
	private boolean dirty;

	public ProcessDesignerEditor() {
		// The edit domain must exist before init runs, because GEF's GraphicalEditor takes the
		// command stack from it there.
		setEditDomain(new DefaultEditDomain(this));
	}

	/**
	 * @return the editor's id, as registered in plugin.xml
	 */
	public String getId() {
		return WRF_EDITOR_ID;
	}

	public abstract boolean isWrfEditor();

	public abstract boolean isBpmEditor();

	public abstract boolean isPldEditor();

	/**
	 * Registers the editor's own variants of the paste and pack actions (see {@link #registerSelectionAction}).
	 */
	protected abstract void registerEditorSpecificActions();

	/**
	 * Adds the listener that takes repository files dropped on the diagram.
	 */
	protected abstract void initializeRepositoryTransferDropTargetListener();

	/**
	 * @return the process shown
	 */
	public WorkflowProcessModel getModel() {
		return process;
	}

	/**
	 * Reads a WRF process file.
	 */
	@Override
	protected void setInput(IEditorInput input) {
		// The input and title are set first, so getEditorInput works even when reading fails and
		// the editor is closed.
		overrideInput(input);
		try {
			if (input instanceof RepositoryStoreEditorInput) {
				// Without a connection the editor shows an empty process and reads nothing. The
				// return also skips the icon-size step.
				if (!isAccessible(input)) {
					process = new WorkflowProcessModel();
					return;
				}
				RepositoryStoreEditorInput storeInput = (RepositoryStoreEditorInput) input;
				// The stream is closed by try-with-resources, even when parsing fails.
				try (InputStream in = storeInput.getFileStore().openInputStream(EFS.NONE, null)) {
					setPartName(storeInput.getFileStore().getName());
					Parser parser = new WrfParser(false);
					process = parser.parse(Utils.readXML(in), storeInput.getFileStore().getFile());
					// Must follow the parse, because isReassigned reports what that parse did.
					checkReassignFlag(parser);
					// Records the file's location, without its URI scheme, in the model.
					process.setPropertyValue(DOCUMENT_PROPERTY, storeInput.getFileStore().toURI().getSchemeSpecificPart());
				}
			}
			originalIconSize = process.getIconSize();
			// A file drawn at 48 pixels is set to 32 and zoomed to 48/32 = 1.5, so it appears at
			// its old size. The command runs outside the stack, so the editor does not become
			// dirty.
			if (originalIconSize != ICON_SIZE) {
				new SetIconSizeCommand(process, ICON_SIZE).execute();
				// The double cast keeps the fraction, since integer division would give 1 for
				// 48/32.
				process.setZoomLevel((double) originalIconSize / process.getIconSize());
			}
			initializeDebugListener();
		} catch (ParserException e) {
			// When the file's version is newer than the designer's, the message says so.
			String versionInfo = ProductVersion.getDesignerVersion().compareTo(e.getVersion()) < 0
					? NLS.bind(Messages.ProcessDesignerEditor_newerVersion, e.getVersion())
					: ""; //$NON-NLS-1$
			DialogFactory.openExtendedError(getSite().getShell(), Messages.ProcessDesignerEditor_parserError, Messages.ProcessDesignerEditor_parserErrorMessage + versionInfo);
			FrontEnd.getDefault().logException(e);
			// close is deferred, so the editor finishes opening and then closes without saving.
			close(false);
		} catch (DocumentException | CoreException | IOException e) {
			handleLoadingException(e);
			close(false);
		}
	}

	/**
	 * Makes the input the editor's input, before it is read.
	 */
	protected void overrideInput(IEditorInput input) {
		super.setInput(input);
		// Each editor variant shows its own default image as the title image.
		setTitleImage(getDefaultImage());
	}

	/**
	 * Marks the editor dirty when the parser had to give components new ids, so that the file is saved with them.
	 */
	protected void checkReassignFlag(Parser parser) {
		if (parser.isReassigned()) {
			markDirty();
		}
	}

	/**
	 * The hook where the debugger's breakpoints will join the diagram; it does nothing yet.
	 */
	protected void initializeDebugListener() {
	}

	/**
	 * Shows why the file could not be read.
	 */
	protected void handleLoadingException(Exception e) {
		DialogFactory.openError(getSite().getShell(), Messages.ProcessDesignerEditor_exception_loadfailed, e.getMessage());
		FrontEnd.getDefault().logException(e);
	}

	@Override
	public void close(boolean save) {
		getSite().getShell().getDisplay().asyncExec(() -> getSite().getPage().closeEditor(this, save));
	}

	@Override
	public boolean isAccessible(IEditorInput input) {
		return input instanceof IFileEditorInput || FrontEnd.getDefault().isConnected();
	}

	/**
	 * @return whether components of these process types can be placed in this editor's process: WRF components
	 */
	protected boolean isDropAllowedInEditor(ProcessType[] processTypes) {
		// The default allows WRF components; the BPM and landscape editors override it.
		return Arrays.asList(processTypes).contains(ProcessType.WRF);
	}

	/**
	 * @return whether the component can be placed in this editor's process (see {@link #isDropAllowedInEditor})
	 */
	public boolean isDropAllowed(ComponentModel component) {
		return isDropAllowedInEditor(component.getProcessTypes());
	}

	@Override
	protected Image getDefaultImage() {
		return Icons.NESTED_PROCESS_COMPONENT_ICON_TINY.getImage();
	}

	/**
	 * @return the WRF palette, made once per editor
	 */
	@Override
	protected PaletteRoot getPaletteRoot() {
		if (wrfPalette == null) {
			wrfPalette = new ProcessDesignerPaletteFactory().createPaletteForWrfEditor();
		}
		return wrfPalette;
	}

	/**
	 * The palette is open at {@link #paletteWidth}, on the left; changes last as long as the editor.
	 */
	@Override
	protected FlyoutPreferences getPalettePreferences() {
		// These preferences live only in this object, so a moved or resized palette is not kept
		// after the editor closes.
		return new FlyoutPreferences() {
			private int dock = PositionConstants.WEST;
			private int state = FlyoutPaletteComposite.STATE_PINNED_OPEN;

			@Override
			public int getDockLocation() {
				return dock;
			}

			@Override
			public int getPaletteState() {
				return state;
			}

			@Override
			public int getPaletteWidth() {
				return paletteWidth;
			}

			@Override
			public void setDockLocation(int location) {
				dock = location;
			}

			@Override
			public void setPaletteState(int newState) {
				state = newState;
			}

			@Override
			public void setPaletteWidth(int width) {
				// The width is written back to the field, which getPaletteWidth reads.
				paletteWidth = width;
			}
		};
	}

	/**
	 * Palette entries can also be dragged onto the diagram.
	 */
	@Override
	protected PaletteViewerProvider createPaletteViewerProvider() {
		return new PaletteViewerProvider(getEditDomain()) {
			@Override
			protected void configurePaletteViewer(PaletteViewer viewer) {
				super.configurePaletteViewer(viewer);
				// Dragging from the palette needs this source together with the drop listener
				// added in initializeGraphicalViewer.
				viewer.addDragSourceListener(new TemplateTransferDragSourceListener(viewer));
			}
		};
	}

	@Override
	protected void createActions() {
		// super registers GEF's standard actions, among them undo, redo, select all and delete,
		// which the key handler and menus look up.
		super.createActions();
		registerSelectionAction(new CopyComponentAction(this));
		// Subclass actions are registered after the common ones.
		registerEditorSpecificActions();
	}

	/**
	 * Registers an action that follows the diagram's selection.
	 */
	protected void registerSelectionAction(SelectionAction action) {
		getActionRegistry().registerAction(action);
		// Actions in this list are updated by GEF whenever the diagram's selection changes.
		getSelectionActions().add(action.getId());
	}

	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		// The scalable root provides the zoom manager that the zoom actions, the combo and
		// getAdapter use.
		ScalableFreeformRootEditPart root = new ScalableFreeformRootEditPart();
		viewer.setRootEditPart(root);
		viewer.setEditPartFactory(new ProcessDesignerEditPartFactory());
		ActionRegistry actions = getActionRegistry();
		actions.registerAction(new ZoomInAction(root.getZoomManager()));
		actions.registerAction(new ZoomOutAction(root.getZoomManager()));
		KeyHandler keys = new KeyHandler();
		// The Delete key runs the registered delete action. The key handler on the viewer handles
		// selection keys first and hands other keys on to this one.
		keys.put(KeyStroke.getPressed(SWT.DEL, 127, 0), actions.getAction(ActionFactory.DELETE.getId()));
		viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer).setParent(keys));
		ProcessDesignerContextMenuProvider menu = new ProcessDesignerContextMenuProvider(viewer, actions);
		viewer.setContextMenu(menu);
		// Registering with the site lets other plug-ins add to the diagram's context menu.
		getSite().registerContextMenu(menu, viewer);
	}

	/**
	 * Shows the process at its zoom and lets palette entries and repository files be dropped on it.
	 */
	@Override
	protected void initializeGraphicalViewer() {
		super.initializeGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		viewer.addDropTargetListener(new TemplateTransferDropTargetListener(viewer) {
			@Override
			protected CreationFactory getFactory(Object template) {
				// Each dropped palette template becomes a component through the palette factory's
				// creation factory.
				return new ProcessDesignerPaletteFactory.ComponentFactory(template);
			}
		});
		// process is null when reading failed, and then the viewer stays empty.
		if (process != null) {
			viewer.setContents(process);
			ZoomManager zoom = getZoomManager();
			// The zoom level from setInput, for example 1.5 for a 48-pixel file, is applied once
			// the root edit part exists.
			zoom.setZoom(process.getZoomLevel());
			// From here on, every zoom change is stored in the model as well.
			zoom.addZoomListener(process::setZoomLevel);
		}
		// The subclass's repository drop listener is added after the viewer has its contents.
		initializeRepositoryTransferDropTargetListener();
	}

	private ZoomManager getZoomManager() {
		// The cast holds because configureGraphicalViewer installed this root.
		return ((ScalableFreeformRootEditPart) getGraphicalViewer().getRootEditPart()).getZoomManager();
	}

	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class type) {
		// The zoom combo and zoom actions find the zoom manager through this adapter.
		if (type == ZoomManager.class) {
			return getZoomManager();
		}
		return super.getAdapter(type);
	}

	/**
	 * Marks the editor dirty for a change made beside its command stack.
	 */
	public void markDirty() {
		dirty = true;
		firePropertyChange(PROP_DIRTY);
	}

	@Override
	public boolean isDirty() {
		// True after a markDirty call, or when the stack differs from its save point; undoing back
		// to that point alone does not clear the flag.
		return dirty || getCommandStack().isDirty();
	}

	@Override
	public void commandStackChanged(EventObject event) {
		// Each execute, undo or redo can change isDirty, so the workbench is told to read it
		// again.
		firePropertyChange(PROP_DIRTY);
		super.commandStackChanged(event);
	}

	/**
	 * Saves the process to its repository file, at the icon size it was read with.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		SaveResult result = new RepositoryContentPersitance(getEditorInput(), monitor, this::write).saveEditorContent();
		if (result == SaveResult.SAVED) {
			// The save point makes the stack clean. Together with the cleared flag, isDirty then
			// returns false.
			getCommandStack().markSaveLocation();
			dirty = false;
			firePropertyChange(PROP_DIRTY);
		} else if (monitor != null) {
			// The save is cancelled whenever it was refused or failed, but only when a monitor was
			// given.
			monitor.setCanceled(true);
		}
	}

	private void write(OutputStream out) {
		// A file read at 48 and shown at 32 is switched back to 48 for writing. A size of 0 or one
		// equal to the current size needs no change.
		SetIconSizeCommand original = originalIconSize > 0 && originalIconSize != process.getIconSize() ? new SetIconSizeCommand(process, originalIconSize) : null;
		if (original != null) {
			original.execute();
		}
		try {
			Utils.writeXML(ProcessXml.write(process), out);
		} finally {
			if (original != null) {
				// Undoing in finally brings the displayed model back to 32 even when writing
				// throws.
				original.undo();
			}
		}
	}
}
