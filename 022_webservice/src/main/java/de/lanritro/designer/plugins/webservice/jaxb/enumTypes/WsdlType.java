/*
 * Lists the WSDL file types; value and fromValue convert to and from the exact constant name.
 */
package de.lanritro.designer.plugins.webservice.jaxb.enumTypes;

import javax.xml.bind.annotation.XmlEnum;

/**
 * Types of WSDL file
 */
@XmlEnum
public enum WsdlType
{
   NONE, RPC, DOCUMENT, EXTERNAL, PROCESS;

   public String value()
   {
      return this.name();
   }

   public static WsdlType fromValue(String value)
   {
      return WsdlType.valueOf(value);
   }
}
