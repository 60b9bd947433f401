/*
 * Opens BPM process files from the repository in a graphical process designer. setInput parses the
 * file into a BpmProcessModel and resizes its icons to 32. It also picks between the standard
 * palette and the free-flow palette. While the editor is open it listens to
 * ProjectRepository.INSTANCE. When the case-state file or the domain model file that the process
 * refers to changes, it reloads that data into the process. BPM-specific paste, pack, and drop
 * handling is plugged in through the base class's registration hooks.
 */
package de.lanritro.designer.bpm.bpm.editor;

import de.lanritro.designer.bpm.bpm.action.BpmPackAsNestedProcessAction;
import de.lanritro.designer.bpm.bpm.action.BpmPackAsPrivateProcessAction;
import de.lanritro.designer.bpm.bpm.action.BpmPasteComponentAction;
import de.lanritro.designer.bpm.bpm.dnd.BpmRepositoryTransferDropTargetListener;
import de.lanritro.designer.bpm.bpm.editor.palette.BpmPaletteFactory;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ProductVersion;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.command.SetIconSizeCommand;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.BpmParser;
import de.lanritro.x4frontend.model.Parser;
import de.lanritro.x4frontend.model.ParserException;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.CaseDomainModelListener;
import de.lanritro.x4frontend.server.service.project.CaseStatesListener;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Supplier;

import org.dom4j.DocumentException;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

public class BpmEditor extends ProcessDesignerEditor implements CaseStatesListener, CaseDomainModelListener {
	
	private static final Image BPM_TINY = Icons.SUBPROCESS_ICON_BPM_TINY.getImage();
	/**
	 * Despite its constant-style name, this is a per-editor field that getPaletteRoot fills on
	 * first use.
	 */
	private PaletteRoot BPM_PALETTE_MODEL;
	
	@SuppressWarnings("nls")
	public static final String
		ID = "de.lanritro.designer.editor.bpm",
		NAME = Messages.BpmEditor_name;
	
	/**
	 * Registers for repository change notifications as soon as the editor exists; dispose removes
	 * both listeners again.
	 */
	public BpmEditor() {
		paletteWidth = 200;
		ProjectRepository.INSTANCE.addCaseStatesListener(this);
		ProjectRepository.INSTANCE.addCaseDomainModelListener(this);
	}

	@Override public String getId() {
		return ID;
	}
	
	@Override
	public void caseStatesUpdated(RepositoryPath updatedFilePath) {
		// The type check keeps a process that is missing or of another kind from ever being cast.
		if(process instanceof BpmProcessModel){
			// The path is read through a supplier when the event arrives, so the reload happens
			// only if the changed file is the case-state file this process currently references.
			if(isUpdatedFile(updatedFilePath, () -> ((BpmProcessModel) process).getCaseStatePath())){
				((BpmProcessModel) process).loadCaseStates();		
			}
		}
	}

	@Override
	public void caseDomainModelUpdated(RepositoryPath updatedFilePath) {
		if(process instanceof BpmProcessModel){
			// Same check as caseStatesUpdated, but against the domain model path, which a domain
			// model drop can change while the editor is open.
			if(isUpdatedFile(updatedFilePath, () -> ((BpmProcessModel) process).getDomainModelPath())){
				((BpmProcessModel) process).loadCaseDomainModel();		
			}
		}
		
	}
	
	/**
	 * Each listener added in the constructor is removed here, so the shared
	 * ProjectRepository.INSTANCE does not keep notifying an editor that has been disposed.
	 */
	@Override public void dispose() {
		super.dispose();
		ProjectRepository.INSTANCE.removeCaseStatesListener(this);
		ProjectRepository.INSTANCE.removeCaseDomainModelListener(this);
	}
	
	/**
	 * Builds the standard BPM palette on the first call and returns that same instance afterwards,
	 * so that later changes, such as the free-flow refill in setInput, stick.
	 */
	protected PaletteRoot getPaletteRoot() {
		if(BPM_PALETTE_MODEL == null) BPM_PALETTE_MODEL = BpmPaletteFactory.INSTANCE.createPaletteForBpmEditor();
		return BPM_PALETTE_MODEL;
	}

	@Override protected void initializeGraphicalViewer() {
		super.initializeGraphicalViewer();
		FrontEnd.getDefault().getHelpSystem().setHelp(getGraphicalViewer().getControl(), "de.lanritro.x4frontend.help.designer.help_BpmEditor"); //$NON-NLS-1$
	}

