package com.my.city.app.beans;

public class SubCategory {
	
	private String id,subCategory_display_type,subCategory_id,
    subCategory_cat_id,social_media_news, 
    subCategory_name,subCategory_sort_order,media_type,menu_parent_id,server_id;

	/**
	 * @return the server_id
	 */
	public String getServer_id() {
		return server_id;
	}

	/**
	 * @param server_id the server_id to set
	 */
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}
	
	

	/**
	 * @return the media_type
	 */
	public String getMedia_type() {
		return media_type;
	}

	/**
	 * @param media_type the media_type to set
	 */
	public void setMedia_type(String media_type) {
		this.media_type = media_type==null ? "" :media_type;
	}

	/**
	 * @return the subCategory_id
	 */
	public String getSubCategory_id() {
		return subCategory_id;
	}

	/**
	 * @param subCategory_id the subCategory_id to set
	 */
	public void setSubCategory_id(String subCategory_id) {
		this.subCategory_id = subCategory_id==null ? "" :subCategory_id;
	}

	/**
	 * @return the subCategory_name
	 */
	public String getSubCategory_name() {
		return subCategory_name;
	}

	/**
	 * @param subCategory_name the subCategory_name to set
	 */
	public void setSubCategory_name(String subCategory_name) {
		this.subCategory_name = subCategory_name==null ? "" :subCategory_name;
	}

	/**
	 * @return the subCategory_sort_order
	 */
	public String getSubCategory_sort_order() {
		return subCategory_sort_order;
	}

	/**
	 * @param subCategory_sort_order the subCategory_sort_order to set
	 */
	public void setSubCategory_sort_order(String subCategory_sort_order) {
		this.subCategory_sort_order = subCategory_sort_order==null ? "" :subCategory_sort_order;
	}

	/**
	 * @return the subCategory_display_type
	 */
	public String getSubCategory_display_type() {
		return subCategory_display_type;
	}

	/**
	 * @param subCategory_display_type the subCategory_display_type to set
	 */
	public void setSubCategory_display_type(String subCategory_display_type) {
		this.subCategory_display_type = subCategory_display_type==null ? "" :subCategory_display_type;
	}

	/**
	 * @return the subCategory_cat_id
	 */
	public String getSubCategory_cat_id() {
		return subCategory_cat_id;
	}

	/**
	 * @param subCategory_cat_id the subCategory_cat_id to set
	 */
	public void setSubCategory_cat_id(String subCategory_cat_id) {
		this.subCategory_cat_id = subCategory_cat_id==null ? "" :subCategory_cat_id;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id==null ? "" :id;
	}

	/**
	 * @return the menu_parent_id
	 */
	public String getMenu_parent_id() {
		return menu_parent_id;
	}

	/**
	 * @param menu_parent_id the menu_parent_id to set
	 */
	public void setMenu_parent_id(String menu_parent_id) {
		this.menu_parent_id = menu_parent_id;
	}

	public String getSocial_media_news() {
		return social_media_news;
	}

	public void setSocial_media_news(String social_media_news) {
		this.social_media_news = social_media_news;
	}
	
}
