/*
 * String checks that treat null and empty alike, and their negation.
 */
package com.meldaro.kids.journal.utils;

public class DemoUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isNullOrEmpty(s);
    }
}
