package com.zhy.m.permission;

/** Stand-in for hongyangAndroid's MPermissions PermissionProxy: the generated router of one activity's answers. */
public interface PermissionProxy<T> {
    void grant(T target, int requestCode);

    void denied(T target, int requestCode);

    boolean needShowRationale(int requestCode);

    void rationale(T target, int requestCode);
}
