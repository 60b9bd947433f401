package de.lanritro.designer.plugins.webservice.jaxb.XmlClassExtractor;

import de.lanritro.designer.plugins.webservice.jaxb.model.FileService;
import de.lanritro.designer.plugins.webservice.jaxb.model.HttpService;
import de.lanritro.designer.plugins.webservice.jaxb.model.Service;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.persistence.descriptors.ClassExtractor;
import org.eclipse.persistence.sessions.Record;
import org.eclipse.persistence.sessions.Session;

/**
 * Class that overrides the extractClassFromRow method.
 * This is used to create the correct {@link Service} subclass
 * according to the "@type" attribute in the input data.
 */
public class ServiceClassExtractor extends ClassExtractor
{
   private final static Map<String, Class<? extends Service>> serviceTypeMap;
   static
   {
      serviceTypeMap = new HashMap<>();
      serviceTypeMap.put("File", FileService.class);
      serviceTypeMap.put("Http", HttpService.class);
      serviceTypeMap.put("Soap", SoapService.class);
   }

   @Override
   public Class<?> extractClassFromRow(Record record, Session session)
   {
      // An unknown or missing "@type" yields null from the lookup, so no Service subclass is
      // chosen for that row.
      return serviceTypeMap.get(record.get("@type"));
   }
}
