/*
 * Converts between JSON objects and PaymentAssistanceResponse with Moshi, handing each of the
 * three sections to a nested adapter fetched from the Moshi instance once, at construction.
 * fromJson reads names in any order into local variables and skips names it does not know. It
 * builds the response only after the closing brace, so every section must appear with a non-null
 * value. toJson writes the three sections in a fixed order and throws on a null response.
 */
package au.com.mitenor.aglenergydev.data.paymentassistance.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentAssistanceResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentAssistanceResponse>() {
    /**
     * selectName returns the index of a matched name, so paymentExtension is 0, instalmentPlan is
     * 1 and hardshipProgram is 2, and any other name gives -1; the when branches below depend on
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("paymentExtension", "instalmentPlan",
        "hardshipProgram")

    /**
     * The empty annotation set asks for the plain adapter for the type, and the last argument
     * names the field in lookup error messages.
     */
    private val paymentExtensionAdapter: JsonAdapter<PaymentAssistanceResponse.PaymentExtension> =
        moshi.adapter(PaymentAssistanceResponse.PaymentExtension::class.java, emptySet(), "paymentExtension")

    private val instalmentPlanAdapter: JsonAdapter<PaymentAssistanceResponse.InstalmentPlan> =
        moshi.adapter(PaymentAssistanceResponse.InstalmentPlan::class.java, emptySet(), "instalmentPlan")

    private val basicLinkAdapter: JsonAdapter<PaymentAssistanceResponse.BasicLink> =
        moshi.adapter(PaymentAssistanceResponse.BasicLink::class.java, emptySet(), "hardshipProgram")

    override fun toString(): String = "GeneratedJsonAdapter(PaymentAssistanceResponse)"

    override fun fromJson(reader: JsonReader): PaymentAssistanceResponse {
        var paymentExtension: PaymentAssistanceResponse.PaymentExtension? = null
        var instalmentPlan: PaymentAssistanceResponse.InstalmentPlan? = null
        var hardshipProgram: PaymentAssistanceResponse.BasicLink? = null
        reader.beginObject()
        // If a name appears twice, the last value read wins, because each branch simply overwrites
        // its variable.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here fails at once with unexpectedNull, while a name that never
                // appears is caught after the loop by missingProperty.
                0 -> paymentExtension = paymentExtensionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("paymentExtension", "paymentExtension", reader)
                1 -> instalmentPlan = instalmentPlanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("instalmentPlan", "instalmentPlan", reader)
                2 -> hardshipProgram = basicLinkAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hardshipProgram", "hardshipProgram", reader)
                -1 -> {
// Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"paymentExtension":{...},"hardshipProgram":{...}} leaves instalmentPlan
        // null, so missingProperty throws for it and no response is built.
        return PaymentAssistanceResponse(
                paymentExtension = paymentExtension ?: throw Util.missingProperty("paymentExtension",
                        "paymentExtension", reader),
                instalmentPlan = instalmentPlan ?: throw Util.missingProperty("instalmentPlan", "instalmentPlan",
                        reader),
                hardshipProgram = hardshipProgram ?: throw Util.missingProperty("hardshipProgram", "hardshipProgram",
                        reader)
        )
    }

    /**
     * A null value throws rather than writing JSON null; wrap this adapter with nullSafe() to
     * allow null, as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: PaymentAssistanceResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("paymentExtension")
        paymentExtensionAdapter.toJson(writer, value_.paymentExtension)
        writer.name("instalmentPlan")
        instalmentPlanAdapter.toJson(writer, value_.instalmentPlan)
        writer.name("hardshipProgram")
        basicLinkAdapter.toJson(writer, value_.hardshipProgram)
        writer.endObject()
    }
}
