package de.lanritro.designer.esb.xsl.ui.dialog;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.XSLTEditor;
import de.lanritro.designer.esb.xsl.XSLTEditorMultiPage;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Comment;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xml.ProcessingInstruction;
import de.lanritro.designer.esb.xsl.model.xml.Text;
import de.lanritro.designer.esb.xsl.model.xslt.Doc;
import de.lanritro.designer.esb.xsl.ui.Colors;
import de.lanritro.designer.esb.xsl.ui.lineviewer.LineViewer;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;
import de.lanritro.designer.esb.xsl.ui.lineviewer.XSLTContentProvider;
import de.lanritro.x4frontend.ui.Icons;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Diese Klasse repräsentiert den Find dialog
 * @see Dialog
 *
 */
public class FindDialog extends SelectionDialog {
	
	/**
	 * icon des dialogs
	 */
	private Image fImage;
	
	/**
	 * Liste für die Items, welche im Combobox angezeigt werden
	 */
	private static List<String> comboItems = new ArrayList<String>();
	
	/**
	 * Combobox für Eingabe des Suchetextes
	 */
	private Combo combo;
	
	/**
	 * Liste für die gefundenen Nodes
	 */
	private static List<Node> resultNodes;
	
	/**
	 * der zu suchende String 
	 */
	private static String matchValue;	
	
	/**
	 * Label für Find..
	 */
	private Label findLbl;
	
	/**
	 * Button Forward 
	 */
	private Button forwardButton;

	/**
	 * Button Backward 
	 */
	private Button backwardButton;
	
	/**
	 * Button All Scope
	 */
	Button allScopeButton;
	
	/**
	 * Button Selected Scope
	 */
	Button selectedScopeButton;
	
	/**
	 * Button Scope - Source schema
	 */
	private Button sourceScopeButton;

	/**
	 * Button Scope - Target schema
	 */
	Button targetScopeButton;
	
	/**
	 * Button Case sensitiv 
	 */
	private Button caseSensButton;
	
	/**
	 * Button Regular expression 
	 */
	private Button regularExpButton;
	
	/**
	 * Button Select all found
	 */
	private Button selectAllButton;
	
	/**
	 * Button search in visible nodes
	 */
	Button searchInVisible;
	
	/**
	 * Markierte Knoten im Target schema
	 */
	private List<Node> coloredItemsTarget;

	/**
	 * Markierte Knoten im Source schema
	 */
	private List<Node> coloredItemsSource;
	
	/**
	 * find dialog instanz 
	 */
	private static FindDialog findDialog;
	
	/**
	 * Die Suchrichtung
	 */
	private boolean forward;
	
	/**
	 * Soll im gesamten Baum oder nur in bestimmten Knoten gesucht werden
	 */
	boolean scopeAll;
	
	/**
	 * caseSensitive Suche
	 */
	private boolean caseSensitive;
	
	/**
	 * Nur in den sichtbaren Elementen suchen oder alle durchsuchen 
	 */
	private boolean searchInVisibleNodes;
	
	/**
	 * Sollen alle gefundene Elemente angezeigt oder soll immer nur das nächste Element gehightet werden
	 */
	private boolean selectAllFinded;
	
	/**
	 * Reguläre Ausdrücke verwenden
	 */
	private boolean regularExpr;
	
	/**
	 * Im Tagerschema oder im Sourceschema suchen
	 */
	boolean searchInTarget;
	
	private Label messageLabel;
	
	/**
	 * Einen FindDialog mit einem Parent-Shell erzeugen
	 * 
	 * @param parent
	 *            das übergeordnet shell
	 */
	private FindDialog(Shell parent) {
		super(parent);
		this.setHelpAvailable(false);
		// Modeless so the editor stays usable while the dialog is open.
		setShellStyle(SWT.CLOSE | SWT.MODELESS | SWT.BORDER | SWT.TITLE);
		setImage(Icons.XSLT.getImage());
		setTitle(CommonMessages.Find_dialog_title);
	}
	
	/**
	 * set default image
	 * 
	 * @param image
	 */
	private void setImage(Image image) {
		// Kept until the shell exists; configureShell applies it.
		fImage = image;
	}

