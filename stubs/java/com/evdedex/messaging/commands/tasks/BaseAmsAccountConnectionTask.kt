// Stand-in for the chat SDK's BaseAmsAccountConnectionTask (one account step of connecting): only the members the bundled SDK files use.
// Written in Kotlin because CsdsTask overrides its `name` property, which a Java getter can't offer.
package com.evdedex.messaging.commands.tasks

import com.evdedex.messaging.LpError
import com.evdedex.messaging.TaskType

abstract class BaseAmsAccountConnectionTask {

    interface Callback {
        fun onTaskSuccess()

        fun onTaskError(taskType: TaskType, lpError: LpError, exception: Exception?)
    }

    protected lateinit var mBrandId: String
    protected lateinit var mCallback: Callback

    abstract val name: String

    abstract fun execute()

    fun setBrandId(brandId: String) {
        mBrandId = brandId
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }
}
