// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.core.api.profiling;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A profiling configuration: whether profiling is on, and which processes it covers.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Profiling {
	private boolean active;

	private Processes processes;


	public boolean isActive() {
		return active;
	}


	public void setActive(boolean active) {
		this.active = active;
	}


	/**
	 * The process list and its filter type; null until set (the editor creates it).
	 */
	public Processes getProcesses() {
		return processes;
	}


	public void setProcesses(Processes processes) {
		this.processes = processes;
	}


	/**
	 * The processes, as project-relative paths, and how the list is applied.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Processes {
		private List<ProfilingProcess> process = new ArrayList<>();

		private FilterType filterType;


		/**
		 * The live list of processes.
		 */
		public List<ProfilingProcess> getProcess() {
			return process;
		}


		public FilterType getFilterType() {
			return filterType;
		}


		public void setFilterType(FilterType filterType) {
			this.filterType = filterType;
		}

	}

}
