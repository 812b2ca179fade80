/*
 * Registers this job in a JobsContainer, whose clean() cancels it.
 */
package au.com.mitenor.aglenergydev.util

import kotlinx.coroutines.Job

fun Job.addTo(container: JobsContainer) {
    container.add(this)
}
