/*
 * Maps a JDBCType to its name, such as VARCHAR, and back; valueOf needs the exact constant name or
 * it throws.
 */
package de.lanritro.designer.esb.dbstatement.model.adapter;

import java.sql.JDBCType;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class StringToJDBCTypeAdapter extends XmlAdapter<String, JDBCType> {
	
	@Override
	public JDBCType unmarshal(String jdbcType) throws Exception {
		return JDBCType.valueOf(jdbcType);
	}

	@Override
	public String marshal(JDBCType jdbcType) throws Exception {
		return jdbcType.getName();
	}
}
