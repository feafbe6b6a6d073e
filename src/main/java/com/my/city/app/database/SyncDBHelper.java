/*
 * Keeps a local SQLite store, reached through one shared helper, for two jobs: it queues requests
 * made offline in PostSyncTable until they can be sent, and it caches server responses in
 * APIResponse so screens can show data without a network. Save methods build ContentValues and
 * then insert or update rows. Most read methods query by module name plus the current city id from
 * AppPreference, then rebuild beans such as Report and HistoryObject or return raw JSON. Several
 * methods move the work onto an AsyncTask and hand the result to a Callback on the main thread.
 * Every read and write goes through the overridden getters, which reuse the handles cached in db
 * and rdb.
 */
package com.my.city.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.AsyncTask;

import com.image.MediaObject;
import com.my.city.app.Print;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.HistoryObject;
import com.my.city.app.beans.IssueBean;
import com.my.city.app.beans.Notification;
import com.my.city.app.beans.PostSyncTable;
import com.my.city.app.beans.Report;
import com.my.city.app.parser.ResponseParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UnZipFiles;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Database helper for the offline queue (PostSyncTable) and the response cache (APIResponse). The
 * constructor is private, so the only way to get an instance is getInstance.
 */
public class SyncDBHelper extends SQLiteOpenHelper {


	/**
	 * Schema version passed to SQLiteOpenHelper. A device holding a lower stored version runs
	 * onUpgrade, and onUpgrade only acts when the old version is below 5.
	 */
	public static final int DB_VERSION = 5;

	/**
	 * Log tag passed to Print.printMessage when an issue detail is read from the cache.
	 */
	public static final String OFFLINE_DATA = "OFFLINE_DATA";

	private static final String DATABASE_NAME = "SyncDB.sqlite";

	private static final String TABLE_NAME = "PostSyncTable";
	/**
	 * Queue table for offline submissions. key_values holds a JSON array of key/value objects,
	 * zip_path and zip_key describe an optional attachment archive, and media_name holds a JSON
	 * array of media names. is_sync is left null on insert, so the pending queries pick the row
	 * up.
	 */
	private static final String POST_SYNC_TABLE = "CREATE TABLE PostSyncTable ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `api_name` TEXT, `key_values` TEXT, `is_sync` TEXT, `zip_path` TEXT, `zip_key` TEXT, `issue_id` TEXT, `media_name` TEXT ,`module` TEXT, `data` TEXT, `timestamp` INTEGER,`user_id` TEXT ,`app_id` TEXT )";
	/*CREATE API response; table*/
	private static final String API_RES_TABLE = "CREATE TABLE `APIResponse` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `module` TEXT, `associate_id` TEXT, `api_response` TEXT, `user_id` TEXT ,`app_id` TEXT , `data` TEXT,`timestamp` INTEGER )";
	/**
	 * Cache table name. Rows are looked up by module plus app_id, and per-item caches also match
	 * on associate_id.
	 */
	private static final String TABLE_NAME_CACHED_RESPONSE = "APIResponse";
	/**
	 * Post Sync table
	 */
	private static final String KEY_ID = "id";

	/*Post Sync table fields*/
	private static final String KEY_API_NAME = "api_name";
	/**
	 * Column holding a JSON array string; readers expect its elements to be objects with "key" and
	 * "value" entries.
	 */
	private static final String KEY_VALUES = "key_values";
	/**
	 * Pending queries treat 0 or null here as not yet sent. The insert methods in this class never
	 * set this column, so new rows start as null.
	 */
	private static final String KEY_IS_SYNC = "is_sync";
	private static final String KEY_ZIP_PATH = "zip_path";
	private static final String KEY_ZIP_KEY = "zip_key";
	/**
	 * Links a queued comment row to its report id. getPendingHistoryNote filters on this column
	 * and getPendingIssueHistoryIds groups by it.
	 */
	private static final String KEY_ISSUE_ID = "issue_id";
	private static final String KEY_MEDIA_NAMES = "media_name";
	/**
	 * Filled with AppPreference's city id so each city's rows stay apart. Every cache lookup
	 * filters on it.
	 */
	private static final String KEY_APP_ID = "app_id";
	/**
	 * Every APIResponse writer in this class stores an empty string here.
	 */
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_DATA = "data";
	/**
	 * Holds milliseconds. cacheManageReportDetail multiplies the server's seconds by 1000, and the
	 * list caches use System.currentTimeMillis.
	 */
	private static final String KEY_TIMESTAMP = "timestamp";

	private static final String KEY_API_RESPONSE = "api_response";
	private static final String KEY_MODULE = "module";
	/**
	 * Identifies one cached item inside a module, such as a report id or an account identifier.
	 * Whole-response modules store an empty string here.
	 */
	private static final String KEY_ASSOCITE_ID = "associate_id";

	/**
	 * Get Pending Requests to sync
	 */
	private static final String SQL_GET_PENDING_REQUEST = "select * from " + TABLE_NAME + " where (is_sync = 0 or is_sync is null) and app_id =? order by " + KEY_ID + " DESC";
	/**
	 * Fetches cached rows for one module, item and city. Callers pass "RAI_REPORT" as the module
	 * and read only the first row.
	 */
	private static final String SQL_GET_API_RESPONSE = "select * from APIResponse where module = ? and associate_id = ? and app_id = ?";

