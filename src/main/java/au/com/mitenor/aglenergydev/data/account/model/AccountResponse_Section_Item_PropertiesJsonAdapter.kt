/*
 * Maps a JSON object to and from AccountResponse.Section.Item.Properties: four required strings
 * plus a required nested link. fromJson walks the object key by key and sends each known key to
 * the String adapter or to the Link adapter from the same Moshi instance. Any other key is
 * skipped. The object is built after the closing brace, and a JSON null or an absent key for any
 * of the five fields throws. toJson emits all five keys in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.account.model

import au.com.mitenor.aglenergydev.data.common.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccountResponse_Section_Item_PropertiesJsonAdapter(
	moshi: Moshi
) : JsonAdapter<AccountResponse.Section.Item.Properties>() {
	private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "icon",
			"analytic", "link")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"type")

	/**
	 * Reading and writing the nested link is left to the adapter Moshi supplies for Link, so the
	 * shape of that object is decided there.
	 */
	private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(),
			"link")

	override fun toString(): String = "GeneratedJsonAdapter(AccountResponse.Section.Item.Properties)"

	override fun fromJson(reader: JsonReader): AccountResponse.Section.Item.Properties {
		var type: String? = null
		var title: String? = null
		var icon: String? = null
		var analytic: String? = null
		var link: Link? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// For {"link":{...},"type":"x","id":1}, selectName yields 4, then 0, then -1 for the
			// unlisted "id".
			when (reader.selectName(options)) {
				0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
						"type", reader)
				1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
						"title", reader)
				2 -> icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon",
						"icon", reader)
				3 -> analytic = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("analytic",
						"analytic", reader)
				// An explicit "link": null throws here instead of leaving link unset.
				4 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
						reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					// A miss does not consume the name, so the name and then its value are skipped
					// to reach the next key.
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// The arguments are checked in order, so when several keys are absent the exception names
		// the first of type, title, icon, analytic, link.
		return AccountResponse.Section.Item.Properties(
				type = type ?: throw Util.missingProperty("type", "type", reader),
				title = title ?: throw Util.missingProperty("title", "title", reader),
				icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
				analytic = analytic ?: throw Util.missingProperty("analytic", "analytic", reader),
				link = link ?: throw Util.missingProperty("link", "link", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: AccountResponse.Section.Item.Properties?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// The output order is fixed as type, title, icon, analytic, link, whatever order the input
		// used.
		writer.beginObject()
		writer.name("type")
		stringAdapter.toJson(writer, value.type)
		writer.name("title")
		stringAdapter.toJson(writer, value.title)
		writer.name("icon")
		stringAdapter.toJson(writer, value.icon)
		writer.name("analytic")
		stringAdapter.toJson(writer, value.analytic)
		writer.name("link")
		linkAdapter.toJson(writer, value.link)
		writer.endObject()
	}
}
