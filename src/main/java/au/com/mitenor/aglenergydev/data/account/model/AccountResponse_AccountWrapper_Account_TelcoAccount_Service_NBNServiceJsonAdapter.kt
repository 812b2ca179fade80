/*
 * Reads and writes NBNService as a JSON object with the string keys type, status and address.
 * fromJson walks the object's keys, matches each against a prebuilt options table, skips keys it
 * does not know, and rejects explicit nulls as they arrive. After the object closes, it builds the
 * value and throws if any of the three keys was absent. toJson emits all three keys through the
 * same String adapter.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class AccountResponse_AccountWrapper_Account_TelcoAccount_Service_NBNServiceJsonAdapter(moshi: Moshi) :
    JsonAdapter<AccountResponse.AccountWrapper.Account.TelcoAccount.Service.NBNService>() {

    /**
     * Index positions 0 to 2 in this table drive the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "status", "address")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "type"
    )

    override fun fromJson(reader: JsonReader): AccountResponse.AccountWrapper.Account.TelcoAccount.Service.NBNService {
        // Holding values in nullables lets the read finish before the constructor's non-null
        // parameters are checked.
        var type: String? = null
        var status: String? = null
        var address: String? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // {"type":null} throws unexpectedNull here, before any later key is read.
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)

                1 -> status = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)

                2 -> address = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("address", "address", reader)

                -1 -> {
                    // Unmatched keys are dropped, including nested objects or arrays, so new
                    // server fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace, which leaves the reader just past this object for
        // the caller.
        reader.endObject()

        // An input with no address key reaches this point with address null, and missingProperty
        // is thrown.
        return AccountResponse.AccountWrapper.Account.TelcoAccount.Service.NBNService(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            address = address ?: throw Util.missingProperty("address", "address", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: AccountResponse.AccountWrapper.Account.TelcoAccount.Service.NBNService?
    ) {
        // There is no null output path; passing null throws with the quoted message.
        val nbnService = Objects.requireNonNull<AccountResponse.AccountWrapper.Account.TelcoAccount.Service.NBNService>(
            value_,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        // Keys are written in the order type, status, address.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, nbnService.type)
        writer.name("status")
        stringAdapter.toJson(writer, nbnService.status)
        writer.name("address")
        stringAdapter.toJson(writer, nbnService.address)
        writer.endObject()
    }


    override fun toString(): String =
        "GeneratedJsonAdapter(AccountResponse.AccountWrapper.Account.TelcoAccount.Service.NBNService)"
}
