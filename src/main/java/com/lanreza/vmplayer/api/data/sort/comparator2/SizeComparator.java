/*
 * Orders string keys of the shared map by the size of the list each key maps to: smallest first
 * when ascending is set, and largest first otherwise.
 */
package com.lanreza.vmplayer.api.data.sort.comparator2;

import java.util.HashMap;
import java.util.List;

public class SizeComparator extends AbstractSortComparator {


    public SizeComparator(HashMap lists, boolean ascending) {
        super(lists, ascending);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // The casts happen here, outside the try in compareByListSize, so an element that is not a
        // String throws out of compare.
        return compareByListSize((String) o1, (String) o2);
    }

    public int compareByListSize(String folderName1, String folderName2) {
        // Starts at -1. That is also the result for a null name, a name missing from the map, or
        // an exception caught below, because only the equal and greater cases overwrite it. With
        // ascending set, sizes 3 and 5 give -1.
        int rc = -1;
        try {
            do {
                if (folderName1 == null || folderName2 == null)
                    break;

                if (!lists.containsKey(folderName1) || !lists.containsKey(folderName2))
                    break;

                // With ascending set, sizes 5 and 3 give 1. With it clear, sizes 3 and 5 give 1.
                if (ascending) {
                    if (  ((List<Object>) lists.get(folderName2)).size() == ((List<Object>) lists.get(folderName1)).size())
                        rc = 0;
                    else if (  ((List<Object>) lists.get(folderName2)).size() < ((List<Object>) lists.get(folderName1)).size())
                        rc = 1;
                }
                else{
                    if (  ((List<Object>) lists.get(folderName1)).size() == ((List<Object>) lists.get(folderName2)).size())
                        rc = 0;
                    else if (  ((List<Object>) lists.get(folderName1)).size() < ((List<Object>) lists.get(folderName2)).size())
                        rc = 1;
                }

            } while (false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rc;
    }
}