	/**
	 * bestimme die instanz des FindDialogs
	 * 
	 * @return dialog instanz
	 */
	public static FindDialog getInstance(){
		// One shared instance, parented to the shell active at the first call; later calls return
		// it unchanged. Display.getCurrent() is only set on the UI thread.
		if(findDialog == null){
			findDialog = new FindDialog(Display.getCurrent().getActiveShell());
		}
		return findDialog;
	}
	
	/**
	 * gibt den ersten gefundene Knoten zurück
	 * 
	 * @return erste gefundene Knoten
	 */
	public Object getFirstResult() {
		Object[] result = getResult();
		if (result == null || result.length == 0)
			return null;
		return result[0];
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (fImage != null)
			shell.setImage(fImage);
	}

	/**
	 * Startet die Suche
	 */
	protected void okPressed() {
		computeResult();
	}

	protected void cancelPressed() {
		// Removes the marks before the dialog closes.
		setDefaultColorItem();
		super.cancelPressed();
	}

	/**
	 * Erzeuge Buttonbar
	 * 
	 * @param parent
	 * 	Das parent Composite
	 */
	protected Control createButtonBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		// Spacing and margins are zero except at the bottom, and the composite is aligned to the
		// right.
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginBottom = 5;
		
		composite.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
		composite.setLayoutData(data);
		createButtonsForButtonBar(composite);
		return composite;
	}

	/**
	 * Erzeugen buttons
	 * 
	 * @param parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, CommonMessages.Find_dialog_Find_Button, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#getShellStyle()
	 */
	@Override
	protected int getShellStyle() {
		// Adds resizing, minimize and maximize to the style set in the constructor.
		return super.getShellStyle() | SWT.RESIZE | SWT.MIN | SWT.MAX;
	}
	
	/**
	 * Fülle das Eingabefeld automatisch aus, wenn die vorhandene Eintrege
	 * mit den eingegebenen Inhalt anfangen
	 */
	void selectFromItem(){
		// Reversing puts the oldest entries first, so the last match in the loop is the newest
		// entry, which wins. The selection covers only the completed suffix so further typing
		// replaces it. Example: text "ab", item "abcd" gives the range 2..4, selecting "cd".
		String text = combo.getText();
		List<String> items = Arrays.asList(combo.getItems());
		// Reihenfolge umkehren
		Collections.reverse(items);
		for (String item : items) {
			if(item.startsWith(text)){
				if(!text.equals(item)){
					combo.setText(item);
				} 
				combo.setSelection(new Point(text.length(), item.length()));
			}
		}
	}
	
	/**
	 * Ist das ein gültiger Buchstabe
	 * 
	 * @param e
	 * @return <code>true</code>, wenn ein gültiger Buchstabe gedrückt wurde
	 */
	boolean isCharacter(KeyEvent e){
		// Only the key codes listed here trigger autocompletion; any other key just updates the
		// Find button.
		if((e.keyCode >= 97 && e.keyCode <=122) || e.keyCode ==  32 || e.keyCode == 39 || e.keyCode == 96 ||
				(e.keyCode >= 44 && e.keyCode <=69) || e.keyCode >= 91 && e.keyCode <= 93 ||
				e.keyCode >= 16777258 && e.keyCode <= 16777273){
			return true;
		}
		return false;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		
		parent.setLayout(new GridLayout(1, false));
		parent.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL));
		Composite superComposite = (Composite) super.createDialogArea(parent);
		superComposite.setLayout(new GridLayout());
		Composite compositeFind = new Composite(superComposite, SWT.NONE);
		Composite compositeDirScope = new Composite(superComposite, SWT.NONE);
		Composite compositeOptions = new Composite(superComposite, SWT.NONE);
		
		GridData gridData = new GridData(SWT.FILL, SWT.FILL , true , false);
		
		compositeFind.setLayout(new GridLayout(2, false));
		compositeFind.setLayoutData(new GridData(SWT.FILL, SWT.FILL , true , false));
		compositeDirScope.setLayout(new GridLayout(3, false));
		compositeDirScope.setLayoutData(gridData);
		compositeOptions.setLayout(new GridLayout());
		compositeOptions.setLayoutData(gridData);
		
		findLbl = new Label(compositeFind, SWT.NONE);
		findLbl.setText(CommonMessages.Find_dialog_Label_Find);
		
		GridData textData = new GridData(GridData.FILL_HORIZONTAL);
		textData.widthHint = convertHorizontalDLUsToPixels(200);
		
		combo = new Combo(compositeFind, SWT.DROP_DOWN | SWT.BORDER | SWT.V_SCROLL);
		combo.setLayoutData(textData);
		combo.setVisibleItemCount(6);
		combo.setSize(textData.widthHint, textData.heightHint);
		combo.setItems(comboItems.toArray(new String[comboItems.size()]));
		
		combo.addKeyListener(new KeyListener() {
			
			public void keyReleased(KeyEvent e) {
				if(isCharacter(e)){
					selectFromItem();
				}
				updateOkButton();
			}
			
			public void keyPressed(KeyEvent e) {
				
			}
		});
		
		combo.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				updateOkButton();
			}
		});
		
		Group groupDirection = new Group(compositeDirScope, SWT.SHADOW_IN);
		groupDirection.setText(CommonMessages.Find_dialog_Label_Direction);
		groupDirection.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		groupDirection.setLayout(new GridLayout());
		forwardButton = new Button(groupDirection, SWT.RADIO);
		forwardButton.setText(CommonMessages.Find_dialog_Label_Forward);
		forwardButton.setSelection(true);
		backwardButton = new Button(groupDirection, SWT.RADIO);
		backwardButton.setText(CommonMessages.Find_dialog_Label_Backward);
		
		Group groupScope  = new Group(compositeDirScope, SWT.NONE);
		groupScope.setText(CommonMessages.Find_dialog_Label_Scope);
		groupScope.setLayout(new GridLayout());
		groupScope.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		allScopeButton = new Button(groupScope, SWT.RADIO); 
		allScopeButton.setText(CommonMessages.Find_dialog_Label_All);
		allScopeButton.setSelection(true);
		selectedScopeButton = new Button(groupScope, SWT.RADIO);
		selectedScopeButton.setText(CommonMessages.Find_dialog_Label_Select_Lines);
		selectedScopeButton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				// Reads the option states first, because scopeAll decides whether to mark the
				// selection or remove the marks.
				setFindOptions();
				if(!scopeAll){
					setColorForSelected();
					searchInVisible.setEnabled(false);
				} else {
					setDefaultColorItem();
					searchInVisible.setEnabled(true);
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		Group searchInScope  = new Group(compositeDirScope, SWT.NONE);
		searchInScope.setText(CommonMessages.Find_Dialog_Search_in);
		searchInScope.setLayout(new GridLayout());
		searchInScope.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		targetScopeButton = new Button(searchInScope, SWT.RADIO);
		targetScopeButton.setText(CommonMessages.Find_Dialog_Target_Schema);
		targetScopeButton.setSelection(true);
		targetScopeButton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				if(targetScopeButton.getSelection() == searchInTarget ){
					return;
				}
				setCurrentSelection();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		sourceScopeButton = new Button(searchInScope, SWT.RADIO);
		sourceScopeButton.setText(CommonMessages.Find_Dialog_Source_Schema);
		
		Group groupOptions = new Group(compositeOptions, SWT.NONE);
		groupOptions.setText(CommonMessages.Find_dialog_Label_Options);
		groupOptions.setLayout(new GridLayout(2, false));
		groupOptions.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		
		caseSensButton = new Button(groupOptions, SWT.CHECK);
		caseSensButton.setText(CommonMessages.Find_dialog_Label_Case_sens);
		
		searchInVisible = new Button(groupOptions, SWT.CHECK);
		searchInVisible.setText(CommonMessages.Find_dialog_Label_Visible_Nodes);
		
		selectAllButton = new Button(groupOptions, SWT.CHECK);
		selectAllButton.setText(CommonMessages.Find_dialog_Label_Select_Found);
		selectAllButton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				selectAllFound();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		regularExpButton = new Button(groupOptions, SWT.CHECK);
		regularExpButton.setText(CommonMessages.Find_dialog_Label_Regular_Expr);
		
		messageLabel = new Label(superComposite,SWT.NONE);
		messageLabel.setText(CommonMessages.Find_dialog_item_not_found);
		messageLabel.setVisible(false);
		
		applyDialogFont(superComposite);
		initData();
		
		superComposite.getShell().setMinimumSize(new Point(300, 275));
		superComposite.getShell().addShellListener(new ShellListener() {
			
			public void shellIconified(ShellEvent e) {
				
			}
			
			public void shellDeiconified(ShellEvent e) {
				
			}
			
			public void shellDeactivated(ShellEvent e) {
				// Every time focus leaves the dialog, the scope drops back to All and the marks
				// are cleared. The marked lists stay stored.
				setDefaultColorItem();
				allScopeButton.setSelection(true);
				selectedScopeButton.setSelection(false);
				searchInVisible.setEnabled(true);
			}
			
			public void shellClosed(ShellEvent e) {
				setDefaultColorItem();
			}
			
			public void shellActivated(ShellEvent e) {
				
			}
		});
		return superComposite;
	}
	
	/**
	 * Fokus auf den gewählten Baum setzen und die Suchoptionen übernehmen
	 */
	void setCurrentSelection(){
		if(targetScopeButton.getSelection()){
			getLineViewer().targetViewer.getControl().setFocus();
		} else {
			getLineViewer().sourceViewer.getControl().setFocus();
		}
		setFindOptions();
		if(!scopeAll){
			setColorForSelected();
		}
	}
	
	/**
	 * Setze OK Button aktiv oder inaktiv,
	 * abhängig von der Anwesenheit des Suchetextes
	 */
	void updateOkButton(){
		Button findButton = getOkButton();
		// The OK button does not exist before the button bar is created.
		if(findButton == null || findButton.isDisposed()){
			return;
		}
		String text = combo.getText();
		// A text with only whitespace disables Find, matching the check in computeResult.
		if(text == null || text.trim().isEmpty()){
			findButton.setEnabled(false);
		} else {
			findButton.setEnabled(true);
		}
	}
	
	/**
	 * Wenn alle gefundene Elemente markiert werdum sollen, deaktiviere ForwardButton und BacwardButton.
	 * Wenn nicht aktiviere diese Buttons wieder
	 */	
	void selectAllFound(){
		if (selectAllButton.getSelection()) {
			forwardButton.setEnabled(false);
			backwardButton.setEnabled(false);
		} else {
			forwardButton.setEnabled(true);
			backwardButton.setEnabled(true);
		}
	}
	
	/**
	 * Initialisiere das Suchefeld mit dem vorigen abgeschickten Suchestring
	 */
	private void initData(){
		// Prefills the field with the last searched text, empty on the first use.
		combo.setFocus();
		combo.setText(matchValue == null ? "" : matchValue);
	}
	
	/**
	 * Setze die Hintergrundfarbe der markierten Elemente auf StandardColor zurück
	 */
	void setDefaultColorItem(){
		if (coloredItemsTarget != null) {
			for (Node node : coloredItemsTarget) {
				TreeItem item = getLineViewer().targetViewer.find(node);
				if (item != null && !item.isDisposed()) {
					item.setBackground(Colors.DEFAULT);
				}
			}
		}
		if (coloredItemsSource != null) {
			for (Node node : coloredItemsSource) {
				TreeItem item = getLineViewer().sourceViewer.find(node);
				if (item != null && !item.isDisposed()) {
					item.setBackground(Colors.DEFAULT);
				}
			}
		}
	}
	
	/**
	 * Sucht mit dem eingegebenen Text und selektiert das Ergebnis
	 */
	private void computeResult() {
		// Beim leeren Suchefeld nicht suchen
    	if(combo.getText().trim().isEmpty()){
    		return;
    	}
		setFindOptions();
		matchValue = combo.getText();
		addToComboList();
		
		SearchableTreeViewer viewer = getViewer();
		// Captured before the search, because the current selection is the starting point for the
		// next forward or backward step.
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		if (scopeAll) {
			// Only the top-level items are passed; search descends into the children itself.
			resultNodes = search(createNodeList(viewer.getTree().getItems()));
		} else {
			List<Node> scopeList = searchInTarget ? coloredItemsTarget : coloredItemsSource;
			if (scopeList != null) {
				resultNodes = search(scopeList);
			}  else {
				resultNodes = search(createNodeList(viewer.getTree().getItems()));
			}
		}
		
		// No hit shows the message and beeps; the selection is still updated below.
		if(resultNodes.isEmpty()){
			messageLabel.setVisible(true);
			Toolkit.getDefaultToolkit().beep();					
		} else {
			messageLabel.setVisible(false);
		}

		if(selectAllFinded){  
			viewer.setSelection(new StructuredSelection(resultNodes));
			// Searching hidden nodes can find collapsed ones, so their paths are expanded to show
			// the selection.
			if(!searchInVisibleNodes){
				expandNodes(resultNodes);
			}
		} else {
			Node resultNode = selectResult(selection);
			viewer.setSelection(resultNode == null ? null : new StructuredSelection(resultNode));
		} 
			
		// Restores the search text and focus after the item list was replaced and the selection
		// moved to the tree.
		combo.setText(matchValue);
		combo.setFocus();
	}

	/**
	 * Expandiert den Pfad zu den übergebenen Knoten
	 * 
	 * @param nodes
	 */
	private void expandNodes(Collection<Node> nodes) {
		SearchableTreeViewer viewer = getViewer();
		for (Node node : nodes) {
			/**
			 * Wenn searcInVisible nodes nicht gesetzt ist und die Option "Markiere alle gefundene Elemente" 
			 * gesetzt ist, soll der Pfad zum gefundene Element expandiert werden 
			 */
			Node parent = node.getParent();
			// Expands every ancestor one level, stopping below the Doc root.
			while(parent != null && !(parent instanceof Doc)){
				viewer.expandToLevel(parent, 1);
				parent = parent.getParent();
			}
		}
	}
	
	/**
	 * Die Einstellungsoption festlegen
	 */
	void setFindOptions(){
		forward = forwardButton.getSelection();
		scopeAll = allScopeButton.getSelection();
		caseSensitive = caseSensButton.getSelection();
		searchInVisibleNodes = searchInVisible.getSelection();
		selectAllFinded = selectAllButton.getSelection();
		regularExpr = regularExpButton.getSelection();	
		searchInTarget = targetScopeButton.getSelection();
	}
	
	/**
	 * @return der Baum, in dem gesucht wird, oder <code>null</code>
	 */
	private SearchableTreeViewer getViewer() {
		LineViewer lineViewer = getLineViewer();
		// Returns null when no XSLT editor is active.
		return lineViewer != null ? searchInTarget ? lineViewer.targetViewer :  
			lineViewer.sourceViewer : null;
	}
	
	private static LineViewer getLineViewer() {
		IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if(activeEditor instanceof XSLTEditor){
			LineViewer lineViewer = ((XSLTEditor)activeEditor).getLineViewer();
			return lineViewer != null ? lineViewer : null; 
		} else if(activeEditor instanceof XSLTEditorMultiPage){
			LineViewer lineViewer = ((XSLTEditor)((XSLTEditorMultiPage)activeEditor).getInternalEditor(0)).getLineViewer();
			return lineViewer != null ? lineViewer : null; 
		}
		return null;
	}

	/**
	 * Bestimme den nächsten Knoten
	 * 
	 * @param selection
	 * @return found Node 
	 */
	private Node selectResult(IStructuredSelection selection) {
		Node firstElement;
		Node resultNode;
		if (forward) {
			firstElement = (Node) selection.getFirstElement();
			resultNode = getForwardResult(firstElement);
		} else {
			firstElement = (Node) selection.getFirstElement();
			resultNode = getBackwardResult(firstElement);
		}
		return resultNode;
	}

	/**
	 * Bestimme den nächsten Knoten, wenn die Suche vorwärts stattfindet ist
	 * 
	 * @param node
	 * @return found Node
	 */
	private Node getForwardResult(Node node) {
		// Walks resultNodes in tree pre-order as built by search. From a hit it steps to the next
		// hit and stays on the last one with a beep. From a non-hit it walks visible nodes forward
		// to the next hit. With no selection, or no hit further down, it wraps to the first
		// result.
		if (resultNodes.size() == 0) {
			return null;
		}
		if (resultNodes.contains(node)) {
			int index = resultNodes.indexOf(node);
			if(index == resultNodes.size()-1){
				Toolkit.getDefaultToolkit().beep();	
				messageLabel.setVisible(true);
				return node;
			}
			return resultNodes.get(index + 1);
		}
		while(node != null){
			node = getViewer().getNextVisible(node);
			if(resultNodes.contains(node)){
				return node;
			}
		}
		return resultNodes.get(0);
	}

	/**
	 * Bestimme den nächsten Knoten, wenn die Suche rückwärts stattfindet ist
	 * 
	 * @param node
	 * @return found Node
	 */
	private Node getBackwardResult(Node node) {
		// Mirror of getForwardResult: stays on the first hit with a beep, otherwise walks visible
		// nodes backwards and wraps to the last result.
		if (resultNodes.size() == 0) {
			return null;
		}
		
		if (resultNodes.contains(node)) {
			int index = resultNodes.indexOf(node);
			if(index == 0){
				Toolkit.getDefaultToolkit().beep();	
				messageLabel.setVisible(true);
				return node;
			}
			return resultNodes.get(index - 1);
		}
		while(node != null){
			node = getViewer().getPreviousVisible(node);
			if(resultNodes.contains(node)){
				return node;
			}
		}
		return resultNodes.get(resultNodes.size()-1);
	}
	
	/**
	 * Neue Items in andere Liste adden
	 */
	private void addToComboList() {
		// Reversed so the newest entry sits at the end while merging. Any earlier copy of
		// matchValue is removed and the new one appended, then the list is reversed back: newest
		// first, no duplicate of it. Example: [c, b, a] searching "b" gives [a, c, b], shown as
		// [b, c, a].
		Collections.reverse(comboItems);
		for (String item : combo.getItems()) {
			if(!comboItems.contains(item)){
				comboItems.add(item);
			}
		}
		int index = comboItems.indexOf(matchValue);
		if(index != -1){
			comboItems.remove(index);
		}
		comboItems.add(matchValue);
		Collections.reverse(comboItems);
		combo.setItems(comboItems.toArray(new String[comboItems.size()]));
	}
	
	/**
	 * bestimmte alle TreeItems vom TreeViewer und erzeuge eine Liste mit deren Nodes
	 * 
	 * @see Node
	 * @see TreeItem
	 * @return liste für Nodes
	 */
	private List<Node> createNodeList(TreeItem[] items) {
		List<Node> nodes = new ArrayList<Node>();
		for (TreeItem treeItem : items) {
			nodes.add((Node) treeItem.getData());
		}
		return nodes;
	}
	
	/**
	 * Findet alle Elemente anhand des matchValue Wertes (und anderen search conditions)
	 * 
	 * @param nodes
	 * @return found nodes
	 */
	private List<Node> search(Collection<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		return search(nodes, result);
	}
	
	private List<Node> search(Collection<Node> nodes, List<Node> resultList) {
		// A node is added only if it matches, is not yet in the list and lies in the marked scope.
		// Its children are searched in any case: through the content provider, not the tree items,
		// so collapsed children count too, unless only visible nodes are searched. In that case it
		// descends only below expanded nodes.
		for (Node node : nodes) {
			if(checkNode(node) && !resultList.contains(node) && isInSelectionForSelected(node)){
				resultList.add(node);
			} 
			Object[] elements = ((XSLTContentProvider) getViewer().getContentProvider()).getElements(node);
			Collection<Node> children = new ArrayList<Node>();
			for (Object element : elements) {
				children.add((Node) element);
			}
			if(elements.length != 0){
				if(searchInVisibleNodes){
					if(getViewer().find(node).getExpanded()){
						search(children, resultList);
					}
				} else {
					search(children, resultList);
				} 
			}
		}
		return resultList;
	}

	/**
	 * Suche nur innerhalb markierter Knoten
	 * 
	 * @param node
	 */
	private boolean isInSelectionForSelected(Node node) {
		if(scopeAll){
			return true;
		} 
		List<Node> nodes = searchInTarget ? coloredItemsTarget : coloredItemsSource;
		// In selection scope, nothing matches while no nodes of the searched tree are marked.
		return nodes == null ? false : nodes.contains(node);
	}

	/**
	 * Überprüfe Eigenschaften der Nodes
	 * 
	 * @see Node
	 * @see Element
	 * @see Attribute
	 * @see Comment
	 * @see Namespace
	 * @see ProcessingInstruction
	 * @see Text
	 * @param node
	 * @return
	 */
	private boolean checkNode(Node node) {
		// Node types not listed here never match.
		if (node instanceof Element && checkElement((Element) node) 
				|| node instanceof Attribute  && checktAttr((Attribute) node) 
				|| node instanceof Comment && checkComment((Comment) node)
				|| node instanceof Namespace && checktNs((Namespace) node) 
				|| node instanceof ProcessingInstruction && checktPI((ProcessingInstruction) node) 
				|| node instanceof Text && checktText((Text) node)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Vergeliche den matchValue Wert mit dem Wert des Text-Knotens
	 * 
	 * @param text
	 * @return match
	 */
	private boolean checktText(Text text) {
		String pattern = text.getText();
		return match(pattern);
	}
	
	/**
	 * Vergleiche den matchValue Wert mit dem Wert des Processing Instruction-Knotens
	 * 
	 * @param instruction
	 * @return match
	 */
	private boolean checktPI(ProcessingInstruction instruction) {
		String pattern = instruction.toString();
		return match(pattern);
	}
	
	/**
	 * Vergleiche den matchValue Wert mit dem Wert des Namespace Knotens
	 * 
	 * @param namespace
	 * @return match
	 */
	private boolean checktNs(Namespace namespace) {
		String pattern = namespace.toString();
		return match(pattern);
	}
	
	/**
	 * Vergleiche den matchValue Wert mit dem Wert des Knotens Kommentar
	 * 
	 * @param comment
	 * @return match
	 */
	private boolean checkComment(Comment comment) {
		String pattern = comment.getText();
		return match(pattern);
	}
	
	/**
	 * Vergleicht, ob der übergebene matchValue-Wert mit dem Wert des Attributs übereinstimmt
	 * 
	 * @param attr
	 * @see Attribute
	 */
	private boolean checktAttr(Attribute attr){
		String patthern = attr.getFullFace();
		return match(patthern);
    }
	
	/**
	 * Vergleicht, ob der übergebene matchValue-Wert mit den  Eigenschaften des Elements übereinstimmt
	 * 
	 * @param el
	 * @see Element
	 */
	private boolean checkElement(Element el) {
		String pattern = el.getFullFace();
		if(match(pattern)){
			return true;
        }
		return false;
	}
	
	private boolean match(String pattern){
		// Nodes without text never match.
		if(pattern == null || pattern.isEmpty()){
			return false;
		}
		if(regularExpr){
			// With regular expressions, the node text must match matchValue as a whole, not just
			// contain it, and caseSensitive has no effect here.
			try {
				return pattern.matches(matchValue);
			} catch (PatternSyntaxException e) {
				return false;
			}
		} else if(caseSensitive){
			// Plain substring test, so any node whose text contains matchValue is a hit.
			return pattern.contains(matchValue);
		} else{
			return pattern.toLowerCase().contains(matchValue.toLowerCase());
		}
	}
	
	/**
	 * Ausgewählte items marken
	 */
	void setColorForSelected(){
		SearchableTreeViewer viewer = getViewer();
		List<Node> selection = null;
		// An empty tree selection falls back to the nodes marked earlier in the same tree, so
		// toggling the scope keeps previous marks.
		selection = createNodeList(viewer.getTree().getSelection());
		if(selection != null && selection.isEmpty()){
			selection = searchInTarget ? coloredItemsTarget : coloredItemsSource; 
		} 
		if(selection != null){	
			for (Node node : selection) {
				TreeItem item = getViewer().find((Node)node);
				if(!item.isDisposed()){
					item.setBackground(Colors.SELECTION_COLOR);
				}
			}
		}
		if(searchInTarget){
			coloredItemsTarget = selection;
		} else {
			coloredItemsSource = selection;
		}
		// Clears the tree selection after marking, so the marked scope is shown by background
		// color only.
		viewer.setSelection(null);
	}
	
	/**
	 * setze das Flag searchInTarget
	 * 
	 * @see FindDialog#searchInTarget
	 * @param searchInTarget
	 */
	public void setSearchInTarget(boolean searchInTarget){
		// Does nothing before the dialog area is created or after it is disposed.
		if(targetScopeButton	== null || targetScopeButton.isDisposed() 
				|| sourceScopeButton == null || sourceScopeButton.isDisposed()){
			return;
		}
		// Setting a radio selection from code sends no selection event, so the options are read
		// here directly.
		if(searchInTarget){
			targetScopeButton.setSelection(true);
			sourceScopeButton.setSelection(false);
		}  else {
			sourceScopeButton.setSelection(true);
			targetScopeButton.setSelection(false);
		}
		setFindOptions();
	}
}
