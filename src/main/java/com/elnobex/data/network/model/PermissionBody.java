/*
 * Unlike the other models, it has no Gson annotations and is built in code through its setters,
 * pairing two strings with an int icon value for each tile.
 */
package com.elnobex.data.network.model;

/** A membership tile: the permission it stands for, its label and its icon. */
public class PermissionBody {

    private String permissionString;
    private String permissions;
    /**
     * As a plain int, it stays 0 until setDrawable is called.
     */
    private int drawable;

    public String getPermissionString() {
        return permissionString;
    }

    public void setPermissionString(String permissionString) {
        this.permissionString = permissionString;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
