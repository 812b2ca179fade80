/*
 * Turns a logical deque index into a buffer slot by adding head, then wrapping with positiveMod.
 */
package collections;

import kotlin.collections.ArrayDeque;

public abstract class RingBufferIndex {

    public static int wrappedIndex(final ArrayDeque receiver, final int index, final ArrayDeque buffer) {
        return buffer.positiveMod(receiver.head + index);
    }
}
