/*
 * Appends num to the caller's builder, which keeps it, and passes the builder's text with tag to
 * lpLog.d; "count=" with 3 gives "count=3".
 */
package messaging;

import com.evdedex.infra.log.LPLog;

public abstract class LogAppendUtils {
    public static void appendIntAndLog(StringBuilder sb, int num, LPLog lpLog, String tag) {
        sb.append(num);
        lpLog.d(tag, sb.toString());
    }
}
