/*
 * Base for statement tree nodes that keeps the parent link and gives leaf defaults: child edits
 * are ignored, indexOfChild reports -1 and both columns are empty. Subclasses supply getChildren,
 * and after JAXB unmarshalling the parent is set from the enclosing object, so upward navigation
 * works on a loaded tree.
 */
package de.lanritro.designer.esb.dbstatement.model.statements;

import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public abstract class StatementNode implements IStatementNode {
    
    /**
     * Transient, so the back-link is never written to or read from XML; it is rebuilt in
     * afterUnmarshal instead.
     */
    @XmlTransient
    private Optional<IStatementNode> parent = Optional.empty();
    
    @Override
    abstract public Stream<?> getChildren();
    
    @Override
    public Optional<IStatementNode> getParent() {
        return parent;
    }
    
    @Override
    public void setParent(Optional<? extends IStatementNode> parentOpt) {
        // If the mapping yields null, the parent stays empty, because Optional.map turns a null
        // result into empty.
        this.parent = parentOpt.map(Utils.castedOrNull(IStatementNode.class));
    }
    
    @Override
    public void addChild(Optional<? extends IStatementNode> childOpt) {
        
    }
    
    @Override
    public void addChild(Optional<? extends IStatementNode> childOpt, int index) {
        
    }
    
    @Override
    public void removeChild(Optional<? extends IStatementNode> childOpt) {
        
    }

    @Override
    public <C extends IStatementNode> int indexOfChild(C child) {
        return -1;
    }
    
    @Override
    public Optional<String> getNameColumn() {
        return Optional.empty();
    }
    
    @Override
    public Optional<String> getValueColumn() {
        return Optional.empty();
    }
    
    /**
     * JAXB calls this callback once the node is filled and passes the enclosing object as parent.
     */
    public void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        setParent(Utils.castedOptionalOfNullable(IStatementNode.class, parent));
    }
}
