/*
 * Passes str followed by other, joined by string concatenation, with tag to lpLog.d. A null part
 * is written as "null", so "a" and null give "anull".
 */
package messaging;

import com.evdedex.infra.log.LPLog;

public abstract class LogStringConcatUtils {
    public static void concatStringAndLog(String str, String other, LPLog lpLog, String tag) {
        lpLog.d(tag, str + other);
    }
}
