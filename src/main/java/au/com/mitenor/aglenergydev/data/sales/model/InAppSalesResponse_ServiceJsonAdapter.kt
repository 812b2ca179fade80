/*
 * Moshi adapter for one service entry of the sales response. It finds each name's index in a fixed
 * options table. It decodes serviceType with the adapter Moshi supplies for InAppSalesService.Type
 * and decodes options with a list adapter. It builds the Service only after the whole object has
 * been read, so the keys may arrive in any order.
 */
package au.com.mitenor.aglenergydev.data.sales.model

import au.com.mitenor.aglenergydev.domain.sales.model.InAppSalesService
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class InAppSalesResponse_ServiceJsonAdapter(moshi: Moshi) :
        JsonAdapter<InAppSalesResponse.Service>() {
    /**
     * Order matters: selectName returns 0 for serviceType and 1 for options, and these indexes
     * must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("serviceType", "options")

    private val typeAdapter: JsonAdapter<InAppSalesService.Type> =
            moshi.adapter(InAppSalesService.Type::class.java, emptySet(),
            "serviceType")

    private val listOfOptionAdapter: JsonAdapter<List<InAppSalesResponse.Service.Option>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            InAppSalesResponse.Service.Option::class.java), emptySet(), "options")

    override fun toString(): String = "GeneratedJsonAdapter(InAppSalesResponse.Service)"

    override fun fromJson(reader: JsonReader): InAppSalesResponse.Service {
        var _reader = reader
        _reader.beginObject()
        var serviceType: InAppSalesService.Type? = null
        var options_: List<InAppSalesResponse.Service.Option>? = null
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                // An explicit JSON null for either field throws at once instead of leaving the
                // local unset.
                0 -> serviceType = typeAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("serviceType", "serviceType",
                        _reader)
                1 -> options_ = listOfOptionAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("options_", "options",
                        _reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // A key that never appeared leaves its local null and throws missingProperty. In the
        // message, options_ is the Kotlin local and options is the JSON key.
        return InAppSalesResponse.Service(
                serviceType = serviceType
                        ?: throw Util.missingProperty("serviceType", "serviceType", _reader),
                options = options_
                        ?: throw Util.missingProperty("options_", "options", _reader))
    }

    override fun toJson(writer: JsonWriter, value_: InAppSalesResponse.Service?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("serviceType")
        // Writes both fields in the fixed order serviceType then options, each through the same
        // adapter used for reading.
        typeAdapter.toJson(writer, value_.serviceType)
        writer.name("options")
        listOfOptionAdapter.toJson(writer, value_.options)
        writer.endObject()
    }
}
