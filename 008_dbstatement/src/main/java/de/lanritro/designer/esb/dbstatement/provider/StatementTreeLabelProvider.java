/*
 * Supplies the two columns of the statement tree. For IStatementNode elements these are the node's
 * name and value columns; for Map.Entry rows they are the key and value as text. Missing values
 * become empty strings, and column indexes from 2 up get null.
 */
package de.lanritro.designer.esb.dbstatement.provider;

import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.x4frontend.util.Utils;

import java.util.Map;
import java.util.Optional;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class StatementTreeLabelProvider implements ITableLabelProvider {

    @Override
    public String getColumnText(Object element, int columnIndex) {
        switch(columnIndex) {
            case 0:
                // Column 0 shows the node name, or the entry key when that key is a String.
                if(element instanceof IStatementNode) {
                    return ((IStatementNode)element)
                            .getNameColumn()
                            .orElse("");
                } else if(element instanceof Map.Entry<?, ?>) {
                    Map.Entry<?,?> entry = (Map.Entry<?,?>)element;
                    if(entry.getKey() instanceof String) {
                        return (String)entry.getKey();
                    }
                }
            case 1:
                // Column 1 shows the node value or the entry value, which is either a String or an
                // Optional that gets unwrapped; an empty Optional is shown as an empty string.
                if(element instanceof IStatementNode) {
                    return ((IStatementNode)element)
                            .getValueColumn()
                            .orElse("");
                } else if(element instanceof Map.Entry<?, ?>) {
                    Map.Entry<?,?> entry = (Map.Entry<?,?>)element;
                    if(entry.getValue() instanceof String) {
                        return (String)entry.getValue();
                    } else if(entry.getValue() instanceof Optional<?>) {
                        return ((Optional<?>)entry.getValue())
                                .map(Utils.castedOrNull(String.class))
                                .orElse("");
                    }
                }
            default:
                return null;
        }

    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // False tells the viewer that no property change alters a label, so labels are refreshed
        // only on a full update of the element.
        return false;
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    @Override
    public void addListener(ILabelProviderListener listener) {

    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
        
    }

    @Override
    public void dispose() {

    }
}
