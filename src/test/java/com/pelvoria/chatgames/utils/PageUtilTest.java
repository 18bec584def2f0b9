/*
 * Checks PageUtil's paging of a 30-item list at 28 items a page: page 1 holds items 0 to 27, page
 * 2 items 28 and 29, and page 3 is empty.
 */
package com.pelvoria.chatgames.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PageUtilTest {

    @Test
    void pagesAreBoundedByTheList() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            items.add("player" + i);
        }
        assertEquals(items.subList(0, 28), PageUtil.getItemsOnPage(items, 1, 28));
        assertEquals(items.subList(28, 30), PageUtil.getItemsOnPage(items, 2, 28));
        assertTrue(PageUtil.getItemsOnPage(items, 3, 28).isEmpty());
        assertTrue(PageUtil.isValidPage(items, 2, 28));
        assertFalse(PageUtil.isValidPage(items, 3, 28));
        // Pages count from 1, so page 0 is not a valid page.
        assertFalse(PageUtil.isValidPage(items, 0, 28));
    }
}
