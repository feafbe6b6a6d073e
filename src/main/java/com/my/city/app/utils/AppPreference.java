/*
 * Stores the app's settings, login state and half-filled form drafts in one private
 * SharedPreferences file, reached through a singleton that getInstance creates lazily. Each public
 * getter and setter maps one setting to a fixed key and passes it to private typed helpers such as
 * setBoolean, getString, setList and getObject. The writing helpers open an editor, write, apply
 * and log any exception instead of throwing. Form groups (location, inspection, vehicle, ONP) are
 * written in one editor batch and read back as positional String arrays that follow the save
 * order, while lists and objects are kept as Gson JSON text. The login checks combine a stored
 * flag with the stored login type to choose which session evidence to consult.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.GetAccountUserAPIController;
import com.my.city.app.apicontroller.GetIncodeSiteSettingsAPIController;
import com.my.city.app.apicontroller.WebServiceController;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.Commender;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.beans.MenuSerializerAdapter;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.Offender;
import com.my.city.app.beans.Victim;
import com.my.city.app.beans.Witness;
import com.my.city.app.utilitybilling.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPreference {

    /**
     * These strings are the actual keys in the preference file. Changing a value orphans data
     * already saved under the old string, even if the constant's name stays the same.
     */
    private static final String KEY_IS_UI_UPDATE_PENDING = "is_ui_update_pending";
    private static final String KEY_USER_INFO_REQUIRED = "user_info_required";
    private static final String KEY_WEB_LOGIN_REQUIRED = "webLoginRequired";
    private static final String KEY_STORE_ID = "store_id";
    private static final String KEY_LOGIN_TYPE = "login_type";

    private static final String KEY_CITY_NAME = "city_name";

    private static final String KEY_APIS_LOCALDATA = "APIS_LOCALDATA";
    private static final String KEY_APP_OPEN = "APP_OPEN";
    private static final String KEY_APP_TOKEN = "appToken";
    private static final String KEY_APP_UPDATE_STATUS = "APP_UPDATE_STATUS";
    private static final String KEY_BUSINESS_CATEGORY_BG = "BUSINESS_CATEGORY_BG";
    private static final String KEY_CACHED_WASTE_ACCOUNT = "cached_waste_account";
    private static final String KEY_CITY_ID = "CITYID";
    private static final String KEY_DASHBOARD_TYPE = "DASHBOARD_TYPE";
    private static final String KEY_DB_API_TIMESTAMP = "DB_API_TIMESTAMP";
    private static final String KEY_DB_DOWNLOAD_STATUS = "DB_DOWNLOAD_STATUS";
    private static final String KEY_DB_VERSION = "DB_VERSION";
    private static final String KEY_FILTERED_ISSUE_TYPE_IDS = "filtered_issue_type_ids";
    private static final String KEY_FIRST_TIME_OPEN_APP = "FIRST_TIME_OPEN_APP";
    private static final String KEY_FIRST_TIME_SIGN_IN = "FIRST_TIME_SIGN_IN";
    private static final String KEY_GET_REPORTS_DATA = "GET_REPORTS_DATA";
    private static final String KEY_HAVE_CREDENTIAL = "HAVE_CREDENTIAL";
    private static final String KEY_INCODE_SITE_SETTINGS = "incode_site_settings";
    private static final String KEY_INSPECTIONCODE_POSITION = "INSPECTIONCODE_POSITION";
    private static final String KEY_INSPECTION_CODE = "INSPECTION_CODE";
    private static final String KEY_INSPECTION_CROSS = "INSPECTION_CROSS";
    private static final String KEY_INSPECTION_STREET = "INSPECTION_STREET";
    private static final String KEY_INSPECTION_TIME = "INSPECTION_TIME";
    private static final String KEY_IS_APP_USE_AS_GUEST = "is_app_use_as_guest";
    private static final String KEY_IS_BIOMETRIC_SESSION_VALID = "is_biometric_session_valid";
    private static final String KEY_IS_CITY_LOCATION_REQUIRED = "is_city_location_required";
    private static final String KEY_IS_OFFLINE_STORING_ENABLE = "isOfflineStoringEnable";
    private static final String KEY_IS_USER_LOGIN = "is_user_login";
    private static final String KEY_LATITUDE = "lat";
    private static final String KEY_LOGGED_IN_FROM_REGISTER = "LOGGED_IN_FROM_REGISTER";
    private static final String KEY_LOGIN_BANNER_SHOW_COUNT = "login_banner_show_count";
    private static final String KEY_LOGIN_USER_INFO = "login_user_info";
    private static final String KEY_LOGOUT_TIMESTAMP = "logout_timestamp";
    private static final String KEY_LONGITUDE = "lng";
    private static final String KEY_MAP_THIRD_PARTY_SERVICES = "mapThirdPartyServices";
    private static final String KEY_MAP_THIRD_PARTY_TYPE = "mapThirdPartyType";
    private static final String KEY_MULTIPLE_ACCOUNT_SELECTED_OPTIONS = "MULTIPLE_ACCOUNT_SELECTED_OPTIONS";
    private static final String KEY_MY_REPORT = "MyReport";
    private static final String KEY_MY_REPORT_TIMESTAMP = "myreport_timestamp";
    private static final String KEY_ONE_TIME_LOGIN_DIALOG = "ONE_TIME_LOGIN_DIALOG";
    private static final String KEY_ONP_CITY = "ONP_CITY";
    private static final String KEY_ONP_CROSS_STREET = "ONP_CROSS_STREET";
    private static final String KEY_ONP_DATE = "ONP_DATE";
    private static final String KEY_ONP_LATITUDE = "ONP_LATITUDE";
    private static final String KEY_ONP_LONGITUDE = "ONP_LONGITUDE";
    private static final String KEY_ONP_STATE = "ONP_STATE";
    private static final String KEY_ONP_STREET_ADD = "ONP_STREET_ADD";
    private static final String KEY_ONP_VEHICLE_COLOR = "ONP_VEHICLE_COLOR";
    private static final String KEY_ONP_VEHICLE_COLOR_POS = "ONP_VEHICLE_COLOR_POS";
    private static final String KEY_ONP_VEHICLE_MAKER = "ONP_VEHICLE_MAKER";
    private static final String KEY_ONP_VEHICLE_MAKER_POS = "ONP_VEHICLE_MAKER_POS";
    private static final String KEY_ONP_VEHICLE_MODEL = "ONP_VEHICLE_MODEL";
    private static final String KEY_ONP_VEHICLE_MODEL_POS = "ONP_VEHICLE_MODEL_POS";
    private static final String KEY_ONP_VEHICLE_NUMBER = "ONP_VEHICLE_NUMBER";
    private static final String KEY_ONP_VEHICLE_STATE = "ONP_VEHICLE_STATE";
    private static final String KEY_ONP_VEHICLE_STATE_POS = "ONP_VEHICLE_STATE_POS";
    private static final String KEY_ONP_VIN = "ONP_VIN";
    private static final String KEY_ONP_ZIP = "ONP_ZIP";
    private static final String KEY_PERMITTYPE_POSITION = "PERMITTYPE_POSITION";
    private static final String KEY_PERMIT_NUMBER = "PERMIT_NUMBER";
    private static final String KEY_PERMIT_TYPE = "PERMIT_TYPE";
    /**
     * The keys built from this prefix are the string followed by a content id. For example,
     * content id "42" is stored under Punched_42, so each content item gets its own entry.
     */
    private static final String KEY_PUNCHED = "Punched_";
    private static final String KEY_RAI_CITY = "RAI_CITY";
    private static final String KEY_RAI_COMMANDER = "commender";
    private static final String KEY_RAI_CROSS_STREET = "RAI_CROSS_STREET";
    private static final String KEY_RAI_FORM_DATA = "form_data";
    private static final String KEY_RAI_LATITUDE = "RAI_LATITUDE";
    private static final String KEY_RAI_LOC_RADIO = "RAI_LOC_RADIO";
    private static final String KEY_RAI_LONGITUDE = "RAI_LONGITUDE";
    private static final String KEY_RAI_OFFENDER = "offender";
    private static final String KEY_RAI_POLE_NUMBER = "RAI_POLE_NUMBER";
    private static final String KEY_RAI_STATE = "RAI_STATE";
    private static final String KEY_RAI_STREET_ADD = "RAI_STREET_ADD";
    private static final String KEY_RAI_VICTIM = "victim";
    private static final String KEY_RAI_WITNESS = "witness";
    private static final String KEY_RAI_ZIP = "RAI_ZIP";
    private static final String KEY_RESTRICTIONS = "restrictions";
    private static final String KEY_SAVE_NEW_KML_FILE = "SAVE_NEW_KMLFILE";
    private static final String KEY_SESSION_DATA = "session_data";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_SHORTCUT_COUNTER = "SHORTCUT_COUNTER";
    /**
     * Shortcut entries are keyed by this prefix plus the shortcut counter, so the first saved
     * shortcut lands under SHORTCUT_MENU_0.
     */
    private static final String KEY_SHORTCUT_MENU_ = "SHORTCUT_MENU_";
    private static final String KEY_SHOULD_GENERATE_KEY_BIOMETRIC = "SHOULD_GENERATE_KEY_BIOMETRIC";
    private static final String KEY_SHOW_OPINION_TUTOR = "SHOW_OPINION_TUTOR";
    private static final String KEY_SHOW_POST_COMMENTS = "SHOWPOST_COMMENTS";
    private static final String KEY_SHOW_VIEW_COMMENTS = "SHOWVIEW_COMMENTS";
    private static final String KEY_SMILEY_ = "SMILEY_";
    private static final String KEY_TERMINATION_KEY = "terminationKey";
    private static final String KEY_UB_ACCOUNTS = "ub_accounts";
    private static final String KEY_UNION_LOGIN = "UNION_LOGIN";
    /**
     * The vehicle keys are suffixed with the vehicleType int. Type 1 uses VEHICLE_NUMBER_1,
     * VEHICLE_MAKER_POS_1 and so on, so each type keeps its own independent set of seven entries.
     */
    private static final String KEY_VEHICLE_COLOR_ = "VEHICLE_COLOR_";
    private static final String KEY_VEHICLE_COLOR_POS_ = "VEHICLE_COLOR_POS_";
    private static final String KEY_VEHICLE_MAKER_ = "VEHICLE_MAKER_";
    private static final String KEY_VEHICLE_MAKER_POS_ = "VEHICLE_MAKER_POS_";
    private static final String KEY_VEHICLE_MODEL_ = "VEHICLE_MODEL_";
    private static final String KEY_VEHICLE_MODEL_POS_ = "VEHICLE_MODEL_POS_";
    private static final String KEY_VEHICLE_NUMBER_ = "VEHICLE_NUMBER_";
    private static final String KEY_WASTE_ACCOUNTS = "waste_accounts";
    private static final String KEY_WEB_SESSION = "web_session";
    private static String TAG = "AppPreference";

    /**
     * The single shared instance, created on the first getInstance call and kept for the rest of
     * the process.
     */
    static private AppPreference pref;
    /**
     * Name of the backing SharedPreferences file. Every key used by this class lives in this one
     * file.
     */
    final String pref_name = "com.mycity_preference";
    private SharedPreferences preferences;
    /**
     * Taken from the first getInstance call. It is only used to resolve the default city name from
     * the string resources.
     */
    private Context mContext;

    /**
     * Private, so all access goes through getInstance. MODE_PRIVATE limits the file to this app.
     */
    private AppPreference(Context _context) {
        preferences = _context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        mContext = _context;
    }

    /**
     * Builds the instance only when none exists yet. The Context passed on later calls is ignored,
     * so the preferences and context from the first call are used for the life of the process.
     */
    public static AppPreference getInstance(Context _context) {
        if (pref == null) {
            pref = new AppPreference(_context);
        }

        return pref;
    }

    /**
     * Defaults to true, so a fresh install reports a first open until setFirstTimeOpenApp(false)
     * is written.
     */
    public boolean isFirstTimeOpenApp() {
        return getBoolean(KEY_FIRST_TIME_OPEN_APP, true);
    }

    public void setFirstTimeOpenApp(boolean isFirstTime) {
        setBoolean(KEY_FIRST_TIME_OPEN_APP, isFirstTime);
    }

    /**
     * Also defaults to true when nothing is stored.
     */
    public boolean isFirstTimeSignIn() {
        return getBoolean(KEY_FIRST_TIME_SIGN_IN, true);
    }

    public void setFirstTimeSignIn(boolean isFirstTime) {
        setBoolean(KEY_FIRST_TIME_SIGN_IN, isFirstTime);
    }

    public boolean isLoggedInFromRegister() {
        return getBoolean(KEY_LOGGED_IN_FROM_REGISTER, false);
    }

    public void setLoggedInFromRegister(boolean isLoggedIn) {
        setBoolean(KEY_LOGGED_IN_FROM_REGISTER, isLoggedIn);
    }

    /**
     * Returns the stored set, or a new empty LinkedHashSet when the key is absent, so callers
     * never receive null.
     */
    public Set<String> getMultipleAccountLinkingOptions() {
        return getStringSet(KEY_MULTIPLE_ACCOUNT_SELECTED_OPTIONS);
    }

    public void setMultipleAccountLinkingOptions(Set<String> values) {
        setStringSet(KEY_MULTIPLE_ACCOUNT_SELECTED_OPTIONS, values);
    }

    public void setShouldGenerateKeyForBiometric(boolean shouldGenerateKey) {
        setBoolean(KEY_SHOULD_GENERATE_KEY_BIOMETRIC, shouldGenerateKey);
    }

    /**
     * Defaults to true, so the first check asks for a key to be generated until
     * setShouldGenerateKeyForBiometric(false) is saved.
     */
    public boolean shouldGenerateKeyForBiometric() {
        return getBoolean(KEY_SHOULD_GENERATE_KEY_BIOMETRIC, true);
    }

    /**
     * Writes the same key that getLoginOnLoad reads. Passing false makes later getLoginOnLoad
     * calls return false.
     */
    public void oneTimeLoginDialog(boolean status) {
        setBoolean(KEY_ONE_TIME_LOGIN_DIALOG, status);
    }

    /**
     * Defaults to true when oneTimeLoginDialog has never been called.
     */
    public boolean getLoginOnLoad() {
        return getBoolean(KEY_ONE_TIME_LOGIN_DIALOG, true);
    }

    /**
     * Wraps a new empty JSONObject in a UserInfo, fills in the four fields, and persists getData()
     * through saveUserData. It then raises the credential flag that haveCredential and
     * hasUserInfoForDefaultLoginType read.
     */
    public void saveUserInfoForDefaultLoginType(String first_name, String last_name, String email, String phone) {
        JSONObject jsonObject = new JSONObject();

        UserInfo info = new UserInfo();
        info.setData(jsonObject);
        info.setEmail(email);
        info.setFirstName(first_name);
        info.setLastName(last_name);
        info.setPhoneNumber(phone);

        saveUserData(info.getData());

        setBoolean(KEY_HAVE_CREDENTIAL, true);

    }

    /**
     * True only when stored user data parses, all four fields are non-null, and the credential
     * flag is set. Clearing either the data or the flag makes this false.
     */
    public boolean hasUserInfoForDefaultLoginType() {
        UserInfo userInfo = getUserData();
        if (userInfo != null) {
            boolean hasCredentials = getBoolean(KEY_HAVE_CREDENTIAL, false);
            return (userInfo.getFirstName() != null && userInfo.getLastName() != null && userInfo.getEmail() != null && userInfo.getPhoneNumber() != null && hasCredentials);
        }
        return false;
    }

    /**
     * Stores 1. Nothing in this class writes any other value, and getNewKmlFile returns 0 until
     * this is called.
     */
    public void setNewKmlFile() {
        setInt(KEY_SAVE_NEW_KML_FILE, 1);
    }

    public int getNewKmlFile() {
        return getInt(KEY_SAVE_NEW_KML_FILE, 0);
    }

    public boolean haveCredential() {
        return getBoolean(KEY_HAVE_CREDENTIAL, false);
    }

    /**
     * Removes the credential flag, so haveCredential falls back to its default of false.
     */
    public void deleteLogInCredit() {
        removeKey(KEY_HAVE_CREDENTIAL);
    }

    public void saveDBApiTimestamp(String timestamp) {
        setString(KEY_DB_API_TIMESTAMP, timestamp);
    }

    /**
     * Returns "0" when no timestamp has been saved.
     */
    public String getDBApiTimestamp() {
        return getString(KEY_DB_API_TIMESTAMP, "0");
    }

    public void saveDBDownloadStatus(boolean status) {
        setBoolean(KEY_DB_DOWNLOAD_STATUS, status);
    }

    public boolean getDBDownloadStatus() {
        return getBoolean(KEY_DB_DOWNLOAD_STATUS, false);
    }

    /**
     * save whether the app is updated
     *
     * @param status true means app is updated
     */
    public void saveAppUpdateStatus(boolean status) {
        setBoolean(KEY_APP_UPDATE_STATUS, status);
    }

    public boolean getAppUpdateStatus() {
        return getBoolean(KEY_APP_UPDATE_STATUS, false);
    }

    /**
     * Also removes the download status, so getDBDownloadStatus falls back to false along with the
     * timestamp reset.
     */
    public void removeDBApiTimestamp() {
        removeKey(KEY_DB_API_TIMESTAMP, KEY_DB_DOWNLOAD_STATUS);
    }

    /**
     * All nine fields go into one editor and one apply call, so they are stored together as a
     * single draft.
     */
    public void saveLocation(boolean radio_pole, String StreetName, String StreetName2, String PoleNumber, String latitude, String longitude, String city, String state, String zip_code) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_RAI_LOC_RADIO, radio_pole);
        editor.putString(KEY_RAI_STREET_ADD, StreetName);
        editor.putString(KEY_RAI_CROSS_STREET, StreetName2);
        editor.putString(KEY_RAI_POLE_NUMBER, PoleNumber);
        editor.putString(KEY_RAI_LATITUDE, latitude);
        editor.putString(KEY_RAI_LONGITUDE, longitude);
        editor.putString(KEY_RAI_ZIP, zip_code);
        editor.putString(KEY_RAI_STATE, state);
        editor.putString(KEY_RAI_CITY, city);
        editor.apply();
    }

    /**
     * Index order: 0 is the radio flag as "true" or "false", then street, cross street, pole
     * number, latitude, longitude, city, state and zip at 8. Latitude and longitude default to "0"
     * and the rest to an empty string.
     */
    public String[] getRAILocationDATA() {

        String radio = "" + getBoolean(KEY_RAI_LOC_RADIO, false);
        String StreetAdd = getString(KEY_RAI_STREET_ADD, "");
        String CrossStreet = getString(KEY_RAI_CROSS_STREET, "");
        String PoleNumber = getString(KEY_RAI_POLE_NUMBER, "");
        String Latitude = getString(KEY_RAI_LATITUDE, "0");
        String Longitude = getString(KEY_RAI_LONGITUDE, "0");
        String city = getString(KEY_RAI_CITY, "");
        String state = getString(KEY_RAI_STATE, "");
        String zip_code = getString(KEY_RAI_ZIP, "");

        return new String[]{radio, StreetAdd, CrossStreet, PoleNumber, Latitude, Longitude, city, state, zip_code};
    }

    /**
     * Removes exactly the nine keys written by saveLocation, so getRAILocationDATA returns its
     * defaults afterwards.
     */
    public void removeLocationForm() {
        removeKey(KEY_RAI_LOC_RADIO, KEY_RAI_STREET_ADD, KEY_RAI_CROSS_STREET, KEY_RAI_POLE_NUMBER, KEY_RAI_LATITUDE, KEY_RAI_LONGITUDE, KEY_RAI_ZIP, KEY_RAI_STATE, KEY_RAI_CITY);
    }

    /**
     * Like saveLocation but with no radio flag or pole number, and it uses the separate ONP keys,
     * so the two drafts do not overwrite each other.
     */
    public void saveONPLocation(String StreetName, String StreetName2, String latitude, String longitude, String city, String state, String zip_code) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_ONP_STREET_ADD, StreetName);
        editor.putString(KEY_ONP_CROSS_STREET, StreetName2);
        editor.putString(KEY_ONP_LATITUDE, latitude);
        editor.putString(KEY_ONP_LONGITUDE, longitude);
        editor.putString(KEY_ONP_ZIP, zip_code);
        editor.putString(KEY_ONP_STATE, state);
        editor.putString(KEY_ONP_CITY, city);
        editor.apply();
    }

    /**
     * Index order: street, cross street, latitude, longitude, city, state, zip. Coordinates
     * default to "0" and the rest to an empty string.
     */
    public String[] getONPLocationData() {
        String StreetAdd = getString(KEY_ONP_STREET_ADD, "");
        String CrossStreet = getString(KEY_ONP_CROSS_STREET, "");
        String Latitude = getString(KEY_ONP_LATITUDE, "0");
        String Longitude = getString(KEY_ONP_LONGITUDE, "0");
        String city = getString(KEY_ONP_CITY, "");
        String state = getString(KEY_ONP_STATE, "");
        String zip_code = getString(KEY_ONP_ZIP, "");

        return new String[]{StreetAdd, CrossStreet, Latitude, Longitude, city, state, zip_code};
    }


    public void removeONPForm() {
        removeKey(KEY_ONP_STREET_ADD, KEY_ONP_CROSS_STREET, KEY_ONP_LATITUDE, KEY_ONP_LONGITUDE, KEY_ONP_ZIP, KEY_ONP_STATE, KEY_ONP_CITY);
    }


    /**
     * Spinner positions are stored as ints and their labels as strings, all in one batch.
     */
    public void saveInspection(String time_interval, String Permit_Number, int permitType_pos, String permitType, int inspection_pos, String inspection, String street, String cross) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_INSPECTION_TIME, time_interval);
        editor.putString(KEY_PERMIT_NUMBER, Permit_Number);
        editor.putInt(KEY_PERMITTYPE_POSITION, permitType_pos);
        editor.putString(KEY_PERMIT_TYPE, permitType);
        editor.putInt(KEY_INSPECTIONCODE_POSITION, inspection_pos);
        editor.putString(KEY_INSPECTION_CODE, inspection);
        editor.putString(KEY_INSPECTION_STREET, street);
        editor.putString(KEY_INSPECTION_CROSS, cross);
        editor.apply();
    }

    /**
     * Index order: time interval (default "PM"), permit number, permit type position, permit type,
     * inspection code position, inspection code, street, cross street. Positions are ints turned
     * into strings, so an unsaved position reads as "-1".
     */
    public String[] getRAIInspectionData() {

        String Time_interval = getString(KEY_INSPECTION_TIME, "PM");
        String PermitNumber = getString(KEY_PERMIT_NUMBER, "");
        String permitTypePosition = "" + getInt(KEY_PERMITTYPE_POSITION, -1);
        String Permittype = getString(KEY_PERMIT_TYPE, "");
        String permitCodePosition = "" + getInt(KEY_INSPECTIONCODE_POSITION, -1);
        String PermitCode = getString(KEY_INSPECTION_CODE, "");
        String Street = getString(KEY_INSPECTION_STREET, "");
        String CrossStreet = getString(KEY_INSPECTION_CROSS, "");

        return new String[]{Time_interval, PermitNumber, permitTypePosition, Permittype, permitCodePosition, PermitCode, Street, CrossStreet};
    }

    public void removeInspectionForm() {
        removeKey(KEY_INSPECTION_TIME, KEY_PERMIT_NUMBER, KEY_PERMITTYPE_POSITION, KEY_PERMIT_TYPE, KEY_INSPECTIONCODE_POSITION, KEY_INSPECTION_CODE, KEY_INSPECTION_STREET, KEY_INSPECTION_CROSS);
    }

    /**
     * Writes the seven vehicle fields under keys suffixed with vehicleType in one batch. Saving
     * type 2 leaves the entries for type 1 untouched.
     */
    public void saveVehicleData(int vehicleType, String veh_No, int maker_Pos, String maker, int model_pos, String model, int color_Pos, String color) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_VEHICLE_NUMBER_ + vehicleType, veh_No);
        editor.putInt(KEY_VEHICLE_MAKER_POS_ + vehicleType, maker_Pos);
        editor.putString(KEY_VEHICLE_MAKER_ + vehicleType, maker);
        editor.putInt(KEY_VEHICLE_MODEL_POS_ + vehicleType, model_pos);
        editor.putString(KEY_VEHICLE_MODEL_ + vehicleType, model);
        editor.putInt(KEY_VEHICLE_COLOR_POS_ + vehicleType, color_Pos);
        editor.putString(KEY_VEHICLE_COLOR_ + vehicleType, color);
        editor.apply();
    }


    /**
     * Index order: number, maker position, maker, model position, model, color position, color.
     * Unsaved positions come back as "-1" and unsaved text as an empty string.
     */
    public String[] getRAIVehicleData(int vehicleType) {
        String vehicleNumber = getString(KEY_VEHICLE_NUMBER_ + vehicleType, "");
        String makerPos = "" + getInt(KEY_VEHICLE_MAKER_POS_ + vehicleType, -1);
        String makerName = getString(KEY_VEHICLE_MAKER_ + vehicleType, "");
        String modelPos = "" + getInt(KEY_VEHICLE_MODEL_POS_ + vehicleType, -1);
        String modelName = getString(KEY_VEHICLE_MODEL_ + vehicleType, "");
        String colorPos = "" + getInt(KEY_VEHICLE_COLOR_POS_ + vehicleType, -1);
        String ColorName = getString(KEY_VEHICLE_COLOR_ + vehicleType, "");

        return new String[]{vehicleNumber, makerPos, makerName, modelPos, modelName, colorPos, ColorName};

    }

    /**
     * True only when all seven suffixed keys exist, so a partly written set reports false. If an
     * exception is thrown inside the check, the method returns true.
     */
    public boolean hasRAIVehicleData(int vehicleType) {
        try {
            return (preferences.contains(KEY_VEHICLE_NUMBER_ + vehicleType) && preferences.contains(KEY_VEHICLE_MAKER_POS_ + vehicleType) && preferences.contains(KEY_VEHICLE_MAKER_ + vehicleType) && preferences.contains(KEY_VEHICLE_MODEL_POS_ + vehicleType) && preferences.contains(KEY_VEHICLE_MODEL_ + vehicleType) && preferences.contains(KEY_VEHICLE_COLOR_POS_ + vehicleType) && preferences.contains(KEY_VEHICLE_COLOR_ + vehicleType));
        } catch (Exception e) {
            return true;
        }
    }

    public void removeVehicleForm(int vehicleType) {
        removeKey(KEY_VEHICLE_NUMBER_ + vehicleType, KEY_VEHICLE_MAKER_POS_ + vehicleType, KEY_VEHICLE_MAKER_ + vehicleType, KEY_VEHICLE_MODEL_POS_ + vehicleType, KEY_VEHICLE_MODEL_ + vehicleType, KEY_VEHICLE_COLOR_POS_ + vehicleType, KEY_VEHICLE_COLOR_ + vehicleType);
    }

    /**
     * Increments the stored counter and saves the menu under the new number in the same editor.
     * The counter starts at -1, so the first call stores 0 and writes SHORTCUT_MENU_0. It also
     * assigns that number to menu.shortcutMenu_no before serializing with MenuSerializerAdapter.
     */
    void saveShortcutInstance(Menus menu) {
        SharedPreferences.Editor editor = preferences.edit();
        int counter = preferences.getInt(KEY_SHORTCUT_COUNTER, -1);
        counter++;
        editor.putInt(KEY_SHORTCUT_COUNTER, counter);
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Menus.class, new MenuSerializerAdapter());
        Gson gson = builder.create();
        menu.shortcutMenu_no = counter;
        String encodeString = gson.toJson(menu);
        editor.putString(KEY_SHORTCUT_MENU_ + counter, encodeString);
        editor.apply();
    }

    /**
     * Returns -1 when no shortcut has been saved. Otherwise saved shortcuts are numbered 0 through
     * this value.
     */
    public int getShortcutCounter() {
        return preferences.getInt(KEY_SHORTCUT_COUNTER, -1);
    }

    /**
     * Returns null when nothing is stored for the number. Stored text is read with a plain Gson
     * instance, not the MenuSerializerAdapter used by saveShortcutInstance.
     */
    public Menus getShortcut(int counterValue) {

        String dataJson = preferences.getString(KEY_SHORTCUT_MENU_ + counterValue, "");
        Menus menu = null;
        Gson gson = new Gson();
        if (dataJson == null || dataJson.equalsIgnoreCase("")) {
            return menu;
        } else {
            menu = gson.fromJson(dataJson, Menus.class);
            return menu;
        }
    }

    public void savePunched(String contentID, int punched) {
        setInt(KEY_PUNCHED + contentID, punched);
    }

    /**
     * The caller's stored value is passed through as the default, so it is returned unchanged when
     * no punched entry exists for contentID.
     */
    public int getPunched(String contentID, int stored) {
        return getInt(KEY_PUNCHED + contentID, stored);
    }

    /**
     * Returns 0 when no entry exists. This class only reads and removes smiley keys and never
     * writes them.
     */
    public int getSmiley(String contentID) {
        return getInt(KEY_SMILEY_ + contentID, 0);
    }

    public void removeSmiley(String contentID) {
        removeKey(KEY_SMILEY_ + contentID);
    }


    public void saveLocalData(boolean localData) {
        setBoolean(KEY_APIS_LOCALDATA, localData);
    }


    public boolean hasLocalData() {
        return getBoolean(KEY_APIS_LOCALDATA, false);
    }

    public void removeLocalData() {
        removeKey(KEY_APIS_LOCALDATA);
    }

    public void saveReportsData(String responseBody) {
        setString(KEY_GET_REPORTS_DATA, responseBody);
    }

    /**
     * Empties the static WebServiceController.jwtPayload before storing the new id, so any code
     * reading that field sees an empty value after a city change.
     */
    public void saveCityId(String id) {
        WebServiceController.jwtPayload = "";
        setString(KEY_CITY_ID, id);
    }

    public String getCityId() {
        return getString(KEY_CITY_ID, "");
    }

    public void saveBusinessCategoryBg(String url) {
        setString(KEY_BUSINESS_CATEGORY_BG, url);
    }

    public String getBusinessCategoryBg() {
        return getString(KEY_BUSINESS_CATEGORY_BG, "");
    }

    /**
     * @return true by default when there is no entry in the preference.
     */
    public boolean isUserInfoRequired() {
        return getBoolean(KEY_USER_INFO_REQUIRED, true);
    }

    public void setUserInfoRequired(boolean allow) {
        setBoolean(KEY_USER_INFO_REQUIRED, allow);
    }


    //Getter , setter for opinion tutor
    public void setShowOpinionTutor(boolean shown) {
        setBoolean(KEY_SHOW_OPINION_TUTOR, shown);
    }

    public boolean toShowTutor() {
        return getBoolean(KEY_SHOW_OPINION_TUTOR, true);
    }

    public boolean getShowViewComments() {
        return getBoolean(KEY_SHOW_VIEW_COMMENTS, true);
    }

    public void setShowViewComments(boolean show) {
        setBoolean(KEY_SHOW_VIEW_COMMENTS, show);
    }

    public boolean getShowPostComments() {
        return getBoolean(KEY_SHOW_POST_COMMENTS, true);
    }

    public void setShowPostComments(boolean show) {
        setBoolean(KEY_SHOW_POST_COMMENTS, show);
    }

    public boolean getUnionLogin() {
        return getBoolean(KEY_UNION_LOGIN, false);
    }

    public void setUnionLogin(boolean status) {
        setBoolean(KEY_UNION_LOGIN, status);
    }

    // Getter, setter for configured dashboard type
    public int getDashboardType() {
        // Defaults to 1 when no dashboard type has been saved.
        return getInt(KEY_DASHBOARD_TYPE, 1);
    }

    public void setDashboardType(int type) {
        setInt(KEY_DASHBOARD_TYPE, type);
    }

    // Getter, setter for db version
    public String getDBVersion() {
        return getString(KEY_DB_VERSION, "");
    }

    public void setDBVersion(String version) {
        setString(KEY_DB_VERSION, version);
    }

    /**
     * getList returns the list Gson builds, or a new ArrayList when nothing is stored or parsing
     * fails, and the cast relies on that being an ArrayList. The same pattern is used for victims
     * and witnesses.
     */
    public ArrayList<Offender> getOffender() {
        return (ArrayList<Offender>) getList(KEY_RAI_OFFENDER, new TypeToken<List<Offender>>() {
        });
    }

    public void setOffender(ArrayList<Offender> arr_Offender) {
        setList(KEY_RAI_OFFENDER, arr_Offender);
    }

    public void removeOffender() {
        removeKey(KEY_RAI_OFFENDER);
    }

    public ArrayList<Victim> getVictim() {
        return (ArrayList<Victim>) getList(KEY_RAI_VICTIM, new TypeToken<List<Victim>>() {
        });
    }

    public void setVictim(ArrayList<Victim> arr_Victim) {
        setList(KEY_RAI_VICTIM, arr_Victim);
    }

    public void removeVictim() {
        removeKey(KEY_RAI_VICTIM);
    }

    public ArrayList<Witness> getWitness() {
        return (ArrayList<Witness>) getList(KEY_RAI_WITNESS, new TypeToken<List<Witness>>() {
        });
    }

    public void setWitness(ArrayList<Witness> arr_Witness) {
        setList(KEY_RAI_WITNESS, arr_Witness);
    }

    public void removeWitness() {
        removeKey(KEY_RAI_WITNESS);
    }

    /**
     * Returns null when no commander JSON is stored or when it fails to parse.
     */
    public Commender getCommander() {
        return getObject(KEY_RAI_COMMANDER, new TypeToken<Commender>() {
        });
    }

    public void setCommander(Commender commander) {
        setObject(KEY_RAI_COMMANDER, commander);
    }

    public void removeCommander() {
        removeKey(KEY_RAI_COMMANDER);
    }

    public void saveFormData(List<FormData> formDatas) {
        setList(KEY_RAI_FORM_DATA, formDatas);
    }

    /**
     * Never returns null. An absent or unparsable entry yields an empty list.
     */
    public List<FormData> getFormData() {
        return getList(KEY_RAI_FORM_DATA, new TypeToken<List<FormData>>() {
        });
    }

    public void removeFormData() {
        removeKey(KEY_RAI_FORM_DATA);
    }

    // Getter, Setter for the last known user location
    public LatLng getUserLastLocation() {
        String latitude = getString(KEY_LATITUDE, "0");
        String longitude = getString(KEY_LONGITUDE, "0");
        if (latitude != null && longitude != null) {
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);

            return new LatLng(lat, lng);
        }
        return null;
    }

    /**
     * Each coordinate is stored as the decimal string of its double, which getUserLastLocation
     * parses back.
     */
    public void setUserLastLocation(LatLng latLng) {

        Print.printMessage("UserLocation", latLng.latitude + " " + latLng.longitude);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_LATITUDE, latLng.latitude + "");
        editor.putString(KEY_LONGITUDE, latLng.longitude + "");
        editor.apply();
    }

    /**
     * Saves the eleven ONP vehicle fields in one batch. Positions are ints and their labels are
     * strings, in the same pairing as the vehicle draft.
     */
    public void saveONPFormData(String date, String Plate, int maker_pos, String maker, int model_pos, String model, int color_pos, String color, int state_pos, String state, String vin) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_ONP_DATE, date);
        editor.putString(KEY_ONP_VEHICLE_NUMBER, Plate);
        editor.putInt(KEY_ONP_VEHICLE_MAKER_POS, maker_pos);
        editor.putString(KEY_ONP_VEHICLE_MAKER, maker);
        editor.putInt(KEY_ONP_VEHICLE_MODEL_POS, model_pos);
        editor.putString(KEY_ONP_VEHICLE_MODEL, model);
        editor.putInt(KEY_ONP_VEHICLE_COLOR_POS, color_pos);
        editor.putString(KEY_ONP_VEHICLE_COLOR, color);
        editor.putInt(KEY_ONP_VEHICLE_STATE_POS, state_pos);
        editor.putString(KEY_ONP_VEHICLE_STATE, state);
        editor.putString(KEY_ONP_VIN, vin);
        editor.apply();
    }

    /**
     * Index order: date, plate, maker position, maker, model position, model, color position,
     * color, state position, state, VIN. Unsaved positions read as "-1".
     */
    public String[] getONPFormData() {

        String date = getString(KEY_ONP_DATE, "");
        String Plate = getString(KEY_ONP_VEHICLE_NUMBER, "");
        String maker_pos = "" + getInt(KEY_ONP_VEHICLE_MAKER_POS, -1);
        String maker = getString(KEY_ONP_VEHICLE_MAKER, "");
        String model_pos = "" + getInt(KEY_ONP_VEHICLE_MODEL_POS, -1);
        String model = getString(KEY_ONP_VEHICLE_MODEL, "");
        String color_pos = "" + getInt(KEY_ONP_VEHICLE_COLOR_POS, -1);
        String color = getString(KEY_ONP_VEHICLE_COLOR, "");
        String state_pos = "" + getInt(KEY_ONP_VEHICLE_STATE_POS, -1);
        String state = getString(KEY_ONP_VEHICLE_STATE, "");
        String vin = getString(KEY_ONP_VIN, "");

        return new String[]{date, Plate, maker_pos, maker, model_pos, model, color_pos, color, state_pos, state, vin};
    }

    /**
     * Removes all eleven keys written by saveONPFormData. The ONP location keys are removed
     * separately by removeONPForm.
     */
    public void removeONPFormData() {
        removeKey(KEY_ONP_DATE, KEY_ONP_VEHICLE_NUMBER, KEY_ONP_VEHICLE_MAKER_POS, KEY_ONP_VEHICLE_MAKER, KEY_ONP_VEHICLE_MODEL_POS, KEY_ONP_VEHICLE_MODEL, KEY_ONP_VEHICLE_COLOR_POS, KEY_ONP_VEHICLE_COLOR, KEY_ONP_VEHICLE_STATE_POS, KEY_ONP_VEHICLE_STATE, KEY_ONP_VIN);
    }

    /**
     * Storing a web session also clears the web-login-required flag, so isWebLoginRequired reports
     * false afterwards.
     */
    public void saveWebLoginData(JSONObject jsonObject) {
        setString(KEY_WEB_SESSION, jsonObject.toString());
        setWebLoginRequired(false);
    }

    /**
     * Returns the stored session as a JSONObject. It returns null when the key is absent or the
     * stored text is not valid JSON, and logs the parse error.
     */
    public JSONObject getWebSession() {
        try {
            if (this.preferences.contains(KEY_WEB_SESSION)) {
                String webSession = getString(KEY_WEB_SESSION, null);
                if (webSession != null) {
                    return new JSONObject(webSession);
                }
            }

        } catch (Exception e) {
            Print.log(e);
        }
        return null;
    }

    /**
     * True only when the stored session JSON parses, contains session_id, and that id is not blank
     * after trimming. For example, {"session_id":"  "} gives false and {"session_id":"x"} gives
     * true. Any parse exception gives false.
     */
    public boolean isHasWebLoginSession() {
        boolean b = false;
        try {
            if (this.preferences.contains(KEY_WEB_SESSION)) {
                String webSession = getString(KEY_WEB_SESSION, "");
                if (webSession != null && webSession.trim().length() > 0) {
                    JSONObject webSessionJsonObject = new JSONObject(webSession);
                    if (webSessionJsonObject.has(KEY_SESSION_ID)) {
                        String sessionId = webSessionJsonObject.optString(KEY_SESSION_ID);
                        if (sessionId != null && sessionId.trim().length() == 0) {
                            return false;
                        }
                        return sessionId != null;
                    }

                }
            }

        } catch (Exception e) {
            // ignored
        }
        return b;
    }

    /**
     * Returns the session_id value, or an empty string when the session is absent, blank,
     * unparsable, or missing that field.
     */
    public String getWebLoginSession() {
        try {
            if (this.preferences.contains(KEY_WEB_SESSION)) {
                String webSession = getString(KEY_WEB_SESSION, "");
                if (webSession != null && webSession.trim().length() > 0) {
                    JSONObject webSessionJsonObject = new JSONObject(webSession);
                    if (webSessionJsonObject.has(KEY_SESSION_ID)) {
                        return webSessionJsonObject.optString(KEY_SESSION_ID, "");
                    }
                }
            }

        } catch (Exception e) {
            // ignored
        }
        return "";
    }

    public boolean isWebLoginRequired() {
        return getBoolean(KEY_WEB_LOGIN_REQUIRED, false);
    }

    public void setWebLoginRequired(boolean webLoginRequired) {
        setBoolean(KEY_WEB_LOGIN_REQUIRED, webLoginRequired);
    }

    /**
     * Drops the stored session and resets the required flag, so isHasWebLoginSession and
     * isWebLoginRequired both report false afterwards.
     */
    public void removeWebLoginData() {
        try {
            removeKey(KEY_WEB_SESSION);
            setWebLoginRequired(false);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Returns null, not an empty string, when no token has been saved.
     */
    public String getAppToken() {
        return getString(KEY_APP_TOKEN, null);
    }

    public void setAppToken(String appTokenValue) {
        setString(KEY_APP_TOKEN, appTokenValue);
    }

    /**
     * A null report is ignored and any previously stored report is kept.
     */
    public void saveMyReport(JsonObject myReportJsonObj) {
        try {
            if (myReportJsonObj != null) {
                setString(KEY_MY_REPORT, myReportJsonObj.toString());
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * An absent report defaults to "{}", so callers get an empty JsonObject. Null is returned only
     * when the stored text cannot be parsed as a JSON object.
     */
    public JsonObject getMyReport() {
        try {
            String myReportStr = getString(KEY_MY_REPORT, new JSONObject().toString());
            if (myReportStr != null) {
                return new JsonParser().parse(myReportStr).getAsJsonObject();
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return null;
    }

    public boolean isOfflineStoringEnable() {
        return getBoolean(KEY_IS_OFFLINE_STORING_ENABLE, false);
    }

    public void setIsOfflineStoringEnable(boolean isOfflineStoringEnable) {
        setBoolean(KEY_IS_OFFLINE_STORING_ENABLE, isOfflineStoringEnable);
    }

    /**
     * Removes both the saved report object and the raw reports response written by
     * saveReportsData.
     */
    public void removeOfflineData() {
        removeKey(KEY_MY_REPORT, KEY_GET_REPORTS_DATA);
    }

    public void saveFilteredIssueTypeIds(String ids) {
        setString(KEY_FILTERED_ISSUE_TYPE_IDS, ids);
    }

    /**
     * Wraps the id in commas and checks whether the stored list contains that token. With a stored
     * value of ",3,12,", id "12" matches but "1" does not. The first and last ids only match if
     * the stored string has commas at both ends.
     */
    public boolean isMatchWithFilteredIssueTypeIds(String categoryId) {
        try {
            String key = "," + categoryId.trim() + ",";
            String filteredIds = getString(KEY_FILTERED_ISSUE_TYPE_IDS, "");
            return filteredIds != null && (filteredIds.trim().toLowerCase().contains(key));
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return false;
    }

    public void clearFilterIssueTypeIds() {
        removeKey(KEY_FILTERED_ISSUE_TYPE_IDS);
    }

    public void appOpen() {
        setBoolean(KEY_APP_OPEN, true);
    }

    public void appClosed() {
        setBoolean(KEY_APP_OPEN, false);
    }

    public void setCityLocationPermissionDenied(boolean cityLocationRequired) {
        setBoolean(KEY_IS_CITY_LOCATION_REQUIRED, cityLocationRequired);
    }

    public void removeCityLocationPermissionDenied() {
        removeKey(KEY_IS_CITY_LOCATION_REQUIRED);
    }

    public boolean getCityLocationPermissionDenied() {
        return getBoolean(KEY_IS_CITY_LOCATION_REQUIRED, false);
    }

    /**
     * A null array is stored as an empty JSON array, so the key always holds parsable text after
     * this call.
     */
    public void saveRestriction(JSONArray jsonArray) {
        try {
            if (jsonArray != null) {
                setString(KEY_RESTRICTIONS, jsonArray.toString());
            } else {
                setString(KEY_RESTRICTIONS, new JSONArray().toString());
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Gets the saved restrictions whose menu type matches the given one
     *
     * @param menuType menu type to match
     * @return JSONArray
     */
    public JSONArray getRestrictionsByIssueType(String menuType) {
        // Keeps only the entries whose menu_type equals menuType after trimming, ignoring case.
        // Entries that are not objects are skipped. If nothing was ever saved, building the
        // JSONArray from null throws and the method returns null.
        try {
            JSONArray jsonArray = new JSONArray(getString(KEY_RESTRICTIONS, null));
            JSONArray filteredJsonArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    if (jsonObject.optString("menu_type", "").trim().equalsIgnoreCase(menuType.trim())) {
                        filteredJsonArray.put(jsonObject);
                    }
                }
            }
            return filteredJsonArray;
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return null;
    }

    public void saveCityName(String app_name_value) {
        setString(KEY_CITY_NAME, app_name_value);
    }

    /**
     * When no name is saved, falls back to the app_name string resource, resolved through the
     * context kept from the first getInstance call.
     */
    public String getCityName() {
        return getString(KEY_CITY_NAME, mContext.getString(R.string.app_name));
    }

    /***************************** User Login Related codes****************/
    public UserInfo saveUserData(JSONObject jsonObject) {
        setString(KEY_LOGIN_USER_INFO, jsonObject.toString());

        return getUserData();
    }

    /**
     * Returns null only when no user JSON is stored. Otherwise the result is whatever
     * UserInfo.parseUserInfo gives for the text.
     */
    public UserInfo getUserData() {
        String userJson = getString(KEY_LOGIN_USER_INFO, null);
        if (userJson != null) {
            return UserInfo.parseUserInfo(userJson);
        }
        return null;
    }

    public void clearUserData() {
        try {
            if (this.preferences.contains(KEY_LOGIN_USER_INFO)) {
                removeKey(KEY_LOGIN_USER_INFO);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }


    /**
     * Requires both the stored login flag and evidence matching the login type: type "1" needs a
     * web session id, "2" needs stored session data, and "0" needs the credential flag. Any other
     * type, including the default "-1", skips the session check, so only the flag decides.
     */
    public boolean isUserLogin() {
        boolean isUserLogin = getBoolean(KEY_IS_USER_LOGIN, false);
        String loginType = getCityLoginType();
        boolean isUserLoginWithValidSession = false;
        if (loginType.equalsIgnoreCase("1")) {
            isUserLoginWithValidSession = isHasWebLoginSession();
        } else if (loginType.equalsIgnoreCase("2")) {
            isUserLoginWithValidSession = hasSessionData();
        } else if (loginType.equalsIgnoreCase("0")) {
            isUserLoginWithValidSession = haveCredential();
        } else {
            isUserLoginWithValidSession = true;
        }
        return isUserLogin && isUserLoginWithValidSession;
    }

    public void setUserLogin(boolean isUserLogin) {
        setBoolean(KEY_IS_USER_LOGIN, isUserLogin);
    }

    /**
     * Clears the login flag, the guest flag, the cached and listed accounts, and resets the banner
     * count to 0. The stored user info itself is left in place.
     */
    private void removeUserData() {
        try {
            setUserLogin(false);
            removeKey(KEY_CACHED_WASTE_ACCOUNT, KEY_IS_APP_USE_AS_GUEST, KEY_UB_ACCOUNTS, KEY_WASTE_ACCOUNTS);
            resetLoginBannerCount();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public boolean isAppUseAsGuest() {
        return getBoolean(KEY_IS_APP_USE_AS_GUEST, false);
    }

    public void setAppUseAsGuest(boolean isAppUseAsGuest) {
        setBoolean(KEY_IS_APP_USE_AS_GUEST, isAppUseAsGuest);
    }

    public int getLoginBannerShowCount() {
        return getInt(KEY_LOGIN_BANNER_SHOW_COUNT, 0);
    }

    /**
     * Reads the current count and writes it back plus one, so a count of 0 becomes 1.
     */
    public void incrementLoginBannerCount() {
        int previousCount = getLoginBannerShowCount();
        int newCount = previousCount + 1;
        Print.printMessage("incrementLoginBannerCount", newCount + " ");
        setInt(KEY_LOGIN_BANNER_SHOW_COUNT, newCount);
    }

    private void resetLoginBannerCount() {
        setInt(KEY_LOGIN_BANNER_SHOW_COUNT, 0);
    }

    /****Waste Management****/
    public JSONObject getCacheWasteAccount() {
        try {
            if (this.preferences.contains(KEY_CACHED_WASTE_ACCOUNT)) {
                String savedValue = getString(KEY_CACHED_WASTE_ACCOUNT, "{}");
                return new JSONObject(savedValue);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return null;
    }

    public void setCacheWasteAccount(String jsonObject) {
        setString(KEY_CACHED_WASTE_ACCOUNT, jsonObject);
    }

    /**
     * The checks run in order: in-site login, then default popup login, then web login. The first
     * enabled one decides. Default popup relies only on stored user info and the credential flag.
     * If none of the three is enabled, the result is false.
     */
    public boolean checkUserLogin(CityInfo info) {
        boolean isUserLogin = false;
        if (info.isInsiteLoginEnable()) {
            isUserLogin = isUserLogin();
        } else if (info.isDefaultPopupLoginEnable()) {
            isUserLogin = hasUserInfoForDefaultLoginType();
        } else if (info.isWebLoginEnable()) {
            isUserLogin = isUserLogin();

        }
        return isUserLogin;
    }

    /**
     * Checks if the saved user info is valid
     */
    public boolean validateUserInfo() {
        try {
            String fName = "";
            String lName = "";
            String email = "";
            String phone = "";
            UserInfo userInfo = getUserData();
            if (userInfo != null) {
                fName = userInfo.getFirstName();
                lName = userInfo.getLastName();
                email = userInfo.getEmail();
                phone = userInfo.getPhoneNumber();
            }

            if (Functions.trim(fName).length() == 0) {
                return false;
            } else if (Functions.trim(lName).length() == 0) {
                return false;
            } else if (Functions.trim(email).length() == 0 || !Functions.validateEmail(email)) {
                return false;
            } else if (MainActivity.cityInfo.get(0).isPhoneRequired()) {
                return phone.length() >= 14 && phone.length() <= 20;
            } else {
                return true;
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return true;
    }

    /**
     * True only when first name, last name and phone are all blank and the email is blank or
     * invalid. A single filled field makes it false, and so does any exception.
     */
    public boolean isAllUserInfoEmpty() {
        try {
            String fName = "";
            String lName = "";
            String email = "";
            String phone = "";
            UserInfo userInfo = getUserData();
            if (userInfo != null) {
                fName = userInfo.getFirstName();
                lName = userInfo.getLastName();
                email = userInfo.getEmail();
                phone = userInfo.getPhoneNumber();
            }

            if (Functions.trim(fName).length() == 0 &&
                    Functions.trim(lName).length() == 0 &&
                    Functions.trim(phone).length() == 0 &&
                    (Functions.trim(email).length() == 0 || !Functions.validateEmail(email))
            ) {
                return true;
            }

        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }

    public boolean isUIUpdatePending() {
        return getBoolean(KEY_IS_UI_UPDATE_PENDING, false);
    }

    public void setUIUpdatePending(boolean isUIUpdatePending) {
        setBoolean(KEY_IS_UI_UPDATE_PENDING, isUIUpdatePending);
    }

    public void saveSessionData(JSONObject sessionData) {
        setString(KEY_SESSION_DATA, sessionData.toString());
    }

    /**
     * Checks only that the key exists. The stored content is not parsed here.
     */
    public boolean hasSessionData() {
        return this.preferences.contains(KEY_SESSION_DATA);
    }

    /**
     * Returns an empty string when no session data is stored, when it is not valid JSON, or when
     * it has no session_id.
     */
    public String getSessionId() {
        try {
            if (hasSessionData()) {
                String sessionData = getString(KEY_SESSION_DATA, "");
                JSONObject sessionJsonObject = new JSONObject(sessionData);
                return sessionJsonObject.optString(KEY_SESSION_ID, "");
            }
        } catch (JSONException e) {
            Print.printMessage(e);
        }
        return "";
    }

    /**
     * The edit is applied in the same chained call. Nothing here checks the text, which is parsed
     * later by getUBAccounts.
     */
    public void saveUBAccounts(String userAccounts) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_UB_ACCOUNTS, userAccounts).apply();
    }

    /**
     * Always returns a new list. It is empty when nothing is stored, and otherwise holds what
     * GetAccountUserAPIController.parseUserAccountsJson returns for the text.
     */
    public ArrayList<Account> getUBAccounts() {
        ArrayList<Account> accounts = new ArrayList<>();
        if (preferences.contains(KEY_UB_ACCOUNTS)) {
            String accountJson = getString(KEY_UB_ACCOUNTS, "[]");
            accounts.addAll(GetAccountUserAPIController.parseUserAccountsJson(accountJson));
        }
        return accounts;
    }

    public void setIsBiometricSessionValid(boolean isSessionValid) {
        setBoolean(KEY_IS_BIOMETRIC_SESSION_VALID, isSessionValid);
    }

    public boolean isBiometricSessionValid() {
        return getBoolean(KEY_IS_BIOMETRIC_SESSION_VALID, false);
    }

    /**
     * Writes the key only while isUserLogin is true. Only the key's presence is read, by
     * containsTerminationKey.
     */
    public void addTerminationKey() {
        if (isUserLogin()) {
            String terminationKey = "";
            setString(KEY_TERMINATION_KEY, terminationKey);
        }
    }

    /**
     * Removal is also gated on isUserLogin, so the key stays in place if the user is no longer
     * considered logged in.
     */
    public void removeTerminationKey() {
        if (isUserLogin()) {
            removeKey(KEY_TERMINATION_KEY);
        }
    }

    public boolean containsTerminationKey() {
        return this.preferences.contains(KEY_TERMINATION_KEY);
    }

    public void saveWasteAccounts(String userAccounts) {
        setString(KEY_WASTE_ACCOUNTS, userAccounts);
    }

    /**
     * Used to get List of Waste Accounts from cache
     */
    public ArrayList<Account> getWasteAccounts() {
        ArrayList<Account> wasteAccounts = new ArrayList<>();
        if (preferences.contains(KEY_WASTE_ACCOUNTS)) {
            String accountJson = getString(KEY_WASTE_ACCOUNTS, "[]");
            wasteAccounts.addAll(GetAccountUserAPIController.parseWasteAccountsJson(accountJson));
        }
        return wasteAccounts;
    }

    public void saveIncodeSiteSettings(String incodeSiteSettings) {
        setString(KEY_INCODE_SITE_SETTINGS, incodeSiteSettings);
    }

    /*-------------------------Incode site settings------*/
    public HashMap<String, IncodeSiteSetting> getIncodeSiteSettingMap() {
        HashMap<String, IncodeSiteSetting> incodeSiteSettingHashMap = new HashMap<>();
        try {
            return GetIncodeSiteSettingsAPIController.parseIncodeSiteSettings(getString(KEY_INCODE_SITE_SETTINGS, "{}"));

        } catch (Exception e) {
            Print.printMessage(e);
        }
        return incodeSiteSettingHashMap;
    }

    /**
     * The order of steps clears the login flag, account and guest data, the web session and the
     * credential flag, then zeroes the report timestamp. Stored user info and session data are not
     * removed here.
     */
    public void removeAllUserDetail() {
        setUserLogin(false);
        removeUserData();
        removeWebLoginData();
        deleteLogInCredit();
        setMyReportTimeStamp(0);
        removeUserData();
    }

    /**
     * Written as two separate apply calls. getCityLoginType reads the type back for isUserLogin.
     */
    public void saveLoginTypeAndStoreId(String loginType, String storeId) {
        setString(KEY_LOGIN_TYPE, loginType);
        setString(KEY_STORE_ID, storeId);
    }

    /**
     * Defaults to "-1". isUserLogin treats that value as needing no session evidence.
     */
    public String getCityLoginType() {
        return getString(KEY_LOGIN_TYPE, "-1");
    }

    public void saveMapThirdPartyType(String mapType) {
        setString(KEY_MAP_THIRD_PARTY_TYPE, mapType);
    }

    public void saveMapThirdPartyServices(String mapService) {
        setString(KEY_MAP_THIRD_PARTY_SERVICES, mapService);
    }

    public String getMapThirdPartyType() {
        return getString(KEY_MAP_THIRD_PARTY_TYPE, "100");
    }

    public String getMapThirdPartyServices() {
        return getString(KEY_MAP_THIRD_PARTY_SERVICES, "0");
    }

    /**
     * Removes all the given keys in one editor and applies once, so a multi-key clear happens as a
     * single batch. Exceptions are logged, not thrown.
     */
    public void removeKey(String... keys) {
        try {
            SharedPreferences.Editor editor = this.preferences.edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after this call already sees the new value. The same holds for every setter below.
     */
    private void setBoolean(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * The getters do not catch exceptions. Reading a key stored with a different type throws
     * ClassCastException back to the caller.
     */
    private boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    private void setString(String key, String value) {
        try {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    /**
     * Returns a new empty LinkedHashSet as the default when the key is absent.
     */
    private Set<String> getStringSet(String key) {
        Set<String> set = new LinkedHashSet<>();
        return preferences.getStringSet(key, set);
    }

    private void setStringSet(String key, Set<String> value) {
        try {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putStringSet(key, value);
            editor.apply();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void setInt(String key, int value) {
        try {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private int getInt(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    private void setLong(String key, long value) {
        try {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * The int default is widened to long. Callers here pass 0.
     */
    private long getLong(String key, int defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    /**
     * Serializes the whole list with a plain Gson instance, so element types need to be
     * Gson-serializable without adapters.
     */
    private <T> void setList(String key, List<T> objectList) {
        try {
            SharedPreferences.Editor editor = this.preferences.edit();
            Gson gson = new Gson();
            editor.putString(key, gson.toJson(objectList));
            editor.apply();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private <T> void setObject(String key, T object) {
        try {
            SharedPreferences.Editor editor = this.preferences.edit();
            Gson gson = new Gson();
            editor.putString(key, gson.toJson(object));
            editor.apply();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Returns null when the key is absent or empty, and also when Gson fails, which is logged. The
     * TypeToken keeps the generic type needed for deserialization.
     */
    private <T> T getObject(String key, TypeToken<T> type) {
        T object = null;
        try {
            Gson gson = new Gson();
            String jsonString = this.preferences.getString(key, "");
            if (TextUtils.isEmpty(jsonString)) {
                return object;
            }
            object = gson.fromJson(jsonString, type.getType());

        } catch (Exception e) {
            Print.printMessage(e);
        }
        return object;
    }

    /**
     * Gson returns null for an empty string, and this method turns that and any parse failure into
     * a new empty ArrayList, so callers never get null.
     */
    private <T> List<T> getList(String key, TypeToken<List<T>> listType) {
        List<T> objectList = null;
        try {
            Gson gson = new Gson();
            String jsonString = this.preferences.getString(key, "");
            objectList = gson.fromJson(jsonString, listType.getType());

        } catch (Exception e) {
            Print.printMessage(e);
        }
        if (objectList == null) {
            return new ArrayList<T>();
        }
        return objectList;
    }

    /**
     * Returns 0 when nothing is stored, and also when reading fails, for example if the key holds
     * a non-long value.
     */
    public long getMyReportTimeStamp() {
        try {
            return getLong(KEY_MY_REPORT_TIMESTAMP, 0);
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return 0;

    }

    public void setMyReportTimeStamp(long value) {

        setLong(KEY_MY_REPORT_TIMESTAMP, value);
    }

    /**
     * True only when the stored services value equals "2", ignoring case. The default "0" gives
     * false.
     */
    public boolean isESRIMapServiceEnable() {
        return getMapThirdPartyServices().equalsIgnoreCase("2");
    }

}
