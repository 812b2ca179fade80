/*
 * Maps a key to a new empty ArrayList, overwriting any prior entry, and returns that list.
 */
package collections;

import java.util.ArrayList;
import java.util.Map;

public abstract class ListMaps {

    public static ArrayList putNewList(final Map map, final Object key) {
        final ArrayList newList = new ArrayList();
        map.put(key, newList);
        return newList;
    }
}
