/*
 * Listener receiving an id, or an id with country code, image and name.
 */
package com.Obmerio.interfaces;

public interface Category {

    void cateid(String id);
    void submenu_image(String id,String country_code,String image,String sub_menu_name);
}
