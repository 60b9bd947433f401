/*
 * Common base of every node in the webservice configuration tree, holding access settings such as
 * realm, client name and credential, guest flag, token and login-failure return types and access
 * role. Being transient at class level, these fields are mapped as attributes onto each concrete
 * subclass's element. Each node keeps a parent link that is never serialized and is filled in by
 * JAXB after unmarshalling or by setParent when nodes are built in code. Subclasses supply the
 * icon and label and may override getChildren.
 */
package de.lanritro.designer.plugins.webservice.jaxb.model;

import de.lanritro.designer.plugins.webservice.jaxb.enumTypes.LoginFailureReturnType;
import de.lanritro.designer.plugins.webservice.jaxb.enumTypes.TokenReturnType;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.swt.graphics.Image;

@XmlTransient
public abstract class WebserviceNode
{

    @XmlAttribute(name = "realm")
    private String realm;
    @XmlAttribute(name = "clientName")
    private String clientName;
    @XmlAttribute(name = "clientCredential")
    private String clientCredential;
    /**
     * Boxed like the return types, so an absent attribute stays null rather than defaulting.
     */
    @XmlAttribute(name = "guestAllowed")
    private Boolean guestAllowed;
    @XmlAttribute(name = "tokenReturn")
    private TokenReturnType tokenReturn;
    @XmlAttribute(name = "loginFailureReturn")
    private LoginFailureReturnType loginFailureReturn;
    @XmlAttribute(name = "accessRole")
    private String accessRole;
     

    
    
    /**
     * Package-private and transient, so the back link is neither written to XML nor followed when
     * marshalling.
     */
    @XmlTransient
    WebserviceNode parent;


    public String getRealm()
    {
        return realm;
    }


    public void setRealm(final String realm)
    {
        this.realm = realm;
    }


    /**
     * Returns null when the attribute was absent; unboxing it into a boolean then throws a
     * NullPointerException.
     */
    public Boolean isGuestAllowed()
    {
        return guestAllowed;
    }
    


    public void setGuestAllowed(final Boolean guestAllowed)
    {
        this.guestAllowed = guestAllowed;
    }


    public TokenReturnType getTokenReturn()
    {
        return tokenReturn;
    }


    public void setTokenReturn(final TokenReturnType tokenReturn)
    {
        this.tokenReturn = tokenReturn;
    }


    public LoginFailureReturnType getLoginFailureReturn()
    {
        return loginFailureReturn;
    }


    public void setLoginFailureReturn(final LoginFailureReturnType loginFailureReturn)
    {
        this.loginFailureReturn = loginFailureReturn;
    }


    /**
     * JAXB calls this after unmarshalling the node; the cast throws ClassCastException if the
     * parent is not a WebserviceNode, while a null parent, as for a root, is kept as null.
     */
    public void afterUnmarshal(final Unmarshaller unmarshaller, final Object parent)
    {
        this.parent = (WebserviceNode) parent;
    }


    @XmlTransient
    public WebserviceNode getParent()
    {
        return this.parent;
    }


    public void setParent(final WebserviceNode node)
    {
        this.parent = node;
    }


    public abstract Image getNodeIcon();


    public abstract String getNodeLabel();


    /**
     * Default for leaf nodes; container subclasses override it.
     */
    public List<? extends WebserviceNode> getChildren()
    {
        return Collections.emptyList();
    }


    public String getClientName()
    {
        return clientName;
    }


    public void setClientName(final String clientName)
    {
        this.clientName = clientName;
    }


    public String getClientCredential()
    {
        return clientCredential;
    }


    public void setClientCredential(final String clientCredential)
    {
        this.clientCredential = clientCredential;
    }




    public String getAccessRole()
    {
        return accessRole;
    }




    public void setAccessRole(String accessRole)
    {
        this.accessRole = accessRole;
    }

}
