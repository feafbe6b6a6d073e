/*
 * Lets the user pick a city and then hands off to SplashMainActivity. onCreate runs startup, which
 * saves Utils.city_UDID as the city id, sets Utils.showCityNo_bt, and reaches startMainActivity by
 * either branch of the token check. On the list path, init fetches every city through
 * GetAllCitiesAPIController, parses the JSON array into the static cities list and the matching
 * cityNames array, and shows the names in a filterable adapter. A tapped row or the next button
 * matches a name back to a City, which goNext saves before launching. The static list outlives the
 * activity, so a later init can skip the request.
 */
package com.my.city.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.my.city.app.analytics.Analytics;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetAllCitiesAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.AppToken;
import com.my.city.app.beans.City;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Preview_Class_Act extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private TextView title, tryAgain, nextButton;
	private EditText edt_cityName;
	/**
	 * Shared by all instances; only parseGetAllCitiesResponse fills them, together, so
	 * cityNames[i] is the app name of cities.get(i).
	 */
	private static ArrayList<City> cities;
	private static String cityNames[];

	public ProgressDialog mDialog;
	/**
	 * When true, the try-again button launches the app instead of refetching cities;
	 * tryAgainSyncToken sets it and that click clears it.
	 */
	private boolean trySyncToken = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// requestWindowFeature has to run before any content view is set, so it comes ahead of
			// super.onCreate and every setContentView.
			super.onCreate(savedInstanceState);

			AppPreference.getInstance(this).getCityId();
			// Not cancelable, so the loader stays up until the city request reports back.
			mDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
			mDialog.setCancelable(false);
			startup();
			Analytics.setCurrentScreenName(this, "City List");

		} catch (Exception e) {

			Print.printMessage(e);
		}
	}

	private void init() {
		setContentView(R.layout.act_city_preview);
		Functions.clearAllCached(this);
		title = (TextView) findViewById(R.id.previewHeader);
		listView = (ListView) findViewById(R.id.cityID_listView);
		edt_cityName = (EditText) findViewById(R.id.edittext);
		nextButton = (TextView) findViewById(R.id.nextButton);

		tryAgain = (TextView) findViewById(R.id.tryAgain_bt);
		tryAgain.setVisibility(View.GONE);
		tryAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// One button serves two failures: a failed city fetch retries callApi, while a
				// failed token sync resets the flag and launches.
				if (!trySyncToken) {

					tryAgain.setVisibility(View.GONE);
					callApi();

				} else {
					tryAgain.setVisibility(View.GONE);
					trySyncToken = false;
					launchApp();

				}

			}
		});
		setTryAgain(false);

		// Reuses a list loaded by an earlier instance; otherwise it fetches one, and the adapter
		// is installed once parsing succeeds.
		if (cities == null || cities.size() == 0) {
			callApi();
		} else {
			setListAdapter();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == nextButton) {
			// Blank or whitespace-only input gets a toast. Other text must equal a city name,
			// ignoring case, so a partial entry like 'spr' finds nothing.
			if (!edt_cityName.getText().toString().trim().equalsIgnoreCase("")) {
				filterCity(edt_cityName.getText().toString());
			} else {
				Functions.showToast(this,
						getString(R.string.enter_valid_city_name));
			}
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The row text is a full app name from the filtered adapter, so it matches exactly in
			// filterCity.
			filterCity((String) parent.getItemAtPosition(position));

		}

	};

	private void setListAdapter() {

		final CustomArrayAdapter adapter2 = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1);
		// The adapter copies the names into its own two lists, so filtering never changes
		// cityNames.
		adapter2.addAll(new ArrayList<String>(Arrays.asList(cityNames)));
		listView.setAdapter(adapter2);
		listView.setOnItemClickListener(itemClickListener);

		edt_cityName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filter runs performFiltering off the UI thread and then posts publishResults
				// back, so the list narrows shortly after each edit.
				adapter2.getFilter().filter(s);
			}
		});

	}

	private void setTryAgain(boolean tryAgain_bool) {
		// false restores the selection views and wires the next button; true hides them. Callers
		// set the try-again button's visibility themselves.
		if (!tryAgain_bool) {
			title.setText("Please select a city to continue");
			listView.setVisibility(View.VISIBLE);
			edt_cityName.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setOnClickListener(this);
		} else {
			listView.setVisibility(View.GONE);
			edt_cityName.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Finds the first city whose app name equals the text, ignoring case, and keeps its index so
	 * goNext reads that same City. With no cities loaded it does nothing, not even a toast.
	 */
	private void filterCity(String _cityName) {
		if (cities != null && cities.size() >= 1) {
			int position = -1;
			for (int i = 0, length = cities.size(); i < length; i++) {
				if (cities
						.get(i)
						.getApp_name()
						.toString()
						.toLowerCase()
						.equalsIgnoreCase(_cityName.toLowerCase())) {
					position = i;
					break;
				}
			}

			if (position >= 0) {
				goNext(position);
			} else {
				Functions.showToast(this,
						getString(R.string.no_city_found));
			}
		}
	}

	/**
	 * Holds two lists: mOrigionalValues has every name and is what filters search, while mObjects
	 * is the current view behind getCount and getItem. The base ArrayAdapter's own storage is
	 * bypassed.
	 */
	public class CustomArrayAdapter extends ArrayAdapter<String> implements
			Filterable {

		private Filter mFilter;
		private List<String> mOrigionalValues = new ArrayList<String>();
		private List<String> mObjects = new ArrayList<String>();

		public CustomArrayAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public void add(String object) {
			// Only the full list gains the item; it reaches mObjects on the next filter pass.
			mOrigionalValues.add(object);
			notifyDataSetChanged();
		}

		/**
		 * Replaces both lists, so every name shows until the next filter runs.
		 */
		public void addAll(List<String> object) {
			mOrigionalValues.clear();
			mOrigionalValues.addAll(object);
			mObjects.clear();
			mObjects.addAll(object);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mObjects.size();
		}

		@Override
		public String getItem(int position) {
			return mObjects.get(position);
		}

		@Override
		public Filter getFilter() {
			// Built on first use and reused, so every text change goes through the same Filter
			// instance.
			if (mFilter == null) {
				mFilter = new CustomFilter();
			}
			return mFilter;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		private class CustomFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				// We implement here the filter logic
				if (constraint == null || constraint.length() == 0) {
					// No filter implemented we return all the list
					ArrayList<String> list = new ArrayList<String>(
							mOrigionalValues);
					// A copy, so a later add to mOrigionalValues does not alter the published
					// list.
					results.values = list;
					results.count = list.size();
				} else {
					// We perform filtering operation
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < mOrigionalValues.size(); i++) {
						String contact = mOrigionalValues.get(i);

						// Case-insensitive substring test: typing 'ar' keeps both 'Arlington' and
						// 'Clearwater'.
						if (contact.toLowerCase().contains(
								constraint.toString().toLowerCase())) {
							list.add(contact);
						}
					}

					results.values = list;
					results.count = list.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Now we have to inform the adapter about the new list
				// filtered
				mObjects = (List<String>) results.values;
				// Swapping in the filter's list changes what getCount and getItem return; the
				// notify redraws the rows.
				notifyDataSetChanged();

			}

		}

	}

	private void callApi() {
		GetAllCitiesAPIController getAllCitiesAPIController = GetAllCitiesAPIController
				.getController(getApplicationContext());

		// A request already in flight is not started again, so repeated try-again taps do not
		// stack calls.
		if (!getAllCitiesAPIController.isWebServiceRunning()) {
			WebControllerCallback<String> callBack = new WebControllerCallback<String>() {

				@Override
				public void pre() {
					// Success dismisses this loader at the end of parsing; the failure hooks
					// dismiss it through onFailed.
					showProgressDialog();
				}

				@Override
				public void postSuccess(String response) {
					parseGetAllCitiesResponse(response);
				}

				@Override
				public void postFail(APIController controller,
						String response_message) {
					// Server failure, network error and expired token all take the same path.
					onFailed();

				}

				@Override
				public void onNetworkError() {
					onFailed();
				}

				@Override
				public void onTokenExp() {
					onFailed();
				}

			};

			// The callback is attached before the service starts, so the hooks above get this
			// request's events.
			getAllCitiesAPIController.setWebControllerCallback(callBack);
			getAllCitiesAPIController.postData();
			getAllCitiesAPIController.startWebService();

		}

	}

	private void parseGetAllCitiesResponse(String response) {
		try {
			if (response != null && response.length() > 0) {
				try {
					// Expects an array of objects. Missing keys become empty strings, and any
					// parse error shows try again instead of the list.
					JSONArray jsonArray = new JSONArray(response);
					int length = jsonArray.length();

					JSONObject object;
					cities = new ArrayList<City>();
					// Sized from the array, so each name shares its index with its City.
					cityNames = new String[length];

					for (int i = 0; i < length; i++) {
						object = jsonArray.getJSONObject(i);

						City city = new City();
						city.setWhitelabel_id(object.optString("whitelabel_id",
								""));
						city.setApp_name(object.optString("app_name", ""));
						city.setApp_identifier(object.optString(
								"app_identifier", ""));
						city.setCity_id(object.optString("city_id", ""));

						cities.add(city);
						cityNames[i] = city.getApp_name();
					}
					setListAdapter();
					tryAgain.setVisibility(View.GONE);
					setTryAgain(false);

				} catch (Exception e) {
					tryAgain.setVisibility(View.VISIBLE);
					setTryAgain(true);
				}
			} else {
				// A null or empty body is treated like a lost connection: a toast plus the
				// try-again button.
				Functions
						.showToast(this,
								getString(R.string.no_internet_try_agin));
				tryAgain.setVisibility(View.VISIBLE);
				setTryAgain(true);
			}

			// Dismissed only after the views show the outcome of either branch.
			dismissProgressDialog();
		} catch (Exception e) {
			Print.log(e);
		}
	}

	private void onFailed() {
		dismissProgressDialog();
		Functions.showToast(this,
				getString(R.string.needs_internet));
		tryAgain.setVisibility(View.VISIBLE);
		setTryAgain(true);
	}

	public void showProgressDialog() {
		mDialog.show();
		// Showing a ProgressDialog builds its default content, so the loader layout is set after
		// show() to replace it.
		mDialog.setContentView(R.layout.loader_dialog);
	}

	public void dismissProgressDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private void startup() {

		AppPreference.getInstance(this).getCityId();

		// Stores the current Utils.city_UDID as the saved id; checkForCityNo then reads that same
		// value.
		AppPreference.getInstance(this).saveCityId(Utils.city_UDID);

		checkForCityNo();
		AppToken token = AppToken.getInstance(getApplicationContext());
		// Both branches end in startMainActivity; launchApp only adds a catch that logs and
		// dismisses the loader.
		if (token == null || !token.hasToken()) {
			launchApp();
		} else {
			startMainActivity();
		}

	}

	/**
	 * Utils.city_UDID is set before checkForCityNo reads it, and the id, the name and the cleared
	 * local data are all in place before launchApp opens the next screen.
	 */
	private void goNext(int position) {
		String cityId = cities.get(position).getCity_id();
		Utils.city_UDID = cityId;
		AppPreference.getInstance(this).saveCityName(
				cities.get(position).getApp_name());
		AppPreference.getInstance(this).saveCityId(cityId);
		AppPreference.getInstance(this).removeLocalData();
		checkForCityNo();
		Functions.clearAllCached (this);
		// From a click handler this runs at once on the main thread, hiding the keyboard and then
		// launching.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Functions.hideKeyboard(Preview_Class_Act.this, edt_cityName);
				launchApp();
			}
		});

	}

	private void checkForCityNo() {

		// The extra button is shown for one fixed city id, compared ignoring case. Utils.city_UDID
		// must be non-null here, since calling a method on null throws.
		if (Utils.city_UDID
				.equalsIgnoreCase("1ab2ab1c203e262f0fb7a4abcc41099a"))
			Utils.showCityNo_bt = true;
		else
			Utils.showCityNo_bt = false;

	}

	private void launchApp() {
		try {
           startMainActivity();
		} catch (Exception e) {
			Print.printMessage(e);
			dismissProgressDialog();
		}
	}

	private void tryAgainSyncToken() {
		try {
			Functions
					.showToast(this,
							getString(R.string.needs_internet));
			tryAgain.setVisibility(View.VISIBLE);
			// Makes the try-again button launch the app rather than refetch the list.
			trySyncToken = true;
		} catch (Exception e) {
			Print.log(e);
		}
	}

	private void startMainActivity() {
		// A running MainActivity, held in a static field, is finished first so it does not stay
		// behind the new task.
		if(MainActivity.mFragmentActivity!=null)
		{
			MainActivity.mFragmentActivity.finish();
		}
		// The database name is set from this context before the splash screen opens.
		UILApplication.application.getDbHelper().setDB_name(this);
		Intent intent = new Intent(this,
				SplashMainActivity.class);
		// Passes the launching intent's push extras on; getStringExtra gives null for a missing
		// message or title.
		intent.putExtra("message",
				getIntent() != null ? getIntent().getStringExtra("message")
						: "");
		intent.putExtra("title", getIntent() != null ? getIntent()
				.getStringExtra("title") : "");
		if (getIntent() != null && getIntent().hasExtra("extra_push_data")) {
			intent.putExtra("extra_push_data", getIntent()
					.getSerializableExtra("extra_push_data"));
		}

		// NEW_TASK with CLEAR_TASK clears the current task, so back does not return to the city
		// list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Print.printMessage("MainActivity", " start Main Activity called");
		startActivity(intent);
		finish();
		// Device registration runs after the handoff, whichever city was chosen.
		UILApplication.application.registerDevice();
	}
}
