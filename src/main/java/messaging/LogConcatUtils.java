/*
 * Joins str and num by string concatenation and passes the result with tag to lpLog.d; "id=" with
 * 5 gives "id=5", and a null str gives "null5".
 */
package messaging;

import com.evdedex.infra.log.LPLog;

public abstract class LogConcatUtils {
    public static void concatIntAndLog(String str, int num, LPLog lpLog, String tag) {
        lpLog.d(tag, str + num);
    }
}
