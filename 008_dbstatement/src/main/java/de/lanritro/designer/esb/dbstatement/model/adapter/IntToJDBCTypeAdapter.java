/*
 * Maps a JDBCType to its vendor type number and back; a number with no matching constant makes
 * JDBCType.valueOf throw IllegalArgumentException.
 */
package de.lanritro.designer.esb.dbstatement.model.adapter;

import java.sql.JDBCType;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class IntToJDBCTypeAdapter extends XmlAdapter<Integer, JDBCType> {
	
	@Override
	public JDBCType unmarshal(Integer jdbcType) throws Exception {
		return JDBCType.valueOf(jdbcType);
	}

	@Override
	public Integer marshal(JDBCType jdbcType) throws Exception {
		return jdbcType.getVendorTypeNumber();
	}
}
