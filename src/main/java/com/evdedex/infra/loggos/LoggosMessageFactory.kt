/*
 * Turns log lines and analytics events into JSON objects for Loggos upload, and tags each one with
 * a fixed Android context value. convertToJson maps one LogLine onto flat keys. It adds the
 * account ID, a formatted time and a random id. parseAnalyticsData merges user properties into the
 * top level and nests the event under event_properties, built by parseAnalyticsEvent. Each call
 * builds a fresh object, and the only state shared between calls is the account ID given at
 * construction.
 */
package com.evdedex.infra.loggos

import com.evdedex.infra.analytics.AnalyticsEvent
import com.evdedex.infra.analytics.EventProperty
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.log.LogLine
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Defines a factory to build specific Loggos messages from Logs or Analytics events.
 */
class LoggosMessageFactory(private val accountId: String) {

    /**
     * Converts a [LogLine] into a JSONObject. It represents a Loggos Message.
     * @return the Loggos message as JSONObject.
     */
    fun convertToJson(logLine: LogLine): JSONObject {
        // All puts run inside one try, so a JSONException skips the remaining fields. The partly
        // filled object is still returned, after a warning is logged.
        return JSONObject().apply {
            try {
                put(LOGGOS_CONTEXT, LOGGOS_ANDROID_CONTEXT)
                put(SDK_VERSION, "5.8.0")
                put(ACCOUNT_ID, accountId)
                // A new formatter is built on each call, so no SimpleDateFormat instance is shared
                // between threads. Locale.ENGLISH keeps the output independent of the device
                // locale.
                put(TIME, SimpleDateFormat(TIMESTAMP_FORMAT, Locale.ENGLISH).format(logLine.time))
                put(FILENAME, logLine.tag)
                put(LOG_LEVEL, logLine.level.apiName)
                put(TITLE, logLine.message)
                // title holds only the log message, while msg holds the whole LogLine.toString()
                // text.
                put(MESSAGE, logLine.toString())
                // A fresh random UUID is used per call, so converting the same LogLine twice
                // yields two different uid values.
                put(UUID, java.util.UUID.randomUUID().toString())
            } catch (e: JSONException) {
                LPLog.w(TAG, "Exception when serializing Logs to LoggosMessages", e)
            }
        }
    }

    /**
     * Parse the user properties and an [AnalyticsEvent] into a loggos message represented as JSONObject.
     *
     * @param userProperties properties of the user added to the message
     * @param analyticsEvent event object
     *
     * @return the JSONObject as the loggos message representation.
     */
    fun parseAnalyticsData(userProperties: HashMap<String, Any>, analyticsEvent: AnalyticsEvent): JSONObject {
        return JSONObject().apply {
            put(LOGGOS_CONTEXT, LOGGOS_ANDROID_CONTEXT)
            // A null or empty error gives logLevel info. Otherwise the also block writes
            // error_message first, and logLevel becomes error. These puts are outside any try, so
            // a JSONException reaches the caller.
            put(LOG_LEVEL, if (analyticsEvent.error.isNullOrEmpty()) INFO else (ERROR).also { put(ERROR_MESSAGE, analyticsEvent.error) })
            // Add user properties
            userProperties.entries.forEach {
                // User keys share the top level with the fixed keys. A user key named logLevel or
                // context overwrites the value written above, while event and event_properties are
                // written afterwards and win over user keys.
                put(it.key, it.value)
            }
            // Add Event
            put(EVENT, analyticsEvent.eventName)
            // Never fails outward: parseAnalyticsEvent logs its own errors and returns whatever it
            // managed to fill.
            val eventData = parseAnalyticsEvent(analyticsEvent)
            put(EVENT_PROPERTIES, eventData)
        }
    }

    /**
     * Parse [AnalyticsEvent] object into JSONObject.
     */
    private fun parseAnalyticsEvent(analyticsEvent: AnalyticsEvent): JSONObject {
        val lpEventJsonObject = JSONObject()
        try {
            val propertiesJsonArray = JSONArray()
            lpEventJsonObject.put(EVENT_NAME, analyticsEvent.eventName)

            for (property in analyticsEvent.eventProperties) {
                // Each property becomes one {name, value} object, kept in the iteration order of
                // eventProperties.
                propertiesJsonArray.put(JSONObject().put(PROPERTY_NAME, property.propertyName).put(PROPERTY_VALUE, property.propertyValue))
            }

            lpEventJsonObject.put(PROPERTIES, propertiesJsonArray)
        } catch (e: Exception) {
            // On any exception the object is returned as filled so far: possibly only event_name,
            // or empty.
            LPLog.w(TAG, "Exception when serializing LPEvents to LoggosMessages", e)
        }
        return lpEventJsonObject
    }

    companion object {
        private const val ACCOUNT_ID = "accountId"
        private const val SDK_VERSION = "integrationVersion"
        private const val FILENAME = "filename"
        private const val LOGGOS_CONTEXT = "context"
        private const val LOGGOS_ANDROID_CONTEXT = "AndroidSdk"
        private const val LOG_LEVEL = "logLevel"
        private const val MESSAGE = "msg"
        private const val TITLE = "title"
        private const val TIME = "time"
        private const val UUID = "uid"
        private const val EVENT = "event"
        private const val EVENT_PROPERTIES = "event_properties"
        private const val ERROR_MESSAGE = "error_message"
        private const val ERROR = "error"
        private const val INFO = "info"
        private const val EVENT_NAME = "event_name"
        private const val PROPERTIES = "properties"
        private const val PROPERTY_NAME = "name"
        private const val PROPERTY_VALUE = "value"

        private const val TAG = "LoggosMessage"
        /**
         * The milliseconds follow a comma, not a dot.
         */
        private const val TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss,SSS"
    }
}
