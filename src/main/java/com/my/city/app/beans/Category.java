/*
 * Serializable bean that holds one category's fields, all as strings, with a getter and setter for
 * each. Every setter except setServer_id stores an empty string in place of null. A field whose
 * setter has not been called still reads as null.
 */
package com.my.city.app.beans;

import java.io.Serializable;

public class Category implements Serializable {
    private String id;
    private String category_image_url;
    private String category_id;
    private String category_name;
    private String category_sort_order;
    private String category_display_type;
    private String main_parent_id;
    /**
     * This is the only field whose setter keeps a null argument as given.
     */
    private String server_id;

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getCategory_image_url() {
        return category_image_url;
    }

    public void setCategory_image_url(String category_image_url) {
        // A null argument becomes "", so after this call the getter never returns null. The same
        // rule applies to the setters below.
        this.category_image_url = category_image_url == null ? "" : category_image_url;
    }

    public String getCategory_id() {
        return category_id;
    }

    /**
     * Despite the plural parameter name, this call writes category_id.
     */
    public void setCategory_id(String categories_id) {
        this.category_id = categories_id == null ? "" : categories_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String categories_name) {
        this.category_name = categories_name == null ? "" : categories_name;
    }

    public String getCategory_sort_order() {
        return category_sort_order;
    }

    public void setCategory_sort_order(String categories_sort_order) {
        this.category_sort_order = categories_sort_order == null ? "" : categories_sort_order;
    }

    public String getCategory_display_type() {
        return category_display_type;
    }

    public void setCategory_display_type(String categories_display_type) {
        this.category_display_type = categories_display_type == null ? "" : categories_display_type;
    }


    public String getMain_parent_id() {
        return main_parent_id;
    }

    public void setMain_parent_id(String main_parent_id) {
        this.main_parent_id = main_parent_id == null ? "" : main_parent_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // A null id is stored as "".
        this.id = id == null ? "" : id;
    }
}
