/*
 * Converts the energy section of the billing response between JSON and
 * BillingDetailsResponse.Energy using Moshi. The two nested values are handed to adapters that are
 * obtained from the Moshi instance at construction. fromJson collects both fields in any key order
 * and builds the object only after the closing brace. toJson writes the fields back under the same
 * two keys.
 */
package au.com.mitenor.aglenergydev.data.billing.model.response

import au.com.mitenor.aglenergydev.data.common.Link

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.io.IOException

class BillingDetailsResponse_EnergyJsonAdapter(moshi: Moshi) : JsonAdapter<BillingDetailsResponse.Energy>() {
    /**
     * Name table for selectName: "property" maps to index 0 and "paymentExtension" to 1, and the
     * when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("property", "paymentExtension")

    /**
     * Resolved once at construction and reused on every call, so each parse does not repeat the
     * adapter lookup.
     */
    private val propertyAdapter: JsonAdapter<BillingDetailsResponse.Energy.Property> = moshi.adapter(BillingDetailsResponse.Energy.Property::class.java, emptySet(), "property")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "paymentExtension")

    override fun toString(): String = "GeneratedJsonAdapter(BillingDetailsResponse.Energy)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): BillingDetailsResponse.Energy {
        // Locals start as null so that, after the loop, a null still means the key never appeared.
        var property_: BillingDetailsResponse.Energy.Property? = null
        var paymentExtension: Link? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with a null value fails here through unexpectedNull, while a
                // repeated key simply overwrites the earlier value.
                0 -> property_ = propertyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("property_", "property", reader)
                1 -> paymentExtension = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentExtension",
                        "paymentExtension", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any field still null at this point was absent from the object, which missingProperty
        // reports; for example, {"property":{...}} on its own fails on paymentExtension.
        return BillingDetailsResponse.Energy(
            property = property_ ?: throw Util.missingProperty("property_", "property", reader),
            paymentExtension = paymentExtension ?: throw Util.missingProperty("paymentExtension", "paymentExtension",
                    reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: BillingDetailsResponse.Energy?) {
        // A null Energy is rejected rather than written as JSON null, so callers that need nulls
        // must wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("property")
        propertyAdapter.toJson(writer, value_.property)
        writer.name("paymentExtension")
        linkAdapter.toJson(writer, value_.paymentExtension)
        writer.endObject()
    }
}
