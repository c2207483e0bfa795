/*
 * Holds one menu item as five final strings set by the constructor. The price stays text exactly
 * as given, so formatting or parsing it is left to the caller.
 */
package com.Obmerio.data;

/**
 * One item of a shop's menu.
 */
public class SubMenuData {
    private final String menu_id, menu_name, menu_image, menu_desc, menu_price;

    public SubMenuData(String menu_id, String menu_name, String menu_image, String menu_desc, String menu_price) {
        this.menu_id = menu_id;
        this.menu_name = menu_name;
        this.menu_image = menu_image;
        this.menu_desc = menu_desc;
        this.menu_price = menu_price;
    }

    public String getMenu_name() { return menu_name; }
    public String getMenu_image() { return menu_image; }
    public String getMenu_desc() { return menu_desc; }
    public String getMenu_price() { return menu_price; }
}
