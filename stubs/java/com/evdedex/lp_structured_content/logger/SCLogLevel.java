// Stand-in for the chat SDK's structured-content SCLogLevel: only what the bundled SDK files use.
package com.evdedex.lp_structured_content.logger;

public enum SCLogLevel {
    DEBUG, WARNING, ERROR
}
