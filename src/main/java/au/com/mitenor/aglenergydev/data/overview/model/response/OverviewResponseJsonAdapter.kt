/*
 * Reads and writes the top-level overview JSON, an object whose only known field is accounts.
 * fromJson walks the object's names and decodes accounts with a list adapter that Moshi supplies
 * for List<OverviewAccountResponse>. That list adapter is where the polymorphic account factory
 * applies to each element. Other fields are skipped, and toJson writes the single accounts field
 * back.
 */
package au.com.mitenor.aglenergydev.data.overview.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OverviewResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OverviewResponse>() {

    private val options = JsonReader.Options.of("accounts")
    private val listOfOverviewAccountResponseAdapter = moshi.adapter<List<OverviewResponse.OverviewAccountResponse>>(
        Types.newParameterizedType(List::class.java, OverviewResponse.OverviewAccountResponse::class.java),
        emptySet(),
        "accounts"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(OverviewResponse)"
    }

    override fun fromJson(reader: JsonReader): OverviewResponse {
        var accounts: List<OverviewResponse.OverviewAccountResponse>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index into options, which is 0 for accounts or -1 for any
            // other name. A name of -1 is skipped together with its value so that the reader stays
            // aligned on the next key.
            when (reader.selectName(options)) {
                0 -> {
                    accounts = listOfOverviewAccountResponseAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accounts", "accounts", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent accounts key throws missingProperty here, and an explicit null has already
        // thrown unexpectedNull, so OverviewResponse always receives a non-null list; an empty
        // array is accepted.
        return OverviewResponse(
            accounts = accounts ?: throw Util.missingProperty("accounts", "accounts", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OverviewResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accounts")
        listOfOverviewAccountResponseAdapter.toJson(writer, value_.accounts)
        writer.endObject()
    }
}
