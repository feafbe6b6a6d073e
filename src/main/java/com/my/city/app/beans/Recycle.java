/*
 * Wraps one material's data as a JSONObject and reads display text from fixed keys, returning each
 * value trimmed, or "" when the key is absent. Each has* check calls its matching getter and tests
 * for non-blank text. setImage shows or hides an ImageView based on getImage. Stream details are
 * read from a JSON array, and each element is wrapped in a StreamObject. Parcelling writes the
 * whole object as a single JSON string, and the Parcel constructor parses it back.
 */
package com.my.city.app.beans;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.my.city.app.Print;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recycle implements Parcelable {
    /**
     * This is the backing store for every getter. The no-argument constructor starts it as an
     * empty object.
     */
    private JSONObject data;

    public Recycle() {
        data = new JSONObject();
    }

    public Recycle(Parcel in) {
        try {
            // Reads the one string written by writeToParcel, so the two must stay in step. A parse
            // failure is logged and leaves data null.
            data = new JSONObject(in.readString());
        } catch (Exception e) {
            Print.log(e);
        }
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Recycle createFromParcel(Parcel in) {
            return new Recycle(in);
        }

        @Override
        public Recycle[] newArray(int size) {
            return new Recycle[size];
        }
    };

    public void setData(JsonObject jsonObject) {
        try {
            // Converts a Gson JsonObject by re-parsing its JSON text into an org.json object. If
            // parsing fails, the previous data is kept.
            data = new JSONObject(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getData() {
        return data;
    }

    public String getImage() {
        try {
            // Checking has first makes a missing key yield "". The catch also turns a null data
            // object into "".
            return data.has("material_image") ? data.optString("material_image").trim() : "";
        } catch (Exception e) {
            Print.log(e);
        }
        return "";
    }

    public String getTitle() {
        // Checks data for null explicitly, so a Recycle whose parcel text failed to parse still
        // gives an empty title.
        return data != null && data.has("material_title") ? data.optString("material_title").trim() : "";
    }

    public void setImage(Context mContext, ImageView mImage) {
        try {
            // Glide loads the image value into the view, which is then made visible. An empty
            // value hides the view with GONE, so it takes no layout space.
            if (getImage().length() > 0) {
                Glide.with(mContext).load(getImage()).into(mImage);
                mImage.setVisibility(View.VISIBLE);
            } else {
                mImage.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Print.log(e);
        }
    }

    public boolean hasDropOffInstruction() {
        return getDropOffInstruction().trim().length() > 0;
    }

    public boolean hasSetOutTime() {
        return getSetOutTimeInfo().trim().length() > 0;
    }

    public boolean hasLandFillGrayCart() {
        return getLandFillGray().trim().length() > 0;
    }

    public boolean hasSpecialInstraction() {
        return getSpeicalInstruction().trim().length() > 0;
    }

    public boolean hasDidYouKnow() {
        return getDidYouKnowInfo().trim().length() > 0;
    }


    public String getSetOutTimeInfo() {
        return "";
    }

    public String getLandFillTitle(String title) {
        return "";
    }

    public String getLandFillGray() {
        return "";
    }

    public String getSpeicalInstruction() {
        // Returns "" when the key is absent, so hasSpecialInstraction sees empty text and reports
        // false.
        if (getData().has("special_instruction")) {
            return getData().optString("special_instruction").trim();
        }
        return "";
    }

    public String getDidYouKnowInfo() {
        if (getData().has("txt_didyouknow")) {
            return getData().optString("txt_didyouknow").trim();
        }
        return "";
    }

    public String getDropOffInstruction() {
        if (getData().has("dropoff_instruction")) {
            return getData().optString("dropoff_instruction").trim();
        }
        return "";
    }

    public boolean hasReduce() {
        return getReduceInfo().trim().length() > 0;
    }

    public String getReduceInfo() {
        if (getData().has("txt_reduce")) {
            return getData().optString("txt_reduce").trim();
        }
        return "";
    }

    public boolean hasReuse() {
        return getReusueInfo().trim().length() > 0;
    }

    public String getReusueInfo() {
        if (getData().has("txt_reuse")) {
            return getData().optString("txt_reuse").trim();
        }
        return "";
    }

    public boolean hasRecycleInfo() {
        return getRecycleInfo().trim().length() > 0;
    }

    public String getRecycleInfo() {
        if (getData().has("txt_recycle")) {
            return getData().optString("txt_recycle").trim();
        }
        return "";
    }

    public boolean hasRotInfo() {
        return getRotInfo().trim().length() > 0;
    }


    public String getRotInfo() {
        if (getData().has("txt_rot")) {
            return getData().optString("txt_rot").trim();
        }
        return "";
    }

    public boolean hasRethinkInfo() {
        return getRethinkInfo().trim().length() > 0;
    }

    public String getRethinkInfo() {
        if (getData().has("txt_rethink")) {
            return getData().optString("txt_rethink").trim();
        }
        return "";
    }

    public String getMaterialId() {
        // There is no has check here because optString already returns "" for a missing key, so a
        // material without an id gives "".
        return getData().optString("material_id").trim();
    }

    public boolean hasStreamDetail() {
        try {
            // True only when stream_details exists and holds a non-empty array. If the value is
            // not an array, optJSONArray returns null, the length call throws and the catch gives
            // false.
            return getData().has("stream_details") && getData().optJSONArray("stream_details").length() > 0;
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }


    /**
     * Returns a new list on each call, empty when the key is absent. If an element is not a JSON
     * object, the exception is logged and the list keeps only the entries built before it.
     */
    public ArrayList<StreamObject> getStreamDetailList() {
        ArrayList<StreamObject> list = new ArrayList<>();
        try {
            if (getData().has("stream_details")) {
                JSONArray jArr = getData().optJSONArray("stream_details");
                for (int i = 0; i < jArr.length(); i++) {
                    StreamObject mObj = new StreamObject();
                    mObj.setData(jArr.getJSONObject(i));
                    list.add(mObj);
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return list;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the entire JSON as one string, which the Parcel constructor reads back with a
        // single readString.
        parcel.writeString(this.data.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
