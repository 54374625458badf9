package v3;

/** Stand-in for Google Play services' preconditions helper: null checks that return their argument. */
public final class p_2 {
    public static <T> T l(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public static <T> T m(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
