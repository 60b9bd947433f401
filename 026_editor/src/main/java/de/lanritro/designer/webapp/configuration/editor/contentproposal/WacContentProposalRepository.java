/*
 * Reads the wac.xsd schema shipped in a platform bundle and collects the enumeration values of its
 * ColorEnum and MaterialIconEnum types as proposal lists. The shared instance is built when the
 * class loads, so parsing runs in the constructor before any getter is reached. Reading or parsing
 * failures are logged and leave the lists with whatever was added before the failure, often
 * nothing.
 */
package de.lanritro.designer.webapp.configuration.editor.contentproposal;

import de.lanritro.x4.server.shared.xml.XmlTools;
import de.lanritro.x4frontend.FrontEnd;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class WacContentProposalRepository {
    public static final WacContentProposalRepository INSTANCE = new WacContentProposalRepository();
    
    private List<String> colors = new ArrayList<>();
    private List<String> materialIcons = new ArrayList<>();
    
    private WacContentProposalRepository() {
        parseXSD();
    }
    
    public List<String> getColors() {
        // Returns the live list, so callers see the repository's own contents and any change they
        // make to it.
        return this.colors;
    }
    public List<String> getMaterialIcons() {
        return this.materialIcons;
    }

    private void parseXSD() {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Secure processing, plus empty allowed-protocol lists for external DTDs and schemas,
            // stops the parser from loading anything the file references from outside.
            documentBuilderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            documentBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            documentBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Bundle bundle = Platform.getBundle("de.lanritro.x4.server.shared");
            
            // toFileURL resolves the bundle entry to a file on disk; the URI is rebuilt from
            // protocol and path so characters such as spaces are encoded before File takes it.
            URL resolvedFileURL = FileLocator.toFileURL(bundle.getEntry("wac.xsd"));
            File file = new File(new URI(resolvedFileURL.getProtocol(), resolvedFileURL.getPath(), null));
            Document doc = documentBuilder.parse(file);
            
            XmlTools xmlTools = new XmlTools();
            // local-name() ignores the schema's namespace prefix; the path picks enumeration
            // elements two levels below the named simpleType, such as those under its restriction
            // child.
            List<Node> colorNodes = xmlTools.convertToListNodes(xmlTools.selectNodes(
                    "//*[local-name() = 'simpleType' and @name = 'ColorEnum']/*/*[local-name() = 'enumeration']", doc));
            colorNodes.stream()
                    .map(n->xmlTools.selectOneAttribute("@value", n))
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .map(Attr::getValue)
                    .forEach(v->colors.add(v));
            
            List<Node> materialIconNodes= xmlTools.convertToListNodes(xmlTools.selectNodes(
                    "//*[local-name() = 'simpleType' and @name = 'MaterialIconEnum']/*/*[local-name() = 'enumeration']", doc));
            materialIconNodes.stream()
                    .map(n->xmlTools.selectOneAttribute("@value", n))
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .map(Attr::getValue)
                    .forEach(v->materialIcons.add(v));
            
        } catch (ParserConfigurationException | SAXException | IOException | URISyntaxException e) {
            FrontEnd.getDefault().logException(e);
        }
    }
}
