// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.humantask;

import static de.lanritro.x4.server.shared.casemanagement.JaxbRoundTrip.read;
import static de.lanritro.x4.server.shared.casemanagement.JaxbRoundTrip.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class HumanTaskXmlTest {

	private static final String STATE = "5e1d2c3b-0000-4000-8000-00000000000a";
	private static final String XML = "<humanTask><title>Check order</title><owner>u1</owner>"
			+ "<assignedUserGroup><name>clerks</name><type>group</type></assignedUserGroup>"
			+ "<durationDeadline><continueWithCaseState>" + STATE + "</continueWithCaseState>"
			+ "<days>2</days><hours>3</hours><minutes>30</minutes></durationDeadline>"
			+ "<businessData><categories><refId>c1</refId><displayName>Order</displayName><checked>true</checked>"
			+ "<taskGroup><refId>g1</refId><displayName>Head</displayName><checked>true</checked>"
			+ "<taskFeature><refId>f1</refId><displayName>Amount</displayName><checked>true</checked>"
			+ "<readOnly>true</readOnly></taskFeature></taskGroup></categories>"
			+ "<keyIdentifier>amount</keyIdentifier></businessData>"
			+ "<actions><refId>" + STATE + "</refId><displayName>Approve</displayName></actions>"
			+ "<forwardingAllowed>true</forwardingAllowed><external>true</external>"
			+ "<showDocuments>true</showDocuments></humanTask>";

	@Test
	void roundTrip() throws Exception {
		HumanTask task = read(HumanTask.class, XML);
		assertEquals("Check order", task.getTitle());
		assertEquals("u1", task.getOwner());
		assertEquals("clerks", task.getAssignedUserGroup().getName());
		assertEquals(AssignedPermissionOwner.PermissionOwnerType.group, task.getAssignedUserGroup().getType());
		DurationDeadline duration = (DurationDeadline) task.getDeadline();
		assertEquals(UUID.fromString(STATE), duration.getContinueWithCaseState());
		assertEquals(2, duration.getDays());
		assertEquals(3, duration.getHours());
		assertEquals(30, duration.getMinutes());
		TaskBusinessData category = task.getBusinessData().getCategories().get(0);
		assertNull(category.getParent());
		TaskBusinessData group = category.getChildren().get(0);
		TaskBusinessData feature = group.getChildren().get(0);
		assertTrue(group instanceof TaskGroup && feature instanceof TaskFeature);
		assertSame(category, group.getParent());
		assertSame(group, feature.getParent());
		assertTrue(feature.isChecked() && feature.getReadOnly());
		assertFalse(group.getReadOnly());
		assertEquals("amount", task.getBusinessData().getKeyIdentifier());
		assertEquals("Approve", task.getActions().get(0).getDisplayName());
		assertTrue(task.isForwardingAllowed() && task.isExternal() && task.isShowDocuments());
		assertFalse(task.isDecliningAllowed() || task.isDeleteDocumentsAllowed());

		UntilDeadline until = new UntilDeadline();
		until.setValue(new Date(1714566600000L));
		task.setDeadline(until);
		HumanTask again = read(HumanTask.class, write(task));
		assertEquals(new Date(1714566600000L), ((UntilDeadline) again.getDeadline()).getValue());
		assertNull(again.getDeadline().getContinueWithCaseState());
		assertSame(again.getBusinessData().getCategories().get(0).getChildren().get(0),
				again.getBusinessData().getCategories().get(0).getChildren().get(0).getChildren().get(0).getParent());
		assertEquals(STATE, again.getActions().get(0).getRefId());
		assertTrue(again.isExternal());

		task.setDeadline(new NoDeadline());
		assertTrue(read(HumanTask.class, write(task)).getDeadline() instanceof NoDeadline);
		// A new task file is still read with business data, which the business data tab fills.
		assertTrue(read(HumanTask.class, "<humanTask/>").getBusinessData().getCategories().isEmpty());
	}
}
