/*
 * Holds the parsed reply of the waste settings request. Gson maps the JSON key response_data onto
 * the nested ResponseData, whose two string fields take text_notification and text_reminder_on;
 * the getters and setters only read and write those fields.
 */
package com.my.city.app.utilitybilling.model;

import com.google.gson.annotations.SerializedName;

/** The waste notification settings of the city: whether text reminders are offered and switched on. */
public class GetWasteSettingModel {

    /**
     * Starts as an empty object, so a reply without the response_data key still leaves a non-null
     * value whose strings are empty.
     */
    @SerializedName("response_data")
    private ResponseData responseData = new ResponseData();

    public ResponseData getResponseData() {
        return responseData;
    }

    public void setResponseData(ResponseData responseData) {
        this.responseData = responseData;
    }

    public static class ResponseData {

        @SerializedName("text_notification")
        private String textNotification = "";

        /**
         * Kept as the raw string the server sends; nothing here turns it into a boolean.
         */
        @SerializedName("text_reminder_on")
        private String textReminderOn = "";

        public String getTextNotification() {
            return textNotification;
        }

        public void setTextNotification(String textNotification) {
            this.textNotification = textNotification;
        }

        public String getTextReminderOn() {
            return textReminderOn;
        }

        public void setTextReminderOn(String textReminderOn) {
            this.textReminderOn = textReminderOn;
        }
    }
}
