package com.Obmerio.data;

/**
 * A shop category: its id, name and image.
 */
public class CategoryData {
    private final String cate_id, cate_name;

    public CategoryData(String cate_id, String cate_name, String cate_image) {
        this.cate_id = cate_id;
        this.cate_name = cate_name;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }
}
