/*
 * Converts between a JSON object and AccountResponse.Section.Item.Notifications, which holds four
 * required strings. fromJson matches each key against a fixed name table and keeps one local per
 * property. It builds the object only after the closing brace, so both a JSON null and an absent
 * key end in an exception. toJson writes the same four keys through one shared String adapter.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccountResponse_Section_Item_NotificationsJsonAdapter(
	moshi: Moshi
) : JsonAdapter<AccountResponse.Section.Item.Notifications>() {
	/**
	 * The position of each name here is the index that selectName returns and the when below
	 * branches on, from "type" at 0 to "analytic" at 3.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "icon",
			"analytic")

	/**
	 * This one String adapter reads and writes every field, not only type.
	 */
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"type")

	override fun toString(): String = "GeneratedJsonAdapter(AccountResponse.Section.Item.Notifications)"

	override fun fromJson(reader: JsonReader): AccountResponse.Section.Item.Notifications {
		var type: String? = null
		var title: String? = null
		var icon: String? = null
		var analytic: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// A repeated key overwrites the earlier value, because each branch simply reassigns
			// its local.
			when (reader.selectName(options)) {
				0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
						"type", reader)
				1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
						"title", reader)
				2 -> icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon",
						"icon", reader)
				3 -> analytic = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("analytic",
						"analytic", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					// Both skips are needed: on -1, selectName leaves the name unread, and its
					// value must also be passed over before hasNext is asked again.
					reader.skipValue()
				}
			}
		}
		// Missing keys are checked only after endObject, so an object without "icon" is read to
		// its end before missingProperty throws.
		reader.endObject()
		return AccountResponse.Section.Item.Notifications(
				type = type ?: throw Util.missingProperty("type", "type", reader),
				title = title ?: throw Util.missingProperty("title", "title", reader),
				icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
				analytic = analytic ?: throw Util.missingProperty("analytic", "analytic", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: AccountResponse.Section.Item.Notifications?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// Keys always go out in the order type, title, icon, analytic, so
		// {"icon":"a","type":"b",...} is written back with type first.
		writer.beginObject()
		writer.name("type")
		stringAdapter.toJson(writer, value.type)
		writer.name("title")
		stringAdapter.toJson(writer, value.title)
		writer.name("icon")
		stringAdapter.toJson(writer, value.icon)
		writer.name("analytic")
		stringAdapter.toJson(writer, value.analytic)
		writer.endObject()
	}
}
