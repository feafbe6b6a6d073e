/*
 * Wraps a single JSONObject as a user record. Each getter reads one key with optString, falling
 * back to an empty string when the key is absent, and each setter puts the key, logging any
 * JSONException instead of throwing. getData creates the backing object on first use, so the
 * accessors work on a fresh instance, and parseUserInfo builds an instance from JSON text.
 */
package com.my.city.app.utilitybilling.model;

import com.my.city.app.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private JSONObject data;

    /**
     * The returned user holds only first_name and last_name keys, set through the setters after
     * construction, so getFullName on it yields "Billy Bob".
     */
    public static UserInfo getDemoUser() {
        UserInfo userInfo = new UserInfo("demo@utility.example", "(555) 010-1234", "Billy Bob");
        userInfo.setFirstName("Billy");
        userInfo.setLastName("Bob");
        return userInfo;
    }

    /**
     * Builds a standalone JSON object under the email, phone and full_name keys. No getter here
     * reads full_name, so getFullName on a UserInfo wrapping this object returns a single space.
     */
    public static JSONObject getDemoUserJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("email", "demo@utility.example");
            object.put("phone", "(555) 010-1234");
            object.put("full_name", "Billy Bod");
        } catch (Exception e) {
            Print.log(e);
        }
        return object;
    }

    /**
     * When the text is not valid JSON, the exception is logged and null is returned, so callers
     * must check the result before use.
     */
    public static UserInfo parseUserInfo(String data) {
        try {
            JSONObject object = new JSONObject(data);
            UserInfo userInfo = new UserInfo();
            userInfo.setData(object);
            return userInfo;
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return null;
    }

    public String getEmail() {
        return getData().optString("email", "");
    }

    public void setEmail(String email) {
        try {
            getData().put("email", email);
        } catch (JSONException e) {
            Print.printMessage(e);
        }
    }

    public String getPhoneNumber() {
        return getData().optString("phone", "");
    }

    public void setPhoneNumber(String phoneNumber) {
        try {
            getData().put("phone", phoneNumber);
        } catch (JSONException e) {
            Print.printMessage(e);
        }
    }

    /**
     * Joins the two names with one space and no trimming. With neither name set the result is a
     * single space, and with only first name "Billy" it is "Billy ".
     */
    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    public String getFirstName() {
        return getData().optString("first_name", "");
    }

    public void setFirstName(String firstName) {
        try {
            getData().put("first_name", firstName);
        } catch (JSONException e) {
            Print.printMessage(e);
        }
    }

    public String getLastName() {
        return getData().optString("last_name", "");
    }

    public void setLastName(String lastName) {
        try {
            getData().put("last_name", lastName);
        } catch (JSONException e) {
            Print.printMessage(e);
        }
    }

    /**
     * Lazily creates an empty object so the getters never see null. After setData(null), the next
     * call replaces it with a fresh empty object.
     */
    public JSONObject getData() {
        if(data == null) {
            data = new JSONObject();
        }
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public UserInfo() {

    }

    public UserInfo(String email, String phoneNumber, String fullName) {

    }

}
