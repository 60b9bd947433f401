package de.lanritro.designer.esb.xsl.ui.lineviewer;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.AssignSchemaMenu;
import de.lanritro.designer.esb.xsl.actions.contextmenu.Constants;
import de.lanritro.designer.esb.xsl.actions.contextmenu.ContextMenuSourceSchema;
import de.lanritro.designer.esb.xsl.actions.contextmenu.ContextMenuTargetSchema;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.EditAD;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.RenameAD;
import de.lanritro.designer.esb.xsl.common.Utils;
import de.lanritro.designer.esb.xsl.common.XPathMarker;
import de.lanritro.designer.esb.xsl.dnd.SourceTreeDropAdapter;
import de.lanritro.designer.esb.xsl.dnd.TargetTreeDropAdapter;
import de.lanritro.designer.esb.xsl.event.ViewListener;
import de.lanritro.designer.esb.xsl.model.EvaluableNode;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Attribute;
import de.lanritro.designer.esb.xsl.model.xslt.CopyOf;
import de.lanritro.designer.esb.xsl.model.xslt.Doc;
import de.lanritro.designer.esb.xsl.model.xslt.EvaluationContext;
import de.lanritro.designer.esb.xsl.model.xslt.ForEach;
import de.lanritro.designer.esb.xsl.model.xslt.If;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.model.xslt.Template;
import de.lanritro.designer.esb.xsl.model.xslt.ValueOf;
import de.lanritro.designer.esb.xsl.model.xslt.When;
import de.lanritro.designer.esb.xsl.model.xslt.XSLTDocument;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;
import de.lanritro.designer.esb.xsl.ui.AntialiasedFigure;
import de.lanritro.designer.esb.xsl.ui.Colors;
import de.lanritro.designer.esb.xsl.ui.dialog.FindDialog;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.license.License;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.Polyline;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

public class LineViewer implements ViewListener, ISelectionProvider, TraverseListener {
	private StackLayout stackLayout;
	private Canvas canvas;
	private Image imageToUse;
	private final SashForm sashForm;
	public static final Point SHIFT_TOOLTIP_POINT = new Point(14,5);

	final IFigure figure = new AntialiasedFigure();

	public Doc xsltDoc = Doc.createEmptyDoc();

	public Document sourceDoc = new Document();

	private XSLTDocument sourceDocument;

	public Connection selectedCon;

	public SearchableTreeViewer sourceViewer;
	public SearchableTreeViewer targetViewer;
	public XSLTContentProvider xsltProvider = new XSLTContentProvider();
	private boolean isReapaintPending = false;
	public static final int ICON_WIDTH = 16;
	public static final int TREE_INDENT_X = 44;

	public SelectionHistory selectionHistory;
	private boolean isDirty = false;

	public HashMap<Node, List<Connection>> connectionMap = new HashMap<>();

	public HashMap<TreeItem, List<Line>> sourceMap = new HashMap<>();
	public HashMap<TreeItem, List<Line>> targetMap = new HashMap<>();
	public HashMap<Line, List<Connection>> lineMap = new HashMap<>();

	public Set<Line> lines = new HashSet<>();

	public final HashMap<EvaluableNode, List<EvaluableNode>> evalTree = new HashMap<>();

	boolean forceUpdate = false;

	private boolean editable;

	public LineViewer(Composite parent) {
		sashForm = new SashForm(parent, SWT.HORIZONTAL | SWT.SMOOTH);
		sashForm.setSashWidth(1);

		createSourceTreeControl(sashForm);

		createLineViewerControl(sashForm);

		createTargetTreeControl(sashForm);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(sashForm, "de.lanritro.xe.help.help_XSLTEditor");

		sashForm.setWeights(noInputWeightsArray());

		addPaintListeners();

		setDecorators(sourceViewer, targetViewer);
	}

