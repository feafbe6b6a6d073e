/*
 * Shows the signed-in user's reports as a swipeable list: reports still waiting to sync are read
 * from the local sync database and always come first, followed by reports fetched page by page
 * from the server, or from a cached copy in preferences when offline. onCreate and onResume load
 * the pending list, and getReports requests a page at offset INDEX. parseMyReportList merges each
 * result into the shared reports list, and init rebuilds the adapter from it. Swiping a row left
 * asks for confirmation. Synced reports are then deleted through the delete API and the first page
 * is reloaded, while unsynced ones are removed from the local database.
 */
package com.my.city.app.common.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.FeedbackNoteFragment;
import com.my.city.app.RAI.RAIReportDetailActivity;
import com.my.city.app.adapter.PendingReportAdapter;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.DeleteRAIReportAPIController;
import com.my.city.app.apicontroller.GetRAIMyReportListingAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Report;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.requestpatrol.EndLessScroll;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.rviewholder.MyReportRowViewHolder;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.RecyclerItemTouchHelper;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.lyfcycle.LocalBroadCastAttachListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyReports_Fr extends Fragment implements LocalBroadCastAttachListener.OnBroadCastListener, View.OnClickListener {

	private static final String TAG = "MyReports_Fr";
	/**
	 * Created in onCreate as indeterminate and non-cancelable, so only dismissProgressDialog
	 * closes it.
	 */
	public ProgressDialog mDialog;
	public HashMap<String, String> pendingHistoryIds = new HashMap<>();
	RecyclerView listView;

	/**
	 * While true, an empty list that did not come from an API or cache result keeps the no-result
	 * panel hidden; the first empty pass through init clears it.
	 */
	boolean isFirstLaunch = true;
	/**
	 * root view of the fragment
	 */
	View view;

	private SwipeRefreshLayout refreshLayout;
	/**
	 * <p>
	 * {@link #isPaused} is true while the fragment is paused,
	 * except when the pause was caused by opening the image gallery.
	 * </p>
	 */
	boolean isPaused = false;
	/**
	 * Fires onLoadMore for paging; it is reset on pull-to-refresh and after a server delete, so
	 * paging restarts from the top.
	 */
	private EndLessScroll endlessScroll;
	/**
	 * Replaced by a new instance on every init call.
	 */
	private ReportAdapter adapter;

	/* index for API call */
	private int INDEX = 0;

	/**
	 * Holds only server or cached reports and never pending ones, so its size is the offset for
	 * the next page and can be replayed without duplicating pending rows.
	 */
	private ArrayList<Report> orginalReports = new ArrayList<>();

	/**
	 * Created once and reused; its isWebServiceRunning flag keeps listing requests from
	 * overlapping, and isHasMore gates paging.
	 */
	private GetRAIMyReportListingAPIController mRAIMYReportAPIController;
	private DeleteRAIReportAPIController mDeleteRAIReportAPIController;

	public MyReports_Fr() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mDialog = new ProgressDialog(getActivity(), R.style.ProgressDialogTheme);
			mDialog.setIndeterminate(true);
			mDialog.setCancelable(false);
			// The observer ties these broadcast registrations to the fragment lifecycle;
			// onBroadCastReceived acts only on ACTION_STOP_SYNC.
			this.getLifecycle().addObserver(new LocalBroadCastAttachListener(getActivity(), this, "MY_REPORT_UPDATE",
					"ACTION_RAI", "ACTION_RAI_COMMENT", "ACTION_START_SYNC", "ACTION_STOP_SYNC", "Refresh_Report"));
			// Loads unsynced reports so they can be shown before any server response arrives.
			fetchPendingRAIReport();
			MainActivity.fetchCityInfoDetail(getActivity(), null);
			// Registered by hand and kept in receiverRefresh so that onDestroy can unregister the
			// same instance.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverRefresh = new BroadcastReceiver() {
				@Override public void onReceive(Context context, Intent intent) {
					try {
						Print.printMessage(TAG, "Broadcast Receiver called ");
						if (intent.getAction().equalsIgnoreCase("Refresh_Report")) {
							refreshUIAfterSync();
						}
					} catch (Exception e) {
						Print.printMessage(e);
					}
				}
			}, new IntentFilter() {{
				addAction("Refresh_Report");
			}});
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}
 
	/**
	 * Reads unsynced reports on a background thread into pendingReportList, then on the main
	 * thread redraws the list from the last server data. The redraw is skipped while a listing
	 * request is in flight, because that response adds pending reports itself when INDEX is 0.
	 */
	private void fetchPendingRAIReport() {
		try {
			new AsyncTask<Void, Void, Void>() {
				@Override protected Void doInBackground(Void... voids) {
					try {
						pendingReportList.clear();
						pendingReportList.addAll(SyncDBHelper.getInstance(getContext()).getPendingRAIReport());
					} catch (Exception e) {
						Print.printMessage(e);
					}
					return null;
				}

				@Override protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					if (mRAIMYReportAPIController == null || (mRAIMYReportAPIController != null && !mRAIMYReportAPIController.isWebServiceRunning()))
						updateMyReportAdapter();
				}
			}.execute();
		} catch (Exception e) {
			Print.log(e);
		}
	}

	private void updateMyReportAdapter() {
		try {
			Print.printMessage(TAG, "updateMyReportAdapter");
			// A clone is passed because, when INDEX is 0, parseMyReportList clears orginalReports
			// before appending data; passing the same list would append an already-emptied list.
			// Example: 20 server reports plus 2 pending gives reports of 22 and orginalReports of
			// 20. fromAPIResponse is false, so the loader is not dismissed here.
			parseMyReportList((ArrayList<Report>) orginalReports.clone(), false);
		} catch (Exception e) {
			Print.printMessage(TAG, "updateMyReportAdapter", e);
		}
	}

	@Override
	public void onResume() {
		try {
			// Each resume restarts from the first page, so both lists are rebuilt from scratch.
			INDEX = 0;
			isPaused = false;
			fetchPendingRAIReport();
			getReports(true);
			Print.printMessage(TAG, "onResume");
		} catch (Exception e) {
			Print.printMessage(e);
		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lyt_my_report, null);
		// The top bar widgets are static views on MainActivity and are restyled every time this
		// view is created.
		MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
		MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
		MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
		Utils.setCityNumber(MainActivity.btn_city_no, false);
		MainActivity.actionbar_tv_title.setText("MY REPORT");
		MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
		view.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
		refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
		listView = view.findViewById(R.id.listview);

		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(RecyclerView.VERTICAL);

		listView.setLayoutManager(manager);

		endlessScroll = new EndLessScroll(manager) {

			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
				// Triggered only when new data needs to be appended to the list
				// Add whatever code is needed to append new items to the bottom
				// of the list
				try {
					// The next page is requested only when the server reported more and no request
					// is running. Example: with 20 server reports loaded, INDEX becomes 20 and
					// that offset is posted.
					if (mRAIMYReportAPIController != null && mRAIMYReportAPIController.isHasMore() && !mRAIMYReportAPIController.isWebServiceRunning()) {
						INDEX = orginalReports.size();
						getReports(true);
					}
				} catch (Exception e) {
					Print.log(e);
				}
			}
		};

		listView.addOnScrollListener(endlessScroll);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					onRefreshTabOneContent();
				} catch (Exception e) {
					Print.log(e);
				}
			}
		});

		try {
			// Shows whatever reports are already held; on first launch an empty list does not yet
			// show the no-result panel.
			init(false);
		} catch (Exception e) {

		}

		if (MainActivity.instance != null) {
			// When the report menu is the app's only menu, the drawer button is hidden and the
			// drawer is locked.
			if (Constants.isOnlySingleRAIMenu) {
				MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
				//Lock the sliding drawer from open/close
				MainActivity.instance.lockSlidingDrawer();
			} else {
				MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
				MainActivity.instance.unlockSlidingDrawer();
			}
		}

		return view;
	}

	/**
	 * The spinner is hidden at once because the progress dialog, not the swipe indicator, covers
	 * the reload.
	 */
	private void onRefreshTabOneContent() {
		INDEX = 0;
		endlessScroll.resetState();
		refreshLayout.setRefreshing(false);
		fetchPendingRAIReport();
		getReports(true);
	}

	private void dismissProgressDialog() {
		try {
			// Dismissal runs on a newly started thread, and any exception from it is ignored.
			new Thread(new Runnable() {
				public void run() {
					try {
						if (mDialog != null && mDialog.isShowing())
							mDialog.dismiss();
					} catch (Exception e) {
					}
				}
			}).start();
		} catch (Exception e) {

		}

	}

	public void showProgressDialog() {
		// Returns early if there is no dialog or it is already up, so repeated pre() callbacks
		// show it only once. The layout is set after show() on the activity's UI thread.
		if (mDialog == null || mDialog.isShowing())
			return;
		MainActivity.instance.runOnUiThread(() -> {
			mDialog.show();
			mDialog.setContentView(R.layout.loader_dialog);
		});
	}

	@Override
	public void onPause() {
		// The gallery flag is consumed once, so only the pause caused by opening the gallery
		// leaves isPaused false.
		if (!Constants.isImageGallery_Called)
			isPaused = true;
		else
			Constants.isImageGallery_Called = false;
		super.onPause();
	}

	@Override
	public void onClick(View v) {

	}

	private ArrayList<Report> pendingReportList = new ArrayList<>();

	public void init(boolean fromAPIResponse) {
		// The new adapter copies reports when it is built, so later changes to reports appear only
		// after another init. The interaction bundle's "action" value "Sync" posts pending
		// requests when the host is MainActivity; any other action opens the detail page for the
		// report at "pos".
		adapter = new ReportAdapter(getActivity(), this);
		adapter.setInteractionListener(new ViewAdapter.InteractionListener() {
			@Override public void onInteraction(ViewAdapter view, Bundle data) {
				try {
					String actionName = data.getString("action");
					if (actionName.equalsIgnoreCase("Sync")) {
						if (getActivity() instanceof MainActivity)
							((UILApplication) getActivity().getApplication()).postPendingRequest(getActivity(), true);
					} else {
						openDetailPage(reports.get(data.getInt("pos")));
					}
				} catch (Exception e) {

				}
			}
		});

		if (reports != null && reports.size() > 0) {
			view.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);


			listView.setAdapter(adapter);
			// Scrolls back near where the previous page ended. Example: INDEX 20 scrolls to row
			// 19; INDEX 0 or 1 skips scrolling.
			if (INDEX - 1 > 0 && reports.size() > INDEX - 1) {
				listView.scrollToPosition(INDEX - 1);
			}
			// Drag is disabled (0) and only a left swipe is handled.
			RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, new RecyclerItemTouchHelper.RecyclerItemTouchHelperListener() {
				@Override
				public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
					try {
						if (viewHolder instanceof MyReportRowViewHolder) {
							Constants.isOnline(MyReports_Fr.this.getContext(), new Callback<Boolean>() {
								@Override public void reply(Boolean isOnline) {
									// The online check replies asynchronously, so the item is
									// looked up by the holder's current adapter position when the
									// reply arrives.
									final Report delItem = reports.get(viewHolder.getAdapterPosition());

									// Unsynced reports live only in the local database and can be
									// deleted offline. Synced ones need a connection; otherwise
									// notifyItemChanged redraws the row to undo the swipe.
									if ((isOnline != null && isOnline) || !delItem.getIsSync()) {
										final int index = viewHolder.getAdapterPosition();
										// Only the adapter's copy loses the row at this point; the
										// dialog in onItemDelete can still put it back.
										adapter.removeItem(index);
										onItemDelete(delItem, position, adapter);
									} else {
										adapter.notifyItemChanged(position);
										Functions.showToast(getContext(), getString(R.string.no_internet_available));
									}

								}
							});
						}
					} catch (Exception e) {
						Print.printMessage(e);
					}
				}
			});
			// A new touch helper is attached on every init that has data.
			new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(listView);
		} else {
			listView.setVisibility(View.GONE);
			// The no-result panel appears for an empty list after the first launch, or whenever
			// the empty result came from the API or the cache.
			if (!isFirstLaunch || fromAPIResponse) {
				view.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
			}
			Print.printMessage(TAG, "isFirstlaunch " + isFirstLaunch);
			isFirstLaunch = false;
		}
	}

	private class ViewHolder {
		CustomTextView title, date, status, detail, id;
		public ImageView emoji, rate_review;
		public View delete;
		public View row;
		public TextView status_bar;
	}


	/**
	 * Pending reports first, then server pages in request order; ReportAdapter copies it and
	 * detail and feedback pages index into it.
	 */
	List<Report> reports = new ArrayList<>();

	/**
	 * Method for getting list of report of partcular citizen request
	 */
	private void getReports(final boolean showProgress) {
		// Starts a request only when online and none is running. postData(INDEX) sets the offset
		// before startWebService. Success goes to parseMyReportList; failure and network errors
		// redraw the list, show a toast and fall back to cached data.
		if (Constants.isOnline(getActivity())) {
			if (mRAIMYReportAPIController == null || (mRAIMYReportAPIController != null && !mRAIMYReportAPIController.isWebServiceRunning())) {
				if (mRAIMYReportAPIController == null)
					mRAIMYReportAPIController = GetRAIMyReportListingAPIController.getController(getActivity());


				mRAIMYReportAPIController.postData(INDEX);

				mRAIMYReportAPIController.startWebService(new WebControllerCallback<ArrayList<Report>>() {
					@Override
					public void pre() {
						if (showProgress)
							showProgressDialog();
					}

					@Override
					public void postSuccess(ArrayList<Report> data) {
						try {
							parseMyReportList(data, true);
						} catch (Exception e) {
							Print.log(e);
						}
					}

					@Override
					public void postFail(APIController apiController, String response_message) {
						try {
							init(true);
							dismissProgressDialog();
							Functions.showToast(getActivity(), response_message);
							// The cache replaces the list only when INDEX is 0; later pages keep
							// what is already shown.
							showOfflineCachedData();
						} catch (Exception e) {
							Print.log(e);
						}
					}

					@Override
					public void onNetworkError() {
						try {
							init(true);
							dismissProgressDialog();
							Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
							showOfflineCachedData();
						} catch (Exception e) {
							Print.log(e);
						}
					}

					@Override
					public void onTokenExp() {
						// On token expiry, cached data is shown without a toast or a redraw by
						// init.
						showOfflineCachedData();
					}
				});
			} else {
				if (!Constants.isOnline(getActivity()))
					showOfflineCachedData();
			}

		} else {
			if (!Constants.isOnline(getActivity())) {
				showOfflineCachedData();
			}
		}
	}

	private void showOfflineCachedData() {
		try {
			// On the first page the cached listing is parsed as if it were an API result; on later
			// pages the current rows are redrawn and the loader is closed.
			if (INDEX == 0) {
				Print.printMessage(TAG, "OfflineData");
				parseMyReportList(GetRAIMyReportListingAPIController.getMyReportList(getContext(), AppPreference.getInstance(getContext()).getMyReport()), true);
			} else {
				init(true);
				dismissProgressDialog();
			}
		} catch (Exception e) {
			Print.log(e);
		}
	}

	private void parseMyReportList(ArrayList<Report> data, boolean fromAPIResponse) {
		try {
			// A first page resets both lists and puts pending reports ahead of server data.
			// Example: 2 pending plus a page of 10 gives reports 12 and orginalReports 10; the
			// next page at INDEX 10 with 10 more gives 22 and 20.
			if (INDEX == 0) {
				reports.clear();
				orginalReports.clear();

				reports.addAll(pendingReportList);
			}

			orginalReports.addAll(data);
			reports.addAll(data);

			// init touches views and the activity, so it is skipped once the fragment is detached.
			if (getActivity() != null)
				init(fromAPIResponse);

			// Resets the controller's attempt count after each result is handled.
			if (mRAIMYReportAPIController != null)
				mRAIMYReportAPIController.resetCallAttempt();

			//Hide the loader
			if (fromAPIResponse)
				dismissProgressDialog();
			Print.printMessage(TAG, "List Size " + data.size());
		} catch (Exception e) {
			Print.log(e);
			dismissProgressDialog();
		}
	}

	/**
	 * @param b received broadcast; only ACTION_STOP_SYNC triggers a refresh
	 */
	@Override
	public void onBroadCastReceived(Intent b) {
		try {
			// Other received actions are ignored here; Refresh_Report is handled by
			// receiverRefresh.
			if (b.getAction().equalsIgnoreCase("ACTION_STOP_SYNC")) {
				refreshUIAfterSync();
			}
		} catch (Exception e) {
			Print.log(e);
		}
	}

	private void refreshUIAfterSync() {
		try {
			// Waits 500 ms before refreshing, using a Handler on the calling thread's looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onRefreshTabOneContent();
				}
			}, 500);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	/**
	 * Holds its own copy of reports, so removeItem and restoreItem change only what is displayed
	 * and notify per item for row animations.
	 */
	public class ReportAdapter extends ViewAdapter<Report> {

		public ReportAdapter(FragmentActivity activity, Fragment fragment) {
			super(activity, fragment);
			data.addAll(reports);
		}

		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return MyReportRowViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
		}

		@Override
		public void onBindViewHolder(BaseViewHolder holder, int position) {
			super.onBindViewHolder(holder, position);

		}

		public void removeItem(int position) {
			data.remove(position);
			// notify the item removed by position
			// to perform recycler view delete animations
			// NOTE: don't call notifyDataSetChanged()
			notifyItemRemoved(position);
		}

		public void restoreItem(Report item, int position) {
			// Inserting at the swiped index puts the row back where it was.
			data.add(position, item);
			// notify item added by position
			notifyItemInserted(position);
		}

		@Override
		public String getTag() {
			return "ReportAdapter";
		}
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			// Both API controllers are cancelled so that late callbacks do not run after
			// destruction.
			stopAllCallingAPI();
			unregisterReceiver();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void unregisterReceiver() {
		try {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverRefresh);
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private BroadcastReceiver receiverRefresh;

	private void onItemDelete(final Report deletedItem, final int position, final ViewAdapter<Report> adapter) {
		try {
			// The dialog is non-cancelable, so the user must choose: Confirm deletes the report
			// and Cancel restores the swiped row.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Delete!");
			// The confirmation text is formatted with the report's id.
			String msg = String.valueOf(getString(R.string.delete_issue_confirm_msg, deletedItem.getReport_id()));
			builder.setMessage(msg);
			builder.setPositiveButton("Confirm",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							deleteReport(deletedItem, position, adapter);
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							restoreDeletedRowItem(adapter, deletedItem, position);
						}
					});
			builder.setCancelable(false);
			builder.show();
		} catch (Exception e) {

		}
	}

	private void restoreDeletedRowItem(ViewAdapter<Report> adapter, Report deletedItem, int position) {
		try {
			// Dispatches on the adapter type, since restoreItem is declared on each adapter class
			// separately.
			if (adapter instanceof ReportAdapter) {
				((ReportAdapter) adapter).restoreItem(deletedItem, position);
			} else if (adapter instanceof PendingReportAdapter) {
				((PendingReportAdapter) adapter).restoreItem(deletedItem, position);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void deleteReport(Report deletedItem, int pos, ViewAdapter<Report> adapter) {
		try {
			//We are checking if report has been synced to server or not
			//If not synced that means the report is stored in offline cache and not get sync yet to server
			//therefore we need to remove that data from cache
			if (deletedItem.getIsSync()) {
				// Synced reports are deleted on the server by their city report id.
				deleteDeviceReport(deletedItem.getCityReportId(), adapter, deletedItem, pos);
			} else
				deleteDeviceReportFromCacheDb(deletedItem, pos);

		} catch (Exception e) {
			Print.logMint("IndexOut", "IndexOut->DeleteReport", e);
		}
	}

	private void deleteDeviceReportFromCacheDb(Report deletedItem, int pos) {
		try {
			SyncDBHelper helper = SyncDBHelper.getInstance(getContext());
			// After the database removal, fetchPendingRAIReport reloads pending reports and
			// redraws the list.
			helper.removeRAIReportById(getContext(), deletedItem);
			pendingReportList.remove(pos);
			fetchPendingRAIReport();
		} catch (Exception e) {
			Print.log(e);
		}
	}

	private void onItemClickReview(Integer tag) {
		openFeedbackPage(tag);
	}

	private void openFeedbackPage(int positon) {
		try {
			FeedbackNoteFragment frag = new FeedbackNoteFragment();
			Bundle b = new Bundle();
			b.putString("from", "from_report");
			// Passes the report at that position in reports as serializable data.
			b.putSerializable("data", reports.get(positon));
			frag.setArguments(b);
			FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content_frame, frag);
			// The back stack entry is named after the class of the fragment currently in the
			// content frame.
			transaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
			transaction.commit();
		} catch (Exception e) {
			try {
				Print.log(e);
			} catch (Exception e1) {
				Print.log(e1);
			}

		}
	}

	private void openDetailPage(final Report report) {
		try {
			Constants.isOnline(getActivity(), new Callback<Boolean>() {
				@Override public void reply(Boolean dataValue) {
					try {
						// The detail screen opens when offline storing is enabled or the device is
						// online; otherwise a toast is shown.
						if (AppPreference.getInstance(getActivity()).isOfflineStoringEnable() || dataValue) {
							Intent i = new Intent(getActivity(), RAIReportDetailActivity.class);
							i.putExtra("data", report);
							startActivity(i);
						} else {
							Functions.showToast(getActivity(), getString(R.string.no_internet));
						}
					} catch (Exception e) {
						Print.printMessage(e);
					}
				}
			});
		} catch (Exception e) {
			Print.logMint("IndexOut", "IndexOut", e);
		}
	}

	private void deleteDeviceReport(String reportID, final ViewAdapter<Report> adapter, final Report deletedItem, final int position) {
		try {
			// hasInternet shows its own toast when offline, and the swiped row is then restored.
			if (hasInternet()) {
				if (mDeleteRAIReportAPIController == null) {
					mDeleteRAIReportAPIController = DeleteRAIReportAPIController.getController(getActivity());
				}
				mDeleteRAIReportAPIController.postData(reportID);

				mDeleteRAIReportAPIController.startWebService(new WebControllerCallback<Boolean>() {
					@Override
					public void pre() {
						MyReports_Fr.this.showProgressDialog();
					}

					@Override
					public void postSuccess(Boolean data) {
						try {
							// After a server delete the first page is reloaded rather than editing
							// the list in place.
							INDEX = 0;
							endlessScroll.resetState();
							getReports(true);
						} catch (Exception e) {
							Print.log(e);
						}
					}

					@Override
					public void postFail(APIController apiController, String response_message) {
						try {
							dismissProgressDialog();
							Functions.showToast(getActivity(), response_message);
							// Every failure path closes the loader, shows a toast and puts the row
							// back at its old position.
							restoreDeletedRowItem(adapter, deletedItem, position);
						} catch (Exception e) {
							Print.log(e);
						}
					}

					@Override
					public void onNetworkError() {
						try {
							dismissProgressDialog();
							Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
							restoreDeletedRowItem(adapter, deletedItem, position);
						} catch (Exception e) {
							Print.log(e);
						}
					}

					@Override
					public void onTokenExp() {
						try {
							dismissProgressDialog();
							Functions.showToast(getActivity(), getResources().getString(R.string.something_wrong_try_again_later));
							restoreDeletedRowItem(adapter, deletedItem, position);
						} catch (Exception e) {
							Print.log(e);
						}
					}
				});
			} else {
				restoreDeletedRowItem(adapter, deletedItem, position);
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}

	}

	private boolean hasInternet() {
		// Shows a no-internet toast before returning false.
		if (Tools.isNetworkConnectionAvailable(getActivity()))
			return true;
		Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
		return false;
	}

	private void stopAllCallingAPI() {
		try {
			// Each controller is cancelled only if it was ever created.
			if (mRAIMYReportAPIController != null)
				mRAIMYReportAPIController.cancelWebService();
			if (mDeleteRAIReportAPIController != null)
				mDeleteRAIReportAPIController.cancelWebService();
		} catch (Exception e) {
			Print.log(e);
		}
	}
}
