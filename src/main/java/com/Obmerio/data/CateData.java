/*
 * Pairs a category id with its title as public strings; the constructor stores both as given and
 * the accessors read or replace them.
 */
package com.Obmerio.data;

public class CateData {


    public String _id;
    public String cate_title;
    public CateData(String id,String cate_Title) {
        this._id = id;
        this.cate_title = cate_Title;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCate_title() {
        return cate_title;
    }

    public void setCate_title(String cate_title) {
        this.cate_title = cate_title;
    }

}
