/*
 * Reads and writes MeterReadOverviewResponse as a JSON object by matching each key against a fixed
 * name table and handing each value to an adapter obtained from Moshi. Reading collects values
 * into nullable locals and builds the response only after the object closes, so keys may come in
 * any order. Only credit may be absent or null; the other four throw on an explicit null while
 * reading and on absence at construction.
 */
package au.com.mitenor.aglenergydev.data.meterread.model.response

import au.com.mitenor.aglenergydev.data.meterread.model.MeterReadOverview
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MeterReadOverviewResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MeterReadOverviewResponse>() {
    /**
     * Index order here is the case order in fromJson, with credit at 0 and resourceType at 4, so
     * reordering or inserting names must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "credit",
        "usage",
        "projection",
        "billInfo",
        "resourceType"
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "credit")

    private val usageAdapter: JsonAdapter<MeterReadOverview.Usage> =
        moshi.adapter(MeterReadOverview.Usage::class.java, emptySet(), "usage")

    private val projectionAdapter: JsonAdapter<MeterReadOverview.Projection> =
        moshi.adapter(MeterReadOverview.Projection::class.java, emptySet(), "projection")

    /**
     * One String adapter serves both billInfo and resourceType, since both have the same type and
     * no qualifiers.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "billInfo")

    /**
     * The capacity 47 matches the length of the built text, 21 + 25 + 1 characters.
     */
    public override fun toString(): String = buildString(47) { append("GeneratedJsonAdapter(").append("MeterReadOverviewResponse").append(')') }
    public override fun fromJson(reader: JsonReader): MeterReadOverviewResponse {
        var credit: Double? = null
        var usage: MeterReadOverview.Usage? = null
        var projection: MeterReadOverview.Projection? = null
        var billInfo: String? = null
        var resourceType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, each later value overwrites the earlier one, so the last
            // occurrence wins.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // There is no null check here, so an explicit null and an absent key both leave
                // credit null.
                0 -> credit = this.nullableDoubleAdapter.fromJson(reader)
                1 -> usage = this.usageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("usage", "usage", reader)
                2 -> projection = this.projectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projection", "projection", reader)
                3 -> billInfo = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("billInfo", "billInfo", reader)
                4 -> resourceType = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("resourceType", "resourceType", reader)
            }
        }
        reader.endObject()
        // A key never seen leaves its local null, so the elvis throws a missing-property error
        // naming it; for example, an object with only credit and usage fails on projection, the
        // first required argument still unset.
        return MeterReadOverviewResponse(
            credit = credit,
            usage = usage ?: throw Util.missingProperty("usage", "usage", reader),
            projection = projection ?: throw Util.missingProperty("projection", "projection", reader),
            billInfo = billInfo ?: throw Util.missingProperty("billInfo", "billInfo", reader),
            resourceType = resourceType ?: throw Util.missingProperty("resourceType", "resourceType", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, `value`: MeterReadOverviewResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("credit")
        // Credit is written even when null; whether the key then appears depends on the writer's
        // null serialization setting.
        this.nullableDoubleAdapter.toJson(writer, value.credit)
        writer.name("usage")
        this.usageAdapter.toJson(writer, value.usage)
        writer.name("projection")
        this.projectionAdapter.toJson(writer, value.projection)
        writer.name("billInfo")
        this.stringAdapter.toJson(writer, value.billInfo)
        writer.name("resourceType")
        this.stringAdapter.toJson(writer, value.resourceType)
        writer.endObject()
    }
}
