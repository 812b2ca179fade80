/*
 * Adds Conductor Controller helpers: a refresh-error snackbar, dependency injectors reached
 * through the application context, and lookups of the outermost controller, its router and the
 * hosting activity's fragment manager. The injector helpers throw a RuntimeException whenever
 * applicationContext is null.
 */
package au.com.mitenor.aglenergydev.view.util

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.di.InstanceInjector
import au.com.mitenor.aglenergydev.di.SingletonInjector
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.google.android.material.snackbar.Snackbar

/**
 * Returns null when the controller has no view. With canRetry the snackbar is indefinite and its
 * action runs onRetry; otherwise it shows for a long duration with a dismiss title and no action
 * callback.
 */
fun Controller.showRefreshError(
    canRetry: Boolean,
    onRetry: () -> Unit,
    lightMode: Boolean = false
): Snackbar? = view?.showSnackbar(
    message = R.string.refresh_error,
    duration = if (canRetry) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG,
    actionTitle = if (canRetry) R.string.refresh_error_retry else R.string.alert_dialog_dismiss_text,
    lightMode = lightMode,
    action = if (canRetry) onRetry else null
)

/**
 * Reads the injector owned by the application object, so this works only while applicationContext
 * is non-null.
 */
val Controller.singletonInjector: SingletonInjector
    get() = applicationContext?.singletonInjector ?: throw RuntimeException("applicationContext is null")

/**
 * Builds a new InstanceInjector on each read.
 */
val Controller.instanceInjector: InstanceInjector
    get() = applicationContext?.instanceInjector ?: throw RuntimeException("applicationContext is null")

/**
 * Climbs parentController links recursively; a controller with no parent is its own root.
 */
fun Controller.rootController(): Controller =
    parentController?.rootController() ?: this

fun Controller.rootRouter(): Router = rootController().router

/**
 * Null when there is no activity or the activity is not an AppCompatActivity.
 */
val Controller.fragmentManager: FragmentManager?
    get() = (activity as? AppCompatActivity)?.supportFragmentManager

// Function forms of the injector properties above, for callers that read them through a call. The
// JVM names keep them apart from the properties' getters.

@JvmName("singletonInjectorOf")
fun Controller.getSingletonInjector(): SingletonInjector = singletonInjector

@JvmName("instanceInjectorOf")
fun Controller.getInstanceInjector(): InstanceInjector = instanceInjector

/**
 * Takes the controller as an argument; its distinct JVM name keeps it from clashing with the
 * extension form.
 */
@JvmName("singletonInjectorFor")
fun getSingletonInjector(controller: Controller): SingletonInjector = controller.singletonInjector
