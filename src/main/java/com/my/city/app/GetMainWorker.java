/*
 * Runs one background fetch of the main API data and reports the outcome to the work framework.
 * doWork builds the request from the application context, executes it, and checks the response's
 * session flags. It then hands the raw text to the application's shared response parser. Any
 * exception or empty body yields failure; otherwise success carries the session flag and the
 * parser's status string.
 */
package com.my.city.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.JsonObject;
import com.my.city.app.apicontroller.GetMainAPIController;
import com.my.city.app.apicontroller.WebServiceController;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.utils.UILApplication;

import org.json.JSONObject;

public class GetMainWorker extends Worker {
    public GetMainWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        boolean session_invalid;
        String result;
        try {

            // A null body makes toString throw, and the catch below turns that into failure, so
            // the length check that follows only filters empty text.
            String response = ((JsonObject) WebServiceController.getInstance(getApplicationContext()).createGetMainAPICaller().
                    getMain(APIConstant.getDatabaseCacheUrl(),GetMainAPIController.createRequestObject(getApplicationContext())).execute().body()).toString();

            if (response != null && response.length() > 0) {
                JSONObject json = new JSONObject(response);
                JSONObject response_status = json.optJSONObject("response_status");
                json.optJSONObject("response_data");
                boolean isInvalidSession = false;
                // Both keys must be present before either is read, because getString throws on a
                // missing key. For example, {"isvalidesession":"0","sessionkey":"abc"} marks the
                // session invalid, while the same flag with sessionkey " " leaves it valid.
                if (response_status != null && response_status.has("isvalidesession") && response_status.has("sessionkey")) {
                    if (response_status.getString("isvalidesession").length() > 0 && response_status.getString("sessionkey").trim().length() > 0) {
                        isInvalidSession = response_status.getString("isvalidesession").trim().equalsIgnoreCase("0") ? true : false;
                    }

                }


                Print.printMessage("MAIN_API", " Get Response");
                // The handler is bound to the main looper, so anything the parser posts through it
                // runs on the UI thread even though this worker runs off it.
                Handler mHandler = new Handler(Looper.getMainLooper());
                result = UILApplication.application.responseParser.parseNewBaseAPI(getApplicationContext(), response, false, mHandler);
                session_invalid = isInvalidSession;
            }else{
                return ListenableWorker.Result.failure();
            }
        }catch (Exception e){
            Print.printMessage(e);
            return ListenableWorker.Result.failure();
        }
        // Both locals are definitely assigned here, because every other path returns early;
        // observers read the results under the keys "session_invalid" and "status".
        Data outputData = new Data.Builder()
                .putBoolean("session_invalid", session_invalid)
                .putString("status", result)
                .build();
        return ListenableWorker.Result.success(outputData);
    }
}
