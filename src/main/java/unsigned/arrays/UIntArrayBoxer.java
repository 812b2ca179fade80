/*
 * Reads element i as an unsigned UInt, boxes it, and passes it to mapper, returning its result.
 */
package unsigned.arrays;

import kotlin.UInt;
import kotlin.UIntArray;
import kotlin.jvm.functions.Function1;

public abstract class UIntArrayBoxer {

    public static Object boxUIntAt(
        final int[] array,
        final int i,
        final Function1 mapper
    ) {
        return mapper.invoke(UInt.box_impl(UIntArray.get_pVg5ArA(array, i)));
    }
}
