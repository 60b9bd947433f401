/*
 * Converts between JAXB mixed content, where text runs are interleaved with empty placeholder
 * elements, and a list of parsed SQL clauses. unmarshal flattens the content into one SQL string
 * and hands it to SQLParser together with the owning statement. marshal serializes each clause and
 * turns the placeholder tags back into DOM elements.
 */
package de.lanritro.designer.esb.dbstatement.model.adapter;

import de.lanritro.designer.esb.dbstatement.model.sql.ISerializableSQL;
import de.lanritro.designer.esb.dbstatement.model.sql.SQLParser;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.SQLClause;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class MixedContentAdapter extends XmlAdapter<MixedContentAdapter.MixedContent, List<SQLClause>> {

	@Override
	public List<SQLClause> unmarshal(MixedContent xml) throws Exception {
		// Text runs are appended as they are, and each element is rebuilt as a self-closing tag,
		// so the parser sees one string such as "id = <p type=\"INTEGER\"/>".
		String sql = "";
		for(Object mc : xml.mixedContentList) {
			if(mc instanceof String) {
				sql += mc;
			} 
			if(mc instanceof Element) {
				Element e = (Element)mc;
				// getAttribute returns an empty string for a missing attribute, so absent type or
				// mode attributes are left out; all other attributes and any child content are
				// dropped.
				String placeholderType = e.getAttribute("type");
				String placeholderMode = e.getAttribute("mode");
				sql += "<" + e.getTagName()
					+ (placeholderType.isEmpty() ? "" : " type=\"" + placeholderType + "\"") 
					+ (placeholderMode.isEmpty() ? "" : " mode=\"" + placeholderMode + "\"") 
					+ "/>";
			}
		}

		// On a parse error the exception is logged and shown in an error dialog, and an empty
		// clause list is returned instead of the error propagating.
		try {
			return SQLParser.parse(xml.parent, sql);
		} catch (SQLParser.SQLParserException e) {
			FrontEnd.getDefault().logException(e);
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), "Error", e.getMessage());
		}
		
		return Collections.emptyList(); 
	}

	@Override
	public MixedContent marshal(List<SQLClause> v) throws Exception {

		MixedContent mixedContentValue = new MixedContent();
		// Each non-empty serialized clause is followed by a newline, so n clauses give n+1 newline
		// text entries.
		mixedContentValue.mixedContentList.add("\n");
		
		List<String> sqls = v.stream()
			.map(ISerializableSQL::serialize)
			.filter(Utils.notEmpty())
			.collect(Collectors.toList());
		
		for(String sql : sqls) {
			try(Scanner sc = new Scanner(sql)) {
				
				// Splits before every '<' and after every '/>', so "a = <p/> and" yields "a = ",
				// "<p/>" and " and".
				sc.useDelimiter("(?=<)|(?<=/>)");
				while (sc.hasNext()) {
					// A token that is exactly one empty tag is parsed into a DOM element so that
					// JAXB writes it as a real element; every other token stays text.
					if (sc.hasNext("\\s*<[^<>/]*/>\\s*")) { // placeholder
						DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
						String str = sc.next();
						try(StringReader sr = new StringReader(str)) {
							Document doc = db.parse(new InputSource(sr));
							mixedContentValue.mixedContentList.add(doc.getDocumentElement());
						}
					} else {
						mixedContentValue.mixedContentList.add(sc.next());
					}
				}
			}
			mixedContentValue.mixedContentList.add("\n");
			}
		
		return mixedContentValue;
	}

	public static class MixedContent  {
		@XmlAnyElement
		@XmlMixed
		List<Object> mixedContentList = new ArrayList<>();
		
		@XmlTransient
		SQLStatement parent;
		
		/**
		 * Captures the enclosing SQLStatement, which unmarshal passes on to the parser; a parent
		 * of any other type fails with a ClassCastException.
		 */
		void afterUnmarshal(Unmarshaller u, Object parent) {
			this.parent = (SQLStatement)parent;
		}
	}
}
