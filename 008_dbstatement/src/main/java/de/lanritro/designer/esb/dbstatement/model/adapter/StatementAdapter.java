/*
 * Maps the Statement class family onto one flat XML shape and back. marshal copies the shared
 * properties into AdaptedStatement and derives an element name from the concrete type plus an
 * optional "batch" suffix. unmarshal reads that name to pick a constructor and passes it the whole
 * adapted object. statementName is not mapped by JAXB, so it must already be set when unmarshal
 * runs; a null name throws NullPointerException.
 */
package de.lanritro.designer.esb.dbstatement.model.adapter;

import de.lanritro.designer.esb.dbstatement.model.statements.Column;
import de.lanritro.designer.esb.dbstatement.model.statements.NamedPreparedStatement;
import de.lanritro.designer.esb.dbstatement.model.statements.PreparedStatement;
import de.lanritro.designer.esb.dbstatement.model.statements.RowSet;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.designer.esb.dbstatement.model.statements.Statement;
import de.lanritro.designer.esb.dbstatement.model.statements.StatementsRoot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlCDATA;

/*******************************************************************************
 * Polymorphic Adapter for Statement Class
 *******************************************************************************/
public class StatementAdapter extends XmlAdapter<StatementAdapter.AdaptedStatement, Statement> {

	@Override
	public AdaptedStatement marshal(Statement s) throws Exception {
		AdaptedStatement as = new AdaptedStatement();
		as.sqlList =  s.getSqlList();
		as.resulttag = s.getResulttag();
		as.format = s.getFormat();
		as.timezone = s.getTimezone();

		// instanceof also matches subtypes, so this test comes before the PreparedStatement one; a
		// NamedPreparedStatement that extends PreparedStatement would otherwise take the next
		// branch.
		if(s instanceof NamedPreparedStatement) {
			as.statementName = "namedpreparedstatement" + (s.isBatchMode() ? "batch" : "");
			as.rowSets = ((NamedPreparedStatement)s).getRowSets();
			// With a null list JAXB writes no columns wrapper at all, instead of an empty one.
			as.columns = null;
		} else if(s instanceof PreparedStatement) {
			as.statementName = "preparedstatement" + (s.isBatchMode() ? "batch" : "");
			as.rowSets = ((PreparedStatement)s).getRowSets();
			as.columns = ((PreparedStatement)s).getColumns();
		} else {
			as.statementName = "statement" + (s.isBatchMode() ? "batch" : "");
			as.rowSets = null;
			as.columns = null;
		}
		
		return as;
	}

	@Override
	public Statement unmarshal(AdaptedStatement adaptedStatement) throws Exception {
		// For example, "preparedstatementbatch" sets batchMode to true, and the switch then sees
		// "preparedstatement".
		boolean batchMode = adaptedStatement.statementName.endsWith("batch");

		switch(adaptedStatement.statementName.replace("batch", "")) {
			case "statement"				: return new Statement(adaptedStatement, batchMode);
			case "preparedstatement"		: return new PreparedStatement(adaptedStatement, batchMode);
			case "namedpreparedstatement"	: return new NamedPreparedStatement(adaptedStatement, batchMode);
		}
		
		// Any name outside the three known kinds yields null rather than an exception.
		return null;
	}
	
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class AdaptedStatement {
		@XmlTransient
		private String statementName;

		/**
		 * Each SQL entry is written as a separate sql element whose text EclipseLink wraps in
		 * CDATA.
		 */
		@XmlElement(name = "sql")
		@XmlCDATA
		private List<SQLStatement> sqlList = new ArrayList<>();

		@XmlAttribute
		private String resulttag = "";

		/**
		 * If the attribute is absent, the JVM default time zone is kept.
		 */
		@XmlAttribute
		@XmlJavaTypeAdapter(TimeZoneAdapter.class)
		private TimeZone timezone = TimeZone.getDefault();

		/**
		 * Stays null when no format attribute is present.
		 */
		@XmlAttribute
		@XmlJavaTypeAdapter(DateFormatAdapter.class)
		private SimpleDateFormat format;

		/**
		 * Columns are nested inside a columns wrapper, while row sets are written directly as
		 * repeated rowset elements.
		 */
		@XmlElementWrapper(name = "columns")
		@XmlElement(name = "column")
		private ArrayList<Column> columns = new ArrayList<>();

		@XmlElement(name = "rowset")
		private ArrayList<RowSet> rowSets = new ArrayList<>();
		
		@XmlTransient
		private StatementsRoot parent;

		/**
		 * JAXB calls this after unmarshalling; the cast fails if the enclosing object is not a
		 * StatementsRoot.
		 */
		public void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
			this.parent = ((StatementsRoot)parent);
		}

		public String getStatementName() {
			return statementName;
		}
		
		public List<SQLStatement> getSqlList() {
			return sqlList;
		}

		public String getResulttag() {
			return resulttag;
		}
		
		public TimeZone getTimezone() {
			return timezone;
		}
		
		public SimpleDateFormat getFormat() {
			return format;
		}
		
		public ArrayList<Column> getColumns() {
			return columns;
		}
		
		public ArrayList<RowSet> getRowSets() {
			return rowSets;
		}
		
		public StatementsRoot getParent() {
			return parent;
		}
}	
}
