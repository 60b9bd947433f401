// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.core.api.profiling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.eclipse.core.databinding.beans.PojoProperties;
import org.junit.jupiter.api.Test;

/**
 * Round trip of a profiling configuration, read through the property paths the profiling editor binds.
 */
class ProfilingTest {

	private static final String XML = "<profiling><active>true</active><processes>"
			+ "<process><path>Processes/a.wrf</path></process><process><path>Processes/b.bpm</path></process>"
			+ "<filterType>Exclude</filterType></processes></profiling>";

	@Test
	void roundTrip() throws Exception {
		JAXBContext context = JAXBContext.newInstance(Profiling.class);
		Profiling profiling = (Profiling) context.createUnmarshaller().unmarshal(new StringReader(XML));

		assertEquals(true, PojoProperties.value(Profiling.class, "active").getValue(profiling));
		assertEquals(FilterType.EXCLUDE, PojoProperties.value(Profiling.class, "processes.filterType").getValue(profiling));
		assertEquals("Processes/b.bpm", profiling.getProcesses().getProcess().get(1).getPath());

		// The editor's edits: filter type from the combo, a process added and one removed.
		PojoProperties.value(Profiling.class, "processes.filterType").setValue(profiling, FilterType.INCLUDE);
		profiling.getProcesses().getProcess().add(new ProfilingProcess("Processes/c.wrf"));
		profiling.getProcesses().getProcess().remove(0);
		StringWriter out = new StringWriter();
		context.createMarshaller().marshal(profiling, out);
		assertTrue(out.toString().contains("<profiling><active>true</active><processes><process><path>Processes/b.bpm</path></process>"
				+ "<process><path>Processes/c.wrf</path></process><filterType>Include</filterType></processes></profiling>"), out.toString());
	}
}
