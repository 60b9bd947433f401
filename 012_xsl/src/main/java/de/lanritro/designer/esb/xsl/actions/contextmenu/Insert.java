/*
 * Provides a context-menu action that inserts a node of one Type into a SearchableTreeViewer. The
 * constructor takes the label, icon and command id from the Type. run sends each listed Type to
 * its popup-menu add action, making a new action object on every run. Like the edit action, it is
 * enabled only while the viewer reports itself editable.
 */
package de.lanritro.designer.esb.xsl.actions.contextmenu;

import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddAttribute;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddComment;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddConditionState;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddDynamicParameter;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddElement;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddLogInfo;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddNamespace;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddNoResult;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddProcessingInstruction;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddText;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddX4Placeholder;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddXslElement;
import de.lanritro.designer.esb.xsl.model.Type;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.ui.actions.SelectionProviderAction;

public class Insert extends SelectionProviderAction
{
  /**
   * Shares the "de.lanritro.xe." namespace with the command ids in the edit action.
   */
  private final static String prefix = "de.lanritro.xe."; //$NON-NLS-1$
  
  /**
   * One value drives both the constructor's label, icon and id and the branch that run takes.
   */
  private final Type type;

  @Override
  public boolean isEnabled()
  {    
    // The cast relies on the selection provider being the viewer given to the constructor.
    return ((SearchableTreeViewer)getSelectionProvider()).isEditable();
  }
  
  public Insert(SearchableTreeViewer viewer, Type type)
  {
    super(viewer, type.getLabel());
    this.type = type;
    
    setImageDescriptor(type.getIcon().getImageDescriptor());
    // The command id is the prefix plus the Type's string form. With the default enum toString,
    // ATTRIBUTE gives "de.lanritro.xe.ATTRIBUTE".
    setActionDefinitionId(prefix + type);
  }

  @Override
  public void run()
  {
    // type is never null here, because the constructor already called type.getLabel() on it.
    switch (type)
    {
      // Each branch builds a fresh add action and runs it at once, so nothing from one insertion
      // carries over to the next.
      case ATTRIBUTE:
        new AddAttribute().run();
        break;
        
      case COMMENT:
        new AddComment().run();
        break;
        
      case ELEMENT:
        new AddElement().run();
        break;
        
      case NAMESPACE:
        new AddNamespace().run();
        break;
        
      case PROCESSING_INSTRUCTION:
        new AddProcessingInstruction().run();
        break;
        
      case TEXT:
        new AddText().run();
        break;
        
      case CONDITION_STATE:
        new AddConditionState().run();
        break;
        
      case LOG_INFO:
        new AddLogInfo().run();
        break;
        
      case DYNAMIC_PARAMETER:
        new AddDynamicParameter().run();
        break;   
        
      case NO_RESULT:
        new AddNoResult().run();
        break;
      
      // The XSL_ELEMENTS type runs the action that adds an XSL element.
      case XSL_ELEMENTS:
        new AddXslElement().run();
        break;  
        
      case X4_PLACEHOLDER:
        new AddX4Placeholder().run();
        break;     
        
      // A Type without a case reaches assert false, which throws AssertionError only when
      // assertions are enabled. Otherwise run simply returns without inserting anything.
      default:
        assert false;
    }
  }
}
