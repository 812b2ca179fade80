/*
 * Shows the rates tab of a plan as a Conductor controller that lists sections in a RecyclerView.
 * Its sections come from the args bundle, which the list constructor fills under a fixed key. It
 * inflates the same tab layout as the features tab, and each onCreateView pairs a new adapter with
 * that one list.
 */
package au.com.mitenor.aglenergydev.view.viewplan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.viewplan.model.ViewPlanSection
import com.bluelinelabs.conductor.Controller

class RatesController(args: Bundle? = null) : Controller(args) {

    private val sections: List<ViewPlanSection> = run {
        // A null bundle or a missing key fails this check with IllegalArgumentException, so the
        // no-argument form cannot be used on its own.
        require(args != null && args.containsKey(VIEW_PLAN_ITEMS))
        args.getParcelableArrayList<ViewPlanSection>(VIEW_PLAN_ITEMS)!!
    }

    lateinit var viewPlanAdapter: ViewPlanTabAdapter
    lateinit var ratesRecycler: RecyclerView

    /**
     * Wrapping the items in ArrayList satisfies putParcelableArrayList, which accepts no other
     * list type.
     */
    constructor(items: List<ViewPlanSection>) : this(Bundle().apply {
        putParcelableArrayList(VIEW_PLAN_ITEMS, ArrayList(items))
    })

    init {
        // The view is retained across detach, so its recycler and adapter persist between
        // attachments.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.controller_view_plan_tab, container, false)
        viewPlanAdapter = ViewPlanTabAdapter(view.context)
        ratesRecycler = view.findView(R.id.view_plan_tab_recycler)
        ratesRecycler.adapter = viewPlanAdapter
        viewPlanAdapter.submitList(sections)
        return view
    }

    private companion object {
        const val VIEW_PLAN_ITEMS = "viewPlanData"
    }

}
