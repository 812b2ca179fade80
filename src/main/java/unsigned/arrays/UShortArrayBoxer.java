/*
 * Reads element i as an unsigned UShort, boxes it, and passes it to mapper, returning mapper's
 * result.
 */
package unsigned.arrays;

import kotlin.UShort;
import kotlin.UShortArray;
import kotlin.jvm.functions.Function1;

public abstract class UShortArrayBoxer {

    public static Object boxUShortAt(
        final short[] array,
        final int i,
        final Function1 mapper
    ) {
        return mapper.invoke(UShort.box_impl(UShortArray.get_Mh2AYeg(array, i)));
    }
}
