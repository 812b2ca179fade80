/*
 * Bottom sheet that shows a plan's resource and account number along with a change-plan row. All
 * of its content is set in init, so the values are fixed when the dialog is built. Tapping the row
 * only calls onChangePlan; nothing here dismisses the dialog.
 */
package au.com.mitenor.aglenergydev.view.viewplan

import android.content.Context
import android.widget.TextView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import com.google.android.material.bottomsheet.BottomSheetDialog

class ViewPlanActionMenu(
    context: Context,
    val resource: String,
    val accountNumber: String,
    private val onChangePlan: () -> Unit
) : BottomSheetDialog(context) {

    init {
        val contentView = context.inflate(R.layout.item_view_plan_menu_dialog).also {
            setContentView(it)
        }

        contentView.findView<TextView>(R.id.view_plan_menu_resource).text =
            context.getString(R.string.view_plan_menu_resource, resource)

        contentView.findView<TextView>(R.id.view_plan_menu_account).apply {
            text = context.getString(R.string.view_plan_menu_account, accountNumber)
            // Separate the digits so screen readers announce them one by one
            contentDescription = context.getString(
                R.string.view_plan_menu_account,
                accountNumber.toCharArray().joinToString(",")
            )
        }

        contentView.findView<TextView>(R.id.view_plan_menu_change_plan).apply {
            setOnClickListener { onChangePlan() }
        }
    }
}
