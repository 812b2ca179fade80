/*
 * Writes the two EngagementAttributes variants as flat JSON objects, with one branch per subtype.
 * Nullable properties are written only when set, so a VisitorInfo with every field null becomes
 * {}. Reading returns null for any input.
 */
package au.com.mitenor.aglenergydev.data.messaging.evdedex.model

import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes.MarketingSource
import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes.VisitorInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class EngagementAttributesAdapter : JsonAdapter<EngagementAttributes>() {
    override fun toJson(writer: JsonWriter, value: EngagementAttributes?) {
        // A null value writes nothing, not even a JSON null.
        value?.let {
            when (it) {
                is MarketingSource -> {
                    writer.beginObject()
                    writer.name("affiliate").value(it.affiliate)
                    // The campaignId key is left out when it is null; for example,
                    // MarketingSource("a") writes {"affiliate":"a"}.
                    it.campaignId?.let { writer.name("campaignId").value(it) }
                    writer.endObject()
                }

                is VisitorInfo -> {
                    writer.beginObject()
                    it.userName?.let { writer.name("userName").value(it) }
                    it.socialId?.let { writer.name("socialId").value(it) }
                    it.imei?.let { writer.name("imei").value(it) }
                    it.companyBranch?.let { writer.name("companyBranch").value(it) }
                    // companySize is written as a JSON number, and every other property as a
                    // string.
                    it.companySize?.let { writer.name("companySize").value(it) }
                    it.storeNumber?.let { writer.name("storeNumber").value(it) }
                    writer.endObject()

                }
            }
        }
    }

    override fun fromJson(reader: JsonReader): EngagementAttributes? = null
}
