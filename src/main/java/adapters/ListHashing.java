package adapters;

import java.util.List;

public abstract class ListHashing {
	 
	/**
	 * Adds a list's hash code to an existing hash code and multiplies the sum.
	 * @param list List whose hash code is added.
	 * @param existingHashCode Hash code to add to.
	 * @param counter Factor the sum is multiplied by.
	 */
	public static int hashCombine(List list, int existingHashCode, int counter) {
		// Overflow wraps silently per int arithmetic; a counter of zero always yields zero, and a
		// null list throws.
		return (existingHashCode + list.hashCode()) * counter;
	}
}
