/*
 * Lists token return types, using each constant's name as its value; fromValue resolves names
 * through valueOf.
 */
package de.lanritro.designer.plugins.webservice.jaxb.enumTypes;

import javax.xml.bind.annotation.XmlEnum;

/**
 * Type of token return
 */
@XmlEnum
public enum TokenReturnType
{
   NONE, CUSTOM_HEADER;

   public String value()
   {
      return this.name();
   }

   public static TokenReturnType fromValue(String value)
   {
      return TokenReturnType.valueOf(value);
   }
}
