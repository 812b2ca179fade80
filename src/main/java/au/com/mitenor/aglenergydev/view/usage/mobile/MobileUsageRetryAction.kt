package au.com.mitenor.aglenergydev.view.usage.mobile

/**
 * Adapts the presenter's retry to a plain callback, so error views can take it without knowing the
 * presenter.
 */
class MobileUsageRetryAction(private val receiver: MobileUsageContract.Presenter) : () -> Unit {
    override fun invoke() {
        receiver.onRetry()
    }
}
