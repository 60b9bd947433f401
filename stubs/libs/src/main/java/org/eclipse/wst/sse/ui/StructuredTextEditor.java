// Stand-in for WST's StructuredTextEditor, which is not on Maven Central: a text editor with the members called.
package org.eclipse.wst.sse.ui;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.editors.text.StorageDocumentProvider;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.wst.sse.ui.internal.StructuredTextViewer;

/**
 * A text editor of structured (XML) documents. A document that is not a file is read in the encoding its XML
 * declaration names (UTF-8 when it names none).
 */
public class StructuredTextEditor extends TextEditor {

	/**
	 * @return the editor's viewer
	 */
	public StructuredTextViewer getTextViewer() {
		return (StructuredTextViewer) getSourceViewer();
	}

	@Override
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		// The viewer keeps TextEditor's plain configuration, so XML shows without the colouring
		// and content assist that WST's editor gives it.
		return new StructuredTextViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(), styles);
	}

	@Override
	protected void setDocumentProvider(IEditorInput input) {
		if (input instanceof IStorageEditorInput) {
			setDocumentProvider(new XmlStorageDocumentProvider());
		} else {
			super.setDocumentProvider(input);
		}
	}

	/** Reads a storage in the encoding of its XML declaration. */
	private static final class XmlStorageDocumentProvider extends StorageDocumentProvider {

		@Override
		protected String getPersistedEncoding(Object element) {
			String encoding = super.getPersistedEncoding(element);
			if (encoding == null && element instanceof IStorageEditorInput) {
				try (InputStream in = ((IStorageEditorInput) element).getStorage().getContents()) {
					XMLStreamReader reader = XMLInputFactory.newFactory().createXMLStreamReader(in);
					encoding = reader.getCharacterEncodingScheme() == null ? "UTF-8" : reader.getCharacterEncodingScheme(); //$NON-NLS-1$
					reader.close();
				} catch (CoreException | IOException | XMLStreamException e) {
					// not readable as XML: the default encoding
				}
			}
			return encoding;
		}
	}
}
