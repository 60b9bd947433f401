// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.plugins.scheduler.api.beans;

/**
 * An execution started on a Quartz cron expression (7 fields).
 */
public class ExecutionCron extends ExecutionBase {
	private String expression;


	public String getExpression() {
		return expression;
	}


	public void setExpression(String expression) {
		this.expression = expression;
	}

}
