/*
 * Annotation kept at runtime that can only mark other annotation classes.
 */
package au.com.mitenor.aglenergydev

import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class OpenClass()
