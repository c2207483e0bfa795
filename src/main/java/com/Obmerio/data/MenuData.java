/*
 * Holds one menu's id, name, image and description as four final strings; each is set once by the
 * constructor and read back unchanged through its getter, so a change means building a new object.
 */
package com.Obmerio.data;

/**
 * One menu of a shop.
 */
public class MenuData {
    private final String menu_id, menu_name, menu_image, menu_desc;

    public MenuData(String menu_id, String menu_name, String menu_image, String menu_desc) {
        this.menu_id = menu_id;
        this.menu_name = menu_name;
        this.menu_image = menu_image;
        this.menu_desc = menu_desc;
    }

    public String getMenu_id() { return menu_id; }
    public String getMenu_name() { return menu_name; }
    public String getMenu_image() { return menu_image; }
    public String getMenu_desc() { return menu_desc; }
}
