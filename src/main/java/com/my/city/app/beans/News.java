/*
 * Holds one news item as a set of strings plus a numeric timestamp, and clone gives a
 * field-by-field copy. Each string setter except setServer_id turns null into an empty string. A
 * field read after its setter has run is therefore never null, but fields never set can still be
 * null, and server_id can be null even after it is set. setNews_description also turns each <br>
 * tag into a newline before storing.
 */
package com.my.city.app.beans;

public class News implements Cloneable {

    /**
     * These start as null; only the setters below substitute empty strings.
     */
    private String id, news_category_order, news_menu_id, news_id, news_title, news_description, news_type, sort_order, news_parent_id, news_subcategory_order;
    private String news_display_type, news_image, news_thumb_image, news_date, news_category, news_showImage, news_youtube_url;
    private String news_sort_order;
    private String server_id;
    /**
     * This is separate from the text field news_date. The two are set independently and nothing
     * here keeps them in step. It is 0 until set.
     */
    private long news_date_timestamp;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public long getNewsDateTimestamp() {
        return news_date_timestamp;
    }

    public void setNewsDateTimestamp(long timestamp) {
        this.news_date_timestamp = timestamp;
    }

    public String getServer_id() {
        return server_id;
    }

    /**
     * Unlike the other string setters, null is stored as null here, so getServer_id can return
     * null.
     */
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getNews_sort_order() {
        return news_sort_order;
    }

    public void setNews_sort_order(String news_sort_order) {
        // Sort orders are stored as text and the class never parses them, so any numeric ordering
        // is left to the caller.
        this.news_sort_order = news_sort_order != null ? news_sort_order : "";
    }

    public String getNews_showImage() {
        return news_showImage;
    }

    public void setNews_showImage(String news_showImage) {
        this.news_showImage = news_showImage != null ? news_showImage : "";
    }

    public String getNews_thumb_image() {
        return news_thumb_image;
    }

    public void setNews_thumb_image(String news_thumb_image) {
        this.news_thumb_image = news_thumb_image != null ? news_thumb_image : "";
    }

    public String getNews_youtube_url() {
        return news_youtube_url;
    }

    public void setNews_youtube_url(String news_youtube_url) {
        this.news_youtube_url = news_youtube_url != null ? news_youtube_url : "";
    }

    public String getNews_menu_id() {
        return news_menu_id;
    }

    public void setNews_menu_id(String news_menu_id) {
        this.news_menu_id = news_menu_id != null ? news_menu_id : "";
    }

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id != null ? news_id : "";
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title != null ? news_title : "";
    }

    public String getNews_description() {
        return news_description;
    }

    public void setNews_description(String news_description) {
        // replaceAll takes a regex, but <br> has no special characters and matches literally.
        // "a<br>b" becomes a, newline, b. Forms such as <br/> or <BR> are left as they are.
        this.news_description = news_description != null ? news_description.replaceAll("<br>", "\n") : "";
    }

    public String getNews_display_type() {
        return news_display_type;
    }

    public void setNews_display_type(String news_display_type) {
        this.news_display_type = news_display_type != null ? news_display_type : "";
    }

    public String getNews_image() {
        return news_image;
    }

    public void setNews_image(String news_image) {
        this.news_image = news_image != null ? news_image : "";
    }

    public String getNews_date() {
        return news_date;
    }

    public void setNews_date(String news_date) {
        this.news_date = news_date != null ? news_date : "";
    }

    public String getNews_category() {
        return news_category;
    }

    public void setNews_category(String news_category) {
        this.news_category = news_category != null ? news_category : "";
    }

    public String getNews_category_order() {
        return news_category_order;
    }

    public void setNews_category_order(String news_category_order) {
        this.news_category_order = news_category_order != null ? news_category_order : "";
    }

    public String getNews_parent_id() {
        return news_parent_id;
    }

    public void setNews_parent_id(String news_parent_id) {
        this.news_parent_id = news_parent_id != null ? news_parent_id : "";
    }

    public String getNews_subcategory_order() {
        return news_subcategory_order;
    }

    public void setNews_subcategory_order(String news_subcategory_order) {
        this.news_subcategory_order = news_subcategory_order != null ? news_subcategory_order : "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // id and news_id are separate fields, each set independently; neither is derived from the
        // other.
        this.id = id != null ? id : "";
    }

    public String getNews_type() {
        return news_type;
    }

    public void setNews_type(String news_type) {
        this.news_type = news_type != null ? news_type : "";
    }

    public String getSort_order() {
        return sort_order;
    }

    /**
     * sort_order is distinct from news_sort_order, news_category_order and news_subcategory_order.
     * Each has its own setter, and none is computed from another.
     */
    public void setSort_order(String sort_order) {
        this.sort_order = sort_order != null ? sort_order : "";
    }
}
