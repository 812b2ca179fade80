/*
 * Converts the push registration body between JSON and its Kotlin object with Moshi, matching the
 * names pushtoken and platform against a prebuilt option table. fromJson reads fields in any
 * order, skips unknown names, rejects JSON nulls and requires pushtoken. When platform is absent,
 * it builds the object through Kotlin's default-argument constructor, which is found by reflection
 * once and cached. toJson always writes both fields.
 */
package au.com.mitenor.aglenergydev.data.token.devicetoken

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated Moshi adapter for [DeviceTokenRepository.Api.PushRegistration].
 * @see DeviceTokenRepository.Api.PushRegistration
 */
class DeviceTokenRepository_Api_PushRegistrationJsonAdapter(moshi: Moshi) : JsonAdapter<
    DeviceTokenRepository.Api.PushRegistration>() {
  /**
   * The index order here is what selectName returns: 0 for pushtoken and 1 for platform.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pushtoken", "platform")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pushtoken")

  @Volatile
  private var constructorRef: Constructor<DeviceTokenRepository.Api.PushRegistration>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DeviceTokenRepository.Api.PushRegistration)"

  override fun fromJson(reader: JsonReader): DeviceTokenRepository.Api.PushRegistration {
    var pushtoken: String? = null
    var platform: String? = null
    // Each set bit marks a constructor parameter left to its default, so starting at -1 marks all
    // of them.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          pushtoken = stringAdapter.fromJson(reader)
          if (pushtoken == null) {
            throw Util.unexpectedNull("pushtoken", "pushtoken", reader)
          }
        }
        1 -> {
          platform = stringAdapter.fromJson(reader)
          if (platform == null) {
            throw Util.unexpectedNull("platform", "platform", reader)
          }
          // Clearing bit 1 records that platform was supplied, so the mask goes from -1 to
          // 0xfffffffd.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffd.toInt()) {
      // "platform" was present, so no default is needed and the constructor is called directly
      @Suppress("UNCHECKED_CAST")
      return DeviceTokenRepository.Api.PushRegistration(
        pushtoken = pushtoken ?: throw Util.missingProperty("pushtoken", "pushtoken", reader),
        platform = platform as String
      )
    }
    // This is reached only when platform was absent, so the mask still has bit 1 set and the
    // synthetic constructor fills in platform's default. Racing threads may each look the
    // constructor up, and the volatile field keeps whichever write lands last.
    val localConstructor = this.constructorRef ?:
        DeviceTokenRepository.Api.PushRegistration::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
          pushtoken ?: throw Util.missingProperty("pushtoken", "pushtoken", reader),
          platform,
          mask0,
          null
        )
  }

  override fun toJson(writer: JsonWriter, value_: DeviceTokenRepository.Api.PushRegistration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pushtoken")
    stringAdapter.toJson(writer, value_.pushtoken)
    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)
    writer.endObject()
  }
}
