/*
 * Provides an editor that maps nodes of a loaded XML source document onto the named parameters of
 * a database statement model, and can turn the saved statement file into an XSL mapping. The
 * statement model (StatementsRoot) is marshalled by JAXB into a DOM that fills the right tree,
 * while the source document fills the left tree; createMappings links the two wherever a source
 * node's computed path equals a parameter's valueOf attribute. A stack layout shows a drop canvas
 * until a source document exists, then switches to the tree mapper, and changeLayout must run
 * after any change to either document. Drops on the canvas or the trees, the context menu and
 * setInput/setFileRoot all feed back into the same fields and end in changeLayout.
 */
package de.lanritro.designer.esb.dbstatement;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.dbstatement.mappingeditor.DOMLabelProvider;
import de.lanritro.designer.esb.dbstatement.mappingeditor.DOMSemanticTreeMapperSupport;
import de.lanritro.designer.esb.dbstatement.mappingeditor.DOMSemanticTreeMapperSupport.DOMMappingBean;
import de.lanritro.designer.esb.dbstatement.mappingeditor.DOMTreeContentProvider;
import de.lanritro.designer.esb.dbstatement.mappingeditor.DatabaseMappingTargetTreeViewerDropAdapter;
import de.lanritro.designer.esb.dbstatement.mappingeditor.DatabaseMappingTreeViewerDropAdapter;
import de.lanritro.designer.esb.dbstatement.model.statements.StatementsRoot;
import de.lanritro.designer.esb.dbstatement.ui.dialog.NewFilenameDialog;
import de.lanritro.x4.server.shared.project.RepositoryPaths;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.X4Editor;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.nebula.widgets.treemapper.TreeMapper;
import org.eclipse.nebula.widgets.treemapper.TreeMapperUIConfigProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEffect;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.MultiPageEditorSite;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DatabaseMappingEditor extends X4Editor {

	/**
	 * Classpath location of the stylesheet that transform applies to the statement file when a
	 * mapping is generated.
	 */
	private static final String STATEMENT_TRANSFOMRATION = "/data/mappings/Statement.xsl";
	/**
	 * Canvas images for the idle and the valid-drag state; the drop listener swaps imageToUse
	 * between them and redraws.
	 */
	private static final Image INACTIVE_IMAGE = Icons.DROP_INPUT_HERE.getImage();
	private static final Image ACTIVE_IMAGE = Icons.DROP_INPUT_HERE_ACTIVE.getImage();
	/**
	 * Fetched from the running workbench when the class is first loaded, so the class needs an
	 * active workbench at that time.
	 */
	private static final ImageDescriptor REMOVE_IMAGE = PlatformUI.getWorkbench().getSharedImages()
			.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE);
	
	
	/**
	 * Dirty flag reported by isDirty; only markDirty and markSaved change it, and both notify the
	 * workbench.
	 */
	private boolean changed;
	private StatementsRoot fileRoot;
	/**
	 * DOM of the statement model; the right tree and the empty-state tree both show it, and
	 * setEditorInput replaces it on every re-marshal.
	 */
	private Document editorInput;
	/**
	 * Source document for the left tree; null means no source is chosen and changeLayout shows the
	 * drop canvas.
	 */
	private Document mappingInput;
	
	private StackLayout stackLayout;
	private Composite stackParent;
	private Composite emptyInputComposite;
	private Composite withInputComposite;
	private List<DOMMappingBean> mappings;
	
	private TreeMapper<DOMMappingBean, Node, Node> treemaper;
	private TreeViewer editorInputTreeViewer;

	private Canvas canvas;
	private Image imageToUse;

	/**
	 * Scratch list filled by createMappings with every element of the statement DOM that carries a
	 * valueOf attribute.
	 */
	private List<Node> namedParameterNodes = new ArrayList<Node>();

	/**
	 * Scratch map from each node of the source DOM to its path, rebuilt by createMappings before
	 * matching.
	 */
	private Map<Node, String> xpaths4Nodes = new HashMap<Node, String>();
	
	@Override
	public void createPartControl(Composite parent) {

		// Builds a one-column grid: the generate button on top, then the stack area that fills the
		// rest.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);
		
		Button button = new Button(parent, SWT.PUSH);
		button.setLayoutData(new GridData(GridData.END, SWT.CENTER, false, false));
		button.setText(Messages.Generate_Mapping);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final IEditorPart page;
				// Inside a multi-page editor the dirty state and the save belong to the enclosing
				// editor, so that part is checked and saved instead of this page.
				if(DatabaseMappingEditor.this.getEditorSite() instanceof MultiPageEditorSite){
					page = ((MultiPageEditorSite)DatabaseMappingEditor.this.getEditorSite()).getMultiPageEditor();
				}else{
					page = DatabaseMappingEditor.this;
				}
				if(page.isDirty()){
					IWorkbenchWindow window = FrontEnd.getDefault().getActiveWorkbenchWindow();
					if(window!=null && window.getActivePage() != null){
						// saveEditor is called with confirmation, and the mapping is only
						// generated when it returns true, because generateMapping reads the stored
						// file and would otherwise transform stale content.
						if(window.getActivePage().saveEditor(page, true)){
							generateMapping();
						}
					}
				}else{
					generateMapping();
				}
			}
		});
		
		stackParent = new Composite(parent, SWT.NONE);
		stackLayout = new StackLayout();
		stackParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		stackParent.setLayout(stackLayout);

		// create document of editor inputs
		InputStream inputStream = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// editorInput must be parsed before the composites are built, since both pass it to
			// their viewers; a failed parse is only printed and leaves editorInput null.
			inputStream = new RepositoryInputStream(((RepositoryStoreEditorInput) getEditorInput()).getFileStore().getFile());
			editorInput = db.parse(inputStream);
			inputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Both composites are created up front; changeLayout later decides which one the stack
		// shows.
		createEmptyInputComposite();
		createWithInputComposite();

		// drop treeviewer
		Transfer[] dropTransferTypes = new Transfer[] {LocalSelectionTransfer.getTransfer()};
		int dropOperations = DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_COPY;
		// The same listener serves the left tree and the canvas, and each override updates the
		// canvas image so it shows the active image only while the dragged selection would be
		// accepted.
		DropTargetListener dropListener = new DatabaseMappingTreeViewerDropAdapter(treemaper.getLeftTreeViewer(), this){

			@Override
			public boolean validateDrop(Object target, int operation, TransferData transferType) {
				boolean result = super.validateDrop(target, operation, transferType);
				imageToUse = result ? ACTIVE_IMAGE : INACTIVE_IMAGE;
				canvas.redraw();
				return result;
			}
			
			@Override
			public void dragLeave(DropTargetEvent event) {
				super.dragLeave(event);
				imageToUse = INACTIVE_IMAGE;
				canvas.redraw();
			}
			
			@Override
			public void drop(DropTargetEvent event) {
				super.drop(event);
				imageToUse = INACTIVE_IMAGE;
				canvas.redraw();
			}
		};

		// SWT allows one DropTarget per control and keeps it under the "DropTarget" data key, so
		// the existing target is disposed and the key cleared before a new one is created on the
		// same control.
		Object dropTargetObject = treemaper.getLeftTreeViewer().getControl().getData("DropTarget");
		if (dropTargetObject != null) {
			if (dropTargetObject instanceof DropTarget) {
				// replace x4frontends dropadapter of treeviewer
				DropTarget dropTarget = (DropTarget) dropTargetObject;
				Transfer[] transfer = dropTarget.getTransfer();
				DropTargetEffect effect = dropTarget.getDropTargetEffect();
				treemaper.getLeftTreeViewer().getControl().setData("DropTarget", null);
				dropTarget.dispose();
				// The new target keeps the old transfer types and drop effect but gets only the
				// editor's listener, so the previous listeners no longer fire on the left tree.
				DropTarget newDropTarget = new DropTarget(treemaper.getLeftTreeViewer().getControl(), DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK);
				newDropTarget.setTransfer(transfer);
				newDropTarget.setDropTargetEffect(effect);
				newDropTarget.addDropListener(dropListener);
				treemaper.getLeftTreeViewer().getControl().setData("DropTarget", newDropTarget);
			}
		}

		// drop canvas (if editormapping is empty)
		DropTarget dropTarget = new DropTarget(canvas, dropOperations);
		dropTarget.setTransfer(dropTransferTypes);
		dropTarget.addDropListener(dropListener);

		dropTargetTreeListener();
		
		initContextMenu();
		// Must come last: it reads the composites, the tree mapper and the parsed documents
		// created above.
		changeLayout();
	}

	/**
	 * Adds a link-only drop handler to the right (statement) tree while keeping the listeners that
	 * were already registered there.
	 */
	private void dropTargetTreeListener(){
		/* listener for treemapper righttreeviewer */
		DropTargetListener dropListenerTargetTree = new DatabaseMappingTargetTreeViewerDropAdapter(treemaper.getRightTreeViewer(), treemaper.getLeftTreeViewer(), this){
			@Override
			public void drop(DropTargetEvent event) {
				// Replaces the inherited drop handling with performDrop on the dropped data, then
				// refreshes so changes to the statement DOM become visible.
				performDrop(event.data);
				treemaper.getRightTreeViewer().refresh();
			}
		};
		
		
		Object dropTargetObject = treemaper.getRightTreeViewer().getControl().getData("DropTarget");
		// Same dispose-and-recreate pattern as for the left tree, since a control can carry only
		// one DropTarget; the new one accepts only DND.DROP_LINK.
		if(dropTargetObject!=null && dropTargetObject instanceof DropTarget){
			DropTarget dropTarget = (DropTarget) dropTargetObject;
			Transfer[] transfer = dropTarget.getTransfer();
			DropTargetListener[] listeners = dropTarget.getDropListeners();
			DropTargetEffect effect = dropTarget.getDropTargetEffect();
			treemaper.getRightTreeViewer().getControl().setData("DropTarget", null);
			dropTarget.dispose();
			DropTarget newDropTarget = new DropTarget(treemaper.getRightTreeViewer().getControl(), DND.DROP_LINK);
			newDropTarget.setTransfer(transfer);
			newDropTarget.setDropTargetEffect(effect);
			for(DropTargetListener listener:listeners){
				newDropTarget.addDropListener(listener);
			}
			newDropTarget.addDropListener(dropListenerTargetTree);
			treemaper.getRightTreeViewer().getControl().setData("DropTarget", newDropTarget);
		}
	}
	
	/**
	 * Context menu of the left tree; setRemoveAllWhenShown makes the listener rebuild the three
	 * actions each time the menu opens.
	 */
	private void initContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				Action expandAction = new Action() {
					public void run() {
						treemaper.getLeftTreeViewer().expandAll();
					}
				};

				Action collapsedAction = new Action() {
					public void run() {
						treemaper.getLeftTreeViewer().collapseAll();
					}
				};
				
				// Drops the source document: clears the field and the reference stored in the
				// model, re-marshals the model into the right tree, marks the editor dirty and
				// switches back to the drop canvas.
				Action removeInputAction = new Action() {
					public void run() {
						mappingInput = null;
						fileRoot.setMappingInput(null);
						setEditorInput(fileRoot);
						markDirty();
						changeLayout();
					}
				};

				expandAction.setText(CommonMessages.ExpandCollapse_Expand);
				collapsedAction.setText(CommonMessages.ExpandCollapse_Collapse);
				
				removeInputAction.setText(CommonMessages.Constants_RemoveSchema);
				removeInputAction.setImageDescriptor(REMOVE_IMAGE);

				manager.add(collapsedAction);
				manager.add(expandAction);
				manager.add(removeInputAction);
			}
		});
		Menu menu = menuMgr.createContextMenu(treemaper.getLeftTreeViewer().getControl());
		treemaper.getLeftTreeViewer().getTree().setMenu(menu);
	}
	
	/**
	 * Works from the stored statement file, not from the in-memory model: it transforms the file
	 * with the bundled stylesheet, writes the result to the path the user chooses and opens the
	 * new file in a background job. Non-repository inputs and a cancelled dialog end without any
	 * action.
	 */
	private void generateMapping() {
		if(!(getEditorInput() instanceof RepositoryStoreEditorInput)){
			return;
		}
		RepositoryFile input = ((RepositoryStoreEditorInput)getEditorInput()).getFileStore().getFile();

		RepositoryPath mappingPath = getTargetPath(input);
		if(mappingPath==null) {
			return;
		}
		
		try (InputStream in = new RepositoryInputStream(input)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transform(in, out);
			ProjectRepository.INSTANCE.createFile(mappingPath, new ByteArrayInputStream(out.toByteArray()));
			new OpenX4FileJob(new RepositoryFile(input.getProject(), mappingPath)).schedule();
		} catch (IOException | ServiceException | TransformerException e) {
			// Falls back to the exception message when the localized text is null, so the dialog
			// always has a title.
			String message = Messages.ProcessDesignerEditor_exception_savefailed;
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), message != null ? message : e.getMessage(), e.getMessage());
			FrontEnd.getDefault().logException(e);
		} 
	}
	
	/**
	 * Proposes a name derived from the input by regex, e.g. "orders.stm" becomes "orders.xsl",
	 * under the project's transformations path; returns null when the dialog is not closed with
	 * OK.
	 */
	private RepositoryPath getTargetPath(RepositoryFile input) {
		RepositoryPath targetPath = new RepositoryPaths().getTransformationsPath(input.getProject().getProjectType(), input.getProject().getRepository(), input.getProject().getName());
		NewFilenameDialog dialog = new NewFilenameDialog(getSite().getShell(), input.getProject(), input.getName().replaceAll("\\.stm", ".xsl"), ".xsl", targetPath, "Mapping");

		if(dialog.open() == Dialog.OK) {
			return dialog.getSelectedPath();
		}
		return null;
	}
	
	/**
	 * Applies the classpath stylesheet to the input stream and writes the result to out; the
	 * stylesheet stream is closed by try-with-resources, the caller's streams are not.
	 */
	private void transform(InputStream in, OutputStream out) throws IOException, TransformerException {
		try (InputStream xslStream = getClass().getResourceAsStream(STATEMENT_TRANSFOMRATION)) {
			Source xmlSource = new StreamSource(in);
			Source xsltSource = new StreamSource(xslStream);

			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = null;

			transformer = factory.newTransformer(xsltSource);
			transformer.transform(xmlSource, new StreamResult(out));
		}
	}
	
	/**
	 * Two equal columns: the drop canvas on the left and a read-only tree of the statement DOM on
	 * the right.
	 */
	private void createEmptyInputComposite() {
		emptyInputComposite = new Composite(stackParent, SWT.NONE);
		emptyInputComposite.setLayout(new GridLayout(2, true));
		emptyInputComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		imageToUse = INACTIVE_IMAGE;
		canvas = new Canvas(emptyInputComposite, SWT.NONE);
		canvas.setBackground(ColorConstants.white);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		canvas.setToolTipText(Messages.FELineViewer_dropInputHere);
		canvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// When the image is wider than the canvas it is scaled to the canvas width with
				// the same aspect ratio: a 400x100 image on a 200-wide canvas gives 100 * (200 /
				// 400) = 50, so a 200x50 copy is drawn centred and disposed after drawing.
				Image image = imageToUse;
				int canvasWidth = canvas.getSize().x;
				int originalImageWidth = imageToUse.getImageData().width;
				boolean disposeImage = false;
				if (originalImageWidth > canvasWidth) {
					// scale the image down to the canvas width, keeping its aspect ratio
					int originalImageHeight = imageToUse.getImageData().height;
					int newImageData = (int) (originalImageHeight * ((double) canvasWidth / originalImageWidth));
					ImageData imageData = imageToUse.getImageData().scaledTo(canvasWidth, newImageData);
					image = new Image(null, imageData);
					disposeImage = true;
				}
				e.gc.drawImage(image, e.width / 2 - image.getImageData().width / 2, e.height / 2 - image.getImageData().height / 2);
				if (disposeImage) {
					image.dispose();
				}
			}
		});
		
		editorInputTreeViewer = new TreeViewer(emptyInputComposite);
		editorInputTreeViewer.setContentProvider(new DOMTreeContentProvider());
		editorInputTreeViewer.setLabelProvider(new DOMLabelProvider());
		editorInputTreeViewer.setInput(editorInput);
		editorInputTreeViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	/**
	 * Builds the tree mapper with DOM content and label providers on both sides; connection lines
	 * are 1 wide in the default colour and 3 wide when selected.
	 */
	private void createWithInputComposite(){
		withInputComposite = new Composite(stackParent, SWT.NONE);
		withInputComposite.setLayout(new GridLayout());

		Color defaultColor = new Color(stackParent.getShell().getDisplay(), new RGB(57, 83, 109));
		Color selectedColor = new Color(stackParent.getShell().getDisplay(), new RGB(240, 80, 0));
		TreeMapperUIConfigProvider uiConfig = new TreeMapperUIConfigProvider(defaultColor, 1, selectedColor, 3);

		treemaper = new TreeMapper<DOMMappingBean, Node, Node>(withInputComposite, new DOMSemanticTreeMapperSupport(), uiConfig);
		treemaper.setContentProviders(new DOMTreeContentProvider(), new DOMTreeContentProvider());
		treemaper.setLabelProviders(new DOMLabelProvider(), new DOMLabelProvider());
		mappings = new ArrayList<DOMMappingBean>();
		  
		treemaper.getControl().setWeights(new int[] { 1, 1, 1 });
		// mappingInput is usually still null here; changeLayout sets the real inputs once a source
		// document exists.
		treemaper.setInput(mappingInput, editorInput, mappings);

		treemaper.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	/**
	 * Switches the stack to the page that fits the current state and refreshes it; with a source
	 * document it also rebuilds all mappings from the DOMs.
	 */
	private void changeLayout(){

		if(mappingInput==null){ // switch to emmptyInputComposite
			stackLayout.topControl = emptyInputComposite;
			editorInputTreeViewer.setInput(editorInput);
			editorInputTreeViewer.refresh();
		}else{ // switch to mapping composite
			stackLayout.topControl = withInputComposite;
			// The first setInput places the current documents in the mapper's trees, which
			// createMappings then reads; the second hands the rebuilt mapping list to the mapper.
			treemaper.setInput(mappingInput, editorInput, mappings); // source, target, mappings
			mappings = new ArrayList<DOMMappingBean>();
			createMappings();
			treemaper.setInput(mappingInput, editorInput, mappings); // source, target, mappings
			treemaper.refresh();
			// Level 2 shows the statement root and its direct children.
			treemaper.getRightTreeViewer().expandToLevel(2);
		}
		stackParent.layout();
		stackParent.setFocus();
	}


	/**
	 * Loads a repository file as the source document and stores its path, prefixed with "xstore:",
	 * in the model; re-marshalling keeps the right tree in step with that reference. Any failure
	 * is only printed and leaves the previous state in place.
	 */
	public void setInput(RepositoryFile inputFile){
		try (InputStream is = new RepositoryInputStream(inputFile)){
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			mappingInput = db.parse(is);
			fileRoot.setMappingInput("xstore:"+inputFile.getFullPath());
			setEditorInput(fileRoot);
			changeLayout();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public boolean isDirty() {
		return changed;
	}

	/**
	 * Firing PROP_DIRTY lets the workbench update the dirty marker and the save action.
	 */
	public void markDirty() {
		changed = true;
		firePropertyChange(PROP_DIRTY);
	}

	public void markSaved() {
		changed = false;
		firePropertyChange(PROP_DIRTY);
	}

	/**
	 * Reads the model back from the right tree's DOM, so edits made through drops there are
	 * included. On an unmarshal error the user sees an error, the editor closes without saving,
	 * and the last model held in fileRoot is returned.
	 */
	public StatementsRoot getFileRoot() {
		try {
			Node doc = (Node) treemaper.getRightTreeViewer().getInput();
			JAXBContext context = getJAXBContext(StatementsRoot.class);

			Unmarshaller um = context.createUnmarshaller();
			// DefaultValidationEventHandler makes unmarshalling stop on errors instead of silently
			// skipping invalid content.
			um.setEventHandler(new DefaultValidationEventHandler());
	
			fileRoot = (StatementsRoot) um.unmarshal(doc, StatementsRoot.class).getValue();

		} catch (JAXBException e) {
			DialogFactory.openError(Messages.ProcessDesignerEditor_exception_loadfailed, e.getMessage());
			FrontEnd.getDefault().logException(e);
			close(false);
		}
		return fileRoot;
	}
	
	/**
	 * Entry point for a loaded model: marshals it into the right tree, loads the referenced source
	 * document if there is one, then updates the layout.
	 */
	public void setFileRoot(StatementsRoot fileRoot) {
		this.fileRoot = fileRoot;
		setEditorInput(fileRoot);
		if(fileRoot.getMappingInput()!=null){
			setMappingInput(fileRoot.getMappingInput());
		}
		changeLayout();
	}

	/**
	 * Marshals the model into a new DOM and puts it into the right tree; on failure the error is
	 * only printed and the old DOM stays.
	 */
	private void setEditorInput(StatementsRoot fileRoot) {
		try {
			DOMResult res = new DOMResult();

			JAXBContext context = getJAXBContext(StatementsRoot.class);
			Marshaller marshallerObj = context.createMarshaller();

			marshallerObj.marshal(fileRoot, res);
			editorInput = (Document) res.getNode();
			treemaper.getRightTreeViewer().setInput(editorInput);

		} catch (JAXBException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the first "xstore:" prefix and looks the rest up as a project path; an unknown path
	 * raises IllegalStateException outside the try, so it reaches the caller. Parse failures are
	 * only printed.
	 */
	private void setMappingInput(String mappingInputUrl){
		RepositoryFile input = ProjectRepository.INSTANCE.queryProjectPath(mappingInputUrl.replaceFirst("xstore:", "")).map(ProjectPathQueryResult::toRepositoryFile).orElseThrow(() -> new IllegalStateException("document with path not found: " + mappingInputUrl));
		try (InputStream is = new RepositoryInputStream(input)){
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			mappingInput = db.parse(is);
			changeLayout();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * For every pair of source node and parameter element, adds a mapping when the parameter's
	 * valueOf equals the node's path; e.g. a source element at "/order/id" links to a parameter
	 * with valueOf="/order/id". A path matching several parameters yields one mapping per
	 * parameter.
	 */
	private void createMappings() {
		namedParameterNodes.clear();
		findNamedParameterNodes((Node) treemaper.getRightTreeViewer().getInput());
		
		xpaths4Nodes.clear();
		fillXPathsMap((Node) treemaper.getLeftTreeViewer().getInput());
		
		// map every source node whose XPath equals a parameter's valueOf attribute
		for(Entry<Node, String> entry:xpaths4Nodes.entrySet()) {
			for(Node node:namedParameterNodes) {
				// getNamedItem cannot return null here because findNamedParameterNodes only
				// collects elements with a valueOf attribute.
				if(node.getAttributes().getNamedItem("valueOf").getTextContent().equals(entry.getValue())) {
					DOMSemanticTreeMapperSupport t = new DOMSemanticTreeMapperSupport();
					mappings.add(t.createSemanticMappingObject(entry.getKey(), node));
				}
			}
		}
	}
	
	/**
	 * Depth-first walk that descends only into element children, collecting each element that has
	 * a valueOf attribute.
	 */
	private void findNamedParameterNodes(Node node){
		if(node.hasAttributes()){
			if(node.getAttributes().getNamedItem("valueOf")!=null){
				namedParameterNodes.add(node);
			}
		}
		NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node currentNode = nodeList.item(i);
			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
				findNamedParameterNodes(currentNode);
			}
		}
	}
	
	/**
	 * Records a path for the given node and every descendant, text and other non-element nodes
	 * included, since all child nodes are visited.
	 */
	private void fillXPathsMap(Node node){
		xpaths4Nodes.put(node, getXPath(node));
		NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node currentNode = nodeList.item(i);
			fillXPathsMap(currentNode);
		}
	}

	private String getXPath(Node node){
		Node parent = node instanceof Attr ? ((Attr)node).getOwnerElement() : node.getParentNode();
		if(parent == null){
			return "";
		}
		
		String delimiter = node instanceof Attr ? "/@" :"/";
		
		return getXPath(parent) + delimiter + node.getNodeName();
	}
	
	private JAXBContext getJAXBContext(Class<?> type) throws JAXBException{
		// A new context is created on every call, built from the package of the given class and
		// loaded through that class's class loader.
		return JAXBContext.newInstance(type.getPackage().getName(), type.getClassLoader());
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

}
