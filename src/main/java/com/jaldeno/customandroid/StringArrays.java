package com.jaldeno.customandroid;

import java.util.ArrayList;
import java.util.List;

public class StringArrays {
    /**
     * Returns the array without the empty entries that split leaves between separators.
     */
    public static String[] compact(String[] array) {
        List<String> result = new ArrayList<String>(array.length);
        for (String s : array) {
            if (s.length() > 0)
                result.add(s);
        }
        return result.toArray(new String[0]);
    }
}
