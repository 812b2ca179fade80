package com.evdedex.messaging.model

import com.evdedex.infra.log.LPLog

/**
 * The class describes a user profile information that can be used by SDK.
 *
 */

data class UserProfile(
    val firstName: String?,
    val lastName: String?,
    val phoneNumber: String?,
    val nickname: String?,
    val avatarUrl: String?
) {
    companion object {
        private val TAG = "UserProfile"
    }

    /**
     * Builder for [UserProfile].
     */
    class Builder {
        private var firstName: String? = null
        private var lastName: String? = null
        private var nickname: String? = null
        private var phoneNumber: String? = null
        private var avatarUrl: String? = null

        /**
         * Each setter returns this Builder so calls can chain; passing null clears a field set
         * earlier.
         */
        fun firstName(firstName: String?) = apply { this.firstName = firstName }
        fun lastName(lastName: String?) = apply { this.lastName = lastName }
        fun nickname(nickname: String?) = apply { this.nickname = nickname }
        fun phoneNumber(phoneNumber: String?) = apply { this.phoneNumber = phoneNumber }
        fun avatarUrl(avatarUrl: String?) = apply { this.avatarUrl = avatarUrl }

        /**
         * Create a new instance of [UserProfile] with the given [firstName], [lastName],
         * [phoneNumber], [nickname] and [avatarUrl].
         *
         * @return new instance of [UserProfile]
         */
        fun build() = UserProfile(firstName, lastName, phoneNumber, nickname, avatarUrl)
    }

    /**
     * Runs for every construction, including copy() and the Builder, and logs a masked form
     * instead of the raw personal fields.
     */
    init {
        LPLog.v(TAG, "Built a ${LPLog.mask(this)}")
    }
}
