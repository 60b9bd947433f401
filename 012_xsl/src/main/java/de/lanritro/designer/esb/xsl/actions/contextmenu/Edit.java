/*
 * Provides a context-menu action for a SearchableTreeViewer whose label string picks its
 * behaviour. The EDIT, EDIT_XPATH and ADD_HERE labels bind it to the edit command and make run
 * start EditAD. RENAME binds it to the rename command and starts RenameAD. It is enabled exactly
 * when the viewer reports itself editable.
 */
package de.lanritro.designer.esb.xsl.actions.contextmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.EditAD;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.RenameAD;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.ui.actions.SelectionProviderAction;

public class Edit extends SelectionProviderAction
{
  public static final String EDIT = CommonMessages.Edit_Edit;
  public static final String RENAME = CommonMessages.Edit_Rename;
  public static final String EDIT_XPATH = CommonMessages.Edit_EditXPath;
  public static final String ADD_HERE = CommonMessages.Edit_AddHere;

  private final static String EDIT_ID = "de.lanritro.xe.Edit"; //$NON-NLS-1$
  private final static String RENAME_ID = "de.lanritro.xe.RenameNode"; //$NON-NLS-1$

  /**
   * Compared with equals against the label constants, so a label matching none of them leaves no
   * definition id set and makes run do nothing.
   */
  private final String editType;

  @Override
  public boolean isEnabled()
  {
    // The cast relies on the selection provider being the viewer passed to the constructor.
    return ((SearchableTreeViewer) getSelectionProvider()).isEditable();
  }

  public Edit(SearchableTreeViewer viewer, String editType)
  {
    super(viewer, editType);
    this.editType = editType;

    // All three edit-style labels share one command id, so they all answer to the same command.
    if (editType.equals(EDIT) || editType.equals(EDIT_XPATH) || editType.equals(ADD_HERE))
    {
      setActionDefinitionId(EDIT_ID);
    }
    if (editType.equals(RENAME))
    {
      setActionDefinitionId(RENAME_ID);
    }
  }

  @Override
  public void run()
  {
    if (editType.equals(EDIT) || editType.equals(EDIT_XPATH) || editType.equals(ADD_HERE))
    {
      new EditAD().run();
    }
    if (editType.equals(RENAME))
    {
      new RenameAD().run();
    }
  }
}
