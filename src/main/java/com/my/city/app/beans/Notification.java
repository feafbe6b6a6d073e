/*
 * Wraps a JSON payload as a serializable notification, built from either a parsed object or raw
 * JSON text. Because the payload is transient, the custom writeObject and readObject methods carry
 * it as its string form and parse it back on read, logging any parse error. The identifier is read
 * from the payload's "notification_id" key.
 */
package com.my.city.app.beans;

import com.my.city.app.Print;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Notification  implements Serializable{


    public static ArrayList<Notification>  getDemoData() {

        ArrayList<Notification> notificationArrayList = new ArrayList<>();
        notificationArrayList.add(new Notification(new JSONObject()));
        notificationArrayList.add(new Notification(new JSONObject()));
        notificationArrayList.add(new Notification(new JSONObject()));

        return notificationArrayList;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * Left out of default serialization; writeObject and readObject carry it as a string instead.
     */
    private transient JSONObject data;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null is still written, so readObject always finds exactly one object after the default
        // fields.
        out.writeObject(data == null ? null : data.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String dataString = (String) in.readObject();
        if (dataString != null) {
            try {
                data = new JSONObject(dataString);
            } catch (Exception e) {
                Print.log(e);
            }
        }
    }

    public Notification(String dataString) {

        try {
            // On invalid text the error is logged and data stays null.
            data = new JSONObject(dataString);
        } catch (Exception e) {
            Print.log(e);

        }
    }

    public Notification(JSONObject data) {

       this.data = data;
    }

    public String getNotificationIdentifier(){
        // Without the key, the fallback is the current time in milliseconds, so two calls can
        // return different identifiers.
        return data.optString("notification_id", ""+System.currentTimeMillis());
    }
}
