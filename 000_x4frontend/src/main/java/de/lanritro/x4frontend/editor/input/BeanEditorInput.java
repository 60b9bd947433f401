/*
 * An editor input that carries a bean parsed from a repository file. It names itself after the
 * file and adapts to the file, so the save code can find where to write.
 */
package de.lanritro.x4frontend.editor.input;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * The input of a visual editor's page: the bean read from a repository file.
 */
public class BeanEditorInput<T> extends PlatformObject implements IEditorInput {

	/**
	 * Mutable and shared: VisualXmlEditor replaces it when the source is read back. It is null
	 * while the file has not parsed.
	 */
	private T bean;
	private final RepositoryFile repositoryFile;

	public BeanEditorInput(T bean, RepositoryFile repositoryFile) {
		this.bean = bean;
		this.repositoryFile = repositoryFile;
	}

	public T getBean() {
		return bean;
	}

	public void setBean(T bean) {
		this.bean = bean;
	}

	public RepositoryFile getRepositoryFile() {
		return repositoryFile;
	}

	@Override
	public boolean exists() {
		// The input always reports that it exists, whatever state the server file is in.
		return true;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return repositoryFile.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		// No persistable element, so the workbench does not restore this editor on restart.
		return null;
	}

	@Override
	public String getToolTipText() {
		return repositoryFile.toString();
	}

	@Override
	public <A> A getAdapter(Class<A> adapter) {
		// Adapting to RepositoryFile is how RepositoryContentPersitance and VisualXmlEditor.init
		// find the file; other types go to the platform's adapter lookup.
		return adapter == RepositoryFile.class ? adapter.cast(repositoryFile) : super.getAdapter(adapter);
	}
}
