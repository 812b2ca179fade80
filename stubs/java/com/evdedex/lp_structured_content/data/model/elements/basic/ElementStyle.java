// Stand-in for the chat SDK's structured-content ElementStyle: only the members the bundled SDK files call.
package com.evdedex.lp_structured_content.data.model.elements.basic;

import android.graphics.Color;

import org.json.JSONObject;

public class ElementStyle {

    /** Text size; the constant names are the JSON values. */
    public enum Size {
        small, medium, large
    }

    private final JSONObject style;

    public ElementStyle(JSONObject style) {
        this.style = style == null ? new JSONObject() : style;
    }

    public boolean isBold() {
        return style.optBoolean("bold");
    }

    public boolean isItalic() {
        return style.optBoolean("italic");
    }

    public Size getSize() {
        try {
            return Size.valueOf(style.optString("size", "small"));
        } catch (IllegalArgumentException e) {
            return Size.small;
        }
    }

    public Integer getTextColor() {
        return color("color");
    }

    public Integer getBackgroundColor() {
        return color("background-color");
    }

    public Integer getBorderColor() {
        return color("border-color");
    }

    public Integer getBorderRadius() {
        return style.has("border-radius") ? style.optInt("border-radius") : null;
    }

    private Integer color(String key) {
        try {
            return style.has(key) ? Color.parseColor(style.optString(key)) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
