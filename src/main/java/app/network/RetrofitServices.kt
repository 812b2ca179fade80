/*
 * Builds a service implementation from the injector's retrofit instance for the given interface.
 */
package app.network

import au.com.mitenor.aglenergydev.di.SingletonInjector

fun <T> SingletonInjector.createService(service: Class<T>): T {
    return retrofit.create(service)
}
