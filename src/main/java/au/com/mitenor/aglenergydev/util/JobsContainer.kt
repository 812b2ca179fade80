/*
 * Collects coroutine jobs and cancels them together; clean cancels each one and then empties the
 * list, so the container can be reused.
 */
package au.com.mitenor.aglenergydev.util

import kotlinx.coroutines.Job

class JobsContainer {
    private val jobs = arrayListOf<Job>()

    fun add(job: Job) {
        jobs.add(job)
    }

    fun addAll(jobs: Collection<Job>) {
        this.jobs += jobs
    }

    fun clean() {
        jobs.forEach {
            it.cancel()
        }
        jobs.clear()
    }

    fun isEmpty() = jobs.isEmpty()
}
