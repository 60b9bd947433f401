/*
 * Contract for objects that render themselves as SQL text through serialize.
 */
package de.lanritro.designer.esb.dbstatement.model.sql;

public interface ISerializableSQL {
    String serialize();
}
