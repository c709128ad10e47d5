/*
 * Immutable home-menu entry: a type from the enum, string and drawable resource ids for its title
 * and icon, and an optional extra object, which the three-argument constructor sets to null.
 */
package com.meldaro.kids.journal.tv.model;

public class HomeMenuItem {

    public enum HomeItemType {
        MY_LIB, UPDATE_CATALOG, SETTINGS
    }

    public HomeMenuItem(HomeItemType type, int title, int icon) {
        this(type, title, icon, null);
    }

    public HomeMenuItem(HomeItemType type, int title, int icon, Object extra) {
        this.type = type;
        this.titleRes = title;
        this.iconRes = icon;
        this.extra = extra;
    }

    public final HomeItemType type;
    public final int titleRes;
    public final int iconRes;
    public final Object extra;
}
