/*
 * Turns a JSON object into AccountResponse.Section.Item.TelecommunicationInfo and back. The object
 * has three required string keys: type, title and icon. During reading, each recognised key is
 * decoded by a single String adapter and kept in a nullable local, and unrecognised keys are
 * skipped. The item is built once endObject has run, and a null or absent value for any key raises
 * an exception. Writing emits type, title and icon in that order.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccountResponse_Section_Item_TelecommunicationInfoJsonAdapter(
	moshi: Moshi
) : JsonAdapter<AccountResponse.Section.Item.TelecommunicationInfo>() {
	/**
	 * Index 0 is "type", 1 is "title" and 2 is "icon", matching the branches of the when in
	 * fromJson.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "icon")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"type")

	override fun toString(): String = "GeneratedJsonAdapter(AccountResponse.Section.Item.TelecommunicationInfo)"

	override fun fromJson(reader: JsonReader): AccountResponse.Section.Item.TelecommunicationInfo {
		var type: String? = null
		var title: String? = null
		var icon: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// Keys may arrive in any order, and a key that repeats replaces the value read before
			// it.
			when (reader.selectName(options)) {
				0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
						"type", reader)
				1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
						"title", reader)
				2 -> icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon",
						"icon", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					// The name has not been consumed on a miss, so skipping only the value would
					// leave the reader on the unknown name.
					reader.skipValue()
				}
			}
		}
		// The missing-key checks run only after endObject, so {"type":"a"} is read in full and
		// then fails on title.
		reader.endObject()
		return AccountResponse.Section.Item.TelecommunicationInfo(
				type = type ?: throw Util.missingProperty("type", "type", reader),
				title = title ?: throw Util.missingProperty("title", "title", reader),
				icon = icon ?: throw Util.missingProperty("icon", "icon", reader)
		)
	}

	override fun toJson(writer: JsonWriter,
			value: AccountResponse.Section.Item.TelecommunicationInfo?) {
		// A null value is refused here rather than written as JSON null.
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("type")
		stringAdapter.toJson(writer, value.type)
		writer.name("title")
		stringAdapter.toJson(writer, value.title)
		writer.name("icon")
		stringAdapter.toJson(writer, value.icon)
		writer.endObject()
	}
}
