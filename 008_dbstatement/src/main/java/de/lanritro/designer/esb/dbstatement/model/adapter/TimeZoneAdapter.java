/*
 * Stores a TimeZone as its ID string; an unknown ID unmarshals to GMT instead of failing.
 */
package de.lanritro.designer.esb.dbstatement.model.adapter;

import java.util.TimeZone;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class TimeZoneAdapter extends XmlAdapter<String, TimeZone> {

	@Override
	public String marshal(TimeZone tz) throws Exception {
		return tz.getID();
	}

	@Override
	public TimeZone unmarshal(String tz) throws Exception {
		return TimeZone.getTimeZone(tz);
	}
}
