/*
 * Reads element i as an unsigned UByte, boxes it, and passes it to mapper, returning mapper's
 * result.
 */
package unsigned.arrays;

import kotlin.UByte;
import kotlin.UByteArray;
import kotlin.jvm.functions.Function1;

public abstract class UByteArrayBoxer {

    public static Object boxUByteAt(
        final byte[] array,
        final int i,
        final Function1 mapper
    ) {
        return mapper.invoke(UByte.box_impl(UByteArray.get_w2LRezQ(array, i)));
    }
}
