/*
 * Keeps one SQLite database file that is replaced whole by downloading a zipped copy, then patched
 * in place from JSON change sets. getInstance hands out one shared helper. downloadDBTask streams
 * the zip into DB_PATH, closes and clears the shared helpers, unpacks the archive onto the
 * database file name and records success in preferences; LatestDatabase runs that off the main
 * thread and reports through a callback. upgradeDatabase applies per-table deletes, inserts and
 * updates inside one transaction, binding every value as a string and quoting table and column
 * names taken from the JSON. DB_PATH is assigned only by the constructor, so the static file
 * helpers rely on an instance having been created first.
 */
package com.my.city.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.apicontroller.WebServiceController;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public final class DBHelper extends SQLiteOpenHelper {

    /**
     * Used both as the SQLiteOpenHelper name and as the output name for every file entry unpacked
     * from the zip.
     */
    public static String DATABASE_NAME = "mycity_pro.sqlite";
    /**
     * Empty until setDB_name runs; downloadDBTask writes to and unpacks from DB_PATH plus this
     * name, so it must be set before a download.
     */
    public static String ZIP_DB_NAME = "";
    /**
     * Directory of the database file with a trailing slash, so names can be appended by plain
     * string concatenation.
     */
    public static String DB_PATH;
    public static final int DB_VERSION = 1;
    /**
     * Shared instance; setting it to null makes the next getInstance build a new helper over
     * whatever file is then on disk.
     */
    private static DBHelper dbHelper = null;
    private static final String TAG = "DBHelper";
    private Context context;
    /**
     * Cached writable handle returned by getWritableDatabase and reset to null by close.
     */
    private SQLiteDatabase db;
    private SQLiteDatabase database;
    /**
     * Only closed and cleared in close.
     */
    private SQLiteDatabase rdb;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
        // getDatabasePath returns the full file path; its parent directory plus "/" becomes
        // DB_PATH.
        DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        this.context = context;
    }

    public static void setDbHelper(DBHelper dbHelper) {
        DBHelper.dbHelper = dbHelper;
    }

    /**
     * The context is used only when no instance exists yet; later calls ignore it.
     */
    public static DBHelper getInstance(Context context) {
        if (dbHelper == null)
            dbHelper = new DBHelper(context);
        return dbHelper;
    }

    public void setDB_name(Context context) {
        // For example, a city id of 12 gives "12.zip".
        ZIP_DB_NAME = AppPreference.getInstance(context).getCityId() + ".zip";
    }

    public static void deleteDBFile() {
        try {
            File myPath = new File(DB_PATH, DATABASE_NAME);
            if (myPath != null && myPath.exists()) {
                myPath.delete();
            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Reports only that the file exists, not that it holds a usable database.
     */
    public static boolean checkDatabse() {
        File myPath = new File(DB_PATH, DATABASE_NAME);
        return myPath.exists();
    }

    /**
     * path must end with a separator because names are concatenated. Every file entry is written
     * to DATABASE_NAME whatever its own name, so with several entries the last one overwrites the
     * others. Returns false on any IOException and true otherwise.
     */
    private static boolean unpackZip(String path, String zipname) {
        InputStream is;
        ZipInputStream zis;
        try {
            String filename;
            is = new FileInputStream(path + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                filename = DATABASE_NAME;
                if (ze.isDirectory()) {
                    File fmd = new File(path + filename);
                    fmd.mkdirs();
                    continue;
                }

                // Opening the stream truncates the existing database file before the entry's bytes
                // are copied in.
                FileOutputStream fout = new FileOutputStream(path + filename);

                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();
            // The archive is removed once every entry has been extracted.
            File updateDir = new File(path, zipname);
            if (updateDir != null && updateDir.exists()) {
                updateDir.delete();
            }
        } catch (IOException e) {
            // On failure the zip is left here; downloadDBTask removes it afterwards either way.
            return false;
        }
        return true;
    }

    /**
     * Downloads the zipped database from the given url and unpacks it into DB_PATH.
     */
    public static boolean downloadDBTask(Context context, String url) {
        // perform actual HTTP GET call here
        try {
            Log.d("TAG", "downloading database");

            Call<ResponseBody> call =
                    WebServiceController.getInstance(context)
                            .createGetMainAPICaller()
                            .downloadFileWithDynamicUrlSync(url);
            // execute runs the request synchronously on the calling thread, which is why
            // LatestDatabase calls this from doInBackground.
            InputStream is = call.execute().body().byteStream();

            File file = new File(DBHelper.DB_PATH);
            Functions.createFile(file);
            // Same location unpackZip reads from, so ZIP_DB_NAME must not change between the two
            // calls.
            OutputStream os = new FileOutputStream(DBHelper.DB_PATH + DBHelper.ZIP_DB_NAME);

            byte[] buffer = new byte[4096];
            int len1 = 0;
            long downloaded = 0;
            try {
                // available gives only the bytes readable without blocking, so the second figure
                // in the log line is that count, not a header size.
                long fileSize = is.available();
                while ((len1 = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len1);
                    downloaded += len1;
                    String processCompleted = "file download: " + downloaded + " of " + fileSize;
                    Log.d("DB DOWNLOAD", processCompleted);
                }
                os.flush();
            } catch (Exception ex) {
                Print.log(ex);
                // A failed copy returns before the open helper is touched, so the current database
                // stays open and unchanged.
                return false;
            } finally {
                if (is != null)
                    is.close();
                os.close();
            }

            // close the database helper before replacing the database file
            UILApplication.application.getDbHelper().close();
            // Both the application's and this class's references are cleared after closing, so the
            // next DBHelper.getInstance creates a fresh helper over the unpacked file.
            UILApplication.application.setDbHelper(null);
            DBHelper.setDbHelper(null);
            // Unpacking happens only after the helper is closed, so the file is not overwritten
            // while its handles are open.
            boolean unpacked = DBHelper.unpackZip(DBHelper.DB_PATH, DBHelper.ZIP_DB_NAME);
            // The zip is deleted whether or not unpacking succeeded.
            Functions.removeFile(new File(DB_PATH, ZIP_DB_NAME));
            if (!unpacked)
                return false;

            // The downloaded flag is saved only after a successful unpack.
            AppPreference.getInstance(MainActivity.instance).saveDBDownloadStatus(true);
            return true;
        } catch (Exception e) {
            Log.e("DOWNLOAD", "downloadDatabase Error");
            Log.e("DOWNLOAD", "downloadDatabase Error: ", e);
            return false;
        }
    }

    /**
     * Downloads the latest database in the background and notifies the callback when done.
     */
    public void getLatestDatabase(String url, Constants.OnDBDownloaded callback) {
        // Passes the context held by this helper; the callback may be null.
        new LatestDatabase(context, callback).execute(url);
    }

    /**
     * Shows the progress dialog on the main thread, downloads in the background and then either
     * dismisses the dialog or calls the callback.
     */
    private class LatestDatabase extends AsyncTask<String, Void, String> {
        private Context context;
        private Constants.OnDBDownloaded dbDownloaded;

        public LatestDatabase(Context context, Constants.OnDBDownloaded callback) {
            this.dbDownloaded = callback;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MainActivity.showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // The boolean result is mapped to the String result type: "" for success, null for
            // failure.
            return DBHelper.downloadDBTask(context, params[0]) ? "" : null;
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            super.onPostExecute(jsonResponse);
            // On failure only the dialog is dismissed; on success the dialog is left open here and
            // the callback, if any, is invoked.
            if (jsonResponse == null)
                MainActivity.dismissProgressDialog();
            else if (dbDownloaded != null)
                dbDownloaded.OnDatabaseDownloaded();
        }
    }

    /**
     * For Back Compatibility
     */
    public void backwardCompatibility() {
    }

    /**
     * Applies the table changes from the server in a single transaction.
     */
    public boolean upgradeDatabase(JSONArray json) {
        // Each array element is expected to carry table_name, need_to_delete_all, delete_ids and
        // records.
        boolean DBupdate = false;
        JSONObject jsonObj;
        String tableName = "";
        int dataSize = json.length();
        try {
            // The same dataSize check guards begin, setTransactionSuccessful and endTransaction,
            // so they always pair; an empty array opens no transaction and returns true.
            if (dataSize > 0) {
                // clearTable, deleteRecord, insertRecord and updateRecord use this same
                // application helper's writable database, so their statements join this
                // transaction.
                UILApplication.application.getDbHelper().getWritableDatabase().beginTransaction();
            }

            for (int i = 0; i < dataSize; i++) {
                jsonObj = json.optJSONObject(i);
                if (jsonObj != null) {
                    tableName = jsonObj.optString("table_name", "");
                    // Entries without a table name are skipped rather than failing the batch.
                    if (tableName.equalsIgnoreCase("")) {
                        continue;
                    }
                    String type = jsonObj.optString("need_to_delete_all", "no");

                    // "yes" (any case) means full replacement: the table is emptied, then the
                    // records are inserted without checking for existing rows.
                    if (type.equalsIgnoreCase("yes")) {
                        clearTable(tableName);
                        JSONArray recordList = jsonObj.optJSONArray("records");
                        setRecord(tableName, recordList, true);
                    } else {
                        // Otherwise the listed server_ids are deleted first, then each record is
                        // updated or inserted.
                        String resIds = jsonObj.optString("delete_ids", "");
                        deleteRecord(tableName, resIds);
                        JSONArray recordList = jsonObj.optJSONArray("records");
                        setRecord(tableName, recordList, false);
                    }
                }
            }
            if (dataSize > 0) {
                UILApplication.application.getDbHelper().getWritableDatabase().setTransactionSuccessful();
            }
            DBupdate = true;
        } catch (Exception ex) {
            // Any exception leaves the transaction unmarked, so endTransaction rolls back the
            // changes of every table in this batch.
            DBupdate = false;
            Print.printMessage("Upgrade db", "inser and update", ex);
        } finally {
            if (dataSize > 0) {
                UILApplication.application.getDbHelper().getWritableDatabase().endTransaction();
            }
        }
        return DBupdate;
    }

    private void deleteRecord(String tableName, String recordsIds) {
        // Splits the comma-separated ids and deletes them in batches of at most 400 placeholders
        // per statement. For 1000 ids: batches of 400, 400, then loops is 200, below 400, so the
        // last batch is 200.
        if (!recordsIds.equalsIgnoreCase("")) {
            // Double quotes are stripped, so input like "\"3\",\"7\"" becomes 3,7.
            recordsIds = recordsIds.replace("\"", "");
            String ids[] = recordsIds.split(",");
            int counts = ids.length;
            int amount = 400;
            if (amount > counts) {
                amount = counts;
            }

            int startPoins = 0;
            int loops = counts;
            while (loops != 0) {
                if (loops < amount) {
                    amount = loops;
                }
                loops -= amount;
                ArrayList<String> arrIds = new ArrayList<String>();
                String itsWhereValue = "";
                for (int i = 0; i < amount; i++) {
                    itsWhereValue += "?,";
                    arrIds.add(ids[startPoins]);
                    startPoins++;
                }
                String[] itsCon = arrIds
                        .toArray(new String[arrIds.size()]);

                // Drops the trailing comma, turning "?,?," into "?,?".
                if (itsWhereValue.length() > 0)
                    itsWhereValue = itsWhereValue.substring(0, itsWhereValue.length() - 1);

                String itsQuery = "DELETE FROM " + quoteIdentifier(tableName) + " where server_id IN (" + itsWhereValue + ")";
                Print.printMessage("Delete", itsQuery);
                SQLiteStatement stmt = UILApplication.application.getDbHelper().getWritableDatabase().compileStatement(itsQuery);
                stmt.bindAllArgsAsStrings(itsCon);
                stmt.execute();
            }

        }
    }

    /**
     * Deleting with a null where clause removes every row of the table.
     */
    public void clearTable(String tableName) {
        if (!tableName.equalsIgnoreCase("")) {
            UILApplication.application.getDbHelper().getWritableDatabase().delete(quoteIdentifier(tableName), null, null);
        }
    }

    /**
     * Wraps the name in double quotes and doubles any embedded quote, so my"tab becomes "my""tab".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * delete is true when the table was just cleared, so rows go straight to insert. Otherwise a
     * record with a server_id is looked up and updated if a row matches, else inserted; records
     * without a server_id are always inserted.
     */
    private void setRecord(String tableName, JSONArray record, boolean delete) {
        if (record != null) {
            int counts = record.length();

            if (counts > 0) {
                for (int i = 0; i < counts; i++) {
                    JSONObject jsonObj = record.optJSONObject(i);
                    if (jsonObj != null) {
                        String serverId = jsonObj.optString("server_id", "");
                        if (!serverId.equalsIgnoreCase("") & !delete) {
                            String query = "SELECT * FROM " + quoteIdentifier(tableName) + " where server_id = ?";
                            Cursor c = UILApplication.application.getDbHelper().getReadableDatabase().rawQuery(query, new String[]{serverId});
                            if (c != null && c.getCount() > 0) {
                                updateRecord(tableName, serverId, jsonObj);
                            } else {
                                insertRecord(tableName, jsonObj);
                            }
                        } else {
                            insertRecord(tableName, jsonObj);
                        }
                    }
                }
            }
        }
    }

    /**
     * Columns are the JSON keys. keys() is iterated twice on the unchanged object and relies on
     * giving the same order both times, so each value lines up with its column.
     */
    private void insertRecord(String tableName, JSONObject jsonObj) {
        if (jsonObj.length() > 0) {
            String strColumns = "(";
            String strkeys = "(";

            int args_count = 0;
            Iterator<?> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                strColumns += (quoteIdentifier(key) + ",");
                strkeys += "?,";
                args_count++;
            }

            // Removes the trailing comma; {"server_id":"5","name":"A"} yields ("server_id","name")
            // VALUES (?,?).
            strColumns = strColumns.substring(0, (strColumns.length() - 1));
            strColumns += ")";

            strkeys = strkeys.substring(0, (strkeys.length() - 1));
            strkeys += ")";

            String query = "INSERT INTO " + quoteIdentifier(tableName) + " " + strColumns + " VALUES "
                    + strkeys;

            /**
             * for args
             */
            String[] args = new String[args_count];
            int ii = 0;
            keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                // Each value is bound as text through optString, whatever its JSON type.
                args[ii] = jsonObj.optString(key, "");
                ii++;
            }
            SQLiteStatement stmt = UILApplication.application.getDbHelper().getWritableDatabase().compileStatement(query);
            stmt.bindAllArgsAsStrings(args);
            stmt.execute();
        }
    }

    /**
     * Every key, including server_id if present, goes into the SET list; args has one extra slot
     * for the server id bound to the WHERE placeholder.
     */
    private void updateRecord(String tableName, String serverId, JSONObject jsonObj) {
        String query = "UPDATE " + quoteIdentifier(tableName) + " SET ";
        if (jsonObj.length() > 0) {
            int args_coun = 0;
            Iterator<?> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                query += (quoteIdentifier(key) + " = ?, ");
                args_coun++;
            }
            // Removes the trailing ", "; for keys a and b this leaves UPDATE "t" SET "a" = ?, "b"
            // = ? before the WHERE clause.
            query = query.substring(0, (query.length() - 2));

            query += " where server_id = ?";
            /**
             * for args, the server id is bound last
             */
            String[] args = new String[args_coun + 1];
            int ii = 0;
            keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                args[ii] = jsonObj.optString(key, "");
                ii++;
            }
            args[ii] = serverId;
            SQLiteStatement stmt = UILApplication.application.getDbHelper().getWritableDatabase().compileStatement(query);
            stmt.bindAllArgsAsStrings(args);
            stmt.execute();
        }
    }

    /**
     * Creates no tables, so a newly created empty file gets no schema from this helper.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Reuses the cached handle while it is open and asks SQLiteOpenHelper for a new one after
        // it has been closed.
        if (db == null || (db != null && !db.isOpen()))
            db = super.getWritableDatabase();
        return db;
    }

    @Override
    public synchronized void close() {
        try {
            Print.printMessage(TAG, "DHHelper closed call");
            super.close();
            try {
                if (db != null)
                    db.close();
            } catch (Exception ex) {
                // ignored, the database is being released anyway
            }
            try {
                if (rdb != null)
                    rdb.close();
            } catch (Exception ex) {
                // ignored, the database is being released anyway
            }
            // Clearing the cache makes the next getWritableDatabase open the file again, which the
            // download relies on after replacing it.
            db = null;
            rdb = null;
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }
}
