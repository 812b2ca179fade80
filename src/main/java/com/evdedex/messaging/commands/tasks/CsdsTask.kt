/*
 * Resolves the CSDS domain once at construction, then execute requests the brand's CSDS service
 * URLs using the account's certificate pinning keys. A successful response is stored through the
 * accounts controller. mBrandId and mCallback, inherited from the base task, identify the brand
 * and receive the outcome.
 */
package com.evdedex.messaging.commands.tasks

import android.content.Context
import com.evdedex.infra.ICallback
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.messaging.R
import com.evdedex.infra.network.http.requests.CSDSRequest
import com.evdedex.messaging.LpError
import com.evdedex.messaging.TaskType
import com.evdedex.messaging.controller.AccountsController
import com.evdedex.messaging.model.AmsConnectionAnalytics
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Get CSDS services urls
 */
class CsdsTask(context: Context, private val mAccountsController: AccountsController, brandId: String) : BaseAmsAccountConnectionTask() {

    companion object {
        private const val TAG = "CsdsTask"
    }

    /**
     * Brand ids starting with "qa" or "le" use the QA domain, so "qa123" picks csds_qa_url while
     * "12345" picks csds_url.
     */
    private var csdsDomain: String = if (brandId.startsWith("qa") || brandId.startsWith("le")) {
        context.resources.getString(R.string.csds_qa_url)
    } else {
        context.resources.getString(R.string.csds_url)
    }

    override val name: String
        get() = TAG

    /**
     * Fetch CSDS urls
     */
    override fun execute() {
        LPLog.d(TAG, "Running CSDS task...")
        AmsConnectionAnalytics.csdsTaskStart()
        val certificatePinningKeys = mAccountsController.getCertificatePinningKeys(mBrandId)
        CSDSRequest(csdsDomain, mBrandId, certificatePinningKeys, object : ICallback<HashMap<String, String>, Exception> {
            override fun onSuccess(cSDSUrls: HashMap<String, String>?) {
                // setCSDSMap returns true when a stored value changed; that case is reported as a
                // CSDS error rather than success.
                if (mAccountsController.setCSDSMap(mBrandId, cSDSUrls)) {
                    LPLog.d(TAG, "onSuccess: One of the CSDS values had changed. Return error")
                    AmsConnectionAnalytics.csdsTaskEnd()
                    mCallback.onTaskError(TaskType.CSDS, LpError.CSDS, Exception("New CSDS values were set."))
                } else {
                    AmsConnectionAnalytics.csdsTaskEnd()
                    mCallback.onTaskSuccess()
                }
            }

            override fun onError(e: Exception?) {
                // A peer verification failure is reported as INVALID_CERTIFICATE; every other
                // error, including a null one, is reported as CSDS.
                if (e is SSLPeerUnverifiedException) {
                    mCallback.onTaskError(TaskType.INVALID_CERTIFICATE, LpError.INVALID_CERTIFICATE, e)
                } else {
                    mCallback.onTaskError(TaskType.CSDS, LpError.CSDS, e)
                }
            }
        }).execute()
    }
}
