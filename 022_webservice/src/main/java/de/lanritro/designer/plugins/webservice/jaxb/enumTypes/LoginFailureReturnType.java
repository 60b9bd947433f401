/*
 * Lists login failure return types; the XML value is the constant name, and fromValue rejects
 * unknown names through valueOf.
 */
package de.lanritro.designer.plugins.webservice.jaxb.enumTypes;

import javax.xml.bind.annotation.XmlEnum;

/**
 * Type of login failure return
 */
@XmlEnum
public enum LoginFailureReturnType
{
   NONE, HEADER;

   public String value()
   {
      return this.name();
   }

   public static LoginFailureReturnType fromValue(String value)
   {
      return LoginFailureReturnType.valueOf(value);
   }
}
