/*
 * Shows a paged, pull-to-refresh list of opinions whose rows come from the local database, and
 * fetches more from the web service when needed. onCreateView binds the views, configures the
 * list, then calls getData, which reads the stored opinions and starts a request from index 0 only
 * when the table is empty and the shared Constants.canGetOpinions flag allows it. Each web reply
 * is parsed by the application's response parser, and getData then re-reads the database so the
 * list mirrors the stored rows. Tapping a row swaps in OpinionSingleView_Fr with the chosen
 * position and id.
 */
package com.my.city.app.opinion;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetOpinionAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Opinion;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.List;

public class OpinionList_view extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, LoadMoreListView.OnLoadMoreListener, LoadMoreListView.OnRefreshListener {

    private View v;
    private CustomTextView tv_noResult;
    private LinearLayout ll_noResultFound;
    private LoadMoreListView listView;
    private Adapter adapter;
    /**
     * Shared by every row's date label, so the single color filter applied in init tints all of
     * them at once.
     */
    private GradientDrawable listDateDrawable;

    public List<Opinion> opinions = null;
    /**
     * Set from the parser's result after each reply; setAdapter compares it to "yes" ignoring case
     * to decide whether scrolling to the end loads another page.
     */
    private String hasMoreObj = "yes";
    /**
     * offset is the index sent to the server and count is the page size, so each request asks for
     * up to 20 opinions starting at offset.
     */
    private int offset = 0, count = 20;

