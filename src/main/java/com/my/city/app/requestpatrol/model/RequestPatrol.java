/*
 * Holds the data of one patrol request: leaving and return dates, requester and contact details,
 * home safety answers, and the lists of weapons, pets, vehicles and key holders. Two static
 * parsers fill it from server JSON. parseListObject reads a short list record, while
 * parseDetailObject reads a full record and also builds the four child lists through the private
 * add* helpers. createRPSubmitRequest goes the other way, flattening the fields into a nested
 * submit payload in which each child list is sent only when its yes/no flag is on. Parsed child
 * items get their list index as id, and the remove* methods match on that id.
 */
package com.my.city.app.requestpatrol.model;

import android.content.Context;

import com.my.city.app.Print;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestPatrol implements Serializable {
    /**
     * When a time is parsed, each time Calendar refers to the same object as its date Calendar,
     * because addTimeInDate edits and returns the date it is given. Changing one of them in place
     * changes the other.
     */
    private Calendar dateOfLeaving, timeOfLeaving;
    private Calendar dateOfReturn, timeOfReturn;
    private String firstName;
    private String lastName;
    private String requestMadeBy;
    private String emailAddress;
    private String password;
    private String phoneNumber;
    private String securityQuestion, securityQuestion2;

    private boolean isAlarmSystemEnable = false;
    private String alarmCompanyName;
    /**
     * Coded choice kept in step with lightChoiceText by setLightChoiceText: 1 is Constant, 2 is
     * Timed and 3 is anything else. The default 3 matches the default text "None".
     */
    private int lightChoice = 3;
    private String lightLocation;
    private boolean emergencyContactEnable;
    private String emergencyPhoneNumber;
    private String emergencyContactName;
    private boolean isWeaponInHome;
    private boolean hasCarAtHome;
    private boolean hasPetAtHome;
    /**
     * ID comes from the server record, and isCheckIn is kept as the server's text value, "No" when
     * absent in list records.
     */
    private String ID, isCheckIn;
    private boolean isVerify;

    /**
     * Child lists start empty and never null. Items are appended by the add* methods and dropped
     * by id through the remove* methods.
     */
    private ArrayList<Weapon> weaponsList = new ArrayList<Weapon>();
    private ArrayList<RPPersonInfo> keyLeftOnPerson = new ArrayList<>();
    private ArrayList<VechileInfo> vechileInfoArrayList = new ArrayList<>();
    private ArrayList<PetInfo> petInfoArrayList = new ArrayList<>();
    private boolean isKeyLeftInOtherHome = false;
    /**
     * Coordinates are kept as strings with "0" as the no-location value. parseDetailObject uses
     * the same "0" when latitude or longitude is missing.
     */
    private String addressLat = "0", addressLng = "0";
    private String streetAddress = "", city = "", state = "", zip = "";
    private String menuId = "", fullAddress = "";

    /**
     * Light text and note default to "None" and empty, so an object that was never parsed still
     * submits usable values.
     */
    private String lightChoiceText = "None";
    private String addNote = "";

    private String cityHashID;

    /**
     * Category tag sent as Local_CatType in the submit payload; "RP" unless setCatType changes it.
     */
    private String catType = "RP";

    /**
     * Only read and written through its accessors; nothing else in this class uses it.
     */
    private int position;

    public void setDateOfLeaving(Calendar dateOfLeaving) {
        this.dateOfLeaving = dateOfLeaving;
    }

    public Calendar getDateOfLeaving() {
        return dateOfLeaving;
    }

    public void setTimeOfLeaving(Calendar timeOfLeaving) {
        this.timeOfLeaving = timeOfLeaving;
    }

    public Calendar getTimeOfLeaving() {
        return timeOfLeaving;
    }

    public void setDateOfReturn(Calendar dateOfReturn) {
        this.dateOfReturn = dateOfReturn;
    }

    public Calendar getDateOfReturn() {
        return dateOfReturn;
    }

    public void setTimeOfReturn(Calendar timeOfReturn) {
        this.timeOfReturn = timeOfReturn;
    }

    public Calendar getTimeOfReturn() {
        return timeOfReturn;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setRequestMadeBy(String requestMadeBy) {
        this.requestMadeBy = requestMadeBy;
    }

    public String getRequestMadeBy() {
        return requestMadeBy;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setSecurityQuestion(String securityQuestion) {
        this.securityQuestion = securityQuestion;
    }

    public String getSecurityQuestion() {
        return securityQuestion;
    }

    public void setSecurityQuestion2(String securityQuestion2) {
        this.securityQuestion2 = securityQuestion2;
    }

    public String getSecurityQuestion2() {
        return securityQuestion2;
    }

    public void setIsAlarmSystemEnable(boolean isAlarmSystemEnable) {
        this.isAlarmSystemEnable = isAlarmSystemEnable;
    }

    public boolean isAlarmSystemEnable() {
        return isAlarmSystemEnable;
    }

    /**
     * Writes the same field as setIsAlarmSystemEnable; both names are kept and either may be
     * called.
     */
    public void setAlarmSystemEnable(boolean alarmSystemEnable) {
        isAlarmSystemEnable = alarmSystemEnable;
    }

    public void setAlarmCompanyName(String alarmCompanyName) {
        this.alarmCompanyName = alarmCompanyName;
    }

    public String getAlarmCompanyName() {
        return alarmCompanyName;
    }

    /**
     * Sets only the numeric code and leaves lightChoiceText as it was, so after this call the two
     * may disagree. setLightChoiceText updates both.
     */
    public void setLightChoice(int lightChoice) {
        this.lightChoice = lightChoice;
    }

    public int getLightChoice() {
        return lightChoice;
    }

    public void setLightLocation(String lightLocation) {
        this.lightLocation = lightLocation;
    }

    public String getLightLocation() {
        return lightLocation;
    }

    public void setEmergencyContactEnable(boolean emergencyContactEnable) {
        this.emergencyContactEnable = emergencyContactEnable;
    }

    public boolean isEmergencyContactEnable() {
        return emergencyContactEnable;
    }

    public void setEmergencyPhoneNumber(String emergencyPhoneNumber) {
        this.emergencyPhoneNumber = emergencyPhoneNumber;
    }

    public String getEmergencyPhoneNumber() {
        return emergencyPhoneNumber;
    }

    public void setEmergencyContactName(String emergencyContactName) {
        this.emergencyContactName = emergencyContactName;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public void setIsWeaponInHome(boolean isWeaponInHome) {
        this.isWeaponInHome = isWeaponInHome;
    }

    public boolean isWeaponInHome() {
        return isWeaponInHome;
    }

    public void setWeaponInHome(boolean weaponInHome) {
        isWeaponInHome = weaponInHome;
    }

    /**
     * Appends without checking ids, so adding an item whose id is already in the list leaves two
     * entries that the remove methods tell apart only by position.
     */
    public void addWeapons(Weapon weapon) {
        this.weaponsList.add(weapon);
    }

    public void addPersonInfoWhoHasKey(RPPersonInfo personInfo) {
        keyLeftOnPerson.add(personInfo);
    }

    public void addVechileInfo(VechileInfo vechileInfo) {
        vechileInfoArrayList.add(vechileInfo);
    }

    public void addPetInfo(PetInfo petInfo) {
        petInfoArrayList.add(petInfo);
    }

    public ArrayList<Weapon> getWeaponsList() {
        return weaponsList;
    }

    public ArrayList<VechileInfo> getVechileInfoList() {
        return vechileInfoArrayList;
    }

    public ArrayList<PetInfo> getPetInfoList() {
        return petInfoArrayList;
    }

    public ArrayList<RPPersonInfo> getPersonListWhoHasKey() {
        return keyLeftOnPerson;
    }

    /**
     * Removes the first weapon whose getId() equals the given one's; a weapon with no matching id
     * leaves the list unchanged. Any exception, such as a null argument, is logged and swallowed.
     */
    public void removeWeapon(Weapon weapon) {
        try {
            int position = -1;
            for (int i = 0; i < weaponsList.size(); i++) {
                Weapon w1 = weaponsList.get(i);
                // Identity is by id, not by object reference, so a fresh Weapon carrying the id of
                // a parsed one (its list index from addWeaponInformation) removes that entry.
                if (w1.getId() == weapon.getId()) {
                    position = i;
                    break;
                }
            }
            // A position of -1 means no match, and the list is left as it was.
            if (position != -1) {
                weaponsList.remove(position);
            }

        } catch (Exception ex) {
            Print.log(ex);
        }

    }

    /**
     * Same first-match-by-id removal as removeWeapon, applied to the vehicle list. Exceptions are
     * logged and swallowed.
     */
    public void removeVechileInfo(VechileInfo vechileInfo) {
        try {
            int position = -1;
            for (int i = 0; i < vechileInfoArrayList.size(); i++) {
                VechileInfo v1 = vechileInfoArrayList.get(i);
                if (v1.getId() == vechileInfo.getId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                vechileInfoArrayList.remove(position);
            }

        } catch (Exception ex) {
            Print.log(ex);
        }

    }

    /**
     * Same first-match-by-id removal as removeWeapon, applied to the pet list. Exceptions are
     * logged and swallowed.
     */
    public void removePetInfo(PetInfo petInfo) {
        try {
            int position = -1;
            for (int i = 0; i < petInfoArrayList.size(); i++) {
                PetInfo p1 = petInfoArrayList.get(i);
                if (p1.getId() == petInfo.getId()) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                petInfoArrayList.remove(position);
            }

        } catch (Exception ex) {
            Print.log(ex);
        }

    }

    /**
     * Same first-match-by-id removal as removeWeapon, applied to the key-holder list. Exceptions
     * are logged and swallowed.
     */
    public void removePersonWhoHasKey(RPPersonInfo rpPersonInfo) {
        try {
            int position = -1;
            for (int i = 0; i < keyLeftOnPerson.size(); i++) {
                RPPersonInfo r1 = keyLeftOnPerson.get(i);
                if (r1.getId() == rpPersonInfo.getId()) {
                    position = i;
                    break;
                }
            }

            if (position != -1) {
                keyLeftOnPerson.remove(position);
            }

        } catch (Exception ex) {
            Print.log(ex);
        }

    }

    public void setIsKeyLeftInOtherHome(boolean keyLeftInOtherHome) {
        isKeyLeftInOtherHome = keyLeftInOtherHome;
    }

    public boolean isKeyLeftInOtherHome() {
        return isKeyLeftInOtherHome;
    }

    /**
     * Writes the same field as setIsKeyLeftInOtherHome.
     */
    public void setKeyLeftInOtherHome(boolean keyLeftInOtherHome) {
        isKeyLeftInOtherHome = keyLeftInOtherHome;
    }

    public void setIsHasCarAtHome(boolean hasCarAtHome) {
        this.hasCarAtHome = hasCarAtHome;
    }

    public boolean isHasCarAtHome() {
        return hasCarAtHome;
    }

    /**
     * The getter for this flag is isPetAtHome, and getPetInfoJSONList reads that getter to decide
     * whether pets are sent.
     */
    public void setIsHasPetAtHome(boolean hasPetAtHome) {
        this.hasPetAtHome = hasPetAtHome;
    }

    public boolean isPetAtHome() {
        return hasPetAtHome;
    }

    public String getAddressLat() {
        return addressLat;
    }

    public void setAddressLat(String addressLat) {
        this.addressLat = addressLat;
    }

    public String getAddressLng() {
        return addressLng;
    }

    public void setAddressLng(String addressLng) {
        this.addressLng = addressLng;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }



    /**
     * Puts the hour and minute of a "hh:mm a" text into the given Calendar and returns that same
     * object. It returns null for an empty text or one that fails to parse, and in that case the
     * Calendar is not changed.
     */
    private static Calendar addTimeInDate(Calendar calendar, String time) {
        try {
            // An empty string skips parsing and falls through to return null. A null text would
            // throw here, because only ParseException is caught.
            if (time.length() > 0) {
                SimpleDateFormat sdfParse = new SimpleDateFormat("hh:mm a");
                Date d = sdfParse.parse(time);
                // The parsed Date holds only the time of day. Its hour and minute are copied onto
                // the date already in the Calendar. For example, "09:15 AM" on a date parsed as
                // midnight gives 09:15 that day.
                calendar.set(Calendar.HOUR, d.getHours());
                calendar.set(Calendar.MINUTE, d.getMinutes());
                // Returns the argument itself, so the caller's date and time fields then hold one
                // shared Calendar.
                return calendar;
            }
        } catch (ParseException ignored) {
        }

        return null;
    }


    /**
     * Parses a "yyyy-MM-dd" date into a Calendar at midnight of that day. Unparseable or empty
     * text, such as the "" from optString on a missing key, is logged and gives the current date
     * and time instead of null.
     */
    private static Calendar createDateObject(String value) {
        Calendar date = Calendar.getInstance();
        try {
            date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(value));
        } catch (ParseException ex) {
            Print.log(ex);
        }

        return date;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public void setIsCheckIn(String isCheckIn) {
        this.isCheckIn = isCheckIn;
    }

    public String getIsCheckIn() {
        return isCheckIn;
    }

    public void setIsVerify(boolean verify) {
        isVerify = verify;
    }

    public boolean isVerify() {
        return isVerify;
    }

    public void setVerify(boolean verify) {
        isVerify = verify;
    }

    /**
     * Builds a light object from a list record. It fills only the id, the four date and time
     * fields, check-in, address and verify flag, and leaves everything else at its defaults.
     */
    public static RequestPatrol parseListObject(JSONObject jsonObject) {
        RequestPatrol requestPatrol = new RequestPatrol();
        requestPatrol.setID(jsonObject.optString("ID"));
        requestPatrol.setDateOfLeaving(createDateObject(jsonObject.optString("RP_DateLeaving")));
        // The date must be set first, because its Calendar is passed in here and gets the time
        // written into it.
        requestPatrol.setTimeOfLeaving(addTimeInDate(requestPatrol.getDateOfLeaving(), jsonObject.optString("RP_TimeLeaving")));

        requestPatrol.setDateOfReturn(createDateObject(jsonObject.optString("RP_DateReturning")));
        requestPatrol.setTimeOfReturn(addTimeInDate(requestPatrol.getDateOfReturn(), jsonObject.optString("RP_TimeReturning")));

        // The keys in list records are upper-case "RP_" names, unlike the lower-case keys read by
        // parseDetailObject.
        requestPatrol.setIsCheckIn(jsonObject.optString("RP_ISCHECKIN", "No"));
        requestPatrol.setStreetAddress(jsonObject.optString("RP_address", ""));
        // List records carry a single address, so the full address is copied from the street
        // address.
        requestPatrol.setFullAddress(requestPatrol.getStreetAddress());
        // Verified unless the value is "no" in any case. A missing key defaults to "No" and so
        // gives false, while any other text, including an empty one, gives true.
        requestPatrol.setIsVerify(!(jsonObject.optString("RP_varify", "No").equalsIgnoreCase("NO")));

        return requestPatrol;
    }

    /**
     * Builds a full object from a detail record. Any exception stops the remaining steps and is
     * logged, and the object is returned with whatever was set before it.
     */
    public static RequestPatrol parseDetailObject(JSONObject jsonObject) {
        RequestPatrol requestPatrol = new RequestPatrol();
        // optString gives an empty string for missing keys, so the steps below do not throw on
        // absent fields. Their yes/no checks then read as false.
        try {


            requestPatrol.setID(jsonObject.optString("id", ""));
            requestPatrol.setCityHashID(jsonObject.optString("cityhash_id", ""));
            requestPatrol.setMenuId(jsonObject.optString("menu_id", ""));

            requestPatrol.setDateOfLeaving(createDateObject(jsonObject.optString("date_leaving")));
            requestPatrol.setTimeOfLeaving(addTimeInDate(requestPatrol.getDateOfLeaving(), jsonObject.optString("time_leaving")));

            requestPatrol.setDateOfReturn(createDateObject(jsonObject.optString("date_returning")));
            requestPatrol.setTimeOfReturn(addTimeInDate(requestPatrol.getDateOfReturn(), jsonObject.optString("time_arriving")));

            requestPatrol.setFirstName(jsonObject.optString("first_name"));
            requestPatrol.setLastName(jsonObject.optString("last_name"));
            requestPatrol.setEmailAddress(jsonObject.optString("email"));
            requestPatrol.setPassword(jsonObject.optString("user_password"));
            requestPatrol.setSecurityQuestion(jsonObject.optString("security_questions"));
            // The "security_answer" value is stored through setSecurityQuestion2 and is sent back
            // as RP_SEQ_ANS on submit.
            requestPatrol.setSecurityQuestion2(jsonObject.optString("security_answer"));
            requestPatrol.setPhoneNumber(jsonObject.optString("phone_number"));
            // The street address comes from "rp_locations", and the full address below is stored
            // separately. The submit payload builds its location from the street, city, state and
            // zip parts.
            requestPatrol.setStreetAddress(jsonObject.optString("rp_locations"));

            requestPatrol.setFullAddress(jsonObject.optString("rp_full_address"));
            requestPatrol.setCity(jsonObject.optString("city"));
            requestPatrol.setZip(jsonObject.optString("zip"));
            requestPatrol.setRequestMadeBy(jsonObject.optString("request_made_by"));

            requestPatrol.setAddressLat(jsonObject.optString("latitude", "0"));
            requestPatrol.setAddressLng(jsonObject.optString("longitude", "0"));


            // Each yes/no field counts as true only for "yes" in any case. Empty or any other text
            // gives false.
            requestPatrol.setAlarmSystemEnable(jsonObject.optString("alarm_system").equalsIgnoreCase("yes"));
            requestPatrol.setAlarmCompanyName(jsonObject.optString("alarm_company"));
            // Goes through setLightChoiceText so the numeric lightChoice is derived as well. For
            // example, "Timed" gives 2 and an empty value gives 3.
            requestPatrol.setLightChoiceText(jsonObject.optString("chk_lights"));
            requestPatrol.setLightLocation(jsonObject.optString("lights_locations"));

            requestPatrol.setIsWeaponInHome(jsonObject.optString("chk_weapons").equalsIgnoreCase("yes"));
            // Each add* helper appends to the object passed in and returns it, so the reassignment
            // keeps the same instance.
            requestPatrol = addWeaponInformation(requestPatrol, jsonObject.optJSONArray("weapon_details"));

            requestPatrol.setIsHasPetAtHome(jsonObject.optString("chk_pets").equalsIgnoreCase("yes"));
            requestPatrol = addPetsInformation(requestPatrol, jsonObject.optJSONArray("pets_details"));

            requestPatrol.setIsKeyLeftInOtherHome(jsonObject.optString("chk_keys").equalsIgnoreCase("yes"));
            requestPatrol = addKeyDetails(requestPatrol, jsonObject.optJSONArray("keys_details"));

            // The only yes/no read here with an explicit default; a missing key gives "no", which
            // is false.
            requestPatrol.setEmergencyContactEnable(jsonObject.optString("chk_emergency_contact", "no").equalsIgnoreCase("yes"));
            // Contact details are filled from the array whether or not the flag above is on.
            // Submit sends them only when it is on.
            requestPatrol = addEmergencyContactInfo(requestPatrol, jsonObject.optJSONArray("emergency_contact_details"));
            // Unlike pets, weapons and keys, vehicles have no yes/no field here; addCarInfo sets
            // hasCarAtHome from the array itself.
            requestPatrol = addCarInfo(requestPatrol, jsonObject.optJSONArray("vehicle_details"));
            requestPatrol.setAddNote(jsonObject.optString("additional_information"));
        } catch (Exception ex) {
            Print.log(ex);
        }
        return requestPatrol;
    }

    /**
     * Turns on hasCarAtHome and adds one VechileInfo per element when the array has entries. With
     * an empty array the flag stays false and nothing is added. Exceptions are logged, and entries
     * added before the failure stay.
     */
    private static RequestPatrol addCarInfo(RequestPatrol requestPatrol, JSONArray carArray) {
        try {
            if (carArray.length() > 0) {
                requestPatrol.setIsHasCarAtHome(true);
                for (int i = 0; i < carArray.length(); i++) {
                    JSONObject cObject = carArray.getJSONObject(i);
                    VechileInfo vechileInfo = new VechileInfo();
                    // The index becomes the id that removeVechileInfo later matches. Ids are
                    // unique only within this one parse.
                    vechileInfo.setId(i);

                    vechileInfo.setVMake(cObject.optString("vehicle_make"));
                    vechileInfo.setVModel(cObject.optString("vehicle_model"));
                    vechileInfo.setVColor(cObject.optString("vehicle_color"));
                    // The "vehicle_plateNumber" value is stored through setVVIN and is sent back
                    // under the "Vin" key on submit.
                    vechileInfo.setVVIN(cObject.optString("vehicle_plateNumber"));

                    requestPatrol.addVechileInfo(vechileInfo);
                }
            }

        } catch (Exception ex) {
            Print.log(ex);
        }

        return requestPatrol;
    }

    /**
     * Reads only the first element of the array as the single emergency contact; any further
     * elements are ignored. A null or empty array leaves name and phone unset.
     */
    private static RequestPatrol addEmergencyContactInfo(RequestPatrol requestPatrol, JSONArray emgArray) {
        try {
            if (emgArray != null && emgArray.length() > 0) {
                // optJSONObject returns null for a non-object element; the NullPointerException
                // that follows is caught and logged.
                JSONObject obj = emgArray.optJSONObject(0);
                requestPatrol.setEmergencyContactName(obj.optString("name"));
                requestPatrol.setEmergencyPhoneNumber(obj.optString("phone"));
            }
        } catch (Exception ex) {
            Print.log(ex);
        }


        return requestPatrol;
    }

    /**
     * Adds one key holder per element, with the element's index as its id. A null array adds none.
     */
    private static RequestPatrol addKeyDetails(RequestPatrol requestPatrol, JSONArray keysArray) {
        try {
            if (keysArray != null) {
                for (int i = 0; i < keysArray.length(); i++) {
                    JSONObject obj = keysArray.optJSONObject(i);
                    RPPersonInfo pInfo = new RPPersonInfo();
                    // The index becomes the id that removePersonWhoHasKey matches against.
                    pInfo.setId(i);
                    pInfo.setPersonName(obj.optString("name"));
                    pInfo.setPersonPhoneNumber(obj.optString("phone"));

                    requestPatrol.addPersonInfoWhoHasKey(pInfo);
                }
            }
        } catch (Exception ex) {
            Print.log(ex);
        }

        return requestPatrol;
    }


    /**
     * Adds one PetInfo per element. Only the "indicate_type" text is kept, stored as the pet name.
     * A null array adds none.
     */
    private static RequestPatrol addPetsInformation(RequestPatrol requestPatrol, JSONArray petArray) {
        try {
            if (petArray != null) {
                for (int i = 0; i < petArray.length(); i++) {
                    PetInfo petInfo = new PetInfo();
                    petInfo.setId(i);

                    petInfo.setPetName(petArray.optJSONObject(i).optString("indicate_type"));
                    requestPatrol.addPetInfo(petInfo);
                }
            }
        } catch (Exception ex) {
            Print.log(ex);
        }


        return requestPatrol;
    }

    /**
     * Adds one Weapon per element with make, type, model and serial. The index becomes the id used
     * by removeWeapon, and a null array adds none.
     */
    private static RequestPatrol addWeaponInformation(RequestPatrol requestPatrol, JSONArray weaponArray) {
        try {
            if (weaponArray != null) {
                for (int i = 0; i < weaponArray.length(); i++) {
                    JSONObject obj = weaponArray.optJSONObject(i);

                    Weapon weapon = new Weapon();
                    weapon.setId(i);
                    weapon.setWeaponMake(obj.optString("weapon_make"));
                    weapon.setWeaponType(obj.optString("weapon_type"));
                    weapon.setWeaponModel(obj.optString("weapon_model"));
                    weapon.setWeaponSerial(obj.optString("weapon_serial"));

                    requestPatrol.addWeapons(weapon);
                }
            }

        } catch (Exception ex) {
            Print.log(ex);
        }


        return requestPatrol;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    /**
     * Stores the text and derives lightChoice from it, matching without regard to case. "Timed"
     * gives 2, "Constant" gives 1, and anything else gives 3. A null text throws at the comparison
     * after being stored.
     */
    public void setLightChoiceText(String lightChoiceText) {
        this.lightChoiceText = lightChoiceText;

        if (lightChoiceText.equalsIgnoreCase("Timed")) {
            lightChoice = 2;
        } else if (lightChoiceText.equalsIgnoreCase("Constant")) {
            lightChoice = 1;
        } else {
            lightChoice = 3;
        }
    }

    public String getLightChoiceText() {
        return lightChoiceText;
    }

    public void setAddNote(String addNote) {
        this.addNote = addNote;
    }

    public String getAddNote() {
        return addNote;
    }

    public void setCityHashID(String cityHashID) {
        this.cityHashID = cityHashID;
    }

    public String getCityHashID() {
        return cityHashID;
    }

    /**
     * Builds the submit payload from the current fields. Top-level keys carry the address and
     * requester data, with nested objects STEP2, VEHICAL_INFO, KEY_INFO and WeponInfo. A failing
     * step is logged, and the payload is returned with whatever keys were added before it.
     */
    public JSONObject createRPSubmitRequest(Context context) {
        JSONObject postJson = new JSONObject();
        try {
            // Device and city ids are read from static fields at call time, not from this object.
            postJson.put("device_id", Constants.android_DeviceId);
            postJson.put("city_id", Utils.city_UDID);
            postJson.put("menu_id", getMenuId());
            postJson.put("RAI_ZIP", getZip());
            postJson.put("RAI_STATE", getState());
            // The four parts are joined with single spaces. For example, "1 Oak Ave", "Town",
            // "ST", "12345" gives "1 Oak Ave Town ST 12345". Empty parts leave doubled spaces.
            postJson.put("location", getStreetAddress() + " " + getCity() + " " + getState() + " " + getZip());
            postJson.put("RP_EMAIL", getEmailAddress());
            postJson.put("RP_LNAME", getLastName());
            postJson.put("Local_CatType", getCatType());
            // Dates and times are formatted by the helpers below. A missing time becomes an empty
            // string rather than failing the whole payload.
            postJson.put("RP_DATE_LEVING", convertReadDateFormat(getDateOfLeaving()));
            postJson.put("RP_TIME_LEVING", convertReadTimeFormat(getTimeOfLeaving()));
            postJson.put("RP_FNAME", getFirstName());
            postJson.put("RP_SEQ_QUE", getSecurityQuestion());
            postJson.put("RP_SEQ_ANS", getSecurityQuestion2());
            postJson.put("RP_REQ_BY", getRequestMadeBy());
            postJson.put("RP_DATE_RETURNING", convertReadDateFormat(getDateOfReturn()));
            JSONObject step2 = new JSONObject();
            step2.put("PET_INFO_SELECTED", isPetAtHome() ? "YES" : "NO");
            // Reads the field directly, while the branch below calls the getter; both give the
            // same value.
            step2.put("HAVE_ALR_SYS_SELECTED", isAlarmSystemEnable ? "YES" : "NO");
            if (isAlarmSystemEnable()) {
                step2.put("ALR_COMPANY_NAME", getAlarmCompanyName());
            } else {
                step2.put("ALR_COMPANY_NAME", "");
            }
            // Sent as text, so the codes become "1", "2" or "3".
            step2.put("LIGHT_LOCATION_SELECTED", "" + getLightChoice());
            // The light location is sent only when a light choice other than 3 (none) is made;
            // otherwise an empty string is sent.
            if (getLightChoice() != 3) {
                step2.put("LIGHT_LOCATION", getLightLocation());
            } else {
                step2.put("LIGHT_LOCATION", "");
            }
            // When the emergency contact is off, the stored name and phone are replaced by empty
            // strings, even if parsing filled them.
            step2.put("HAVE_EMG_CONTCT_SELECTED", isEmergencyContactEnable() ? "YES" : "NO");
            step2.put("EMG_CONTCT_NAME", isEmergencyContactEnable() ? getEmergencyContactName() : "");
            step2.put("EMG_CONTCT_PHONE", isEmergencyContactEnable() ? getEmergencyPhoneNumber() : "");
            // Each list helper returns an empty array when its flag is off, so items stay stored
            // but are not sent.
            step2.put("PET_DATA", getPetInfoJSONList());
            postJson.put("STEP2", step2);


            JSONObject vehicalInfo = new JSONObject();


            vehicalInfo.put("VEHICAL_DATA", getVehicalJSONList());
            vehicalInfo.put("HAVE_VEHICAL_PARK", isHasCarAtHome() ? "YES" : "NO");
            postJson.put("VEHICAL_INFO", vehicalInfo);
            postJson.put("RAI_CITY", getCity());
            postJson.put("RP_PHONE", getPhoneNumber());


            JSONObject KEY_INFO = new JSONObject();
            KEY_INFO.put("KEY_DATA", getLeftKeyInfoJSONList());
            // The key flag is sent as "YES" or "NO", alongside KEY_DATA that is empty whenever the
            // flag is off.
            KEY_INFO.put("IS_KEY_SHARED", isKeyLeftInOtherHome ? "YES" : "NO");

            postJson.put("KEY_INFO", KEY_INFO);
            postJson.put("RP_PASS", getPassword());
            postJson.put("RAI_LONG", getAddressLng());
            postJson.put("RP_TIME_RETURNING", convertReadTimeFormat(getTimeOfReturn()));
            postJson.put("RAI_STREET", getStreetAddress());
            postJson.put("RAI_LAT", getAddressLat());
            // The same note is sent twice, under "NOTES" and under "RP_ADDITIONAL_INFO" below.
            postJson.put("NOTES", getAddNote());
            JSONObject WeponInfo = new JSONObject();
            WeponInfo.put("WeponData", getWeaponsJSONList());
            WeponInfo.put("HAVE_WP_AT_HOME", isWeaponInHome ? "YES" : "NO");
            postJson.put("WeponInfo", WeponInfo);

            postJson.put("RP_ADDITIONAL_INFO", getAddNote());
            postJson.put("api_version", "5.6");

            // A web login session is preferred over the stored session id. Either one is sent only
            // when the user is logged in; otherwise no "sessionkey" key is added.
            if(AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()){
                postJson.put("sessionkey",AppPreference.getInstance(context).getWebLoginSession());
            }else if(AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()){
                postJson.put("sessionkey",AppPreference.getInstance(context).getSessionId());
            }



        } catch (Exception ex) {
            Print.log(ex);
        }


        return postJson;

    }

    /**
     * Converts the weapon list to an array of Serial/Type/Model/Make objects. The array is empty
     * when isWeaponInHome is false, whatever the list holds.
     */
    private JSONArray getWeaponsJSONList() {
        JSONArray WeaponDetails = new JSONArray();
        try {

            if (isWeaponInHome()) {
                for (int i = 0; i < weaponsList.size(); i++) {
                    Weapon weapon1 = weaponsList.get(i);

                    JSONObject weaponActual = new JSONObject();
                    weaponActual.put("Serial", weapon1.getWeaponSerial());
                    weaponActual.put("Type", weapon1.getWeaponType());
                    weaponActual.put("Model", weapon1.getWeaponModel());
                    weaponActual.put("Make", weapon1.getWeaponMake());

                    WeaponDetails.put(weaponActual);
                }
            }
        } catch (Exception ex) {
            Print.log(ex);
        }

        return WeaponDetails;
    }

    /**
     * Converts key holders to Name/Phone objects, only while isKeyLeftInOtherHome is true;
     * otherwise it returns an empty array.
     */
    private JSONArray getLeftKeyInfoJSONList() {
        JSONArray keyArray = new JSONArray();
        try {

            if (isKeyLeftInOtherHome()) {
                for (int i = 0; i < keyLeftOnPerson.size(); i++) {
                    RPPersonInfo person = keyLeftOnPerson.get(i);
                    JSONObject actualObj = new JSONObject();
                    actualObj.put("Name", person.getPersonName());
                    actualObj.put("Phone", person.getPersonPhoneNumber());
                    keyArray.put(actualObj);
                }
            }
        } catch (Exception ex) {
            Print.log(ex);
        }
        return keyArray;
    }

    /**
     * Converts vehicles to Color/Model/Make/Vin objects, only while hasCarAtHome is true. After
     * parsing, that flag is true exactly when the record had vehicle entries.
     */
    private JSONArray getVehicalJSONList() {
        JSONArray vehical = new JSONArray();
        try {
            if (isHasCarAtHome()) {
                for (int i = 0; i < vechileInfoArrayList.size(); i++) {
                    VechileInfo vechileInfo = vechileInfoArrayList.get(i);
                    JSONObject vString = new JSONObject();
                    vString.put("Color", vechileInfo.getVColor());
                    vString.put("Model", vechileInfo.getVModel());
                    vString.put("Make", vechileInfo.getVMake());
                    vString.put("Vin", vechileInfo.getVVIN());
                    vehical.put(vString);
                }
            }

        } catch (Exception ex) {
            Print.log(ex);
        }

        return vehical;
    }

    /**
     * Formats a Calendar as "hh:mm a". A null Calendar, as left when a time was empty or
     * unparseable, throws inside the try and gives an empty string.
     */
    private String convertReadTimeFormat(Calendar calendar) {
        try {
            SimpleDateFormat sdfParse = new SimpleDateFormat("hh:mm a");
            return sdfParse.format(calendar.getTime());
        } catch (Exception ex) {
            Print.log(ex);
        }

        return "";
    }

    /**
     * Formats a Calendar as "yyyy-MM-dd", giving an empty string if formatting throws, for example
     * on a null Calendar.
     */
    private String convertReadDateFormat(Calendar calendar) {
        try {
            SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd");
            return sdfParse.format(calendar.getTime());
        } catch (Exception ex) {
            Print.log(ex);
        }

        return "";

    }

    public String getCatType() {
        return catType;
    }

    public void setCatType(String catType) {
        this.catType = catType;
    }

    /**
     * Builds one object per pet with its name under the "PatInformation" key, only while the pet
     * flag is on. It returns an empty array when the flag is off or on error.
     */
    public JSONArray getPetInfoJSONList(){
        JSONArray petArray = new JSONArray();
        try{
            if(isPetAtHome()){
                for(int i = 0;i<petInfoArrayList.size();i++){
                    PetInfo pet = petInfoArrayList.get(i);
                    JSONObject postData = new JSONObject();
                    postData.put("PatInformation",pet.getPetName());
                    petArray.put(postData);
                }
            }
        }catch (Exception ex){
            Print.log(ex);
        }

        return petArray;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
