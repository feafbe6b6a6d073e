/*
 * Stores the app's content in local SQLite tables and turns rows back into bean objects. Callers
 * pick a query constant, fill its %s slots with String.format, and pass the text to a get* method.
 * That method walks the cursor and copies each named column into a new bean. save* methods write a
 * bean back with insert-or-replace, and remove* methods delete rows by id, by parent or all at
 * once. Most access goes through getDatabase, which reopens a closed connection from the
 * application's helper. The config_city table holds JSON text that getCityInfo and
 * getDashboard_info parse, while also setting static fields in Constants and Utils and values in
 * AppPreference.
 */
package com.my.city.app.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.beans.Business;
import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.CityPhoneDetails;
import com.my.city.app.beans.ColorCode;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.beans.Map_Hotspot;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.News;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.beans.NoticeBulletin;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.Opinion;
import com.my.city.app.beans.OpinionComment;
import com.my.city.app.beans.PeopleObjDetail;
import com.my.city.app.beans.PeopleObject;
import com.my.city.app.beans.PlaceMap;
import com.my.city.app.beans.Places;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.beans.RestrictedAccess;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.beans.Tyler311Setting;
import com.my.city.app.beans.US_State;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance wraps one SQLiteDatabase handle. The query strings and column keys are static, so
 * callers can build query text without an instance, but reading and writing need one.
 */
public class DBParser {
	/**
	 * Log tag passed by the catch blocks of getRaiSubcategory, getRestriction and getHtmlTabs.
	 */
	private static final String TAG = "DBParser";
	/**
	 * Not final, because getDatabase swaps in a fresh writable handle when this one has been
	 * closed.
	 */
	private SQLiteDatabase database;
	/**
	 * Table names are addressed by position throughout the class: index 0 is business, 3
	 * config_city, 6 menu, 12 rai_category, 25 inspection_details and 26 US_states. Inserting or
	 * reordering an entry shifts every later index, which would point queries, replaces and
	 * deletes at the wrong table without any error at compile time.
	 */
	public static final String[] tableName = { "business", "category", "city_hall", "config_city", "report", "event",
        "menu", "news", "news_feed_menu", "opinion", "opinion_comment", "places", "rai_category", "rai_subcategory",
        "subcategory", "car_detail", "inspection", "place_map", "map_hotspot", "opinion_settings", "html_tabs",
        "notice_bulletin", "notice_bulletin_category", "people_objects", "people_objects_details",
        "inspection_details", "US_states" };

	// keys
	public static final String key_id = "Id";
	/**
	 * The column names from here on serve as cursor lookup names in the get* methods and as
	 * ContentValues keys in the save* methods, so each must match the schema spelling exactly.
	 * key_id above is looked up as "Id" for some tables and as its lower-case form "id" for
	 * others.
	 */
	public static final String key_server_id = "server_id";
	public static final String key_business_address = "business_address";
	public static final String key_business_category_name = "business_category_name";
	public static final String key_business_description = "business_description";
	public static final String key_business_display_type = "business_display_type";
	public static final String key_business_email = "business_email";
	public static final String key_business_id = "business_id";
	public static final String key_business_is_featured = "business_is_featured";
	public static final String key_business_is_new = "business_is_new";
	public static final String key_business_local_deal = "business_local_deal";
	public static final String key_business_local_deal_description = "business_local_deal_description";
	public static final String key_business_name = "business_name";
	public static final String key_business_openhours = "business_openhours";
    public static final String key_business_phone = "business_phone";
    public static final String key_business_sub_category = "business_sub_category";
    public static final String key_business_thumb = "business_thumb";
    public static final String key_business_website = "business_website";
    /**
     * category_id links a row to its parent category in several tables. Several
     * removeCategoryContent methods delete by this column, and the business, place and city hall
     * readers copy it into their parent-id fields.
     */
    public static final String key_category_id = "category_id";
    public static final String key_latitude = "latitude";
    public static final String key_longitude = "longitude";
    public static final String key_menu_id = "menu_id";
    public static final String key_business_custom_url = "business_custom_url";
    public static final String key_business_custom_url_button_title = "business_custom_url_button_title";
    public static final String key_business_custom_url_device_id_needed = "business_custom_url_device_id_needed";
    public static final String key_business_custom_url_navigation_type = "business_custom_url_navigation_type";
    public static final String key_business_custom_url_open_external = "business_custom_url_open_external";

    /**
     * In the business queries, each %s is filled by String.format and sits inside single quotes,
     * so the caller's value becomes an SQL string literal. The ordering puts rows with the larger
     * is_featured value first and breaks ties by is_new.
     */
    public static final String getBusiness_All = "SELECT * FROM " + tableName[0];
    public static final String getBusiness_Some = "SELECT * FROM " + tableName[0]
                                                 + " where category_id = '%s' order by business_is_featured DESC, business_is_new DESC";
    public static final String getBusiness_Local = "SELECT * FROM " + tableName[0]
                                                   + " where business_local_deal = '%s' order by business_is_featured DESC, business_is_new DESC";
    /**
     * In String.format, %% produces a literal %, so '%%%s%%' becomes a LIKE pattern around the
     * term. Formatting with "park" and "yes" gives: business_name LIKE '%park%' AND
     * business_local_deal = 'yes'.
     */
    public static final String getBusiness_Local_Filtered = "SELECT * FROM " + tableName[0]
                                                            + " where business_name LIKE '%%%s%%' AND business_local_deal = '%s' order by business_is_featured DESC, business_is_new DESC, business_local_deal DESC";
    /**
     * Takes four arguments in order: the search term three times (for name, address and
     * description), then the category id. Passing fewer makes String.format throw
     * MissingFormatArgumentException.
     */
    public static final String getBusiness_Filtered = "SELECT * FROM " + tableName[0]
                                                     + " where (business_name LIKE '%%%s%%'  OR business_address LIKE '%%%s%%'  OR business_description LIKE '%%%s%%') AND category_id = '%s' order by business_is_featured DESC, business_is_new DESC, business_local_deal DESC";
    /**
     * Matches on both business_id and category_id. getBusiness_Specific below matches business_id
     * alone, so it returns several rows if that id is stored under more than one category.
     */
    public static final String getBusiness_Detail = "SELECT * FROM " + tableName[0]
                                                    + " where business_id = '%s' AND category_id = '%s' ";
    public static final String getBusiness_Specific = "SELECT * FROM " + tableName[0]
                                                     + " where business_id = '%s' ";
	//
	// Keys
	//
	public static final String key_cat_id = "cat_id";
	/**
	 * display and display_type are separate columns. Subcategory rows are read through display,
	 * while category rows use display_type.
	 */
	public static final String key_display = "display";
	public static final String key_display_type = "display_type";
	public static final String key_name = "name";
	public static final String key_sort_order = "sort_order";
	public static final String key_image_url = "image_url";

	/**
	 * Multiplying sort_order by 1 makes SQLite compare it as a number. Text values "2", "10" and
	 * "9" then sort as 2, 9, 10 instead of the text order 10, 2, 9. The same idiom recurs in the
	 * other order by clauses of this class.
	 */
	public static final String getCategory_Some = "SELECT * FROM " + tableName[1]
			+ " where menu_id = '%s' order by sort_order * 1";
	public static final String getCategory_Specific = "SELECT * FROM " + tableName[1] + " where cat_id = '%s' ";

	//
	// Keys
	//
	public static final String key_date_timestamp = "date_timestamp";
	/**
	 * Event columns for tableName[5]. event_startdate is the text that the date-range queries
	 * below slice by character position.
	 */
	public static final String key_event_title = "event_title";
	public static final String key_event_description = "event_description";
	public static final String key_event_venue = "event_venue";
	public static final String key_event_startdate = "event_startdate";
	public static final String key_event_enddate = "event_enddate";
	public static final String key_event_starttime = "event_starttime";
	public static final String key_event_endtime = "event_endtime";
	public static final String key_event_iteration_type = "event_iteration_type";
	public static final String key_event_startdate_timestamp = "event_startdate_timestamp";
	public static final String key_event_id = "event_id";
	public static final String key_event_length = "event_length";
	public static final String key_event_pid = "event_pid";
	public static final String key_calendar_type = "calendar_type";
	/**
	 * Columns of the CALENDAR table, read by getCalendarEvents together with event_id, event_pid,
	 * event_length and the location keys.
	 */
	public static final String key_startdate = "startdate";
	public static final String key_enddate = "enddate";
	public static final String key_starttime = "starttime";
	public static final String key_endtime = "endtime";
	public static final String key_title = "title";
	public static final String key_description = "description";
	public static final String key_venue = "venue";
	public static final String key_image = "image";
	public static final String key_rec_type = "rec_type";
	public static final String key_iteration_enddate = "iteration_enddate";
	public static final String key_addedon = "addedon";
	public static final String key_updatedon = "updatedon";
	public static final String key_cityhash_id = "cityhash_id";

	/**
	 * getEvent_All and getEvent_SelectedDate compare event_startdate as stored text. So the
	 * argument of getEvent_SelectedDate must use exactly the stored layout.
	 */
	public static final String getEvent_All = "SELECT * FROM " + tableName[5];
	public static final String getEvent_SelectedDate = "SELECT * FROM " + tableName[5]
			+ " where event_startdate = '%s'";
	public static final String getEvent_SelectedId = "SELECT * FROM " + tableName[5] + " where event_id = '%s'";
	/**
	 * event_startdate is sliced by position: characters 7-10, then 1-2, then 4-5. Text laid out as
	 * MM/DD/YYYY therefore becomes YYYYMMDD, which compares correctly as a plain string. The %s
	 * argument must be given in that same eight-digit form. Rows come newest Id first.
	 */
	public static final String getEvent_AfterDate = "SELECT * FROM " + tableName[5]
			+ " where substr(event_startdate,7,4)||substr(event_startdate,1,2)||substr(event_startdate,4,2) >=  '%s' ORDER BY Id DESC ";
	/**
	 * Uses the same rearrangement with a lower and an upper bound, both inclusive. The first
	 * argument is the start and the second the end, each as YYYYMMDD.
	 */
	public static final String getEvent_Near3Month = "SELECT * FROM " + tableName[5]
			+ " where substr(event_startdate,7,4)||substr(event_startdate,1,2)||substr(event_startdate,4,2) >=  '%s' AND substr(event_startdate,7,4)||substr(event_startdate,1,2)||substr(event_startdate,4,2) <=  '%s' ORDER BY Id DESC ";
	public static final String getEvent_Specific = "SELECT * FROM " + tableName[5] + " where event_id = '%s'";

	/**
	 * CALENDAR is not in tableName, so these two queries name the table directly.
	 */
	public static final String getCalendarEvent_All = "SELECT * FROM CALENDAR";
	/**
	 * Contains %Y and %m for SQLite's strftime, so pass it to rawQuery as it is. String.format
	 * would treat these as its own format specifiers and throw. The derived Year, Month and dend
	 * columns are not read by getCalendarEvents.
	 */
	public static final String getCalendarEvent_Some = "SELECT *,strftime('%Y',startdate) as Year,strftime('%m',startdate) as Month , date(enddate) as dend FROM CALENDAR ";

	//
	// Keys
	//
	public static final String key_subCat_id = "subCat_id";
	/**
	 * social_media_news and media_type exist on subcategory rows only and are copied by
	 * getSubCategory and saveSubCategory.
	 */
	public static final String key_social_media_news = "social_media_news";
	public static final String key_media_type = "media_type";

	/**
	 * A subcategory's parent is held in category_id, and its own id in cat_id, which is what
	 * getSubCategory_Specific matches.
	 */
	public static final String getSubCategory_Some = "SELECT * FROM " + tableName[14]
			+ " where category_id = '%s' order by sort_order * 1";
	public static final String getSubCategory_Specific = "SELECT * FROM " + tableName[14] + " where cat_id = '%s' ";
	/**
	 * LIMIT 1 is enough here because hasSubCat only checks whether any row comes back.
	 */
	public static final String hasSubCategory = "SELECT * FROM " + tableName[14]
			+ " where category_id = '%s' AND menu_id = '%s'  LIMIT 1";

	/**
	 * City hall columns. cityhall_id identifies an entry, and removeSpecific_CityHall deletes by
	 * it.
	 */
	public static final String key_cityhall_category_order = "cityhall_category_order";
	public static final String key_cityhall_description = "cityhall_description";
	public static final String key_cityhall_email = "cityhall_email";
	public static final String key_cityhall_fb = "cityhall_fb";
	public static final String key_cityhall_id = "cityhall_id";
	public static final String key_cityhall_insta = "cityhall_insta";
	public static final String key_cityhall_linkdin = "cityhall_linkdin";
	public static final String key_cityhall_name = "cityhall_name";
	public static final String key_cityhall_phone = "cityhall_phone";
	public static final String key_cityhall_sort_order = "cityhall_sort_order";
	public static final String key_cityhall_thumb = "cityhall_thumb";
	public static final String key_cityhall_title = "cityhall_title";
	public static final String key_cityhall_twitter = "cityhall_twitter";
	public static final String key_cityhall_website = "cityhall_website";
	public static final String key_cityhall_category_display_type = "cityhall_category_display_type";
	public static final String key_web_view_type = "web_view_type";

	public static final String getCityHall_Some = "SELECT * FROM " + tableName[2]
			+ " where category_id = '%s' order by sort_order *1 ";

	/**
	 * Keeps only rows that have a description. A NULL description is dropped as well, because NULL
	 * != '' is not true in SQL.
	 */
	public static final String getCityHall_withDesc = "SELECT * FROM " + tableName[2]
			+ " where category_id = '%s' AND cityhall_description != '' order by sort_order * 1 ";

	/**
	 * Looks up a single entry by cityhall_id. The order by clause only matters if the same id is
	 * stored more than once.
	 */
	public static final String getCityHall_Content = "SELECT * FROM " + tableName[2]
			+ " where cityhall_id = '%s' order by sort_order * 1 ";

	public static final String getCityHall_All = "SELECT * FROM " + tableName[2];

	//
	// Keys for opinions and opinion comments
	//
	public static final String key_date_display = "date_display";
	/**
	 * comment_id identifies one comment. ref_id points to the opinion the comment belongs to, and
	 * getOpinionComment_Some and removeSome_OpinionComment filter on it.
	 */
	public static final String key_comment_id = "comment_id";
	public static final String key_ref_id = "ref_id";
	public static final String key_ref_type = "ref_type";
	public static final String key_timestamp = "timestamp";
	public static final String key_user_name = "user_name";
	public static final String key_user_email = "user_email";
	public static final String key_opinion_id = "opinion_id";
	public static final String key_background_thumb = "background_thumb";
	public static final String key_background_url = "background_url";
	public static final String key_date_start = "date_start";
	public static final String key_date_end = "date_end";
	public static final String key_reason_for_listing = "reason_for_listing";
	public static final String key_total_comments = "total_comments";
	public static final String key_view_all_comments = "view_all_comments";

	/**
	 * Opinions are ordered numerically by sort_order. The comment queries below order newest first
	 * by their timestamp column.
	 */
	public static final String getOpinion_All = "SELECT * FROM " + tableName[9] + " ORDER BY sort_order * 1";
	public static final String getOpinion_Specific = "SELECT * FROM " + tableName[9]
			+ " where opinion_id = '%s' ORDER BY sort_order * 1";
	public static final String getOpinionComment_All = "SELECT * FROM " + tableName[10]
			+ " ORDER BY timestamp DESC";
	public static final String getOpinionComment_Some = "SELECT * FROM " + tableName[10]
			+ " where ref_id = '%s' ORDER BY timestamp DESC";
	public static final String getOpinionComment_Specific = "SELECT * FROM " + tableName[10]
			+ " where comment_id = '%s' ORDER BY timestamp DESC";

	//
	// Keys
	//
	public static final String key_display_on_dashboard = "display_on_dashboard";
	/**
	 * Menu-row columns. The display_on_dashboard and display_on_menu flags decide which of the
	 * menu queries below a row appears in.
	 */
	public static final String key_display_on_menu = "display_on_menu";
	public static final String key_menu_item_category_id = "menu_item_category_id";
	public static final String key_menu_item_detail_id = "menu_item_detail_id";
	public static final String key_menu_item_details = "menu_item_details";
    public static final String key_menu_item_html_content = "menu_item_html_content";
    public static final String key_menu_item_icon = "menu_item_icon";
    public static final String key_menu_item_id = "menu_item_id";
    public static final String key_menu_item_name = "menu_item_name";
    public static final String key_menu_item_parent_id = "menu_item_parent_id";
    public static final String key_menu_item_sort_order = "menu_item_sort_order";
    public static final String key_menu_item_subtype = "menu_item_subtype";
    public static final String key_menu_item_type = "menu_item_type";
    public static final String key_menu_item_url = "menu_item_url";
    public static final String key_navigation_type = "navigation_type";
    public static final String key_open_external_browser = "open_external_browser";
    public static final String key_show_alert = "show_alert";
    public static final String key_sidemenu_icon = "sidemenu_icon";
    public static final String key_cache = "cache";
    /**
     * Written by saveMenu and matched in upper case by getMenu_ByHeader.
     */
    public static final String key_menu_HeaderName = "menu_header_name";
    public static final String key_menu_item_bgcolor = "menu_item_bgcolor";
    public static final String key_menu_item_app_url = "menu_item_app_url";
    public static final String key_android_url = "android_url";
    public static final String key_android_app_url = "android_app_url";
    public static final String key_ios_url = "ios_url";
    public static final String key_ios_app_url = "ios_app_url";
    public static final String key_dashboard_type = "dashboard_type";
    public static final String key_icon_background_image = "icon_background_image";
    public static final String key_device_id_needed = "device_id_needed";
    public static final String key_rai_kml_url = "rai_kml_url";
    public static final String key_show_post_comments = "show_post_comments";
    public static final String key_show_view_comments = "show_view_comments";
    public static final String key_show_list_category = "show_list_category";
    /**
     * From this column through ask_user_auth, getDashboardMenu and getMenu read a column only when
     * the cursor has it. When it is missing they fall back to "no" or "".
     */
    public static final String key_location_in_city_mandatory = "location_in_city_mandatory";

    public static final String key_restrict_user_location_by_kml = "restrict_user_location_by_kml";
    public static final String key_menu_cat_display_type = "menu_cat_display_type";
    public static final String key_business_category_bg = "business_category_bg";

    public static final String key_enable_all_issues = "enable_all_issues";
    public static final String key_rai_default_screen = "rai_default_screen";
    public static final String key_menu_default_city = "default_city";
    public static final String key_menu_default_state = "default_state";
    public static final String key_enable_custom_bg = "enable_custom_bg";
    public static final String key_enable_web_login = "enable_web_login";
    public static final String key_enable_login = "enable_login";
    public static final String key_ask_user_authentication = "ask_user_auth";
    /**
     * Dashboard rows need display_on_dashboard to be exactly 'yes'. The comparison is
     * case-sensitive under SQLite's default collation, so 'Yes' does not match.
     */
    public static final String getDashBoard_All = "SELECT * FROM " + tableName[6]
                                                  + " where display_on_dashboard = 'yes' order by menu_item_sort_order * 1 ASC";
    /**
     * Finds one menu item only when it is visible on the dashboard or the side menu. getMenuByID
     * below drops that visibility test.
     */
    public static final String getDashBoard_Specific = "SELECT * from " + tableName[6]
                                                      + " where menu_item_id = '%s' AND (display_on_dashboard = 'yes' or display_on_menu='yes')";
    public static final String getDashBoard_And_Menu_All = "SELECT * FROM " + tableName[6]
                                                           + " where display_on_dashboard = 'yes' or display_on_menu='yes'";
    public static final String getMenuByID = "SELECT * from " + tableName[6] + " where menu_item_id = '%s' ";
	public static final String getMenu_All = "SELECT * FROM " + tableName[6]
			+ " where display_on_menu = 'yes' order by menu_item_sort_order * 1 ASC";
	public static final String getMenu_Specific = "SELECT * FROM " + tableName[6]
			+ " where menu_item_id = '%s' AND display_on_menu = 'yes' order by menu_item_sort_order * 1 ASC";
	/**
	 * The %s sits inside IN ('...'), so a single upper-case header works as it is. Several headers
	 * can be passed joined by "','": "NEWS','EVENTS" yields IN ('NEWS','EVENTS'). Items of type
	 * MYREPORT are left out here.
	 */
	public static final String getMenu_ByHeader = "SELECT * FROM " + tableName[6]
			+ " where UPPER(menu_header_name) IN ('%s') AND display_on_menu = 'yes' AND menu_item_type !='MYREPORT'  order by menu_item_sort_order * 1 ASC";

    /**
     * Takes upper-case item types in the same IN ('...') form as getMenu_ByHeader. It also
     * requires a non-null dashboard_type.
     */
    public  static  final  String getMyReportMenu="SELECT * FROM " + tableName[6]
            + " where UPPER(menu_item_type) IN ('%s') AND display_on_menu = 'yes' and  dashboard_type IS NOT NULL  order by menu_item_sort_order * 1 ASC";
	//
	// Keys
	//
	public static final String key_news_category = "news_category";
	public static final String key_news_category_order = "news_category_order";
	public static final String key_news_date = "news_date";
	public static final String key_news_description = "news_description";
	public static final String key_news_display_type = "news_display_type";
	public static final String key_news_id = "news_id";
	public static final String key_news_title = "news_title";
	public static final String key_news_type = "news_type";
	public static final String key_news_image = "news_image";
	public static final String key_news_thumb = "news_thumb";
	public static final String key_news_order = "news_order";

	public static final String key_youtube_url = "youtube_url";
	public static final String key_news_date_timestamp = "news_date_timestamp";

