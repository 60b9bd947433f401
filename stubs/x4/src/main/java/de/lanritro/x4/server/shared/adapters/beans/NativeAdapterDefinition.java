// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.adapters.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A native adapter definition (.nad file): its identity, operations, parameters and icons.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class NativeAdapterDefinition {
	private String name;

	private String version;

	private String category;

	private String packageName;

	private String licenseKey;

	private String description;

	private String icon16;

	private String icon24;

	private String icon32;

	private String icon48;

	private List<Operation> operations = new ArrayList<>();

	private List<Property<?>> properties = new ArrayList<>();


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getVersion() {
		return version;
	}


	public void setVersion(String version) {
		this.version = version;
	}


	public String getCategory() {
		return category;
	}


	public void setCategory(String category) {
		this.category = category;
	}


	public String getPackageName() {
		return packageName;
	}


	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}


	public String getLicenseKey() {
		return licenseKey;
	}


	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	/**
	 * Project path of the 16 pixel icon, or null for the default icon; likewise the other sizes.
	 */
	public String getIcon16() {
		return icon16;
	}


	public void setIcon16(String icon16) {
		this.icon16 = icon16;
	}


	public String getIcon24() {
		return icon24;
	}


	public void setIcon24(String icon24) {
		this.icon24 = icon24;
	}


	public String getIcon32() {
		return icon32;
	}


	public void setIcon32(String icon32) {
		this.icon32 = icon32;
	}


	public String getIcon48() {
		return icon48;
	}


	public void setIcon48(String icon48) {
		this.icon48 = icon48;
	}


	/**
	 * The live list of operations.
	 */
	public List<Operation> getOperations() {
		return operations;
	}


	/**
	 * The live list of parameters, each of one Property subclass.
	 */
	public List<Property<?>> getProperties() {
		return properties;
	}

}
