// Missing class of the first commit, written from its callers in 022_webservice.
package de.lanritro.designer.plugins.webservice.jaxb.model;

import de.lanritro.designer.plugins.webservice.jaxb.XmlClassExtractor.ServiceClassExtractor;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.persistence.oxm.annotations.XmlClassExtractor;

/**
 * The service of a path node. Its "type" attribute (File, Http or Soap) names the subclass that reads it.
 */
@XmlClassExtractor(ServiceClassExtractor.class)
public abstract class Service extends WebserviceNode
{

	/**
	 * Written back as the type attribute of the Service element, so a service keeps its kind, such
	 * as Http, across a save.
	 */
	@XmlAttribute(name = "type")
	private String type;


	/**
	 * Needs to be set on a newly made service; there is no getter, so only XML binding reads the
	 * value.
	 */
	public void setType(final String type)
	{
		this.type = type;
	}
}
