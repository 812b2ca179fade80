/*
 * Shows a fixed list of bill actions in a bottom sheet. The dialog inflates its layout and fills a
 * RecyclerView with a BillActionAdapter. Each chosen action runs the caller's callback and then
 * closes the sheet. Smoothing selection defaults to a no-op.
 */
package au.com.mitenor.aglenergydev.view.billing.billinglist

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.billing.model.BillAction
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import com.google.android.material.bottomsheet.BottomSheetDialog

class BillActionListDialog(
    context: Context,
    private val actions: List<BillAction>,
    private val onMakePaymentSelected: () -> Unit,
    private val onSmoothingDetailSelected: () -> Unit = {},
    private val onPaymentAssistanceSelected: () -> Unit
) : BottomSheetDialog(context) {

    init {
        val rootView = context.inflate(R.layout.view_action_dialog)
        setContentView(rootView)

        val actionList = rootView.findView<RecyclerView>(R.id.action_dialog_list)
        // Each callback runs the caller's handler before dismiss, so the handler executes while
        // the dialog is still showing.
        val actionListAdapter = BillActionAdapter(
            onSmoothingDetailSelected = {
                onSmoothingDetailSelected()
                dismiss()
            },
            onMakePaymentSelected = {
                onMakePaymentSelected()
                dismiss()
            },
            onPaymentAssistanceSelected = {
                onPaymentAssistanceSelected()
                dismiss()
            }
        )
        // The list is submitted once at construction.
        actionListAdapter.submitList(actions)
        actionList.adapter = actionListAdapter
    }
}
