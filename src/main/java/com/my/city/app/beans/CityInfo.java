/*
 * Holds one city's configuration as string, boolean and object fields filled through setters:
 * address and contact data, image and color values, map settings, and login and feature switches.
 * Several getters turn these raw values into decisions: text flags become booleans by a
 * case-insensitive match with "yes", the login type string selects default, web or native login,
 * and blank coordinates fall back to fixed values. The constructor gives many fields non-null
 * defaults so those checks work before any setter runs. userProfile and enableCityContact start
 * null, so their setters must run before isUserProfileEnabled or isEnableCityContact.
 * getCityLocation builds on getLatitude and getLongitude to produce a map point or null.
 */
package com.my.city.app.beans;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.Print;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CityInfo {

	private String ci_id;
	private String ci_name;
	private String ci_street;
	private String ci_city;
	private String ci_address;
	private String ci_state;
	private String ci_county;
	private String ci_country;
	private String ci_email;
	private String ci_website;
	private String ci_zip;
	private String ci_bg_image;
	private String ci_header_image;
	private String ci_logo;
	private String ci_default_icon;
	private String ci_latitude;
	private String ci_longitude;
	private String ci_flurry_id;
	private String ci_android_flurry_id;
	private String ci_city_map_kml;
	private String ci_header_color;
	private String ci_main_color;
	private String ci_light_color;
	private String ci_font_color;
	private String ci_light_font_color;
	private String logoutUrl;
	/**
	 * Fallback coordinates, set once in the constructor; getLatitude and getLongitude return them
	 * when the stored value is null or blank.
	 */
	private final String defaultLatUSA;
	private final String defaultLongUSA;

	private ColorCode colorCode;

	// citycontact
	private List<CityPhoneDetails> cityPhoneDetails;
	/**
	 * Plain booleans that default to false until their setters are called.
	 */
	private boolean isFirstNameRequired, isLastNameRequired, isEmailRequired,
			isPhoneRequired;

	private String ci_list_alignment;
	private String enableCityContact;
	private String userProfile, webLoginURL, enable_restricted_access,
			webProfilePageURL, tidc_profile_account_url, ci_enable_home;
	private String loginType;

	/**
	 * Login type codes; they are compared with loginType after trimming and ignoring case, and a
	 * blank loginType also counts as the default type.
	 */
	public final static String LOGIN_TYPE_DEFAULT = "0";
	public final static String LOGIN_TYPE_WEB = "1";
	public final static String LOGIN_TYPE_NATIVE = "2";
	/**
	 * Store id codes; isTIDCLoginEnable compares storeId with STORE_ID_TIDC_LOGIN.
	 */
	public final static String STORE_ID_TIDC_LOGIN = "1";
	public final static String STORE_ID_INSITE_LOGIN = "2";
	public final static String STORE_ID_OTHER_LOGIN = "3";
	private String storeId;

	private String showLoginButton, loginButtonTitle;
	private String isEnableHyperLink;

	public String getIs_city_location_required() {
		return is_city_location_required;
	}

	public void setIs_city_location_required(String is_city_location_required) {
		this.is_city_location_required = is_city_location_required;
	}

	private String is_city_location_required;

	private String mapThirdPartyType, mapThirdPartyService;
	/**
	 * Starts as "" in the constructor, so getEnableLogin returns false until setEnableLogin
	 * receives "yes" in any letter case.
	 */
	String enableLogin;

	private String appIcon;
	private String privacyText;

	private boolean isEnablePrivacyText;
	private boolean showLoginAtStart = false;
	private boolean isUtilityBillingEnabled = false;
	/**
	 * Stored and returned as given; nothing in this class counts or limits it.
	 */
	private int loginPopupCount;
	private Tyler311Setting tyler311Setting;
	private boolean wasteAddressEnable;
	private String cityContactName;

	public String getCityContactName() {
		return cityContactName;
	}

	public void setCityContactName(String cityContactName) {
		this.cityContactName = cityContactName;
	}

	public Tyler311Setting getTyler311Setting() {
		return tyler311Setting;
	}

	public void setTyler311Setting(Tyler311Setting tyler311Setting) {
		this.tyler311Setting = tyler311Setting;
	}

	/**
	 * Seeds defaults so the string checks below have a value to test, for example offline mode
	 * starts at "yes" and hyperlinks are enabled, while loginType "" makes
	 * isDefaultPopupLoginEnable true until a type is set.
	 */
	public CityInfo() {
		defaultLatUSA = "39.833333";
		defaultLongUSA = "-98.583333";
        enableLogin = "";
        enable_offline_mode = "yes";
        default_share_option_value = "private";
        cityPhoneDetails = new ArrayList<>();
        isEnableHyperLink = "yes";
        showLoginButton = "";
        loginButtonTitle = "";
        mapThirdPartyType = "100";
        mapThirdPartyService = "0";
        loginType = "";
        is_city_location_required = "";
        tyler311Setting = new Tyler311Setting();
		wasteAddressEnable = false;
        cityContactName = "";
	}

	public String getMapThirdPartyType() {
		return mapThirdPartyType;
	}

	public String getMapThirdPartyService() {
		return mapThirdPartyService;
	}

	public void setMapThirdPartyType(String mapThirdPartyType) {
		this.mapThirdPartyType = mapThirdPartyType;
	}

	public void setMapThirdPartyService(String mapThirdPartyService) {
		this.mapThirdPartyService = mapThirdPartyService;
	}

	public void setWebLoginURL(String webLoginURL) {
		this.webLoginURL = webLoginURL;
	}

	public String getCi_enable_home() {
		return ci_enable_home;
	}

	public void setCi_enable_home(String ci_enable_home) {
		this.ci_enable_home = ci_enable_home;
	}

	public String getEnable_restricted_access() {
		return enable_restricted_access;
	}

	/**
	 * Null becomes "", so callers can use string methods on getEnable_restricted_access without a
	 * null check.
	 */
	public void setEnable_restricted_access(String enable_restricted_access) {
		if (enable_restricted_access == null)
			enable_restricted_access = "";
		this.enable_restricted_access = enable_restricted_access;
	}

	public String getCi_street() {
		return ci_street;
	}

	public void setCi_street(String ci_street) {
		this.ci_street = ci_street;
	}

	public String getCi_header_color() {
		return ci_header_color;
	}

	public void setCi_header_color(String ci_header_color) {
		this.ci_header_color = ci_header_color;
	}

	public String getCi_city() {
		return ci_city;
	}

	public void setCi_city(String ci_city) {
		this.ci_city = ci_city;
	}

	public String getCi_address() {
		return ci_address;
	}

	public void setCi_address(String ci_address) {
		this.ci_address = ci_address;
	}

	public String getCi_state() {
		return ci_state;
	}

	public void setCi_state(String ci_state) {
		this.ci_state = ci_state;
	}

	public String getCi_country() {
		return ci_country;
	}

	public void setCi_country(String ci_country) {
		this.ci_country = ci_country;
	}

	public String getCi_county() {
		return ci_county;
	}

	public void setCi_county(String ci_county) {
		this.ci_county = ci_county;
	}

	public String getCi_logo() {
		return ci_logo;
	}

	public void setCi_logo(String ci_logo) {
		this.ci_logo = ci_logo;
	}

	public String getCi_list_alignment() {
		return ci_list_alignment;
	}

	public void setCi_list_alignment(String ci_list_alignment) {
		this.ci_list_alignment = ci_list_alignment;
	}

	/**
	 * Returns ci_id, which is written by setId rather than by a matching setCId.
	 */
	public String getCId() {
		return ci_id;
	}

	public String getName() {
		return ci_name;
	}

	public void setName(String name) {
		this.ci_name = name;
	}

	public String getEmail() {
		return ci_email;
	}

	public void setEmail(String email) {
		this.ci_email = email;
	}

	public String getWebsite() {
		return ci_website;
	}

	public void setWebsite(String website) {
		this.ci_website = website;
	}

	public String getZip() {
		return ci_zip;
	}

	public void setZip(String zip) {
		this.ci_zip = zip;
	}

	public String getBg_image() {
		return ci_bg_image;
	}

	public void setBg_image(String bg_image) {
		this.ci_bg_image = bg_image;
	}

	public String getHeader_image() {
		return ci_header_image;
	}

	public void setHeader_image(String header_image) {
		this.ci_header_image = header_image;
	}

	public String getDefault_icon() {
		return ci_default_icon;
	}

	public void setDefault_icon(String default_icon) {
		this.ci_default_icon = default_icon;
	}

	/**
	 * Returns the stored value untrimmed when it has non-blank text; null, "" or "   " gives
	 * defaultLatUSA instead. A value like " 40.1 " is returned with its spaces, and
	 * Double.parseDouble in getCityLocation still accepts it.
	 */
	public String getLatitude() {
		if (ci_latitude != null && ci_latitude.trim().length() > 0
				&& !ci_latitude.trim().equalsIgnoreCase(""))
			return ci_latitude;
		else
			return defaultLatUSA;
	}

	public void setLatitude(String latitude) {
		this.ci_latitude = latitude;
	}

	/**
	 * Same fallback rule as getLatitude, using defaultLongUSA.
	 */
	public String getLongitude() {
		if (ci_longitude != null && ci_longitude.trim().length() > 0
				&& !ci_longitude.trim().equalsIgnoreCase(""))
			return ci_longitude;
		else
			return defaultLongUSA;
	}

	public void setLongitude(String longitude) {
		this.ci_longitude = longitude;
	}

	public String getFlurry_id() {
		return ci_flurry_id;
	}

	public void setFlurry_id(String flurry_id) {
		this.ci_flurry_id = flurry_id;
	}

	public String getAndroid_flurry_id() {
		return ci_android_flurry_id;
	}

	public void setAndroid_flurry_id(String android_flurry_id) {
		this.ci_android_flurry_id = android_flurry_id;
	}

	public String getMain_color() {
		return ci_main_color;
	}

	public void setMain_color(String main_color) {
		this.ci_main_color = main_color;
	}

	public String getLight_color() {
		return ci_light_color;
	}

	public void setLight_color(String light_color) {
		this.ci_light_color = light_color;
	}

	public String getFont_color() {
		return ci_font_color;
	}

	public void setFont_color(String font_color) {
		this.ci_font_color = font_color;
	}

	public String getLight_font_color() {
		return ci_light_font_color;
	}

	public void setLight_font_color(String light_font_color) {
		this.ci_light_font_color = light_font_color;
	}

	public String getCity_Map_Kml() {
		return ci_city_map_kml;
	}

	public void setCity_Map_Kml(String kml) {
		this.ci_city_map_kml = kml;
	}

	public void setId(String id) {
		this.ci_id = id;
	}

	/**
	 * Returns the list held by this object, not a copy, so changes a caller makes show up here; it
	 * starts empty.
	 */
	public List<CityPhoneDetails> getCityPhoneDetails() {
		return cityPhoneDetails;
	}

	public void setCityPhoneDetails(List<CityPhoneDetails> cityPhoneDetails) {
		this.cityPhoneDetails = cityPhoneDetails;
	}

	public boolean isFirstNameRequired() {
		return isFirstNameRequired;
	}

	public void setFirstNameRequired(boolean isFirstNameRequired) {
		this.isFirstNameRequired = isFirstNameRequired;
	}

	public boolean isLastNameRequired() {
		return isLastNameRequired;
	}

	public void setLastNameRequired(boolean isLastNameRequired) {
		this.isLastNameRequired = isLastNameRequired;
	}

	public boolean isEmailRequired() {
		return isEmailRequired;
	}

	public void setEmailRequired(boolean isEmailRequired) {
		this.isEmailRequired = isEmailRequired;
	}

	public boolean isPhoneRequired() {
		return isPhoneRequired;
	}

	public void setPhoneRequired(boolean isPhoneRequired) {
		this.isPhoneRequired = isPhoneRequired;
	}

	/**
	 * Matches "yes" ignoring case; userProfile has no default, so setUserProfileEnabled must be
	 * called first.
	 */
	public boolean isUserProfileEnabled() {
		return userProfile.equalsIgnoreCase("yes");
	}

	public void setUserProfileEnabled(String isUserProfileEnabled) {
		this.userProfile = isUserProfileEnabled;
	}

	/**
	 * Goes through getLoginType and matches LOGIN_TYPE_WEB after trimming, so " 1 " counts as web
	 * login.
	 */
	public boolean isWebLoginEnable() {
		return getLoginType().trim().equalsIgnoreCase(LOGIN_TYPE_WEB);

	}

	public String getWebloginURL() {
		return webLoginURL;
	}

	public String getWebProfilePageURL() {
		return webProfilePageURL;
	}

	public void setWebProfilePageURL(String webProfilePageURL) {
		this.webProfilePageURL = webProfilePageURL;
	}

	public String getTidc_profile_account_url() {
		return tidc_profile_account_url;
	}

	public void setTidc_profile_account_url(String tidc_profile_account_url) {
		this.tidc_profile_account_url = tidc_profile_account_url;
	}

	public boolean getEnableLogin() {
		return enableLogin.equalsIgnoreCase("yes");
	}

	public void setEnableLogin(String enableLogin) {
		this.enableLogin = enableLogin;
	}

	private String enable_offline_mode;

	/**
	 * Default "yes" from the constructor, so offline storing stays on unless
	 * setIsOfflineStoringEnable passes some other value.
	 */
	public boolean isOfflineStoringEnable() {
		return enable_offline_mode.equalsIgnoreCase("yes");
	}

	public void setIsOfflineStoringEnable(String enableOfflineMode) {
		this.enable_offline_mode = enableOfflineMode;
	}

	/**
	 * Defaults to "private" in the constructor.
	 */
	private String default_share_option_value;

	/**
	 * Default share option value for the city.
	 */
	public String getDefaultShareOptionValue() {
		return default_share_option_value;
	}

	public void setDefaultShareOptionValue(String default_share_option_value) {
		this.default_share_option_value = default_share_option_value;
	}

	/**
	 * Null until setRestricationsArray is called; the array is kept exactly as given.
	 */
	private JSONArray restricationsArray;

	public JSONArray getRestricationsArray() {
		return restricationsArray;
	}

	public void setRestricationsArray(JSONArray restricationsArray) {
		this.restricationsArray = restricationsArray;
	}

	public String getLogoutUrl() {
		return logoutUrl;
	}

	public void setLogoutUrl(String logoutUrl) {
		this.logoutUrl = logoutUrl;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	/**
	 * True for "0" or a blank or whitespace-only type, for example "" or "  "; "1" and "2" give
	 * false.
	 */
	public boolean isDefaultPopupLoginEnable() {
		return (loginType.trim().equalsIgnoreCase(LOGIN_TYPE_DEFAULT) || loginType
				.trim().length() == 0);

	}

	/**
	 * True only for LOGIN_TYPE_NATIVE ("2"), unlike isInsiteLoginEnableCheckForUb below, which
	 * also accepts web login.
	 */
	public boolean isInsiteLoginEnable() {
		return loginType.trim().equalsIgnoreCase(LOGIN_TYPE_NATIVE);

	}

	/**
	 * True for "1" or "2" after trimming; "0" or blank gives false.
	 */
	public boolean isInsiteLoginEnableCheckForUb() {
		return (loginType.trim().equalsIgnoreCase(LOGIN_TYPE_NATIVE) || loginType
				.trim().equalsIgnoreCase(LOGIN_TYPE_WEB));

	}
	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * True only when the login type is web ("1") and storeId equals "1"; any exception from these
	 * checks, such as storeId never being set, is logged and the method returns false.
	 */
	public boolean isTIDCLoginEnable() {
		boolean isTIDCLogin = false;
		try {
			if (isWebLoginEnable()
					&& getStoreId().equalsIgnoreCase(STORE_ID_TIDC_LOGIN))
				isTIDCLogin = true;

		} catch (Exception e) {
			Print.log(e);
		}
		return isTIDCLogin;
	}

	public String getShowLoginButton() {
		return showLoginButton;
	}

	public void setShowLoginButton(String showLoginButton) {
		this.showLoginButton = showLoginButton;
	}

	public String getLoginButtonTitle() {
		return loginButtonTitle;
	}

	public void setLoginButtonTitle(String loginButtonTitle) {
		this.loginButtonTitle = loginButtonTitle;
	}

	public void setIsEnableHyperLink(String is_enable_hyper_link) {
		this.isEnableHyperLink = is_enable_hyper_link;
	}

	/**
	 * Defaults to "yes" in the constructor; any other value turns hyperlinks off.
	 */
	public boolean isEnableHyperLink() {
		return isEnableHyperLink.equalsIgnoreCase("yes");
	}

	public ColorCode getColorCode() {
		return colorCode;
	}

	public void setColorCode(ColorCode colorCode) {
		this.colorCode = colorCode;
	}

	/**
	 * Matches "yes" ignoring case; enableCityContact has no default, so setEnableCityContact must
	 * be called first.
	 */
	public boolean isEnableCityContact() {
		return enableCityContact.equalsIgnoreCase("yes");
	}

	public void setEnableCityContact(String enableCityContact) {
		this.enableCityContact = enableCityContact;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public void setIsEnablePrivacyText(boolean isEnablePrivacyText) {
		this.isEnablePrivacyText = isEnablePrivacyText;
	}

	public boolean isEnablePrivacyText() {
		return isEnablePrivacyText;
	}

	public String getPrivacyText() {
		return privacyText;
	}

	public void setPrivacyText(String privacyText) {
		this.privacyText = privacyText;
	}

	public int getLoginPopupCount() {
		return loginPopupCount;
	}

	public void setLoginPopupCount(int loginPopupCount) {
		this.loginPopupCount = loginPopupCount;
	}

	public boolean isShowLoginAtStart() {
		return showLoginAtStart;
	}

	public void setShowLoginAtStart(boolean showLoginAtStart) {
		this.showLoginAtStart = showLoginAtStart;

	}

	public boolean isUtilityBillingEnabled() {
		return isUtilityBillingEnabled;
	}

	public void setUtilityBillingEnabled(boolean utilityBillingEnabled) {
		isUtilityBillingEnabled = utilityBillingEnabled;
	}

	/**
	 * Parses the coordinates from getLatitude and getLongitude; a parse error, for example
	 * latitude "abc", is logged and the method returns null.
	 */
	public LatLng getCityLocation() {
		try {
			double latitude = Double.parseDouble(getLatitude());
			double longitude = Double.parseDouble(getLongitude());
			// Blank values already became the fallback coordinates, so this mainly rejects an
			// explicit zero: latitude "0.0" with any longitude gives null.
			if (latitude != 0 && longitude != 0) {
				// Creating a LatLng object for the city location
				return new LatLng(latitude, longitude);
			}

		} catch (Exception e) {
			Print.log(e);
		}
		return null;
	}

	public void setWasteAddressEnable(boolean wasteAddressEnable) {
		this.wasteAddressEnable = wasteAddressEnable;
	}

	public boolean isWasteAddressEnable() {
		return wasteAddressEnable;
	}
}
