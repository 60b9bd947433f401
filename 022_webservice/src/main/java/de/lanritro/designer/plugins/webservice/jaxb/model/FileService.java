// Missing class of the first commit, written from its callers in 022_webservice.
package de.lanritro.designer.plugins.webservice.jaxb.model;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.swt.graphics.Image;

/**
 * A file service: it serves the repository file at its path.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FileService extends Service
{

	/**
	 * With field access, JAXB writes this as the path attribute of the Service element; the value
	 * is relative to the project, such as Data/order.xml.
	 */
	@XmlAttribute(name = "path")
	private String path;


	public String getPath()
	{
		return path;
	}


	public void setPath(final String path)
	{
		this.path = path;
	}


	/**
	 * Icon and label come from shared frontend resources and are the same for every file service,
	 * whatever its path.
	 */
	@Override
	public Image getNodeIcon()
	{
		return Icons.RESTCONFIG_FILE.getImage();
	}


	@Override
	public String getNodeLabel()
	{
		return Messages.WebserviceEditor_File;
	}
}
