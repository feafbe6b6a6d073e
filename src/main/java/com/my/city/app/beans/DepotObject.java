/*
 * Exposes depot fields from the key-value data returned by the inherited getData() as
 * display-ready values for a depot listing or map. Every accessor checks that its key exists and
 * trims the text. It falls back to an empty string, false or null when the key is absent or
 * reading throws, logging the exception through Print.log. The has* methods run the same checks as
 * their matching getters, so callers can test before reading. hasValidLatLng and getLatLng parse
 * the coordinates identically, so on unchanged data a true result from the first means the second
 * returns a non-null LatLng.
 */
package com.my.city.app.beans;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.Print;

public class DepotObject extends StreamObject {

  /**
   * Rebuilds the object from a Parcel; all restoring of state is left to StreamObject.
   */
  public DepotObject(Parcel in) {
    super(in);
  }

  public DepotObject() {
    super();
  }

  @Override
  public String getDescription() {
    try {
      if (getData().has("depot_description")) {
        return getData().optString("depot_description").trim();
      }
    } catch (Exception e) {
      Print.log(e);
    }
    return "";
  }

  @Override
  public String getTitle() {
    try {
      if (getData().has("depot_title")) {
        return getData().optString("depot_title").trim();
      }
    } catch (Exception e) {
      Print.log(e);
    }
    return "";
  }

  public boolean hasHourOperation() {
    try {
      if (getData().has("depot_hours_operation")) {
        // Whitespace-only hours count as absent, matching the trimmed value getHoursOfOperation
        // returns.
        return getData().optString("depot_hours_operation").trim().length() > 0;
      }
    } catch (Exception e) {
      Print.log(e);
    }
    return false;
  }

  public boolean hasWebSite() {
    try {
      if (getData().has("depot_website")) {
        // As with hours, a website that trims to nothing reports false, so callers can hide the
        // website row.
        return getData().optString("depot_website").trim().length() > 0;
      }
    } catch (Exception e) {
      Print.log(e);
    }
    return false;
  }

  public String getHoursOfOperation() {
    try {
      if (getData().has("depot_hours_operation")) {
        return getData().optString("depot_hours_operation").trim();
      }
    } catch (Exception e) {
      Print.log(e);
    }
    return "";
  }

  public String getWebsite() {
    try {
      if (getData().has("depot_website")) {
        return getData().optString("depot_website").trim();
      }
    } catch (Exception e) {
      Print.log(e);
    }
    return "";
  }

  public String getPhoneNumber() {
    try {
      // Reads both telephone keys; the result is an empty string only when neither key exists.
      if (getData().has("depot_telephone1") || getData().has("depot_telephone2")) {
        String phone1 = "";
        String phone2 = "";
        if (getData().has("depot_telephone1")) {
          phone1 = getData().optString("depot_telephone1").trim();
        }
        if (getData().has("depot_telephone2")) {
          phone2 = getData().optString("depot_telephone2").trim();
        }
        // The separator is always inserted, so with telephone1 " 1234 " and no telephone2 this
        // returns "1234<br/>".
        return phone1.trim() + "<br/>" + phone2.trim();
      }
    } catch (Exception e) {
      Print.log(e);
    }
    return "";
  }

  public boolean hasPhoneNumber() {
    try {
      if (getData().has("depot_telephone1") || getData().has("depot_telephone2")) {
        String phone1 = "";
        String phone2 = "";
        if (getData().has("depot_telephone1")) {
          phone1 = getData().optString("depot_telephone1").trim();
        }
        if (getData().has("depot_telephone2")) {
          phone2 = getData().optString("depot_telephone2").trim();
        }
        // Presence of a key is not enough: at least one number must be non-empty after trimming,
        // so two blank numbers give false.
        return phone1.length() > 0 || phone2.length() > 0;
      }
    } catch (Exception e) {
      Print.log(e);
    }
    return false;
  }

  public boolean hasValidLatLng() {
    try {
      if (getData().has("depot_lat") && getData().has("depot_long")) {
        String lati = getData().optString("depot_lat", "NOT_FOUND");
        String longi = getData().optString("depot_long", "NOT_FOUND");
        double lat, lng;
        // If either value is not numeric, parseDouble throws and the catch below returns false.
        lat = Double.parseDouble(lati);
        lng = Double.parseDouble(longi);
        // A coordinate of exactly 0 on either axis is treated as unset, e.g. lat 43.6 with lng 0
        // gives false.
        return !(lat == 0 || lng == 0);
      }
    } catch (Exception e) {
      Print.log(e);
    }
    return false;
  }

  /**
   * Returns null in every case where hasValidLatLng returns false: missing keys, unparsable values
   * or a zero coordinate.
   */
  public LatLng getLatLng() {
    try {
      if (getData().has("depot_lat") && getData().has("depot_long")) {
        String lati = getData().optString("depot_lat", "NOT_FOUND");
        String longi = getData().optString("depot_long", "NOT_FOUND");
        double lat, lng;
        lat = Double.parseDouble(lati);
        lng = Double.parseDouble(longi);
        if (!(lat == 0 || lng == 0)) {
          return new LatLng(lat, lng);
        }
      }
    } catch (Exception e) {
      Print.log(e);
    }
    return null;
  }

  public String getAddress() {
    try {
      if (getData().has("depot_address")) {
        return getData().optString("depot_address").trim();
      }
    } catch (Exception e) {
      Print.log(e);
    }
    return "";
  }

}
