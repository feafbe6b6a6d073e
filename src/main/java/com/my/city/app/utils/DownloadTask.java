/*
 * Fetches the body of a URL on a background thread, with a non-cancelable progress dialog shown
 * while it runs. onPreExecute creates the dialog, doInBackground reads the response line by line,
 * and onPostExecute here only dismisses the dialog and does nothing with the result. Only the
 * first URL passed to execute is read.
 */
package com.my.city.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.my.city.app.Print;
import com.my.city.app.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the body of the given url (e.g. a Google directions request) as a string, with a progress dialog meanwhile. */
public class DownloadTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private ProgressDialog dialog;

    public DownloadTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // A dialog needs a live Activity window. For any other context, or for a finishing
        // Activity, no dialog is shown and dialog stays null.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            // Every line gets a newline after it, the last one included.
            while ((line = reader.readLine()) != null)
                body.append(line).append('\n');
            reader.close();
            return body.toString();
        } catch (Exception e) {
            Print.log(e);
            // Any failure, including an HTTP error status that makes getInputStream throw, gives
            // an empty string, the same as an empty body.
            return "";
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Dismissing after the Activity's window is gone can throw, and that is logged rather than
        // passed on.
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            Print.log(e);
        }
    }
}
