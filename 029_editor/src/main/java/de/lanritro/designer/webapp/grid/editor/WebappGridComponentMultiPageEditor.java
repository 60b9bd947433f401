/*
 * Adapts the drop-supporting multi-page web app editor to GridComponent beans by overriding its
 * bean-type and schema-file hooks.
 */
package de.lanritro.designer.webapp.grid.editor;

import de.lanritro.x4.server.shared.webapp.beans.gridcomponent.GridComponent;
import de.lanritro.x4frontend.editor.webapp.WebappMultiPageEditorDropSupport;

import java.util.Optional;

public class WebappGridComponentMultiPageEditor extends WebappMultiPageEditorDropSupport<GridComponent> {

   public static final String NAME = "Web App ListComponent Editor";
   public static final String ID = "de.lanritro.x4frontend.editor.webapp.components.grid.GridComponentEditor";


   @Override
   protected Class<GridComponent> getBeanType() {
      // Returning the class object gives the GridComponent type at runtime, which the erased
      // generic parameter alone cannot.
      return GridComponent.class;
   }

   @Override
   protected Optional<String> getSchemaFileName() {
      // The name is always present here, and it is a bare file name with no path.
      return Optional.of("grid.xsd");
   }
}
