/*
 * Keeps the enabled features in the injected mutable set, updating it in place so any holder of
 * that set sees changes; supported always returns the shared constant.
 */
package au.com.mitenor.aglenergydev.data.repository

import android.content.Context
import au.com.mitenor.aglenergydev.data.entity.data.Feature

class AppFeatureRepository(
    context: Context,
    private val features: MutableSet<Feature> = mutableSetOf()
) : FeatureRepository {

    override var enabled: Set<Feature>
        get() = features
        set(value) {
            // Copies first so that assigning the same set, as in enabled = enabled, is not emptied
            // by clear() before it is re-added.
            val copy = value.toList()
            features.clear()
            features.addAll(copy)
        }

    override val supported: Set<Feature>
        get() = FeatureRepository.SUPPORTED_FEATURES
}
