/*
 * One SQL statement, stored as its ordered clauses plus an optional statementType attribute. The
 * clauses come from the element's own mixed content through MixedContentAdapter. With access type
 * NONE, only the annotated fields are bound. The name column shows the statement type, and
 * afterUnmarshal derives that type from the first clause when the attribute is missing. Child
 * editing accepts only SQLClause instances and keeps them in document order.
 */
package de.lanritro.designer.esb.dbstatement.model.statements;

import de.lanritro.designer.esb.dbstatement.model.adapter.MixedContentAdapter;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Delete;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Into;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.SQLClause;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Select;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Update;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlPath;

@XmlAccessorType(XmlAccessType.NONE)
public class SQLStatement extends StatementNode {

	@XmlEnum(String.class)
	public static enum StatementType {
		SELECT,
		INSERT,
		UPDATE,
		DELETE
	}

	@XmlJavaTypeAdapter(MixedContentAdapter.class)
	@XmlPath(".")
	private List<SQLClause> sqlElements = new ArrayList<>();

	@XmlAttribute
	private StatementType statementType = null;

	@Override
	public Stream<SQLClause> getChildren() {
		return sqlElements.stream();
	}

	@Override
	public Optional<String> getNameColumn() {
		// Enum::toString gives the constant name, so the tree shows for example "UPDATE".
		return Optional.ofNullable(statementType).map(Enum::toString);
	}

	public void setStatementType(StatementType statementType) {
		this.statementType = statementType;
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt) {
		childOpt.map(Utils.castedOrNull(SQLClause.class)).ifPresent(sqlElements::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index) {
		childOpt.map(Utils.castedOrNull(SQLClause.class)).ifPresent(c -> sqlElements.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt) {
		// Removes by equals with no type check; an unknown child changes nothing.
		childOpt.ifPresent(sqlElements::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		return Optional.ofNullable(child).map(Utils.castedOrNull(SQLClause.class)).map(sqlElements::indexOf).orElse(-1);
	}

	@Override
	public void afterUnmarshal(final Unmarshaller u, final Object parent) {
		super.afterUnmarshal(u, parent);
		// derive the statement type from the first clause if the attribute was missing
		if (statementType == null && !sqlElements.isEmpty()) {
			// ofNullable guards against a null first entry, which leaves the type unset.
			Optional<SQLClause> firstElement = Optional.ofNullable(sqlElements.get(0));
			// The checks are independent, and a later match overrides an earlier one. Clauses
			// starting with an Into give INSERT. A first clause of any other class leaves the type
			// null.
			firstElement.filter(Select.class::isInstance).ifPresent(e -> statementType = StatementType.SELECT);
			firstElement.filter(Into.class::isInstance).ifPresent(e -> statementType = StatementType.INSERT);
			firstElement.filter(Update.class::isInstance).ifPresent(e -> statementType = StatementType.UPDATE);
			firstElement.filter(Delete.class::isInstance).ifPresent(e -> statementType = StatementType.DELETE);
		}
	}
}
