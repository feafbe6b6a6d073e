/*
 * Registers this device with the server, sending identifiers, push token, hardware details,
 * location and session key as one POST_JSON part. getController reuses one shared instance,
 * refreshing its context and resetting its request object on each call. postData then starts the
 * request through that instance. An earlier call that has not started is canceled first. A body
 * that reaches postSuccess is reported as success with true, and transport failures become
 * onNetworkError or a generic postFail.
 */
package com.my.city.app.apicontroller;

import android.content.Context;
import android.location.Location;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.net.UnknownHostException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Api controller for registering device by web
 *
 */
public class DeviceRegisterAPIController extends APIController<JsonObject> {

    /**
     * Shared by every caller of getController.
     */
    private static DeviceRegisterAPIController controller;

    public DeviceRegisterAPIController(Context context) {
        super(context);
    }

    public static DeviceRegisterAPIController getController(Context context) {

        if (controller == null) {
            controller = new DeviceRegisterAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    /**
     * Post data to api and return object
     *
     * @return object of controller
     */
    public DeviceRegisterAPIController postData() {
        // Goes through the static instance, which equals this whenever the object came from
        // getController.
        controller.queryList();
        return this;
    }

    @Override
    public void queryList() {
        // The old unstarted call is canceled before service is replaced, so only the newest
        // request is tracked.
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getRegisterDeviceAPI(), createRequest());
    }


    @Override
    public void cancelWebService() {
        if (service != null && !service.isExecuted() && !service.isCanceled()) {
            service.cancel();
        }
    }

    @Override
    protected void postSuccess(JsonObject jsonObject) {
        try {
            // The body is not inspected here. The catch covers only a failure while posting to the
            // handler, and then falls back to the body's response_message or the generic text.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.postSuccess(true);
                }
            });
        } catch (Exception e) {
            try {
                sendPostFailCallback(jsonObject);
            } catch (Exception e1) {
                Print.log(e1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(DeviceRegisterAPIController.this, "Something went wrong.");
                    }
                });

            }
        }
    }

    private void sendPostFailCallback(final JsonObject jsonObject) {
        try {
            // The message is read when the runnable runs; without response_message the generic
            // text is sent.
            if (jsonObject.has("response_message")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(DeviceRegisterAPIController.this, jsonObject.get("response_message").getAsString());
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(DeviceRegisterAPIController.this, "Something went wrong.");
                    }
                });
            }
        } catch (Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.postFail(DeviceRegisterAPIController.this, "Something went wrong.");
                }
            });
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, final Throwable throwable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A failed host lookup becomes a network error; every other failure gets the
                // generic message.
                if (throwable instanceof UnknownHostException) {
                    callback.onNetworkError();
                } else {
                    callback.postFail(DeviceRegisterAPIController.this, "Something went wrong.");
                }
            }
        });

    }

    /**
     * Builds the POST_JSON part with city, device, token, location and session data
     */
    @Override
    public HashMap<String, RequestBody> createRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Can be null when no location is known; latitude and longitude are then sent as 0.0.
            Location location = UILApplication.getCurrentLocation(context);
            String city_id = Utils.city_UDID;

            // A blank Utils.city_UDID, such as "  ", trims to length 0 and is replaced by the city
            // id stored in preferences.
            jsonObject.put("city_id", city_id.trim().length() == 0 ? AppPreference.getInstance(context).getCityId() : city_id);
            jsonObject.put("deviceuid", Constants.android_DeviceId);
            // The same device id fills both deviceuid and device_id.
            jsonObject.put("device_id", Constants.android_DeviceId);
            jsonObject.put("devicetoken", Constants.device_Token);
            jsonObject.put("api_version","5.6");
            jsonObject.put("clientid","");
            jsonObject.put("devicename", Constants.device_manufacturer);
            jsonObject.put("devicemodel", Constants.android_ModelId);
            jsonObject.put("deviceversion", Constants.android_VERSION);
            jsonObject.put("latitude",location != null ? location.getLatitude() : 0.0);
            jsonObject.put("longitude", location != null ? location.getLongitude() : 0.0);
            jsonObject.put("container_app_id","");
            // A session key is sent only for a logged-in user: the web login session first, else
            // the stored session id.
            if(AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
                jsonObject.put("sessionkey",AppPreference.getInstance(context).getWebLoginSession());
            } else if(AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                jsonObject.put("sessionkey", AppPreference.getInstance(context).getSessionId());
            }

        } catch (JSONException e) {
        }
        // Reached even after a JSONException, which is ignored, so the part goes out with the keys
        // put before it.
        HashMap<String, RequestBody> hashMap = new HashMap<>();
        // Unlike the create-session request, this JSON text is sent with the multipart/form-data
        // media type.
        hashMap.put("POST_JSON", RequestBody.create(MediaType.parse("multipart/form-data"), jsonObject.toString()));
        return hashMap;
    }

}
