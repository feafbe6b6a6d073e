/*
 * Shows one opinion per ViewPager page, loaded from the local database and opened at the position
 * passed in the arguments, with a bottom bar for a thumbs rating and a comment post. onViewCreated
 * runs getData, init, setListener and setData in that order, because each step uses fields set by
 * the step before it. The rating state isRated is shared by the thumb clicks, the page listeners
 * and the request, which sends it as "likes". isApiCalled blocks duplicate posts: an editor action
 * sets it, and a failed check, being offline or any request callback clears it. After a comment is
 * added, the opinions are reloaded and the adapter is rebuilt on the same page.
 */
package com.my.city.app.opinion;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.CommentOpinionAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Opinion;
import com.my.city.app.database.DBParser;
import com.my.city.app.opinion.tutor.TutorDialog;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomEditView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.List;

public class OpinionSingleView_Fr extends Fragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener
{

    private View rootView;
    private SingleViewAdapter adapter;
    private ViewPager singleViewPager;
    private View pagerIntercepter;
    /**
     * Last scroll state seen by onPageScrollStateChanged; -1 makes sure the first real state is
     * never treated as a repeat.
     */
    int temp = -1;
    private List<Opinion> opinions = null;
    private LinearLayout ll_bottomContainer;
    private CustomEditView edt_addComment;
    private CustomEditView edt_userName, edt_email;
    private LinearLayout ll_detailFormContainer;
    private int selectedPos = -1;
    private ImageView img_upRating, img_downRating;
    /**
     * Current rating: -1 means none, 0 means thumbs down and 1 means thumbs up.
     */
    private int isRated = -1;
    /**
     * True while a comment post is running, so repeated editor actions don't send a second
     * request.
     */
    private boolean isApiCalled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The tutor dialog is shown before the layout is inflated; dismissing it turns the
        // preference off.
        if (AppPreference.getInstance(getActivity()).toShowTutor())
            showTutor();

        return inflater.inflate(R.layout.lyt_opinion_singleview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        getData();
        init();
        setListener();
        setData();
    }

    private void getData()
    {
        // Loads every opinion with no limits. getArguments() must not be null, and the position
        // falls back to 0 when it is missing.
        opinions = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getOpinions(DBParser.getOpinion_All, 0, 0);
        selectedPos = getArguments().getInt("selected_position", 0);
    }

    private void init()
    {
        singleViewPager = (ViewPager) rootView.findViewById(R.id.opinionSingleView_pager);
        pagerIntercepter = rootView.findViewById(R.id.view_pagerIntercepter);
        ll_bottomContainer = (LinearLayout) rootView.findViewById(R.id.bottomContainer);
        ll_detailFormContainer = (LinearLayout) rootView.findViewById(R.id.ll_detailFormContainer);
        edt_addComment = (CustomEditView) rootView.findViewById(R.id.edt_addComment);
        edt_userName = (CustomEditView) rootView.findViewById(R.id.edt_userName);
        edt_email = (CustomEditView) rootView.findViewById(R.id.edt_email);
        img_upRating = (ImageView) rootView.findViewById(R.id.img_upRating);
        img_downRating = (ImageView) rootView.findViewById(R.id.img_downRating);

        // measure(0, 0) measures with UNSPECIFIED specs, giving the bar's natural height; this is
        // used as bottom padding so the pager content ends above the bar.
        ll_bottomContainer.measure(0, 0);
        int bottomContainerHt = ll_bottomContainer.getMeasuredHeight();

        if (AppPreference.getInstance(MainActivity.instance).getShowPostComments())
        {
            ll_bottomContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            ll_bottomContainer.setVisibility(View.GONE);
            // When the bar is hidden the padding drops to 0, so the pager uses the full height.
            bottomContainerHt = 0;
        }
        singleViewPager.setPadding(0, 0, 0, bottomContainerHt);
    }

    private void setListener()
    {
        getActivity().getWindow().getDecorView().findViewById(android.R.id.content);

        pagerIntercepter.setOnClickListener(this);
        edt_addComment.setOnEditorActionListener(this);
        edt_userName.setOnEditorActionListener(this);
        edt_email.setOnEditorActionListener(this);
        img_upRating.setOnClickListener(this);
        img_downRating.setOnClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // An editor action on any of the three fields submits the comment. Returning true consumes
        // the action, so the keyboard's default handling does not run.
        if (!isApiCalled)
        {
            isApiCalled = true;
            call_addComment();
        }
        return true;
    }

