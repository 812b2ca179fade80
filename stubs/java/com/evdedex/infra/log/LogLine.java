// Stand-in for the chat SDK's LogLine (one line of the SDK log): only the members the bundled SDK files call.
package com.evdedex.infra.log;

public class LogLine {

    private final long time;
    private final LogLevel level;
    private final String tag;
    private final String message;

    public LogLine(LogLevel level, String tag, String message) {
        this.time = System.currentTimeMillis();
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public LogLevel getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return time + " " + level.getApiName() + " " + tag + ": " + message;
    }
}
