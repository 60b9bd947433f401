// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.plugins.scheduler.api.beans;

import java.util.List;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * What every execution has: an id, a name, the process it starts, whether it is active, and the
 * parameters handed to the process.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ ExecutionCron.class, ExecutionStartup.class })
public abstract class ExecutionBase {
	private UUID id;

	private String name;

	private String process;

	private boolean active;

	private List<Parameter> parameterList;


	public UUID getId() {
		return id;
	}


	public void setId(UUID id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getProcess() {
		return process;
	}


	public void setProcess(String process) {
		this.process = process;
	}


	public boolean isActive() {
		return active;
	}


	public void setActive(boolean active) {
		this.active = active;
	}


	/**
	 * The parameters; null when there are none.
	 */
	public List<Parameter> getParameterList() {
		return parameterList;
	}


	public void setParameterList(List<Parameter> parameterList) {
		this.parameterList = parameterList;
	}

}
