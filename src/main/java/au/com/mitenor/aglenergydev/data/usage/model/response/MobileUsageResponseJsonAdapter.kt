/*
 * Converts between a JSON object and MobileUsageResponse using Moshi, reading four named fields
 * and then building the object, or writing the same four names back out. The nested summary object
 * is delegated to the adapter Moshi supplies for MobileUsageSummaryResponse, so this adapter only
 * matches keys and enforces presence. serviceNumber, currentUsageSummary and
 * maximumExtraDataAllowance must appear with non-null values, while dataBarred may be absent or
 * null. Keys not in the list are skipped, so extra fields in the response do not fail parsing.
 */
package au.com.mitenor.aglenergydev.data.usage.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class MobileUsageResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MobileUsageResponse>() {
    /**
     * The position of each name here is the index selectName returns, so the branches in fromJson
     * must keep this same order. Adding a field means appending it here and adding a matching
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "serviceNumber", "dataBarred", "currentUsageSummary",
        "maximumExtraDataAllowance"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "serviceNumber"
    )

    /**
     * Uses the boxed Boolean type so that dataBarred can hold null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "dataBarred")

    private val mobileUsageSummaryResponseAdapter: JsonAdapter<MobileUsageResponse.MobileUsageSummaryResponse> =
        moshi.adapter(
            MobileUsageResponse.MobileUsageSummaryResponse::class.java,
            emptySet(), "currentUsageSummary"
        )

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.java,
        emptySet(), "maximumExtraDataAllowance"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(MobileUsageResponse)"
    }

    /**
     * Values are collected into local nullables while the keys are walked in any order, and
     * required ones are checked only after the object closes. A key that appears twice keeps its
     * last value. An explicit JSON null on a required key fails at once with unexpectedNull, while
     * a key that never appears fails at construction with missingProperty. For example,
     * {"extra":1,"serviceNumber":"n",...} hits the -1 branch for extra, skips the 1, then fills
     * serviceNumber.
     */
    override fun fromJson(reader: JsonReader): MobileUsageResponse {
        reader.beginObject()
        var serviceNumber: String? = null
        var dataBarred: Boolean? = null
        var currentUsageSummary: MobileUsageResponse.MobileUsageSummaryResponse? = null
        var maximumExtraDataAllowance: Double? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> serviceNumber = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("serviceNumber", "serviceNumber", reader)
                1 -> dataBarred = nullableBooleanAdapter.fromJson(reader)
                2 -> currentUsageSummary = mobileUsageSummaryResponseAdapter.fromJson(reader)
                    ?: throw unexpectedNull("currentUsageSummary", "currentUsageSummary", reader)
                3 -> maximumExtraDataAllowance = doubleAdapter.fromJson(reader)
                    ?: throw unexpectedNull("maximumExtraDataAllowance", "maximumExtraDataAllowance", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MobileUsageResponse(
            serviceNumber = serviceNumber
                ?: throw missingProperty("serviceNumber", "serviceNumber", reader),
            dataBarred = dataBarred,
            currentUsageSummary = currentUsageSummary
                ?: throw missingProperty("currentUsageSummary", "currentUsageSummary", reader),
            maximumExtraDataAllowance = maximumExtraDataAllowance
                ?: throw missingProperty("maximumExtraDataAllowance", "maximumExtraDataAllowance", reader)
        )
    }

    /**
     * Always writes all four names in this fixed order, whatever order they had when read. A null
     * argument is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: MobileUsageResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("serviceNumber")
        stringAdapter.toJson(writer, value_.serviceNumber)
        writer.name("dataBarred")
        nullableBooleanAdapter.toJson(writer, value_.dataBarred)
        writer.name("currentUsageSummary")
        mobileUsageSummaryResponseAdapter.toJson(writer, value_.currentUsageSummary)
        writer.name("maximumExtraDataAllowance")
        doubleAdapter.toJson(writer, value_.maximumExtraDataAllowance)
        writer.endObject()
    }
}
