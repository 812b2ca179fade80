/*
 * Invokes block on a null receiver and returns the receiver unchanged.
 */
@file:JvmName("MessagingEventSubscriptionManagerKt")

package com.evdedex.messaging.commands.tasks

/**
 * KT Guard
 */
inline fun <T> T?.guard(block: (T?) -> Unit): T? {
    if (this == null) block(this)
    return this
}
