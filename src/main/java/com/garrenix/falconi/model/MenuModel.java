package com.garrenix.falconi.model;

/**
 * One drawer entry. isGroup marks a top-level header, hasChildren a header with a child list, and
 * url a non-empty value for an entry that opens a screen.
 */
public class MenuModel {

    public String menuName, url;
    public boolean hasChildren, isGroup;

    public MenuModel(String menuName, boolean isGroup, boolean hasChildren, String url) {
        this.menuName = menuName;
        this.url = url;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
    }
}
