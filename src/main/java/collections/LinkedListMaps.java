/*
 * Puts a new empty list under a key, replacing any earlier value, and returns it.
 */
package collections;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class LinkedListMaps {

    public static ArrayList putNewList(final LinkedHashMap map, final Object key) {
        final ArrayList newList = new ArrayList();
        map.put(key, newList);
        return newList;
    }
}