	/**
	 * Module names for the APIResponse table. The single-response save methods update an existing
	 * row for the module and city instead of adding another.
	 */
	private static final String MODULE_RAI_V2 = "RAI_V2_RESPONSE";
	private static final String MODULE_RAI_MAP = "RAI_MAP_RESPONSE";
	private static final String MODULE_RP_RESPONSE = "RP_RESPONSE";
	private static final String MODULE_ONP_RESPONSE = "ONP_RESPONSE";
	private static final String MODULE_MATERIAL_RESPONSE = "MATERIAL_RESPONSE";
	private static final String MODULE_ACCOUNTS_LIST = "ACCOUNTS_LIST";
	private static final String MODULE_NOTIFICATION_LIST = "NOTIFICATION_LIST";
	private static final String MODULE_UTILITY_ACCOUNTS_LIST = "UTILITY_ACCOUNT_LIST";
	private static final String MODULE_WASTE_ACCOUNTS_LIST = "WASTE_ACCOUNT_LIST";
	/**
	 * The single instance returned by getInstance; it keeps the Context from the first call.
	 */
	private static SyncDBHelper dbHelper;
	private final Context mContext;
	/**
	 * Cached handles returned by the overridden getters, so each call reuses one opened database
	 * object instead of asking SQLiteOpenHelper again.
	 */
	private SQLiteDatabase db, rdb;

