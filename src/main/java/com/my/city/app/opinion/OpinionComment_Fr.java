/*
 * Shows the comments on one opinion in a list that supports pull-to-refresh and load-more, reading
 * them from the local database and fetching pages from a web API. When the view is created, init
 * looks up the views, and setData reads the opinion id from the arguments and loads the cached
 * comments; if there are none, it requests the first page. Each successful response is parsed into
 * the database, and the fragment clears this opinion's rows first when the request started at
 * offset 0. The list is then re-read from the database with the same query and the adapter is
 * refreshed. Paging sends the current list size as the index with 15 items per request, the flag
 * returned by the parser decides whether load-more stays enabled, and isApiCalling keeps refreshes
 * from overlapping.
 */
package com.my.city.app.opinion;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetCommentOpinionAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.OpinionComment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.List;

/**
 * Implements the item-click, refresh and load-more interfaces so the list can call back into the
 * fragment.
 */
public class OpinionComment_Fr extends Fragment implements AdapterView.OnItemClickListener, LoadMoreListView.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private View view;
    private LayoutInflater inflater;
    private CustomTextView tv_noResult;
    private ImageView iv_leftArrow, iv_submitOpinion;
    private LoadMoreListView listView;
    /**
     * Stays null until the first database read; the adapter reads its size, so it must be assigned
     * before setAdapter runs.
     */
    private List<OpinionComment> comments = null;
    private CommentAdapter adapter;
    /**
     * Stays -1 without arguments, and becomes 0 when the arguments lack the key.
     */
    private int selectedPos = -1;
    private LinearLayout ll_noResultFound;
    /**
     * offset is sent as "index" and count as the page size.
     */
    private int offset = 0, count = 15;
    /**
     * Compared case-insensitively with "yes"; any other value turns load-more off.
     */
    private String hasLoadMore = "yes";
    /**
     * Stays "-1" without arguments, and becomes "0" when the bundle lacks the key.
     */
    private String opinionId = "-1";
    /**
     * True while a request is in flight; it is cleared on every callback path and when the device
     * is offline.
     */
    private boolean isApiCalling = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lyt_opinion_list_view, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // init must run first because setData uses the views it finds.
        init();
        setData();
    }

    private void init() {
        inflater = LayoutInflater.from(getActivity());
        listView = (LoadMoreListView) view.findViewById(R.id.listview);
        ll_noResultFound = (LinearLayout) view.findViewById(R.id.ll_noResult);
        tv_noResult = (CustomTextView) view.findViewById(R.id.noResult_Tv);
        iv_leftArrow = (ImageView) view.findViewById(R.id.iv_leftArrow);
        iv_submitOpinion = (ImageView) view.findViewById(R.id.iv_submitOpinion);
    }

    private void setData() {


        listView.setBackgroundColor(Color.WHITE);
        listView.setDividerHeight(0);
        listView.setPadding(0, 0, 0, 0);
        listView.setBackgroundColor(getResources().getColor(R.color.light_grey));
        listView.setOnRefreshListener(this);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ll_noResultFound.setVisibility(View.GONE);
        tv_noResult.setText("No Comments Found!");
        iv_leftArrow.setVisibility(View.GONE);
        iv_submitOpinion.setVisibility(View.GONE);
        // A failure while reading the arguments is ignored, so the default id and position stay in
        // place.
        try {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                opinionId = bundle.getString("selected_opinion_id", "0");
                selectedPos = bundle.getInt("selected_position", 0);
            }
        } catch (Exception ignore) {

        }

        // Formats the opinion id into the stored query so only this opinion's cached comments are
        // read.
        comments = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getOpinionComments(String.format(DBParser.getOpinionComment_Some, opinionId), 0, 0);

        // With no cache, the first page is requested at offset 0 and visibility is not updated
        // until the response arrives; otherwise the cached rows are shown right away.
        if (comments == null || comments.size() == 0) {
            getOpinionComments(offset);
        } else {
            checkComments();
        }

        setAdapter();
    }

    /**
     * The first call creates and binds the adapter, and later calls only notify it, because the
     * adapter reads the comments field directly.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new CommentAdapter();
            listView.setAdapter(adapter);
        } else {

            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
        }

        // Re-checked on every refresh so that the last page, where the parser returns something
        // other than "yes", detaches the listener and stops further page requests.
        if (hasLoadMore.equalsIgnoreCase("yes")) {
            listView.setOnLoadMoreListener(this);
        } else {
            listView.setOnLoadMoreListener(null);
        }
    }

    private void checkComments() {
        if (comments != null && comments.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            ll_noResultFound.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            ll_noResultFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMore() {
        // The next index is the number of rows already loaded, e.g. 30 loaded comments request
        // index 30 with count 15.
        listView.onLoadMoreComplete();
        offset = comments == null ? 0 : comments.size();
        getOpinionComments(offset);
    }

    @Override
    public void onRefresh() {

        // The refresh indicator closes at once; the progress dialog shown by the callback covers
        // the request instead.
        listView.onRefreshComplete();

        // Refreshes that arrive while a request is pending are dropped; offset 0 makes the
        // response handler replace this opinion's stored rows instead of adding to them.
        if (!isApiCalling) {
            isApiCalling = true;
            offset = 0;
            getOpinionComments(offset);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        performClick(position - 1);
    }

    private void getOpinionComments(final int offset) {
        GetCommentOpinionAPIController apiController = GetCommentOpinionAPIController.getController(getActivity());
        try {
            apiController.addPart("index", "" + offset);
            apiController.addPart("count", "" + count);
            apiController.addPart("app", "mycity");
            apiController.addPart("ref_id", opinionId);
            apiController.addPart("ref_type", "opinion");
            apiController.addPart("session_id", "");
            apiController.addPart("device_id", Constants.android_DeviceId);
            apiController.addPart("city_id", AppPreference.getInstance(getActivity()).getCityId());
            apiController.addPart("api_version", "5.6");

            // A web login session takes priority over the stored session id; if the user is not
            // logged in, or neither session exists, no session key is sent.
            if (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                apiController.addPart("sessionkey", AppPreference.getInstance(getActivity()).getWebLoginSession());
            } else if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                apiController.addPart("sessionkey", AppPreference.getInstance(getActivity()).getSessionId());
            }

        } catch (Exception e) {
            Print.log(e);
        }
        // The callback captures this offset so the response handler knows whether this was a
        // first-page load.
        WebControllerCallback<String> webCallback = getCommentOpinionAPICallback(offset);
        apiController.setWebControllerCallback(webCallback);

        // When offline, nothing is sent, the flag is cleared and a toast is shown.
        if (Constants.isOnline(getActivity())) {
            isApiCalling = true;
            apiController.postData().startWebService();

        } else {
            isApiCalling = false;
            Functions.showToast(getActivity(), getActivity().getString(R.string.no_internet));
        }
    }

    /**
     * pre shows the progress dialog; on success the parser clears the flag and dismisses it, and
     * each failure path does the same without touching the list.
     */
    private WebControllerCallback getCommentOpinionAPICallback(final int offset) {
        return new WebControllerCallback<String>() {

            @Override
            public void pre() {

                MainActivity.showProgressDialog();
            }

            @Override
            public void postSuccess(String response_message) {
                parseGetCommentAPIResponse(response_message, offset);
            }

            @Override
            public void postFail(APIController apiController,
                                 String response_message) {
                isApiCalling = false;
                MainActivity.dismissProgressDialog();

            }

            @Override
            public void onNetworkError() {
                isApiCalling = false;
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onTokenExp() {
                isApiCalling = false;
                MainActivity.dismissProgressDialog();
            }
        };
    }

    private void parseGetCommentAPIResponse(String response, int offset) {
        // A null or empty response skips the clear and the parse, but the list is still re-read
        // and refreshed below.
        if (response != null && response.length() > 0) {
            if (offset == 0) {
                new DBParser(UILApplication.application.getDbHelper().getWritableDatabase()).removeSome_OpinionComment(opinionId);
            }
            // The parser's return value becomes the load-more flag; the rows shown come from the
            // database, not directly from the response.
            hasLoadMore = UILApplication.application.responseParser.parse_getOpinionComment(response);
        }
        comments = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getOpinionComments(String.format(DBParser.getOpinionComment_Some, opinionId), 0, 0);

        // setAdapter applies the new load-more flag, and checkComments switches between the list
        // and the no-result view.
        setAdapter();
        checkComments();
        isApiCalling = false;
        MainActivity.dismissProgressDialog();
    }

    private void performClick(int pos) {
    }

    /**
     * Reads the fragment's comments field on each call, so reassigning the field and notifying is
     * enough to show new data.
     */
    private class CommentAdapter extends BaseAdapter {
        private ViewHolder holder;

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public OpinionComment getItem(int pos) {
            return comments.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row caches its child views in a holder under the holderTag key, and recycled
            // rows fetch that holder back instead of searching again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lyt_opinion_comment_item, null);

                holder = new ViewHolder();

                holder.rlMainContainer = (RelativeLayout) convertView.findViewById(R.id.rl_opinionRat_container);
                holder.rlDetailContainer = (LinearLayout) convertView.findViewById(R.id.rl_detailContainer);
                holder.tv_description = (CustomTextView) convertView.findViewById(R.id.rateDescription);
                holder.tv_cmntBy = (CustomTextView) convertView.findViewById(R.id.rateSender);
                holder.tv_time = (CustomTextView) convertView.findViewById(R.id.rateTime);
                holder.iv_rateSign = (ImageView) convertView.findViewById(R.id.rateSign);

                convertView.setTag(R.string.holderTag, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.holderTag);
            }

            OpinionComment comment = getItem(position);

            holder.tv_description.setText(comment.getCmnt().toString());
            holder.tv_cmntBy.setText(comment.getUserName().toString());

            String dateOpinion = "";

            // The display date is reformatted and split into parts, and the text becomes part0 + "
            // " + part1 + ", " + characters 2 to 3 of part2; any failure leaves an empty string,
            // so the time view goes blank.
            try {
                dateOpinion = Utils.getOpinion_Dateformate(comment.getCmntDisplayDate().toString());
                String dates[] = Utils.getFDate(dateOpinion);
                dateOpinion = dates[0] + " " + dates[1] + ", " + dates[2].substring(2, 4);
            } catch (Exception ex) {
            }

            holder.tv_time.setText(dateOpinion);

            // The icon is chosen from the like value but left invisible in each branch; any value
            // other than yes, no or nothing keeps whatever the recycled view showed before.
            if (comment.getUserLikes().equalsIgnoreCase("yes")) {
                holder.iv_rateSign.setImageResource(R.drawable.opinion_thumbup);
                holder.iv_rateSign.setVisibility(View.INVISIBLE);
            } else if (comment.getUserLikes().equalsIgnoreCase("no")) {
                holder.iv_rateSign.setImageResource(R.drawable.opinion_thumbdown);
                holder.iv_rateSign.setVisibility(View.INVISIBLE);
            } else if (comment.getUserLikes().equalsIgnoreCase("nothing")) {
                holder.iv_rateSign.setVisibility(View.INVISIBLE);
            }
            // Builds an accessibility description from the text, the "Comment by" name (added only
            // when it is not blank) and the date.
            String mName = "";
            if (comment.getUserName() != null && comment.getUserName().trim().length() > 0)
                mName = "Comment by " + comment.getUserName();
            convertView.setContentDescription(holder.tv_description.getText() + "\n" + mName + "\nDate " + holder.tv_time.getText());

            return convertView;
        }

        /**
         * Holds the child views of one row so getView can fill them without looking them up again.
         */
        private class ViewHolder {

            protected CustomTextView tv_description, tv_cmntBy, tv_time;
            protected ImageView iv_rateSign;
            protected RelativeLayout rlMainContainer;
            private LinearLayout rlDetailContainer;
        }
    }

}
