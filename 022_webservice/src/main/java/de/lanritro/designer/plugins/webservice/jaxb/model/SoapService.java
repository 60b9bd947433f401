/*
 * Root of a SOAP service configuration: SOAP version, WSDL settings, namespaces and operations,
 * bound to XML by field, with only the operations shown as tree children. Every instance starts
 * with an XSD namespace loaded from a bundled resource and placed first in the list. JAXB's
 * marshal callbacks strip every namespace with the reserved XSD prefix just before writing and
 * reload it right after, so that namespace lives only in memory and never reaches the output.
 */
package de.lanritro.designer.plugins.webservice.jaxb.model;

import de.lanritro.designer.plugins.webservice.parser.ReservedNamespaces;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.swt.graphics.Image;

@XmlAccessorType(XmlAccessType.FIELD)
public class SoapService extends Service
{

    /**
     * Defaults are non-null, so the getters return null only after an explicit null is set.
     */
    @XmlElement(name = "SoapVersion")
    private SoapVersion soapVersion = new SoapVersion();
    @XmlElement(name = "Wsdl")
    private Wsdl wsdl = new Wsdl();
    @XmlElement(name = "Namespace")
    private List<Namespace> namespaces = new ArrayList<>();
    @XmlElement(name = "Operation")
    private List<SoapOperation> operations = new ArrayList<>();


    public SoapService()
    {
        addXSDNamespace();
    }


    /**
     * If loading or unmarshalling fails, the stack trace is printed and the service simply has no
     * XSD namespace; the constructor does not fail.
     */
    private void addXSDNamespace()
    {
        try (InputStream inputStream = CreateFileHelper.getInputStream("/data/xml/webservice_XSD_namespace.xml"))
        {
            JAXBContext jaxbContext = getJAXBContext(Namespace.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

            JAXBElement<Namespace> namespace = jaxbUnmarshaller
                    .unmarshal(new StreamSource(inputStream), Namespace.class);

            // Removing an equal entry first keeps just one copy at index 0 when this runs again
            // after marshalling; only the first equal entry is removed.
            removeNamespace(namespace.getValue());
            namespaces.add(0, namespace.getValue());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Matches are copied into a separate list before removal, so the namespaces list is not
     * modified while its own stream is iterating it.
     */
    void beforeMarshal(Marshaller marshaller)
    {
        namespaces.stream()
                .filter(n -> Objects.equals(n.getPrefix(), ReservedNamespaces.XSD.getPrefix()))
                .collect(Collectors.toCollection(ArrayList::new)).forEach(this::removeNamespace);
    }


    /**
     * Restores the XSD namespace stripped in beforeMarshal, so the in-memory model looks unchanged
     * after a save.
     */
    void afterMarshal(Marshaller marshaller)
    {
        addXSDNamespace();
    }


    public SoapVersion getSoapVersion()
    {
        return soapVersion;
    }


    public void setSoapVersion(final SoapVersion soapVersion)
    {
        this.soapVersion = soapVersion;
    }


    public Wsdl getWsdl()
    {
        return wsdl;
    }


    public void setWsdl(final Wsdl wsdl)
    {
        this.wsdl = wsdl;
    }


    public List<Namespace> getNamespaces()
    {
        return Collections.unmodifiableList(namespaces);
    }


    public void addNamespace(final Namespace namespace)
    {
        namespaces.add(namespace);
    }


    public void removeNamespace(final Namespace namespace)
    {
        namespaces.remove(namespace);
    }


    public List<SoapOperation> getOperations()
    {
        return Collections.unmodifiableList(operations);
    }


    public void addOperation(final SoapOperation operation)
    {
        operations.add(operation);
    }


    public void removeOperation(final SoapOperation operation)
    {
        operations.remove(operation);
    }


    public void clearOperations()
    {
        operations.clear();
    }

    @Override
    public Image getNodeIcon()
    {
        return Icons.RESTCONFIG_SOAP.getImage();
    }


    /**
     * Namespaces, WSDL and SOAP version stay out of the tree; only operations appear as children.
     */
    @Override
    public List<? extends WebserviceNode> getChildren()
    {
        return getOperations();
    }
    
    @Override
    public String getNodeLabel()
    {
        return Messages.WebserviceEditor_Soap;
    }

    /**
     * The context path is the model package, so JAXB resolves classes from that package's
     * ObjectFactory or jaxb.index through the given class loader; a new context is built on every
     * call.
     */
    private JAXBContext getJAXBContext(Class<?> type) throws JAXBException
    {
        return JAXBContext.newInstance(type.getPackage().getName(), type.getClassLoader());
    }

}
