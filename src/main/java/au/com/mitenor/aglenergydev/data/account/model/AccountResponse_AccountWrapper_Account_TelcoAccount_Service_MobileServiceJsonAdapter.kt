/*
 * Converts MobileService values to and from JSON objects that hold three string fields: type,
 * status and mobileNumber. fromJson accepts the keys in any order and ignores unknown keys. It
 * gathers the three values in local variables and builds the object only after the closing brace,
 * so a missing or null field fails the whole read. toJson writes the same three keys in a fixed
 * order. One shared String adapter handles every field, and the class keeps no mutable state
 * between calls.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class AccountResponse_AccountWrapper_Account_TelcoAccount_Service_MobileServiceJsonAdapter(moshi: Moshi) :
    JsonAdapter<AccountResponse.AccountWrapper.Account.TelcoAccount.Service.MobileService>() {

    /**
     * selectName returns a name's index in this list, so the order here must match the 0, 1 and 2
     * branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "status", "mobileNumber")

    /**
     * One String adapter is used for all three fields; "type" is only the field name given when
     * the adapter is looked up.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "type"
    )

    override fun fromJson(reader: JsonReader): AccountResponse.AccountWrapper.Account.TelcoAccount.Service.MobileService {
        // The variables start as null so that, after the loop, an absent key can still be told
        // apart from one that was read.
        var type: String? = null
        var status: String? = null
        var mobileNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails here at once with unexpectedNull. If a key appears twice, the
                // later value overwrites the earlier one.
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)

                1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "status",
                    "status",
                    reader
                )

                2 -> mobileNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mobileNumber",
                    "mobileNumber",
                    reader
                )

                -1 -> {
                    // Any key not in options gives -1; its name and value are both skipped, so
                    // {"type":"a","extra":1,...} still reads.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys never seen fail here. For example, {"type":"m","status":"s"} throws missingProperty
        // for mobileNumber.
        return AccountResponse.AccountWrapper.Account.TelcoAccount.Service.MobileService(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            mobileNumber = mobileNumber ?: throw Util.missingProperty(
                "mobileNumber",
                "mobileNumber",
                reader
            )
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: AccountResponse.AccountWrapper.Account.TelcoAccount.Service.MobileService?
    ) {
        // A null argument throws immediately; nullable values must go through a nullSafe wrapper.
        val mobileService = Objects.requireNonNull<AccountResponse.AccountWrapper.Account.TelcoAccount.Service.MobileService>(
            value_,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        // Output order is always type, status, mobileNumber, whatever order the input JSON used.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, mobileService.type)
        writer.name("status")
        stringAdapter.toJson(writer, mobileService.status)
        writer.name("mobileNumber")
        stringAdapter.toJson(writer, mobileService.mobileNumber)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(AccountResponse.AccountWrapper.Account.TelcoAccount.Service.MobileService)"
}
