/*
 * Gson serializer that turns a Menus object into a flat JsonObject by copying each getter's value
 * under a fixed key. When it is registered for Menus, Gson calls serialize instead of reflecting
 * over the fields. The output then holds only the keys added here, with these spellings, whatever
 * the Java field names are.
 */
package com.my.city.app.beans;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MenuSerializerAdapter implements JsonSerializer<Menus>
{
	@Override
	public JsonElement serialize(Menus src, Type typeOfSrc, JsonSerializationContext context)
	{
		JsonObject jObj = new JsonObject();

		// addProperty picks its overload from each getter's return type, so each value comes out
		// as a JSON string, number or boolean to match.
		jObj.addProperty("id", src.getId());
		jObj.addProperty("menu_item_id", src.getmenu_item_id());
		jObj.addProperty("menu_item_name", src.getmenu_item_name());
		jObj.addProperty("menu_item_icon", src.getmenu_item_icon());
		jObj.addProperty("menu_item_type", src.getmenu_item_type());
		jObj.addProperty("menu_item_subtype", src.getmenu_item_subtype());
		jObj.addProperty("menu_item_detail_id", src.getmenu_item_detail_id());
		jObj.addProperty("menu_item_parent_id", src.getmenu_item_parent_id());
		jObj.addProperty("menu_item_sort_order", src.getmenu_item_sort_order());
		jObj.addProperty("menu_item_details", src.getmenu_item_details());
		jObj.addProperty("menu_item_url", src.getMenu_item_url());
		jObj.addProperty("menu_item_data", src.getMenu_item_data());
		jObj.addProperty("show_alert", src.getShow_alert());
		jObj.addProperty("menu_webCatch", src.getMenu_webCatch());
		jObj.addProperty("menu_web_navigationType", src.getMenu_web_navigationType());
		jObj.addProperty("menu_web_openExternalBrowser", src.getMenu_web_openExternalBrowser());
		jObj.addProperty("dashboard_type", src.getDashboard_type());
		jObj.addProperty("sidemenu_icon", src.getSidemenu_icon());
		jObj.addProperty("menu_item_category_id", src.getMenu_item_category_id());
		jObj.addProperty("menu_item_displayOnMenu", src.getMenu_item_displayOnMenu());
		jObj.addProperty("menu_item_displayOnDashboard", src.getMenu_item_displayOnDashboard());
		jObj.addProperty("menu_HeaderName", src.getMenu_HeaderName());
		// shortcutMenu_no is read directly as a field rather than through a getter, so it must
		// stay visible within this package for this line to compile.
		jObj.addProperty("shortcutMenu_no", src.shortcutMenu_no);
		jObj.addProperty("server_id", src.getServer_id());




		// typeOfSrc and context go unused. Nothing is delegated back to Gson, and addProperty only
		// accepts strings, numbers, booleans and characters, so the object never nests.
		return jObj;
	}
}
