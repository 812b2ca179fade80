/*
 * Turns a structured-content JSON object into the matching element model, chosen by its "type"
 * string, and checks whether a layout node has no children. Both entry points are stateless
 * companion functions. Malformed JSON is logged as a warning and becomes null or false rather than
 * being thrown to the caller.
 */
package com.evdedex.lp_structured_content.data.parsers

import com.evdedex.lp_structured_content.data.model.elements.SimpleElement
import com.evdedex.lp_structured_content.data.model.elements.basic.ButtonElement
import com.evdedex.lp_structured_content.data.model.elements.basic.ImageElement
import com.evdedex.lp_structured_content.data.model.elements.basic.MapElement
import com.evdedex.lp_structured_content.data.model.elements.basic.TextElement
import com.evdedex.lp_structured_content.data.model.elements.complex.CarouselElement
import com.evdedex.lp_structured_content.data.model.elements.complex.LayoutElement
import com.evdedex.lp_structured_content.data.model.elements.complex.QuickRepliesElement
import com.evdedex.lp_structured_content.logger.SCLogHandler

import org.json.JSONException
import org.json.JSONObject

internal class ElementParser {
    companion object {
        private const val TAG = "ElementParser"

        /**
         * Only "horizontal" and "vertical" layouts can count as empty, e.g.
         * {"type":"vertical","elements":[]} gives true. Any other type, a null object, or JSON
         * missing "type" or "elements" gives false.
         */
        fun isStructuredContentEmpty(jsonObject: JSONObject?): Boolean {
            jsonObject?.let {
                try {
                    val type = jsonObject.getString("type")
                    if (type == "horizontal" || type == "vertical") {
                        val elements = jsonObject.getJSONArray("elements")
                        return (elements.length() == 0)
                    }
                } catch (e: JSONException) {
                    SCLogHandler.w(TAG, "parse: Error parsing json. Either missing mandatory element or incorrect json. jsonObject: $e")
                }
            }

            return false
        }


        /**
         * Returns null for a null object, an unknown type such as "video", or a JSONException.
         * Both layout types build the same LayoutElement class from the same object.
         */
        fun parse(jsonObject: JSONObject?): SimpleElement? {
            try {
                // getString throws JSONException when the key is missing, and the catch below
                // turns that into null.
                val type: String? = jsonObject?.getString("type")
                type?.let {
                    when (type) {
                        "text" -> return TextElement(jsonObject)
                        "image" -> return ImageElement(jsonObject)
                        "horizontal" -> return LayoutElement(jsonObject)
                        "vertical" -> return LayoutElement(jsonObject)
                        "button" -> return ButtonElement(jsonObject)
                        "carousel" -> return CarouselElement(jsonObject)
                        "quickReplies" -> return QuickRepliesElement(jsonObject)
                        "map" -> return MapElement(jsonObject)
                        else -> return null
                    }
                }
                // Reached only when jsonObject was null, so type is null and the let block is
                // skipped.
                return null
            } catch (e: JSONException) {
                SCLogHandler.w(TAG, "parse: Error parsing json. Either missing mandatory element or incorrect json. jsonObject: $e")
                return null
            }
        }
    }

}
