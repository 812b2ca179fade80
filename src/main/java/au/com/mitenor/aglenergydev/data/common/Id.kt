/*
 * Gives identifiers a named alias; any String is accepted as an Id.
 */
package au.com.mitenor.aglenergydev.data.common

typealias Id = String
