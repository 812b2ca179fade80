/*
 * Mixes a string's hash code with a seed and a factor into one int.
 */
package app.util.text;

public abstract class HashCombiner {

    /**
     * For example, "a" has hash code 97, so seed 3 and factor 31 give (97 + 3) * 31 = 3100.
     * Overflow wraps, and a null text throws NullPointerException.
     */
    public static int combineHash(final String text, final int seed, final int factor) {
        return (text.hashCode() + seed) * factor;
    }
}
