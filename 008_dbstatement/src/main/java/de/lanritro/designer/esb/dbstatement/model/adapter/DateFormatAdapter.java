/*
 * Converts a SimpleDateFormat to and from its pattern string for JAXB; unmarshal builds a new
 * formatter using the default locale.
 */
package de.lanritro.designer.esb.dbstatement.model.adapter;

import java.text.SimpleDateFormat;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class DateFormatAdapter extends XmlAdapter<String, SimpleDateFormat> {

	@Override
	public String marshal(SimpleDateFormat df) throws Exception {
		return df.toPattern();
	}

	@Override
	public SimpleDateFormat unmarshal(String df) throws Exception {
		return new SimpleDateFormat(df);
	}
}
