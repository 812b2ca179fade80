/*
 * Base Conductor controller shared by single-register reading screens. It keeps its view while
 * detached and declares view references that subclasses must assign. When a screen transition
 * finishes, except when the screen is being popped away, it raises the keyboard on the digit
 * input.
 */
package au.com.mitenor.aglenergydev.view.meterread

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.util.showKeyboard
import au.com.mitenor.aglenergydev.view.widget.DigitInputView
import com.airbnb.lottie.LottieAnimationView
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType

abstract class SingleRegisterReadController(args: Bundle? = null) : Controller(args) {

  init {
    // Keeps the view hierarchy when the controller is detached, so the view references below stay
    // bound to live widgets.
    retainViewMode = RetainViewMode.RETAIN_DETACH
  }

  /**
   * Each lateinit field must be assigned by a subclass before first use. Reading one earlier
   * throws UninitializedPropertyAccessException.
   */
  lateinit var featureRepository: FeatureRepository
  lateinit var inputView: DigitInputView
  lateinit var buttonLoadingContainer: ViewGroup
  lateinit var cameraIconView: View
  lateinit var errorView: ErrorDialogViewDeprecated
  lateinit var componentLoadingView: View
  lateinit var contentContainer: View
  lateinit var infoMessageView: TextView
  lateinit var submissionLoadingView: LottieAnimationView
  lateinit var submitButton: Button
  lateinit var submitButtonContainer: View
  lateinit var subtitleView: TextView
  lateinit var titleView: TextView
  lateinit var invalidMessageView: TextView
  lateinit var externalReadText: TextView
  lateinit var safetyMessageView: TextView

  public override fun onChangeEnded(
      changeHandler: ControllerChangeHandler,
      changeType: ControllerChangeType
  ) {
    // On a pop exit the screen is leaving, so the keyboard is not raised for it.
    if (changeType != ControllerChangeType.POP_EXIT) {
      inputView.showKeyboard()
    }
  }
}
