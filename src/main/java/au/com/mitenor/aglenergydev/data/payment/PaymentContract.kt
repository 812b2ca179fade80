/*
 * Declares the payment repository contract: fetch payment info for a contract, pay an amount with
 * a chosen method, and locate the receipt file, with the two network calls returned as RxJava
 * Singles.
 */
package au.com.mitenor.aglenergydev.data.payment

import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo
import au.com.mitenor.aglenergydev.data.payment.model.PaymentReceipt

import io.reactivex.Single

import java.io.File

object PaymentContract {

  interface Repository {
    fun get(contractId: String): Single<PaymentInfo>
    fun pay(
      contractId: String,
      paymentMethodId: String,
      amount: Double
    ): Single<PaymentReceipt>

    fun getReceiptFile(): File
  }
}
