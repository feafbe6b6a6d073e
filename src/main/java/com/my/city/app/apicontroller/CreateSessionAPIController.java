/*
 * Sends session details (access token, user id, expiry and refresh token) to the create-session
 * endpoint and reports the outcome to the callback through the handler. getController hands out
 * one shared instance and replaces its context on each call. postData stores the four values and
 * starts the request, so a later parameterless queryList repeats the last one. An earlier call
 * that has not started is canceled before a new one replaces it. Success needs a response_code of
 * 1; otherwise response_message, or a generic text, goes to postFail.
 */
package com.my.city.app.apicontroller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import java.net.UnknownHostException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class CreateSessionAPIController extends APIController<JsonObject> {


    /**
     * Shared by every caller of getController, so the fields below keep the last request's values
     * from one call to the next.
     */
    private static CreateSessionAPIController controller;
    private String accessToken;
    private String expire_in;
    private String refresh_token;
    private String userId;

    public CreateSessionAPIController(Context context) {
        super(context);
    }

    public static CreateSessionAPIController getController(Context context) {
        // The object is created once; later calls keep it but swap in the new context and reset
        // the request object before returning it.
        if (controller == null) {
            controller = new CreateSessionAPIController(context);
        }
        controller.context = context;
        controller.resetRequestObject();
        return controller;
    }

    @Override
    public void queryList() {
        // Replays the values stored by the last postData; before any postData they are all null.
        queryList(accessToken, userId, expire_in, refresh_token);
    }

    public CreateSessionAPIController postData(String accessToken, String userid, String expire_in, String refresh_token) {
        // Goes through the static instance, which is this object whenever the controller came from
        // getController.
        controller.queryList(accessToken, userid, expire_in, refresh_token);
        return this;
    }

    private void queryList(String accessToken, String userId, String expire_in, String refresh_token) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.expire_in = expire_in;
        this.refresh_token = refresh_token;
        // The old call is canceled first, so service only ever points at the newest request.
        cancelWebService();
        service = WebServiceController.getInstance(context).createGetMainAPICaller().callURL(APIConstant.getCreateSession(), createRequest(accessToken, userId, expire_in, refresh_token));
    }

    @Override
    public void cancelWebService() {
        // Cancels only a call that has not been executed and is not already canceled; an executed
        // call is left to finish.
        if (service != null && !service.isExecuted() && !service.isCanceled()) {
            service.cancel();
        }
    }

    @Override
    protected void postSuccess(final JsonObject jsonObject) {
        try {
            if (isOKEY(jsonObject)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Gson's object is turned into an org.json JSONObject through its text
                            // form; if that parse throws, the callback gets the generic failure
                            // instead.
                            callback.postSuccess(new JSONObject(jsonObject.toString()));
                        } catch (Exception e) {
                            callback.postFail(CreateSessionAPIController.this, "Something went wrong.");
                            Print.printMessage(e);
                        }
                    }
                });
            } else {
                sendPostFailCallback(jsonObject);
            }
        } catch (Exception e) {
            // If building the failure message throws as well, a generic postFail is still posted,
            // so the callback always hears back.
            try {
                sendPostFailCallback(jsonObject);
            } catch (Exception e1) {
                Print.log(e1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(CreateSessionAPIController.this, "Something went wrong.");
                    }
                });

            }
        }
    }

    private void sendPostFailCallback(final JsonObject jsonObject) {
        try {
            // The message is read only when the runnable runs, so this try covers just the has
            // check; a body without response_message gets the generic text.
            if (jsonObject.has("response_message")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(CreateSessionAPIController.this, jsonObject.get("response_message").getAsString());
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postFail(CreateSessionAPIController.this, "Something went wrong.");
                    }
                });
            }
        } catch (Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.postFail(CreateSessionAPIController.this, "Something went wrong.");
                }
            });
        }
    }

    private boolean isOKEY(JsonObject jsonObject) {
        try {
            // Gson's getAsInt also parses a string, so both {"response_code":1} and
            // {"response_code":"1"} pass. A missing key makes get return null, the call throws,
            // and the result is false.
            return jsonObject.get("response_code").getAsInt() == 1;
        } catch (Exception e) {
            Print.log(e);
        }
        return false;
    }

    @Override
    public void onFailure(Call<JsonObject> call, final Throwable throwable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A failed host lookup goes to onNetworkError; every other transport failure gets
                // the generic message.
                if (throwable instanceof UnknownHostException) {
                    callback.onNetworkError();
                } else {
                    callback.postFail(CreateSessionAPIController.this, "Something went wrong.");
                }
            }
        });
    }

    private HashMap<String, RequestBody> createRequest(String accessToken, String userId, String expire_in, String refresh_token) {
        HashMap<String, RequestBody> hashMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("city_id", Utils.city_UDID);
            jsonObject.put("device_id", Constants.android_DeviceId);
            jsonObject.put("user_id", userId);
            jsonObject.put("access_token", accessToken);
            jsonObject.put("expire_in", expire_in);
            jsonObject.put("refresh_token", refresh_token);
            jsonObject.put("api_version","5.6");
            // A session key is added only for a logged-in user. The web login session wins when
            // present, else the stored session id is used; with neither, sessionkey is omitted.
            if(AppPreference.getInstance(context).isHasWebLoginSession() && AppPreference.getInstance(context).isUserLogin()) {
                jsonObject.put("sessionkey",AppPreference.getInstance(context).getWebLoginSession());
            } else if(AppPreference.getInstance(context).hasSessionData() && AppPreference.getInstance(context).isUserLogin()) {
                jsonObject.put("sessionkey", AppPreference.getInstance(context).getSessionId());
            }
        } catch (JSONException e) {
            // A JSONException is only logged; the part is still sent with the keys put before it.
            Print.log(e);
        }
        hashMap.put("POST_JSON", RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString()));
        return hashMap;
    }
}
