/*
 * Checks intersect, substract and union on lists that hold duplicates. It also checks that the
 * input lists are left unchanged and that a null collection is refused with
 * IllegalArgumentException.
 */
package com.quatetro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CollectionUtilsTest {

    @Test
    public void intersectSubstractUnion() {
        List<String> first = Arrays.asList("a", "b", "a", "c");
        List<String> second = Arrays.asList("c", "a", "d");
        // intersect keeps both "a" entries from the first list, in that list's order. substract
        // removes every "a" and "c", leaving "b". union holds each element once and is compared
        // through toString, so its collection type does not matter.
        assertEquals(Arrays.asList("a", "a", "c"), CollectionUtils.intersect(first, second));
        assertEquals(Arrays.asList("b"), CollectionUtils.substract(first, second));
        assertEquals("[a, b, c, d]", CollectionUtils.union(first, second).toString());
        // The inputs are compared again afterwards to show that none of the three calls modified
        // them.
        assertEquals(Arrays.asList("a", "b", "a", "c"), first);
        assertEquals(Arrays.asList("c", "a", "d"), second);
    }

    @Test
    public void nullCollectionsAreRefused() {
        List<String> list = Arrays.asList("a");
        Runnable[] calls = {
            () -> CollectionUtils.intersect(null, list),
            () -> CollectionUtils.substract(list, null),
            () -> CollectionUtils.union(null, list) };
        for (int i = 0; i < calls.length; i++) {
            try {
                calls[i].run();
                fail("call " + i);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
