// Missing class of the first commit, written from its callers in 022_webservice.
package de.lanritro.designer.plugins.webservice.jaxb.model;

import javax.xml.bind.annotation.XmlTransient;

/**
 * A named path node of the configuration (constant, variable or remainder). Not an XML type of its own: each
 * subclass maps the name to its own attribute by overriding getName.
 */
@XmlTransient
public abstract class StructureNode extends WebserviceNode
{

	/**
	 * Kept out of the XML here; a subclass's own mapping of getName decides where the name goes.
	 */
	@XmlTransient
	private String name;


	/**
	 * Also transient on the getter, since subclasses override it with their own mapping.
	 */
	@XmlTransient
	public String getName()
	{
		return name;
	}


	public void setName(final String name)
	{
		this.name = name;
	}


	/**
	 * @return the kind of path node, such as "Constant"
	 */
	public abstract String getType();


	/**
	 * The tree label is the name; variables and remainders put it in angle brackets.
	 */
	@Override
	public String getNodeLabel()
	{
		// Returns the name unchanged; a subclass that brackets it overrides this, so a variable
		// named id shows as <id>.
		return getName();
	}
}
