/*
 * Stand-in for the maker's shared helper library (not served by any registry): the argument check
 * that the app calls.
 */
package lib.common.android.util.helpers;

public class Preconditions {

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }
}
