/*
 * Converts Section to and from JSON with the keys title and items. title has a default value in
 * Section's constructor, while items is required. fromJson records in a bit mask whether title was
 * present. If it was, the ordinary constructor is called. If not, the reflective default-argument
 * constructor is called with the mask, so Section supplies its own title. That reflective
 * constructor is looked up once and cached in a volatile field shared across calls. toJson always
 * writes both keys.
 */
package au.com.mitenor.aglenergydev.data.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class AccountResponse_SectionJsonAdapter(moshi: Moshi) :
    JsonAdapter<AccountResponse.Section>() {

    /**
     * Index 0 is title and index 1 is items, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "items")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title"
    )

    /**
     * items is read as List<Item>; each element is converted by whatever adapter the Moshi
     * instance provides for Item.
     */
    private val listOfItemAdapter: JsonAdapter<List<AccountResponse.Section.Item>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            AccountResponse.Section.Item::class.java
        ),
        emptySet(),
        "items"
    )

    /**
     * Volatile makes a constructor cached by one thread visible to the others.
     */
    @Volatile
    private var constructorRef: Constructor<AccountResponse.Section>? = null

    override fun fromJson(reader: JsonReader): AccountResponse.Section {
        var title: String? = null
        var items: List<AccountResponse.Section.Item>? = null
        // Bit 0 is cleared once "title" is read; -2 means the defaulted parameter was supplied.
        var mask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title",
                        "title",
                        reader
                    )
                    // 1.inv() is all bits except bit 0, so -1 becomes -2.
                    mask = mask and 1.inv()
                }

                1 -> {
                    // Reading items does not touch the mask, because items has no default; it is
                    // checked after the loop instead.
                    items = listOfItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "items",
                        "items",
                        reader
                    )
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"title":"A","items":[]}, mask is -2 and this direct path is taken. title is
        // non-null here, because bit 0 is cleared only after a non-null title was stored.
        if (mask == -2) {
            return AccountResponse.Section(
                title = Objects.requireNonNull<String>(
                    title as String?,
                    "null cannot be cast to non-null type kotlin.String"
                ),
                items = items ?: throw Util.missingProperty("items", "items", reader)
            )
        }

        // Reached when title was absent, for example {"items":[]}. The lookup uses Kotlin's
        // default-argument constructor signature (String, List, Int mask, marker).
        val localConstructor: Constructor<AccountResponse.Section> =
            this.constructorRef ?: AccountResponse.Section::class.java.getDeclaredConstructor(
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                // Concurrent first calls may each look up the constructor and store it; they store
                // the same constructor, so either write is fine.
                this.constructorRef = it
            }

        // title is passed as null and mask as -1; bit 0 set tells the constructor to use title's
        // default. The final null fills the marker slot.
        return localConstructor.newInstance(
            title,
            items ?: throw Util.missingProperty("items", "items", reader),
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: AccountResponse.Section?) {
        val section = Objects.requireNonNull<AccountResponse.Section>(
            value_,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        // title is written even when it holds its default value, so output always carries both
        // keys.
        writer.name("title")
        stringAdapter.toJson(writer, section.title)
        writer.name("items")
        listOfItemAdapter.toJson(writer, section.items)
        writer.endObject()
    }


    override fun toString(): String =
        "GeneratedJsonAdapter(AccountResponse.Section)"
}
