/*
 * Registers the graphical configuration form as the only visual page of a multi-page editor for
 * Configuration beans. It names the bean type and the "wac.xsd" schema, and it returns true from
 * beanWithDefaults, a setting the base class reads.
 */
package de.lanritro.designer.webapp.configuration.editor;

import de.lanritro.designer.webapp.configuration.editor.msg.Messages;
import de.lanritro.x4.server.shared.webapp.beans.configuration.Configuration;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.webapp.WebappMultiPageEditorDropSupport;

import java.util.LinkedHashMap;
import java.util.Optional;

public class WebappConfigurationMultiPageEditor extends WebappMultiPageEditorDropSupport<Configuration> {
  public static final String NAME = "Web App Configuration Editor";
  public static final String ID = "de.lanritro.designer.webapp.configuration.editor.WebappConfigurationMultiPageEditor";

  @Override
  protected Class<Configuration> getBeanType() {
    return Configuration.class;
  }

  @Override
  protected Optional<String> getSchemaFileName() {
    return Optional.of("wac.xsd");
  }

  @Override
  protected LinkedHashMap<String, VisualBeanEditor<Configuration>> registerVisualEditors() {
    // A LinkedHashMap keeps the pages in the order they are put in.
    LinkedHashMap<String, VisualBeanEditor<Configuration>> editors = new LinkedHashMap<>();
    editors.put(Messages.design, new GraphicalWebappConfigurationEditor());
    return editors;
  }

  @Override
  protected boolean beanWithDefaults() {
    return true;
  }

}