    /**
     * Set while a request is in flight, cleared by every callback outcome and when the device is
     * offline; onRefresh checks it to avoid starting a second refresh.
     */
    private boolean isApiCalling = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.lyt_opinion_list_view, null);

        // Order matters: init must find the views before setData configures them and before
        // getData can fill the adapter.
        init();
        setData();
        getData();


        return v;
    }

    private void init() {
        listView = (LoadMoreListView) v.findViewById(R.id.listview);
        ll_noResultFound = (LinearLayout) v.findViewById(R.id.ll_noResult);
        tv_noResult = (CustomTextView) v.findViewById(R.id.noResult_Tv);
        // The rounded date background is tinted with the top bar color via SRC_ATOP, so its shape
        // is kept and only its color changes.
        listDateDrawable = (GradientDrawable) getContext().getResources().getDrawable(
                R.drawable.rounded_darkgrey_shape);
        listDateDrawable.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);
    }

    private void setData() {

        listView.setBackgroundColor(Color.WHITE);
        listView.setDividerHeight(0);
        listView.setPadding(0, 0, 0, 0);
        ll_noResultFound.setVisibility(View.GONE);

        tv_noResult.setText(getContext().getString(R.string.no_opinion_data_available));
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);

    }

    @Override
    public void onLoadMore() {
        // The next page starts where the loaded rows end; for example, with 20 opinions already
        // shown the request is sent with index 20 and count 20.
        if (opinions != null && opinions.size() > 0) {
            offset = opinions.size();
        }
        getOpinions(offset);
        listView.onLoadMoreComplete();
    }

    @Override
    public void onRefresh() {
        if (!isApiCalling) {
            isApiCalling = true;
            // A refresh always restarts from index 0, and parseOpinionAPIController clears the
            // stored opinions when a non-empty reply arrives for that index.
            offset = 0;
            getOpinions(offset);
        }

        listView.onRefreshComplete();
    }

    private void getData() {
        // The bounds 0, 0 are passed with DBParser.getOpinion_All; whatever this returns replaces
        // the whole opinions list.
        opinions = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getOpinions(DBParser.getOpinion_All, 0, 0);
        if (opinions != null && opinions.size() > 0) {
            setAdapter();
        } else if (Constants.canGetOpinions) {
            Constants.canGetOpinions = false;
            offset = 0;
            // The opinion table is emptied before fetching from index 0, so the reply is not
            // appended to leftover rows.
            new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).removeAll_Opinion();
            getOpinions(offset);
        }
    }


    private void setAdapter() {
        // The adapter is created only once; later calls just tell the list that opinions changed,
        // because the adapter reads the field directly.
        if (adapter == null) {
            adapter = new Adapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
        }

        if (hasMoreObj.equalsIgnoreCase("yes")) {
            listView.setOnLoadMoreListener(this);
        } else {
            // Removing the listener stops further page requests once the server reports there is
            // nothing more.
            listView.setOnLoadMoreListener(null);
        }
        checkForData();

    }

    /**
     * Shows the list when there is at least one opinion and the no-result panel otherwise,
     * including when opinions is null.
     */
    private void checkForData() {
        try {
            if (opinions != null && opinions.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                ll_noResultFound.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                ll_noResultFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The list view's position is one higher than the opinions index here, so a click at
        // position 1 opens opinions.get(0).
        performNext(pos - 1);

    }

    @Override
    public void onClick(View v) {
    }

    private void performNext(int pos) {
        OpinionSingleView_Fr singleView = new OpinionSingleView_Fr();
        Bundle bundle = new Bundle();
        bundle.putInt("selected_position", pos);
        bundle.putString("selected_opinion_id", opinions.get(pos).getOpinionId());
        singleView.setArguments(bundle);


        // The chosen position and id are kept in static Constants fields as well as in the
        // fragment arguments.
        Constants.opinionPos = pos;
        Constants.opinionId = opinions.get(pos).getOpinionId();

        FragmentManager manager = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.content_frame, singleView);
        // The back stack entry is named after the class of the fragment currently in
        // content_frame, so going back returns to this list.
        ft.addToBackStack(manager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    private void getOpinions(final int index) {
        GetOpinionAPIController apiController = GetOpinionAPIController.getController(getContext());
        try {
            // Parameters are sent as strings; for example index 20 and count 20 become "20" and
            // "20".
            apiController.addPart("index", "" + index);
            apiController.addPart("count", "" + count);
            apiController.addPart("app", "mycity");
            apiController.addPart("device_id", Constants.android_DeviceId);
            apiController.addPart("city_id", AppPreference.getInstance(getContext()).getCityId());
            apiController.addPart("menu_id", Constants.ITEM_MENU_ID);
            apiController.addPart("api_version", "5.6");

            // A session key is added only for a logged-in user, and the web login session takes
            // precedence over the stored session id; otherwise no key is sent.
            if (AppPreference.getInstance(getContext()).isHasWebLoginSession() && AppPreference.getInstance(getContext()).isUserLogin()) {
                apiController.addPart("sessionkey", AppPreference.getInstance(getContext()).getWebLoginSession());
            } else if (AppPreference.getInstance(getContext()).hasSessionData() && AppPreference.getInstance(getContext()).isUserLogin()) {
                apiController.addPart("sessionkey", AppPreference.getInstance(getContext()).getSessionId());
            }

        } catch (Exception e) {
            Print.log(e);
        }
        apiController.setWebControllerCallback(getOpinionAPIControllerCallback(index));

        if (Constants.isOnline(getContext())) {
            // Drops any pending hide-dialog runnable on the main handler so it cannot close the
            // progress dialog this request is about to show.
            MainActivity.handler.removeCallbacks(MainActivity.hideDialog);
            isApiCalling = true;
            apiController.postData();
            apiController.startWebService();
        } else {
            // When offline no request is made; the flag is cleared and the current data or the
            // no-result panel stays visible, with a toast.
            isApiCalling = false;
            checkForData();
            Functions.showToast(getContext(), getContext().getString(R.string.no_internet));
        }
    }

    private WebControllerCallback getOpinionAPIControllerCallback(final int index) {
        // Every outcome dismisses the progress dialog and clears isApiCalling; only success parses
        // the reply and reloads the list.
        return new WebControllerCallback<String>() {

            @Override
            public void pre() {
                MainActivity.showProgressDialog();
            }

            @Override
            public void postSuccess(String response_message) {
                parseOpinionAPIController(response_message, index);
                MainActivity.dismissProgressDialog();
                isApiCalling = false;
            }

            @Override
            public void postFail(APIController apiController,
                                 String response_message) {
                MainActivity.dismissProgressDialog();
                checkForData();
                isApiCalling = false;
            }

            @Override
            public void onNetworkError() {
                MainActivity.dismissProgressDialog();
                checkForData();
                isApiCalling = false;
            }

            @Override
            public void onTokenExp() {
                MainActivity.dismissProgressDialog();
                checkForData();
                isApiCalling = false;
            }
        };
    }

    private void parseOpinionAPIController(String response, int index) {
        // An empty or null reply skips parsing and leaves hasMoreObj unchanged, but the list is
        // still reloaded from the database.
        if (response != null && response.length() > 0) {
            if (index == 0) {
                new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).removeAll_Opinion();
            }
            hasMoreObj = UILApplication.application.responseParser.parse_GetOpinion(response);
        }
        getData();
        MainActivity.dismissProgressDialog();
        isApiCalling = false;
        checkForData();
    }

    /**
     * Reads the fragment's opinions field directly, so replacing that list and notifying the
     * adapter is enough to refresh the rows.
     */
    private class Adapter extends BaseAdapter {
        /**
         * Reassigned on every getView call, either to a new holder or to the one stored on the
         * recycled row view.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return opinions.size();
        }

        @Override
        public Opinion getItem(int pos) {
            return opinions.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(OpinionList_view.this.getContext()).inflate(R.layout.lyt_opinion_list_item, null);
                holder = new ViewHolder();
                holder.tv_date = (CustomTextView) convertView.findViewById(R.id.tvDate);
                holder.tv_issueTitle = (CustomTextView) convertView.findViewById(R.id.issueTitle);
                holder.tv_viewSubmitBy = (CustomTextView) convertView.findViewById(R.id.tv_viewSubmitBy);
                holder.tv_SubmitBy = (CustomTextView) convertView.findViewById(R.id.tv_submitBy);
                holder.tv_viewEndDate = (CustomTextView) convertView.findViewById(R.id.tv_viewEndDate);
                holder.tv_endDate = (CustomTextView) convertView.findViewById(R.id.tv_endDate);
                holder.tv_upRated = (CustomTextView) convertView.findViewById(R.id.tv_upRated);
                holder.tv_downRated = (CustomTextView) convertView.findViewById(R.id.tv_downRated);
                holder.tv_date.setBackground(listDateDrawable);
                holder.rateContainer = convertView.findViewById(R.id.rateContainer);
                // The holder is stored under the R.string.holderTag key so a recycled row can get
                // its views back without looking them up again.
                convertView.setTag(R.string.holderTag, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.holderTag);
            }
            // The start date is formatted, then upper-cased before the size span is applied.
            String dateString = Utils.getOpinion_Hformate(getItem(position).getStartDate().toString()).toUpperCase();

            if (dateString.startsWith("0")) {

            }

            Spannable span = new SpannableString(dateString);

            // The span enlarges to three times normal size the text before the first space in the
            // formatted date.
            span.setSpan(new RelativeSizeSpan(3f), 0, dateString.indexOf(" "), 0);


            holder.tv_date.setText(span.toString());
            holder.tv_issueTitle.setText(getItem(position).getTitle().toString());
            holder.tv_SubmitBy.setText(getItem(position).getUserName().toString());

            String endDate = "";

            // If either date helper throws, endDate keeps whatever it last held: empty, or the
            // formatted date if only getFDate failed.
            try {
                endDate = Utils.getOpinion_Dateformate(getItem(position).getEndDate().toString());
                String dates[] = Utils.getFDate(endDate);
                // The three parts returned by getFDate are joined as first, space, second, comma
                // and space, third.
                endDate = dates[0] + " " + dates[1] + ", " + dates[2];
            } catch (Exception ex) {
            }

            holder.tv_endDate.setText(endDate);
            holder.tv_upRated.setText("" + getItem(position).getTotalLikes());
            holder.tv_downRated.setText("" + getItem(position).getTotalDislikes());

            // Gives screen readers one description that holds both the like and dislike counts for
            // the rating area.
            holder.rateContainer.setContentDescription("Total Likes " + getItem(position).getTotalLikes() + "\nTotal dislike " + getItem(position).getTotalDislikes());

            return convertView;
        }

        private class ViewHolder {
            CustomTextView tv_date, tv_issueTitle, tv_viewSubmitBy, tv_SubmitBy,
                    tv_viewEndDate, tv_endDate, tv_upRated, tv_downRated;
            public View rateContainer;

        }

    }


}
