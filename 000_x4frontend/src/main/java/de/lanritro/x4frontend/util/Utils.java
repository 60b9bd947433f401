package de.lanritro.x4frontend.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

/**
 * Helpers of the designer: XML documents read and written with dom4j, and questions about process models.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * @return the document the stream holds (the stream is left open)
	 */
	public static Document readXML(InputStream in) throws DocumentException {
		return SAXReader.createDefault().read(in);
	}

	/**
	 * @return the document the repository file holds
	 * @throws IOException when the file can't be read from the server
	 */
	public static Document readXML(RepositoryFile file) throws DocumentException, IOException {
		try {
			return readXML(new ByteArrayInputStream(ProjectRepository.INSTANCE.getFileContent(file.getPath())));
		} catch (ServiceException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Writes the document, indented, in UTF-8 (the stream is left open).
	 */
	public static void writeXML(Document document, OutputStream out) {
		try {
			XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
			writer.write(document);
			writer.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A BPM process is unexecutable when its property {@link BpmProcessModel#PROP_EXECUTABLE} is "false": a
	 * free-flow model that only documents a process, which the BPM editor edits with the whole BPMN event set.
	 *
	 * @return whether the process is such a BPM process
	 */
	public static boolean isUnexecutableBPM(WorkflowProcessModel process) {
		return process instanceof BpmProcessModel && "false".equals(process.getPropertyValue(BpmProcessModel.PROP_EXECUTABLE)); //$NON-NLS-1$
	}
}
