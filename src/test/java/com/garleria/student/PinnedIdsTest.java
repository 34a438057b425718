/*
 * Checks by reflection that each static field of each nested class of com.garleria.bluelibrary.R
 * also exists, with an equal value, in the nested class of the same simple name under
 * com.garleria.student.R. The student R may hold more fields than that.
 */
package com.garleria.student;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.Test;

/** The generated R keeps every id of the first commit's com.garleria.bluelibrary.R, with the same value. */
public class PinnedIdsTest {

    @Test
    public void generatedRHoldsEveryPinnedId() throws Exception {
        for (Class<?> type : com.garleria.bluelibrary.R.class.getDeclaredClasses()) {
            // Class.forName throws if the student R lacks a nested type of this name, and getField
            // throws if it lacks the field; either way the test fails.
            Class<?> ours = Class.forName("com.garleria.student.R$" + type.getSimpleName());
            for (Field pinned : type.getDeclaredFields()) {
                if (!Modifier.isStatic(pinned.getModifiers())) {
                    continue;
                }
                Object expected = pinned.get(null);
                Object actual = ours.getField(pinned.getName()).get(null);
                String name = type.getSimpleName() + "." + pinned.getName();
                // Styleable arrays are compared by content, since distinct int arrays are not
                // equal under equals.
                if (expected instanceof int[]) {
                    assertEquals(name, Arrays.toString((int[]) expected), Arrays.toString((int[]) actual));
                } else {
                    assertEquals(name, expected, actual);
                }
            }
        }
    }
}
