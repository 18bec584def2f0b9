/*
 * Cuts a string list into fixed-size pages numbered from 1 and checks whether a page number has
 * any items.
 */
package com.pelvoria.chatgames.utils;

import java.util.ArrayList;
import java.util.List;

public class PageUtil {
    public static List<String> getItemsOnPage(List<String> items, int page, int spaces){
        // Page 2 with 5 spaces covers indexes 5 through 9.
        int upper = page*spaces, lower = upper - spaces;
        List<String> itemsOnPage = new ArrayList<>();

        for(int i = lower; i < upper; i++){
            // A short last page stops at the first missing index.
            try {itemsOnPage.add(items.get(i));} catch (IndexOutOfBoundsException ex){ break; }
        }

        return itemsOnPage;
    }

    public static boolean isValidPage(List<String> items, int page, int spaces){
        if(page <= 0){ return false; }
        int upper = page*spaces, lower = upper - spaces;
        // With 10 items and 5 spaces, page 2 passes (10 > 5) but page 3 fails.
        return items.size() > lower;
    }
}
