/*
 * Structure node that may carry one Service, stored as a Service element and exposed as the node's
 * only tree child when set.
 */
package de.lanritro.designer.plugins.webservice.jaxb.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public abstract class ServiceHolderNode extends StructureNode
{

    @XmlElement(name = "Service")
    private Service service;


    public Service getService()
    {
        return service;
    }


    public void setService(final Service service)
    {
        this.service = service;
    }


    /**
     * The argument is ignored; any set service is cleared.
     */
    public void clearService(final Service service)
    {
        this.service = null;
    }


    @Override
    public List<? extends WebserviceNode> getChildren()
    {
        // A fresh list each call, empty when no service is set, wrapped read-only.
        List<WebserviceNode> childList = new ArrayList<>();
        if (getService() != null)
        {
            childList.add(getService());
        }
        return Collections.unmodifiableList(childList);
    }
}
