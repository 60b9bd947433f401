// Missing class of the first commit, written from its callers in 022_webservice.
package de.lanritro.designer.plugins.webservice.jaxb.model;

import de.lanritro.designer.plugins.webservice.jaxb.enumTypes.WsdlType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * How a SOAP service gets its WSDL: the mode, the WSDL's URL (or the process that makes it in PROCESS mode) and the
 * prefix of the service's target namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Wsdl
{

	/**
	 * Defaults to NONE, so both a new object and one read without a mode attribute start in NONE
	 * mode.
	 */
	@XmlAttribute(name = "mode")
	private WsdlType mode = WsdlType.NONE;
	@XmlAttribute(name = "url")
	private String url;
	/**
	 * Prefix such as tns for the service's target namespace; the editor gives a new SOAP service
	 * the prefix service.
	 */
	@XmlAttribute(name = "targetPrefix")
	private String targetPrefix;


	public WsdlType getMode()
	{
		return mode;
	}


	/**
	 * Accepts null; the mode attribute is then left out when written and reads back as NONE.
	 */
	public void setMode(final WsdlType mode)
	{
		this.mode = mode;
	}


	public String getUrl()
	{
		return url;
	}


	public void setUrl(final String url)
	{
		this.url = url;
	}


	public String getTargetPrefix()
	{
		return targetPrefix;
	}


	public void setTargetPrefix(final String targetPrefix)
	{
		this.targetPrefix = targetPrefix;
	}
}
