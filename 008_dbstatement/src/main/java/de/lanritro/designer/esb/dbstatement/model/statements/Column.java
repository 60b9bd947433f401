/*
 * Describes one result column, with its mode, name, index, JDBC type, time zone and date format
 * read from XML attributes. Adapters convert the type, time zone and format to and from text.
 * Field access means JAXB reads and writes these fields directly, with no getters or setters. For
 * display, getChildren lists the attributes as ordered label/value pairs; the node's name is
 * "Column" and it has no value.
 */
package de.lanritro.designer.esb.dbstatement.model.statements;

import de.lanritro.designer.esb.dbstatement.model.adapter.DateFormatAdapter;
import de.lanritro.designer.esb.dbstatement.model.adapter.StringToJDBCTypeAdapter;
import de.lanritro.designer.esb.dbstatement.model.adapter.TimeZoneAdapter;

import java.sql.JDBCType;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
public class Column extends StatementNode {

	@XmlAttribute
	private Mode mode;

	@XmlAttribute
	private String name;

	@XmlAttribute
	private int index;

	@XmlAttribute
	@XmlJavaTypeAdapter(StringToJDBCTypeAdapter.class)
	private JDBCType type;

	@XmlAttribute
	@XmlJavaTypeAdapter(TimeZoneAdapter.class)
	private TimeZone timezone;

	@XmlAttribute
	@XmlJavaTypeAdapter(DateFormatAdapter.class)
	private SimpleDateFormat format;

	@Override
	public Stream<Map.Entry<String, Optional<String>>> getChildren() {
		// LinkedHashMap keeps insertion order, so the rows always appear as Name, Index, Mode,
		// Type, Timezone, Date Format.
		Map<String, Optional<String>> map = new LinkedHashMap<>();
		map.put("Name", Optional.ofNullable(name));
		// index is a primitive int and is boxed here, so this entry is never empty; a column
		// without an index attribute shows "0".
		map.put("Index", Optional.ofNullable(index).map(String::valueOf));
		map.put("Mode", Optional.ofNullable(mode).map(Mode::getName));
		map.put("Type", Optional.ofNullable(type).map(JDBCType::getName));
		// Style 0 is TimeZone.SHORT with daylight false, giving the short standard-time name in
		// the default locale.
		map.put("Timezone", Optional.ofNullable(timezone).map(tz -> tz.getDisplayName(false, 0, Locale.getDefault())));
		// toPattern shows the pattern text, for example "yyyy-MM-dd", rather than a formatted
		// date.
		map.put("Date Format", Optional.ofNullable(format).map(SimpleDateFormat::toPattern));
		return map.entrySet().stream();
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.ofNullable("Column");
	}

	@Override
	public Optional<String> getValueColumn() {
		return Optional.empty();
	}

}
