/*
 * Tags an AssetResource as an animation or an image; Parcelize generates the Parcelable code so it
 * can pass through Bundles.
 */
package au.com.mitenor.aglenergydev.data.entity.components.item

import android.os.Parcelable

import au.com.mitenor.aglenergydev.data.entity.common.AssetResource

import kotlinx.parcelize.Parcelize

@Parcelize
data class AssetReference(
    val kind: Kind,
    val name: AssetResource
) : Parcelable {
    enum class Kind {
        ANIMATION, IMAGE
    }
}
