/*
 * Holds a consumer's auth parameters, brand and ids, with equality based only on consumerId.
 */
package com.evdedex.infra.model

import com.evdedex.infra.auth.LPAuthenticationParams

data class Consumer(val lpAuthenticationParams: LPAuthenticationParams?, 
                    val brandId: String?, val consumerId: String?, val originalConsumerId: String?, val lpToken: String?
) {
  /**
   * Two consumers with null consumerId compare equal and both hash to 0.
   */
  override fun equals(other: Any?): Boolean {
    return other is Consumer && consumerId == other.consumerId
  }

  override fun hashCode(): Int {
    return consumerId?.hashCode() ?: 0
  }
}
