/*
 * Shows a list of opinions as swipeable pages, each page being a card whose detail panel can be
 * expanded and collapsed, and each page accepting votes from vertical swipes or its like and
 * dislike buttons. instantiateItem inflates a page and runs init, setData and setListener in that
 * order, which repoints the shared view fields at that newest page. Listeners therefore read the
 * page's position from view tags rather than from the fields. A vote posts a like request and, on
 * success, asks the hosting fragment to refresh the current page.
 */
package com.my.city.app.opinion;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.LikeOpinionAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Opinion;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomScrollView;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.File;
import java.util.List;

public class SingleViewAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Hosting fragment: it supplies the activity context and string resources, and it is told to
     * refresh after a successful vote.
     */
    private OpinionSingleView_Fr view_Fr;
    private LayoutInflater mInflater;
    private List<Opinion> mOpinions;
    private ImageView img_opinionBg;
    /**
     * These view fields are overwritten on every instantiateItem, so they hold views of the page
     * created most recently, not of the page on screen.
     */
    private CustomTextView tv_opinionTitle, tv_opinionDetail, tv_datePeriod,
            tv_viewSubmitBy, tv_viewStartEndDate,
            tv_upRated, tv_downRated, tv_allComments;
    private ImageView tv_cardShareBt;
    private ImageView dragClosser;
    private LinearLayout ll_dragView, ll_cardContainer,
            ll_headerDetailContainer, ll_ratingContainer;
    private FrameLayout parentFrameLayout;
    private CustomScrollView panelScrollView;
    private RelativeLayout rl_titleContainer;
    /**
     * Touch coordinates shared by every page's touch listener; a gesture's ACTION_DOWN stores the
     * start and its ACTION_UP compares against it.
     */
    private float startX, startY, endX, endY;

    private View view;
    private View blueShadow;
    private View cardBottomDivider;
    /**
     * Forwards a click from the detail text to the view two levels up, so tapping the text
     * triggers that ancestor's click handling, such as the drag view's expand and collapse toggle.
     */
    View.OnClickListener dragclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View view = (View) ((View) v.getParent()).getParent();
            view.performClick();
        }
    };

    public SingleViewAdapter(OpinionSingleView_Fr view_Fr, List<Opinion> mOpinions) {
        this.view_Fr = view_Fr;
        this.mOpinions = mOpinions;
        this.mInflater = LayoutInflater.from(view_Fr.getActivity());
    }

    /**
     * Tag value stored under holderTag on the drag view while it is expanded; any other value,
     * including the empty string set in setListener, means collapsed.
     */
    private static final String EXPANDED = "EXPANDED";
    int delayMillis = 1000;
    /**
     * Set from Global.dh in setData before expand or collapse can run, because instantiateItem
     * always calls setData first.
     */
    private int screenHeight = 0;
    /**
     * Fraction of the screen height given to the card; with a height of 2000 px the card gets 1300
     * px.
     */
    private float ratio = .65f;
    /**
     * Overlap in pixels between the collapsed drag panel and the bottom of the card; at density 3
     * this is 60 px.
     */
    private float uperMargin = (20 * Global.density);
    /**
     * Minimum vertical travel in pixels for a gesture to count as a vote swipe.
     */
    private float SWIPE_DISTANCE = 200.0f;
    private CustomTextView tv_SubmitBy;

    /**
     * Swaps in a new list and notifies the pager; later getCount and position lookups use this
     * list.
     */
    public void updateOpinions(List<Opinion> mOpinions) {
        this.mOpinions = mOpinions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mOpinions.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so a page matches its key only
        // when the two are the same object.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The layout is inflated with attachToRoot false and added by hand below, because the
        // pager expects instantiateItem to add the page to the container itself.
        this.view = mInflater.inflate(R.layout.lyt_opinion_detail, container, false);
        // init must run first, because setData and setListener work through the fields it assigns.
        synchronized (view) {
            init();
            setData(position);
            setListener(position);
        }

        container.addView(view);
        return view;
    }

    private synchronized void init() {
        parentFrameLayout = (FrameLayout) view.findViewById(R.id.relative_layout);
        blueShadow = (View) view.findViewById(R.id.blueShadow);
        ll_cardContainer = (LinearLayout)
                view.findViewById(R.id.ll_cardContainer);
        ll_ratingContainer = (LinearLayout) view.findViewById(R.id.ll_rating);
        ll_headerDetailContainer = (LinearLayout) view.findViewById(R.id.ll_headDetailContainer);

        tv_upRated = (CustomTextView) view.findViewById(R.id.tv_upRated);
        // The position is read from the tag set in setListener rather than captured here, because
        // this listener belongs to one page while the fields move on to later pages.
        tv_upRated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    onSwipeUp((Integer.parseInt(arg0.getTag(R.string.positionTag).toString())));
                } catch (NumberFormatException e) {
                    Print.log(e);
                }
            }
        });

        tv_downRated = (CustomTextView) view.findViewById(R.id.tv_downRated);
        tv_downRated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    onSwipeDown((Integer.parseInt(arg0.getTag(R.string.positionTag).toString())));
                } catch (NumberFormatException e) {
                    Print.log(e);
                }
            }
        });


        tv_opinionTitle = (CustomTextView) view.findViewById(R.id.tv_opinionTitle);
        rl_titleContainer = (RelativeLayout) view.findViewById(R.id.rl_titleContainer);
        img_opinionBg = (ImageView) view.findViewById(R.id.opinionBg);
        tv_viewSubmitBy = (CustomTextView) view.findViewById(R.id.tv_viewSubmitBy);
        tv_SubmitBy = (CustomTextView) view.findViewById(R.id.tv_submitBy);
        tv_viewStartEndDate = (CustomTextView) view.findViewById(R.id.tv_viewStartEndDate);
        tv_datePeriod = (CustomTextView) view.findViewById(R.id.tv_datePeriod);

        tv_cardShareBt = (ImageView) view.findViewById(R.id.tv_cardShareBt);
        cardBottomDivider = (View) view.findViewById(R.id.divider_1);
        tv_allComments = (CustomTextView) view.findViewById(R.id.tv_allComments);

        panelScrollView = (CustomScrollView) view.findViewById(R.id.panelScrollView);

        ll_dragView = (LinearLayout) view.findViewById(R.id.dragView);
        dragClosser = (ImageView) view.findViewById(R.id.dragClosser);
        tv_opinionDetail = (CustomTextView) view.findViewById(R.id.opinionDetail);


        // Each new page starts collapsed: scrolling is off and the shadow and closer are hidden.
        onCollepsePanel(panelScrollView, true);
        // The comments link and its divider show only when the stored preference allows it.
        if (AppPreference.getInstance(MainActivity.instance).getShowViewComments()) {
            cardBottomDivider.setVisibility(View.VISIBLE);
            tv_allComments.setVisibility(View.VISIBLE);
        } else {
            cardBottomDivider.setVisibility(View.GONE);
            tv_allComments.setVisibility(View.GONE);
        }

    }

    private synchronized void setListener(int position) {
        panelScrollView.setFillViewport(true);

        tv_allComments.setTag(R.string.positionTag, position);
        // The comments link is clickable only when the opinion's view_all_comments flag is "yes"
        // in any letter case; otherwise its listener is cleared, so no stale listener stays on a
        // reused view.
        if (mOpinions.get(position).getView_all_comments().equalsIgnoreCase("yes"))
            tv_allComments.setOnClickListener(this);
        else
            tv_allComments.setOnClickListener(null);

        tv_cardShareBt.setTag(R.string.positionTag, position);
        tv_cardShareBt.setOnClickListener(this);

        ll_dragView.setTag(R.string.positionTag, position);
        // An empty holderTag marks the drag view as collapsed and keeps the toString call in
        // onClick from failing on a missing tag.
        ll_dragView.setTag(R.string.holderTag, "");
        ll_dragView.setOnClickListener(this);
        tv_opinionDetail.setOnClickListener(dragclick);

        ll_cardContainer.setTag(R.string.positionTag, position);
        tv_upRated.setTag(R.string.positionTag, position);
        tv_downRated.setTag(R.string.positionTag, position);

        // Turns vertical swipes on the card into votes. For example, a touch going down at (50,
        // 300) and up at (120, 600) moves 70 px sideways, which is under 100, and 300 px down,
        // which is over 200, so it counts as a dislike. A 300 px upward move counts as a like.
        ll_cardContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // true when the touch is not consumed as a vertical swipe
                boolean result = false;
                switch (arg1.getAction()) {
                    // Returning true here (result stays false) consumes the down event, which is
                    // what lets this listener receive the matching ACTION_UP.
                    case MotionEvent.ACTION_DOWN: { // 0
                        startX = arg1.getX();
                        startY = arg1.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: { // 1
                        endX = arg1.getX();
                        endY = arg1.getY();
                        if (Math.abs(startX - endX) < 100) {
                            float difference = endY - startY;
                            if (difference > SWIPE_DISTANCE) {
                                onSwipeDown((Integer.parseInt(arg0.getTag(R.string.positionTag).toString())));
                            } else if (difference < -SWIPE_DISTANCE) {
                                onSwipeUp((Integer.parseInt(arg0.getTag(R.string.positionTag).toString())));
                            } else {
                                result = true;
                            }
                        } else {
                            result = true;
                        }
                        break;
                    }
                    // Move and other events are not consumed, so the card's other handling still
                    // receives them.
                    default:
                        result = true;
                        break;
                }
                return !result;
            }
        });
    }

    private synchronized void setData(int position) {
        screenHeight = Global.dh;
        // Card height is screenHeight times ratio; with 2000 px that is 1300 px.
        ll_cardContainer.getLayoutParams().height = (int) (screenHeight * ratio);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll_dragView.getLayoutParams();
        // The drag panel starts just above the card bottom: 1300 - 60 = 1240 px at 2000 px height
        // and density 3.
        params.topMargin = (int) ((screenHeight * ratio) - uperMargin);
        ll_dragView.setLayoutParams(params);

        Opinion opinion = mOpinions.get(position);
        tv_upRated.setText(opinion.getTotalLikes().toString());
        // The spoken description combines the verb with the count, such as "like 12", for
        // accessibility services.
        tv_upRated.setContentDescription("like " + tv_upRated.getText());

        tv_downRated.setText(opinion.getTotalDislikes().toString());
        tv_downRated.setContentDescription("dislike " + tv_downRated.getText());

        // An empty URL skips Glide and shows the default colour drawable, which also serves as the
        // placeholder while a URL loads.
        if (!opinion.getBackgroundUrl().equalsIgnoreCase("")) {
            Glide.with(view_Fr.getActivity()).load(opinion.getBackgroundUrl().toString())
                    .placeholder(R.drawable.opinion_color_1).into(img_opinionBg);
        } else {
            img_opinionBg.setImageResource(R.drawable.opinion_color_1);
        }

        tv_opinionTitle.setText(opinion.getTitle().toString());
        tv_opinionDetail.setText(opinion.getDescription().toString());
        tv_SubmitBy.setText(opinion.getUserName().toString());

        String date_period = "";
        String startDate = "", endDate = "";
        try {
            startDate = Utils.getOpinion_Dateformate(opinion.getStartDate());
            endDate = Utils.getOpinion_Dateformate(opinion.getEndDate());
            String[] sDate = Utils.getFDate(startDate);
            String[] eDate = Utils.getFDate(endDate);
            // Builds a short range from the three parts of each date, keeping only the third and
            // fourth characters of the year part, so a four-digit year shows its last two digits.
            date_period += (sDate[0] + " " + sDate[1] + ", " + sDate[2].substring(2, 4)
                    + " - " + eDate[0] + " " + eDate[1] + ", " + eDate[2].substring(2, 4));
        } catch (Exception ex) {
            // On any failure, such as a short year part or a parse error, the range falls back to
            // the formatted dates joined by " - ", or to empty strings where formatting did not
            // finish.
            date_period += (startDate + " - " + endDate);
        }
        tv_datePeriod.setText(date_period);

    }


    @Override
    public void onClick(View view) {
        // Stays -1 when the tag is missing or not a number, which blocks the share and comment
        // actions below.
        int pos = -1;
        try {
            pos = Integer.parseInt(view.getTag(R.string.positionTag).toString());
        } catch (Exception ex) {
        }
        if (pos > -1) {
            if (view.getId() == R.id.tv_cardShareBt) {
                shareScreen();
            } else if (view.getId() == R.id.tv_allComments) {
                performClick(pos);
            }
        }

        // Compared by id, so the check matches the drag view of any page, since every page is
        // inflated from the same layout.
        if (view.getId() == ll_dragView.getId()) {
            if (view.getTag(R.string.holderTag).toString().equals(EXPANDED))
                collapse(view);
            else
                expand(view);
        }
    }


    /**
     * The position and opinion id go both into the fragment arguments and into static Constants
     * fields. The back stack entry is named after the fragment currently in content_frame, which
     * must exist or the class lookup fails.
     */
    private void performClick(int pos) {
        OpinionComment_Fr comment_Fr = new OpinionComment_Fr();
        Bundle opinBundle = new Bundle();
        opinBundle.putInt("selected_position", pos);
        opinBundle.putString("selected_opinion_id", mOpinions.get(pos).getOpinionId());
        comment_Fr.setArguments(opinBundle);

        Constants.opinionPos = pos;
        Constants.opinionId = mOpinions.get(pos).getOpinionId();
        FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, comment_Fr);
        String name = fragmentManager.findFragmentById(R.id.content_frame).getClass()
                .getName().toString();
        fragmentTransaction.addToBackStack(name);
        fragmentTransaction.commit();
    }


    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    /**
     * Relies on the layout hierarchy: the scroll view's parent is a LinearLayout holding
     * dragClosser, and its grandparent is a FrameLayout holding blueShadow. Collapsing also
     * scrolls back to the top so the panel reopens at its start.
     */
    private void onCollepsePanel(CustomScrollView panelScrollView, boolean isCollapse) {
        if (isCollapse) {
            panelScrollView.setEnabled(false);
            ((CustomScrollView) panelScrollView).setScrollingEnabled(false);
            panelScrollView.smoothScrollTo(0, 0);
            ((FrameLayout) panelScrollView.getParent().getParent()).findViewById(R.id.blueShadow).setVisibility(View.GONE);
            ((LinearLayout) panelScrollView.getParent()).findViewById(R.id.dragClosser).setVisibility(View.INVISIBLE);
        } else {
            panelScrollView.setEnabled(true);
            ((CustomScrollView) panelScrollView).setScrollingEnabled(true);
            ((FrameLayout) panelScrollView.getParent().getParent()).findViewById(R.id.blueShadow).setVisibility(View.VISIBLE);
            ((LinearLayout) panelScrollView.getParent()).findViewById(R.id.dragClosser).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Marks the view expanded and moves its top to 20% of the screen height. It then starts from
     * zero height, and every frame of the animation sets the height to MATCH_PARENT.
     */
    public void expand(final View v) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        v.setTag(R.string.holderTag, EXPANDED);

        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int matchParentHeight = v.getMeasuredHeight();

        lp.topMargin = (int) (screenHeight * .2);
        lp.height = 0;
        v.setLayoutParams(lp);
        v.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        float dpHeight = matchParentHeight;
        try {
            // Duration in milliseconds equals the measured height in dp; 1200 px at density 3
            // gives 400 ms. A failure leaves the animation's default duration.
            a.setDuration((int) (dpHeight / v.getContext().getResources().getDisplayMetrics().density));
        } catch (Exception e) {
        }
        v.startAnimation(a);
        onCollepsePanel((CustomScrollView) ((View) v.findViewById(R.id.panelScrollView)), false);
    }

    /**
     * Returns the top margin to its collapsed value and clears the EXPANDED tag before animating,
     * so the next click expands again.
     */
    public void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        v.setTag(R.string.holderTag, "");
        lp.topMargin = (int) ((screenHeight * ratio) - uperMargin);
        v.setLayoutParams(lp);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height shrinks linearly from the starting height; 1500 px at the halfway point
                // becomes 750 px. Shrinking stops once the height falls below 20% of the screen,
                // 400 px at 2000 px, and the final frame is skipped.
                if (interpolatedTime != 1 && v.getLayoutParams().height >= (int) (screenHeight * .2)) {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        float dpHeight = initialHeight;
        try {
            a.setDuration((int) (dpHeight / v.getContext().getResources().getDisplayMetrics().density));
        } catch (Exception e) {
        }

        v.startAnimation(a);
        onCollepsePanel((CustomScrollView) v.findViewById(R.id.panelScrollView), true);
    }

    /**
     * A like is sent unless the stored vote is already "yes"; a previous dislike can be changed to
     * a like.
     */
    private void onSwipeUp(int currItem) {
        if (!mOpinions.get(currItem).getUserLike().equalsIgnoreCase("yes"))
            call_addLike(currItem, true);
        else
            Functions.showToast(view_Fr.getActivity(), "You already have rated up.");
    }

    /**
     * The mirror of onSwipeUp: a dislike is sent unless the stored vote is already "no".
     */
    private void onSwipeDown(int currItem) {
        if (!mOpinions.get(currItem).getUserLike().equalsIgnoreCase("no"))
            call_addLike(currItem, false);
        else
            Functions.showToast(view_Fr.getActivity(), "You already have rated down.");
    }

    /**
     * Builds the vote request as form parts. If building a part throws, the error is logged and
     * the request still goes out with the parts added so far.
     */
    private void call_addLike(int pos, final boolean like) {
        LikeOpinionAPIController api_controller = LikeOpinionAPIController.getController(view_Fr.getActivity());
        try {
            UserInfo userData = AppPreference.getInstance(view_Fr.getActivity()).getUserData();
            if (userData != null)
                api_controller.addPart("user_name", userData.getFullName());
            api_controller.addPart("app", "mycity");
            api_controller.addPart("ref_id", mOpinions.get(pos).getOpinionId());
            api_controller.addPart("ref_type", "opinion");
            api_controller.addPart("likes", (like) ? "YES" : "NO");
            api_controller.addPart("device_id", Constants.android_DeviceId);
            api_controller.addPart("city_id", AppPreference.getInstance(view_Fr.getActivity())
                    .getCityId());
            api_controller.addPart("api_version", "5.6");
            // A logged-in user's web login session takes precedence; the app session is used only
            // when no web session exists. A user who is not logged in sends no session key.
            if (AppPreference.getInstance(view_Fr.getActivity()).isHasWebLoginSession() &&
                    AppPreference.getInstance(view_Fr.getActivity()).isUserLogin())
                api_controller.addPart("sessionkey", AppPreference.getInstance(view_Fr.getActivity())
                        .getWebLoginSession());
            else if (AppPreference.getInstance(view_Fr.getActivity()).hasSessionData() &&
                    AppPreference.getInstance(view_Fr.getActivity()).isUserLogin())
                api_controller.addPart("sessionkey", AppPreference.getInstance(view_Fr.getActivity())
                        .getSessionId());
        } catch (Exception e) {
            Print.printMessage(e);
        }

        api_controller.setWebControllerCallback(getLikeOpinionAPICallback());

        // Offline, only a toast is shown, with no flash animation and no request.
        if (Constants.isOnline(view_Fr.getActivity())) {
            showFlashScreen(like);
            MainActivity.showProgressDialog();
            api_controller.postData().startWebService();
        } else
            Functions.showToast(view_Fr.getActivity(), view_Fr.getString(R.string.no_internet));
    }

    private WebControllerCallback getLikeOpinionAPICallback() {
        return new WebControllerCallback<String>() {
            @Override
            public void pre() {
                // The progress dialog is shown again here even though call_addLike already showed
                // it before starting the request.
                MainActivity.showProgressDialog();
            }

            @Override
            public void postSuccess(String response_json) {
                parseLikeOpinionAPIResponse(response_json);
            }

            @Override
            public void postFail(APIController controller, String response_message) {
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onNetworkError() {
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onTokenExp() {
                MainActivity.dismissProgressDialog();
            }
        };
    }

    private void parseLikeOpinionAPIResponse(String json) {
        if (json != null && json.length() > 0) {
            // The response is parsed with the add-comment parser, whose boolean result decides
            // whether the page is refreshed or a retry toast is shown.
            boolean res = UILApplication.application.responseParser.parse_addComment(json);
            if (res)
                view_Fr.upDateCurrPage();
            else
                Functions.showToast(view_Fr.getActivity(), "Try again!");
        }
        // Runs for null or empty responses too, so the dialog is always dismissed on the success
        // path.
        MainActivity.dismissProgressDialog();
    }

    /**
     * Flashes a full-screen green image for a like or red for a dislike over a translucent dialog,
     * animated for delayMillis (1000 ms) and closed when the animation ends. Because the dialog is
     * cancelable, back can close it earlier.
     */
    private void showFlashScreen(boolean isUpRate) {
        final Animation zoomAnim = AnimationUtils.loadAnimation(view_Fr.getActivity(), R.anim.scale_alpha);
        zoomAnim.setDuration(delayMillis);
        final Dialog dialog = new Dialog(view_Fr.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView img_view = new ImageView(view_Fr.getActivity());
        img_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isUpRate)
            img_view.setImageResource(R.drawable.opinion_green_swipe);
        else
            img_view.setImageResource(R.drawable.opinion_red_swipe);

        img_view.setScaleType(ImageView.ScaleType.FIT_XY);
        dialog.setContentView(img_view);
        dialog.show();
        zoomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialog.hide();
                dialog.dismiss();
            }
        });
        img_view.startAnimation(zoomAnim);
    }

    private void shareScreen() {
        ImageView img_view = MainActivity.instance.main_iv;
        // The File built here points into the external cache's Screenshots folder, so it matches
        // the saved image only if Functions.store writes to that folder.
        String path = MainActivity.instance.getExternalCacheDir().getAbsolutePath()
                + "/Screenshots";
        // A millisecond timestamp gives each screenshot its own file name.
        String fileName_n = "opinion_" + System.currentTimeMillis() + ".png";
        Functions.store(MainActivity.instance, Functions.getScreenShot(img_view), fileName_n);
        shareImage(new File(path, fileName_n));
    }

    private void shareImage(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.setType("image/*");
        // The file is exposed through the app's FileProvider authority, so the receiving app can
        // read it without direct file access; the file must lie in a path that provider is
        // configured for.
        Uri photoURI = FileProvider.getUriForFile(view_Fr.getActivity(),
                view_Fr.getString(R.string.file_provider_authority), file);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        MainActivity.instance.startActivity(Intent.createChooser(intent, "Share via"));
    }

}
