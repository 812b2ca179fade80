/*
 * Exposes a RecyclerView's item decorations as an Iterable, as both a property and a function, so
 * they can be walked with for loops and collection operators.
 */
package au.com.mitenor.aglenergydev.view.util

import androidx.recyclerview.widget.RecyclerView

val RecyclerView.itemDecorations: Iterable<RecyclerView.ItemDecoration>
    get() = object : Iterable<RecyclerView.ItemDecoration> {
        override fun iterator(): Iterator<RecyclerView.ItemDecoration> {
            return object : Iterator<RecyclerView.ItemDecoration> {
                /**
                 * Each iterator counts from 0 on its own. Because the count is re-read on every
                 * hasNext, adding or removing decorations mid-walk moves where iteration stops.
                 */
                var position = 0

                override fun hasNext(): Boolean {
                    return position < itemDecorationCount
                }

                override fun next(): RecyclerView.ItemDecoration {
                    return getItemDecorationAt(position++)
                }
            }
        }
    }

/**
 * The decorations as a function, for callers that read them through a call.
 */
@JvmName("itemDecorationsOf")
fun RecyclerView.getItemDecorations(): Iterable<RecyclerView.ItemDecoration> = itemDecorations
