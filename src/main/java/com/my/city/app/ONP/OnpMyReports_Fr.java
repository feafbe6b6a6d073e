/*
 * Shows the user's ONP reports as a paged list, fetching 20 per request from the web API when
 * online and otherwise falling back to a locally cached response. The field index holds the offset
 * of the most recently requested page. Pull-to-refresh clears the list and reloads from offset 0.
 * Load-more advances index only when the last page came back full. Each successful response is
 * saved to SyncDBHelper, then parsed and appended to arrONPReport, which the adapter shares by
 * reference. Failed loads roll index back so the same page can be requested again.
 */
package com.my.city.app.ONP;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetONPMyRequestAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.OnpReport;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OnpMyReports_Fr extends Fragment {
	private LoadMoreListView listView;
	private ReportAdapter adapter;
	 private View view;
	/**
	 * The adapter receives this same list object, so appending here and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private ArrayList<OnpReport> arrONPReport = new ArrayList<OnpReport>();
	private LayoutInflater inflater;
	private boolean isPaused = false;
	/**
	 * Offset sent to the API; after two full pages have been requested it is 20.
	 */
	private int index = 0;
	private  int countPerRequest=20;


	@Override
	public void onResume() {
		isPaused = false;
		// Fetches only while the list is empty, so resuming with reports already loaded keeps them
		// instead of requesting again.
		if (arrONPReport.size() == 0)
			getReports(index);
		super.onResume();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.list_view, null);
		MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
		MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
		MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);

		//show menu button
		if (MainActivity.instance != null) {
			MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
			MainActivity.instance.unlockSlidingDrawer();
		}

		Utils.setCityNumber(MainActivity.btn_city_no, false);
		MainActivity.actionbar_tv_title.setText(Constants.parent_name);
		MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
		try {
			init();
		} catch (NullPointerException e) {

		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void init() {
		listView = (LoadMoreListView) view.findViewById(R.id.listview);
		listView.setBackgroundColor(Color.WHITE);
		// Adds 16 density-scaled pixels on each side, for example 32 px at density 2.
		listView.setPadding((int) (1 * 16 * Global.density), 0, (int) (1 * 16 * Global.density), 0);

		// Kept in a field because the adapter's getView inflates rows with it.
		inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		adapter = new ReportAdapter(arrONPReport);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OnpMyReportDetail_Fr reportDetail = new OnpMyReportDetail_Fr();
				Bundle bundle = new Bundle();
				// Subtracts one from the clicked position to map list rows onto arrONPReport, so
				// row 1 opens the first report.
				bundle.putSerializable("ONPRequest", arrONPReport.get(position-1));
				reportDetail.setArguments(bundle);
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, reportDetail);
				// Names the back stack entry after the class of the fragment currently in
				// content_frame.
				fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
				fragmentTransaction.commit();
			}
		});

        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {


            public void onRefresh() {
                // Clears the list and notifies the adapter before resetting the offset, so old
                // rows are not shown while page 0 reloads.
                arrONPReport.clear();
                adapter.notifyDataSetChanged();
                    index = 0;
                getReports(index);
            }
        });



		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Requests another page only if the previous one was full: with index 0 and 20
				// reports it moves to offset 20, but with 15 reports it just stops the indicators.
				if ((arrONPReport != null) && (arrONPReport.size() >= (index + countPerRequest))) {
					index = index + countPerRequest;
					getReports(index);
				} else {
					listView.onRefreshComplete();
					listView.onLoadMoreComplete();
				}
			}
		});

	}

	/**
	 * The parameter shadows the field, so the callback passes on the offset requested at call
	 * time, not a later value.
	 */
	private void getReports(final int index) {

		Constants.isOnline(getContext(), new Callback<Boolean>() {
			@Override
			public void reply(Boolean isOnline) {
				try {
					// A null reply is treated the same as offline.
					if (isOnline != null && isOnline) {
						callGetONPMyRequestAPIController(index);
					} else {
						loadDataFromCacheIfRequired(index);
					}
				} catch (Exception e) {
					Print.printMessage(e);
				}

			}
		});
	}

	/**
	 * Only offset 0 can be served from the cache; any later page is treated as a failed load.
	 * Without offline storing, a no-internet toast is shown as well.
	 */
	private void loadDataFromCacheIfRequired(int index) {
		if (AppPreference.getInstance(getContext()).isOfflineStoringEnable()) {
			if(index == 0){
				loadDataFromCache();
			} else {
				onLoadFailed(index);
			}
		} else {
			Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
			onLoadFailed(index);
		}
	}

	private void onLoadFailed(int failedIndex) {
		// Rolls back a failed load-more, for example from 40 to 20, so the next scroll asks for 40
		// again. It is skipped for page 0 and when a refresh has already moved index elsewhere.
		if (failedIndex > 0 && this.index == failedIndex) {
			this.index = failedIndex - countPerRequest;
		}
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
	}

	/**
	 * The cached string goes through the same parser as a live response, so its reports are
	 * appended to whatever the list already holds.
	 */
	private void loadDataFromCache() {
		try {
			SyncDBHelper.getInstance(getContext()).fetchONPResponse(new Callback<String>() {
				@Override
				public void reply( String response) {
					try {
						if (response != null) {
							parseResponseAndUpdateUI(response);
						} else {
							Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
						}
					} catch (Exception e) {
						Print.printMessage(e);
					}
				}
			});
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void parseResponseAndUpdateUI(String content) {
		parseMyONPRequestResponse(content);
	}

	/**
	 * Offset and page size are sent as strings.
	 */
	private void callGetONPMyRequestAPIController(final int index) {
		try {
			GetONPMyRequestAPIController.getController(getActivity())
					.postData(index + "", countPerRequest + "")
					.startWebService(new WebControllerCallback<String>() {

						@Override
						public void pre() {
							MainActivity.showProgressDialog();
						}

						@Override
						public void postSuccess(String list) {
							// Stores the raw response before parsing, which is the string
							// loadDataFromCache later reads back.
							SyncDBHelper.getInstance(getContext()).saveONPMyReports(list);
							parseMyONPRequestResponse(list);
							MainActivity.dismissProgressDialog();
						}

						@Override
						public void postFail(APIController apiController,
								String response_message) {
							MainActivity.dismissProgressDialog();
							onLoadFailed(index);

						}

						@Override
						public void onNetworkError() {
							MainActivity.dismissProgressDialog();
							// A network error takes the same path as being offline: cache for page
							// 0, rollback otherwise.
							loadDataFromCacheIfRequired(index);
						}

						@Override
						public void onTokenExp() {
							MainActivity.dismissProgressDialog();

						}
					});
		} catch (Exception e) {
			Print.printMessage(e);
		}

	}

	/**
	 * Reads response_status.response_code: 0 shows response_message as a toast, 1 appends the
	 * parsed reports, and any other code changes nothing. The empty-state view is then updated and
	 * both list indicators are completed.
	 */
	private void parseMyONPRequestResponse(String result) {
		try {
			JSONObject object = new JSONObject(result);
			object = object.getJSONObject("response_status");
			int responseCode = object.optInt("response_code", 0);
			String responseMessage = object.optString("response_message", "");


			if (responseCode == 0) {
				Functions.showToast(getActivity(), responseMessage);
			} else if (responseCode == 1) {
                arrONPReport.addAll(UILApplication.application.responseParser.parseONPReport_Response(result));
				adapter.notifyDataSetChanged();
			}
			
			// With no reports, the list is hidden and ll_noResult is shown in its place.
			if (adapter.getCount() ==0) {
				listView.setVisibility(View.GONE);
				view.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				view.findViewById(R.id.ll_noResult).setVisibility(View.INVISIBLE);
			}
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
		} catch (JSONException ex) {
			System.out.println(ex.getMessage());
		}
	}

	private class ReportAdapter extends BaseAdapter {
		ArrayList<OnpReport> arrONPReport;

		ReportAdapter(ArrayList<OnpReport> arrONPReport) {
			this.arrONPReport = arrONPReport;
		}

		@Override
		public int getCount() {
			return arrONPReport.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than a report; the click handler reads reports directly
			// from arrONPReport.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when none is recycled, caching its text views in a ViewHolder
			// tag for reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_onp_reports_item, null);

				holder = new ViewHolder();

				holder.id = (CustomTextView) convertView.findViewById(R.id.report_id);
				holder.date = (CustomTextView) convertView.findViewById(R.id.report_date);
				holder.txt_address = (CustomTextView) convertView.findViewById(R.id.txt_address);
				holder.txt_plateNo = (CustomTextView) convertView.findViewById(R.id.txt_plateNo);
				holder.txt_made = (CustomTextView) convertView.findViewById(R.id.txt_made);
				holder.txt_State = (CustomTextView) convertView.findViewById(R.id.txt_State);
				holder.txt_Model = (CustomTextView) convertView.findViewById(R.id.txt_Model);
				holder.txt_Vin = (CustomTextView) convertView.findViewById(R.id.txt_Vin);
				holder.txt_Color = (CustomTextView) convertView.findViewById(R.id.txt_Color);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			OnpReport report = arrONPReport.get(position);
			holder.id.setText("# " + report.getId());
			// Treats record_timestamp as seconds and multiplies by 1000 for Date's milliseconds,
			// so "86400" becomes 86,400,000 ms. The result is formatted as "MMM dd, yyyy" in the
			// default locale and time zone.
			holder.date.setText(new SimpleDateFormat("MMM dd, yyyy").format(new Date(Long.valueOf(report.getRecord_timestamp()) * 1000)));
			holder.txt_address.setText(report.getLocation());
			holder.txt_plateNo.setText(report.getPlate_number());
			holder.txt_made.setText(report.getVehicle_make());
			holder.txt_State.setText(report.getPlate_state());
			holder.txt_Model.setText(report.getVehicle_model());
			// An empty VIN is shown as "-".
			holder.txt_Vin.setText(report.getVin().length() >0?report.getVin():"-");
			holder.txt_Color.setText(report.getVehicle_color());

			return convertView;
		}
	
		/**
		 * Holds the nine text views of one row so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			CustomTextView id, date,txt_address;
            CustomTextView txt_plateNo,txt_made,txt_State,txt_Model,txt_Vin,txt_Color;

		}



	}
}
