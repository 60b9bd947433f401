/*
 * Holds an optional tag name, JDBC type and mode for one parameter value and renders them as a
 * self-closing tag. The value column and serialize both use that tag. Until setName has been
 * called, both yield nothing: an empty Optional and an empty string.
 */
package de.lanritro.designer.esb.dbstatement.model.sql.values;

import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.model.statements.Mode;
import de.lanritro.x4frontend.util.Utils;

import java.sql.JDBCType;
import java.util.Optional;

public class NamedParameter extends Value {

	public NamedParameter(final IStatementNode parent) {
		super(parent);
	}

	private Optional<String> name = Optional.empty();

	private Optional<JDBCType> type = Optional.empty();

	private Optional<Mode> mode = Optional.empty();

	public Optional<String> getTagName() {
		return name;
	}

	public Optional<JDBCType> getType() {
		return type;
	}

	public Optional<Mode> getMode() {
		return mode;
	}

	@Override
	public Optional<String> getValueColumn() {
		// A missing type, or a type whose name is empty, leaves this part empty. The mode part
		// below follows the same rule.
		Optional<String> typePart = type.map(JDBCType::getName).filter(Utils.not(String::isEmpty)).map(t -> "type=\"" + t + "\"");
		Optional<String> modePart = mode.map(Mode::getName).filter(Utils.not(String::isEmpty)).map(m -> "mode=\"" + m + "\"");
		// The separating spaces stay even when parts are missing. For name "id", type INTEGER and
		// no mode the result is <id type="INTEGER"  /> with two spaces before the slash.
		return name.map(n -> "<" + n + " " + typePart.orElse("") + " " + modePart.orElse("") + " />");
	}

	public void setName(final String name) {
		// Optional.of throws NullPointerException on null, so name must not be null; the same
		// holds for the other setters.
		this.name = Optional.of(name);
	}

	public void setType(final JDBCType type) {
		this.type = Optional.of(type);
	}

	public void setMode(final Mode mode) {
		this.mode = Optional.of(mode);
	}

	@Override
	public String serialize() {
		return getValueColumn().orElse("");
	}
}
