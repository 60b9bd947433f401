/*
 * Base statement node, holding a list of SQLStatements together with a result tag, time zone, date
 * format and batch flag. It is built empty or from an adapted statement, whose settings it copies
 * and whose SQL statements it re-parents to this node. getChildren shows the settings as
 * label/value pairs, followed by the SQL statements. Child editing affects only the SQL list.
 * Subclasses add further child lists and call these methods first.
 */
package de.lanritro.designer.esb.dbstatement.model.statements;

import de.lanritro.designer.esb.dbstatement.model.adapter.StatementAdapter;
import de.lanritro.x4frontend.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Stream;

public class Statement extends StatementNode {

	public final static String XML_TAG = "statement";

	private List<SQLStatement> sqlList = new ArrayList<>();

	private String resulttag = "";

	/**
	 * Starts as the JVM default zone, but the adapter constructor overwrites it with the adapted
	 * statement's zone, which may be null; getChildren then shows an empty Time Zone.
	 */
	private TimeZone timezone = TimeZone.getDefault();

	/**
	 * Null until set; a null format shows as an empty Date Format entry.
	 */
	private SimpleDateFormat format;

	private boolean isBatch = false;

	public Statement() {
		isBatch = false;
	}

	public Statement(final StatementAdapter.AdaptedStatement adaptedStatement, final boolean isBatch) {
		sqlList = adaptedStatement.getSqlList();
		// Each SQL statement is pointed at this node so that walking up the tree reaches the
		// statement and not the adapted object.
		sqlList.forEach(s -> s.setParent(Optional.of(this)));
		resulttag = adaptedStatement.getResulttag();
		timezone = adaptedStatement.getTimezone();
		format = adaptedStatement.getFormat();
		this.isBatch = isBatch;
		// Optional.of requires the adapted statement to have a non-null parent; otherwise
		// construction throws NullPointerException.
		this.setParent(Optional.of(adaptedStatement.getParent()));
	}

	public List<SQLStatement> getSqlList() {
		return sqlList;
	}

	public void setSqlList(List<SQLStatement> sqlList) {
		this.sqlList = sqlList;
	}

	public String getResulttag() {
		return resulttag;
	}

	public void setResulttag(String resulttag) {
		this.resulttag = resulttag;
	}

	public TimeZone getTimezone() {
		return timezone;
	}

	public void setTimezone(TimeZone timezone) {
		this.timezone = timezone;
	}

	public SimpleDateFormat getFormat() {
		return format;
	}

	public void setFormat(SimpleDateFormat format) {
		this.format = format;
	}

	public boolean isBatchMode() {
		return isBatch;
	}

	@Override
	public Stream<Object> getChildren() {
		// Insertion order fixes the display as Resulttag, Time Zone, Date Format. The entries are
		// Map.Entry rather than nodes, which is why the stream is typed Object.
		Map<String, Optional<String>> map = new LinkedHashMap<>();
		map.put("Resulttag", Optional.ofNullable(resulttag));
		// Style 0 is TimeZone.SHORT without daylight time, giving the short standard-time name in
		// the default locale.
		map.put("Time Zone", Optional.ofNullable(timezone).map(tz -> tz.getDisplayName(false, 0, Locale.getDefault())));
		map.put("Date Format", Optional.ofNullable(format).map(SimpleDateFormat::toPattern));
		return Stream.concat(map.entrySet().stream(), sqlList.stream());
	}

	@Override
	public Optional<String> getNameColumn() {
		// Batch mode appends a suffix, giving "Statement Batch"; subclasses build their labels the
		// same way.
		return Optional.of(new StringBuilder("Statement").append(isBatch ? " Batch" : "").toString());
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt) {
		childOpt.map(Utils.castedOrNull(SQLStatement.class)).ifPresent(sqlList::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index) {
		childOpt.map(Utils.castedOrNull(SQLStatement.class)).ifPresent(c -> sqlList.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt) {
		// Removes the first equal element by equals; a child of another kind is not found and the
		// list stays unchanged.
		childOpt.ifPresent(sqlList::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		// A null child gives -1, and so does any child that is not in sqlList.
		return Optional.ofNullable(child).map(Utils.castedOrNull(SQLStatement.class)).map(sqlList::indexOf).orElse(-1);
	}
}
