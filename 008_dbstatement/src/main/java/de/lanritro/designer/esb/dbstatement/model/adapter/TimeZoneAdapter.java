package de.lanritro.designer.esb.dbstatement.model.adapter;

import java.util.Locale;
import java.util.TimeZone;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class TimeZoneAdapter extends XmlAdapter<String, TimeZone> {

	@Override
	public String marshal(TimeZone tz) throws Exception {
		// Writes the short standard-time name in the default locale; getTimeZone falls back to GMT
		// for IDs it does not recognize.
		return tz.getDisplayName(false, TimeZone.SHORT, Locale.getDefault());
	}

	@Override
	public TimeZone unmarshal(String tz) throws Exception {
		return TimeZone.getTimeZone(tz);
	}
}
