/*
 * Implements the payment contract over a Retrofit API. Both network calls pass their errors
 * through mapError. Payment info responses are converted by PaymentMapper, while pay returns the
 * API's receipt as it is. The receipt file is a fixed name inside the cache directory given at
 * construction.
 */
package au.com.mitenor.aglenergydev.data.payment

import au.com.mitenor.aglenergydev.data.payment.model.PaymentInfo
import au.com.mitenor.aglenergydev.data.payment.model.PaymentMapper
import au.com.mitenor.aglenergydev.data.payment.model.PaymentReceipt
import au.com.mitenor.aglenergydev.data.payment.model.response.PaymentResponse
import au.com.mitenor.aglenergydev.util.mapError

import com.squareup.moshi.JsonClass

import io.reactivex.Single

import java.io.File

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

class PaymentRepository(private val api: Api, private val cacheDir: File) :
  PaymentContract.Repository {

  companion object {
    const val RECEIPT_FILE_NAME = "payment_receipt.png"
  }

  override fun get(contractId: String): Single<PaymentInfo> = api.get(contractId = contractId)
      .map(PaymentMapper::map)
      .mapError()

  /**
   * This only builds a path and does not create or read the file, so every call on one instance
   * gives the same location.
   */
  override fun getReceiptFile(): File {
    return File(cacheDir, RECEIPT_FILE_NAME)
  }

  /**
   * The method id is sent twice, in the URL path and in the body, and contractId travels in the
   * body as contractNumber.
   */
  override fun pay(
    contractId: String,
    paymentMethodId: String,
    amount: Double
  ): Single<PaymentReceipt> = api.post(
      paymentMethodId,
      Api.MakePaymentRequest(
          contractId,
          paymentMethodId,
          amount
      )
  )
      .mapError()

  interface Api {

    @GET("v2/payment/methods/{contractId}")
    fun get(@Path("contractId") contractId: String): Single<PaymentResponse>

    @POST("v2/payment/{paymentMethodId}")
    fun post(
      @Path("paymentMethodId") paymentMethodId: String,
      @Body payment: MakePaymentRequest
    ): Single<PaymentReceipt>

    // These property names become the JSON keys of the request body.
    @JsonClass(generateAdapter = true)
    data class MakePaymentRequest(
      val contractNumber: String,
      val paymentMethodId: String,
      val amount: Double
    )
  }
}