	/**
	 * News comes newest first by the numeric timestamp column. The %s variants filter by category
	 * or by news id.
	 */
	public static final String getNews_All = "SELECT * FROM " + tableName[7] + " order by news_date_timestamp desc";
	public static final String getNews_Some = "SELECT * FROM " + tableName[7]
			+ " where category_id = '%s' order by news_date_timestamp desc";
	public static final String getNews_Specific = "SELECT * FROM " + tableName[7]
			+ " where news_id = '%s' order by news_date_timestamp desc";

	//
	// Keys
	//
	public static final String key_age = "age";
	public static final String key_body = "body";
	public static final String key_gender = "gender";
	public static final String key_height = "height";
	public static final String key_race = "race";
	public static final String key_people_id = "people_id";
	public static final String key_po_id = "po_id";
	/**
	 * permit_type lives in inspection_details and holds a comma-separated list, which
	 * getpermitType splits.
	 */
	public static final String key_permitType = "permit_type";
	/**
	 * people_objects rows belong to a menu. Their detail rows in people_objects_details link back
	 * through po_id.
	 */
	public static final String getPeopleObj_menu = "SELECT * FROM " + tableName[23] + " where menu_id  = '%s' ORDER BY sort_order * 1";
	public static final String getPeopleObj_some = "select * from " + tableName[23] + " where people_id = '%s'";
	public static final String getPeople_detail = "SELECT * FROM " + tableName[24] + " where po_id  = '%s' ORDER BY sort_order * 1";

	/**
	 * news_feed_menu rows are keyed by menu_item_id, which removeSpecific_NewsFeed also uses.
	 */
	public static final String getNewsFeed_All = "SELECT * FROM " + tableName[8];
	public static final String getNewsFeed_Specific = "SELECT * FROM " + tableName[8] + " where menu_item_id = '%s'";

	//
	// Keys
	//
	public static final String key_address = "address";
	public static final String key_place_title = "place_title";
	public static final String key_place_description = "place_description";
	public static final String key_place_phone = "place_phone";
	public static final String key_place_website = "place_website";
	public static final String key_city = "city";
	public static final String key_state = "state";
	public static final String key_weekdays = "weekdays";
	public static final String key_weekend = "weekend";
	public static final String key_place_openhours = "place_openhours";
	public static final String key_zip = "zip";
	public static final String key_place_sort_order = "place_sort_order";
	public static final String key_place_category_order = "place_category_order";
	public static final String key_place_kml = "place_kml";
	public static final String key_place_id = "place_id";
	public static final String key_place_display_type = "place_display_type";
	public static final String key_place_thumb = "place_thumb";
	public static final String key_place_daily_openhours = "place_daily_openhours";

	/**
	 * Place queries. getPlaces_Specific matches one place_id, and the others filter by parent
	 * category.
	 */
	public static final String getPlaces_All = "SELECT * FROM " + tableName[11];
	public static final String getPlaces_Some = "SELECT * FROM " + tableName[11]
			+ " where category_id = '%s' ORDER BY sort_order * 1";
	public static final String getPlaces_Specific = "SELECT * FROM " + tableName[11]
			+ " where place_id = '%s' order by sort_order * 1";

    //
    // Keys for RAI Category/Subcategory/ReportIssue
    //
    public static final String key_cat_order = "cat_order";
    /**
     * Issue category and subcategory columns. Many of them are optional in getRaiCategories and
     * getRaiSubcategory, which check that the column exists before reading it.
     */
    public static final String key_autoresponse_text = "autoresponse_text";
    public static final String key_category_image = "category_image";
    public static final String key_disclaimer_phone = "disclaimer_phone";
    public static final String key_disclaimer_url = "disclaimer_url";
    public static final String key_disclaimer_title = "disclaimer_title";
    public static final String key_disclaimer_text = "disclaimer_text";
    public static final String key_disclosure = "disclosure";
    public static final String key_enable_disclaimer = "enable_disclaimer";

    public static final String key_location_required = "location_required";
    public static final String key_allow_multiple_subtypes = "allow_multiple_subtypes";
    public static final String key_type = "type";
    /**
     * Unlike its neighbours this is not final, so it can be reassigned at runtime. Both issue
     * readers look up whatever column name it holds at the time they run.
     */
    public static String key_share_action = "share_options";
    public static final String key_enable_duplicate_issues = "enable_duplicate_issues";
    public static final String key_login_required = "login_required";
    public static final String key_attachment_required = "attachment_required";
    public static final String key_contact_info_required = "contact_info_required";
    public static final String key_report_id = "report_id";
    public static final String key_report_status = "report_status";
    public static final String key_report_status_color = "report_status_color";
    public static final String key_report_url = "report_url";
    public static final String key_prevent_duplicate_issue = "prevent_duplicate_issue";

    // Form data keys
    public static final String key_form_data = "form_data";
    /**
     * These are keys inside the JSON array stored in form_data, read by parseFormData. JSON keys
     * are case-sensitive, which is why the upper-case IS_INPUT_REQUIRED and both spellings of the
     * placeholder key are kept.
     */
    public static final String key_form_sort_order = "sort_order";
    public static final String key_form_type = "type";
    public static final String key_form_caption = "caption";
    public static final String key_form_is_input_required = "IS_INPUT_REQUIRED";
    public static final String key_form_placeholder = "placeholder";
    public static final String key_form_placeholder2 = "Placeholder";
    public static final String key_allow_multiple_select = "allow_multiple_select";

    /**
     * Third-party columns on issue rows. getRaiSubcategory_PartQuery filters on thirdparty_type.
     */
    public static final String key_third_party_type = "thirdparty_type";
    public static final String key_third_party_id = "thirdparty_id";

    /**
     * Unlike most queries here, menu_id and the IN list are unquoted. The caller supplies a
     * numeric menu id and a comma-separated list such as "11,12". CAST AS unsigned gets numeric
     * affinity in SQLite, so sort_order compares as a number, and ties sort by name ignoring case.
     */
    public static final String getRaiIssueTypeCategory = "SELECT * FROM " + tableName[12]
                                                         + " where menu_id = %s AND cat_id IN (%s) ORDER BY cast(sort_order as unsigned) ASC, name COLLATE NOCASE ASC";
    /**
     * Excludes rows whose issue_access is 'internal'. Rows with a NULL issue_access are dropped
     * too, because NULL != 'internal' is not true. getRaiSubcategory_Some adds an explicit isnull
     * test to keep such rows.
     */
    public static final String getRaiCategory_All = "SELECT * FROM " + tableName[12]
                                                    + " where issue_access !=  'internal'  ORDER BY name COLLATE NOCASE ASC";
    public static final String getRaiCategory_Menu = "SELECT * FROM " + tableName[12]
                                                     + " where menu_id = %s and issue_access !=  'internal'  ORDER BY cast(sort_order as unsigned) ASC, name COLLATE NOCASE ASC";
    /**
     * Also drops rows whose login_required is exactly 'YES'. That comparison is case-sensitive,
     * and a NULL login_required removes the row as well.
     */
    public static final String getRaiCategory_Menu_ExcludeLoginRequiredIssue = "SELECT * FROM " + tableName[12]
                                                                               + " where menu_id = %s and login_required != 'YES' and issue_access !=  'internal'  " +
                                                                               "ORDER BY cast(sort_order as unsigned) ASC, name COLLATE NOCASE ASC";
    public static final String getRaiCategory_Some = "SELECT * FROM " + tableName[12]
                                                     + " where cat_id = '%s' and issue_access !=  'internal'  ORDER BY name COLLATE NOCASE ASC";
    /**
     * Selects only form_data. getRaiFormData reads it from the first matching row.
     */
    public static final String getRaiFormData_Some = "SELECT form_data FROM " + tableName[12]
                                                     + " where cat_id = '%s'";
    public static final String checkIsExistLoginRequired = "SELECT COUNT(*) AS CNTREC FROM pragma_table_info('" + tableName[12] + "') WHERE name='login_required'";

    /**
     * Takes three placeholders: category id, menu id, then an optional extra clause. Pass either
     * getRaiSubcategory_PartQuery or an empty string. The clause must begin with AND to fit
     * between the surrounding conditions.
     */
    public static final String getRaiSubcategory_Some = "SELECT * FROM " + tableName[13]
                                                        + " where category_id = '%s' AND menu_id = '%s'  %s  AND ( issue_access !=  'internal' OR issue_access isnull ) ORDER BY cast(cat_order as unsigned) ASC, name COLLATE NOCASE ASC";
    /**
     * Restricts subcategories to those with a non-null, non-empty thirdparty_type.
     */
    public static final String getRaiSubcategory_PartQuery = "AND (thirdparty_type  IS NOT NULL AND thirdparty_type != '')";

    /**
     * The second %s is raw SQL appended after the category filter, for example an ORDER BY clause.
     */
    public static final String getPlacesQuery = "SELECT * FROM " + tableName[11] +
                                                " where category_id = '%s' %s ";

    //
    // Keys
    //
    public static final String key_is_cache = "is_cache";

    /**
     * Place map queries. hasPlaceMap and canOpenDirectly append their own WHERE to
     * getPlaceMap_All, which is why it has none.
     */
    public static final String getPlaceMap_All = "SELECT * FROM " + tableName[17];
    public static final String getPlaceMap_Some = "SELECT * FROM " + tableName[17]
                                                  + " where place_id = '%s'";

    //
    // Keys
    //
    public static final String key_pdf_url = "pdf_url";
    /**
     * map_id ties hotspots to a map and is what getMapHotSpot_Some filters on.
     */
    public static final String key_map_id = "map_id";
    public static final String key_map_in_bg = "map_in_bg";
    public static final String key_map_type = "map_type";
    public static final String key_show_hotspot_pin = "show_hotspot_pin";
    public static final String key_city_id = "city_id";

    public static final String getMapHotSpot_All = "SELECT * FROM " + tableName[18];
    /**
     * Hotspots of one map. The appendOnly clauses further down add AND conditions to this query.
     */
    public static final String getMapHotSpot_Some = "SELECT * FROM " + tableName[18] + " WHERE map_id = '%s'";

	/**
	 * inspection_code is another comma-separated column of inspection_details, split by
	 * getInspectionCode.
	 */
	public static final String key_inspectionCode = "inspection_code";

	public static final String key_xpos = "xpos";
	public static final String key_ypos = "ypos";
	public static final String key_width = "width";

	/**
	 * car_detail columns. Each holds a single comma-separated list that the get_*List methods
	 * split. Note the plural names models and colors.
	 */
	public static final String key_carDetail_make = "make";
	public static final String key_carDetail_id = "id";
	public static final String key_carDetail_model = "models";
	public static final String key_carDetail_color = "colors";
	/**
	 * Like counters and the current user's like. They are stored as text on opinion rows and
	 * copied without interpretation.
	 */
	public static final String key_user_like = "user_like";
	public static final String key_total_likes = "total_likes";
	public static final String key_total_dislikes = "total_dislikes";
	public static final String key_user_likes = "user_likes";
	/**
	 * hotspot_reference tells hotspots from references. appendOnly_HotSpot and
	 * appendOnly_Reference filter on it.
	 */
	public static final String key_hotspot_reference = "hotspot_reference";

	public static final String key_show_argb = "show_argb";
	public static final String key_report_SubCategory = "report_SubCategory";
	public static final String key_report_Category = "report_Category";
	public static final String key_report_description = "report_description";
	public static final String key_report_issue_type = "report_issue_type";
    public static final String key_report_lastAction_date = "report_lastAction_date";
    public static final String key_comments_has_more = "comments_has_more";

