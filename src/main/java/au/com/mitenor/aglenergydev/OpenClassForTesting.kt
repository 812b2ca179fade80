/*
 * Annotation kept at runtime for marking classes; it has no members.
 */
package au.com.mitenor.aglenergydev

import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class OpenClassForTesting
