/*
 * Returns (hash + Double.hashCode(number)) * multiplier; for 0.0, hash 1 and multiplier 31 that is
 * 31.
 */
package app.hashing;

public abstract class HashUtils {

    public static int combineHash(double number, int hash, int multiplier) {
        int hCode = Double.hashCode(number);
        return (hash + hCode) * multiplier;
    }
}