	@Override protected void setInput(IEditorInput input) {
		
		// The input is overridden before any parsing, so the editor keeps it even when loading
		// fails and the editor is closed.
		overrideInput(input);
		
		try{
			
			if(input instanceof RepositoryStoreEditorInput){
				
				// An inaccessible file opens as an empty BpmProcessModel. The early return skips
				// icon resizing, the palette choice and debug listener setup.
				if(!isAccessible(input)){
					process = new BpmProcessModel();
					return;
				}
				
				IFileStore fileStore = ((RepositoryStoreEditorInput)input).getFileStore();
				RepositoryFile repositoryFile = ((RepositoryStoreEditorInput)input).getFileStore().getFile();
				
				// The stream is opened with no options and no progress monitor. try-with-resources
				// closes it even when parsing throws.
				try(InputStream is = fileStore.openInputStream(0, null)){
					setPartName(fileStore.getName());
					// Parsing needs the repository file as well as the XML, and checkReassignFlag
					// must run on this same parser instance after parse.
					Parser bpmParser = new BpmParser(false); 
					process = bpmParser.parse(Utils.readXML(is), repositoryFile);
					checkReassignFlag(bpmParser);
					process.setPropertyValue("process.document", fileStore.toURI().getSchemeSpecificPart()); //$NON-NLS-1$
				}
				
			}
			
			// Other input types skip parsing and resize the process that is already set. The icon
			// size in the file is kept in originalIconSize before anything changes it.
			originalIconSize = process.getIconSize();
			if(originalIconSize != 32){
				SetIconSizeCommand cmd = new SetIconSizeCommand(process, 32);
				cmd.execute();
				// The zoom makes up for the resize: if the command leaves the icon size at 32, a
				// stored size of 48 gives zoom 48/32 = 1.5, and 16 gives 0.5, so the diagram looks
				// as it did before. A stored 32 skips this step and keeps the existing zoom.
				process.setZoomLevel((double) originalIconSize / (double) process.getIconSize());
			}
			
			/*
			 * ggf. Palette mit anderen Elementen als im Standard füllen
			 */
			if(Utils.isUnexecutableBPM(process)){
				// The default palette is created first by getPaletteRoot and then emptied, so the
				// free-flow factory fills the same root the editor shows.
				getPaletteRoot().getChildren().clear();
				BpmPaletteFactory.INSTANCE.createPaletteForFreeFlowModeBpm(getPaletteRoot());
			}
			
			initializeDebugListener();
			
		}catch(ParserException ex){
			String versionInfo = "";
			// The extra note is added only when the process was saved by a newer designer version
			// than this one; an equal or older version gives the plain message.
			if(ProductVersion.getDesignerVersion().compareTo(ex.getVersion()) < 0){
				versionInfo = new StringBuilder()
						.append("\n\nThis process has been modified with a newer version of X4 Designer (")
						.append(ex.getVersion())
						.append(") and might be incompatible.").toString();
						
			}
			
			DialogFactory.openExtendedError(FrontEnd.getDefault().getActiveWorkbenchShell(), "Parser Error", "Could not open the editor.\nSee error log for details." + versionInfo); //$NON-NLS-1$ //$NON-NLS-2$
			FrontEnd.getDefault().logException(ex);
			// Both failure paths close the editor without saving, so a partly loaded process is
			// never left open.
			close(false);
		}catch(DocumentException | CoreException | IOException e){
			handleLoadingException(e);
			close(false);
		}
	}
	
	@Override protected boolean isDropAllowedInEditor(ProcessType[] processTypes) {
		// Allows a drop when any of the given process types is BPM; an empty array gives false.
		return Arrays.stream(processTypes).anyMatch(ProcessType.BPM::equals) ? true : false;
	}

	@Override protected Image getDefaultImage() {
		return BPM_TINY;
	}
	
	/**
	 * Returns false when the process has no such path set, so an empty Optional never matches an
	 * update.
	 */
	private boolean isUpdatedFile(RepositoryPath updatedFilePath, Supplier<Optional<RepositoryPath>> caseFileSupplier){
		Optional<RepositoryPath> file = caseFileSupplier.get(); 
		if(file.isPresent() && file.get().equals(updatedFilePath)){
			return true;
		}	
		return false;
	}

	/**
	 * All three actions are selection actions, so they are tied to this editor's selection.
	 */
	@Override protected void registerEditorSpecificActions() {
		registerSelectionAction(new BpmPasteComponentAction(this));
		registerSelectionAction(new BpmPackAsNestedProcessAction(this));
		registerSelectionAction(new BpmPackAsPrivateProcessAction(this));
	}
	
	/**
	 * Swaps in the BPM listener so domain model files can be dropped onto the graphical viewer.
	 */
	@Override protected void initializeRepositoryTransferDropTargetListener() {
		getGraphicalViewer().addDropTargetListener(new BpmRepositoryTransferDropTargetListener(getGraphicalViewer()));
	}

	@Override public boolean isWrfEditor() {
		return false;
	}

	@Override public boolean isBpmEditor() {
		return true;
	}

	@Override public boolean isPldEditor() {
		return false;
	}
}
