package k2;

import java.util.Objects;

/**
 * Parameter checks and null-safe comparison.
 */
public final class AppUtils {
    private AppUtils() {
    }

    // Throws NullPointerException naming the parameter when value is null.
    public static void checkParameterNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter " + name + " must not be null");
        }
    }

    // Null-safe equals: two nulls are equal.
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
