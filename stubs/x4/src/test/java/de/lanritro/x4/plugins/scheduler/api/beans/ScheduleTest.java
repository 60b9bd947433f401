// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.plugins.scheduler.api.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;
import java.io.StringWriter;
import java.time.Instant;
import java.util.Date;
import java.util.UUID;

import javax.xml.bind.JAXBContext;

import org.eclipse.core.databinding.beans.PojoProperties;
import org.junit.jupiter.api.Test;

/**
 * Round trip of a schedule with a cron and a startup execution, read through the property names the scheduler editor binds.
 */
class ScheduleTest {

	private static final String ID = "6f1c9a52-3b7e-4a0d-9c1e-2d5b8f4e7a10";

	private static final String XSI = " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:type=";

	private static final String XML = "<schedule>"
			+ "<executionList" + XSI + "'executionCron'><id>" + ID + "</id><name>Nightly</name><process>Processes/n.wrf</process>"
			+ "<active>true</active><parameterList><key>k</key><value>v</value></parameterList><expression>0 0 2 * * ? *</expression></executionList>"
			+ "<executionList" + XSI + "'executionStartup'><name>Boot</name><process>Processes/b.bpm</process>"
			+ "<startDate>2030-01-02T03:04:05Z</startDate></executionList>"
			+ "</schedule>";

	@Test
	void roundTrip() throws Exception {
		JAXBContext context = JAXBContext.newInstance(Schedule.class);
		Schedule schedule = (Schedule) context.createUnmarshaller().unmarshal(new StringReader(XML));
		check(schedule);

		StringWriter out = new StringWriter();
		context.createMarshaller().marshal(schedule, out);
		check((Schedule) context.createUnmarshaller().unmarshal(new StringReader(out.toString())));
	}

	private static void check(Schedule schedule) {
		ExecutionCron cron = assertInstanceOf(ExecutionCron.class, schedule.getExecutionList().get(0));
		assertEquals(UUID.fromString(ID), cron.getId());
		assertEquals("Nightly", PojoProperties.value(ExecutionBase.class, "name").getValue(cron));
		assertEquals("Processes/n.wrf", PojoProperties.value(ExecutionBase.class, "process").getValue(cron));
		assertEquals(true, PojoProperties.value(ExecutionBase.class, "active").getValue(cron));
		assertEquals("0 0 2 * * ? *", PojoProperties.value(ExecutionCron.class, "expression").getValue(cron));
		assertEquals("v", cron.getParameterList().get(0).getValue());

		ExecutionStartup startup = assertInstanceOf(ExecutionStartup.class, schedule.getExecutionList().get(1));
		assertEquals(false, startup.isActive());
		assertEquals(Date.from(Instant.parse("2030-01-02T03:04:05Z")), PojoProperties.value(ExecutionStartup.class, "startDate").getValue(startup));
		assertNull(PojoProperties.value(ExecutionStartup.class, "endDate").getValue(startup));
		assertNull(startup.getParameterList());
	}
}
