// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.core.api.profiling;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One profiled process, by its path relative to the project (e.g. "Processes/a.wrf").
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProfilingProcess {
	private String path;


	ProfilingProcess() {
		// for JAXB
	}


	public ProfilingProcess(String path) {
		this.path = path;
	}


	public String getPath() {
		return path;
	}

}
