/*
 * Labels the database structure tree. Schemas and tables get their icons. Columns are marked as
 * primary key, foreign key or both, through matching icons and bold, italic or bold-italic fonts.
 * Text comes from the node name, and columns show their data type and size as a tooltip.
 */
package de.lanritro.designer.esb.dbstatement.provider;

import de.lanritro.designer.esb.dbstatement.model.database.Column;
import de.lanritro.designer.esb.dbstatement.model.database.IDatabaseNode;
import de.lanritro.designer.esb.dbstatement.model.database.Schema;
import de.lanritro.designer.esb.dbstatement.model.database.Table;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class DatabaseTreeLabelProvider extends ColumnLabelProvider {

    /**
     * These fonts are built once, when the class loads, from the workbench display's system font,
     * so the workbench must be running before this class is first used.
     */
    private static final Font normalFont     = PlatformUI.getWorkbench().getDisplay().getSystemFont();
    private static final Font boldFont       = FontDescriptor.createFrom(normalFont).setStyle(SWT.BOLD).createFont(PlatformUI.getWorkbench().getDisplay());
    private static final Font italicFont     = FontDescriptor.createFrom(normalFont).setStyle(SWT.ITALIC).createFont(PlatformUI.getWorkbench().getDisplay());
    private static final Font boldItalicFont = FontDescriptor.createFrom(normalFont).setStyle(SWT.BOLD|SWT.ITALIC).createFont(PlatformUI.getWorkbench().getDisplay());

    @Override
    public Image getImage(Object element) {

        if(element instanceof Schema) {
            return Icons.DBEDITOR_SCHEMA.getImage();
        } else if(element instanceof Table) {
            return Icons.DBEDITOR_TABLE.getImage();
        } else if(element instanceof Column) {
            final Column column = (Column) element;
            // The combined check must come first; otherwise a column that is both kinds of key
            // would stop at the primary-key branch.
            if(column.isPrimaryKey() && column.isForeigenKey()) {
                return Icons.DBEDITOR_PRIMARYFOREIGEN_KEY.getImage();
            } else if (column.isPrimaryKey()) {
                return Icons.DBEDITOR_PRIMARY_KEY.getImage();
            } else if(column.isForeigenKey()) {
                return Icons.DBEDITOR_FOREIGEN_KEY.getImage();
            }
        }

        // Columns that are neither kind of key, and any other element, get no image.
        return null;
    }

    @Override
    public String getText(Object element) {
        // The node's name is shown; when the cast optional is empty, the text is null.
        return Utils.<IDatabaseNode>castedOptionalOfNullable(IDatabaseNode.class, element)
        .map(IDatabaseNode::getName)
        .orElse(null);
    }

    @Override
    public Font getFont(Object element) {
        if(element instanceof Column) {
            final Column column = (Column) element;
            // Same order as getImage, so the icon and the font always agree for a column.
            if(column.isPrimaryKey() && column.isForeigenKey()) {
                return boldItalicFont;
            } else if (column.isPrimaryKey()) {
                return boldFont;
            } else if(column.isForeigenKey()) {
                return italicFont;
            }
        }

        return normalFont;

    }

    @Override
    public String getToolTipText(Object element) {

        if(element instanceof Column) {
            // Two-line tooltip, for example "Data Type: VARCHAR" then "Size: 50"; other elements
            // have none.
            return "Data Type: " + ((Column) element).getType().getName() +'\n' +
                    "Size: " + ((Column) element).getSize();
        }

        return null;
    }
}
