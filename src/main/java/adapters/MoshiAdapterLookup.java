package adapters;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import java.lang.reflect.Type;
import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;

public abstract class MoshiAdapterLookup {

	/**
	 * Looks up the adapter a generated JsonAdapter uses for one property, as
	 * moshi.adapter(type, emptySet(), fieldName) does.
	 * @param moshi Moshi instance the adapter comes from.
	 * @param type Type of the property.
	 * @param fieldName Property name, which Moshi puts in its error messages.
	 * @param expression Source text of the lookup, named in the exception if no adapter is returned.
	 */
	public static <T> JsonAdapter<T> adapter(Moshi moshi, Type type, String fieldName, String expression) {
		JsonAdapter<T> adapter = moshi.adapter(type, Collections.emptySet(), fieldName);
		// A null adapter throws here with the expression text in the message, so the failure shows
		// at lookup time and not at first use.
		Intrinsics.checkNotNullExpressionValue(adapter, expression);
		return adapter;
	}
}
