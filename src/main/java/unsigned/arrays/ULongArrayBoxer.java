/*
 * Reads element i as an unsigned ULong, boxes it, and passes it to mapper, returning mapper's
 * result.
 */
package unsigned.arrays;

import kotlin.ULong;
import kotlin.ULongArray;
import kotlin.jvm.functions.Function1;

public abstract class ULongArrayBoxer {

    public static Object boxULongAt(
        final long[] array,
        final int i,
        final Function1 mapper
    ) {
        return mapper.invoke(ULong.box_impl(ULongArray.get_s_VKNKU(array, i)));
    }
}
