// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import static de.lanritro.x4.server.shared.casemanagement.JaxbRoundTrip.read;
import static de.lanritro.x4.server.shared.casemanagement.JaxbRoundTrip.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class CaseCategoriesXmlTest {

	private static final String XML = "<caseCategories><caseCategories>"
			+ "<name>Order</name><uuid>0a1b2c3d-0000-4000-8000-000000000001</uuid>"
			+ "<caseGroup><name>Head</name><description>order head</description>"
			+ "<uuid>0a1b2c3d-0000-4000-8000-000000000002</uuid>"
			+ "<caseFeature><name>amount</name><uuid>0a1b2c3d-0000-4000-8000-000000000003</uuid>"
			+ "<dataType>Decimal</dataType><defaultValue>2.5</defaultValue></caseFeature>"
			+ "<caseFeature><name>due</name><uuid>0a1b2c3d-0000-4000-8000-000000000004</uuid>"
			+ "<dataType>DateTime</dataType><defaultValue>2024-05-01T12:30:00Z</defaultValue></caseFeature>"
			+ "</caseGroup></caseCategories></caseCategories>";

	@Test
	void roundTripKeepsTreeAndParents() throws Exception {
		CaseCategories model = read(CaseCategories.class, XML);
		CaseBusinessData category = model.getCaseCategories().get(0);
		assertTrue(category instanceof CaseCategory);
		assertNull(category.getParent());
		CaseBusinessData group = category.getChildren().get(0);
		assertTrue(group instanceof CaseGroup);
		assertSame(category, group.getParent());
		assertEquals("order head", group.getDescription());
		CaseFeature amount = (CaseFeature) group.getChildren().get(0);
		assertSame(group, amount.getParent());
		assertEquals(UUID.fromString("0a1b2c3d-0000-4000-8000-000000000003"), amount.getUuid());
		assertEquals(CaseFeatureDataType.Decimal, amount.getDataType());
		assertEquals("2.5", amount.getDefaultValue());
		assertTrue(amount.getChildren().isEmpty());

		CaseFeature added = new CaseFeature("flag", CaseFeatureDataType.Boolean, UUID.randomUUID());
		added.setDefaultValue("true");
		added.setParent(group);
		group.getChildren().add(added);
		model.getCaseCategories().add(new CaseCategory("Customer", null, UUID.randomUUID()));

		CaseCategories again = read(CaseCategories.class, write(model));
		assertEquals(2, again.getCaseCategories().size());
		assertTrue(again.getCaseCategories().get(1) instanceof CaseCategory);
		CaseBusinessData groupAgain = again.getCaseCategories().get(0).getChildren().get(0);
		assertEquals(3, groupAgain.getChildren().size());
		CaseFeature due = (CaseFeature) groupAgain.getChildren().get(1);
		assertEquals(CaseFeatureDataType.DateTime, due.getDataType());
		assertEquals("2024-05-01T12:30:00Z", due.getDefaultValue());
		CaseFeature flag = (CaseFeature) groupAgain.getChildren().get(2);
		assertEquals("flag", flag.getName());
		assertEquals(CaseFeatureDataType.Boolean, flag.getDataType());
		assertSame(groupAgain, flag.getParent());
	}
}
