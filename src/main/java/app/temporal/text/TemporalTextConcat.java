/*
 * Appends a TemporalField's toString to a prefix; a null prefix or a null field becomes the text
 * "null".
 */
package app.temporal.text;

import org.threeten.bp.temporal.TemporalField;

public abstract class TemporalTextConcat {
    public static String appendField(String str, TemporalField temporalField) {
        return str + temporalField;
    }
}
