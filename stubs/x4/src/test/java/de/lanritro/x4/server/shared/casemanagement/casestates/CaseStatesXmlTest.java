// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.casestates;

import static de.lanritro.x4.server.shared.casemanagement.JaxbRoundTrip.read;
import static de.lanritro.x4.server.shared.casemanagement.JaxbRoundTrip.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class CaseStatesXmlTest {

	private static final String XML = "<caseStates>"
			+ "<caseStates><name>Open</name><description>new case</description>"
			+ "<uuid>8d6c1f9e-0b1a-4c55-9a57-3f0e3c1d2a10</uuid></caseStates>"
			+ "<caseStates><name>Closed</name><uuid>1f0e6b2c-7d3a-4e8f-b1c2-5a6d7e8f9a0b</uuid></caseStates>"
			+ "</caseStates>";

	@Test
	void roundTrip() throws Exception {
		CaseStates states = read(CaseStates.class, XML);
		assertEquals(2, states.getCaseStates().size());
		CaseState open = states.getCaseStates().get(0);
		assertEquals("Open", open.getName());
		assertEquals("new case", open.getDescription());
		assertEquals(UUID.fromString("8d6c1f9e-0b1a-4c55-9a57-3f0e3c1d2a10"), open.getUuid());

		UUID added = UUID.randomUUID();
		states.getCaseStates().add(0, new CaseState("[new]", null, added));
		CaseStates again = read(CaseStates.class, write(states));
		assertEquals(3, again.getCaseStates().size());
		assertEquals("[new]", again.getCaseStates().get(0).getName());
		assertEquals(added, again.getCaseStates().get(0).getUuid());
		assertEquals("Closed", again.getCaseStates().get(2).getName());
	}
}