	/**
	 * Passes no cursor factory and DB_VERSION to the base class; the stored Context is later used
	 * for AppPreference lookups of the city id.
	 */
	private SyncDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DB_VERSION);
		mContext = context;
	}

	/**
	 * Creates the shared helper on the first call. Later calls ignore the context they pass and
	 * return the same object.
	 */
	public static SyncDBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new SyncDBHelper(context);
		}
		return dbHelper;
	}

	/**
	 * Removes a queued comment using the row id stored in the HistoryObject, then deletes its zip
	 * archive from disk. The archive is deleted only if a row was actually removed and the path is
	 * non-blank. Failures are logged, not thrown.
	 */
	public static void removeRaiCommentByIssueId(Context context, HistoryObject history_Object) {
		try {
			SyncDBHelper instance = SyncDBHelper.getInstance(context);
			SQLiteDatabase wdb = instance.getWritableDatabase();
			// The offline id is turned into a string by concatenating it with "", because
			// selection arguments must be strings.
			long ret = wdb.delete(TABLE_NAME,"id=?", new String[]{"" + history_Object.getOfflineID()});
			if (ret > 0) {
				if (history_Object.getZipFilePath() != null && history_Object.getZipFilePath().trim().length() > 0) {
					File file = new File(history_Object.getZipFilePath());
					if (file.exists())
						file.delete();
				}
			}
		} catch (Exception exception) {

			Print.log(exception);
		}
	}

	/**
	 * Works like removeRaiCommentByIssueId, but for a queued report. The sync id set by
	 * getPendingRAIReport is the PostSyncTable row id, so this deletes exactly that row.
	 */
	public static void removeRAIReportById(Context context, Report reportById) {
		try {
			SyncDBHelper instance = SyncDBHelper.getInstance(context);
			SQLiteDatabase wdb = instance.getWritableDatabase();
			long ret = wdb.delete(TABLE_NAME,"id=?", new String[]{reportById.getSyncId()});

			if (ret > 0) {
				if (reportById.getZipFilePath() != null && reportById.getZipFilePath().trim().length() > 0) {
					File file = new File(reportById.getZipFilePath());
					if (file.exists())
						file.delete();
				}
			}
		} catch (Exception exception) {

			Print.log(exception);
		}
	}
	/**
	 * Starts an UnZipFiles task on the given archive path; the parameter named json holds that
	 * path. A null or blank path does nothing, and the callback may be null.
	 */
	public static void unZipIntoCacheDir(Context context, String json, UnZipFiles.Callback callback) {
		try {
			if(json!=null && json.trim().length()>0){
				UnZipFiles unZipFiles = new UnZipFiles(context);
				unZipFiles.setCallback(callback);
				unZipFiles.setZipFilePath(json);
				unZipFiles.execute();
			}
		} catch (Exception exception) {
			Print.log(exception);
		}
	}
	/***Cache API Response******/
	public static void cacheManageReportDetail(final Context context, final JSONArray jsonArray) {
		try {

			// Parses and stores each report on a background thread. The task returns null and has
			// no onPostExecute, so callers get no signal when it finishes.
			new AsyncTask<Void, Void, Boolean>() {
				protected Boolean doInBackground(Void... params) {
					try {
						if (jsonArray != null) {
							for (int index = 0; index < jsonArray.length(); index++) {
								try {
									JSONObject mainJsonObject = jsonArray.getJSONObject(index);

									// Server timestamps arrive in seconds and are stored as
									// milliseconds, so 1500 becomes 1500000. A missing field gives
									// 0.
									long timeStamp = mainJsonObject.optLong("timestamp", 0)*1000;

									// Each report is cached under the "RAI_REPORT" module, keyed
									// by its "id". A missing id throws, is logged, and the loop
									// moves on to the next element. With deleteExisting false, a
									// new row is inserted when none exists.
									cacheIssueDetailAPIResponse(context, mainJsonObject.toString(), mainJsonObject.getString("id"), timeStamp, false);
								} catch (Exception E) {
									Print.printMessage(E);
								}
							}
						}
					} catch (Exception E) {
						Print.printMessage(E);
					}
					return null;
				}
			}.execute();
		} catch (Exception jsonException) {
			Print.printMessage(jsonException);
		}
	}

	/**
	 * Stores one report JSON string under module "RAI_REPORT", the same module that
	 * getCachedRAIReportDetail reads.
	 */
	public static void cacheIssueDetailAPIResponse(Context context, String jsonObject, String issueID, long timeStamp, boolean deleteExisting) {
		try {
			SyncDBHelper instance = SyncDBHelper.getInstance(context);
			instance.cacheAPIResponse("RAI_REPORT", issueID, jsonObject, timeStamp, deleteExisting);
		} catch (Exception jsonException) {
			Print.printMessage(jsonException);
		}
	}

	public static void cacheAccountAPIResponse(Context context, String jsonObject, String issueID, long timeStamp, boolean deleteExisting,String accountType) {
		try {
			String accountModuleType ="";
			// Only "WA", in any letter case, selects the waste list. Every other value, including
			// an empty string, goes to the utility list. A null type throws and is logged, and
			// nothing is cached.
			if(accountType.equalsIgnoreCase("WA"))
				accountModuleType = MODULE_WASTE_ACCOUNTS_LIST;
			else
				accountModuleType = MODULE_UTILITY_ACCOUNTS_LIST;
			SyncDBHelper instance = SyncDBHelper.getInstance(context);
			instance.cacheAPIResponse(accountModuleType, issueID, jsonObject, timeStamp, deleteExisting);
		} catch (Exception jsonException) {
			Print.printMessage(jsonException);
		}
	}

	public static void cacheNotificationAPIResponse(Context context, String jsonObject, String issueID, long timeStamp, boolean deleteExisting) {
		try {
			SyncDBHelper instance = SyncDBHelper.getInstance(context);
			instance.cacheAPIResponse(MODULE_NOTIFICATION_LIST, issueID, jsonObject, timeStamp, deleteExisting);
		} catch (Exception jsonException) {
			Print.printMessage(jsonException);
		}
	}

	/**Cache account data**/
	public static void cacheAccountListData(final Context context, final ArrayList<Account> groupingArrayList,final String accountType) {
		try {
			// Caches every account on a background thread, keyed by its account identifier, with
			// the current time as its timestamp. An account that fails is logged and skipped.
			new AsyncTask<Void, Void, Boolean>() {
				protected Boolean doInBackground(Void... params) {
					try {
						if (groupingArrayList != null) {
							for (int index = 0; index < groupingArrayList.size(); index++) {
								try {
									Account account = (Account) groupingArrayList.get(index);
									JSONObject jsonObject = account.getRawData();

									long timeStamp = System.currentTimeMillis();

									cacheAccountAPIResponse(context, jsonObject.toString(), account.getAccountIdentifier(), timeStamp, false,accountType);
								} catch (Exception E) {
									Print.printMessage(E);
								}
							}
						}
					} catch (Exception E) {
						Print.printMessage(E);
					}
					return null;
				}
			}.execute();
		} catch (Exception jsonException) {
			Print.printMessage(jsonException);
		}
	}

	public static void cacheNotificationListData(final Context context, final ArrayList<Notification> groupingArrayList) {
		try {
			// Follows the same pattern as cacheAccountListData, but for notifications, keyed by
			// notification identifier under the notification module.
			new AsyncTask<Void, Void, Boolean>() {
				protected Boolean doInBackground(Void... params) {
					try {
						if (groupingArrayList != null) {
							for (int index = 0; index < groupingArrayList.size(); index++) {
								try {
									Notification notification = (Notification) groupingArrayList.get(index);
									JSONObject jsonObject = notification.getData();

									long timeStamp = System.currentTimeMillis();

									cacheNotificationAPIResponse(context, jsonObject.toString(), notification.getNotificationIdentifier(), timeStamp, false);
								} catch (Exception E) {
									Print.printMessage(E);
								}
							}
						}
					} catch (Exception E) {
						Print.printMessage(E);
					}
					return null;
				}
			}.execute();
		} catch (Exception jsonException) {
			Print.printMessage(jsonException);
		}
	}

	/**
	 * Get Cached API Response
	 */
	public void getIssueDetail(final Context context, final String report_id, final Callback<IssueBean> jsonObjectCallback) {
		try {
			// Reads and parses the cached report off the main thread, then passes the IssueBean to
			// the callback in onPostExecute on the main thread.
			new AsyncTask<Void, Void, IssueBean>() {
				@Override
				protected IssueBean doInBackground(Void... voids) {
					IssueBean issueBean = null;
					try {
						Print.printMessage(OFFLINE_DATA, "Get Issue Detail");
						String cachedRAIReportDetail = getCachedRAIReportDetail(report_id);

						// When nothing is cached the lookup returns "", and parsing that throws
						// JSONException, so the callback receives null. The same happens when a
						// row holds invalid JSON.
						JSONObject jsonObject = new JSONObject(cachedRAIReportDetail);
						issueBean = ResponseParser.parseIssues_Object(jsonObject);
					} catch (Exception exception) {
						Print.printMessage(exception);
					}
					return issueBean;
				}

				@Override
				protected void onPostExecute(IssueBean issueBean) {
					try {
						super.onPostExecute(issueBean);
						if (jsonObjectCallback != null) {
							jsonObjectCallback.reply(issueBean);
						}
					} catch (Exception exception) {
						Print.printMessage(exception);
					}
				}
			}.execute();
		} catch (Exception exception) {
			// If the task cannot be started, the callback is still answered with null so the
			// caller is not left waiting.
			try {
				Print.printMessage(exception);
				if (jsonObjectCallback != null) {
					jsonObjectCallback.reply(null);
				}
			} catch (Exception innerException) {
				Print.printMessage(innerException);
			}
		}
	}

	// Caches an API response, updating the existing row when present
	public void cacheAPIResponse(String module,String associateID, String apiResponse ,long timeStamp, boolean deleteExisting) {
		try {
			ContentValues mContentValues = new ContentValues();

			mContentValues.put(KEY_MODULE, module);
			mContentValues.put(KEY_ASSOCITE_ID, associateID);
			mContentValues.put(KEY_API_RESPONSE, apiResponse);
			mContentValues.put(KEY_USER_ID, "");
			mContentValues.put(KEY_APP_ID, AppPreference.getInstance(mContext).getCityId());
			// When a row for this item, module and city exists, it is overwritten, but the
			// timestamp is not part of these values and keeps its old value. When no row exists,
			// one is inserted only if deleteExisting is false; with true, nothing is written. A
			// timeStamp of -1 leaves the timestamp column null on insert.
			if(isRAIReportExist(associateID, module )){
				String where =  " " + KEY_ASSOCITE_ID + " = ? and "+ KEY_MODULE + " = ? and " + KEY_APP_ID + " = ? ";
				getWritableDatabase().update(TABLE_NAME_CACHED_RESPONSE, mContentValues, where , new String[]{associateID,module,AppPreference.getInstance(mContext).getCityId()});
			}
			else if(!deleteExisting){
				if(timeStamp != -1){
					mContentValues.put(KEY_TIMESTAMP, timeStamp);
				}
				getWritableDatabase().insert(TABLE_NAME_CACHED_RESPONSE, null, mContentValues);
			}
		} catch (Exception exception) {
			Print.printMessage(exception);
		}
	}

	/**
	 * Counts cache rows matching the item, module and city id. Any query failure is logged and
	 * reported as false, which sends cacheAPIResponse down the insert path.
	 */
	private boolean isRAIReportExist(String associateID, String module) {
		boolean isExist = false;
		try {
			AppPreference instance = AppPreference.getInstance(mContext);
			Cursor rawQuery = getReadableDatabase().rawQuery("Select * from "+TABLE_NAME_CACHED_RESPONSE+" where " + KEY_ASSOCITE_ID + " = ? and " + KEY_MODULE + " = ?  and " + KEY_APP_ID + " = ?", new String[]{associateID, module, instance.getCityId()});
			if(rawQuery!=null && (rawQuery.getCount())>0){
				isExist = true;
			}
			if(rawQuery!=null){
				rawQuery.close();
			}
		} catch (Exception exception) {
			Print.printMessage(exception);
		}
		return isExist;
	}

	/**
	 * Returns the api_response of the first matching "RAI_REPORT" row for the current city. It
	 * returns an empty string when there is no row or the query fails.
	 */
	public String getCachedRAIReportDetail(String reportIdentifier) {
		String apiResponse="";
		try {
			AppPreference instance = AppPreference.getInstance(mContext);
			Cursor cursor = getReadableDatabase().rawQuery(SQL_GET_API_RESPONSE, new String[]{"RAI_REPORT", reportIdentifier, instance.getCityId()});
			if(cursor!=null && cursor.getCount()>0){
				// The loop breaks after one row, so if there are duplicates only the first one
				// SQLite returns is used.
				while (cursor.moveToNext()){
					apiResponse = cursor.getString(cursor.getColumnIndex(KEY_API_RESPONSE));
					break;
				}
			}
			if(cursor!=null){
				cursor.close();
			}
		} catch (Exception exception) {
			Print.printMessage(exception);
		}
		return apiResponse;
	}

	/**
	 * Collects every cached account of the chosen type for the current city into one JSONArray.
	 * This runs on the caller's thread, unlike the AsyncTask-based readers.
	 */
	public void getCachedUserAccountList(Context context,final String accountType, final Callback<JSONArray> iListObjectCallback) {
		final JSONArray jsonArray = new JSONArray();
		try {
			// Uses the same rule as cacheAccountAPIResponse: "WA" in any case reads the waste
			// list, and anything else reads the utility list.
			String moduleType = accountType.equalsIgnoreCase("WA")?MODULE_WASTE_ACCOUNTS_LIST:MODULE_UTILITY_ACCOUNTS_LIST;
			AppPreference.getInstance(mContext);
			Cursor cursor = getReadableDatabase().rawQuery("SELECT * from APIResponse where module = ? and app_id = ?", new String[]{moduleType, AppPreference.getInstance(mContext).getCityId()});
			if(cursor!=null && cursor.getCount()>0){
				while (cursor.moveToNext()){
					try {
						String apiResponse = cursor.getString(cursor.getColumnIndex(KEY_API_RESPONSE));
						// A row whose text is not valid JSON is logged and left out, so the array
						// can be shorter than the row count.
						jsonArray.put(new JSONObject(apiResponse));
					} catch (Exception exception) {
						Print.printMessage(exception);
					}
				}
			}
			if(cursor!=null){
				cursor.close();
			}
		} catch (Exception exception) {
			Print.printMessage(exception);
		} finally {

			// Runs in finally, so the callback is invoked once whether the query succeeded, failed
			// or found nothing. When there are no rows it gets an empty array.
			iListObjectCallback.reply(jsonArray);
		}
	}

	/**
	 * Works like getCachedUserAccountList, but reads the notification module.
	 */
	public void getCachedNotificationList(Context context, final Callback<JSONArray> iListObjectCallback) {
		final JSONArray jsonArray = new JSONArray();
		try {
			AppPreference.getInstance(mContext);
			Cursor cursor = getReadableDatabase().rawQuery("SELECT * from APIResponse where module = ? and app_id = ?", new String[]{MODULE_NOTIFICATION_LIST, AppPreference.getInstance(mContext).getCityId()});
			if(cursor!=null && cursor.getCount()>0){
				while (cursor.moveToNext()){
					try {
						String apiResponse = cursor.getString(cursor.getColumnIndex(KEY_API_RESPONSE));
						jsonArray.put(new JSONObject(apiResponse));
					} catch (Exception exception) {
						Print.printMessage(exception);
					}
				}
			}
			if(cursor!=null){
				cursor.close();
			}
		} catch (Exception exception) {
			Print.printMessage(exception);
		} finally {

			iListObjectCallback.reply(jsonArray);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Fresh installs get both tables already in the version 5 layout, so they never need
		// onUpgrade.
		database.execSQL(POST_SYNC_TABLE);
		database.execSQL(API_RES_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases older than 5 gain the APIResponse table and four PostSyncTable columns. The
		// statements run in order inside one try, so if one fails the later ones are skipped and
		// the error is only logged.
		if( oldVersion < 5 ) {
			try {
				db.execSQL(API_RES_TABLE);
				db.execSQL("ALTER TABLE PostSyncTable ADD data TEXT");
				db.execSQL("ALTER TABLE PostSyncTable ADD timestamp INTEGER");
				db.execSQL("ALTER TABLE PostSyncTable ADD user_id TEXT");
				db.execSQL("ALTER TABLE PostSyncTable ADD app_id TEXT");
			} catch (Exception e) {
				Print.printMessage(e);
			}
		}
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		// Opened on first use and then reused; later calls return the same handle.
		if (db == null) {
			db = super.getWritableDatabase();
		}
		return db;
	}

	/*
	 * The readable handle is also opened writable.
	 */
	@Override
	public SQLiteDatabase getReadableDatabase() {
		if (rdb == null) {
			rdb = super.getWritableDatabase();
		}
		return rdb;
	}

	@Override
	public synchronized void close() {

		try {
			// If the base close throws, the method returns early and leaves the cached handles as
			// they are.
			super.close();
		} catch (Exception exception) {
			Print.printMessage(exception);
			return;
		}
		/* close writable */
		try {
			// The cached handles are closed one by one, and any error from closing them is
			// ignored.
			if (db != null) {
				db.close();
			}
		} catch (Exception exception) {
		}

		/* close readable */
		try {
			if (rdb != null) {
				rdb.close();
			}
		} catch (Exception exception) {
		}

	}

	/**
	 * Insert details to TABLE
	 */
	public void saveRAISubmitData(JSONObject issueDetails, File zipFile, List<MediaObject> loadMedia, long timeStamp, double userLat, double userLang) {
		try {

			// When both coordinates are exactly 0, the IS_OFFLINE_MAP flag is written into the
			// caller's own JSONObject, so the flag becomes part of the serialized details below.
			if (userLat == 0 && userLang == 0){
				issueDetails.put("IS_OFFLINE_MAP", "1");
			}

			ContentValues contentValues = new ContentValues();

			// ApiName
			contentValues.put(KEY_API_NAME, "report_an_issue");
			contentValues.put(KEY_MODULE, "RAI");

			// key_values becomes a one-element array, for example [{"value":"{...issue
			// json...}","key":"issue_details"}]. getPendingRAIReport reads element 0's value back
			// as the issue JSON, so this entry must stay first.
			JSONArray array = new JSONArray();
			// case data
			JSONObject user_details = new JSONObject();
			user_details.put("value", issueDetails.toString());
			user_details.put("key", "issue_details");
			array.put(user_details);

			contentValues.put(KEY_VALUES, array.toString());

			// Zip
			if (zipFile != null) {
				// Without a zip file, both zip columns stay null.
				contentValues.put(KEY_ZIP_KEY, "file_zip");
				contentValues.put(KEY_ZIP_PATH, zipFile.getAbsolutePath());
			}

			// media
			JSONArray mediaArray = new JSONArray();
			if (loadMedia != null) {
				for (int j = 0; j < loadMedia.size(); j++) {
					mediaArray.put(loadMedia.get(j).getMediaName());
				}
			}
			// Media names are stored as a JSON array string, for example ["a.jpg","b.jpg"]. With
			// no media the value is "[]".
			contentValues.put(KEY_MEDIA_NAMES, mediaArray.toString());
			contentValues.put(KEY_TIMESTAMP, timeStamp);
			contentValues.put(KEY_APP_ID, AppPreference.getInstance(mContext).getCityId());

			// is_sync is not set, so the row holds null there and counts as pending.
			// SQLiteDatabase.insert reports errors by returning -1 rather than throwing.
			getWritableDatabase().insert(TABLE_NAME, null, contentValues);

		} catch (Exception e) {
			Print.log(e);
		}
	}

	/**
	 * Loads every unsent queue row for the current city, newest first by id, into PostSyncTable
	 * beans; the data, timestamp, user_id and app_id columns are not copied. Returns an empty list
	 * when nothing is pending or the query fails.
	 */
	public ArrayList<PostSyncTable> getPendingRequest() {
		ArrayList<PostSyncTable> array = new ArrayList<>();
		try {
			Cursor cursor = getReadableDatabase().rawQuery(SQL_GET_PENDING_REQUEST, new String[]{AppPreference.getInstance(mContext).getCityId()});
			// moveToFirst returns false on an empty cursor, so the do-while body runs only when
			// there is at least one row.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PostSyncTable postSyncTable = new PostSyncTable();
					postSyncTable.setApiName(cursor.getString(cursor.getColumnIndex(KEY_API_NAME)));
					postSyncTable.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
					postSyncTable.setIsSync(cursor.getString(cursor.getColumnIndex(KEY_IS_SYNC)));
					postSyncTable.setKeyValues(cursor.getString(cursor.getColumnIndex(KEY_VALUES)));
					postSyncTable.setZipPath(cursor.getString(cursor.getColumnIndex(KEY_ZIP_PATH)));
					postSyncTable.setZipKey(cursor.getString(cursor.getColumnIndex(KEY_ZIP_KEY)));
					postSyncTable.setIssueId(cursor.getString(cursor.getColumnIndex(KEY_ISSUE_ID)));
					postSyncTable.setMediaNames(cursor.getString(cursor.getColumnIndex(KEY_MEDIA_NAMES)));
					postSyncTable.setModuleName(cursor.getString(cursor.getColumnIndex(KEY_MODULE)));
					array.add(postSyncTable);

				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			Print.log(e);
		}
		return array;
	}

	/**
	 * Deletes the queue row with the bean's id. Removing a row from the table is what keeps it out
	 * of the pending queries from then on.
	 */
	public void updateRecord(PostSyncTable postSyncTable) {
		try {
			SQLiteDatabase wdb = getWritableDatabase();
			wdb.delete(TABLE_NAME,KEY_ID + "=?", new String[]{postSyncTable.getId()});

		} catch (Exception e) {
			Print.log(e);
		}

	}

	/**
	 * Queues a comment for a report and returns a HistoryObject so the comment can be shown before
	 * it is sent. The insert's row id becomes the HistoryObject's offline id, which
	 * removeRaiCommentByIssueId later uses to delete the row. Returns null if anything throws.
	 */
	public HistoryObject saveRAIHistoryNote(Context context, String offlineUniqIssueId, JSONArray jsonArray, File zipFile, String reportNoteForOflineReport, long timeStamp, ArrayList<MediaObject> loadMedia, String cacheDir) {
		try {
			// media
			JSONArray mediaArray = new JSONArray();
			if (loadMedia != null) {
				for (int j = 0; j < loadMedia.size(); j++) {
					mediaArray.put(loadMedia.get(j).getMediaName());
				}
			}

			ContentValues contentValues = new ContentValues();

			// ApiName
			contentValues.put(KEY_API_NAME, "add_comments_citizen");
			contentValues.put(KEY_MODULE, "RAI_COMMENT");
			contentValues.put(KEY_ISSUE_ID, offlineUniqIssueId);
			contentValues.put(KEY_VALUES, jsonArray.toString());
			contentValues.put(KEY_MEDIA_NAMES, mediaArray.toString());

			contentValues.put(KEY_TIMESTAMP, timeStamp);
			contentValues.put(KEY_APP_ID, AppPreference.getInstance(mContext).getCityId());

			String zipPath = "";
			// Zip
			if (zipFile != null) {
				contentValues.put(KEY_ZIP_KEY, "file_zip");
				zipPath = zipFile.getAbsolutePath();
				contentValues.put(KEY_ZIP_PATH, zipPath);
				// A background unzip starts with no callback, and the insert below does not wait
				// for it to finish.
				unZipIntoCacheDir(context, zipFile.getAbsolutePath(), null);
			}
			// SQLiteDatabase.insert returns -1 on failure, and that value is then passed on as the
			// HistoryObject's id.
			long insert = getWritableDatabase().insert(TABLE_NAME, null, contentValues);
			HistoryObject report_historyObject = HistoryObject.createUnSyncHistoryObject(reportNoteForOflineReport, timeStamp, offlineUniqIssueId, mediaArray.toString(), cacheDir, zipPath, insert);
			return report_historyObject;

		} catch (Exception e) {
			Print.log(e);
		}
		return null;
	}

	/**
	 * Rebuilds the unsent comments for one report id from the queue; this query is not filtered by
	 * city. Each row's archive is unzipped again in the background as the row is read.
	 */
	public ArrayList<HistoryObject> getPendingHistoryNote(Context context, String report_id, String cachDir) {
		ArrayList<HistoryObject> arrayList = new ArrayList<>();
		try {
			SQLiteDatabase rdb = getReadableDatabase();
			String selection = "(is_sync = 0 or is_sync is null) and issue_id=? and module='RAI_COMMENT'";
			Cursor cursor = rdb.query(TABLE_NAME, null, selection, new String[]{report_id}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {

				do {
					JSONArray jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex(KEY_VALUES)));
					final String zipPath = cursor.getString(cursor.getColumnIndex(KEY_ZIP_PATH));
					final String media_names = cursor.getString(cursor.getColumnIndex(KEY_MEDIA_NAMES));
					final long id = cursor.getLong(cursor.getColumnIndex(KEY_ID));

					//Based On Keys
					String reportNoteForOfflineReport = "";
					long timeStamp = 0;
					// Scans every key/value pair: "notes" gives the text and the offline timestamp
					// key gives the time. A later match overwrites an earlier one, and missing
					// keys leave "" and 0.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject.getString("key").equalsIgnoreCase("notes")) {
							reportNoteForOfflineReport = jsonObject.getString("value");
						}
						if (jsonObject.getString("key").equalsIgnoreCase(Constants.offline_timestamp)) {
							// A non-numeric value throws here. Because the catch is outside the
							// loop, the list then stops at the rows read so far.
							timeStamp = Long.parseLong(jsonObject.getString("value"));
						}
					}

					unZipIntoCacheDir(context, zipPath, null);
					arrayList.add(HistoryObject.createUnSyncHistoryObject(reportNoteForOfflineReport, timeStamp, report_id, media_names, cachDir, zipPath, id));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Print.log(e);
		}
		return arrayList;
	}

	/**
	 * Turns the unsent report rows for the current city, newest first, into placeholder Report
	 * beans for the reports list.
	 */
	public ArrayList<Report> getPendingRAIReport() {
		ArrayList<Report> array = new ArrayList<>();
		final SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		try {
			SQLiteDatabase rdb = getReadableDatabase();
			String selection = "(is_sync = 0 or is_sync is null)  and module='RAI' and app_id=?";
			Cursor cursor = rdb.query(TABLE_NAME, null, selection, new String[]{AppPreference.getInstance(mContext).getCityId()}, null, null, KEY_ID + " DESC");
			if (cursor != null && cursor.moveToFirst()) {

				do {
					JSONArray jsonArray1 = new JSONArray(cursor.getString(cursor.getColumnIndex(KEY_VALUES)));
					// The issue JSON is the "value" of the first key_values element, matching the
					// layout saveRAISubmitData writes.
					JSONObject jsonObject1 = new JSONObject(jsonArray1.getJSONObject(0).optString("value"));
					final String zipPath = cursor.getString(cursor.getColumnIndex(KEY_ZIP_PATH));
					final String media_names = cursor.getString(cursor.getColumnIndex(KEY_MEDIA_NAMES));
					final String id = cursor.getString(cursor.getColumnIndex(KEY_ID));

					Report report = new Report();

					// Offline rows use the queue row id in their labels, so row 7 shows as
					// "OFFLINE #7".
					report.setReport_id("OFFLINE #" + id);
					report.setCityReportId("OFFLINE #" + id);
					report.setDisplayWo("OFFLINE #" + id);

					report.setReport_issue_type(jsonObject1.optString("name"));

					// The stored timestamp is read as milliseconds. It is formatted as MM/dd/yyyy
					// for the date text and divided by 1000 for the second-based fields, so 90500
					// becomes "90" through integer division.
					report.setReport_lastAction_date(formatter.format(new Date(jsonObject1.optLong("timestamp"))));
					report.setLastVisitedTime(jsonObject1.optLong("timestamp")/1000 + "");
					report.setAdded_on(jsonObject1.optLong("timestamp")/1000 + "");
					report.setUpdatedTimeStamp(jsonObject1.optLong("timestamp")/1000 + "");

					report.setReport_description("");


					report.setReport_status("PENDING");
					report.setNewUpdateCount("0");
					// Color.rgb(0, 0, 0) is opaque black, stored as its decimal int string
					// "-16777216".
					report.setReport_status_color("" + Color.rgb(0, 0, 0));
					report.setRawText(jsonObject1.toString());
					report.setZipFilePath(zipPath);
					report.setMediaName(media_names);
					report.setIsSync(false);
					// The sync id keeps the raw row id so removeRAIReportById can delete this
					// exact queue row.
					report.setSyncId(id);
					// getString throws if "subtype" is missing, and the catch outside the loop
					// then ends the list at the reports read so far.
					report.setReport_SubCategory(jsonObject1.getString("subtype"));
					array.add(report);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Print.log(e);
		}
		return array;
	}

	/**
	 * Returns the report ids that have at least one unsent comment for the current city, as map
	 * keys with empty values. Grouping by issue_id makes each id appear once. An empty map means
	 * there are none or the query failed.
	 */
	public HashMap<String, String> getPendingIssueHistoryIds() {
		try {
			SQLiteDatabase rdb = getReadableDatabase();
			String selection = "(is_sync = 0 or is_sync is null)  and module='RAI_COMMENT' and app_id =?";
			Cursor cursor = rdb.query(TABLE_NAME, null, selection, new String[]{AppPreference.getInstance(mContext).getCityId()}, KEY_ISSUE_ID, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				HashMap<String, String> hashMap = new HashMap<>();
				do {
					hashMap.put(cursor.getString(cursor.getColumnIndex(KEY_ISSUE_ID)), "");
				} while (cursor.moveToNext());
				return hashMap;
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return new HashMap<>();
	}

	/**
	 * Stores the whole material response for the current city with an empty associate_id. It
	 * overwrites any existing row, so each city keeps one row for this module.
	 */
	public void saveMaterialAPIResponse(String response) {
		try {
			ContentValues mContentValues = new ContentValues();
			mContentValues.put(KEY_MODULE, MODULE_MATERIAL_RESPONSE);
			mContentValues.put(KEY_ASSOCITE_ID, "");
			mContentValues.put(KEY_API_RESPONSE, response);
			mContentValues.put(KEY_USER_ID, "");
			mContentValues.put(KEY_APP_ID, AppPreference.getInstance(mContext).getCityId());
			if (isResponseExist(MODULE_MATERIAL_RESPONSE, AppPreference.getInstance(mContext).getCityId())) {
				getWritableDatabase().update(TABLE_NAME_CACHED_RESPONSE, mContentValues, "module=? and app_id=?", new String[]{MODULE_MATERIAL_RESPONSE, AppPreference.getInstance(mContext).getCityId()});

			} else {
				getWritableDatabase().insert(TABLE_NAME_CACHED_RESPONSE, null, mContentValues);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	/**
	 * Returns true when any cache row exists for the module and city. Errors are logged and read
	 * as false.
	 */
	private boolean isResponseExist(String module, String app_id) {
		boolean isExits = false;
		try {
			Cursor cursor = getReadableDatabase().rawQuery("SELECT * from APIResponse where module = ? and app_id = ?", new String[]{module, app_id});
			if (cursor != null && cursor.getCount() > 0) {
				isExits = true;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return isExits;
	}

	/**
	 * Reads the cached material response in the background and passes it to the callback on the
	 * main thread. The callback gets null when nothing is cached.
	 */
	public void fetchMaterialListResponse( final Callback<String> stringCallback) {
		try {

			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					// Calls the private two-argument overload, not this method itself; the
					// argument types select which method runs.
					return fetchMaterialListResponse(AppPreference.getInstance(mContext).getCityId(), MODULE_MATERIAL_RESPONSE);
				}

				@Override
				protected void onPostExecute(String response) {
					super.onPostExecute(response);
					stringCallback.reply(response);
				}
			}.execute();

		} catch (Exception exception) {

			Print.printMessage(exception);
			// If the task cannot start, the callback is answered with null at once, on the calling
			// thread.
			stringCallback.reply(null);
		}

	}

	/**
	 * Shared lookup used by every single-response fetch method. It returns the first api_response
	 * for the city and module, or null when there is no row or the query fails;
	 * getCachedRAIReportDetail returns "" in those cases instead.
	 */
	private String fetchMaterialListResponse(String appId, String module) {
		String response = null;
		try {
			Cursor cursor = getReadableDatabase().query(TABLE_NAME_CACHED_RESPONSE, null, "app_id= ? and module= ?", new String[]{appId, module}, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					response = cursor.getString(cursor.getColumnIndex(KEY_API_RESPONSE));
					break;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception exception) {
			Print.printMessage(exception);
		}
		return response;
	}
	/**
	 * Uses the same update-or-insert as saveMaterialAPIResponse, under the RP module;
	 * fetchRPReportResponse reads it back.
	 */
	public void saveRPReport(String response) {
		try {
			ContentValues mContentValues = new ContentValues();
			mContentValues.put(KEY_MODULE, MODULE_RP_RESPONSE);
			mContentValues.put(KEY_ASSOCITE_ID, "");
			mContentValues.put(KEY_API_RESPONSE, response);
			mContentValues.put(KEY_USER_ID, "");
			mContentValues.put(KEY_APP_ID, AppPreference.getInstance(mContext).getCityId());
			if (isResponseExist(MODULE_RP_RESPONSE, AppPreference.getInstance(mContext).getCityId())) {
				getWritableDatabase().update(TABLE_NAME_CACHED_RESPONSE, mContentValues, "module=? and app_id=?", new String[]{MODULE_RP_RESPONSE, AppPreference.getInstance(mContext).getCityId()});

			} else {
				getWritableDatabase().insert(TABLE_NAME_CACHED_RESPONSE, null, mContentValues);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
	/**
	 * Reuses the shared lookup with the RP module. The callback receives null when nothing is
	 * cached.
	 */
	public void fetchRPReportResponse( final Callback<String> stringCallback) {
		try {

			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return fetchMaterialListResponse(AppPreference.getInstance(mContext).getCityId(), MODULE_RP_RESPONSE);
				}

				@Override
				protected void onPostExecute(String response) {
					super.onPostExecute(response);
					stringCallback.reply(response);
				}
			}.execute();

		} catch (Exception exception) {

			Print.printMessage(exception);
			stringCallback.reply(null);
		}

	}
	/**
	 * Uses the same update-or-insert pattern for the ONP module, which fetchONPResponse reads
	 * back.
	 */
	public void saveONPMyReports(String response) {
		try {
			ContentValues mContentValues = new ContentValues();
			mContentValues.put(KEY_MODULE, MODULE_ONP_RESPONSE);
			mContentValues.put(KEY_ASSOCITE_ID, "");
			mContentValues.put(KEY_API_RESPONSE, response);
			mContentValues.put(KEY_USER_ID, "");
			mContentValues.put(KEY_APP_ID, AppPreference.getInstance(mContext).getCityId());
			if (isResponseExist(MODULE_ONP_RESPONSE, AppPreference.getInstance(mContext).getCityId())) {
				getWritableDatabase().update(TABLE_NAME_CACHED_RESPONSE, mContentValues, "module=? and app_id=?", new String[]{MODULE_ONP_RESPONSE, AppPreference.getInstance(mContext).getCityId()});

			} else {
				getWritableDatabase().insert(TABLE_NAME_CACHED_RESPONSE, null, mContentValues);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
	/**
	 * Does the same background read as fetchMaterialListResponse, for the ONP module.
	 */
	public void fetchONPResponse( final Callback<String> stringCallback) {
		try {

			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return fetchMaterialListResponse(AppPreference.getInstance(mContext).getCityId(), MODULE_ONP_RESPONSE);
				}

				@Override
				protected void onPostExecute(String response) {
					super.onPostExecute(response);
					stringCallback.reply(response);
				}
			}.execute();

		} catch (Exception exception) {

			Print.printMessage(exception);
			stringCallback.reply(null);
		}

	}

	/**
	 * Caches the latest V2 report response for each city; fetchRAIV2Report reads it back.
	 */
	public void saveRAIReportV2(String response) {
		try {
			ContentValues mContentValues = new ContentValues();
			mContentValues.put(KEY_MODULE, MODULE_RAI_V2);
			mContentValues.put(KEY_ASSOCITE_ID, "");
			mContentValues.put(KEY_API_RESPONSE, response);
			mContentValues.put(KEY_USER_ID, "");
			mContentValues.put(KEY_APP_ID, AppPreference.getInstance(mContext).getCityId());
			if (isResponseExist(MODULE_RAI_V2, AppPreference.getInstance(mContext).getCityId())) {
				getWritableDatabase().update(TABLE_NAME_CACHED_RESPONSE, mContentValues, "module=? and app_id=?", new String[]{MODULE_RAI_V2, AppPreference.getInstance(mContext).getCityId()});

			} else {
				getWritableDatabase().insert(TABLE_NAME_CACHED_RESPONSE, null, mContentValues);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
	/**
	 * Caches the map response for each city under its own module, so it does not overwrite the V2
	 * list stored by saveRAIReportV2.
	 */
	public void saveRAIReportMap(String response) {
		try {
			ContentValues mContentValues = new ContentValues();
			mContentValues.put(KEY_MODULE, MODULE_RAI_MAP);
			mContentValues.put(KEY_ASSOCITE_ID, "");
			mContentValues.put(KEY_API_RESPONSE, response);
			mContentValues.put(KEY_USER_ID, "");
			mContentValues.put(KEY_APP_ID, AppPreference.getInstance(mContext).getCityId());
			if (isResponseExist(MODULE_RAI_MAP, AppPreference.getInstance(mContext).getCityId())) {
				getWritableDatabase().update(TABLE_NAME_CACHED_RESPONSE, mContentValues, "module=? and app_id=?", new String[]{MODULE_RAI_MAP, AppPreference.getInstance(mContext).getCityId()});

			} else {
				getWritableDatabase().insert(TABLE_NAME_CACHED_RESPONSE, null, mContentValues);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	/**
	 * Reads the V2 module in the background and calls back on the main thread, with null if
	 * nothing is cached.
	 */
	public void fetchRAIV2Report( final Callback<String> stringCallback) {
		try {

			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return fetchMaterialListResponse(AppPreference.getInstance(mContext).getCityId(), MODULE_RAI_V2);
				}

				@Override
				protected void onPostExecute(String response) {
					super.onPostExecute(response);
					stringCallback.reply(response);
				}
			}.execute();

		} catch (Exception exception) {

			Print.printMessage(exception);
			stringCallback.reply(null);
		}

	}

	/**
	 * Reads the map module in the background, with the same callback behavior as fetchRAIV2Report.
	 */
	public void fetchRAIV2ReportMap( final Callback<String> stringCallback) {
		try {

			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return fetchMaterialListResponse(AppPreference.getInstance(mContext).getCityId(), MODULE_RAI_MAP);
				}

				@Override
				protected void onPostExecute(String response) {
					super.onPostExecute(response);
					stringCallback.reply(response);
				}
			}.execute();

		} catch (Exception exception) {

			Print.printMessage(exception);
			stringCallback.reply(null);
		}

	}
}
