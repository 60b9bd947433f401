// Tests of 012_xsl: the run of the sample mapping on the stand-in X4 server, as Run Transformation asks for it.
package de.lanritro.designer.esb.xsl.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.dom4j.Document;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.service.ServiceResponse;
import de.lanritro.x4frontend.server.service.debug.DebugService;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.test.StandInServer;
import de.lanritro.x4frontend.util.Utils;

class TransformOnServerTest {

	@BeforeAll
	static void connect() throws Exception {
		StandInServer.start();
	}

	@Test
	void theServerRunsTheStylesheetOnItsSampleSource() throws Exception {
		// The lookup fails the test through orElseThrow when the repository has no such
		// stylesheet.
		RepositoryPath xsl = ProjectRepository.INSTANCE.queryProjectPath("/Mappings/order-to-invoice.xsl").orElseThrow().getPath();
		// A null source makes the server run the stylesheet on its own sample source; the last
		// assertion checks that this gives the same output as passing order.xml.
		ServiceResponse response = DebugService.INSTANCE.executeXslt(xsl, null);

		assertTrue(response.getContentType().getMimeType().endsWith("/xml"), response.getContentType().toString());
		Document invoice = Utils.readXML(new ByteArrayInputStream(response.getContent()));
		assertEquals("4711", invoice.valueOf("/Invoice/@orderNumber"));
		assertEquals("Ada Lovelace", invoice.valueOf("/Invoice/Buyer/Name"));
		// Joins the texts of all children of all Line elements in document order with single
		// spaces; with no match the result is empty and the assertion fails.
		assertEquals("Notebook 7 Pencil 8", invoice.selectNodes("/Invoice/Line/*").stream().map(org.dom4j.Node::getText)
				.reduce((a, b) -> a + " " + b).orElse(""));

		// Resolves order.xml in the stylesheet's folder, so running with it explicitly must give
		// exactly the same text as the null source above.
		RepositoryPath order = xsl.getParent().resolve("order.xml", false);
		assertEquals(new String(response.getContent()), new String(DebugService.INSTANCE.executeXslt(xsl, order).getContent()));
	}
}