    private void setData()
    {
        adapter = new SingleViewAdapter(this, opinions);
        singleViewPager.setAdapter(adapter);
        // Because upDateCurrPage calls setData again, this also returns the new adapter to the
        // page last set in onPageSelected.
        singleViewPager.setCurrentItem(selectedPos, true);
        singleViewPager.setOnPageChangeListener(OpinionSingleView_Fr.this);
        UserInfo userInfo = AppPreference.getInstance(getActivity()).getUserData();
        if (userInfo != null)
        {
            String fullName = userInfo.getFullName();
            // Name and email are filled in only when the saved full name is not blank; the email
            // is never filled in on its own.
            if (fullName.trim().length() > 0)
            {
                edt_userName.setText(fullName);
                edt_email.setText(userInfo.getEmail());
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // The listener can report the same state again, so only a change triggers the panel
        // collapse.
        if (temp != state)
        {
            temp = state;
            closeSlidingUpPanel(state);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
        // Runs on every scroll callback, so any swipe resets both thumbs to neutral and clears the
        // typed comment.
        setRatingThumb(-1);
    }

    @Override
    public void onPageSelected(int arg0)
    {
        selectedPos = arg0;
        setRatingThumb(-1);
    }

    private void closeSlidingUpPanel(int viewPagerState)
    {
        try
        {
            // If the child view or its dragView is missing, the NullPointerException is caught and
            // nothing is collapsed.
            adapter.collapse((LinearLayout) singleViewPager.getChildAt(viewPagerState)
                    .findViewById(R.id.dragView));
        }
        catch (NullPointerException npe)
        {
        }
    }

    @Override
    public void onClick(View view)
    {
        // A tap on the intercepter view hides it and closes the keyboard.
        if (view.equals(pagerIntercepter))
        {
            view.setVisibility(View.GONE);
            Functions.hideKeyboard(getActivity(), view);
        }
        else if (view.equals(img_upRating))
            setRatingThumb(1);
        else if (view.equals(img_downRating))
            setRatingThumb(0);
    }

    /**
     * Example: with isRated -1, tapping up highlights up and sets isRated to 1; tapping up again
     * dims it and returns to -1; tapping down from 1 dims up, highlights down and sets 0. Passing
     * -1 resets both icons and also clears the comment field.
     */
    private void setRatingThumb(int isUp)
    {
        if (isUp != -1)
        {
            switch (isUp)
            {
            case 1:
                if (isRated == isUp)
                {
                    img_upRating.setImageResource(R.drawable.opinion_thumbup_1);
                    isRated = -1;
                    // Toggling off returns early, so isRated has already been set to -1 and the
                    // assignment at the end is skipped.
                    return;
                }
                else
                {
                    img_upRating.setImageResource(R.drawable.thum_up);
                    img_downRating.setImageResource(R.drawable.opinion_thumbdown_1);
                }
                break;

            case 0:
                img_upRating.setImageResource(R.drawable.opinion_thumbup_1);
                if (isRated == isUp)
                {
                    img_downRating.setImageResource(R.drawable.opinion_thumbdown_1);
                    isRated = -1;
                    return;
                }
                else
                    img_downRating.setImageResource(R.drawable.thum_down);
                break;

            default:
                img_upRating.setImageResource(R.drawable.opinion_thumbup_1);
                img_downRating.setImageResource(R.drawable.opinion_thumbdown_1);
            }
        }
        else
        {
            img_upRating.setImageResource(R.drawable.opinion_thumbup_1);
            img_downRating.setImageResource(R.drawable.opinion_thumbdown_1);
            edt_addComment.setText("");
        }
        // Stores the new rating for a non-toggle tap or for a -1 reset.
        isRated = isUp;
    }

    private void showTutor()
    {
        TutorDialog tutorDialog = new TutorDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        tutorDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface arg0)
            {
                // Runs however the dialog is closed, so the tutor is switched off after its first
                // showing.
                AppPreference.getInstance(getActivity()).setShowOpinionTutor(false);
            }
        });
        tutorDialog.show();
    }

