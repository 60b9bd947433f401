/*
 * Specializes the drop-support multi-page editor for Login beans by giving its base class the
 * Login class token and a schema file name.
 */
package de.lanritro.designer.webapp.login.editor;

import de.lanritro.x4.server.shared.webapp.beans.Login;
import de.lanritro.x4frontend.editor.webapp.WebappMultiPageEditorDropSupport;

import java.util.Optional;

/**
 * The Web App Login Editor.
 */
public class WebappLoginMultiPageEditor extends WebappMultiPageEditorDropSupport<Login>
{
   public final static String NAME = "Web App Login Editor";
   public final static String ID = "de.lanritro.x4frontend.editor.webapp.components.login.LoginComponentEditor";
   
   /**
    * Generic type arguments are erased at runtime, so the Login class is returned explicitly.
    */
   @Override protected Class<Login> getBeanType() { return Login.class; }
   /**
    * Always returns a present Optional naming login.xsd, although the Optional return type would
    * also allow an empty one.
    */
   @Override protected Optional<String> getSchemaFileName() { return Optional.of("login.xsd"); }
}
