/*
 * Root of the statement tree, mapped to the statements XML element, with the adapter path and
 * mapping input as attributes and the ordered statements as children. It has no parent. Its add,
 * remove and index methods work on the statements list and accept only Statement instances, so a
 * tree editor can move statements through the IStatementNode interface alone.
 */
package de.lanritro.designer.esb.dbstatement.model.statements;

import de.lanritro.designer.esb.dbstatement.model.adapter.StatementAdapter;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlVariableNode;

/**
 * Field access means JAXB reads and writes the fields directly, not through the getters and
 * setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "statements")
public class StatementsRoot implements IStatementNode {
    
    @XmlAttribute
    private String adapterPath;
    
    @XmlAttribute
    private String mappingInput;

    /**
     * Each statement's element name is taken from its statementName property, so statements with
     * different element names share this one list.
     */
    @XmlVariableNode("statementName")
    @XmlJavaTypeAdapter(StatementAdapter.class)
    private List<Statement> statements = new ArrayList<>();

    /**
     * Returns the live list, so changes made by callers alter what gets marshalled.
     */
    public List<Statement> getStatements() {
        return statements;
    }
    
    public String getAdapterPath() {
        return adapterPath;
    }
    
    public void setAdapterPath(String adapterPath) {
        this.adapterPath = adapterPath;
    }
    
    public String getMappingInput() {
        return mappingInput;
    }
    
    public void setMappingInput(String mappingInput) {
        this.mappingInput = mappingInput;
    }
    
    @Override
    public Stream<Statement> getChildren() {
        return statements.stream();
    }

    @Override
    public Optional<IStatementNode> getParent() {
        return Optional.empty();
    }

    @Override
    public Optional<String> getNameColumn() {
        return Optional.of("Statements Root");
    }
    
    @Override
    public Optional<String> getValueColumn() {
        return Optional.empty();
    }
    
    @Override
    public void setParent(Optional<? extends IStatementNode> parentOpt) {
        
    }
    
    @Override
    public void addChild(Optional<? extends IStatementNode> childOpt) {
        childOpt.map(Utils.castedOrNull(Statement.class)).ifPresent(statements::add);
    }
    
    @Override
    public void addChild(Optional<? extends IStatementNode> childOpt, int index) {
        // An index outside 0..size throws IndexOutOfBoundsException from ArrayList.add.
        childOpt.map(Utils.castedOrNull(Statement.class)).ifPresent(c -> statements.add(index, c));
    }

    @Override
    public void removeChild(Optional<? extends IStatementNode> childOpt) {
        // Removes the first element equal to the child; no cast is needed because List.remove
        // takes any object.
        childOpt.ifPresent(statements::remove);
    }

    @Override
    public <C extends IStatementNode> int indexOfChild(C child) {
        return Optional.ofNullable(child)
                .map(Utils.castedOrNull(Statement.class))
                .map(statements::indexOf)
                .orElse(-1);
    }
}
