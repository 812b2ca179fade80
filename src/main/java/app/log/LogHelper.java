/*
 * Appends text to the caller's builder, which stays changed afterwards, then passes the builder's
 * full contents with tag to log.d.
 */
package app.log;

import com.evdedex.infra.log.LPLog;

public abstract class LogHelper {
    public static void appendAndLog(StringBuilder builder, String text, LPLog log, String tag) {
        builder.append(text);
        log.d(tag, builder.toString());
    }
}
