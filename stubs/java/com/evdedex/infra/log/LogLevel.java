// Stand-in for the messaging SDK's LogLevel (not served here; its server can't be had): how much the SDK logs.
package com.evdedex.infra.log;

public enum LogLevel {
    NONE,
    ERROR
}
