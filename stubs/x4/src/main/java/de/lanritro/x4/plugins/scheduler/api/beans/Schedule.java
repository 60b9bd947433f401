// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.plugins.scheduler.api.beans;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A schedule file: the cron and startup executions of processes.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Schedule {
	private List<ExecutionBase> executionList;


	/**
	 * The executions, each written with its xsi:type; null when there are none.
	 */
	public List<ExecutionBase> getExecutionList() {
		return executionList;
	}


	public void setExecutionList(List<ExecutionBase> executionList) {
		this.executionList = executionList;
	}

}
