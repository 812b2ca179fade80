/*
 * Converts a WidgetContractsResponse to and from a JSON object with a single "contracts" array.
 * Each array is handled by a List<WidgetContract> adapter that is looked up once at construction.
 * Reading requires that field to be present and non-null, and writing rejects a null response.
 */
package au.com.mitenor.aglenergydev.data.widgets.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class WidgetContractsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WidgetContractsResponse>() {
    /**
     * selectName returns 0 for "contracts" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contracts")

    private val listOfWidgetContractAdapter: JsonAdapter<List<WidgetContract>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, WidgetContract::class.java),
            emptySet(), "contracts")

    override fun toString(): String = "GeneratedJsonAdapter(WidgetContractsResponse)"

    override fun fromJson(reader: JsonReader): WidgetContractsResponse {
        var contracts: List<WidgetContract>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws instead of being stored, and a repeated key keeps the last
                // value read.
                0 -> contracts = listOfWidgetContractAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("contracts", "contracts", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Input such as {} ends with contracts still null, so this throws a missing-property
        // error.
        return WidgetContractsResponse(
                contracts = contracts ?: throw Util.missingProperty("contracts", "contracts",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WidgetContractsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contracts")
        listOfWidgetContractAdapter.toJson(writer, value_.contracts)
        writer.endObject()
    }
}
