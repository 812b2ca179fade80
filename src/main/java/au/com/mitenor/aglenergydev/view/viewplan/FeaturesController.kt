/*
 * Shows one tab of plan sections in a RecyclerView as a Conductor controller. The sections arrive
 * in the args bundle, either passed in directly or packed by the list constructor under one key.
 * They are read once when the controller is built and given to a new adapter each time the view is
 * created.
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

class FeaturesController(args: Bundle? = null) : Controller(args) {

    private val sections: List<ViewPlanSection> = run {
        // Building with no bundle, or with a bundle that lacks the key, throws
        // IllegalArgumentException, so the default null argument always fails here.
        require(args != null && args.containsKey(VIEW_PLAN_ITEMS))
        args.getParcelableArrayList<ViewPlanSection>(VIEW_PLAN_ITEMS)!!
    }

    lateinit var viewPlanAdapter: ViewPlanTabAdapter
    lateinit var featuresRecycler: RecyclerView

    /**
     * The list is copied into an ArrayList because putParcelableArrayList only accepts that type.
     */
    constructor(items: List<ViewPlanSection>) : this(Bundle().apply {
        putParcelableArrayList(VIEW_PLAN_ITEMS, ArrayList(items))
    })

    init {
        // RETAIN_DETACH keeps the inflated view while the controller is detached, so switching
        // tabs does not rebuild the list.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.controller_view_plan_tab, container, false)
        viewPlanAdapter = ViewPlanTabAdapter(view.context)
        featuresRecycler = view.findView(R.id.view_plan_tab_recycler)
        featuresRecycler.adapter = viewPlanAdapter
        // The same sections list is submitted to every new adapter, so a recreated view shows
        // identical content.
        viewPlanAdapter.submitList(sections)
        return view
    }

    private companion object {
        const val VIEW_PLAN_ITEMS = "viewPlanData"
    }
}
