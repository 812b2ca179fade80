/*
 * Converts Messaging to and from a JSON object keyed by its seven property names. Reading matches
 * each name to an index in options and parses the value with a string adapter taken from the
 * supplied Moshi. It throws on an explicit null for every property except pageId. Once the object
 * closes, any required property that never appeared throws a missing-property error. Writing emits
 * the same seven names in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.messaging.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [Messaging].
 */
class MessagingJsonAdapter(
	moshi: Moshi
) : JsonAdapter<Messaging>() {

	/**
	 * The index of each name here is the branch number chosen in fromJson, so reordering this list
	 * requires renumbering those branches.
	 */
	private val options: JsonReader.Options = (
		JsonReader.Options.of("environment", "brandId", "issuer", "entryPoint", "pageId", "appInstallId", "mintedToken")
	)
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(
		String::class.java,
		emptySet(),
		"environment",
	)
	/**
	 * Used only for pageId, whose null values are kept instead of rejected.
	 */
	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
		String::class.java,
		emptySet(),
		"pageId",
	)

	override fun toString(): String = "GeneratedJsonAdapter(Messaging)"

	override fun fromJson(reader: JsonReader): Messaging {
		reader.beginObject()
		var environment_: String? = null
		var brand_id_: String? = null
		var issuers_: String? = null
		var entrypoint_: String? = null
		var page_id_: String? = null
		var app_installed_id_: String? = null
		var minted_token_: String? = null
		while (reader.hasNext()) {
			// selectName returns -1 for a name not in options; for example, an unknown "extra" key
			// is skipped together with its value.
			when (reader.selectName(options)) {
				// Unknown property: skip it
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				0 -> environment_ = stringAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("environment", "environment", reader)
				1 -> brand_id_ = stringAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("brandId", "brandId", reader)
				2 -> issuers_ = stringAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("issuer", "issuer", reader)
				3 -> entrypoint_ = stringAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("entryPoint", "entryPoint", reader)
				// A JSON null and an absent pageId both leave page_id_ null, and either is
				// accepted.
				4 -> page_id_ = nullableStringAdapter.fromJson(reader)
				5 -> app_installed_id_ = stringAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("appInstallId", "appInstallId", reader)
				6 -> minted_token_ = stringAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("mintedToken", "mintedToken", reader)
			}
		}
		reader.endObject()
		// Required properties still null at this point were absent from the object, so they raise
		// missingProperty rather than unexpectedNull.
		return Messaging(
			environment = environment_
				?: throw Util.missingProperty("environment", "environment", reader),
			brandId = brand_id_
				?: throw Util.missingProperty("brandId", "brandId", reader),
			issuer = issuers_
				?: throw Util.missingProperty("issuer", "issuer", reader),
			entryPoint = entrypoint_
				?: throw Util.missingProperty("entryPoint", "entryPoint", reader),
			pageId = page_id_,
			appInstallId = app_installed_id_
				?: throw Util.missingProperty("appInstallId", "appInstallId", reader),
			mintedToken = minted_token_
				?: throw Util.missingProperty("mintedToken", "mintedToken", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value_: Messaging?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// Properties are written in the same order as the options list, each name followed by its
		// value.
		writer.beginObject()
		writer.name("environment")
		stringAdapter.toJson(writer, value_.environment)
		writer.name("brandId")
		stringAdapter.toJson(writer, value_.brandId)
		writer.name("issuer")
		stringAdapter.toJson(writer, value_.issuer)
		writer.name("entryPoint")
		stringAdapter.toJson(writer, value_.entryPoint)
		writer.name("pageId")
		nullableStringAdapter.toJson(writer, value_.pageId)
		writer.name("appInstallId")
		stringAdapter.toJson(writer, value_.appInstallId)
		writer.name("mintedToken")
		stringAdapter.toJson(writer, value_.mintedToken)
		writer.endObject()
	}
}
