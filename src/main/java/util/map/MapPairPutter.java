/*
 * Puts num with str, then boxed i with str2, and returns boxed i; equal keys keep only str2.
 */
package util.map;

import java.util.HashMap;

public abstract class MapPairPutter {
    public static Integer putPairAndReturnKey(HashMap map, Integer num, String str, int i, String str2) {
        map.put(num, str);
        Integer num2 = i;
        map.put(num2, str2);
        return num2;
    }
}
