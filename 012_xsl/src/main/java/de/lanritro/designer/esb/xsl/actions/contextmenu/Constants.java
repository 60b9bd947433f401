/*
 * Labels shared by the context menus; SEPARATOR is a marker value that createInsertSubMenu turns
 * into a menu separator.
 */
package de.lanritro.designer.esb.xsl.actions.contextmenu;

import de.lanritro.common.lang.CommonMessages;

public class Constants
{
    public static final String SEPARATOR = "Separator"; //$NON-NLS-1$
    public static final String ASSIGN_SCHEMA = CommonMessages.Constants_AssignSchema;
    public static final String REMOVE_SCHEMA = CommonMessages.Constants_RemoveSchema;
}