	public void createSourceTreeControl(Composite parent) {
		Composite stackParent = new Composite(parent, SWT.NULL);

		stackLayout = new StackLayout();
		stackParent.setLayout(stackLayout);

		Image inactiveImage = Icons.DROP_INPUT_HERE.getImage();
		Image activeImage = Icons.DROP_INPUT_HERE_ACTIVE.getImage();

		imageToUse = inactiveImage;

		canvas = new Canvas(stackParent, SWT.NULL);
		canvas.setBackground(ColorConstants.white);
		canvas.setToolTipText(Messages.FELineViewer_dropInputHere);
		canvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				Image image = imageToUse;

				final int canvasWidth = canvas.getSize().x;
				final int originalImageWidth = image.getImageData().width;
				boolean disposeImage = false;

				if (originalImageWidth > canvasWidth) {
					final int originalImageHeight = imageToUse.getImageData().height;
					final ImageData newImageData = imageToUse.getImageData().scaledTo(canvasWidth, (int) (originalImageHeight * ((double) canvasWidth / originalImageWidth)));
					image = new Image(null, newImageData);

					disposeImage = true;
				}

				e.gc.drawImage(image, (e.width / 2 - image.getImageData().width / 2), (e.height / 2 - image.getImageData().height / 2));

				if (disposeImage) {
					image.dispose();
				}
			}
		});

		Tree tree = new Tree(stackParent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		tree.addTraverseListener(this);
		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TreeItem item = (TreeItem) e.item;
				if (sourceMap.containsKey(item)) {
					Node source = (Node) item.getData();
					List<Line> list = sourceMap.get(item);
					for (Line line : list) {
						for (Connection c : lineMap.get(line)) {
							if (c.source.equals(source)) {
								setSelectedConnection(c, targetViewer, source, false);
								return;
							}
						}
					}
				}
				FindDialog.getInstance().setSearchInTarget(false);
			}
		});

		tree.addTreeListener(new TreeListener() {
			private void collectLeaves(final List<TreeItem> treeItems, final List<TreeItem> leaves) {
			    List<TreeItem> iterationItems = new ArrayList<>();
			    for (TreeItem treeItem : treeItems) {
			        iterationItems.addAll(Arrays.asList(treeItem.getItems()));
			        leaves.addAll(Arrays.asList(treeItem.getItems()));
                }
			    if (!iterationItems.isEmpty())
                    collectLeaves(iterationItems, leaves);
            }

			@Override
			public void treeCollapsed(TreeEvent e) {
				Display.getCurrent().asyncExec(() -> {
				    List<Connection> connectionsToUpdate = new LinkedList<>();

				    TreeItem eventItem = ((TreeItem) e.item);
				    List<TreeItem> parent = new ArrayList<>();
				    parent.add(eventItem);

				    List<TreeItem> currentItems = new ArrayList<>(parent);
				    collectLeaves(currentItems, parent);

				    // Find the lines deleted by  the collapsed item
                    sourceMap.entrySet().stream()
                        .filter(entry -> entry.getKey().isDisposed())
                        .map(Map.Entry::getValue).filter(Objects::nonNull).flatMap(Collection::stream)
                        .forEach(line -> connectionsToUpdate.addAll(lineMap.get(line)));

				    // Find the lines that will need redrawn because of parent's collapse
					for (TreeItem item : parent) {
                        List<Line> linesShown = sourceMap.get(item);
                        if (linesShown != null)
                            for (Line line : linesShown) {
                                connectionsToUpdate.addAll(lineMap.get(line));
                            }
                    }

					setRedraw(false);
					for (Connection c : connectionsToUpdate) {
						removeCollapsingLine(c);
						c.findLine();
						addLine(c);
					}
					setRedraw(true);
					scheduleRepaint();
				});
			}

			@Override
			public void treeExpanded(TreeEvent e) {
				Display.getCurrent().asyncExec(() -> {
					if (sourceMap == null || e == null)
						return;

					List<Connection> connectionsToUpdate = new LinkedList<>();

					List<TreeItem> linesUnder = new LinkedList<>();
					linesUnder.add((TreeItem) e.item);

					for (TreeItem ti : linesUnder) {
						List<Line> sourceLines = sourceMap.get(ti);
						if (sourceLines != null)
							for (Line line : sourceLines) {
								connectionsToUpdate.addAll(lineMap.get(line));
							}
					}

					setRedraw(false); // start redraw optimization
					for (Connection c : connectionsToUpdate) {
						removeExpandingLine(c);
					}

					for (Connection c : connectionsToUpdate) {
						c.findLine();
						addLine(c);
					}

					setRedraw(true);
					scheduleRepaint();
				});
			}
		});

		sourceViewer = new SearchableTreeViewer(tree);

		sourceViewer.getControl().setLayoutData(createViewerLayout());

		XSLTContentProvider sourceProvider = new XSLTContentProvider();
		sourceProvider.notification.addModelChangeListener(this);
		sourceViewer.setContentProvider(sourceProvider);
		sourceViewer.setLabelProvider(new SourceTreeLabelProvider() {
			@Override
			public Point getToolTipShift(Object object) {
				return SHIFT_TOOLTIP_POINT;
			}
		});

		sourceViewer.setInput(sourceDoc);

		ContextMenuSourceSchema sourceContextMenu = new ContextMenuSourceSchema();
		sourceContextMenu.create(sourceViewer.getControl(), sourceViewer);
		sourceContextMenu.create(canvas, sourceViewer);

		ColumnViewerToolTipSupport.enableFor(sourceViewer);

		int dragOperations = DND.DROP_LINK | DND.DROP_COPY | DND.DROP_MOVE;
		final Transfer[] dragTransferTypes = new Transfer[] { LocalSelectionTransfer.getTransfer() };
		final TreeDragAdapter dragListener = new TreeDragAdapter(sourceViewer);
		sourceViewer.addDragSupport(dragOperations, dragTransferTypes, dragListener);

		// drag support for empty canvas
		final DragSource dragSource = new DragSource(canvas, dragOperations);
		dragSource.setTransfer(dragTransferTypes);
		dragSource.addDragListener(dragListener);

		int dropOperations = dragOperations | DND.DROP_DEFAULT;
		final Transfer[] dropTransferTypes = new Transfer[] { LocalSelectionTransfer.getTransfer(), FileTransfer.getInstance() };
		final SourceTreeDropAdapter dropListener = new SourceTreeDropAdapter(sourceViewer) {
			@Override
			public boolean validateDrop(final Object target, final int operation, final TransferData transferType) {
				final boolean result = super.validateDrop(target, operation, transferType);
				imageToUse = result ? activeImage : inactiveImage;
				canvas.redraw();
				return result;
			}

			@Override
			public void dragLeave(final DropTargetEvent event) {
				super.dragLeave(event);
				imageToUse = inactiveImage;
				canvas.redraw();
			}

			@Override
			public void drop(final DropTargetEvent event) {
				super.drop(event);
				imageToUse = inactiveImage;
				canvas.redraw();
			}
		};

		sourceViewer.addDropSupport(dropOperations, dropTransferTypes, dropListener);

		// drop support for empty canvas
		final DropTarget dropTarget = new DropTarget(canvas, dropOperations);
		dropTarget.setTransfer(dropTransferTypes);
		dropTarget.addDropListener(dropListener);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(stackParent, "de.lanritro.x4frontend.help.designer.help_FEXSLTEditor");
	}

	public void changeLayout() {
		if (xsltDoc.getSource() == null) {
			stackLayout.topControl = canvas;
			sashForm.setWeights(withInputWeightsArray());
			sashForm.setWeights(noInputWeightsArray());
		} else {
			stackLayout.topControl = sourceViewer.getTree();
			sashForm.setWeights(noInputWeightsArray());
			sashForm.setWeights(withInputWeightsArray());
		}
	}

	@Override
	public void structureChanged(Node parent) {

		if (parent instanceof Stylesheet) {
			evaluateStylesheet();
			refresh(null);
		} else if (parent.getOwnerDocument() instanceof Doc) {
			refresh(parent);
		} else {
			xsltDoc.setSource(sourceDoc.getSchemaLocator());
			evaluateStylesheet();

			sourceViewer.expandAll();
		    refresh(null);

		    changeLayout();
		}

		setRedraw(true);

		if (sourceDocument.resource != null) {
			XPathMarker.createAllErrorMarkers(sourceDocument.resource, xsltDoc);
			XPathMarker.createAllWarningMarkers(sourceDocument.resource, xsltDoc);
		}
		scheduleRepaint();
	}

	@Override
	public void preStructureChanged() {
		setRedraw(false);
	}

	@Override
	public void attributeChanged(EvaluableNode node) {
		if( node instanceof Template) { //Change of matching template requires re-evaluation of entire stylesheet tree
			evaluateStylesheet();
		}

		updateConnections(node);
		if( sourceDocument.resource != null ) updateMarkers(sourceDocument.resource, node);
	}

	@Override
	public void addSelectionChangedListener( ISelectionChangedListener listener ) {
		targetViewer.addSelectionChangedListener( listener );
	}

	@Override
	public ISelection getSelection() {
		return targetViewer.getSelection();
	}

	@Override
	public void removeSelectionChangedListener( ISelectionChangedListener listener ) {
		targetViewer.removeSelectionChangedListener( listener );
	}

	@Override
	public void setSelection( ISelection selection ) {
		targetViewer.setSelection( selection );
	}

	@Override
	public void keyTraversed( TraverseEvent e ) {
		if( e.keyCode == SWT.TAB ) {
			if( e.stateMask == SWT.SHIFT && e.widget.equals( targetViewer.getTree() ) ) {
				sourceViewer.getTree().setFocus();
				e.doit = false;
			} else if( e.stateMask == SWT.SHIFT && e.widget.equals( sourceViewer.getTree() ) ) {
				e.doit = true;
			} else if( e.widget.equals( sourceViewer.getTree() ) ) {
				targetViewer.getTree().setFocus();
				e.doit = false;
			}
		}
	}

	public TargetTreeDropAdapter createTargetTreeDropAdapter() {
		return new TargetTreeDropAdapter( targetViewer );
	}

	public void createTargetTreeControl( Composite parent ) {
		createTargetTree( parent );

		// drag and drop support - target tree
		targetViewer.addDragSupport( DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK,
									 new Transfer[] { LocalSelectionTransfer.getTransfer() },
									 new TreeDragAdapter( targetViewer ) );

		targetViewer.addDropSupport( DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK | DND.DROP_DEFAULT,
									new Transfer[] { LocalSelectionTransfer.getTransfer(),
													 FileTransfer.getInstance() },
									createTargetTreeDropAdapter() );

		PlatformUI.getWorkbench().getHelpSystem().setHelp( targetViewer.getControl(), "de.lanritro.x4frontend.help.designer.help_FEXSLTEditor" );
	}

	public Optional<XSLTDocument> getInput() {
		if (sourceDocument!=null)	sourceDocument.setDoc(xsltDoc);
		return Optional.ofNullable(sourceDocument);
	}

	public void setEditable(final boolean editable) {
		this.editable = editable;
		sourceViewer.setEditable(editable);
		targetViewer.setEditable(editable);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setFocus() {
		targetViewer.getTree().setFocus();
	}

	public void setInput(XSLTDocument sourceDocument) {
		clearAll();

		this.sourceDocument = sourceDocument;
		this.xsltDoc = this.sourceDocument.getDoc();
		sourceDoc.setURL(this.xsltDoc.getURL());

		if(this.sourceDocument.resource != null )	{ XPathMarker.createAllErrorMarkers(this.sourceDocument.resource, xsltDoc); }

		IOException targetEx = setSchema(xsltDoc, xsltDoc.getTarget());

		targetViewer.setInput(xsltDoc);
		targetViewer.expandAll();

		IOException sourceEx = setSchema(sourceDoc, xsltDoc.getSource());

		// if a source schema / document exists, fire a modelChange -> the sourceViewer contentProvider will be invoked
		if( xsltDoc.getSource() != null )
			sourceDoc.notification.fireAll();

		if( this.sourceDocument.resource != null ) {
			XPathMarker.createAllWarningMarkers(this.sourceDocument.resource, xsltDoc);
		}

		expandSourceViewer(); // Invokes update and draws connections

		fixSchemas(sourceEx, targetEx, sourceViewer, targetViewer);

		changeLayout();
	}

	public AssignSchemaMenu createAssignSchemaMenu( SearchableTreeViewer viewer ) {
		return new AssignSchemaMenu( viewer, Constants.ASSIGN_SCHEMA, true, true);
	}

	public void fixSchemas(final IOException sourceEx, final IOException targetEx, SearchableTreeViewer sourceSearchViewer, SearchableTreeViewer targetSearchViewer) {
		Display.getCurrent().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (License.getInstance().isLicenseOk()) {
					// up to two question dialogs
					if( sourceEx != null ) { // source schema error
						askUser( sourceSearchViewer, sourceEx, CommonMessages.Missing_Source_Schema );
					}
					if( targetEx != null ) { // target schema error
						askUser( targetSearchViewer, targetEx, CommonMessages.Missing_Stylesheet_Schema );
					}
				}
			}

			private void askUser( SearchableTreeViewer viewer, IOException e, String title ) {
				int assignSchema = DialogFactory.openQuestion( Display.getDefault().getActiveShell(), title, e.getMessage() + "\n\n" + CommonMessages.Assign_New_Schema );
				if( assignSchema == 0 )
					new AssignSchemaMenu( viewer, Constants.ASSIGN_SCHEMA, true, true ).run();
			}
		});
	}

	public void setRedraw( boolean redraw ) {
		isDirty = !redraw;

		if( isDirty ) {
			figure.setVisible( false );
		}

		sourceViewer.getTree().setRedraw( redraw );
		targetViewer.getTree().setRedraw( redraw );
	}

	public void expandSelectionToVisibleChildren( TreeItem[] selection ) {

		LinkedList<TreeItem> newSelection = new LinkedList<TreeItem>();
		for( TreeItem treeItem : selection ) {
			if( !newSelection.contains( treeItem ) ) {
				newSelection.add( treeItem );
				if( treeItem.getExpanded() ) {
					selectVisibleChildren( treeItem, newSelection );
				}
			}
		}
		targetViewer.setSelection( new StructuredSelection( Utils.getNodes( newSelection ) ) );
	}

	public TreeItem[] getTreeSelection() {
		return targetViewer.getTree().getSelection();
	}

	public GridData createViewerLayout() {
		GridData layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		layoutData.verticalAlignment = GridData.FILL_VERTICAL;
		return layoutData;
	}

	public void addLine( Connection c ) {
		if( lineMap.containsKey( c.line ) ) {
			lineMap.get( c.line ).add( c );
			c.line.lineColor = Colors.ALIAS_COLOR;
			forceUpdate( c.line.sourceItem.getData(), c.line.targetItem.getData() );
		} else {
			ArrayList<Connection> connections = new ArrayList<Connection>();
			connections.add( c );
			lineMap.put( c.line, connections );

			c.line.update();
			figure.add( c.line );

			lines.add( c.line );

			addTreeItem( c.line.sourceItem, c.line, sourceMap );
			addTreeItem( c.line.targetItem, c.line, targetMap );

			c.line.lineColor = c.lineColor;
			sourceViewer.update( c.line.sourceItem.getData(), null );
			targetViewer.update( c.line.targetItem.getData(), null );
		}
	}

	private void addTreeItem( TreeItem item, Line line, HashMap<TreeItem, List<Line>> map ) {
		if( map.containsKey( item ) ) {
			map.get( item ).add( line );
		} else {
			ArrayList<Line> arrayList = new ArrayList<Line>();
			arrayList.add( line );
			map.put( item, arrayList );
		}
	}

	private void removeLine( Line line ) {
		lineMap.remove( line );
		if( line.getParent() == figure ) {
			figure.remove( line );
		}
		lines.remove( line );

		removeLine( line.sourceItem, line, sourceMap );
		removeLine( line.targetItem, line, targetMap );
	}

	private void removeLine( TreeItem item, Line line, HashMap<TreeItem, List<Line>> map ) {
		List<Line> itemLines = map.get( item );
		itemLines.remove( line );
		if( itemLines.isEmpty() ) {
			map.remove( item );
		}

		// notify tree items of any line status changes
		// this is required for correct decoration of tree items
		if( map == targetMap && !line.targetItem.isDisposed() && line.targetItem.getData() != null ) {
			targetViewer.update( line.targetItem.getData(), null );
		}
		if( map == sourceMap && !line.sourceItem.isDisposed() && line.sourceItem.getData() != null ) {
			sourceViewer.update( line.sourceItem.getData(), null );
		}
	}

	public void removeCollapsingLine( Connection c ) {
		List<Connection> connections = lineMap.get( c.line );
		if( connections != null ) {
			connections.remove( c );
			if( connections.isEmpty() ) {
				removeLine( c.line );
			}
		}
	}

	public void removeExpandingLine( Connection c ) {
		List<Connection> connections = lineMap.get( c.line );
		if( connections != null ) {
			connections.remove( c );
			removeLine( c.line );
		}
	}

	public void setSelectedConnection( Connection c ) {
		deselectConnection();
		if( c != null ) {
			sourceViewer.setSelection( new StructuredSelection( c.source ), true );
			targetViewer.setSelection( new StructuredSelection( c.target ), true );
			selectedCon = c;
			selectNewConnection( c );
		}
	}

	public void setSelectedConnection( Connection c, TreeViewer viewer, Node node, boolean flag) {
		deselectConnection();
		if( c != null ) {
			selectNewConnection( c );
			if( flag ) {
				viewer.setSelection( new StructuredSelection( node ), false );
			}
		}
	}

	public void scheduleRepaint() {
		if( !isReapaintPending ) {
			isReapaintPending= true;
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					repaintMiddle();
				}
			});
		}
	}

	private void selectVisibleChildren( TreeItem treeItem, LinkedList<TreeItem> newSelection ) {
		for( TreeItem child : treeItem.getItems() ) {
			newSelection.add( child );
			if( child.getExpanded() ) {
				selectVisibleChildren( child, newSelection );
			}
		}
	}

	private void createSourceTree(Composite parent) {

		Tree tree = new Tree(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION );
		tree.addTraverseListener(this);
		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TreeItem item = (TreeItem)e.item;
				if( sourceMap.containsKey( item ) ) {
					Node source = (Node)item.getData();
					List<Line> list = sourceMap.get( item );
					for (Line line : list) {
						for (Connection c : lineMap.get( line )) {
							if( c.source.equals( source ) ) {
								setSelectedConnection( c, targetViewer, source, false );
								return;
							}
						}
					}
				}
				FindDialog.getInstance().setSearchInTarget(false);
			}
		});

		tree.addTreeListener(new TreeListener() {
			@Override
			public void treeCollapsed(TreeEvent e) {
				Display.getCurrent().asyncExec(new Runnable() {
					@Override
					public void run() {
						List<Connection> connectionsToUpdate = new LinkedList<>();

						List<TreeItem> linesUnder = new  LinkedList<>();
						findAllLinesUnder( (TreeItem) e.item, linesUnder);

						for (TreeItem ti : linesUnder) {
							 List<Line> sourceLines = sourceMap.get( ti );
							 if( sourceLines != null )
								 for (Line line : sourceLines) {
									 connectionsToUpdate.addAll(lineMap.get(line));
								}
						}

						setRedraw( false ); // start redraw optimization
						for (Connection c : connectionsToUpdate) {
							removeExpandingLine( c );
							c.findLine();
							addLine( c );
						}
						setRedraw( true );
						scheduleRepaint();
					}
				});
			}

			@Override
			public void treeExpanded(TreeEvent e) {
				Display.getCurrent().asyncExec(new Runnable() {
					@Override
					public void run() {
						if( sourceMap == null || e == null ) return;
						List<Connection> connectionsToUpdate = new LinkedList<>();

						List<TreeItem> linesUnder = new  LinkedList<>();
						linesUnder.add( (TreeItem) e.item);
						findAllLinesUnder( (TreeItem) e.item, linesUnder);

						for (TreeItem ti : linesUnder) {
							 List<Line> sourceLines = sourceMap.get( ti );
							 if( sourceLines != null ) {
								 for (Line line : sourceLines) {
									 connectionsToUpdate.addAll(lineMap.get(line));
								 }
							 }
						}

						setRedraw( false ); // start redraw optimization
						for (Connection c : connectionsToUpdate) {
							removeExpandingLine( c );
						}
						for (Connection c : connectionsToUpdate) {
							c.findLine();
							addLine( c );
						}
						setRedraw( true );
						scheduleRepaint();
					}
				});
			}

			List<TreeItem> findAllLinesUnder( TreeItem item, List<TreeItem> list ) {
				for (TreeItem ti : item.getItems()) {
					if( sourceMap.containsKey( ti ) ) {
						list.add( ti );
					}
					if( ti.getItemCount() > 0 ) {
						findAllLinesUnder( ti, list);
					}
				}
				return list;
			}
		});

		sourceViewer = new SearchableTreeViewer(tree);

		sourceViewer.getControl().setLayoutData(createViewerLayout());

		XSLTContentProvider sourceProvider = new XSLTContentProvider();
		sourceProvider.notification.addModelChangeListener(this);
		sourceViewer.setContentProvider(sourceProvider);
		sourceViewer.setLabelProvider(new SourceTreeLabelProvider() {
			@Override
			public Point getToolTipShift(Object object) {
				return SHIFT_TOOLTIP_POINT;
			}
		});

		sourceViewer.setInput(sourceDoc);

		ContextMenuSourceSchema sourceContextMenu = new ContextMenuSourceSchema();
		sourceContextMenu.create(sourceViewer.getControl(), sourceViewer);

		ColumnViewerToolTipSupport.enableFor( sourceViewer );
	}

	private static int[] noInputWeightsArray() {
		final int[] weights = new int[3];
		weights[0] = 2;
		weights[2] = 8;
		return weights;
	}

	private static int[] withInputWeightsArray() {
		return new int[] {1,1,1};
	}

	private void clearAll() {
		isDirty = false;
		selectedCon = null;
		for (Line line : lines) {
			figure.remove(line);
		}
		connectionMap.clear();
		sourceMap.clear();
		targetMap.clear();
		lineMap.clear();
		lines.clear();
		evalTree.clear();
	}

	private void createLineViewerControl(Composite parent) {
		Canvas canvasLineViewer = new Canvas(parent, SWT.DOUBLE_BUFFERED );
		canvasLineViewer.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				scheduleRepaint();
			}
		});

		LightweightSystem system = new LightweightSystem(canvasLineViewer);
		system.setContents(figure);
		figure.addMouseListener(new MouseListener() {
			@Override
			public void mouseDoubleClicked(MouseEvent event) {
			}

			@Override
			public void mousePressed(MouseEvent event) {
				setSelectedConnection(null);
			}

			@Override
			public void mouseReleased(MouseEvent event) {
			}
		});

		canvasLineViewer.setBackground(ColorConstants.white);
		canvasLineViewer.setLayoutData(createViewerLayout());
		LineViewerContextMenu.create(canvasLineViewer.getAccessible().getControl());
	}

	private void createTargetTree(Composite parent) {
		Tree tree = new Tree(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION );
		tree.addTraverseListener(this);
		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(getTreeSelection().length > 1)
					expandSelectionToVisibleChildren(getTreeSelection());

				TreeItem item = (TreeItem)e.item;
				if( targetMap.containsKey( item ) ) {
					Node target = (Node)item.getData();
					List<Line> list = targetMap.get( item );
					for (Line line : list) {
						for (Connection c : lineMap.get( line )) {
							if( target.equals( c.target ) ) {
								setSelectedConnection( c, sourceViewer, target, false );
								return;
							}
						}
					}
				}
				FindDialog.getInstance().setSearchInTarget(true);
			}
		});

		targetViewer = new SearchableTreeViewer(tree);
		targetViewer.getControl().setLayoutData(createViewerLayout());
		selectionHistory = new SelectionHistory(targetViewer);
		xsltProvider.notification.addModelChangeListener(this);
		targetViewer.setContentProvider(xsltProvider);
		targetViewer.setLabelProvider(new XSLTLabelProvider());
		targetViewer.setInput(xsltDoc);

		ContextMenuTargetSchema targetContextMenu = new ContextMenuTargetSchema();
		targetContextMenu.create(targetViewer);
		ColumnViewerToolTipSupport.enableFor( targetViewer );

		// Target Viewer - line updates
		tree.addTreeListener(new TreeListener() {
			@Override
			public void treeCollapsed(TreeEvent e) {
				Display.getCurrent().asyncExec(new Runnable() {
					@Override
					public void run() {
						List<Connection> connectionsToUpdate = findConnToUpdate((TreeItem) e.item);

						setRedraw( false ); // start redraw optimization
						for (Connection c : connectionsToUpdate) {
							removeExpandingLine( c );
							c.findLine();
							addLine( c );
						}
						setRedraw( true );
						scheduleRepaint();
					}
				});
			}

			@Override
			public void treeExpanded(TreeEvent e) {
				Display.getCurrent().asyncExec(new Runnable() {
					@Override
					public void run() {
						if(getTreeSelection().length > 1)
							expandSelectionToVisibleChildren(getTreeSelection());

						List<Connection> connectionsToUpdate = findConnToUpdate((TreeItem) e.item);

						setRedraw( false ); // start redraw optimization
						for (Connection c : connectionsToUpdate) {
							removeExpandingLine( c );
						}
						for (Connection c : connectionsToUpdate) {
							c.findLine();
							addLine( c );
						}
						setRedraw( true );
						scheduleRepaint();
					}
				});
			}

			List<Connection> findConnToUpdate ( TreeItem ti ){
				List<Connection> conns = new ArrayList<>();
				List<EvaluableNode> evals = new ArrayList<>();

				Node node = (Node) ti.getData();
				if( node instanceof EvaluableNode && ((EvaluableNode) node).isEvaluable() ){
					evals.add( (EvaluableNode) node );
					findEvaluables( (EvaluableNode) node, evals );
				} else {
					for (EvaluableNode eval : ViewAs.evaluableChildren( node )) {
						evals.add( eval );
						findEvaluables( eval, evals );
					}
				}

				for (EvaluableNode eval : evals) {
					if( connectionMap.get(eval) != null ) conns.addAll( connectionMap.get( eval ) );
				}

				return conns;
			}

			private void findEvaluables( EvaluableNode e, List<EvaluableNode> evals ) {
				if( evalTree.get( e ) != null && evalTree.get( e ).size() > 0 ) {
					for (EvaluableNode eval : evalTree.get( e )) {
						evals.add( eval );
						findEvaluables( eval, evals );
					}
				} else {
					return;
				}

			}

		});

		// opens the rename or edit dialog on double click right of the item icon
		tree.addListener(SWT.MouseDoubleClick, new Listener() {
			@Override
			public void handleEvent(Event event) {
				Tree sourceTree = (Tree) event.widget;
				TreeItem item = sourceTree.getItem(new Point(event.x, event.y));
				if (item!=null && (event.x>item.getImageBounds(0).x)) {
					// check if node is not an XSL element but an element which allows dropping attributes
					IStructuredSelection selection = (IStructuredSelection) targetViewer.getSelection();
					Node elm = (Node)selection.getFirstElement();
					if (elm instanceof Element && !(elm instanceof XslElement) && !elm.isVirtual()) {
						// node is a normal element on which we may drop attributes

						// open attribute rename dialog
						new RenameAD().run(null);
					} else {

						// open add/edit dialog

						new EditAD().run(null);
					}
				}
			}

		});

		// opens attribute dialog when simple click on the icon
		tree.addListener(SWT.MouseUp, new Listener() {
			@Override
			public void handleEvent(Event event) {
				Tree sourceTree = (Tree) event.widget;
				TreeItem item = sourceTree.getItem(new Point(event.x, event.y));

				int rootX = sourceTree.getItem(0).getTextBounds(0).x;
				int currentIconX = rootX - TREE_INDENT_X;

				// Prüfe ob der Klick rechts neben einem TreeItem Icon liegt (sprich innerhalb einem Strahl von 16px -> IconBreite)
				if( currentIconX < event.x && event.x < (currentIconX + ICON_WIDTH) && item != null && item.getData() instanceof XslElement ) {
					new EditAD().run(null);
				}
			}
		});

	}

	private void updateConnections(EvaluableNode node) {
		removeConnections(node);
		createConnections(node);
		if( node instanceof EvaluationContext ) {
			refresh((Node) node);
		}
	}

	private void refresh(Node node) {
		assert node == null || node.getOwnerDocument() instanceof Doc;

		if (node == null || !(node instanceof EvaluableNode && ((EvaluableNode) node).isEvaluable())) {
			EvaluableNode parent = null;
			if (node != null) {
				parent = XPathContentProvider.getParent(node);
			}
			if (node == null || parent == null) {
				final List<Template> templates = XPathContentProvider.getTemplates(xsltDoc);
				if (templates.size() > 0) {
					for (Template template : templates) {
						evaluateAndRefresh(template);
					}
				} else {
					clearAll();
					return;
				}
				return;
			} else {
				evaluateAndRefresh(parent);
				return;
			}
		}

		evaluateAndRefresh((EvaluableNode) node);
	}

	private void evaluateAndRefresh(final EvaluableNode parent) {
		parent.evaluate();
		refreshConnections(parent);
	}

	private void refreshConnections( EvaluableNode parent ) {
		List<EvaluableNode> children = XPathContentProvider.getChildren((Node) parent);
		List<EvaluableNode> newChildren = new ArrayList<>(children);
		List<EvaluableNode> oldChildren = evalTree.get( parent );
		if( oldChildren != null ) {
			removeAllSubConnections( oldChildren );
		}
		for (EvaluableNode eval : newChildren) {
			createConnections( eval );
		}
		evalTree.put( parent, children );
		for (EvaluableNode eval : children) {
			if( XPathContentProvider.hasChildren( eval ) ) {
				refreshConnections( eval );
			}
		}
	}

	private void removeAllSubConnections( List<EvaluableNode> oldChildren ) {
		for (EvaluableNode eval : oldChildren) {
			List<EvaluableNode> children = evalTree.get( eval );
			if(children != null ) {
				removeAllSubConnections( children );
			}
			removeConnections( eval );
			evalTree.remove( eval );
		}

	}

	private void createConnections( EvaluableNode target ) {
		for (Node source : target.getCurrentNodeList()) {
			if(source instanceof Document){
				return;
			}
			Connection c = new Connection( source, (Node) target, (Boolean) target.getPredicateList().get( target.getCurrentNodeList().indexOf( source ) ) );
			if( connectionMap.containsKey( c.target ) ) {
				connectionMap.get( c.target ).add( c );
			} else {
				ArrayList<Connection> connections = new ArrayList<Connection>();
				connections.add( c );
				connectionMap.put( c.target, connections );
			}
			addLine(c);
		}
	}

	private void removeConnections(EvaluableNode node) {
		if( connectionMap.containsKey( node ) ) {
			for (Connection c : connectionMap.get( node )) {
				removeExpandingLine( c );
			}
			connectionMap.remove( node );
		}
	}

	private void forceUpdate(Object node1, Object node2) {
		forceUpdate = true;
		sourceViewer.update( node1, null );
		targetViewer.update( node2 , null );
		forceUpdate = false;
	}

	public class Line extends Polyline {
		TreeItem sourceItem, targetItem;
		public boolean hasPredicate;
		public Color lineColor;

		private final int itemHeight = targetViewer.getTree().getItemHeight();

		Line( TreeItem sourceItem, TreeItem targetItem ) {
			this.sourceItem = sourceItem;
			this.targetItem = targetItem;
			setForegroundColor(Colors.SELECT_COLOR);

			addMouseListener( new MouseListener() {
				@Override
				public void mouseReleased(MouseEvent event) {
				}
				@Override
				public void mousePressed(MouseEvent e) {
					Line line = (Line) e.getSource();
					List<Connection> list = lineMap.get(line);
					setSelectedConnection(list.get(0));
				}
				@Override
				public void mouseDoubleClicked(MouseEvent event) {
				}
			});
		}

		@Override
		public void paint(Graphics graphics) {
			int[] pattern = new int[] { 6, 2 };

			if (hasPredicate) {
				graphics.setLineDash( pattern );
			} else {
				graphics.setLineDash(new int[] {Integer.MAX_VALUE});
			}

			setForegroundColor(lineColor);

			super.paint(graphics);
		}

		@Override
		public boolean equals( Object obj ) {
			if( !(obj instanceof Line) ) return false;
			Line l =  (Line) obj;
			if( this.sourceItem.equals( l.sourceItem ) && this.targetItem.equals( l.targetItem )) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return this.sourceItem.hashCode() ^ this.targetItem.hashCode();
		}

		void update() {
				if (sourceItem != null && targetItem != null && !targetItem.isDisposed()) {
					setStart(new org.eclipse.draw2d.geometry.Point(0, sourceItem.getBounds().y + itemHeight/2));

					setEnd(new org.eclipse.draw2d.geometry.Point(figure.getBounds().width,
							targetItem.getBounds().y + itemHeight/2));
				}
		}

		public void update(int sourceOffset, int targetOffset) {
			if( sourceItem == null || targetItem == null ) return;
			if( getPoints().size() > 0 ) {
				if(sourceOffset != 0) {
					org.eclipse.draw2d.geometry.Point start = getStart();
					start.y += sourceOffset;
					setStart( start );
				}
				if(targetOffset != 0) {
					org.eclipse.draw2d.geometry.Point end = getEnd();
					end.y += targetOffset;
					setEnd( end );
				}
			}
		}
	}

	public class Connection {
		Line line;
		public final Node source, target;
		private final boolean hasPredicate;
		final Color lineColor ;

		Connection(Node source, Node target, boolean hasPredicate) {
			this.source = source;
			this.target = target;
			this.hasPredicate = hasPredicate;
			lineColor = assignColor( target );
			findLine();
		}

		private Color assignColor( Node element ) {
			if( element instanceof ValueOf || element instanceof CopyOf ) {
				return Colors.SELECT_COLOR;
			} else if ( element instanceof ForEach ) {
				return Colors.MATCH_COLOR;
			} else if ( element instanceof If || element instanceof When ) {
				return Colors.TEST_COLOR;
			} else if( element instanceof Attribute ) {
				return Colors.ATTRIBUTE_COLOR;
			}
			return Colors.SELECT_COLOR;
		}

		public void findLine() {
            final TreeItem sourceItem = findItem( source, sourceViewer );
            final TreeItem targetItem = findItem( target, targetViewer );
            final Line searchLine  = new Line( sourceItem , targetItem );

            if( this.equals( selectedCon ) ) {
            	line.setLineWidth( 1 );
            }

            if( lines.contains( searchLine ) ) {
            	line = searchLine;
            	line.hasPredicate = false;

            	if (lineMap.get( line ).size() > 1) {
            		line.lineColor = Colors.ALIAS_COLOR;
            	} else {
            		line.lineColor = lineColor;
            	}
			} else {
				line = searchLine;
				line.hasPredicate = hasPredicate;
				line.lineColor = lineColor;
			}

  			if( this.equals( selectedCon ) ) {
				line.setLineWidth( 3 );
			}
		}

		private TreeItem findItem(Node data, SearchableTreeViewer viewer) {
			Node copy = data;
			while (copy != null) {
				TreeItem item = viewer.find(copy);
				if (item != null) {
					return findCollapsedAncestor(item);
				} else {
					copy = copy.getParent();
				}
			}
			return null;
		}

		private TreeItem findCollapsedAncestor( TreeItem s ) {
			TreeItem copy = s;
			TreeItem colapsedItem = copy;
			while( copy != null ) {
				if( copy.getExpanded() == false ) {
					colapsedItem = copy;
				}
				copy = copy.getParentItem();
			}
			return colapsedItem;
		}
    }

	private void addPaintListeners() {
		final Tree sourceTree = sourceViewer.getTree();
		final Tree targetTree = targetViewer.getTree();

		sourceTree.addListener(SWT.PaintItem, new SourcePaintListener(this, sourceTree));
		targetTree.addListener(SWT.PaintItem, new TargetPaintListener(this));

		sourceTree.addPaintListener(new PaintListener() {
			TreeItem oldTopItem = sourceTree.getTopItem();
			int oldTopY = 0;
			@Override
			public void paintControl(PaintEvent e) {
				TreeItem topItem = sourceTree.getTopItem();
				if (topItem != oldTopItem && topItem != null) {
					oldTopItem = topItem;

					try {
						int topY = sourceTree.getItem(0).getBounds().y;
						update(topY - oldTopY, 0);
						oldTopY = topY;
					} catch (IllegalArgumentException ex) {
						// nothing to update
					}
				}
			}
		});

		targetTree.addPaintListener(new PaintListener() {
			TreeItem oldTopItem = targetTree.getTopItem();
			int oldTopY = 0;
			@Override
			public void paintControl(PaintEvent e) {
				TreeItem topItem = targetTree.getTopItem();
				if (topItem != oldTopItem && topItem != null) {
					oldTopItem = topItem;

					try {
						int topY = targetTree.getItem(0).getBounds().y;
						update(0, topY - oldTopY);
						oldTopY = topY;
					} catch (IllegalArgumentException ex) {
						// nothing to update
					}
				}
			}
		});
	}

	private void selectNewConnection( Connection c ) {
		selectedCon = c;
		Display.getDefault().asyncExec( new Runnable() {
	        @Override
	        public void run() {
		        if( selectedCon != null ) {
					selectedCon.line.setLineWidth(3);
					sourceViewer.update(selectedCon.line.sourceItem.getData(), null);
					targetViewer.update(selectedCon.line.targetItem.getData(), null);
				}
	        }
		});
	}

	private void deselectConnection() {
		if(selectedCon != null) {
			Line oldLine = selectedCon.line;
			oldLine.setLineWidth(1);
			selectedCon = null;

			// notify tree items of any line status changes
			// this is required for correct decoration of tree items
			if (!oldLine.sourceItem.isDisposed() && oldLine.sourceItem.getData() != null) {
				sourceViewer.update(oldLine.sourceItem.getData(), null);
			}
			if (!oldLine.targetItem.isDisposed() && oldLine.targetItem.getData() != null) {
				targetViewer.update(oldLine.targetItem.getData(), null);
			}
		}
	}

    void repaintMiddle() {
		isReapaintPending= false;
		if( isDirty ) {
			scheduleRepaint();
		} else if (!sourceViewer.getTree().isDisposed() &&
					!targetViewer.getTree().isDisposed()) {
			updateAllLines();
		}
		figure.setVisible( true );
	}

	private void updateAllLines() {
		for (Line line : lines) {
			line.update();
		}
	}

	void update(int sourceOffset, int targetOffset) {
		for( Line line : lines) {
			line.update( sourceOffset, targetOffset );
		}
	}

	private void setDecorators(final SearchableTreeViewer sourceViewer, final SearchableTreeViewer targetViewer) {

		final SourceTreeLabelProvider sourceLabelProvider = (SourceTreeLabelProvider) sourceViewer.getLabelProvider();

		sourceLabelProvider.setDecorator(new LinePropertiesDecorator() {
			@Override
			public String linePropertiesPostfix(Node node) {

				StringBuilder sb = new StringBuilder();

				List<Line> sourceLines = sourceMap.get(sourceViewer.find(node));
				if(forceUpdate) {
					sb.append("\u0000");
					sb.append('f');
					return sb.toString();
				}
				if (sourceLines != null) {
					sb.append("\u0000");

					if(selectedCon != null && sourceLines.contains(selectedCon.line)) {
						sb.append('s');
					}
					if(shouldPaint(node, sourceViewer)) {
						sb.append('d');
					}
				}
				return sb.toString();
			}
		});

		final XSLTLabelProvider targetLabelProvider = (XSLTLabelProvider) targetViewer.getLabelProvider();

		targetLabelProvider.setDecorator(new LinePropertiesDecorator() {
			@Override
			public String linePropertiesPostfix(Node node) {

				StringBuilder sb = new StringBuilder();

				List<Line> targetLines = targetMap.get(targetViewer.find(node));
				if(forceUpdate) {
					sb.append('\u0000');
					sb.append('f');
					return sb.toString();
				}
				if (targetLines != null) {
					sb.append('\u0000');

					if(selectedCon != null && targetLines.contains(selectedCon.line)) {
						sb.append('\u0000');
					}
					if(shouldPaint(node, targetViewer)) {
					sb.append('d');
					}
				}
				return sb.toString();
			}
		});
	}

	boolean shouldPaint( Node node, SearchableTreeViewer viewer ) {
		TreeItem ti = viewer.find(node);
		if(ti != null && sourceMap.containsKey(ti)) {
			List<Line> l = sourceMap.get(ti);
			for (Line line : l) {
				if(line.hasPredicate) {
					return false;
					}
				}
		}
		return true;
	}


	private void updateMarkers( IResource resource, EvaluableNode node ) {
		updateErrorMarkers( resource, node );
		updateWarningMarkers( resource, node );
		for (EvaluableNode element : XPathContentProvider.getChildren( (Node) node )) {
			updateErrorMarkers( resource, element );
			updateWarningMarkers( resource, element );
		}
	}

	private void updateErrorMarkers( IResource resource, EvaluableNode node ) {
		if( node.getErrorMessage() != null ) {
			XPathMarker.create( resource, ViewAs.absoluteXPath( (Node) node ), node.getErrorMessage(), IMarker.SEVERITY_ERROR );
		} else {
			XPathMarker.delete( resource, ViewAs.absoluteXPath( (Node) node ), IMarker.SEVERITY_ERROR );
		}
	}

	private void updateWarningMarkers( IResource resource, EvaluableNode node ) {
		if( node.getWarningMessage() != null ) {
			XPathMarker.create( resource, ViewAs.absoluteXPath( (Node) node ), node.getWarningMessage(), IMarker.SEVERITY_WARNING );
		} else {
			XPathMarker.delete( resource, ViewAs.absoluteXPath( (Node) node ), IMarker.SEVERITY_WARNING );
		}
	}

	private void evaluateStylesheet() {

		Document source = (Document) sourceViewer.getInput();

		List<Template> teplates = XPathContentProvider.getTemplates( xsltDoc );
		for (Template template : teplates) {
			template.setCurrentNode(null);
		}

		if (xsltDoc!=null && xsltDoc.getRootTemplate() != null) {
			xsltDoc.getRootTemplate().setCurrentNode( source.getRootElement() );
		}

	}

	private void expandSourceViewer() {

		sourceViewer.expandAll();
		TreeItem[] items = sourceViewer.getTree().getItems();
		if(items.length > 0) {

			List<Line> l = sourceMap.getOrDefault( items[0], Collections.emptyList() );
			List<Connection> connectionsToUpdate = new  ArrayList<>();

			for (Line line : l) {
				 connectionsToUpdate.addAll( lineMap.get(line) );
			}

			setRedraw( false ); // start redraw optimization
			for (Connection c : connectionsToUpdate) {
				removeExpandingLine( c );
				c.findLine();
				addLine( c );
			}
			setRedraw( true );
			scheduleRepaint();
		}
	}

	private IOException setSchema(Document document, String locator) {
		if (locator!=null) {
			try {
				document.setSchemaLocator(locator, true);
				return null;
			} catch (IOException ex) {
				try {
					document.setSchemaLocator(null, false);
					return ex;
				} catch (IOException ex2) {
					return null;
				}
			}
		}
		return null;
	}
}
