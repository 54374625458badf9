package com.google.android.gms.dynamic;

/** Stand-in for Google Play services' object wrapper: wrap takes any object, unwrap gives it back. */
public final class ObjectWrapper implements IObjectWrapper {
    private final Object object;

    private ObjectWrapper(Object object) {
        this.object = object;
    }

    public static IObjectWrapper wrap(Object object) {
        return new ObjectWrapper(object);
    }

    public static Object unwrap(IObjectWrapper wrapped) {
        return ((ObjectWrapper) wrapped).object;
    }
}
