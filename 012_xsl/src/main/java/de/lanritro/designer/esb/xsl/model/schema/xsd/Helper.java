/*
 * Loads an XSD through EMF and answers tree questions about it using the item providers of the XSD
 * edit framework. getRootElements lists the global element declarations; getChildren lists, for
 * one declaration, the attribute and element declarations of its complex type, flattening nested
 * model groups through processSequenceLikeParticle. Both walk the provider tree from the one
 * adapter factory held by the instance, so results follow the providers' ordering and grouping.
 */
package de.lanritro.designer.esb.xsl.model.schema.xsd;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.ItemProvider;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.provider.XSDItemProviderAdapterFactory;
import org.eclipse.xsd.provider.XSDSemanticItemProviderAdapterFactory;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;

public class Helper {

    /**
     * getRootElements depends on this factory's providers offering a top-level group labelled
     * "Elements".
     */
    private final XSDItemProviderAdapterFactory adapterFactory = new XSDSemanticItemProviderAdapterFactory();
    private final XSDSchema schema;

    public Helper(URL schemaURL) {
        // Registers the XSD resource factory for the xsd extension in the global registry, which
        // every resource set in the JVM consults; repeating it on each construction just replaces
        // the entry.
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
        ResourceSet resourceSet = new ResourceSetImpl();

        // Asks the XSD loader to record where each component appears in the source.
        resourceSet.getLoadOptions().put(XSDResourceImpl.XSD_TRACK_LOCATION, Boolean.TRUE);
        URI schemaURI = URI.createURI((schemaURL).toExternalForm());

        // Loads the document on demand; a load failure surfaces as an exception from this call.
        XSDResourceImpl xsdSchemaResource = (XSDResourceImpl) resourceSet.getResource(schemaURI,true);
        schema = xsdSchemaResource.getSchema();
        for (Resource resource : resourceSet.getResources())
            resource.unload();
    }

    public List<XSDNamedComponent> getRootElements() {
        List<XSDNamedComponent> roots = new ArrayList<XSDNamedComponent>();

        ITreeItemContentProvider itemProvider = (ITreeItemContentProvider) adapterFactory.adapt(schema, ITreeItemContentProvider.class);
        @SuppressWarnings("unchecked") // EMF 2.x declares Collection<?>
        Collection<ItemProvider> XSDElements = (Collection<ItemProvider>) itemProvider.getElements(schema);

        for (ItemProvider item : XSDElements) {
            // Only the first group with this exact label is searched; without one the result is
            // empty, and entries in it that are not element declarations are skipped.
            if (item.getText().equals("Elements")) {
                Collection<?> rootElements = item.getChildren(item);
                for (Object element : rootElements) {
                    if (element instanceof XSDElementDeclaration)
                        roots.add((XSDElementDeclaration) element);
                }
                return roots;
            }
        }

        return roots;
    }

    public List<XSDNamedComponent> getChildren(XSDNamedComponent xsdElementDeclaration) {
        List<XSDNamedComponent> children = new ArrayList<XSDNamedComponent>();

        ITreeItemContentProvider provider = (ITreeItemContentProvider) adapterFactory.adapt(xsdElementDeclaration, ITreeItemContentProvider.class);
        Collection<?> xsdChildren = provider.getChildren(xsdElementDeclaration);
        XSDComplexTypeDefinition typeDef = null;

        // first level of xsd:
        // either we have a XSDComplexTypeDefinition and work with that
        // or we have no typeDef and stop here
        for (Object child : xsdChildren) {
            // If several complex type definitions appear, the last one is used.
            if (child instanceof XSDComplexTypeDefinition)
                typeDef = (XSDComplexTypeDefinition) child;
        }
        if (typeDef == null)
            return children;

        provider = (ITreeItemContentProvider) adapterFactory.adapt(typeDef, ITreeItemContentProvider.class);
        xsdChildren = provider.getChildren(typeDef);
        XSDParticle sequence = null;

        // either we have at first level a XSDParticle and work with that
        // or we have a XSDAttributeUse and only need to collect all the contained attributes
        for (Object child : xsdChildren) {
            // Attribute declarations are added during this loop and the particle's elements after
            // it, so attributes come before elements in the result; with several particles the
            // last one wins.
            if (child instanceof XSDParticle) {
                sequence = (XSDParticle) child;
            }
            if (child instanceof XSDAttributeUse) {
                children.add(((XSDAttributeUse) child).getAttributeDeclaration());
            }
        }
        if (sequence == null)
            return children;

        children.addAll(processSequenceLikeParticle(sequence));
        return children;
    }

    /**
     * Flattens one particle's content in order: sequence(a, sequence(b, c), d) yields [a, b, c,
     * d]. Particles holding anything other than an element declaration or a model group, such as
     * wildcards, contribute nothing.
     */
    private List<XSDNamedComponent> processSequenceLikeParticle(XSDParticle sequence) {
        List<XSDNamedComponent> items = new ArrayList<XSDNamedComponent>();

        // collect the list of all items
        ITreeItemContentProvider provider = (ITreeItemContentProvider) adapterFactory.adapt(sequence, ITreeItemContentProvider.class);
        Collection<?> xsdChildren = provider.getChildren(sequence);

        // each child may be a particle, or a element
        for (Object child : xsdChildren) {
            if (child instanceof XSDParticle) {
                if (((XSDParticle) child).getContent() instanceof XSDElementDeclaration) {
                    XSDElementDeclaration element = (XSDElementDeclaration) ((XSDParticle) child).getContent();
                    // check if we have a correct element, check for reference
                    if (element.isElementDeclarationReference())
                        element = element.getResolvedElementDeclaration();

                    items.add(element);
                } else if (((XSDParticle) child).getContent() instanceof XSDModelGroup) {
                    // case of sequence in sequence:
                    // we need to process the children of this sequence as well
                    items.addAll(processSequenceLikeParticle((XSDParticle) child));
                }
            }
        }
        return items;
    }
}
