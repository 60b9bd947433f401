/*
 * Extends a service-holding node with a list of constant children plus at most one variable and
 * one remainder child, each bound to its own XML element. Children change only through the add,
 * remove, set and clear methods, and the constants are handed out as a read-only view. getChildren
 * builds the tree order from all of them.
 */
package de.lanritro.designer.plugins.webservice.jaxb.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Transient at class level, so JAXB maps these fields into the elements of each concrete subclass.
 */
@XmlTransient
public abstract class ContentNode extends ServiceHolderNode
{

    @XmlElement(name="Constant")
    private List<Constant> constants = new ArrayList<>();
    @XmlElement(name="Variable")
    private Variable variable;
    @XmlElement(name="Remainder")
    private Remainder remainder;


    public List<Constant> getConstants()
    {
        return Collections.unmodifiableList(constants);
    }


    public Variable getVariable()
    {
        return variable;
    }


    public Remainder getRemainder()
    {
        return remainder;
    }


    public void addConstant(final Constant constant)
    {
        constants.add(constant);
    }


    public void removeConstant(final Constant constant)
    {
        // Removes only the first equal entry; absent entries are a no-op.
        constants.remove(constant);
    }


    public void setVariable(final Variable variable)
    {
        this.variable = variable;
    }


    /**
     * The argument is ignored; any set variable is cleared, and clearRemainder works the same way.
     */
    public void clearVariable(final Variable variable)
    {
        this.variable = null;
    }


    public void setRemainder(final Remainder remainder)
    {
        this.remainder = remainder;
    }


    public void clearRemainder(final Remainder remainder)
    {
        this.remainder = null;
    }


    @Override
    public List<? extends WebserviceNode> getChildren()
    {
        // Order is inherited children first, then variable, remainder and constants, e.g. service,
        // variable, constant A, constant B.
        List<WebserviceNode> childList = new ArrayList<>();
        childList.addAll(super.getChildren());
        if (getVariable() != null)
        {
            childList.add(getVariable());
        }
        if (getRemainder() != null)
        {
            childList.add(getRemainder());
        }
        childList.addAll(getConstants());
        return Collections.unmodifiableList(childList);
    }
}
