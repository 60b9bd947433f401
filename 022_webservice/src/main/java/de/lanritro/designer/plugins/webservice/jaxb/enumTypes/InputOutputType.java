/*
 * Lists the input and output modes of a service, each tied to the string written in XML.
 */
package de.lanritro.designer.plugins.webservice.jaxb.enumTypes;

import java.util.EnumSet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Types of Service input and outputs
 */
@XmlEnum
public enum InputOutputType
{
   @XmlEnumValue("HTTP-MetaXml")
   HTTP_METAXML("HTTP-MetaXml"), 
   @XmlEnumValue("HTTP-Content")
   HTTP_CONTENT("HTTP-Content"), 
   @XmlEnumValue("SOAP-Envelope")
   SOAP_ENVELOPE("SOAP-Envelope"), 
   @XmlEnumValue("SOAP-Content")
   SOAP_CONTENT("SOAP-Content"), 
   @XmlEnumValue("SOAP-Envelope-Validated")
   SOAP_ENVELOPE_VALIDATED("SOAP-Envelope-Validated"), 
   @XmlEnumValue("SOAP-Content-Validated")
   SOAP_CONTENT_VALIDATED("SOAP-Content-Validated");
   
   /**
    * Holds the four plain modes; the two validated SOAP modes are left out, so getOutputModes
    * never returns them.
    */
   private static final EnumSet<InputOutputType> outputModes = EnumSet.of(HTTP_METAXML, HTTP_CONTENT, SOAP_ENVELOPE, SOAP_CONTENT);
   private final String value;

   InputOutputType(String value)
   {
      this.value = value;
   }

   public String value()
   {
      return this.value;
   }

   /**
    * Compares against the XML strings, not the constant names, so SOAP-Content maps to
    * SOAP_CONTENT; any string that matches none, including null, ends in an
    * IllegalArgumentException carrying that string.
    */
   public static InputOutputType fromValue(String value)
   {
      for (InputOutputType iot : InputOutputType.values())
      {
         if (iot.value.equals(value))
         {
            return iot;
         }
      }
      throw new IllegalArgumentException(value);
   }
   
   /**
    * @return a {@link EnumSet} of all output modes
    */
   public static EnumSet<InputOutputType> getOutputModes()
   {
      return outputModes;
   }
}
