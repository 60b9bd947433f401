/*
 * Ties a BPM process to its case files: two named properties hold project-relative paths, resolved
 * against the project of the file given to setFile. The case states and domain categories are
 * unmarshalled on first use and cached in transient fields. The load methods reread them, and
 * setDomainModelPath drops the cached categories. Any missing path or failed read yields an empty
 * list, never null.
 */
package de.lanritro.x4frontend.model.process;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

import org.dom4j.Document;
import org.dom4j.DocumentException;

import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategories;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseStates;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.model.BpmParser;
import de.lanritro.x4frontend.model.ParserException;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.JaxbContexts;

/**
 * A BPM process (.bpm). Its named properties name the files of its case, as paths relative to its project: the
 * case states ({@link #PROP_CASE_STATES_PATH}) and the domain model ({@link #PROP_DOMAIN_MODEL_PATH}), which it
 * reads from the repository when they are first asked for and again when told to load them.
 */
public class BpmProcessModel extends WorkflowProcessModel {

	public static final String PROP_CASE_STATES_PATH = "caseStates.path"; //$NON-NLS-1$
	public static final String PROP_DOMAIN_MODEL_PATH = "domainModel.path"; //$NON-NLS-1$
	/**
	 * The named property that, set to "false", marks the process as not executable: a free-flow model that
	 * documents a process with the whole BPMN event set and is never run (see Utils.isUnexecutableBPM).
	 */
	public static final String PROP_EXECUTABLE = "process.executable"; //$NON-NLS-1$

	/**
	 * Until this is set, every case path resolves to empty; because it is transient, it is not
	 * kept when the model is serialized.
	 */
	private transient RepositoryFile file;
	/**
	 * null means not yet read; an empty list, even one from a failed read, stays cached until
	 * loadCaseStates runs again.
	 */
	private transient List<CaseState> caseStates;
	private transient List<CaseCategory> caseData;

	/**
	 * Reads a BPM process file, as another editor does that needs the process's case (ids are kept).
	 *
	 * @throws DocumentException when the document is no BPM process this designer can read
	 */
	public static BpmProcessModel parseProcess(Document document, RepositoryFile file) throws DocumentException {
		try {
			return (BpmProcessModel) new BpmParser(false).parse(document, file);
		} catch (ParserException e) {
			// The cause is kept and the message copied, so callers see only DocumentException for
			// parse errors.
			throw new DocumentException(e.getMessage(), e);
		}
	}

	/**
	 * @param file the process's file, whose project the paths of the case files are relative to
	 */
	public void setFile(RepositoryFile file) {
		// Cached lists are not cleared, so they keep reflecting the earlier file until reloaded.
		this.file = file;
	}

	/**
	 * @return the case states file, when the process names one and its own file is known
	 */
	public Optional<RepositoryPath> getCaseStatePath() {
		return getPath(PROP_CASE_STATES_PATH);
	}

	/**
	 * @return the domain model file, when the process names one and its own file is known
	 */
	public Optional<RepositoryPath> getDomainModelPath() {
		return getPath(PROP_DOMAIN_MODEL_PATH);
	}

	/**
	 * Names the domain model file (of the process's project); it is read when next asked for.
	 */
	public void setDomainModelPath(RepositoryPath path) {
		// Cleared first so that the next getCaseData reads the new file; cached case states are
		// kept.
		caseData = null;
		setPropertyValue(PROP_DOMAIN_MODEL_PATH, path.toProjectPathString());
	}

	/**
	 * @return the case states, empty when the process names no case states file or it can't be read
	 */
	public List<CaseState> getCaseStates() {
		if (caseStates == null) {
			loadCaseStates();
		}
		return caseStates;
	}

	/**
	 * @return the categories of the domain model, empty when the process names none or it can't be read
	 */
	public List<CaseCategory> getCaseData() {
		if (caseData == null) {
			loadCaseDomainModel();
		}
		return caseData;
	}

	/**
	 * Reads the case states file anew.
	 */
	public void loadCaseStates() {
		// A missing or unreadable file yields the immutable List.of(), so the getter never returns
		// null.
		caseStates = load(getCaseStatePath(), CaseStates.class).map(CaseStates::getCaseStates).orElse(List.of());
	}

	/**
	 * Reads the domain model file anew.
	 */
	public void loadCaseDomainModel() {
		// Each category is cast to CaseCategory and collected into a new list that the model does
		// not share.
		caseData = load(getDomainModelPath(), CaseCategories.class)
				.map(model -> model.getCaseCategories().stream().map(CaseCategory.class::cast).collect(Collectors.toList()))
				.orElse(List.of());
	}

	private <T> Optional<T> load(Optional<RepositoryPath> path, Class<T> type) {
		if (path.isEmpty()) {
			return Optional.empty();
		}
		try {
			// Fetches the whole file as bytes, then unmarshals it with a JAXB context for the
			// wanted root class; type.cast throws an uncaught ClassCastException when the root is
			// of another class.
			byte[] content = ProjectRepository.INSTANCE.getFileContent(path.get());
			return Optional.of(type.cast(JaxbContexts.newInstance(type).createUnmarshaller().unmarshal(new ByteArrayInputStream(content))));
		} catch (ServiceException | JAXBException e) {
			// Service and JAXB failures are logged and become an empty result rather than
			// propagating to the getters.
			FrontEnd.getDefault().logException(e);
			return Optional.empty();
		}
	}

	private Optional<RepositoryPath> getPath(String property) {
		String path = getPropertyValue(property);
		if (path == null || file == null) {
			return Optional.empty();
		}
		// Example: "case/states.xml" in a process of project P gives a path in P's repository and
		// project P, with false and the segments "case" and "states.xml".
		return Optional.of(new RepositoryPath(file.getProject().getRepository(), file.getProject().getName(), false, path.split("/"))); //$NON-NLS-1$
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.BPM };
	}
}
