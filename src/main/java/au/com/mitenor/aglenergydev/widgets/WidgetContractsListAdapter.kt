/*
 * Shows widget contract choices as a RecyclerView list of tiles, each with a resource label, an
 * address and an icon. Tapping a tile passes that contract's url and resource type to the callback
 * given to the constructor. List diffing is delegated to SimpleDiffUtilCallback.
 */
package au.com.mitenor.aglenergydev.widgets

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.view.util.SimpleDiffUtilCallback
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate
import au.com.mitenor.aglenergydev.widgets.model.ContractSection

class WidgetContractsListAdapter(
    val onContractSelected: (String, ResourceType) -> Unit
) : ListAdapter<ContractSection, RecyclerView.ViewHolder>(SimpleDiffUtilCallback<ContractSection>()) {

    /**
     * The id is derived from the element's hashCode, so equal contracts share an id.
     */
    override fun getItemId(position: Int): Long {
        return currentList[position].hashCode().toLong()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = ContractViewHolder(
        parent
            .inflate(R.layout.widget_config_menu_item)
    )

    /**
     * The cast assumes every element is a Contract, the only ContractSection subtype declared.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as ContractViewHolder).bind(item as ContractSection.Contract)
    }

    inner class ContractViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val tile = item.findView<ConstraintLayout>(R.id.widget_config_menu)
        private val title = item.findView<TextView>(R.id.widget_config_menu_title)
        private val address = item.findView<TextView>(R.id.widget_config_menu_address)
        private val image: ImageView = item.findView(R.id.widget_config_menu_image)

        fun bind(menuItem: ContractSection.Contract) {
            title.text = menuItem.resourceType.toString()
            address.text = menuItem.address

            // The listener is replaced on each bind, so a recycled tile reports its current
            // contract.
            tile.setOnClickListener {
                onContractSelected.invoke(menuItem.url, menuItem.resourceType)
            }

            // Any Gas instance gets the gas icon. Electricity is matched by equality with
            // Electricity(true) to choose the solar icon. Every other type falls back to the plain
            // electricity icon.
            image.setImageResource(
                when (menuItem.resourceType) {
                    is ResourceType.Gas -> R.drawable.ic_resource_gas_active
                    ResourceType.Electricity(true) -> R.drawable.ic_resource_electricity_solar_active
                    else -> R.drawable.ic_resource_electricity_active
                }
            )
        }
    }
}
