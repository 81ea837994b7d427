package com.torbedor.iReader.tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * List operations.
 */
public class ListUtil {

    /** The items of all that are not in some, in order; all of them when some is null. */
    public static <T> List<T> subtract(List<T> all, List<T> some) {
        List<T> result = new ArrayList<T>();
        if (all == null) {
            return result;
        }
        HashSet<T> remove = some == null ? new HashSet<T>() : new HashSet<T>(some);
        for (T item : all) {
            if (!remove.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
