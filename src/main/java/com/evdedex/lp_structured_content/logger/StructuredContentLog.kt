/*
 * Callback contract for receiving structured-content log messages together with their severity
 * level.
 */
package com.evdedex.lp_structured_content.logger

interface StructuredContentLog {
    fun log(level: SCLogLevel, message: String)
}
