/*
 * Reads and writes Config.Authenticated.User as a JSON object with three string fields and four
 * boolean fields. fromJson gathers each key into a nullable local and tracks in mask0 whether
 * hasContractWithActiveSolarCheck appeared. It then builds User through its ordinary constructor
 * when that key was present. Otherwise it uses a reflected constructor that takes the mask, so
 * that User's own default value applies, and caches that constructor in constructorRef. toJson
 * writes all seven fields in a fixed order.
 */
package au.com.mitenor.aglenergydev.data.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Config_Authenticated_UserJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Config.Authenticated.User>() {
  /**
   * The positions must line up with the when branches below. Index 4,
   * hasContractWithActiveSolarCheck, is the only field with a default.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hashedBpid", "aglBpid", "nameId",
      "hasContractWithBatteryAndSolar", "hasContractWithActiveSolarCheck",
      "hasMultipleProperties", "hasContractWithBasicMeter")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "hashedBpid")

  /**
   * This one adapter serves all four flags. The name argument only labels it in errors.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasContractWithBatteryAndSolar")

  @Volatile
  private var constructorRef: Constructor<Config.Authenticated.User>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Config.Authenticated.User)"

  override fun fromJson(reader: JsonReader): Config.Authenticated.User {
    var hashedBpid: String? = null
    var aglBpid: String? = null
    var nameId: String? = null
    var hasContractWithBatteryAndSolar: Boolean? = null
    // This starts as false rather than null, so the reflective path always passes a non-null value
    // for the primitive parameter. When the mask bit is set, the constructor ignores that value
    // and uses the default.
    var hasContractWithActiveSolarCheck: Boolean? = false
    var hasMultipleProperties: Boolean? = null
    var hasContractWithBasicMeter: Boolean? = null
    // -1 has every bit set, so each defaultable parameter counts as absent until read. Bit 4
    // (0x10) belongs to the fifth parameter, hasContractWithActiveSolarCheck.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> hashedBpid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hashedBpid",
            "hashedBpid", reader)
        1 -> aglBpid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aglBpid",
            "aglBpid", reader)
        2 -> nameId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nameId", "nameId",
            reader)
        3 -> hasContractWithBatteryAndSolar = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("hasContractWithBatteryAndSolar",
            "hasContractWithBatteryAndSolar", reader)
        4 -> {
          hasContractWithActiveSolarCheck = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hasContractWithActiveSolarCheck",
              "hasContractWithActiveSolarCheck", reader)
          // Clear the default flag of this parameter
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> hasMultipleProperties = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("hasMultipleProperties", "hasMultipleProperties", reader)
        6 -> hasContractWithBasicMeter = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("hasContractWithBasicMeter", "hasContractWithBasicMeter",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffef is -1 with only bit 4 cleared. A payload with all seven keys takes this branch,
    // and one lacking hasContractWithActiveSolarCheck takes the else branch.
    if (mask0 == 0xffffffef.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Config.Authenticated.User(
          hashedBpid = hashedBpid ?: throw Util.missingProperty("hashedBpid", "hashedBpid", reader),
          aglBpid = aglBpid ?: throw Util.missingProperty("aglBpid", "aglBpid", reader),
          nameId = nameId ?: throw Util.missingProperty("nameId", "nameId", reader),
          hasContractWithBatteryAndSolar = hasContractWithBatteryAndSolar ?:
              throw Util.missingProperty("hasContractWithBatteryAndSolar",
              "hasContractWithBatteryAndSolar", reader),
          hasContractWithActiveSolarCheck = hasContractWithActiveSolarCheck as Boolean,
          hasMultipleProperties = hasMultipleProperties ?:
              throw Util.missingProperty("hasMultipleProperties", "hasMultipleProperties", reader),
          hasContractWithBasicMeter = hasContractWithBasicMeter ?:
              throw Util.missingProperty("hasContractWithBasicMeter", "hasContractWithBasicMeter",
              reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor, then the primary constructor
      // Signature is the seven fields, the int mask and the marker; it must change whenever
      // User's constructor parameters do.
      val localConstructor: Constructor<Config.Authenticated.User> = this.constructorRef
          ?: Config.Authenticated.User::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
      // Nine slots hold the seven fields, the mask and a trailing marker slot left null.
      val arguments: Array<Any?> = arrayOfNulls(9)
      arguments[0] = hashedBpid ?: throw Util.missingProperty("hashedBpid", "hashedBpid", reader)
      arguments[1] = aglBpid ?: throw Util.missingProperty("aglBpid", "aglBpid", reader)
      arguments[2] = nameId ?: throw Util.missingProperty("nameId", "nameId", reader)
      arguments[3] = hasContractWithBatteryAndSolar ?:
          throw Util.missingProperty("hasContractWithBatteryAndSolar",
          "hasContractWithBatteryAndSolar", reader)
      // No missing-property check is made here. The value is either the parsed flag or the
      // starting false, which the constructor overrides with the default.
      arguments[4] = hasContractWithActiveSolarCheck
      arguments[5] = hasMultipleProperties ?:
          throw Util.missingProperty("hasMultipleProperties", "hasMultipleProperties", reader)
      arguments[6] = hasContractWithBasicMeter ?:
          throw Util.missingProperty("hasContractWithBasicMeter", "hasContractWithBasicMeter", reader)
      // Passing mask0 with bit 4 set tells the constructor to substitute the default for argument
      // 4. Required fields still fail above through missingProperty.
      arguments[7] = mask0
      arguments[8] = null
      // Reflection wraps any exception thrown inside User's constructor in
      // InvocationTargetException.
      return localConstructor.newInstance(*arguments)
    }
  }

  /**
   * hasContractWithActiveSolarCheck is always written, even when it holds the default, so writing
   * a User read from JSON that omitted the key adds that key.
   */
  override fun toJson(writer: JsonWriter, value_: Config.Authenticated.User?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hashedBpid")
    stringAdapter.toJson(writer, value_.hashedBpid)
    writer.name("aglBpid")
    stringAdapter.toJson(writer, value_.aglBpid)
    writer.name("nameId")
    stringAdapter.toJson(writer, value_.nameId)
    writer.name("hasContractWithBatteryAndSolar")
    booleanAdapter.toJson(writer, value_.hasContractWithBatteryAndSolar)
    writer.name("hasContractWithActiveSolarCheck")
    booleanAdapter.toJson(writer, value_.hasContractWithActiveSolarCheck)
    writer.name("hasMultipleProperties")
    booleanAdapter.toJson(writer, value_.hasMultipleProperties)
    writer.name("hasContractWithBasicMeter")
    booleanAdapter.toJson(writer, value_.hasContractWithBasicMeter)
    writer.endObject()
  }
}
