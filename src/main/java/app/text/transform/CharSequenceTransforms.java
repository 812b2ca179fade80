package app.text.transform;

import kotlin.jvm.functions.Function1;

public abstract class CharSequenceTransforms {
    // Applies the function to the character at the given index and returns its result.
    public static Object mapCharAt(CharSequence sequence, int i, Function1 function1) {
        return function1.invoke(sequence.charAt(i));
    }
}
