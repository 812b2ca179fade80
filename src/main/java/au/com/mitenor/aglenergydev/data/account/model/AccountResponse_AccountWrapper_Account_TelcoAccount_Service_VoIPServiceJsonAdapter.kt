/*
 * Handles JSON conversion for VoIPService, whose fields are three required strings: type, status
 * and address. When reading, each key is located by its index in a fixed options table. Values go
 * into local variables until the object ends, and unrecognised keys are skipped. Nulls raise
 * unexpectedNull during the loop, and keys never seen raise missingProperty when the object is
 * built. Writing outputs the three keys in a fixed order through one String adapter.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class AccountResponse_AccountWrapper_Account_TelcoAccount_Service_VoIPServiceJsonAdapter(moshi: Moshi) :
    JsonAdapter<AccountResponse.AccountWrapper.Account.TelcoAccount.Service.VoIPService>() {

    /**
     * The names' positions here must stay in step with the 0, 1 and 2 cases in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "status", "address")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "type"
    )

    override fun fromJson(reader: JsonReader): AccountResponse.AccountWrapper.Account.TelcoAccount.Service.VoIPService {
        // All three start null; after the loop, a null means that key never appeared.
        var type: String? = null
        var status: String? = null
        var address: String? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated "type" key keeps only the last value read.
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)

                1 -> status = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)

                2 -> address = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("address", "address", reader)

                -1 -> {
                    // Extra keys return -1 and are skipped whole, both name and value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Construction happens only here. For example, {"status":"x","address":"y"} reaches it
        // with type null and throws missingProperty("type").
        return AccountResponse.AccountWrapper.Account.TelcoAccount.Service.VoIPService(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            address = address ?: throw Util.missingProperty("address", "address", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: AccountResponse.AccountWrapper.Account.TelcoAccount.Service.VoIPService?
    ) {
        // The unwrapped adapter refuses null instead of writing a JSON null.
        val voIPService = Objects.requireNonNull<AccountResponse.AccountWrapper.Account.TelcoAccount.Service.VoIPService>(
            value_,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        // Write order is fixed: type, status, address.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, voIPService.type)
        writer.name("status")
        stringAdapter.toJson(writer, voIPService.status)
        writer.name("address")
        stringAdapter.toJson(writer, voIPService.address)
        writer.endObject()
    }


    override fun toString(): String =
        "GeneratedJsonAdapter(AccountResponse.AccountWrapper.Account.TelcoAccount.Service.VoIPService)"
}
