// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.adapters.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * An operation of a native adapter: its name and the project path of the process that runs it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Operation {
	private String name;

	private String process;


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

}
