/*
 * Wraps an action's JSON object and exposes it unchanged through data; its click listener, visitor
 * hook and string form carry no behaviour of their own.
 */
package com.evdedex.lp_structured_content.data.model.actions

import android.content.Context

import com.evdedex.lp_structured_content.data.visitor.ElementVisitor

import org.json.JSONObject

internal class DatePickerAction(
    val jsonObject: JSONObject,
) : BaseAction(jsonObject) {

    /**
     * Returns the same JSONObject instance the constructor received, so changes made through it
     * are seen by the action.
     */
    val data: JSONObject
        get() = jsonObject

    override fun getOnClickListener(context: Context?, brandId: String?): SCActionClickListener {
        return object: SCActionClickListener{ override fun onClick() {} }
    }

    override fun accept(visitor: ElementVisitor?) {}

    override fun toString(): String {
        return ""
    }
}
