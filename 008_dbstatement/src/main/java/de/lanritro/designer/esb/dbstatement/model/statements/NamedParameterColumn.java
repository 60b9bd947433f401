/*
 * Leaf holding one named parameter of a row. The element's text becomes value, and an optional
 * valueOf attribute is kept as given. The name is not bound here: Row's @XmlVariableNode("name")
 * uses it as the element name. The parent link is not stored in XML and is restored by
 * afterUnmarshal once the element has been read.
 */
package de.lanritro.designer.esb.dbstatement.model.statements;

import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
public class NamedParameterColumn implements IStatementNode {

	@XmlTransient
	private Optional<IStatementNode> parent = Optional.empty();

	@XmlTransient
	private String name = null;

	@XmlValue
	private String value = null;

	@XmlAttribute(required = false)
	private String valueOf = null;

	public NamedParameterColumn() {
	}

	@Override
	public Stream<Object> getChildren() {
		return Stream.empty();
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.ofNullable(name);
	}

	@Override
	public Optional<String> getValueColumn() {
		return Optional.ofNullable(value);
	}

	public String getValueOf() {
		return valueOf;
	}

	public void setName(final Optional<String> nameOpt) {
		// An empty Optional leaves the current name unchanged, so this setter and setValue can
		// never clear a field back to null.
		nameOpt.ifPresent(n -> name = n);
	}

	public void setValue(final Optional<String> valueOpt) {
		valueOpt.ifPresent(v -> value = v);
	}

	public void setValueOf(final String valueOf) {
		// Unlike the Optional setters, this one stores null as given, which clears the attribute.
		this.valueOf = valueOf;
	}

	@Override
	public Optional<IStatementNode> getParent() {
		return parent;
	}

	@Override
	public void setParent(final Optional<? extends IStatementNode> parentOpt) {
		this.parent = parentOpt.map(Utils.castedOrNull(IStatementNode.class));
	}

	@Override
	public void addChild(final Optional<? extends IStatementNode> childOpt) {
		// NamedParameterColumns can't have children
	}

	@Override
	public void addChild(final Optional<? extends IStatementNode> childOpt, int index) {
		// NamedParameterColumns can't have children
	}

	@Override
	public void removeChild(final Optional<? extends IStatementNode> childOpt) {
		// NamedParameterColumns can't have children
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		// NamedParameterColumns can't have children, so we can't find children
		return -1;
	}

	/**
	 * JAXB calls this callback after reading the element and passes the enclosing object, normally
	 * the Row, which becomes the parent.
	 */
	public void afterUnmarshal(Unmarshaller u, Object parent) {
		this.setParent(Utils.castedOptionalOfNullable(IStatementNode.class, parent));
	}
}