    //
    // Keys
    //
    public static final String NearBy_Append = ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))";
    /**
     * This clause and the squared-distance clause above both start with a comma, so each extends
     * an existing ORDER BY list. The distance clause takes latitude, latitude, longitude,
     * longitude and skips the square root, which keeps the order: from (10, 20), a row at (11, 22)
     * scores 1 + 4 = 5. Here business_name * 1 is the name's leading number, or 0 without one. So
     * "24 Hour Shop" sorts before "5 Star Cafe", which sorts before names without digits; those
     * fall back to alphabetical order.
     */
    public static final String AlphabetSorting_Append = ", business_name * 1 DESC, business_name ASC";
    /**
     * These clauses start with AND, so they can only follow a query that already has a WHERE, such
     * as getMapHotSpot_Some.
     */
    public static final String appendOnly_HotSpot = "AND hotspot_reference = 'hotspot'";
    public static final String appendOnly_Reference = "AND hotspot_reference = 'reference'";
    public static final String getRowIndex = "";

    //
    // Keys
    //
    public static final String key_pin_icon = "pin_icon";

    // Html tab keys
    public static final String key_url = "url";
    public static final String key_html = "html";
    public static final String key_form_url = "form_url";
    public static final String key_status = "status";
    public static final String key_icon = "icon";

    /**
     * HTML tabs of one menu, in numeric sort order.
     */
    public static final String getHtmlTabs = "SELECT * FROM " + tableName[20] + " WHERE menu_id ='%s' ORDER BY sort_order * 1";

    /**
     * Keeps only tabs shown inside the app: open_external_browser is not 'yes' and android_app_url
     * is exactly empty. A NULL in either column fails its test, so such tabs are dropped too.
     * getHTMlTabIndex_filter counts positions within this list.
     */
    public static final String getHtmlTabs_internalOnly = "SELECT * FROM " + tableName[20] + " WHERE menu_id ='%s' AND open_external_browser NOT IN ('yes') AND android_app_url = '' ORDER BY sort_order * 1";

    //
    // Keys
    //
    public static final String key_open_directly = "open_directly";

    public static final String key_notice_id = "notice_id";
    public static final String key_title_placeholder = "title_placeholder";
    public static final String key_subtitle_placeholder = "subtitle_placeholder";
    public static final String key_subtitle = "subtitle";
    public static final String key_html_description = "html_description";
    public static final String key_html_short_description = "html_short_description";

    /**
     * Bulletins are fetched by notice id, by category or by menu, the last two in numeric sort
     * order.
     */
    public static final String getBulletin = "SELECT * FROM " + tableName[21] + " where notice_id  = '%s'";
    public static final String getBulletin_Some = "SELECT * FROM " + tableName[21] + " where category_id  = '%s' ORDER BY sort_order * 1";
    public static final String getBulletin_All = "SELECT * FROM " + tableName[21] + " where menu_id  = '%s' ORDER BY sort_order * 1";

    //
    // Keys
    //
    public static final String key_notice_cat_id = "notice_cat_id";
    public static final String getNoticeCategory_Menu = "SELECT * FROM " + tableName[22] + " where menu_id  = '%s' ORDER BY sort_order * 1";
    /**
     * COLLATE NOCASE applies to the 'yes' comparison, so 'YES' and 'Yes' also count here.
     */
    public static final String hasToShowInSegment = "SELECT * FROM " + tableName[22] + " where menu_id  = '%s' AND show_categories_in_segment = 'yes' COLLATE NOCASE ORDER BY sort_order * 1";

    public static final String key_show_categories_in_segment = "show_categories_in_segment";

    public static final String key_open_as = "open_as";

    public static final String key_dropdown_options = "dropdown_options";

    // City config keys
    public static final String key_city_info = "city_info";
    /**
     * Together with city_info above, these config_city columns each hold JSON text. They are
     * parsed by getDashboard_info, getWeatherInfo and getRestriction respectively.
     */
    public static final String key_dashboard_info = "dashboard_info";
    public static final String key_weather_info = "weather_info";
    public static final String key_restricted_access = "restricted_access";

    /*
     * US states table
     */

    public static  final  String key_USState_Id="id";
    /**
     * US state lookup columns. get_USStateList reads id as an int.
     */
    public static  final  String key_USState_Short="state_short";
    public static  final  String key_USState_Long="state_long";

    /**
     * Returns every state row in table order. Pass it to get_USStateList.
     */
    public static final String getUSStates = "Select * FROM "+tableName[26];

	/**
	 * Keeps the given handle. getDatabase later replaces it if it has been closed, but leaves a
	 * null handle as it is.
	 */
	public DBParser(SQLiteDatabase database) {
		super();
		this.database = database;
	}

	/**
	 * Form Data parser
	 */
	public static List<FormData> parseFormData(String formData) {
		// Parses the form_data JSON array into FormData entries in array order. Null or empty text
		// gives an empty list. Objects with no keys, written {}, are skipped. If any element
		// fails, for example because it is not an object or the text is not valid JSON, the whole
		// result is discarded and an empty list is returned, never a partial one. For
		// [{"type":2,"caption":"Name"},{}] the result holds one entry of type 2, with required
		// flag "0" and multi-select "no".
		List<FormData> formDatas = new ArrayList<FormData>();

		if (formData != null && formData.length() > 0) {
			try {
				JSONArray jsonArray = new JSONArray(formData);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if (!jsonObject.keys().hasNext())
						continue;
					FormData formDataObj = new FormData();
					formDataObj.setType(jsonObject.optInt(key_form_type));
					// Reads sort_order through key_sort_order, which is the same string as
					// key_form_sort_order.
					formDataObj.setSort_order(jsonObject.optInt(key_sort_order));
					formDataObj.setCaption(jsonObject.optString(key_form_caption));
					// When both placeholder spellings are present, the capitalised one wins,
					// because it is applied second.
					if (jsonObject.has(key_form_placeholder))
						formDataObj.setPlaceholder(jsonObject.optString(key_form_placeholder));
					if (jsonObject.has(key_form_placeholder2))
						formDataObj.setPlaceholder(jsonObject.optString(key_form_placeholder2));
					// optJSONArray yields null when dropdown_options is absent or not an array.
					formDataObj.setDropdownOptions(jsonObject.optJSONArray(key_dropdown_options));
					// Missing flags default to "0" and "no". trim strips surrounding whitespace,
					// so later comparisons see the bare value.
					formDataObj.setIsInputRequired(jsonObject.optString(key_form_is_input_required, "0").trim());
					formDataObj.setAllowMultipleSelect(jsonObject.optString(key_allow_multiple_select, "no").trim());
					// A missing regex key gives an empty pattern string.
					formDataObj.setRegx(jsonObject.optString("regex", ""));
					// Every entry starts with radio index 0.
					formDataObj.setSelectedRadio(0);
					formDatas.add(formDataObj);
				}
			} catch (Exception e) {
				return new ArrayList<FormData>();
			}
		}
		return formDatas;
	}

	/**
	 * Returns the held connection, first replacing it with a new writable database from the
	 * application's helper if it exists but is closed. A null handle is returned unchanged. Most
	 * methods reach the database through here, so a connection closed elsewhere is reopened on
	 * their next call.
	 */
	public SQLiteDatabase getDatabase() {
		if (database != null) {
			if (!database.isOpen()) {
				database = UILApplication.application.getDbHelper().getWritableDatabase();
			}
		}
		return database;
	}

	/**
	 * Business Queries
	 */

	public List<Business> getBusiness(String query, int rowIndex, int rowCount) {
		// Appends LIMIT and OFFSET only when rowCount is positive. With rowIndex 20 and rowCount
		// 10, the query gets " LIMIT 10 OFFSET 20" and returns the 21st to 30th rows. With
		// rowCount 0, every row is returned and rowIndex is ignored. The incoming query must end
		// where a LIMIT clause can follow, without a trailing semicolon or an existing LIMIT. Each
		// row becomes one Business, in cursor order.
		List<Business> businessList = new ArrayList<Business>();

		if (rowCount > 0) {
			query = query + " LIMIT " + rowCount + " OFFSET " + rowIndex;
		}

		Cursor cursor = getDatabase().rawQuery(query, null);

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				Business business = new Business();
				business.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				business.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				business.setBusiness_address(cursor.getString(cursor.getColumnIndex(key_business_address)));
				business.setBusiness_category_name(cursor.getString(cursor.getColumnIndex(key_business_category_name)));
				business.setBusiness_description(cursor.getString(cursor.getColumnIndex(key_business_description)));
				business.setBusiness_display_type(cursor.getString(cursor.getColumnIndex(key_business_display_type)));
				business.setBusiness_email(cursor.getString(cursor.getColumnIndex(key_business_email)));
				business.setBusiness_item_id(cursor.getString(cursor.getColumnIndex(key_business_id)));
				business.setBusiness_isFeatured(cursor.getString(cursor.getColumnIndex(key_business_is_featured)));
				business.setBusiness_isNew(cursor.getString(cursor.getColumnIndex(key_business_is_new)));
				business.setBusiness_local_deal(cursor.getString(cursor.getColumnIndex(key_business_local_deal)));
				business.setBusiness_local_deal_description(cursor
						.getString(cursor.getColumnIndex(key_business_local_deal_description)));
				business.setBusiness_name(cursor.getString(cursor.getColumnIndex(key_business_name)));
				// The raw open-hours text is stored before parsing, so it is kept even when the
				// JSON is invalid.
				String businessHoursString = cursor.getString(cursor.getColumnIndex(key_business_openhours));
				business.setBusiness_open_hours(businessHoursString);
				if (businessHoursString != null && businessHoursString.length() > 0) {
					try {
						// Expects a JSON object keyed by the Constants.shortWEEK_DAYS names, with
						// one string per day. A missing day becomes "". Invalid JSON leaves all
						// seven day fields unset and raises nothing.
						JSONObject hrObject = new JSONObject(businessHoursString);
						business.setBusiness_hours_sun(hrObject.optString(Constants.shortWEEK_DAYS.Sun.toString(), ""));
						business.setBusiness_hours_mon(hrObject.optString(Constants.shortWEEK_DAYS.Mon.toString(), ""));
						business.setBusiness_hours_tue(hrObject.optString(Constants.shortWEEK_DAYS.Tue.toString(), ""));
						business.setBusiness_hours_wed(hrObject.optString(Constants.shortWEEK_DAYS.Wed.toString(), ""));
						business.setBusiness_hours_thu(hrObject.optString(Constants.shortWEEK_DAYS.Thu.toString(), ""));
						business.setBusiness_hours_fri(hrObject.optString(Constants.shortWEEK_DAYS.Fri.toString(), ""));
						business.setBusiness_hours_sat(hrObject.optString(Constants.shortWEEK_DAYS.Sat.toString(), ""));
					} catch (JSONException e) {
					}
				}
				business.setBusiness_phone(cursor.getString(cursor.getColumnIndex(key_business_phone)));
				business.setBusiness_sub_category(cursor.getString(cursor.getColumnIndex(key_business_sub_category)));
				business.setBusiness_thumb(cursor.getString(cursor.getColumnIndex(key_business_thumb)));
				business.setBusiness_website(cursor.getString(cursor.getColumnIndex(key_business_website)));
				// category_id becomes the business's parent id, and saveBusiness writes it back to
				// the same column.
				business.setBusiness_parent_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
				business.setBusiness_latitude(cursor.getString(cursor.getColumnIndex(key_latitude)));
				business.setBusiness_longitude(cursor.getString(cursor.getColumnIndex(key_longitude)));
				business.setBusiness_menu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				business.setBusiness_custom_url(cursor.getString(cursor.getColumnIndex(key_business_custom_url)));
				business.setBusiness_custom_url_button_title(cursor
						.getString(cursor.getColumnIndex(key_business_custom_url_button_title)));
				business.setBusiness_custom_url_device_id_needed(cursor
						.getString(cursor.getColumnIndex(key_business_custom_url_device_id_needed)));
				business.setBusiness_custom_url_navigation_type(cursor
						.getString(cursor.getColumnIndex(key_business_custom_url_navigation_type)));
				business.setBusiness_custom_url_open_external(cursor
						.getString(cursor.getColumnIndex(key_business_custom_url_open_external)));

				businessList.add(business);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return businessList;
	}

	/**
	 * Writes every column that getBusiness reads, using replace, which is SQLite's
	 * insert-or-replace. A row that clashes with the new one on a unique or primary key is deleted
	 * first. Any column left out of the ContentValues therefore comes back as its default rather
	 * than its old value.
	 */
	public void saveBusiness(Business businesses) {
		ContentValues objContentValues = new ContentValues();
		objContentValues.put(key_id, businesses.getId());
		objContentValues.put(key_server_id, businesses.getServer_id());
		objContentValues.put(key_business_address, businesses.getBusiness_address());
		objContentValues.put(key_business_category_name, businesses.getBusiness_category_name());
		objContentValues.put(key_business_description, businesses.getBusiness_description());
		objContentValues.put(key_business_display_type, businesses.getBusiness_display_type());
		objContentValues.put(key_business_email, businesses.getBusiness_email());
		objContentValues.put(key_business_id, businesses.getBusiness_item_id());
		objContentValues.put(key_business_is_featured, businesses.getBusiness_isFeatured());
		objContentValues.put(key_business_is_new, businesses.getBusiness_isNew());
		objContentValues.put(key_business_local_deal, businesses.getBusiness_local_deal());
		objContentValues.put(key_business_local_deal_description, businesses.getBusiness_local_deal_description());
		objContentValues.put(key_business_name, businesses.getBusiness_name());
		objContentValues.put(key_business_openhours, businesses.getBusiness_open_hours());
		objContentValues.put(key_business_phone, businesses.getBusiness_phone());
		objContentValues.put(key_business_sub_category, businesses.getBusiness_sub_category());
		objContentValues.put(key_business_thumb, businesses.getBusiness_thumb());
		objContentValues.put(key_business_website, businesses.getBusiness_website());
		objContentValues.put(key_category_id, businesses.getBusiness_parent_id());
		objContentValues.put(key_latitude, businesses.getBusiness_latitude());
		objContentValues.put(key_longitude, businesses.getBusiness_longitude());
		objContentValues.put(key_menu_id, businesses.getBusiness_menu_id());
		objContentValues.put(key_business_custom_url, businesses.getBusiness_custom_url());
		objContentValues
				.put(key_business_custom_url_button_title, businesses.getBusiness_custom_url_button_title());
		objContentValues.put(key_business_custom_url_device_id_needed,
				businesses.getBusiness_custom_url_device_id_needed());
		objContentValues.put(key_business_custom_url_navigation_type,
				businesses.getBusiness_custom_url_navigation_type());
		objContentValues.put(key_business_custom_url_open_external,
				businesses.getBusiness_custom_url_open_external());
		getDatabase().replace(tableName[0], null, objContentValues);
	}

	/**
	 * Deletes by business_id through a bound ? argument, so the id needs no quoting. Returns the
	 * number of rows removed, 0 when none matched. A null id makes the binding throw
	 * IllegalArgumentException.
	 */
	public int removeSpecific_Business(String businessID) {
		return getDatabase().delete(tableName[0], key_business_id + " = ?", new String[] { businessID });
	}

	/**
	 * A null where clause deletes every row. The returned count is the number removed.
	 */
	public int removeAll_Business() {
		return getDatabase().delete(tableName[0], null, null);
	}

	/**
	 * Removes every business under one category, through the same bound-argument form.
	 */
	public int removeCategoryContent_Business(String categoryID) {
		return getDatabase().delete(tableName[0], key_category_id + " = ?", new String[] { categoryID });
	}

	/**
	 * Event Queries
	 */
	public int removeSpecific_Event(String event_ID) {
		// Deletes events by event_id and returns how many rows were removed.
		return getDatabase().delete(tableName[5], key_event_id + " = ?", new String[] { event_ID });
	}

	/**
	 * Empties the event table.
	 */
	public int removeAll_Events() {
		return getDatabase().delete(tableName[5], null, null);
	}

	/**
	 * Maps rows of the given query, normally one built on CALENDAR, into CalendarEvent objects. It
	 * uses the same LIMIT/OFFSET rule as getBusiness. The row id is looked up under the lower-case
	 * name "id", not "Id" as in the business table.
	 */
	public ArrayList<CalendarEvent> getCalendarEvents(String query, int rowIndex, int rowCount) {
		ArrayList<CalendarEvent> listCalendarEvents = new ArrayList<CalendarEvent>();
		if (rowCount > 0) {
			query = query + " LIMIT " + rowCount + " OFFSET " + rowIndex;
		}

		Cursor cursor = getDatabase().rawQuery(query, null);

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				CalendarEvent calendarEvent = new CalendarEvent();
				calendarEvent.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
				calendarEvent.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				calendarEvent.setMenu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				calendarEvent.setCalendar_type(cursor.getString(cursor.getColumnIndex(key_calendar_type)));
				calendarEvent.setStartdate(cursor.getString(cursor.getColumnIndex(key_startdate)));
				calendarEvent.setEnddate(cursor.getString(cursor.getColumnIndex(key_enddate)));
				calendarEvent.setTitle(cursor.getString(cursor.getColumnIndex(key_title)));
				calendarEvent.setDescription(cursor.getString(cursor.getColumnIndex(key_description)));
				calendarEvent.setVenue(cursor.getString(cursor.getColumnIndex(key_venue)));
				calendarEvent.setImage(cursor.getString(cursor.getColumnIndex(key_image)));
				calendarEvent.setStarttime(cursor.getString(cursor.getColumnIndex(key_starttime)));
				calendarEvent.setEndtime(cursor.getString(cursor.getColumnIndex(key_endtime)));
				calendarEvent.setRec_type(cursor.getString(cursor.getColumnIndex(key_rec_type)));
				calendarEvent.setIteration_enddate(cursor.getString(cursor.getColumnIndex(key_iteration_enddate)));
				calendarEvent.setEvent_length(cursor.getString(cursor.getColumnIndex(key_event_length)));
				calendarEvent.setAddedon(cursor.getString(cursor.getColumnIndex(key_addedon)));
				calendarEvent.setUpdatedon(cursor.getString(cursor.getColumnIndex(key_updatedon)));
				calendarEvent.setEvent_id(cursor.getString(cursor.getColumnIndex(key_event_id)));
				calendarEvent.setEvent_pid(cursor.getString(cursor.getColumnIndex(key_event_pid)));
				calendarEvent.setAddress(cursor.getString(cursor.getColumnIndex(key_address)));
				calendarEvent.setLatitude(cursor.getString(cursor.getColumnIndex(key_latitude)));
				calendarEvent.setLongitude(cursor.getString(cursor.getColumnIndex(key_longitude)));
				calendarEvent.setCityhash_id(cursor.getString(cursor.getColumnIndex(key_cityhash_id)));

				listCalendarEvents.add(calendarEvent);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return listCalendarEvents;
	}

	/**
	 * Unlike most readers, wraps the whole read in a try block. Any failure is logged, and the
	 * categories mapped up to that point are returned, so the caller may get a shorter list
	 * instead of an exception. Rows keep the query's order.
	 */
	public List<Category> getCategory(String query) {
		List<Category> categoryList = new ArrayList<Category>();
		try {
			Cursor cursor = getDatabase().rawQuery(query, null);

			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					Category category = new Category();
					category.setId(cursor.getString(cursor.getColumnIndex(key_id)));
					category.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
					category.setCategory_display_type(cursor.getString(cursor.getColumnIndex(key_display_type)));
					category.setCategory_id(cursor.getString(cursor.getColumnIndex(key_cat_id)));
					// menu_id becomes the category's main parent id, and getCategory_Some filters
					// on it.
					category.setMain_parent_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
					category.setCategory_name(cursor.getString(cursor.getColumnIndex(key_name)));
					category.setCategory_sort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
					category.setCategory_image_url(cursor.getString(cursor.getColumnIndex(key_image_url)));

					categoryList.add(category);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			Print.printMessage(e);
		}

		return categoryList;
	}

	/**
	 * Writes the eight columns that getCategory reads, through insert-or-replace.
	 */
	public void saveCategory(Category category) {
		ContentValues objContentValues = new ContentValues();
		objContentValues.put(key_id, category.getId());
		objContentValues.put(key_server_id, category.getServer_id());
		objContentValues.put(key_display_type, category.getCategory_display_type());
		objContentValues.put(key_cat_id, category.getCategory_id());
		objContentValues.put(key_menu_id, category.getMain_parent_id());
		objContentValues.put(key_name, category.getCategory_name());
		objContentValues.put(key_sort_order, category.getCategory_sort_order());
		objContentValues.put(key_image_url, category.getCategory_image_url());

		getDatabase().replace(tableName[1], null, objContentValues);
	}

	/**
	 * Deletes by cat_id, the category's own id.
	 */
	public int removeSpecific_Category(String categoryId) {
		return getDatabase().delete(tableName[1], key_cat_id + " = ?", new String[] { categoryId });
	}

	public int removeAll_Category() {
		return getDatabase().delete(tableName[1], null, null);
	}

	/**
	 * Returns true when the query yields at least one row. Pair it with hasSubCategory, whose
	 * LIMIT 1 keeps the count at 0 or 1.
	 */
	public boolean hasSubCat(String query) {
		Cursor cursor = getDatabase().rawQuery(query, null);

		if ((cursor != null) && cursor.getCount() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Maps subcategory rows. category_id becomes the parent category, cat_id the subcategory's own
	 * id, and the display column its display type. The column set matches saveSubCategory, so a
	 * saved row reads back with the same values.
	 */
	public List<SubCategory> getSubCategory(String query) {
		List<SubCategory> subcategoryList = new ArrayList<SubCategory>();

		Cursor cursor = getDatabase().rawQuery(query, null);

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				SubCategory subCategory = new SubCategory();
				subCategory.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				subCategory.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				subCategory.setSubCategory_cat_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
				subCategory.setSubCategory_display_type(cursor.getString(cursor.getColumnIndex(key_display)));
				subCategory.setSubCategory_id(cursor.getString(cursor.getColumnIndex(key_cat_id)));
				subCategory.setMedia_type(cursor.getString(cursor.getColumnIndex(key_media_type)));
				subCategory.setMenu_parent_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				subCategory.setSubCategory_name(cursor.getString(cursor.getColumnIndex(key_name)));
				subCategory.setSocial_media_news(cursor.getString(cursor.getColumnIndex(key_social_media_news)));
				subCategory.setSubCategory_sort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));

				subcategoryList.add(subCategory);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return subcategoryList;
	}

	/**
	 * Writes the same ten columns that getSubCategory reads, through insert-or-replace.
	 */
	public void saveSubCategory(SubCategory subCategory) {
		ContentValues objContentValues = new ContentValues();
		objContentValues.put(key_id, subCategory.getId());
		objContentValues.put(key_server_id, subCategory.getServer_id());
		objContentValues.put(key_category_id, subCategory.getSubCategory_cat_id());
		objContentValues.put(key_display, subCategory.getSubCategory_display_type());
		objContentValues.put(key_cat_id, subCategory.getSubCategory_id());
		objContentValues.put(key_media_type, subCategory.getMedia_type());
		objContentValues.put(key_menu_id, subCategory.getMenu_parent_id());
		objContentValues.put(key_name, subCategory.getSubCategory_name());
		objContentValues.put(key_social_media_news, subCategory.getSocial_media_news());
		objContentValues.put(key_sort_order, subCategory.getSubCategory_sort_order());

		getDatabase().replace(tableName[14], null, objContentValues);
	}

	/**
	 * Deletes by cat_id, which holds the subcategory's own id, not its parent category_id.
	 */
	public int removeSpecific_SubCategory(String subCategoryId) {
		return getDatabase().delete(tableName[14], key_cat_id + " = ?", new String[] { subCategoryId });
	}

	public int removeAll_SubCategory() {
		return getDatabase().delete(tableName[14], null, null);
	}

	// CityHall queries

	public List<CityHall> getCityHall(String query, int rowIndex, int rowCount) {
		// Uses the same LIMIT/OFFSET rule as getBusiness and the same error handling as
		// getCategory. A failure is logged and the rows mapped so far are returned. category_id
		// becomes the entry's parent id.
		List<CityHall> cityHallList = new ArrayList<CityHall>();
		try {
			if (rowCount > 0) {
				query = query + " LIMIT " + rowCount + " OFFSET " + rowIndex;
			}

			Cursor cursor = getDatabase().rawQuery(query, null);

			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					CityHall cityhall = new CityHall();
					cityhall.setId(cursor.getString(cursor.getColumnIndex(key_id)));
					cityhall.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
					cityhall.setCityhall_parent_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
					cityhall.setCityhall_category_display_type(cursor
							.getString(cursor.getColumnIndex(key_cityhall_category_display_type)));
					cityhall.setCityhall_category_order(cursor.getString(cursor
							.getColumnIndex(key_cityhall_category_order)));
					cityhall.setCityhall_description(cursor.getString(cursor.getColumnIndex(key_cityhall_description)));
					cityhall.setCityhall_email(cursor.getString(cursor.getColumnIndex(key_cityhall_email)));
					cityhall.setCityhall_fb(cursor.getString(cursor.getColumnIndex(key_cityhall_fb)));
					cityhall.setCityhall_id(cursor.getString(cursor.getColumnIndex(key_cityhall_id)));
					cityhall.setCityhall_insta(cursor.getString(cursor.getColumnIndex(key_cityhall_insta)));
					cityhall.setCityhall_linkedin(cursor.getString(cursor.getColumnIndex(key_cityhall_linkdin)));
					cityhall.setCityhall_name(cursor.getString(cursor.getColumnIndex(key_cityhall_name)));
					cityhall.setCityhall_phone(cursor.getString(cursor.getColumnIndex(key_cityhall_phone)));
					cityhall.setCityhall_sort_order(cursor.getString(cursor.getColumnIndex(key_cityhall_sort_order)));
					cityhall.setCityhall_thumb(cursor.getString(cursor.getColumnIndex(key_cityhall_thumb)));
					cityhall.setCityhall_title(cursor.getString(cursor.getColumnIndex(key_cityhall_title)));
					cityhall.setCityhall_twitter(cursor.getString(cursor.getColumnIndex(key_cityhall_twitter)));
					cityhall.setCityhall_website(cursor.getString(cursor.getColumnIndex(key_cityhall_website)));
					cityhall.setCityhall_menu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
					// Both sort_order and cityhall_sort_order are read. The queries above order by
					// sort_order.
					cityhall.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
					cityhall.setWeb_view_type(cursor.getString(cursor.getColumnIndex(key_web_view_type)));

					cityHallList.add(cityhall);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return cityHallList;
	}

	/**
	 * Insert-or-replace of the city hall columns. web_view_type, which getCityHall reads, is not
	 * among them.
	 */
	public void saveCityHall(CityHall cityhall) {
		ContentValues objContentValues = new ContentValues();
		objContentValues.put(key_id, cityhall.getId());
		objContentValues.put(key_server_id, cityhall.getServer_id());
		objContentValues.put(key_category_id, cityhall.getCityhall_parent_id());
		objContentValues
				.put(key_cityhall_category_display_type, cityhall.getCityhall_category_display_type());
		objContentValues.put(key_cityhall_category_order, cityhall.getCityhall_category_order());
		objContentValues.put(key_cityhall_description, cityhall.getCityhall_description());
		objContentValues.put(key_cityhall_email, cityhall.getCityhall_email());
		objContentValues.put(key_cityhall_fb, cityhall.getCityhall_fb());
		objContentValues.put(key_cityhall_id, cityhall.getCityhall_id());
		objContentValues.put(key_cityhall_insta, cityhall.getCityhall_insta());
		objContentValues.put(key_cityhall_linkdin, cityhall.getCityhall_linkedin());
		objContentValues.put(key_cityhall_name, cityhall.getCityhall_name());
		objContentValues.put(key_cityhall_phone, cityhall.getCityhall_phone());
		objContentValues.put(key_cityhall_sort_order, cityhall.getCityhall_sort_order());
		objContentValues.put(key_cityhall_thumb, cityhall.getCityhall_thumb());
		objContentValues.put(key_cityhall_title, cityhall.getCityhall_title());
		objContentValues.put(key_cityhall_twitter, cityhall.getCityhall_twitter());
		objContentValues.put(key_cityhall_website, cityhall.getCityhall_website());
		objContentValues.put(key_menu_id, cityhall.getCityhall_menu_id());
		objContentValues.put(key_sort_order, cityhall.getSort_order());
		getDatabase().replace(tableName[2], null, objContentValues);
	}

	/**
	 * Deletes by cityhall_id through a bound argument.
	 */
	public int removeSpecific_CityHall(String cityhallID) {
		return getDatabase().delete(tableName[2], key_cityhall_id + " = ?", new String[] { cityhallID });
	}

	/**
	 * Removes every city hall entry under one category.
	 */
	public int removeCategoryContent_CityHall(String categoryID) {
		return getDatabase().delete(tableName[2], key_category_id + " = ?", new String[] { categoryID });
	}

	public int removeAll_CityHall() {
		return getDatabase().delete(tableName[2], null, null);
	}

	// Dashboard Menu Queries.
	public List<DashboardMenu> getDashboardMenu(String query, CityInfo cityInfo) {

		// Maps menu rows into DashboardMenu objects. The later columns are optional:
		// getColumnIndex returns -1 for a column the cursor lacks, and then a default of "no" or
		// "" is used. Every item gets a web-login header of "yes". When cityInfo is non-null and
		// its default popup login is enabled, items reporting that they need login are left out.
		// With a null cityInfo, every row is kept.
		List<DashboardMenu> dashboardMenuList = new ArrayList<DashboardMenu>();
		Cursor cursor = getDatabase().rawQuery(query, null);

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				DashboardMenu dashboardMenu = new DashboardMenu();
				dashboardMenu.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				dashboardMenu.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				dashboardMenu.setMenu_webCatch(cursor.getString(cursor.getColumnIndex(key_cache)));
				dashboardMenu.setDashboard_type(cursor.getString(cursor.getColumnIndex(key_dashboard_type)));
				dashboardMenu.setMenu_item_displayOnDashboard(cursor
						.getString(cursor.getColumnIndex(key_display_on_dashboard)));
				dashboardMenu.setMenu_item_displayOnMenu(cursor.getString(cursor.getColumnIndex(key_display_on_menu)));
				dashboardMenu.setMenu_item_category_id(cursor.getString(cursor.getColumnIndex(key_menu_item_category_id)));
				dashboardMenu.setmenu_item_detail_id(cursor.getString(cursor.getColumnIndex(key_menu_item_detail_id)));
				dashboardMenu.setmenu_item_details(cursor.getString(cursor.getColumnIndex(key_menu_item_details)));
				dashboardMenu.setMenu_item_data(cursor.getString(cursor.getColumnIndex(key_menu_item_html_content)));
				dashboardMenu.setmenu_item_icon(cursor.getString(cursor.getColumnIndex(key_menu_item_icon)));
				dashboardMenu.setmenu_item_id(cursor.getString(cursor.getColumnIndex(key_menu_item_id)));
				dashboardMenu.setmenu_item_name(cursor.getString(cursor.getColumnIndex(key_menu_item_name)));
				dashboardMenu.setmenu_item_parent_id(cursor.getString(cursor.getColumnIndex(key_menu_item_parent_id)));
				dashboardMenu.setmenu_item_sort_order(cursor.getString(cursor
						.getColumnIndex(key_menu_item_sort_order)));
				dashboardMenu.setmenu_item_subtype(cursor.getString(cursor.getColumnIndex(key_menu_item_subtype)));
				dashboardMenu.setmenu_item_type(cursor.getString(cursor.getColumnIndex(key_menu_item_type)));
				dashboardMenu.setMenu_item_url(cursor.getString(cursor.getColumnIndex(key_menu_item_url)));
				dashboardMenu.setMenu_web_navigationType(cursor.getString(cursor
						.getColumnIndex(key_navigation_type)));
				dashboardMenu.setMenu_web_openExternalBrowser(cursor.getString(cursor
						.getColumnIndex(key_open_external_browser)));
				dashboardMenu.setShow_alert(cursor.getString(cursor.getColumnIndex(key_show_alert)));
				dashboardMenu.setSidemenu_icon(cursor.getString(cursor.getColumnIndex(key_sidemenu_icon)));
				dashboardMenu.setMenu_item_bgcolor(cursor.getString(cursor.getColumnIndex(key_menu_item_bgcolor)));
				dashboardMenu.setMenu_item_app_url(cursor.getString(cursor.getColumnIndex(key_menu_item_app_url)));
				dashboardMenu.setIos_url(cursor.getString(cursor.getColumnIndex(key_ios_url)));
				dashboardMenu.setIos_app_url(cursor.getString(cursor.getColumnIndex(key_ios_app_url)));
				dashboardMenu.setAndroid_url(cursor.getString(cursor.getColumnIndex(key_android_url)));
				dashboardMenu.setAndroid_app_url(cursor.getString(cursor.getColumnIndex(key_android_app_url)));
				dashboardMenu.setDevice_id_needed(cursor.getString(cursor.getColumnIndex(key_device_id_needed)));
				dashboardMenu.setRai_kml_url(cursor.getString(cursor.getColumnIndex(key_rai_kml_url)));
				dashboardMenu.setShow_post_comments(cursor.getString(cursor.getColumnIndex(key_show_post_comments)));
				dashboardMenu.setShow_view_comments(cursor.getString(cursor.getColumnIndex(key_show_view_comments)));
				dashboardMenu.setShow_list_category(cursor.getString(cursor.getColumnIndex(key_show_list_category)));
				dashboardMenu.setIconBackgroundImage(cursor.getString(cursor.getColumnIndex(key_icon_background_image)));

				// getColumnIndex returns -1 when the cursor has no such column, which is why each
				// optional read is guarded by a check for >= 0.
				if ((cursor.getColumnIndex(key_location_in_city_mandatory)) >= 0)
					dashboardMenu.setLocation_in_city_mandatory(cursor.getString(cursor
							.getColumnIndex(key_location_in_city_mandatory)));
				else
					dashboardMenu.setLocation_in_city_mandatory("no");

				if ((cursor.getColumnIndex(key_restrict_user_location_by_kml)) >= 0)
					dashboardMenu.setRestrict_user_location_by_kml(cursor.getString(cursor
							.getColumnIndex(key_restrict_user_location_by_kml)));
				else
					dashboardMenu.setRestrict_user_location_by_kml("no");

				if ((cursor.getColumnIndex(key_business_category_bg)) >= 0)
					dashboardMenu.setBusiness_category_bg(cursor.getString(cursor
							.getColumnIndex(key_business_category_bg)));
				else
					dashboardMenu.setBusiness_category_bg("");

				if ((cursor.getColumnIndex(key_enable_all_issues)) >= 0)
					dashboardMenu.setEnable_all_issues(cursor.getString(cursor.getColumnIndex(key_enable_all_issues)));
				else
					dashboardMenu.setEnable_all_issues("no");

				if ((cursor.getColumnIndex(key_rai_default_screen)) >= 0)
					dashboardMenu.setRai_default_screen(cursor.getString(cursor.getColumnIndex(key_rai_default_screen)));
				else
					dashboardMenu.setRai_default_screen("");

				if ((cursor.getColumnIndex(key_menu_cat_display_type)) >= 0)
					dashboardMenu.setMenu_cat_display_type(cursor.getString(cursor
							.getColumnIndex(key_menu_cat_display_type)));
				else
					dashboardMenu.setMenu_cat_display_type("");

				// default_city and default_state turn a NULL value into "", just as they do a
				// missing column, and enable_custom_bg turns both into "no". The other optional
				// columns pass a NULL through.
				if ((cursor.getColumnIndex(key_menu_default_city)) >= 0)
					dashboardMenu
							.setDefault_city(cursor.getString(cursor.getColumnIndex(key_menu_default_city)) == null ? ""
									: cursor.getString(cursor.getColumnIndex(key_menu_default_city)));
				else
					dashboardMenu.setDefault_city("");

				if ((cursor.getColumnIndex(key_menu_default_state)) >= 0)
					dashboardMenu.setDefault_state((cursor.getString(cursor.getColumnIndex(key_menu_default_state)) != null) ? cursor
							.getString(cursor.getColumnIndex(key_menu_default_state)) : "");
				else
					dashboardMenu.setDefault_state("");

				if ((cursor.getColumnIndex(key_enable_custom_bg)) >= 0)
					dashboardMenu
							.setEnable_custom_bg(cursor.getString(cursor.getColumnIndex(key_enable_custom_bg)) == null ? "no"
									: cursor.getString(cursor.getColumnIndex(key_enable_custom_bg)));
				else
					dashboardMenu.setEnable_custom_bg("no");

				if ((cursor.getColumnIndex(key_enable_web_login)) >= 0)
					dashboardMenu.setEnableWebLogin(cursor.getString(cursor.getColumnIndex(key_enable_web_login)));
				else
					dashboardMenu.setEnableWebLogin("no");

				if ((cursor.getColumnIndex(key_enable_login)) >= 0)
					dashboardMenu.setEnableLoginPage(cursor.getString(cursor.getColumnIndex(key_enable_login)));
				else
					dashboardMenu.setEnableLoginPage("no");

				if ((cursor.getColumnIndex(key_ask_user_authentication)) >= 0)
					dashboardMenu.setAskUserAuthentication(cursor.getString(cursor
							.getColumnIndex(key_ask_user_authentication)));
				else
					dashboardMenu.setAskUserAuthentication("no");

				// Set for every item regardless of any stored column.
				dashboardMenu.setWebLoginHeader("yes");

				// This test alone decides inclusion. The query's own WHERE has already filtered by
				// visibility.
				if (cityInfo != null && cityInfo.isDefaultPopupLoginEnable()) {
					if (!dashboardMenu.isMenuItemLoginRequired())
						dashboardMenuList.add(dashboardMenu);
				} else
					dashboardMenuList.add(dashboardMenu);

			} while (cursor.moveToNext());
		}

		// Closes the cursor only when it exists and is still open.
		if (cursor != null && !cursor.isClosed())
			cursor.close();

		return dashboardMenuList;
	}

	/**
	 * Writes the menu columns through insert-or-replace. menu_header_name and the three login
	 * columns enable_web_login, enable_login and ask_user_auth are not included, whereas saveMenu
	 * does write the header name.
	 */
	public void saveDashBoardMenu(DashboardMenu dashboardMenu) {

		ContentValues objContentValues = new ContentValues();
		objContentValues.put(key_id, dashboardMenu.getId());
		objContentValues.put(key_server_id, dashboardMenu.getServer_id());
		objContentValues.put(key_cache, dashboardMenu.getMenu_webCatch());
		objContentValues.put(key_dashboard_type, dashboardMenu.getDashboard_type());
		objContentValues.put(key_display_on_dashboard, dashboardMenu.getMenu_item_displayOnDashboard());
		objContentValues.put(key_display_on_menu, dashboardMenu.getMenu_item_displayOnMenu());
		objContentValues.put(key_menu_item_category_id, dashboardMenu.getMenu_item_category_id());
		objContentValues.put(key_menu_item_detail_id, dashboardMenu.getmenu_item_detail_id());
		objContentValues.put(key_menu_item_details, dashboardMenu.getmenu_item_details());
		objContentValues.put(key_menu_item_html_content, dashboardMenu.getMenu_item_data());
		objContentValues.put(key_menu_item_icon, dashboardMenu.getmenu_item_icon());
		objContentValues.put(key_menu_item_id, dashboardMenu.getmenu_item_id());
		objContentValues.put(key_menu_item_name, dashboardMenu.getmenu_item_name());
		objContentValues.put(key_menu_item_parent_id, dashboardMenu.getmenu_item_parent_id());
		objContentValues.put(key_menu_item_sort_order, dashboardMenu.getmenu_item_sort_order());
		objContentValues.put(key_menu_item_subtype, dashboardMenu.getmenu_item_subtype());
		objContentValues.put(key_menu_item_type, dashboardMenu.getmenu_item_type());
		objContentValues.put(key_menu_item_url, dashboardMenu.getMenu_item_url());
		objContentValues.put(key_navigation_type, dashboardMenu.getMenu_web_navigationType());
		objContentValues.put(key_open_external_browser, dashboardMenu.getMenu_web_openExternalBrowser());
		objContentValues.put(key_show_alert, dashboardMenu.getShow_alert());
		objContentValues.put(key_sidemenu_icon, dashboardMenu.getSidemenu_icon());
		objContentValues.put(key_menu_item_bgcolor, dashboardMenu.getMenu_item_bgcolor());
		objContentValues.put(key_menu_item_app_url, dashboardMenu.getMenu_item_app_url());
		objContentValues.put(key_ios_url, dashboardMenu.getIos_url());
		objContentValues.put(key_ios_app_url, dashboardMenu.getIos_app_url());
		objContentValues.put(key_android_url, dashboardMenu.getAndroid_url());
		objContentValues.put(key_android_app_url, dashboardMenu.getAndroid_app_url());
		objContentValues.put(key_device_id_needed, dashboardMenu.getDevice_id_needed());
		objContentValues.put(key_rai_kml_url, dashboardMenu.getRai_kml_url());
		objContentValues.put(key_show_post_comments, dashboardMenu.getShow_post_comments());
		objContentValues.put(key_show_view_comments, dashboardMenu.getShow_view_comments());
		objContentValues.put(key_show_list_category, dashboardMenu.getShow_list_category());
		objContentValues.put(key_location_in_city_mandatory, dashboardMenu.getLocation_in_city_mandatory());
		objContentValues
				.put(key_restrict_user_location_by_kml, dashboardMenu.getRestrict_user_location_by_kml());
		objContentValues.put(key_menu_cat_display_type, dashboardMenu.getMenu_cat_display_type());
		objContentValues.put(key_business_category_bg, dashboardMenu.getBusiness_category_bg());
		objContentValues.put(key_enable_all_issues, dashboardMenu.getEnable_all_issues());
		objContentValues.put(key_rai_default_screen, dashboardMenu.getRai_default_screen());
		objContentValues.put(key_menu_default_city, dashboardMenu.getDefault_city());
		objContentValues.put(key_menu_default_state, dashboardMenu.getDefault_state());
		objContentValues.put(key_enable_custom_bg, dashboardMenu.getEnable_custom_bg());

		getDatabase().replace(tableName[6], null, objContentValues);
	}

	/**
	 * Deletes by menu_item_id. Dashboard and side-menu items share tableName[6], so this removes
	 * the row for both views.
	 */
	public int removeSpecific_DashboardMenu(String menuItemId) {
		return getDatabase().delete(tableName[6], key_menu_item_id + " = ?", new String[] { menuItemId });
	}

	// Menu Queries
	public List<Menus> getMenu(String query, CityInfo cityInfo) {
		// Uses the same mapping, optional-column defaults and cityInfo login filter as
		// getDashboardMenu, but builds Menus objects and has a side effect. As rows are read, the
		// icon of an item named reportanissue or opinion (compared trimmed and ignoring case) is
		// copied into Constants.reportIcon or Constants.opinionIcon. The last such row wins, even
		// one the login filter then drops.
		List<Menus> menuList = new ArrayList<Menus>();
		Cursor cursor = getDatabase().rawQuery(query, null);

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				Menus menus = new Menus();
				menus.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				menus.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				menus.setMenu_webCatch(cursor.getString(cursor.getColumnIndex(key_cache)));
				menus.setDashboard_type(cursor.getString(cursor.getColumnIndex(key_dashboard_type)));
				menus.setMenu_item_displayOnDashboard(cursor
						.getString(cursor.getColumnIndex(key_display_on_dashboard)));
				menus.setMenu_item_displayOnMenu(cursor.getString(cursor.getColumnIndex(key_display_on_menu)));
				menus.setMenu_item_category_id(cursor.getString(cursor.getColumnIndex(key_menu_item_category_id)));
				menus.setmenu_item_detail_id(cursor.getString(cursor.getColumnIndex(key_menu_item_detail_id)));
				menus.setmenu_item_details(cursor.getString(cursor.getColumnIndex(key_menu_item_details)));
				menus.setMenu_item_data(cursor.getString(cursor.getColumnIndex(key_menu_item_html_content)));
				menus.setmenu_item_icon(cursor.getString(cursor.getColumnIndex(key_menu_item_icon)));
				menus.setmenu_item_id(cursor.getString(cursor.getColumnIndex(key_menu_item_id)));
				menus.setmenu_item_name(cursor.getString(cursor.getColumnIndex(key_menu_item_name)));
				// Runs after setmenu_item_icon, so the icon copied into Constants is this row's
				// value.
				if (!Functions.trim(menus.getmenu_item_name()).equalsIgnoreCase("businesses")) {
					if (Functions.trim(menus.getmenu_item_name()).equalsIgnoreCase("reportanissue")) {
						Constants.reportIcon = menus.getmenu_item_icon();
					} else if (Functions.trim(menus.getmenu_item_name()).equalsIgnoreCase("opinion")) {
						Constants.opinionIcon = menus.getmenu_item_icon();
					}
				}
				menus.setmenu_item_parent_id(cursor.getString(cursor.getColumnIndex(key_menu_item_parent_id)));
				menus.setmenu_item_sort_order(cursor.getString(cursor.getColumnIndex(key_menu_item_sort_order)));
				menus.setmenu_item_subtype(cursor.getString(cursor.getColumnIndex(key_menu_item_subtype)));
				menus.setmenu_item_type(cursor.getString(cursor.getColumnIndex(key_menu_item_type)));
				menus.setMenu_item_url(cursor.getString(cursor.getColumnIndex(key_menu_item_url)));
				menus.setMenu_web_navigationType(cursor.getString(cursor.getColumnIndex(key_navigation_type)));
				menus.setMenu_web_openExternalBrowser(cursor.getString(cursor
						.getColumnIndex(key_open_external_browser)));
				menus.setShow_alert(cursor.getString(cursor.getColumnIndex(key_show_alert)));
				menus.setSidemenu_icon(cursor.getString(cursor.getColumnIndex(key_sidemenu_icon)));
				menus.setMenu_item_bgcolor(cursor.getString(cursor.getColumnIndex(key_menu_item_bgcolor)));
				menus.setMenu_item_app_url(cursor.getString(cursor.getColumnIndex(key_menu_item_app_url)));
				menus.setIos_url(cursor.getString(cursor.getColumnIndex(key_ios_url)));
				menus.setIos_app_url(cursor.getString(cursor.getColumnIndex(key_ios_app_url)));
				menus.setAndroid_url(cursor.getString(cursor.getColumnIndex(key_android_url)));
				menus.setAndroid_app_url(cursor.getString(cursor.getColumnIndex(key_android_app_url)));
				menus.setDevice_id_needed(cursor.getString(cursor.getColumnIndex(key_device_id_needed)));
				menus.setRai_kml_url(cursor.getString(cursor.getColumnIndex(key_rai_kml_url)));
				menus.setShow_post_comments(cursor.getString(cursor.getColumnIndex(key_show_post_comments)));
				menus.setShow_view_comments(cursor.getString(cursor.getColumnIndex(key_show_view_comments)));
				menus.setShow_list_category(cursor.getString(cursor.getColumnIndex(key_show_list_category)));

				if ((cursor.getColumnIndex(key_location_in_city_mandatory)) >= 0)
					menus.setLocation_in_city_mandatory(cursor.getString(cursor
							.getColumnIndex(key_location_in_city_mandatory)));
				else
					menus.setLocation_in_city_mandatory("no");

				if ((cursor.getColumnIndex(key_restrict_user_location_by_kml)) >= 0)
					menus.setRestrict_user_location_by_kml(cursor.getString(cursor
							.getColumnIndex(key_restrict_user_location_by_kml)));
				else
					menus.setRestrict_user_location_by_kml("no");

				if ((cursor.getColumnIndex(key_business_category_bg)) >= 0)
					menus.setBusiness_category_bg(cursor.getString(cursor
							.getColumnIndex(key_business_category_bg)));
				else
					menus.setBusiness_category_bg("");

				if ((cursor.getColumnIndex(key_enable_all_issues)) >= 0)
					menus.setEnable_all_issues(cursor.getString(cursor.getColumnIndex(key_enable_all_issues)));
				else
					menus.setEnable_all_issues("no");

				if ((cursor.getColumnIndex(key_rai_default_screen)) >= 0)
					menus.setRai_default_screen(cursor.getString(cursor.getColumnIndex(key_rai_default_screen)));
				else
					menus.setRai_default_screen("");

				if ((cursor.getColumnIndex(key_menu_cat_display_type)) >= 0)
					menus.setMenu_cat_display_type(cursor.getString(cursor
							.getColumnIndex(key_menu_cat_display_type)));
				else
					menus.setMenu_cat_display_type("");

				if ((cursor.getColumnIndex(key_menu_default_city)) >= 0)
					menus.setDefault_city((cursor.getString(cursor.getColumnIndex(key_menu_default_city)) == null) ? ""
							: cursor.getString(cursor.getColumnIndex(key_menu_default_city)));
				else
					menus.setDefault_city("");

				if ((cursor.getColumnIndex(key_menu_default_state)) >= 0)
					menus.setDefault_state((cursor.getString(cursor.getColumnIndex(key_menu_default_state)) != null) ? cursor
							.getString(cursor.getColumnIndex(key_menu_default_state)) : "");
				else
					menus.setDefault_state("");

				if ((cursor.getColumnIndex(key_enable_custom_bg)) >= 0)
					menus.setEnable_custom_bg((cursor.getString(cursor.getColumnIndex(key_enable_custom_bg))) == null ? "no"
							: cursor.getString(cursor.getColumnIndex(key_enable_custom_bg)));
				else
					menus.setEnable_custom_bg("no");

				if ((cursor.getColumnIndex(key_enable_web_login)) >= 0)
					menus.setEnableWebLogin(cursor.getString(cursor.getColumnIndex(key_enable_web_login)));
				else
					menus.setEnableWebLogin("no");

				if ((cursor.getColumnIndex(key_enable_login)) >= 0)
					menus.setEnableLoginPage(cursor.getString(cursor.getColumnIndex(key_enable_login)));
				else
					menus.setEnableLoginPage("no");

				if ((cursor.getColumnIndex(key_ask_user_authentication)) >= 0)
					menus.setAskUserAuthentication(cursor.getString(cursor
							.getColumnIndex(key_ask_user_authentication)));
				else
					menus.setAskUserAuthentication("no");

				menus.setWebLoginHeader("yes");

				if (cityInfo != null && cityInfo.isDefaultPopupLoginEnable()) {
					if (!menus.isMenuItemLoginRequired())
						menuList.add(menus);
				} else
					menuList.add(menus);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return menuList;
	}

	/**
	 * Returns the name from the first row with that menu_item_id, or "" when none exists. The id
	 * is placed between single quotes in the SQL text, so it must not itself contain a quote.
	 */
	public String getMenuName(String menuId) {
		String menuName = "";
		String query = "select * from " + tableName[6] + " where " + key_menu_item_id
				+ " = '" + menuId + "'";
		Cursor cursor = getDatabase().rawQuery(query, null);

		if (cursor != null && cursor.moveToFirst()) {
			menuName = cursor.getString(cursor.getColumnIndex(key_menu_item_name));
		}
		cursor.close();
		return menuName;
	}

	/**
	 * Writes menu_header_name through toString, so the header must be set on the Menus object
	 * before saving. getMenu_ByHeader later matches the stored text in upper case.
	 */
	public void saveMenu(Menus menu) {
		ContentValues objContentValues = new ContentValues();
		objContentValues.put(key_menu_item_id, menu.getmenu_item_id());
		objContentValues.put(key_id, menu.getId());
		objContentValues.put(key_server_id, menu.getServer_id());
		objContentValues.put(key_cache, menu.getMenu_webCatch());
		objContentValues.put(key_dashboard_type, menu.getDashboard_type());
		objContentValues.put(key_display_on_dashboard, menu.getMenu_item_displayOnDashboard());
		objContentValues.put(key_display_on_menu, menu.getMenu_item_displayOnMenu());
		objContentValues.put(key_menu_item_category_id, menu.getMenu_item_category_id());
		objContentValues.put(key_menu_item_detail_id, menu.getmenu_item_detail_id());
		objContentValues.put(key_menu_item_details, menu.getmenu_item_details());
		objContentValues.put(key_menu_item_html_content, menu.getMenu_item_data());
		objContentValues.put(key_menu_item_icon, menu.getmenu_item_icon());
		objContentValues.put(key_menu_item_name, menu.getmenu_item_name());
		objContentValues.put(key_menu_item_parent_id, menu.getmenu_item_parent_id());
		objContentValues.put(key_menu_item_sort_order, menu.getmenu_item_sort_order());
		objContentValues.put(key_menu_item_subtype, menu.getmenu_item_subtype());
		objContentValues.put(key_menu_item_type, menu.getmenu_item_type());
		objContentValues.put(key_menu_item_url, menu.getMenu_item_url());
		objContentValues.put(key_navigation_type, menu.getMenu_web_navigationType());
		objContentValues.put(key_open_external_browser, menu.getMenu_web_openExternalBrowser());
		objContentValues.put(key_show_alert, menu.getShow_alert());
		objContentValues.put(key_sidemenu_icon, menu.getSidemenu_icon());
		objContentValues.put(key_menu_HeaderName, menu.getMenu_HeaderName().toString());
		objContentValues.put(key_menu_item_bgcolor, menu.getMenu_item_bgcolor());
		objContentValues.put(key_menu_item_app_url, menu.getMenu_item_app_url());
		objContentValues.put(key_ios_url, menu.getIos_url());
		objContentValues.put(key_ios_app_url, menu.getIos_app_url());
		objContentValues.put(key_android_url, menu.getAndroid_url());
		objContentValues.put(key_android_app_url, menu.getAndroid_app_url());
		objContentValues.put(key_device_id_needed, menu.getDevice_id_needed());
		objContentValues.put(key_rai_kml_url, menu.getRai_kml_url());
		objContentValues.put(key_show_post_comments, menu.getShow_post_comments());
		objContentValues.put(key_show_view_comments, menu.getShow_view_comments());
		objContentValues.put(key_show_list_category, menu.getShow_list_category());
		objContentValues.put(key_location_in_city_mandatory, menu.getLocation_in_city_mandatory());
		objContentValues.put(key_restrict_user_location_by_kml, menu.getRestrict_user_location_by_kml());
		objContentValues.put(key_menu_cat_display_type, menu.getMenu_cat_display_type());
		objContentValues.put(key_business_category_bg, menu.getBusiness_category_bg());
		objContentValues.put(key_enable_all_issues, menu.getEnable_all_issues());
		objContentValues.put(key_rai_default_screen, menu.getRai_default_screen());
		objContentValues.put(key_menu_default_city, menu.getDefault_city());
		objContentValues.put(key_menu_default_state, menu.getDefault_state());
		objContentValues.put(key_enable_custom_bg, menu.getEnable_custom_bg());

		getDatabase().replace(tableName[6], null, objContentValues);
	}

	/**
	 * Same effect as removeSpecific_DashboardMenu: both delete tableName[6] rows by menu_item_id.
	 */
	public int removeSpecific_Menu(String menuItemId) {
		return getDatabase().delete(tableName[6], key_menu_item_id + " = ?", new String[] { menuItemId });
	}

	/**
	 * Empties the shared menu table, which removes dashboard items too.
	 */
	public int removeAll_Menu() {
		return getDatabase().delete(tableName[6], null, null);
	}

	// News Queries
	public List<News> getNews(String query, int rowIndex, int rowCount) {
		// Uses the same pagination as getBusiness. The image flag is derived, not stored: it is
		// "true" unless both the image and the thumbnail are the literal text "null". Image "null"
		// with thumb "a.jpg" gives "true"; both "null" gives "". The test calls equalsIgnoreCase
		// on both values, so neither may be null. The date timestamp is read as a long.
		List<News> newslist = new ArrayList<News>();

		if (rowCount > 0) {
			query = query + " LIMIT " + rowCount + " OFFSET " + rowIndex;
		}

		Cursor cursor = getDatabase().rawQuery(query, null);

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				News news = new News();
				news.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				news.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				news.setNews_parent_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
				news.setNews_menu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				news.setNews_category(cursor.getString(cursor.getColumnIndex(key_news_category)));
				news.setNews_category_order(cursor.getString(cursor.getColumnIndex(key_news_category_order)));
				news.setNews_date(cursor.getString(cursor.getColumnIndex(key_news_date)));
				news.setNews_description(cursor.getString(cursor.getColumnIndex(key_news_description)));
				news.setNews_display_type(cursor.getString(cursor.getColumnIndex(key_news_display_type)));
				news.setNews_id(cursor.getString(cursor.getColumnIndex(key_news_id)));
				news.setNews_sort_order(cursor.getString(cursor.getColumnIndex(key_news_order)));
				news.setNews_image(cursor.getString(cursor.getColumnIndex(key_news_image)));
				news.setNews_thumb_image(cursor.getString(cursor.getColumnIndex(key_news_thumb)));

				if (!news.getNews_image().equalsIgnoreCase("null")
						|| !news.getNews_thumb_image().equalsIgnoreCase("null"))
					news.setNews_showImage("true");
				else
					news.setNews_showImage("");
				news.setNews_title(cursor.getString(cursor.getColumnIndex(key_news_title)));
				news.setNews_type(cursor.getString(cursor.getColumnIndex(key_news_type)));
				news.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
				news.setNewsDateTimestamp(cursor.getLong(cursor.getColumnIndex(key_news_date_timestamp)));
				news.setNews_youtube_url(cursor.getString(cursor.getColumnIndex(key_youtube_url)));

				newslist.add(news);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return newslist;
	}

	/**
	 * Insert-or-replace of the news columns. news_date_timestamp, which getNews reads and
	 * getNews_All sorts by, is not written here.
	 */
	public void saveNews(News news) {
		ContentValues objContentValues = new ContentValues();
		objContentValues.put(key_id, news.getId());
		objContentValues.put(key_server_id, news.getServer_id());
		objContentValues.put(key_category_id, news.getNews_parent_id());
		objContentValues.put(key_menu_id, news.getNews_menu_id());
		objContentValues.put(key_news_category, news.getNews_category());
		objContentValues.put(key_news_category_order, news.getNews_category_order());
		objContentValues.put(key_news_date, news.getNews_date());
		objContentValues.put(key_news_description, news.getNews_description());
		objContentValues.put(key_news_display_type, news.getNews_display_type());
		objContentValues.put(key_news_id, news.getNews_id());
		objContentValues.put(key_news_image, news.getNews_image());
		objContentValues.put(key_news_order, news.getNews_sort_order());
		objContentValues.put(key_news_thumb, news.getNews_thumb_image());
		objContentValues.put(key_news_title, news.getNews_title());
		objContentValues.put(key_news_type, news.getNews_type());
		objContentValues.put(key_sort_order, news.getSort_order());
		objContentValues.put(key_youtube_url, news.getNews_youtube_url());
		getDatabase().replace(tableName[7], null, objContentValues);
	}

	/**
	 * Deletes one article by news_id.
	 */
	public int removeSpecific_News(String newsId) {
		return getDatabase().delete(tableName[7], key_news_id + " = ?", new String[] { newsId });
	}

	/**
	 * Deletes by menu_id, not category_id, so every news row of that menu is removed.
	 */
	public int removeCategoryContent_News(String menuId) {
		return getDatabase().delete(tableName[7], key_menu_id + " = ?", new String[] { menuId });
	}

	public int removeAll_News() {
		return getDatabase().delete(tableName[7], null, null);
	}

	/**
	 * Maps news-feed menu rows one to one, with no optional columns and no filtering.
	 */
	public List<NewsFeedMenu> getNewsFeedMenu(String query) {
		List<NewsFeedMenu> newsFeedMenuList = new ArrayList<NewsFeedMenu>();

		Cursor cursor = getDatabase().rawQuery(query, null);

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				NewsFeedMenu newsFeedMenu = new NewsFeedMenu();
				newsFeedMenu.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				newsFeedMenu.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				newsFeedMenu.setMenu_item_category_id(cursor.getString(cursor
						.getColumnIndex(key_menu_item_category_id)));
				newsFeedMenu.setmenu_item_detail_id(cursor.getString(cursor.getColumnIndex(key_menu_item_detail_id)));
				newsFeedMenu.setmenu_item_details(cursor.getString(cursor.getColumnIndex(key_menu_item_details)));
				newsFeedMenu.setmenu_item_icon(cursor.getString(cursor.getColumnIndex(key_menu_item_icon)));
				newsFeedMenu.setmenu_item_id(cursor.getString(cursor.getColumnIndex(key_menu_item_id)));
				newsFeedMenu.setmenu_item_name(cursor.getString(cursor.getColumnIndex(key_menu_item_name)));
				newsFeedMenu.setmenu_item_parent_id(cursor.getString(cursor.getColumnIndex(key_menu_item_parent_id)));
				newsFeedMenu.setmenu_item_sort_order(cursor.getString(cursor
						.getColumnIndex(key_menu_item_sort_order)));
				newsFeedMenu.setmenu_item_type(cursor.getString(cursor.getColumnIndex(key_menu_item_type)));
				newsFeedMenu.setMenu_item_url(cursor.getString(cursor.getColumnIndex(key_menu_item_url)));

				newsFeedMenuList.add(newsFeedMenu);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return newsFeedMenuList;
	}

	/**
	 * Writes the twelve columns that getNewsFeedMenu reads, through insert-or-replace.
	 */
	public void saveNewsFeedMenu(NewsFeedMenu newsFeedMenu) {
		ContentValues objContentValues = new ContentValues();
		objContentValues.put(key_id, newsFeedMenu.getId());
		objContentValues.put(key_server_id, newsFeedMenu.getServer_id());
		objContentValues.put(key_menu_item_category_id, newsFeedMenu.getMenu_item_category_id());
		objContentValues.put(key_menu_item_detail_id, newsFeedMenu.getmenu_item_detail_id());
		objContentValues.put(key_menu_item_details, newsFeedMenu.getmenu_item_details());
		objContentValues.put(key_menu_item_icon, newsFeedMenu.getmenu_item_icon());
		objContentValues.put(key_menu_item_id, newsFeedMenu.getmenu_item_id());
		objContentValues.put(key_menu_item_name, newsFeedMenu.getmenu_item_name());
		objContentValues.put(key_menu_item_parent_id, newsFeedMenu.getmenu_item_parent_id());
		objContentValues.put(key_menu_item_sort_order, newsFeedMenu.getmenu_item_sort_order());
		objContentValues.put(key_menu_item_type, newsFeedMenu.getmenu_item_type());
		objContentValues.put(key_menu_item_url, newsFeedMenu.getMenu_item_url());

		getDatabase().replace(tableName[8], null, objContentValues);
	}

	/**
	 * Deletes a feed entry by its menu_item_id.
	 */
	public int removeSpecific_NewsFeed(String newsFeedId) {
		return getDatabase().delete(tableName[8], key_menu_item_id + " = ?", new String[] { newsFeedId });
	}

	public int removeAll_NewsFeedMenu() {
		return database.delete(tableName[8], null, null);
	}

	// Opinion Queries
	public List<Opinion> getOpinions(String query, int rowIndex, int rowCount) {

		// Uses the same pagination as getBusiness. Each row becomes one Opinion, with every field,
		// including the like counts and the user's own like, copied as stored text.
		List<Opinion> opinionList = new ArrayList<Opinion>();
		if (rowCount > 0) {
			query = query + " LIMIT " + rowCount + " OFFSET " + rowIndex;
		}

		Cursor cursor = getDatabase().rawQuery(query, null);

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				Opinion opinion = new Opinion();
				opinion.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				opinion.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				opinion.setBackgroundThumb(cursor.getString(cursor.getColumnIndex(key_background_thumb)));
				opinion.setBackgroundUrl(cursor.getString(cursor.getColumnIndex(key_background_url)));
				opinion.setHasMoreComments(cursor.getString(cursor.getColumnIndex(key_comments_has_more)));
				opinion.setEndDate(cursor.getString(cursor.getColumnIndex(key_date_end)));
				opinion.setStartDate(cursor.getString(cursor.getColumnIndex(key_date_start)));
				opinion.setDescription(cursor.getString(cursor.getColumnIndex(key_description)));
				opinion.setOpinionId(cursor.getString(cursor.getColumnIndex(key_opinion_id)));
				opinion.setReason(cursor.getString(cursor.getColumnIndex(key_reason_for_listing)));
				opinion.setSortOrder(cursor.getString(cursor.getColumnIndex(key_sort_order)));
				opinion.setTitle(cursor.getString(cursor.getColumnIndex(key_title)));
				opinion.setTotalComments(cursor.getString(cursor.getColumnIndex(key_total_comments)));
				opinion.setTotalDislikes(cursor.getString(cursor.getColumnIndex(key_total_dislikes)));
				opinion.setTotalLikes(cursor.getString(cursor.getColumnIndex(key_total_likes)));
				opinion.setUserEmail(cursor.getString(cursor.getColumnIndex(key_user_email)));
				opinion.setUserLike(cursor.getString(cursor.getColumnIndex(key_user_like)));
				opinion.setUserName(cursor.getString(cursor.getColumnIndex(key_user_name)));
				opinion.setView_all_comments(cursor.getString(cursor.getColumnIndex(key_view_all_comments)));

				opinionList.add(opinion);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return opinionList;
	}

	/**
	 * Writes the same nineteen columns that getOpinions reads, through insert-or-replace.
	 */
	public void saveOpinion(Opinion opinion) {

		ContentValues objContentValues = new ContentValues();
		objContentValues.put(key_id, opinion.getId());
		objContentValues.put(key_server_id, opinion.getServer_id());
		objContentValues.put(key_background_thumb, opinion.getBackgroundThumb());
		objContentValues.put(key_background_url, opinion.getBackgroundUrl());
		objContentValues.put(key_comments_has_more, opinion.getHasMoreComments());
		objContentValues.put(key_date_end, opinion.getEndDate());
		objContentValues.put(key_date_start, opinion.getStartDate());
		objContentValues.put(key_description, opinion.getDescription());
		objContentValues.put(key_opinion_id, opinion.getOpinionId());
		objContentValues.put(key_reason_for_listing, opinion.getReason());
		objContentValues.put(key_sort_order, opinion.getSortOrder());
		objContentValues.put(key_title, opinion.getTitle());
		objContentValues.put(key_total_comments, opinion.getTotalComments());
		objContentValues.put(key_total_dislikes, opinion.getTotalDislikes());
		objContentValues.put(key_total_likes, opinion.getTotalLikes());
		objContentValues.put(key_user_email, opinion.getUserEmail());
		objContentValues.put(key_user_like, opinion.getUserLike());
		objContentValues.put(key_user_name, opinion.getUserName());
		objContentValues.put(key_view_all_comments, opinion.getView_all_comments());

		getDatabase().replace(tableName[9], null, objContentValues);
	}

	/**
	 * Deletes by opinion_id. That opinion's comments stay until removeSome_OpinionComment is
	 * called with the same id.
	 */
	public int removeSpecific_Opinion(String opinionId) {
		return getDatabase().delete(tableName[9], key_opinion_id + " = ?", new String[] { opinionId });
	}

	public int removeAll_Opinion() {
		return getDatabase().delete(tableName[9], null, null);
	}

	// Opinion Comments Queries
	public List<OpinionComment> getOpinionComments(String query, int rowIndex, int rowCount) {

		// Uses the same pagination as getBusiness. The comment text is stored in the title column
		// and copied into the comment field. ref_id ties each comment to its opinion.
		List<OpinionComment> opinionCommentList = new ArrayList<OpinionComment>();
		if (rowCount > 0) {
			query = query + " LIMIT " + rowCount + " OFFSET " + rowIndex;
		}
		Cursor cursor = getDatabase().rawQuery(query, null);

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				OpinionComment opinionComment = new OpinionComment();
				opinionComment.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				opinionComment.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				opinionComment.setCmntDisplayDate(cursor.getString(cursor.getColumnIndex(key_date_display)));
				opinionComment.setCmntId(cursor.getString(cursor.getColumnIndex(key_comment_id)));
				opinionComment.setRefId(cursor.getString(cursor.getColumnIndex(key_ref_id)));
				opinionComment.setRefType(cursor.getString(cursor.getColumnIndex(key_ref_type)));
				opinionComment.setCmntTimeStamp(cursor.getString(cursor.getColumnIndex(key_timestamp)));
				opinionComment.setCmnt(cursor.getString(cursor.getColumnIndex(key_title)));
				opinionComment.setUserLikes(cursor.getString(cursor.getColumnIndex(key_user_likes)));
				opinionComment.setUserName(cursor.getString(cursor.getColumnIndex(key_user_name)));

				opinionCommentList.add(opinionComment);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return opinionCommentList;
	}

	/**
	 * Writes the ten columns that getOpinionComments reads, storing the comment text in title.
	 */
	public void saveOpinionComments(OpinionComment opinionComment) {

		ContentValues objContentValues = new ContentValues();
		objContentValues.put(key_id, opinionComment.getId());
		objContentValues.put(key_server_id, opinionComment.getServer_id());
		objContentValues.put(key_date_display, opinionComment.getCmntDisplayDate());
		objContentValues.put(key_comment_id, opinionComment.getCmntId());
		objContentValues.put(key_ref_id, opinionComment.getRefId());
		objContentValues.put(key_ref_type, opinionComment.getRefType());
		objContentValues.put(key_timestamp, opinionComment.getCmntTimeStamp());
		objContentValues.put(key_title, opinionComment.getCmnt());
		objContentValues.put(key_user_likes, opinionComment.getUserLikes());
		objContentValues.put(key_user_name, opinionComment.getUserName());

		getDatabase().replace(tableName[10], null, objContentValues);
	}

	public int removeSpecific_OpinionComment(String opinionCommentId) {
		return getDatabase().delete(tableName[10], key_comment_id + " = ?", new String[] { opinionCommentId });
	}

	/**
	 * Removes every comment of one opinion, matched by ref_id. removeSpecific_OpinionComment
	 * removes a single comment by comment_id.
	 */
	public int removeSome_OpinionComment(String refId) {
		return getDatabase().delete(tableName[10], key_ref_id + " = ?", new String[] { refId });
	}

	public int removeAll_OpinionComment() {
		return getDatabase().delete(tableName[10], null, null);
	}

	// Places Queries
	public List<Places> getPlaces(String query, int rowIndex, int rowCount) {

		// Logs the final query, then maps rows as getBusiness does, including LIMIT/OFFSET.
		// place_daily_openhours is optional: a missing column gives "". A present one is stored
		// raw and, when non-empty, parsed into one string per weekday keyed by the
		// Constants.shortWEEK_DAYS names. Any parsing failure is swallowed and leaves the day
		// fields unset.
		List<Places> placesList = new ArrayList<Places>();
		if (rowCount > 0) {
			query = query + " LIMIT " + rowCount + " OFFSET " + rowIndex;
		}
		Print.printMessage("PlaceQuery", query);
		Cursor cursor = getDatabase().rawQuery(query, null);

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				Places places = new Places();
				places.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				places.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				places.setPlace_address(cursor.getString(cursor.getColumnIndex(key_address)));
				places.setPlace_category_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
				places.setPlace_city(cursor.getString(cursor.getColumnIndex(key_city)));
				places.setPlace_latitude(cursor.getString(cursor.getColumnIndex(key_latitude)));
				places.setPlace_longitude(cursor.getString(cursor.getColumnIndex(key_longitude)));
				places.setPlace_menu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				places.setPlace_category_order(cursor.getString(cursor.getColumnIndex(key_place_category_order)));
				places.setPlace_description(cursor.getString(cursor.getColumnIndex(key_place_description)));
				places.setPlace_display_type(cursor.getString(cursor.getColumnIndex(key_place_display_type)));
				places.setPlace_id(cursor.getString(cursor.getColumnIndex(key_place_id)));
				places.setPlace_kml(cursor.getString(cursor.getColumnIndex(key_place_kml)));
				places.setPlace_openhours(cursor.getString(cursor.getColumnIndex(key_place_openhours)));
				places.setPlace_phone(cursor.getString(cursor.getColumnIndex(key_place_phone)));
				places.setPlace_sort_order(cursor.getString(cursor.getColumnIndex(key_place_sort_order)));
				places.setPlace_thumb(cursor.getString(cursor.getColumnIndex(key_place_thumb)));
				places.setPlace_title(cursor.getString(cursor.getColumnIndex(key_place_title)));
				places.setPlace_website(cursor.getString(cursor.getColumnIndex(key_place_website)));
				places.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
				places.setPlace_state(cursor.getString(cursor.getColumnIndex(key_state)));
				places.setPlace_weekDays(cursor.getString(cursor.getColumnIndex(key_weekdays)));
				places.setPlace_weekEnds(cursor.getString(cursor.getColumnIndex(key_weekend)));
				places.setPlace_zip(cursor.getString(cursor.getColumnIndex(key_zip)));
				places.setWeb_view_type(cursor.getString(cursor.getColumnIndex(key_web_view_type)));

				// Daily open hours
				int col = cursor.getColumnIndex(key_place_daily_openhours);
				// col is -1 when the query did not select this column.
				if (col != -1) {
					String plcDailyOpenHrs = cursor.getString(col);
					places.setPlaceDailyOpenHours(plcDailyOpenHrs);
					if (plcDailyOpenHrs != null && plcDailyOpenHrs.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(plcDailyOpenHrs);
							places.setPlaceOpenHoursSun(jsonObject.optString(Constants.shortWEEK_DAYS.Sun.toString(), ""));
							places.setPlaceOpenHoursMon(jsonObject.optString(Constants.shortWEEK_DAYS.Mon.toString(), ""));
							places.setPlaceOpenHoursTue(jsonObject.optString(Constants.shortWEEK_DAYS.Tue.toString(), ""));
							places.setPlaceOpenHoursWed(jsonObject.optString(Constants.shortWEEK_DAYS.Wed.toString(), ""));
							places.setPlaceOpenHoursThu(jsonObject.optString(Constants.shortWEEK_DAYS.Thu.toString(), ""));
							places.setPlaceOpenHoursFri(jsonObject.optString(Constants.shortWEEK_DAYS.Fri.toString(), ""));
							places.setPlaceOpenHoursSat(jsonObject.optString(Constants.shortWEEK_DAYS.Sat.toString(), ""));
						} catch (Exception e) {
						}
					}
				} else
					places.setPlaceDailyOpenHours("");

				placesList.add(places);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return placesList;
	}

	/**
	 * Insert-or-replace of the place columns. place_daily_openhours and web_view_type, which
	 * getPlaces reads, are not written here.
	 */
	public void savePlaces(Places places) {
		ContentValues objContentValues = new ContentValues();
		objContentValues.put(key_id, places.getId());
		objContentValues.put(key_server_id, places.getServer_id());
		objContentValues.put(key_address, places.getPlace_address());
		objContentValues.put(key_category_id, places.getPlace_category_id());
		objContentValues.put(key_city, places.getPlace_city());
		objContentValues.put(key_latitude, places.getPlace_latitude());
		objContentValues.put(key_longitude, places.getPlace_longitude());
		objContentValues.put(key_menu_id, places.getPlace_menu_id());
		objContentValues.put(key_place_category_order, places.getPlace_category_order());
		objContentValues.put(key_place_description, places.getPlace_description());
		objContentValues.put(key_place_display_type, places.getPlace_display_type());
		objContentValues.put(key_place_id, places.getPlace_id());
		objContentValues.put(key_place_kml, places.getPlace_kml());
		objContentValues.put(key_place_openhours, places.getPlace_openhours());
		objContentValues.put(key_place_phone, places.getPlace_phone());
		objContentValues.put(key_place_sort_order, places.getPlace_sort_order());
		objContentValues.put(key_place_thumb, places.getPlace_thumb());
		objContentValues.put(key_place_title, places.getPlace_title());
		objContentValues.put(key_place_website, places.getPlace_website());
		objContentValues.put(key_sort_order, places.getSort_order());
		objContentValues.put(key_state, places.getPlace_state());
		objContentValues.put(key_weekdays, places.getPlace_weekDays());
		objContentValues.put(key_weekend, places.getPlace_weekEnds());
		objContentValues.put(key_zip, places.getPlace_zip());

		getDatabase().replace(tableName[11], null, objContentValues);
	}

	public int removeSpecific_Place(String placeId) {
		return getDatabase().delete(tableName[11], key_place_id + " = ?", new String[] { placeId });
	}

	/**
	 * Removes every place under one category.
	 */
	public int removeCategoryContent_Place(String categoryId) {
		return getDatabase().delete(tableName[11], key_category_id + " = ?", new String[] { categoryId });
	}

	public int removeAll_Places() {
		return getDatabase().delete(tableName[11], null, null);
	}

	/**
	 * Logs the query, then maps each issue category. Optional columns are checked first and
	 * defaulted: "no" for multiple subtypes and contact info, "" for share options and third-party
	 * fields, false for the duplicate, login and attachment flags, and "0" for
	 * prevent_duplicate_issue. A login-required category is dropped when
	 * MainActivity.cityInfo.get(0) has the default popup login enabled. That list is read only for
	 * such rows, so it must hold an entry whenever one can occur.
	 */
	public List<RaiCategory> getRaiCategories(String query) {

		Print.printMessage("Query " + query);

		List<RaiCategory> RaiCategoryList = new ArrayList<RaiCategory>();
		Cursor cursor = getDatabase().rawQuery(query, null);

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				RaiCategory raiCategory = new RaiCategory();
				raiCategory.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				raiCategory.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				raiCategory.setRai_cat_autoresponse_text(cursor.getString(cursor
						.getColumnIndex(key_autoresponse_text)));
				raiCategory.setRai_cat_image(cursor.getString(cursor.getColumnIndex(key_category_image)));
				raiCategory.setDisclaimer_number(cursor.getString(cursor.getColumnIndex(key_disclaimer_phone)));
				// Like form_data below, disclaimer_url is left unset, rather than defaulted, when
				// the column is missing.
				if ((cursor.getColumnIndex(key_disclaimer_url)) >= 0)
					raiCategory.setDisclaimer_url(cursor.getString(cursor.getColumnIndex(key_disclaimer_url)));
				raiCategory.setDisclaimer_text(cursor.getString(cursor.getColumnIndex(key_disclaimer_text)));
				raiCategory.setDisclaimer_title(cursor.getString(cursor.getColumnIndex(key_disclaimer_title)));
				raiCategory.setRai_cat_disclosure(cursor.getString(cursor.getColumnIndex(key_disclosure)));
				raiCategory.setDisclaimer_enabled(cursor.getString(cursor.getColumnIndex(key_enable_disclaimer)));
				raiCategory.setRai_cat_id(cursor.getString(cursor.getColumnIndex(key_cat_id)));
				raiCategory.setLocation_required(cursor.getString(cursor.getColumnIndex(key_location_required)));
				raiCategory.setMenu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				raiCategory.setRai_cat_name(cursor.getString(cursor.getColumnIndex(key_name)));
				raiCategory.setRai_cat_type(cursor.getString(cursor.getColumnIndex(key_type)));
				if ((cursor.getColumnIndex(key_form_data)) >= 0)
					raiCategory.setForm_data(cursor.getString(cursor.getColumnIndex(key_form_data)));

				// Both a missing column and a NULL value become "no".
				if ((cursor.getColumnIndex(key_allow_multiple_subtypes)) >= 0)
					raiCategory
							.setallow_multiple_subtypes((cursor.getString(cursor
									.getColumnIndex(key_allow_multiple_subtypes)) == null) ? "no" : cursor
									.getString(cursor.getColumnIndex(key_allow_multiple_subtypes)));
				else
					raiCategory.setallow_multiple_subtypes("no");

                if (cursor.getColumnIndex(key_share_action) >= 0)
                    raiCategory.setShareAction((cursor.getString(cursor
                                        .getColumnIndex(key_share_action)) == null) ? "" : cursor
                                        .getString(cursor.getColumnIndex(key_share_action)));
                else
                    raiCategory.setShareAction("");

                // Only the text "yes", in any letter case, enables duplicate issues. NULL or any
                // other value gives false.
                if ((cursor.getColumnIndex(key_enable_duplicate_issues)) >= 0) {
                    String reportonly = cursor.getString(cursor.getColumnIndex(key_enable_duplicate_issues));
                    if (reportonly != null)
					    raiCategory.setIsEnableDuplicateIssue(reportonly.equalsIgnoreCase("yes") ? true : false);
                    else
                        raiCategory.setIsEnableDuplicateIssue(false);
                } else
                    raiCategory.setIsEnableDuplicateIssue(false);

				// Read without a null check, so when the column exists its value must be non-null.
				if ((cursor.getColumnIndex(key_login_required)) >= 0)
					raiCategory.setIsLoginRequired(cursor.getString(cursor.getColumnIndex(key_login_required))
							.equalsIgnoreCase("yes") ? true : false);
				else
					raiCategory.setIsLoginRequired(false);

				// true only for a non-null "yes", in any letter case.
				if ((cursor.getColumnIndex(key_attachment_required)) >= 0)
					raiCategory.setAttachmentRequired(cursor.getString(cursor
							.getColumnIndex(key_attachment_required)) != null
							&& cursor.getString(cursor.getColumnIndex(key_attachment_required))
									.equalsIgnoreCase("yes") ? true : false);
				else
					raiCategory.setAttachmentRequired(false);

				if ((cursor.getColumnIndex(key_contact_info_required)) >= 0)
					raiCategory.setContactInfoRequired(cursor.getString(cursor
							.getColumnIndex(key_contact_info_required)));
				else
					raiCategory.setContactInfoRequired("no");

				if ((cursor.getColumnIndex(key_third_party_type)) >= 0)
					raiCategory.setThirdPartyType(cursor.getString(cursor.getColumnIndex(key_third_party_type)));
				else
					raiCategory.setThirdPartyType("");

				if ((cursor.getColumnIndex(key_third_party_id)) >= 0)
					raiCategory.setThirdPartyID(cursor.getString(cursor.getColumnIndex(key_third_party_id)));
				else
					raiCategory.setThirdPartyID("");

				// Stored as text. A NULL value and a missing column both become "0".
				if ((cursor.getColumnIndex(key_prevent_duplicate_issue)) >= 0) {
					String preventDuplicateIssue = cursor.getString(cursor
							.getColumnIndex(key_prevent_duplicate_issue));
					if (preventDuplicateIssue != null)
						raiCategory.setPreventDuplicateIssue(preventDuplicateIssue);
					else
						raiCategory.setPreventDuplicateIssue("0");
				} else
					raiCategory.setPreventDuplicateIssue("0");

				// Login-required issues are hidden when the default login popup is enabled
				if (raiCategory.getIsLoginRequired()
						&& MainActivity.cityInfo.get(0).isDefaultPopupLoginEnable()) {

				} else
					RaiCategoryList.add(raiCategory);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return RaiCategoryList;
	}

	/**
	 * Writes only a subset of the columns getRaiCategories reads. The share, duplicate, login,
	 * attachment, contact and third-party columns are not included.
	 */
	public void saveRAICategory(RaiCategory raiCategory) {
		ContentValues objContentValues = new ContentValues();
		objContentValues.put(key_id, raiCategory.getId());
		objContentValues.put(key_server_id, raiCategory.getServer_id());
		objContentValues.put(key_autoresponse_text, raiCategory.getRai_cat_autoresponse_text());
		objContentValues.put(key_category_image, raiCategory.getRai_cat_image());
		objContentValues.put(key_disclaimer_phone, raiCategory.getDisclaimer_number());
		objContentValues.put(key_disclaimer_url, raiCategory.getDisclaimer_url());
		objContentValues.put(key_disclaimer_text, raiCategory.getDisclaimer_text());
		objContentValues.put(key_disclaimer_title, raiCategory.getDisclaimer_title());
		objContentValues.put(key_disclosure, raiCategory.getRai_cat_disclosure());
		objContentValues.put(key_enable_disclaimer, raiCategory.getDisclaimer_enabled());
		objContentValues.put(key_cat_id, raiCategory.getRai_cat_id());
		objContentValues.put(key_location_required, raiCategory.getLocation_required());
		objContentValues.put(key_menu_id, raiCategory.getMenu_id());
		objContentValues.put(key_name, raiCategory.getRai_cat_name());
		objContentValues.put(key_type, raiCategory.getRai_cat_type());
		objContentValues.put(key_form_data, raiCategory.getForm_data());
		objContentValues.put(key_allow_multiple_subtypes, raiCategory.getallow_multiple_subtypes());
		getDatabase().replace(tableName[12], null, objContentValues);
	}

	/**
	 * Reads form_data from the first row only and passes it to parseFormData. No row gives an
	 * empty list, and so does invalid JSON, because parseFormData discards failures.
	 */
	public List<FormData> getRaiFormData(String query) {
		List<FormData> formDataList = new ArrayList<FormData>();

		Cursor cursor = getDatabase().rawQuery(query, null);
		if ((cursor != null) && cursor.moveToFirst()) {
			try {
				String str = cursor.getString(cursor.getColumnIndex(key_form_data));
				return parseFormData(str);
			} catch (Exception e) {
				return new ArrayList<FormData>();
			}
		}
		cursor.close();
		return formDataList;
	}

	/**
	 * Deletes one issue category by cat_id.
	 */
	public int removeSpecific_RaiCategory(String raiCatId) {
		return getDatabase().delete(tableName[12], key_cat_id + " = ?", new String[] { raiCatId });
	}

	public int removeAll_RaiCategory() {
		return getDatabase().delete(tableName[12], null, null);
	}

	/**
	 * Maps issue subcategories. Most columns after the fixed ones are optional and get defaults
	 * when absent: "" for text, "no" for disclaimer-enabled and contact info, false for flags, "0"
	 * for prevent_duplicate_issue. location_required is the exception: a missing column gives
	 * null, so callers see three states. Any failure, including a NULL location_required, is
	 * caught and logged, and the rows mapped so far are returned.
	 */
	public List<RaiSubcategory> getRaiSubcategory(String query) {
		List<RaiSubcategory> raiSubcategoryList = new ArrayList<RaiSubcategory>();
		try {
			Cursor cursor = getDatabase().rawQuery(query, null);

			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					RaiSubcategory raiSubcategory = new RaiSubcategory();
					raiSubcategory.setId(cursor.getString(cursor.getColumnIndex(key_id)));
					raiSubcategory.setRai_parent_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
					raiSubcategory.setRaiSubcat_id(cursor.getString(cursor.getColumnIndex(key_subCat_id)));
					raiSubcategory.setRaiSubcat_name(cursor.getString(cursor.getColumnIndex(key_name)));
					raiSubcategory.setRaiSubcat_image(cursor.getString(cursor.getColumnIndex(key_image)));
					raiSubcategory.setRaiSubcat_order(cursor.getString(cursor.getColumnIndex(key_cat_order)));
					if ((cursor.getColumnIndex(key_type)) >= 0)
						raiSubcategory.setRaiSubcat_type(cursor.getString(cursor.getColumnIndex(key_type)));
					else
						raiSubcategory.setRaiSubcat_type("");
					if ((cursor.getColumnIndex(key_menu_id)) >= 0)
						raiSubcategory.setMenuId(cursor.getString(cursor.getColumnIndex(key_menu_id)));
					else
						raiSubcategory.setMenuId("");
					raiSubcategory.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
					raiSubcategory.setRaiSubcat_autoresponse_text(cursor.getString(cursor
									.getColumnIndex(key_autoresponse_text)));

                    if ((cursor.getColumnIndex(key_share_action)) >= 0)
                        raiSubcategory.setShareAction((cursor.getString(cursor
                                .getColumnIndex(key_share_action)) == null) ? "" : cursor
                                .getString(cursor.getColumnIndex(key_share_action)));
                    else
                        raiSubcategory.setShareAction("");
					if ((cursor.getColumnIndex(key_sort_order)) >= 0)
						raiSubcategory.setSortOrder(cursor.getString(cursor.getColumnIndex(key_sort_order)));
					else
						raiSubcategory.setSortOrder("");

					// A NULL login_required counts as "no" here, unlike in getRaiCategories.
					if ((cursor.getColumnIndex(key_login_required)) >= 0){
                        String isLoginRequire = cursor.getString(cursor.getColumnIndex(key_login_required));
						raiSubcategory.setIsLoginRequired(((isLoginRequire == null) ? "no" : isLoginRequire).equalsIgnoreCase("yes") ? true : false);
                    }else
						raiSubcategory.setIsLoginRequired(false);

                    if ((cursor.getColumnIndex(key_attachment_required)) >= 0){
                        String attachRequired = cursor.getString(cursor.getColumnIndex(key_attachment_required));
						raiSubcategory.setAttachmentRequired(attachRequired != null && attachRequired.equalsIgnoreCase("yes") ? true : false);
                    }else
						raiSubcategory.setAttachmentRequired(false);

                    if ((cursor.getColumnIndex(key_disclaimer_phone)) >= 0)
                        raiSubcategory.setDisclaimerPhone(cursor.getString(cursor.getColumnIndex(key_disclaimer_phone)));
                    else
                        raiSubcategory.setDisclaimerPhone("");

                    if ((cursor.getColumnIndex(key_disclaimer_text)) >= 0)
                        raiSubcategory.setDisclaimerText(cursor.getString(cursor.getColumnIndex(key_disclaimer_text)));
                    else
                        raiSubcategory.setDisclaimerText("");

                    if ((cursor.getColumnIndex(key_disclaimer_title)) >= 0)
                        raiSubcategory.setDisclaimerTitle(cursor.getString(cursor.getColumnIndex(key_disclaimer_title)));
                    else
                        raiSubcategory.setDisclaimerTitle("");

                    if ((cursor.getColumnIndex(key_disclaimer_url)) >= 0)
                        raiSubcategory.setDisclaimerURL(cursor.getString(cursor.getColumnIndex(key_disclaimer_url)));
                    else
                        raiSubcategory.setDisclaimerURL("");

                    if ((cursor.getColumnIndex(key_enable_disclaimer)) >= 0)
                        raiSubcategory.setDisclaimerEnabled(cursor.getString(cursor.getColumnIndex(key_enable_disclaimer)));
                    else
                        raiSubcategory.setDisclaimerEnabled("no");

                    if ((cursor.getColumnIndex(key_disclosure)) >= 0)
                        raiSubcategory.setDisclosure(cursor.getString(cursor.getColumnIndex(key_disclosure)));
                    else
                        raiSubcategory.setDisclosure("");

                    if ((cursor.getColumnIndex(key_form_data)) >= 0)
                        raiSubcategory.setFormData(cursor.getString(cursor.getColumnIndex(key_form_data)));
                    else
                        raiSubcategory.setFormData("");

                    if ((cursor.getColumnIndex(key_contact_info_required)) >= 0)
                        raiSubcategory.setContactInfoRequired(cursor.getString(cursor.getColumnIndex(key_contact_info_required)));
                    else
                        raiSubcategory.setContactInfoRequired("no");

                    // A missing column gives null, "yes" in any letter case gives true, and any
                    // other value gives false.
                    if ((cursor.getColumnIndex(key_location_required)) >= 0)
                        raiSubcategory.setLocationRequired(cursor.getString(cursor.getColumnIndex(key_location_required)).equalsIgnoreCase("yes") ? true : false);
                    else
                        raiSubcategory.setLocationRequired(null);

                    if ((cursor.getColumnIndex(key_third_party_type)) >= 0)
                        raiSubcategory.setThirdPartyType(cursor.getString(cursor.getColumnIndex(key_third_party_type)));
                    else
                        raiSubcategory.setThirdPartyType("");

                    if ((cursor.getColumnIndex(key_third_party_id)) >= 0)
                        raiSubcategory.setThirdPartyID(cursor.getString(cursor.getColumnIndex(key_third_party_id)));
                    else
                        raiSubcategory.setThirdPartyID("");

                    if ((cursor.getColumnIndex(key_enable_duplicate_issues)) >= 0) {
                        String reportonly = cursor.getString(cursor.getColumnIndex(key_enable_duplicate_issues));
                        if (reportonly != null)
                            raiSubcategory.setIsEnableDuplicateIssue(reportonly.equalsIgnoreCase("yes") ? true : false);
                        else
                            raiSubcategory.setIsEnableDuplicateIssue(false);
                    } else
                        raiSubcategory.setIsEnableDuplicateIssue(false);

                    if ((cursor.getColumnIndex(key_prevent_duplicate_issue)) >= 0) {
                        String preventDuplicate = cursor.getString(cursor.getColumnIndex(key_prevent_duplicate_issue));
                        if (preventDuplicate != null)
                            raiSubcategory.setPreventDuplicateIssue(preventDuplicate);
                        else
                            raiSubcategory.setPreventDuplicateIssue("0");
                    } else
                        raiSubcategory.setPreventDuplicateIssue("0");

					// Keeps a row when it needs no login or when the default popup login is off.
					// MainActivity.cityInfo is read only for login-required rows. If that list is
					// empty, the exception ends the loop through the catch block.
					if (!raiSubcategory.isLoginRequired()
						|| !MainActivity.cityInfo.get(0).isDefaultPopupLoginEnable()) {
						raiSubcategoryList.add(raiSubcategory);
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			Print.printMessage(TAG, "getRaiSubcategory", e);
		}
		return raiSubcategoryList;
	}

	/**
	 * Writes only the eight core columns. The optional columns read by getRaiSubcategory are not
	 * included.
	 */
	public void saveRaiSubCategory(RaiSubcategory raiSubcategory) {
		ContentValues objContentValues = new ContentValues();
		objContentValues.put(key_id, raiSubcategory.getId());
		objContentValues.put(key_server_id, raiSubcategory.getServer_id());
		objContentValues.put(key_category_id, raiSubcategory.getRai_parent_id());
		objContentValues.put(key_subCat_id, raiSubcategory.getRaiSubcat_id());
		objContentValues.put(key_name, raiSubcategory.getRaiSubcat_name());
		objContentValues.put(key_image, raiSubcategory.getRaiSubcat_image());
		objContentValues.put(key_cat_order, raiSubcategory.getRaiSubcat_order());
		objContentValues.put(key_type, raiSubcategory.getRaiSubcat_type());
		getDatabase().replace(tableName[13], null, objContentValues);
	}

	/**
	 * Deletes by subCat_id, the subcategory's own id.
	 */
	public int removeSpecific_RaiSubCategory(String raiSubCatId) {
		return getDatabase().delete(tableName[13], key_subCat_id + " = ?", new String[] { raiSubCatId });
	}

	public int removeAll_RaiSubCategory() {
		return getDatabase().delete(tableName[13], null, null);
	}

	/**
	 * Place Map queries
	 */
	public List<PlaceMap> getPlaceMaps(String query) {
		// Maps place_map rows, looking up the row id under lower-case "id". open_directly, open_as
		// and the map flags are copied as stored text.
		List<PlaceMap> placeMapList = new ArrayList<PlaceMap>();
		Cursor cursor = getDatabase().rawQuery(query, null);

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				PlaceMap map = new PlaceMap();
				map.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
				map.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				map.setCity_id(cursor.getString(cursor.getColumnIndex(key_city_id)));
				map.setImage(cursor.getString(cursor.getColumnIndex(key_image)));
				map.setOpenDirectly(cursor.getString(cursor.getColumnIndex(key_open_directly)));
				map.setOpenAs(cursor.getString(cursor.getColumnIndex(key_open_as)));
				map.setPlaceId(cursor.getString(cursor.getColumnIndex(key_place_id)));

                map.setPdf_url(cursor.getString(cursor.getColumnIndex(key_pdf_url)));
                map.setMap_in_bg(cursor.getString(cursor.getColumnIndex(key_map_in_bg)));
                map.setShow_hotspot_pin(cursor.getString(cursor.getColumnIndex(key_show_hotspot_pin)));
                map.setMap_type(cursor.getString(cursor.getColumnIndex(key_map_type)));
                placeMapList.add(map);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return placeMapList;
	}

	/**
	 * Appends the place id unquoted to getPlaceMap_All, so the id must be a numeric literal. Empty
	 * or non-numeric text makes the SQL invalid. Returns true when at least one map exists for the
	 * place.
	 */
	public boolean hasPlaceMap(String place_id) {
		String query = getPlaceMap_All + " WHERE " + key_place_id + " = " + place_id;
		Cursor cursor = getDatabase().rawQuery(query, null);

		if (cursor != null && cursor.getCount() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Uses the same unquoted place id as hasPlaceMap, plus open_directly = 'yes'. Under SQLite's
	 * default collation that match is case-sensitive, so 'Yes' does not count.
	 */
	public boolean canOpenDirectly(String place_id) {
		String query = getPlaceMap_All + " WHERE " + key_place_id + " = " + place_id + " AND "
				+ key_open_directly + " = '" + "yes" + "'";
		Cursor cursor = getDatabase().rawQuery(query, null);

		if (cursor != null && cursor.getCount() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Deletes by the column name "Id". SQLite column names are case-insensitive, so this reaches
	 * the column that getPlaceMaps reads as "id".
	 */
	public int removeSpecific_PlaceMap(String placeMap_Id) {
		return getDatabase().delete(tableName[17], key_id + " = ?", new String[] { placeMap_Id });
	}

	public int removeAll_PlaceMap() {
		return getDatabase().delete(tableName[17], null, null);
	}

	/**
	 * Maps hotspots. Position and size stay as text, and hotspot_reference is kept so callers can
	 * tell hotspots from references.
	 */
	public List<Map_Hotspot> getMap_HotSpot(String query) {
		List<Map_Hotspot> map_hotspotList = new ArrayList<Map_Hotspot>();
		Cursor cursor = getDatabase().rawQuery(query, null);

		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				Map_Hotspot map_hotspot = new Map_Hotspot();
				map_hotspot.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
				map_hotspot.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				map_hotspot.setCity_id(cursor.getString(cursor.getColumnIndex(key_city_id)));
				map_hotspot.setTitle(cursor.getString(cursor.getColumnIndex(key_title)));
				map_hotspot.setDescription(cursor.getString(cursor.getColumnIndex(key_description)));
				map_hotspot.setImage(cursor.getString(cursor.getColumnIndex(key_image)));
				map_hotspot.setLatitude(cursor.getString(cursor.getColumnIndex(key_latitude)));
				map_hotspot.setLongitude(cursor.getString(cursor.getColumnIndex(key_longitude)));
				map_hotspot.setMap_id(cursor.getString(cursor.getColumnIndex(key_map_id)));
				map_hotspot.setXpos(cursor.getString(cursor.getColumnIndex(key_xpos)));
				map_hotspot.setYpos(cursor.getString(cursor.getColumnIndex(key_ypos)));
				map_hotspot.setWidth(cursor.getString(cursor.getColumnIndex(key_width)));
				map_hotspot.setHeight(cursor.getString(cursor.getColumnIndex(key_height)));
                map_hotspot.setHotspot_reference(cursor.getString(cursor.getColumnIndex(key_hotspot_reference)));
                map_hotspot.setPin_icon(cursor.getString(cursor.getColumnIndex(key_pin_icon)));
				map_hotspotList.add(map_hotspot);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return map_hotspotList;
	}

	/**
	 * Deletes one hotspot by its row id; as with place maps, "Id" and "id" name the same column.
	 */
	public int removeSpecific_MapHotSpot(String map_hotSpot_ID) {
		return getDatabase().delete(tableName[18], key_id + " = ?", new String[] { map_hotSpot_ID });
	}

	public int removeAll_MapHotSpot() {
		return getDatabase().delete(tableName[18], null, null);
	}

	/**
	 * CITY info parser
	 */
	public List<CityInfo> getCityInfo(final Activity mActivity) {
		// Reads city_info JSON from each config_city row into a single CityInfo, so with several
		// rows the later values overwrite earlier ones. An empty table or blank text leaves the
		// object's own defaults. The result is always a one-element list. Parsing also sets static
		// colours in Constants, a flag in Utils and several AppPreference values. When a logo URL
		// and an activity are present, it starts an asynchronous Glide load on the UI thread.
		String query = "SELECT " + key_city_info + " FROM " + tableName[3];
		Cursor cursor = getDatabase().rawQuery(query, null);
		final CityInfo cityInfo = new CityInfo();
		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				String cityInfoString = cursor.getString(cursor.getColumnIndex(key_city_info));
				// In a do-while, continue jumps to the moveToNext condition, so a blank row is
				// skipped without ending the loop.
				if (cityInfoString == null || cityInfoString.length() <= 0)
					continue;
				try {
					JSONObject jsonObject = new JSONObject(cityInfoString);
					if (jsonObject.has("restrictions"))
						cityInfo.setRestricationsArray(jsonObject.optJSONArray("restrictions"));
					// Scans every module entry. A module whose menu_type matches one of the two
					// names sets its feature flag, which is true only when licensed is "yes" in
					// any letter case. A missing licensed key counts as "no".
					if (jsonObject.has("modules")) {
						JSONArray modules = jsonObject.optJSONArray("modules");
						for (int i = 0; i < modules.length(); i++) {
							JSONObject modulesObj = modules.optJSONObject(i);
							String name = modulesObj.optString("menu_type");
							if (!TextUtils.isEmpty(name)
								&& name.equalsIgnoreCase("mobile_utility_billing")) {
								cityInfo.setUtilityBillingEnabled(modulesObj
									.optString("licensed", "no").equalsIgnoreCase(
										"yes"));
							}
							if (!TextUtils.isEmpty(name)
								&& name.equalsIgnoreCase("waste_calendar")) {
								cityInfo.setWasteAddressEnable(modulesObj.optString("licensed", "no").equalsIgnoreCase("yes"));
							}

						}
					}
					// Each of the four fields defaults to true when its key is missing. If the
					// value is not an object, a settings object with its initial values is still
					// attached.
					if (jsonObject.has("tyler311_settings")) {
						Tyler311Setting tyler311Setting = new Tyler311Setting();
						JSONObject tylerObject = jsonObject.optJSONObject("tyler311_settings");
						if (tylerObject != null) {
							tyler311Setting.setEmailAddress(tylerObject
									.optBoolean("emailAddress", true));
							tyler311Setting.setFirstName(tylerObject
									.optBoolean("firstName", true));
							tyler311Setting.setLastName(tylerObject.optBoolean(
									"lastName", true));
							tyler311Setting.setPhoneNumber(tylerObject
									.optBoolean("phoneNumber", true));
						}
						cityInfo.setTyler311Setting(tyler311Setting);
					}
					// These defaults apply only when a key is absent: city contact and offline
					// mode "yes", and share option "public".
					cityInfo.setEnableCityContact(jsonObject.optString(
							"enable_city_contact", "yes"));
					cityInfo.setMapThirdPartyType(jsonObject.optString(
							"map_thirdparty_type", "100"));
					cityInfo.setMapThirdPartyService(jsonObject.optString(
							"map_thirdparty_services", "0"));
					cityInfo.setIsOfflineStoringEnable(jsonObject.optString(
							"enable_offline_mode", "yes"));
					cityInfo.setDefaultShareOptionValue(jsonObject.optString(
							"default_share_options", "public"));
					cityInfo.setAndroid_flurry_id(jsonObject.optString("android_flurry_id"));
					cityInfo.setBg_image(jsonObject.optString("bg_image"));
					cityInfo.setUserProfileEnabled(jsonObject.optString("user_profile"));
					cityInfo.setTidc_profile_account_url(jsonObject
							.optString("tidc_profile_account_url"));
					cityInfo.setEnable_restricted_access(jsonObject.optString(
							"enable_restricted_access", ""));
					// The logo URL is stored first, because the Glide load below reads it back
					// through getDefault_icon.
					cityInfo.setDefault_icon(jsonObject.optString("logo"));

					// Load the city logo and use it as the default placeholder image
				    if (!cityInfo.getDefault_icon().isEmpty() && mActivity != null) {
                        // Glide's into must be called on the main thread, hence runOnUiThread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(mActivity).load(cityInfo.getDefault_icon()).into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                        if (resource != null) {
                                            try {
                                                // A drawable that is not a BitmapDrawable throws on
                                                // this cast inside the try and is ignored, leaving
                                                // the previous placeholder bitmap. The slider is
                                                // refreshed only when both MainActivity.mDialog and
                                                // MainActivity.instance are set.
                                                Constants.urlPlaceholder = ((BitmapDrawable) resource).getBitmap();
                                                if (MainActivity.mDialog != null && MainActivity.instance != null)
                                                    MainActivity.instance.setSliderAdapter();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                    }
                                });
                            }
                        });
				    }

					// The login button is shown by default, with the title "Sign In" when none is
					// given.
					cityInfo.setShowLoginButton(jsonObject.optString("show_login_button", "yes"));
					cityInfo.setLoginButtonTitle(jsonObject.optString("login_button_title", "Sign In"));
					// Hyperlink
					cityInfo.setIsEnableHyperLink(jsonObject.optString("enable_hyperlink_in_app",
							"yes"));
					cityInfo.setEmail(jsonObject.optString("email"));
					cityInfo.setFlurry_id(jsonObject.optString("flurry_id"));
					cityInfo.setHeader_image(jsonObject.optString("header_image"));
					cityInfo.setId(jsonObject.optString("id"));
					cityInfo.setLatitude(jsonObject.optString(key_latitude));
					cityInfo.setLongitude(jsonObject.optString(key_longitude));
					cityInfo.setName(jsonObject.optString(key_name, ""));
					cityInfo.setWebsite(jsonObject.optString("website", ""));
					cityInfo.setZip(jsonObject.optString(key_zip, ""));
					cityInfo.setCi_list_alignment(jsonObject.optString("list_alignment"));
					cityInfo.setCity_Map_Kml(jsonObject.optString("city_map_kml"));
					// the below code is to make the valet option
					// enabled/disabled
					Utils.isValet_CityInfo = jsonObject.optString("is_valet", "no")
							.equalsIgnoreCase("yes");
					// A missing user_info_required gives "", which contains no "no", so the
					// preference is set to required. Only text containing "no", such as "no",
					// turns it off.
					String userInfoRequired = jsonObject.optString("user_info_required");
					if (mActivity != null) {
						AppPreference.getInstance(mActivity).setUserInfoRequired(
								!(userInfoRequired.contains("no")));
					}
					// store_id defaults to "-1" when absent.
					cityInfo.setStoreId(jsonObject.optString("store_id", "-1"));

					try {
						cityInfo.setCi_address(jsonObject.optString(key_address, ""));
						cityInfo.setCi_city(jsonObject.optString(key_city, ""));
						cityInfo.setCi_street(jsonObject.optString("street", ""));
						cityInfo.setCi_state(jsonObject.optString(key_state, ""));
						cityInfo.setCi_county(jsonObject.optString("county", ""));
						cityInfo.setCi_country(jsonObject.optString("country", ""));
						cityInfo.setCi_logo(jsonObject.optString("logo"));
						cityInfo.setCi_enable_home(jsonObject.optString("enable_home", ""));
						cityInfo.setWebLoginURL(jsonObject.optString("weblogin_url", ""));
						cityInfo.setWebProfilePageURL(jsonObject.optString("profile_url", ""));
						cityInfo.setEnableLogin(jsonObject.optString(key_enable_web_login, "no"));
						cityInfo.setLoginType(jsonObject.optString("login_type", ""));

						cityInfo.setIs_city_location_required(jsonObject.optString(
								"is_city_location_required", ""));

						cityInfo.setAppIcon(jsonObject.optString("app_icon", ""));

						// Enable Privacy text
						cityInfo.setIsEnablePrivacyText(jsonObject.optString("enable_privacy",
								"no").equalsIgnoreCase("yes") ? true : false);

						// Defaults to 3 when login_popup_count is missing or cannot be read as a
						// number.
						cityInfo.setLoginPopupCount(jsonObject
								.optInt("login_popup_count", 3));
						cityInfo.setPrivacyText(jsonObject.optString("privacy_html", ""));
						// End Privacy text

						cityInfo.setShowLoginAtStart(jsonObject.optString("show_login_at_start",
								"no").trim().equalsIgnoreCase("yes") ? true : false);

						// Skipped when no activity is passed, which leaves these two preferences
						// unchanged.
						if (mActivity != null) {
							AppPreference.getInstance(mActivity).setShowPostComments(
									jsonObject.optString("show_opinion_post_comment",
											"yes").equalsIgnoreCase("yes") ? true : false);

							AppPreference.getInstance(mActivity).setShowViewComments(
									jsonObject.optString("show_opinion_view_comment",
											"yes").equalsIgnoreCase("yes") ? true : false);
						}

						// Colour strings are parsed by Functions.getParseColor with a mode
						// argument, and a result of -1 selects the fixed fallback colours. A
						// present but empty font_color leaves Constants.font_color untouched.
						if (jsonObject.has("color_codes")) {
							JSONObject colorobj = jsonObject.optJSONObject("color_codes");
							cityInfo.setFont_color(colorobj.optString("font_color", ""));
							cityInfo.setLight_color(colorobj.optString("light_color", ""));
							cityInfo.setLight_font_color(colorobj
									.optString("light_font_color", ""));
							cityInfo.setMain_color(colorobj.optString("main_color", ""));
							cityInfo.setCi_header_color(colorobj.optString("header_color", ""));

							if (!cityInfo.getFont_color().equalsIgnoreCase("")) {
								int curFontColor = Functions.getParseColor(
										cityInfo.getFont_color(), 0);
								if (curFontColor != -1) {
									Constants.font_color = curFontColor;
									Constants.invertFont_color = curFontColor;
								} else {
									Constants.font_color = Color.WHITE;
									Constants.invertFont_color = Color.BLACK;
								}
							}

							// The header colour is parsed three times with different modes. The
							// results feed the top bar, the calendar light colour and the dark
							// top-bar shade, each with its own fallback. An empty header colour
							// leaves all three unchanged.
							if (cityInfo.getCi_header_color().length() > 0) {
								int curHeaderColor = Functions.getParseColor(
										cityInfo.getCi_header_color(), 3);
								if (curHeaderColor != -1) {
									Constants.topBar_Color = curHeaderColor;
								} else {
									Constants.topBar_Color = Color.argb(1, 239, 242, 248);
								}

								int curBackgroundColor = Functions.getParseColor(
										cityInfo.getCi_header_color(), 1);
								if (curBackgroundColor != -1) {
									Constants.calendar_Light = curBackgroundColor;
								} else {
									Constants.calendar_Light = Color.WHITE;
								}

								int curHeaderDark = Functions.getParseColor(
										cityInfo.getCi_header_color(), 2);
								if (curHeaderDark != -1) {
									Constants.dark_of_topbar = curHeaderDark;
								} else {
									Constants.dark_of_topbar = Color.WHITE;
								}

							}
						}
						if (jsonObject.has("phones")) {
							JSONArray phonesArray = jsonObject.optJSONArray("phones");
							// Clearing first makes the list reflect only this row's phones instead
							// of accumulating across rows.
							cityInfo.getCityPhoneDetails().clear();
							for (int i = 0; i < phonesArray.length(); i++) {
								JSONObject phone = phonesArray.getJSONObject(i);
								CityPhoneDetails cityPhoneDetails = new CityPhoneDetails();
								cityPhoneDetails.setName(phone.optString("name"));
								cityPhoneDetails.setPhoneNumber(phone.optString("number"));
								cityPhoneDetails.setAddress(phone.optString("address", ""));
								// A blank or missing lat or long becomes 0. Other non-numeric text
								// makes parseDouble throw NumberFormatException, which the
								// JSONException handlers here do not catch.
								if (phone.optString("lat", "0").trim().length() > 0)
									cityPhoneDetails.setLatitude(Double.parseDouble(phone
											.optString("lat", "0")));
								else
									cityPhoneDetails.setLatitude(Double.parseDouble("0"));
								if (phone.optString("long", "0").trim().length() > 0)
									cityPhoneDetails.setLongitude(Double.parseDouble(phone
											.optString("long", "0")));
								else
									cityPhoneDetails.setLongitude(Double.parseDouble("0"));
								cityPhoneDetails.setWebsite(phone.optString("web", ""));
								cityInfo.getCityPhoneDetails().add(cityPhoneDetails);
							}
						}

						// getJSONObject throws when the value is not an object. The inner catch
						// then skips everything after it, including the colour code object and the
						// contact name.
						if (jsonObject.has("user_info_required_options")) {
							JSONObject userInfoRequiredObj = jsonObject
									.getJSONObject("user_info_required_options");
							cityInfo.setFirstNameRequired(userInfoRequiredObj.optString("first_name", "no").equalsIgnoreCase("yes") ? true : false);
							cityInfo.setLastNameRequired(userInfoRequiredObj.optString("last_name", "no").equalsIgnoreCase("yes") ? true : false);
							cityInfo.setEmailRequired(userInfoRequiredObj.optString("email", "no").equalsIgnoreCase("yes") ? true : false);
							cityInfo.setPhoneRequired(userInfoRequiredObj.optString("phone", "no").equalsIgnoreCase("yes") ? true : false);
						}

						/** Color code object **/
						if (jsonObject.has("color_codes")) {
							// A separate object for side-menu colours. Missing keys give null
							// here, not "".
							JSONObject colorCodeObj = jsonObject.optJSONObject("color_codes");
							ColorCode colorCode = new ColorCode();
							colorCode.setSideMenuBgColor(colorCodeObj.optString("side_menu_bg_color",
									null));
							colorCode.setSideMenuFontColor(colorCodeObj.optString("side_menu_font_color",
									null));

							cityInfo.setColorCode(colorCode);
						}
						/** End - Color code object **/

						if (jsonObject.has("city_contact_name")) {
							// A missing key stores null, so callers can tell an absent contact
							// name from an empty one.
							cityInfo.setCityContactName(jsonObject.optString("city_contact_name", ""));
						} else {
							cityInfo.setCityContactName(null);
						}
					} catch (JSONException e) {
						// Fields set before the failure are kept, and the loop continues with the
						// next row.
						e.printStackTrace();
					}
				} catch (JSONException e) {
					// Catches JSON that fails to parse for a whole row. The CityInfo keeps
					// whatever earlier rows set.
					e.printStackTrace();
				}
			} while (cursor.moveToNext());

		}
		// Always exactly one element, even when no row was parsed.
		List<CityInfo> cityInfoList = new ArrayList<CityInfo>();
		cityInfoList.add(cityInfo);
		cursor.close();
		return cityInfoList;
	}

	/**
	 * Parses dashboard_info JSON from each config_city row and stores the results in AppPreference
	 * and in static fields of Utils and Constants, returning nothing. The dashboard type defaults
	 * to 1. Each flag is true when its text contains "yes", a case-sensitive test, so "Yes" counts
	 * as false. Invalid JSON for a row is ignored.
	 */
	public void getDashboard_info(final Activity mActivity) {
		String query = "SELECT " + key_dashboard_info + " FROM " + tableName[3];
		Cursor cursor = getDatabase().rawQuery(query, null);
		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				String dashboardInfoString = cursor.getString(cursor.getColumnIndex(key_dashboard_info));
				if (dashboardInfoString == null || dashboardInfoString.length() <= 0)
					continue;
				try {
					JSONObject jsonObject = new JSONObject(dashboardInfoString);

					AppPreference.getInstance(UILApplication.application).setDashboardType(jsonObject.optInt("type", 1));

					String showMenuBt = jsonObject.optString("show_menu_button", "yes");
					String showCallBt = jsonObject.optString("show_call_button", "yes");
					String showWeather = jsonObject.optString("show_weather_info", "yes");
					String showBottomTwo = jsonObject.optString("show_larger_last_two_icons", "no");
                    String showNewsFeed = jsonObject.optString("show_on_home", "no");
                    String fontColor = jsonObject.optString("home_news_fontcolor", "");
					String currentOpacity = jsonObject.optString("overlay_opacity", "1");

					Utils.showBottomTwo = showBottomTwo.contains("yes") ? true : false;
					Utils.showMenu_bt = showMenuBt.contains("yes") ? true : false;
					Utils.showCall_bt = showCallBt.contains("yes") ? true : false;
					Utils.showWeather_info = showWeather.contains("yes") ? true : false;
					Utils.showNewsFeed_info = showNewsFeed.contains("yes") ? true : false;

					// Applied only when parsing yields something other than -1. Otherwise the
					// previous Constants.newsFeedFontColor stays.
					if (!fontColor.equalsIgnoreCase("")) {
						int curFontColor = Functions.getParseColor(fontColor, 0);
						if (curFontColor != -1) {
							Constants.newsFeedFontColor = curFontColor;
						}
					}

					// overlay_opacity text such as "0.5" becomes 0.5f. Text that is not a number
					// resets it to 1.
					try {
						Constants.overlay_opacity = Float.parseFloat(currentOpacity);
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
						Constants.overlay_opacity = 1;
					}

				} catch (JSONException e) {
				}
			} while (cursor.moveToNext());

		}
		cursor.close();
	}

	/**
	 * Fills one WeatherInfo from weather_info JSON, with later rows overwriting earlier ones, and
	 * always returns a one-element list. The degree sign is appended unconditionally, so a missing
	 * temp1_low yields just "°". Invalid JSON is ignored.
	 */
	public List<WeatherInfo> getWeatherInfo(final Activity mActivity) {
		String query = "SELECT " + key_weather_info + " FROM " + tableName[3];
		Cursor cursor = getDatabase().rawQuery(query, null);
		final WeatherInfo weatherInfo = new WeatherInfo();
		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				String weatherString = cursor.getString(cursor.getColumnIndex(key_weather_info));
				if (weatherString == null || weatherString.length() <= 0)
					continue;
				try {
					JSONObject jsonObject = new JSONObject(weatherString);

					weatherInfo.setDate(jsonObject.optString("date"));
					weatherInfo.setDay(jsonObject.optString("day"));
					weatherInfo.setHumidity(jsonObject.optString("humid"));
					weatherInfo.setTemp(jsonObject.optString("temp1_low") + "°");
					weatherInfo.setTemp_icon(jsonObject.optString("weather_image"));
				} catch (JSONException e) {
				}
			} while (cursor.moveToNext());

		}
		List<WeatherInfo> weatherInfoList = new ArrayList<WeatherInfo>();
		weatherInfoList.add(weatherInfo);
		cursor.close();
		return weatherInfoList;
	}

	/**
	 * Reads restricted_access from the first config_city row only. Returns null when there is no
	 * row, when the text is null or empty, or when the JSON is invalid. Otherwise every field is
	 * set, with "" for missing keys.
	 */
	public RestrictedAccess getRestriction() {
		String query = "SELECT " + key_restricted_access + " FROM " + tableName[3];

		Cursor cursor = getDatabase().rawQuery(query, null);
		RestrictedAccess restrictObj = null;

		if ((cursor != null) && cursor.moveToFirst()) {
			String restrictionString = cursor.getString(cursor.getColumnIndex(key_restricted_access));
			if (restrictionString != null && !restrictionString.equalsIgnoreCase("")) {
				try {
					JSONObject jsonObject = new JSONObject(restrictionString);
					// The object is created only after parsing succeeds, so a parse failure
					// returns null rather than a half-filled object.
					restrictObj = new RestrictedAccess();
					restrictObj.setCsvFile(jsonObject.optString("csv_file", ""));
					restrictObj.setCsvJsonPath(jsonObject.optString("csv_json_path", ""));
					restrictObj.setBgImage(jsonObject.optString("bg_image", ""));
					restrictObj.setUserName(jsonObject.optString("username", ""));
					restrictObj
							.setUserNameKeyBoard(jsonObject.optString("username_keyboard", ""));
					restrictObj.setPassword(jsonObject.optString("password", ""));
					restrictObj
							.setPasswordKeyBoard(jsonObject.optString("password_keyboard", ""));
					restrictObj.setCsvUserField(jsonObject.optString("csv_username_field", ""));
					restrictObj.setCsvPassField(jsonObject.optString("csv_password_field", ""));
				} catch (JSONException e) {
					Print.printMessage(TAG, "getRestriction", e);
				}
			}
		}
		cursor.close();
		return restrictObj;
	}

	/**
	 * Rewrites each existing config_city row with the new city_info text, copying that row's
	 * dashboard_info and weather_info. With no rows, nothing is written. Only these three columns
	 * are passed to replace, so restricted_access is not among the values written.
	 */
	public void saveCityInfo(String CityInfo) {
		String query = "SELECT * FROM " + tableName[3];
		Cursor cursor = getDatabase().rawQuery(query, null);
		if ((cursor != null) && cursor.moveToFirst()) {
			do {

				ContentValues objContentValues = new ContentValues();
				objContentValues.put(key_city_info, CityInfo);
				objContentValues.put(key_dashboard_info,
						cursor.getString(cursor.getColumnIndex(key_dashboard_info)));
				objContentValues.put(key_weather_info,
						cursor.getString(cursor.getColumnIndex(key_weather_info)));

				getDatabase().replace(tableName[3], null, objContentValues);

			} while (cursor.moveToNext());
		}
	}

	/**
	 * Mirror of saveCityInfo: replaces weather_info and copies the other two JSON columns from
	 * each existing row. Nothing is written when the table is empty.
	 */
	public void saveWeatherInfo(String weatherInfo) {
		String query = "SELECT * FROM " + tableName[3];
		Cursor cursor = getDatabase().rawQuery(query, null);
		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				ContentValues objContentValues = new ContentValues();
				objContentValues.put(key_city_info,
						cursor.getString(cursor.getColumnIndex(key_city_info)));
				objContentValues.put(key_dashboard_info,
						cursor.getString(cursor.getColumnIndex(key_dashboard_info)));
				objContentValues.put(key_weather_info, weatherInfo);

				getDatabase().replace(tableName[3], null, objContentValues);

			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Property (car) details
	 */
	public String[] get_MakeList() {
		// Splits the make column of car_detail on commas. Each non-empty row overwrites the array,
		// so only the last one counts. split does not trim: "A, B" gives "A" and " B". With no
		// usable row, or on any exception, the result is the one-element array {""}.
		String[] mArray = { "" };
		String query = "Select " + key_carDetail_make + " FROM " + tableName[15];
		try {
			Cursor cursor = getDatabase().rawQuery(query, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String makeString = cursor.getString(cursor.getColumnIndex(key_carDetail_make));
					if (makeString == null || makeString.length() <= 0)
						continue;
					mArray = makeString.toString().split(",");
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {

		}
		return mArray;
	}

	/**
	 * Same parsing as get_MakeList, copied into a list. The fallback is therefore a list holding
	 * one empty string.
	 */
	public ArrayList<String> get_MakeListAsStringList() {
		String[] mArray = { "" };
		ArrayList<String> stringList = new ArrayList<String>();
		String query = "Select " + key_carDetail_make + " FROM " + tableName[15];
		try {
			Cursor cursor = getDatabase().rawQuery(query, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String makeString = cursor.getString(cursor.getColumnIndex(key_carDetail_make));
					if (makeString == null || makeString.length() <= 0)
						continue;
					mArray = makeString.toString().split(",");
				} while (cursor.moveToNext());
			}
			cursor.close();
			// Runs after the cursor loop, so it copies the final array, either the last non-empty
			// row's values or the {""} fallback.
			for (int i = 0; i < mArray.length; i++) {
				stringList.add(mArray[i]);
			}
		} catch (Exception e) {

		}
		return stringList;
	}

	/**
	 * Same scheme for the models column. The last non-empty row wins, and the fallback is a list
	 * with one empty string.
	 */
	public ArrayList<String> get_ModelListAsStringList() {
		String[] mArray = { "" };
		ArrayList<String> modelList = new ArrayList<String>();
		String query = "Select " + key_carDetail_model + " FROM " + tableName[15];
		try {
			Cursor cursor = getDatabase().rawQuery(query, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String modelString = cursor
							.getString(cursor.getColumnIndex(key_carDetail_model));
					if (modelString == null || modelString.length() <= 0)
						continue;
					mArray = modelString.toString().split(",");
				} while (cursor.moveToNext());
			}
			cursor.close();
			for (int i = 0; i < mArray.length; i++) {
				modelList.add(mArray[i]);
			}
		} catch (Exception e) {

		}

		return modelList;
	}

	/**
	 * Same scheme for the colors column.
	 */
	public ArrayList<String> get_ColorListAsStringList() {
		String[] mArray = { "" };
		ArrayList<String> colorList = new ArrayList<String>();
		String query = "Select " + key_carDetail_color + " FROM " + tableName[15];
		try {
			Cursor cursor = getDatabase().rawQuery(query, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String colorString = cursor.getString(cursor.getColumnIndex(key_carDetail_color));
					if (colorString == null || colorString.length() <= 0)
						continue;
					mArray = colorString.toString().split(",");
				} while (cursor.moveToNext());
			}
			cursor.close();
			for (int i = 0; i < mArray.length; i++) {
				colorList.add(mArray[i]);
			}
		} catch (Exception e) {

		}

		return colorList;
	}

	/**
	 * Array form of get_ModelListAsStringList, with {""} when nothing is found.
	 */
	public String[] get_ModelList() {
		String[] mArray = { "" };
		String query = "Select " + key_carDetail_model + " FROM " + tableName[15];
		try {
			Cursor cursor = getDatabase().rawQuery(query, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String modelString = cursor
							.getString(cursor.getColumnIndex(key_carDetail_model));
					if (modelString == null || modelString.length() <= 0)
						continue;
					mArray = modelString.toString().split(",");
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {

		}
		return mArray;
	}

	/**
	 * Array form of get_ColorListAsStringList, with {""} when nothing is found.
	 */
	public String[] get_ColorList() {
		String[] mArray = { "" };
		String query = "Select " + key_carDetail_color + " FROM " + tableName[15];
		try {
			Cursor cursor = getDatabase().rawQuery(query, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String colorString = cursor.getString(cursor.getColumnIndex(key_carDetail_color));
					if (colorString == null || colorString.length() <= 0)
						continue;
					mArray = colorString.toString().split(",");
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {

		}
		return mArray;
	}

	/**
	 * Reads permit_type from inspection_details, filtering on sub_cat_id when cat is true and on
	 * cat_id otherwise. The id goes in unquoted and must be numeric. The last non-empty value is
	 * split on commas. Unlike the car lists, the result is null when nothing was found, so callers
	 * must check for null.
	 */
	public String[] getpermitType(String cat_menu_ID, boolean cat) {
		String query = "Select " + key_permitType + " FROM " + tableName[25] + " WHERE cat_id="
				+ cat_menu_ID;
		if (cat) {
			query = "Select " + key_permitType + " FROM " + tableName[25] + " WHERE sub_cat_id="
					+ cat_menu_ID;
		}
		String[] mArray = null;
		try {
			Cursor cursor = getDatabase().rawQuery(query, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String permitTypeString = cursor.getString(cursor.getColumnIndex(key_permitType));
					if (permitTypeString == null || permitTypeString.length() <= 0)
						continue;
					mArray = permitTypeString.toString().split(",");

				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {

		}
		return mArray;
	}

	/**
	 * Always filters on cat_id. When no row has a value, mArray stays null, the copy loop throws,
	 * and the catch returns the list empty.
	 */
	public ArrayList<String> getpermitTypeAsStringList(String cat_menu_ID) {
		String[] mArray = null;
		ArrayList<String> ptList = new ArrayList<String>();
		String query = "Select " + key_permitType + " FROM " + tableName[25] + " WHERE cat_id="
				+ cat_menu_ID;
		try {
			Cursor cursor = getDatabase().rawQuery(query, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String permitTypeString = cursor.getString(cursor.getColumnIndex(key_permitType));
					if (permitTypeString == null || permitTypeString.length() <= 0)
						continue;
					mArray = permitTypeString.toString().split(",");
				} while (cursor.moveToNext());
			}
			cursor.close();
			for (int i = 0; i < mArray.length; i++) {
				ptList.add(mArray[i]);
			}
		} catch (Exception e) {

		}
		return ptList;
	}

	/**
	 * Same scheme as getpermitType for inspection_code: sub_cat_id when cat is true, cat_id
	 * otherwise, and null when nothing was found.
	 */
	public String[] getInspectionCode(String cat_menu_ID, boolean cat) {
		String query = "Select " + key_inspectionCode + " FROM " + tableName[25] + " WHERE cat_id="
				+ cat_menu_ID;
		if (cat) {
			query = "Select " + key_inspectionCode + " FROM " + tableName[25] + " WHERE sub_cat_id="
					+ cat_menu_ID;
		}
		String[] mArray = null;
		try {
			Cursor cursor = getDatabase().rawQuery(query, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String inspectionString = cursor
							.getString(cursor.getColumnIndex(key_inspectionCode));
					if (inspectionString == null || inspectionString.length() <= 0)
						continue;
					mArray = inspectionString.toString().split(",");

				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {

		}
		return mArray;
	}

	/**
	 * List form of getInspectionCode. When nothing is found, the null array makes the copy loop
	 * throw, and the catch leaves the list empty.
	 */
	public ArrayList<String> getInspectionCodeAsStringList(String cat_menu_ID, boolean cat) {
		String[] mArray = null;
		ArrayList<String> psList = new ArrayList<String>();
		String query = "Select " + key_inspectionCode + " FROM " + tableName[25] + " WHERE cat_id="
				+ cat_menu_ID;
		if (cat) {
			query = "Select " + key_inspectionCode + " FROM " + tableName[25] + " WHERE sub_cat_id="
					+ cat_menu_ID;
		}

		try {
			Cursor cursor = getDatabase().rawQuery(query, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String inspectionString = cursor
							.getString(cursor.getColumnIndex(key_inspectionCode));
					if (inspectionString == null || inspectionString.length() <= 0)
						continue;
					mArray = inspectionString.toString().split(",");
				} while (cursor.moveToNext());
			}
			cursor.close();
			for (int i = 0; i < mArray.length; i++) {
				psList.add(mArray[i]);
			}
		} catch (Exception e) {

		}
		return psList;
	}

	/**
	 * Html tab queries
	 */
	public List<HtmlTab> getHtmlTabs(String query) {
		// Maps HTML tabs, looking up the row id under lower-case "id". A failure is logged, and
		// the tabs mapped so far are returned.
		List<HtmlTab> htmlTabArrayList = new ArrayList<HtmlTab>();
		try {
			Cursor cursor = getDatabase().rawQuery(query, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					HtmlTab htmlTab = new HtmlTab();
					htmlTab.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
					htmlTab.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
					htmlTab.setCity_id(cursor.getString(cursor.getColumnIndex(key_city_id)));
					htmlTab.setTitle(cursor.getString(cursor.getColumnIndex(key_title)));
					htmlTab.setMenu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
					htmlTab.setUrl(cursor.getString(cursor.getColumnIndex(key_url)));
					htmlTab.setIos_app_url(cursor.getString(cursor.getColumnIndex(key_ios_app_url)));
					htmlTab.setIos_url(cursor.getString(cursor.getColumnIndex(key_ios_url)));
					htmlTab.setAndroid_app_url(cursor.getString(cursor.getColumnIndex(key_android_app_url)));
					htmlTab.setAndroid_url(cursor.getString(cursor.getColumnIndex(key_android_url)));
					htmlTab.setHtml(cursor.getString(cursor.getColumnIndex(key_html)));
					htmlTab.setForm_url(cursor.getString(cursor.getColumnIndex(key_form_url)));

					htmlTab.setOpen_external_browser(cursor.getString(cursor
							.getColumnIndex(key_open_external_browser)));
					htmlTab.setIs_cache(cursor.getString(cursor.getColumnIndex(key_is_cache)));
					htmlTab.setNavigation_type(cursor.getString(cursor
							.getColumnIndex(key_navigation_type)));
					htmlTab.setShow_alert(cursor.getString(cursor.getColumnIndex(key_show_alert)));
					htmlTab.setDevice_id_needed(cursor.getString(cursor
							.getColumnIndex(key_device_id_needed)));
					htmlTab.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
					htmlTab.setStatus(cursor.getString(cursor.getColumnIndex(key_status)));
					htmlTab.setIcon(cursor.getString(cursor.getColumnIndex(key_icon)));
					htmlTabArrayList.add(htmlTab);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			Print.printMessage(TAG, "getHtmlTabs", e);
		}
		return htmlTabArrayList;
	}

	/**
	 * Returns the position of the tab within the menu's internal-only tab list, matching both id
	 * and menu id while ignoring case. For tabs A, B, C, passing B's id returns 1. A tab that is
	 * not found also gives 0, the same value as the first tab.
	 */
	public int getHTMlTabIndex_filter(String tabID, String menuID) {
		String query = String.format(getHtmlTabs_internalOnly, menuID);
		List<HtmlTab> htmlList = getHtmlTabs(query);
		if (htmlList != null && htmlList.size() > 0) {
			for (int i = 0, size = htmlList.size(); i < size; i++) {
				HtmlTab tab = htmlList.get(i);
				if (tab.getId().equalsIgnoreCase(tabID)
					&& tab.getMenu_id().equalsIgnoreCase(menuID)) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Empties html_tabs for every menu.
	 */
	public int removeAll_HtmlTabs() {
		return getDatabase().delete(tableName[20], null, null);
	}

	/**
	 * Notice bulletin queries
	 */
	public List<NoticeBulletin> getBulletins(String query, int rowIndex, int rowCount) {
		// Uses the same pagination as getBusiness. The row id is looked up as lower-case "id", and
		// date_timestamp is kept as text.
		List<NoticeBulletin> noticeBulletinArrayList = new ArrayList<NoticeBulletin>();
		if (rowCount > 0) {
			query = query + " LIMIT " + rowCount + " OFFSET " + rowIndex;
		}
		Cursor cursor = getDatabase().rawQuery(query, null);
		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				NoticeBulletin noticeBulletin = new NoticeBulletin();

				noticeBulletin.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
				noticeBulletin.setServre_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				noticeBulletin.setCategory_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
				noticeBulletin.setCity_id(cursor.getString(cursor.getColumnIndex(key_city_id)));
				noticeBulletin.setMenu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				noticeBulletin.setTitle(cursor.getString(cursor.getColumnIndex(key_title)));
				noticeBulletin.setTitle_placeholder(cursor
						.getString(cursor.getColumnIndex(key_title_placeholder)));
				noticeBulletin.setSubtitle(cursor.getString(cursor.getColumnIndex(key_subtitle)));
				noticeBulletin.setSubtitle_placeholder(cursor
						.getString(cursor.getColumnIndex(key_subtitle_placeholder)));
				noticeBulletin.setHtml_short_description(cursor.getString(cursor
						.getColumnIndex(key_html_short_description)));
				noticeBulletin.setHtml_description(cursor.getString(cursor
						.getColumnIndex(key_html_description)));
				noticeBulletin.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
				noticeBulletin.setDate_timestamp(cursor
						.getString(cursor.getColumnIndex(key_date_timestamp)));
				noticeBulletin.setNotice_id(cursor.getString(cursor.getColumnIndex(key_notice_id)));

				noticeBulletinArrayList.add(noticeBulletin);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return noticeBulletinArrayList;
	}

	/**
	 * Clears all bulletins regardless of menu or category.
	 */
	public int removeNoticeBulletin() {
		return getDatabase().delete(tableName[21], null, null);
	}

	/**
	 * Maps notice categories one to one. show_categories_in_segment is copied as stored text.
	 */
	public List<NoticeCategory> getNoticeCategories(String query) {
		List<NoticeCategory> noticeCategoryArrayList = new ArrayList<NoticeCategory>();
		Cursor cursor = getDatabase().rawQuery(query, null);
		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				NoticeCategory noticeCategory = new NoticeCategory();

				noticeCategory.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
				noticeCategory.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				noticeCategory.setCity_id(cursor.getString(cursor.getColumnIndex(key_city_id)));
				noticeCategory.setMenu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				noticeCategory.setName(cursor.getString(cursor.getColumnIndex(key_name)));
				noticeCategory.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
				noticeCategory.setNotice_cat_id(cursor.getString(cursor
						.getColumnIndex(key_notice_cat_id)));
				noticeCategory.setShow_categories_in_segment(cursor.getString(cursor
						.getColumnIndex(key_show_categories_in_segment)));
				noticeCategoryArrayList.add(noticeCategory);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return noticeCategoryArrayList;
	}

	/**
	 * Clears all notice categories.
	 */
	public int removeNoticeCategory() {
		return getDatabase().delete(tableName[22], null, null);
	}

	/**
	 * People object queries
	 */
	public List<PeopleObject> getPeopleObj(String query, int rowIndex, int rowCount) {
		// Uses the same pagination as getBusiness and maps each people object row, with the id
		// read as lower-case "id".
		List<PeopleObject> peopleObjectArrayList = new ArrayList<PeopleObject>();
		if (rowCount > 0) {
			query = query + " LIMIT " + rowCount + " OFFSET " + rowIndex;
		}
		Cursor cursor = getDatabase().rawQuery(query, null);
		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				PeopleObject peopleObject = new PeopleObject();
				peopleObject.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
				peopleObject.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				peopleObject.setCity_id(cursor.getString(cursor.getColumnIndex(key_city_id)));
				peopleObject.setMenu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				peopleObject.setName(cursor.getString(cursor.getColumnIndex(key_name)));
				peopleObject.setImage(cursor.getString(cursor.getColumnIndex(key_image)));
				peopleObject.setAge(cursor.getString(cursor.getColumnIndex(key_age)));
				peopleObject.setGender(cursor.getString(cursor.getColumnIndex(key_gender)));
				peopleObject.setRace(cursor.getString(cursor.getColumnIndex(key_race)));
				peopleObject.setBody(cursor.getString(cursor.getColumnIndex(key_body)));
				peopleObject.setShow_argb(cursor.getString(cursor.getColumnIndex(key_show_argb)));
				peopleObject.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
				peopleObject.setPeople_id(cursor.getString(cursor.getColumnIndex(key_people_id)));

				peopleObjectArrayList.add(peopleObject);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return peopleObjectArrayList;
	}

	/**
	 * Clears people_objects. Their detail rows are removed separately by removePeopleDetail.
	 */
	public int removePeopleObj() {
		return getDatabase().delete(tableName[23], null, null);
	}

	/**
	 * Maps detail rows, linked to their people object through po_id.
	 */
	public List<PeopleObjDetail> getPeopleDetail(String query) {
		List<PeopleObjDetail> peopleObjDetailArrayList = new ArrayList<PeopleObjDetail>();

		Cursor cursor = getDatabase().rawQuery(query, null);
		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				PeopleObjDetail peopleObject = new PeopleObjDetail();
				peopleObject.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
				peopleObject.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				peopleObject.setPo_id(cursor.getString(cursor.getColumnIndex(key_po_id)));
				peopleObject.setCity_id(cursor.getString(cursor.getColumnIndex(key_city_id)));
				peopleObject.setName(cursor.getString(cursor.getColumnIndex(key_name)));
				peopleObject.setDescription(cursor.getString(cursor.getColumnIndex(key_description)));
				peopleObject.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));

				peopleObjDetailArrayList.add(peopleObject);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return peopleObjDetailArrayList;
	}

	/**
	 * Clears people_objects_details.
	 */
	public int removePeopleDetail() {
		return getDatabase().delete(tableName[24], null, null);
	}

	/**
	 * US State
	 */
	public ArrayList<US_State> get_USStateList(String query) {
		// Maps state rows with the id read as an int. Any failure is swallowed, and the rows
		// mapped so far are returned.
		ArrayList<US_State> usState_List = new ArrayList<US_State>();
		try {
			Cursor cursor = getDatabase().rawQuery(query, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					US_State us_State=new US_State();
					us_State.setId(cursor.getInt(cursor.getColumnIndex(key_USState_Id)));
					us_State.setState_short(cursor.getString(cursor.getColumnIndex(key_USState_Short)));
					us_State.setState_long(cursor.getString(cursor.getColumnIndex(key_USState_Long)));
					usState_List.add(us_State);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {

		}
		return usState_List;
	}

    public boolean isRAILoginRequiredColExist() {
        boolean isExist = true;
        try {
            Cursor cursor = getDatabase().rawQuery(checkIsExistLoginRequired, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                int countRec = cursor.getInt(cursor.getColumnIndex("CNTREC"));
                if (countRec <= 0 )
                    isExist = false;
            }
            cursor.close();
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return isExist;
    }
}
