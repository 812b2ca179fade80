/*
 * Adds an int to an unsigned value's bits; overflow wraps modulo 2^32.
 */
package collections;

import kotlin.UInt;

public abstract class UIntMath {

    public static int addUnsigned(final UInt index, final int tailSize) {
        return UInt.constructor_impl(index.unbox_impl() + tailSize);
    }
}
