package adapters;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import java.lang.reflect.Type;

public abstract class MoshiTypeAdapters {

	/**
	 * Looks up the adapter for a parameterized property type, such as one built with
	 * Types.newParameterizedType; the lookup is the same as {@link MoshiAdapterLookup#adapter}.
	 */
	public static <T> JsonAdapter<T> adapter(Moshi moshi, Type type, String fieldName, String expression) {
		// This only delegates, so both helpers return the same adapter and apply the same null
		// check.
		return MoshiAdapterLookup.adapter(moshi, type, fieldName, expression);
	}
}
