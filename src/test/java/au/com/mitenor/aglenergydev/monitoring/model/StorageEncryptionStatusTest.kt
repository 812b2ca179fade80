/*
 * Checks that StorageEncryptionStatus maps DevicePolicyManager encryption status codes to their
 * analytics tags, and gives null for an unknown code.
 */
package au.com.mitenor.aglenergydev.monitoring.model

import android.app.admin.DevicePolicyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StorageEncryptionStatusTest {

    @Test
    fun `a device policy encryption status is reported under its tag`() {
        assertEquals("inactive", StorageEncryptionStatus.fromInt(DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE)?.analyticTag)
        assertEquals("activePerUser", StorageEncryptionStatus.fromInt(DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER)?.analyticTag)
    }

    @Test
    fun `a status code it does not know gives no status, so no attribute is set`() {
        // fromInt has no entry for -1, so it returns null.
        assertNull(StorageEncryptionStatus.fromInt(-1))
    }
}
