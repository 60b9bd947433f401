/*
 * Turns dom4j elements of an SQL result into table cell text, where each row element holds one
 * child element per column.
 */
package de.lanritro.designer.esb.dbstatement.provider;

import de.lanritro.x4frontend.util.Utils;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.dom4j.Element;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class SQLResultTableLabelProvider implements ITableLabelProvider {

    @Override
    public void removeListener(ILabelProviderListener listener) {

    }

    @Override
    public boolean isLabelProperty(Object element, String property) {

        return false;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void addListener(ILabelProviderListener listener) {
    }


    @Override
    public Image getColumnImage(Object element, int columnIndex) {

        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        
        Optional<Element> optElement = Utils.castedOptionalOfNullable(Element.class, element);
        
        // A row without child elements is a single value and is shown in every column.
        if(optElement.filter((Element e) ->e.elements().isEmpty()).isPresent()) {
            return optElement.map(Element::getStringValue).orElse("");
        } else {
            // Otherwise the columnIndex-th child's text is used: for <row><a>1</a><b>x</b></row>,
            // column 1 gives "x", while a missing column or an empty optional gives an empty
            // string.
            return optElement
                    .map(Element::elements)
                    .map(List::stream)
                    .map(l -> Utils.castStream(Element.class, l))
                    .orElse(Stream.empty())
                    .map(Element::getStringValue)
                    .skip(columnIndex)
                    .findFirst()
                    .orElse("");
        }
    }



}
