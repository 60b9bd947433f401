/*
 * Gathers stateless static helpers. They read and write XML with dom4j from streams or repository
 * files, check process models, and narrow object types in streams and Optionals. They also find a
 * 404 in a chain of causes, export a repository file to disk, and close StAX readers and writers
 * quietly. Server failures in reading are turned into IOException, which keeps the
 * ServiceException as the cause.
 */
package de.lanritro.x4frontend.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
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
		// Each call uses a new reader, so concurrent calls share no parser state.
		return SAXReader.createDefault().read(in);
	}

	/**
	 * @return the document the repository file holds
	 * @throws IOException when the file can't be read from the server
	 */
	public static Document readXML(RepositoryFile file) throws DocumentException, IOException {
		try {
			// The whole file content is loaded into memory before it is parsed.
			return readXML(new ByteArrayInputStream(ProjectRepository.INSTANCE.getFileContent(file.getPath())));
		} catch (ServiceException e) {
			// The ServiceException is kept as the cause, so isItemNotFoundExceptionInstance can
			// still find a 404 behind the IOException.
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
			// The writer is flushed and not closed, because closing it would close the caller's
			// stream.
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
		// The comparison is case-sensitive, so "FALSE" or a missing property counts as executable.
		// Putting the literal first avoids a NullPointerException when the property value is null.
		return process instanceof BpmProcessModel && "false".equals(process.getPropertyValue(BpmProcessModel.PROP_EXECUTABLE)); //$NON-NLS-1$
	}

	/**
	 * @return a function that gives the object as the type, or null when it is none
	 */
	public static <T> Function<Object, T> castedOrNull(Class<T> type) {
		// For example, castedOrNull(String.class) gives null for 5 and "a" for "a".
		return object -> type.isInstance(object) ? type.cast(object) : null;
	}

	/**
	 * @return the object as the type, or empty when it is null or of another type
	 */
	public static <T> Optional<T> castedOptionalOfNullable(Class<T> type, Object object) {
		// A null object gives an empty Optional.
		return Optional.ofNullable(object).filter(type::isInstance).map(type::cast);
	}

	/**
	 * @return the stream's objects of the type
	 */
	public static <T> Stream<T> castStream(Class<T> type, Stream<?> stream) {
		// Null elements are dropped, because isInstance(null) is false.
		return stream.filter(type::isInstance).map(type::cast);
	}

	/**
	 * @return a function that gives a stream of the object as the type, or an empty one when it is of another type
	 */
	public static <T> Function<Object, Stream<T>> castedOrEmptyStream(Class<T> type) {
		// This is meant for flatMap: stream.flatMap(castedOrEmptyStream(X.class)) keeps only the X
		// elements. A null object gives a stream with one null, which castStream then drops.
		return object -> castStream(type, Stream.of(object));
	}

	public static <T> Predicate<T> not(Predicate<T> predicate) {
		return predicate.negate();
	}

	/**
	 * @return a test for texts that are not empty
	 */
	public static Predicate<String> notEmpty() {
		return not(String::isEmpty);
	}

	/**
	 * @return the text without the prefix at its start, once
	 */
	public static String trimStringAtStart(String text, String prefix) {
		// The prefix is removed only once: trimStringAtStart("%%A", "%") gives "%A". An empty
		// prefix leaves the text unchanged.
		return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
	}

	/**
	 * @return the encoding the document's XML declaration names, or null
	 */
	public static String getXMLEncoding(InputStream in) throws DocumentException {
		// The whole document is parsed just to read its declaration, so the stream is used up
		// afterwards.
		return readXML(in).getXMLEncoding();
	}

	/**
	 * @return whether the failure comes from a repository file that the server doesn't have
	 */
	public static boolean isItemNotFoundExceptionInstance(Throwable error) {
		// Walks the cause chain and stops when a throwable is its own cause. For example, an
		// IOException made by readXML(RepositoryFile) around a ServiceException with status 404
		// gives true.
		for (Throwable cause = error; cause != null; cause = cause.getCause() == cause ? null : cause.getCause()) {
			if (cause instanceof ServiceException && ((ServiceException) cause).getStatusCode() == 404) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the repository file's content to the local file, making its folder.
	 */
	public static void exportRepositoryFile(RepositoryFile file, File target) throws IOException {
		// Missing parent folders are made first, because Files.copy does not create them.
		target.getParentFile().mkdirs();
		try (InputStream in = new RepositoryInputStream(file)) {
			// An existing local file is overwritten, and try-with-resources closes the repository
			// stream even when the copy fails.
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Closes the writer, when there is one; a failure to close is ignored.
	 */
	public static void closeXMLEventWriter(XMLEventWriter writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (XMLStreamException e) {
				// nothing more to write
			}
		}
	}

	/**
	 * Closes the reader, when there is one; a failure to close is ignored.
	 */
	public static void closeXMLEventReader(XMLEventReader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (XMLStreamException e) {
				// nothing more to read
			}
		}
	}
}
