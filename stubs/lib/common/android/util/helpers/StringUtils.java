/*
 * Stand-in for the maker's shared helper library (not served by any registry): the null-safe string
 * comparison that the app calls.
 */
package lib.common.android.util.helpers;

public class StringUtils {

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
