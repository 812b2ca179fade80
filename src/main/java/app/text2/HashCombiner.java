/*
 * Adds a seed to a float's hash code, then multiplies by a factor; int overflow wraps.
 */
package app.text2;

public abstract class HashCombiner {

    public static int hashScaled(
        final float value,
        final int seed,
        final int factor
    ) {
        return (Float.hashCode(value) + seed) * factor;
    }
}