    private void call_addComment()
    {
        final String strComment = edt_addComment.getText().toString().trim();
        final String strUserName = edt_userName.getText().toString().trim();
        final String strEmail = edt_email.getText().toString().trim();

        // An empty comment is rejected, and the flag is cleared so another editor action can
        // retry.
        if (strComment.equalsIgnoreCase(""))
        {
            Functions.showToast(getActivity(), "Please add your comments");
            isApiCalled = false;
            return;

        }
        else if (strEmail.length() > 0 && !Functions.validateEmail(strEmail))
        {
            Functions.showToast(getActivity(), "Please enter valid emailId");
            isApiCalled = false;
            return;
        }

        Functions.hideKeyboard(getActivity(), rootView);

        CommentOpinionAPIController aController = CommentOpinionAPIController.getController(getActivity());
        try
        {
            aController.addPart("user_name", strUserName);
            aController.addPart("comment", strComment);
            aController.addPart("app", "mycity");
            // The referenced opinion is the pager's current page at send time.
            aController.addPart("ref_id", opinions.get(singleViewPager.getCurrentItem()).getOpinionId());
            aController.addPart("ref_type", "opinion");
            // Maps the rating: -1 becomes "Nothing", 0 becomes "NO" and 1 becomes "YES".
            aController.addPart("likes", (isRated == -1) ? "Nothing" : (isRated == 0) ? "NO" : "YES");
            aController.addPart("device_id", Constants.android_DeviceId);
            aController.addPart("city_id", AppPreference.getInstance(getActivity()).getCityId());
            aController.addPart("api_version", "5.6");
            // The web login session is used first, then the stored session; no session key is sent
            // unless the user is logged in.
            if (AppPreference.getInstance(getActivity()).isHasWebLoginSession()
                    && AppPreference.getInstance(getActivity()).isUserLogin())
                aController.addPart("sessionkey", AppPreference.getInstance(getActivity()).getWebLoginSession());
            else if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin())
            {
                aController.addPart("sessionkey", AppPreference.getInstance(getActivity()).getSessionId());
            }

        }
        catch (Exception ex)
        {
            // An exception while adding fields is only logged, and the request is still sent with
            // the fields added so far.
            Print.printMessage(ex);
        }

        aController.setWebControllerCallback(getCommentOpinionAPICallback());
        // When offline, nothing is sent, the flag is cleared and a toast explains why.
        if (Constants.isOnline(getActivity()))
        {
            isApiCalled = true;
            aController.postData().startWebService();
        }
        else
        {
            isApiCalled = false;
            Functions.showToast(getActivity(), getActivity().getString(R.string.no_internet));
        }

    }

    /**
     * pre shows the progress dialog; each of the four completion paths clears isApiCalled and
     * dismisses that dialog.
     */
    private WebControllerCallback getCommentOpinionAPICallback()
    {
        return new WebControllerCallback<String>()
        {

            @Override
            public void pre()
            {
                MainActivity.showProgressDialog();
            }

            @Override
            public void postSuccess(String result)
            {
                parseCommentOpinionAPIResponse(result);
                isApiCalled = false;
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void postFail(APIController aController, String responseMessage)
            {
                isApiCalled = false;
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onNetworkError()
            {
                isApiCalled = false;
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onTokenExp()
            {
                isApiCalled = false;
                MainActivity.dismissProgressDialog();
            }
        };
    }

    private void parseCommentOpinionAPIResponse(String jsonString)
    {

        // A null or empty response shows no toast, but the rating and comment are still reset.
        if (jsonString != null && jsonString.length() > 0)
        {
            if (UILApplication.application.responseParser.parse_addComment(jsonString))
            {
                Functions.showToast(getActivity(), "Comment is added");
                // Reloads the data so the pager shows the updated opinion, still on the same page.
                upDateCurrPage();
            }
            else
                Functions.showToast(getActivity(), "Comment is not added");
        }
        // Clears the thumbs and the comment field after every response, whether or not the comment
        // was added.
        setRatingThumb(-1);
        MainActivity.dismissProgressDialog();
        isApiCalled = false;

    }

    public void upDateCurrPage()
    {
        // Uses the same query as getData, then setData rebuilds the adapter and the form.
        opinions = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getOpinions(DBParser.getOpinion_All, 0, 0);
        setData();
    }
}
