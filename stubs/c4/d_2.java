package c4;

/** Stand-in for Google Play services' object wrapper: G2 wraps any object, E0 unwraps it. */
public final class d_2 implements b_2 {
    private final Object object;

    private d_2(Object object) {
        this.object = object;
    }

    public static b_2 G2(Object object) {
        return new d_2(object);
    }

    public static Object E0(b_2 wrapped) {
        return ((d_2) wrapped).object;
    }
}
