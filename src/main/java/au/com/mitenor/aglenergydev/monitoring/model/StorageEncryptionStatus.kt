/*
 * Maps DevicePolicyManager storage encryption codes to the short tags sent as analytics values.
 */
package au.com.mitenor.aglenergydev.monitoring.model

import android.app.admin.DevicePolicyManager

/**
 * All possible values for StorageEncryptionStatus, and a unique string representing them for logging
 */
enum class StorageEncryptionStatus(val status: Int) {
    UNSUPPORTED(DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) {
        override val analyticTag = "unsupported"
    },
    INACTIVE(DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE) {
        override val analyticTag = "inactive"
    },
    ACTIVATING(DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING) {
        override val analyticTag = "activating"
    },
    ACTIVE(DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE) {
        override val analyticTag = "active"
    },
    ACTIVE_DEFAULT_KEY(DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY) {
        override val analyticTag = "activeDefaultKey"
    },
    ACTIVE_PER_USER(DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER) {
        override val analyticTag = "activePerUser"
    };

    /**
     * Every constant overrides this, so each status has a fixed tag.
     */
    abstract val analyticTag: String

    companion object {
        /**
         * This lookup table is keyed by platform code and built once; associateBy keeps the last
         * constant if two share a code.
         */
        private val map = values().associateBy(StorageEncryptionStatus::status)

        /**
         * Returns null for any code with no matching constant, so callers must handle null.
         */
        fun fromInt(value: Int) = map[value]
    }
}
