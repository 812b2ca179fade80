/*
 * Reads and writes AccountResponse.Section.Item.SignOut as a JSON object with the required string
 * keys type, title and icon. fromJson fills a local for each known key and skips unknown ones.
 * After the closing brace it constructs the item, and it throws if any key is missing or was given
 * as null. toJson writes the three keys back in a fixed order and rejects a null value.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccountResponse_Section_Item_SignOutJsonAdapter(
	moshi: Moshi
) : JsonAdapter<AccountResponse.Section.Item.SignOut>() {
	/**
	 * The selectName results are 0 for "type", 1 for "title" and 2 for "icon", and the branches
	 * below rely on this order.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "icon")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"type")

	override fun toString(): String = "GeneratedJsonAdapter(AccountResponse.Section.Item.SignOut)"

	override fun fromJson(reader: JsonReader): AccountResponse.Section.Item.SignOut {
		var type: String? = null
		var title: String? = null
		var icon: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// If the same key appears twice, the last value wins.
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
					// selectName consumes nothing on -1, so both the name and its value are
					// skipped here.
					reader.skipValue()
				}
			}
		}
		// The object must be closed before the missing-key checks, so the reader has consumed the
		// whole object even when construction then fails.
		reader.endObject()
		return AccountResponse.Section.Item.SignOut(
				type = type ?: throw Util.missingProperty("type", "type", reader),
				title = title ?: throw Util.missingProperty("title", "title", reader),
				icon = icon ?: throw Util.missingProperty("icon", "icon", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: AccountResponse.Section.Item.SignOut?) {
		// A nullable SignOut has to be written through nullSafe(), because this adapter rejects
		// null.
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
