/*
 * Lists the subcategories of one RAI category, read from the local database, and moves on to the
 * next report step once the user picks one or more of them. The choice is kept in shared static
 * fields of Constants (mSubcategoryList, selSubcategory, selSubcategory_id, CATEGORY_TYPE and the
 * goto_ flags), which the later steps and a return to this screen read back. A row tap goes
 * through the disclaimer check, then onCategoryClick, then performClickListener.
 * performClickListener either starts a login or calls openNextScreen, which replaces content_frame
 * with the chosen fragment. When a login is started, the position is kept in mSelectedPosition and
 * the receiver registered in onCreate resumes with openNextScreen when the "WEB_LOGIN_RAI_SUB_CAT"
 * broadcast arrives.
 */
package com.my.city.app.RAI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.WebLoginActivity;
import com.my.city.app.adapter.RAI_categoryAdapter;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomAutoCompleteTextView;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.List;

/**
 * Fragment that shows the list of subcategories of the selected RAI category
 * and moves on to the matching next screen once a subcategory is chosen.
 */

public class SubCategory_Fr extends Fragment {

    /**
     * Row view last toggled by setSelected; in single-selection mode its check mark is hidden
     * before a newly tapped row is marked.
     */
    public View oldSelected = null;
    ListView listView;
    ImageView nextBt;
    ImageView rai_nextBt;
    /**
     * Defaults, replaced by the fragment arguments in onCreateView; Bundle.getString returns null
     * for a missing key, which the catId null check allows for.
     */
    String catId = "0", catType = "", menuId = "-1";
    View v;
    LinearLayout ll_CrimeWeb;
    CustomTextView webTitle, web_Message;
    private RaiCategory raiCategory;
    List<RaiSubcategory> mSubcategories;
    /**
     * Set to true when onCreateView skips the list and moves on to the next step at once.
     */
    boolean performing = false;
    private AlertDialogManager alertManager;
    private View mSearchLayout;
    private View rai_filer_result_status;
    private CustomAutoCompleteTextView tvSearchbar;
    private RAI_categoryAdapter categoryAdapter;
    private BroadcastReceiver mLoginReceiver;
    /**
     * -2 means no position has been recorded yet; -1 is a real value meaning "use the current
     * selection list", so the receiver resumes only when the value is above -2.
     */
    private int mSelectedPosition = -2;


    /**
     * Chooses the next step from Constants.CATEGORY_TYPE, compared case-insensitively with
     * RAI_TYPE entries 2, 4, 5, 6, 7 and 8, and falls back to the location step. It also sets the
     * matching goto_ flag, which onCreateView checks to skip the list when this screen is shown
     * again. The bundle passed in is changed in place and becomes the new fragment's arguments.
     */
    public static Fragment getAppropriateRAIFragment(Bundle bundle) {
        Fragment mFragment = null;
        if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[2])) {
            mFragment = new RaiInspection_Fr();
            Constants.goto_Inspection = true;
        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[4])) {
            mFragment = new RaiCarDetail_Fr();
            Constants.goto_Vehicle = true;
        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[5])) {
            mFragment = new RaiOffender_Fr();
            Constants.goto_Offender = true;
        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[6])) {//Commend Officer
            mFragment = new RaiCommendOfficer_Fr();
            Constants.goto_CommendOfficer = true;
        }
        // Form Detail categories
        else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[7]) ||
                Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[8])) {
            mFragment = new RaiFormDetail_Fr();
            Constants.goto_FormData = true;
        } else {
            mFragment = new RaiLocation_Fr();
            Constants.goto_Location = true;
        }
        // Every branch tags the bundle with "from", so each next step receives the same origin
        // value.
        bundle.putString("from", "PAGE_FOR_SUBMIT_RAI");
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Takes the type of the first selected subcategory, which is the most recently added one
     * because onCategoryClick inserts at index 0. If that type is null or blank, or the list is
     * empty, the category's own type is used. For example, an empty list leaves mTypePage as "",
     * so the category type is returned. An exception, such as one from a null list, also falls
     * back to the category type.
     */
    public static String getRAICategoryType() {
        try {
            String mTypePage = "";
            if (Constants.mSubcategoryList.size() > 0) {
                mTypePage = Constants.mSubcategoryList.get(0).getRaiSubcat_type();
            }
            if (mTypePage == null || (mTypePage != null && mTypePage.trim().isEmpty()))
                mTypePage = Constants.selRaiCategory.getRai_cat_type();

            return mTypePage;
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return Constants.selRaiCategory.getRai_cat_type();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here rather than in onCreateView, so that it lives for the
        // whole fragment lifetime and covers a login finishing while the view is rebuilt;
        // onDestroy unregisters it.
        setupBroadcast();
    }

    @Override
    public void onDestroy() {
        try {
            // getActivity() can be null once the fragment is detached, so unregistering is skipped
            // in that case.
            if (mLoginReceiver != null && getActivity() != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
            }
        } catch (Exception e) {
            Print.log(e);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.rai_login_fr, container, false);
        v.setBackgroundColor(Color.WHITE);
        listView = (ListView) v.findViewById(R.id.listview);
        mSearchLayout = v.findViewById(R.id.searchLayout);
        tvSearchbar = (CustomAutoCompleteTextView) v.findViewById(R.id.tv_business_searchbar);
        rai_filer_result_status = v.findViewById(R.id.rai_filer_result_status);

        Bundle bundle = getArguments();
        if (bundle != null) {
            raiCategory = (RaiCategory) bundle.getSerializable("RAI_CAT");
            catId = bundle.getString("RAI_CAT_ID");
            catType = bundle.getString("RAI_CAT_TYPE");
            menuId = bundle.getString("RAI_MENU_ID");

            // Subcategories are loaded only for a non-empty category id; otherwise mSubcategories
            // keeps its current value.
            if (catId != null && !catId.equalsIgnoreCase("")) {
                DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                // Fills the query template with catId, menuId and an empty third argument.
                mSubcategories = parser.getRaiSubcategory(String.format(DBParser.getRaiSubcategory_Some,
                        catId, menuId, ""));

                // With two or more subcategories there is no single item to auto-select, so the
                // "advance with index 0" flag is cleared.
                if (mSubcategories != null && mSubcategories.size() > 1) {
                    Constants.performOn_zero = false;
                }
                // Stores each item's index in the unfiltered list, so that a tap in a filtered
                // list can still be mapped back to mSubcategories.
                setCustomIndex(mSubcategories);
            }
        }
        ll_CrimeWeb = (LinearLayout) v.findViewById(R.id.ll_CrimeContainer);
        webTitle = (CustomTextView) v.findViewById(R.id.descri_Title);
        web_Message = (CustomTextView) v.findViewById(R.id.descri_message);
        nextBt = (ImageView) v.findViewById(R.id.rai_crimenextBt);
        rai_nextBt = (ImageView) v.findViewById(R.id.rai_nextBt);

        // If an earlier pass left a selection (an index with an id) or any goto_ flag set, the
        // list is not shown and navigation runs again at once. It uses index 0 when performOn_zero
        // is set, otherwise the stored selSubcategory.
        if ((Constants.selSubcategory > -1 && !Constants.selSubcategory_id.equalsIgnoreCase(""))
                || Constants.goto_Inspection || Constants.goto_Location || Constants.goto_Vehicle
                || Constants.goto_Offender || Constants.goto_Victim || Constants.goto_Witness
                || Constants.goto_CommendOfficer || Constants.goto_FormData) {
            performing = true;
            if (Constants.performOn_zero) {
                performClickListener(0);
            } else {
                performClickListener(Constants.selSubcategory);
            }
        } else if ((Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[1]))
                && Constants.selSubcategory == -1) {
            showCrimeView();
        } else {
            hideCrimeView();
            showSubcategory();
        }
        // Each text change filters the adapter again with the full current search text.
        tvSearchbar.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onCategoryFilter(tvSearchbar.getText().toString());
            }
        });
        return v;
    }

    /**
     * Adapter filtering is asynchronous; once the filtered rows are published, the listener shows
     * the "no results" status when no row is left, and hides it otherwise.
     */
    private void onCategoryFilter(String text) {

        try {
            categoryAdapter.getFilter().filter(text, new Filter.FilterListener() {

                @Override
                public void onFilterComplete(int count) {

                    try {
                        if (categoryAdapter.getCount() == 0) {
                            rai_filer_result_status.setVisibility(View.VISIBLE);
                        } else {
                            rai_filer_result_status.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            });
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Besides stamping the indexes, shows the search bar only for more than five entries: five
     * items keep it hidden, six show it. A null list throws here, and the exception is logged.
     */
    private void setCustomIndex(List<RaiSubcategory> mSubcategories) {
        try {
            for (int i = 0; i < mSubcategories.size(); i++) {
                mSubcategories.get(i).setIndexPosition(i);
            }
            if (mSubcategories.size() > 5)
                mSearchLayout.setVisibility(View.VISIBLE);
            else
                mSearchLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Switches from the disclosure panel to the list. For categories that allow several subtypes,
     * it also shows a separate next button, because a row tap there only toggles a selection. That
     * button passes -1, which keeps selSubcategory and uses the gathered mSubcategoryList.
     */
    private void hideCrimeView() {
        ll_CrimeWeb.setVisibility(View.GONE);
        webTitle.setVisibility(View.GONE);
        web_Message.setVisibility(View.GONE);
        nextBt.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (Constants.selRaiCategory.getallow_multiple_subtypes().equalsIgnoreCase("yes")) {
            rai_nextBt.setVisibility(View.VISIBLE);
            rai_nextBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClickListener(-1);
                }
            });
        }
    }

    private void showCrimeView() {
        ll_CrimeWeb.setVisibility(View.VISIBLE);
        webTitle.setVisibility(View.VISIBLE);
        web_Message.setVisibility(View.VISIBLE);
        // The disclosure text is treated as HTML, so its markup is rendered rather than shown as
        // text.
        web_Message.setText(Html.fromHtml(Constants.desclosure.toString()));
        nextBt.setVisibility(View.VISIBLE);
        nextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCrimeView();
                showSubcategory();
            }
        });
        listView.setVisibility(View.GONE);
        rai_nextBt.setVisibility(View.GONE);
    }

    /**
     * Builds the list adapter and click handling, and picks the list background. When the
     * dashboard menu or the selected menu enables a custom background, the top-bar colour is shown
     * first and replaced by the stored image once Glide loads it; otherwise the background is
     * white. isCustomBg tells the adapter which style is in use.
     */
    private void showSubcategory() {
        boolean isCustomBg = false;
        // && binds tighter than ||, so each side is its own null check followed by its own flag
        // test.
        if (Constants.selectedDashboardMenu != null && Constants.selectedDashboardMenu
                .getEnable_custom_bg().equalsIgnoreCase("yes")
                || (Constants.selectedMenu != null && Constants.selectedMenu
                .getEnable_custom_bg().equalsIgnoreCase("yes"))) {

            String bgURL = AppPreference.getInstance(getActivity()).getBusinessCategoryBg().trim();
            if (bgURL.startsWith("http://")) {
                // Replace "http://" with "https://"
                bgURL = "https://" + bgURL.substring(7);
            }

            listView.setBackgroundColor(Constants.topBar_Color);
            if (!bgURL.equalsIgnoreCase("")) {

                Glide.with(this)
                        .load(bgURL)
                        .into(new CustomTarget<Drawable>() {

                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                if (resource != null) {
                                    try {
                                        // The cast expects a BitmapDrawable; any other drawable
                                        // type throws here, the empty catch drops the exception,
                                        // and the top-bar colour stays.
                                        Bitmap bm = ((BitmapDrawable) resource).getBitmap();
                                        // setBackground is used only above API 16; older releases
                                        // get setBackgroundDrawable.
                                        if (Build.VERSION.SDK_INT <= 16) {
                                            listView.setBackgroundDrawable(
                                                    new BitmapDrawable(getActivity().getResources(), bm));
                                        } else {

                                            listView.setBackground(
                                                    new BitmapDrawable(getActivity().getResources(), bm));

                                        }
                                    } catch (Exception e) {
                                    }
                                }

                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });

            }
            isCustomBg = true;
        } else {
            listView.setBackgroundColor(Color.WHITE);
        }
        categoryAdapter = new RAI_categoryAdapter(getActivity(), mSubcategories, raiCategory, this, isCustomBg);
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Only rows whose view carries a tag respond to a tap.
                if (view.getTag() != null) {

                    // The item comes from the adapter, which may be filtered, so position here can
                    // differ from the item's index in mSubcategories; getIndexPosition gives the
                    // real index.
                    RaiSubcategory raiCategory = (RaiSubcategory) categoryAdapter.getItem(position);
                    checkSubCategoryDiscalimer(raiCategory, view);

                }
            }
        });
        // With no subcategories, the screen either moves on once with index 0 (clearing the flag
        // first so this cannot repeat) or simulates a Back key press to leave.
        if (mSubcategories.size() < 1) {
            if (Constants.performOn_zero) {
                Constants.performOn_zero = false;
                performClickListener(0);
            } else {
                getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        }
    }

    /**
     * In multi-select mode, tapping a row that is already checked removes it from the selection at
     * once, with no disclaimer. Otherwise, an enabled disclaimer is shown first. Its positive
     * button calls the phone number if there is one, else opens the URL, else selects the
     * subcategory. Only that last case, or no disclaimer at all, reaches onCategoryClick.
     */
    private void checkSubCategoryDiscalimer(final RaiSubcategory raiCategory, final View view) {
        try {
            final int finalPosition = raiCategory.getIndexPosition();

            if (( isAllowedMultipleSubTypeSelection())
                    && ((ImageView) view
                    .findViewById(R.id.category_sel)).getVisibility() == View.VISIBLE) {

                // Entries are matched by subcategory id, ignoring case, against the item at the
                // tapped item's original index.
                for (int i = 0; i < Constants.mSubcategoryList.size(); i++) {
                    if (Constants.mSubcategoryList.get(i).getRaiSubcat_id().
                            equalsIgnoreCase(mSubcategories.get(finalPosition).getRaiSubcat_id())) {
                        Constants.mSubcategoryList.remove(i);
                    }
                }

                setSelected(view, finalPosition);
                categoryAdapter.notifyDataSetChanged();
                return;
            }


            if (raiCategory.getDisclaimerEnabled().equalsIgnoreCase("yes")) {
                // The button label follows the same order the click handler uses: phone first,
                // then URL, then continue.
                int okButton = R.string.alert_continue;
                if (!raiCategory.getDisclaimerPhone().equalsIgnoreCase("")) {
                    okButton = R.string.alert_call;
                } else if (!raiCategory.getDisclaimerURL().equalsIgnoreCase("")) {
                    okButton = R.string.alert_open;
                } else {
                    okButton = R.string.alert_continue;
                }
                alertManager = new AlertDialogManager(getActivity(), false,
                        raiCategory.getDisclaimerTitle(),
                        raiCategory.getDisclaimerText(), raiCategory.getDisclaimerPhone(),
                        getString(okButton), getString(R.string.alert_cancel), new AlertDialogManager.AlertListener() {
                    @Override
                    public void onAlertClick(int button) {
                        if (button == DialogInterface.BUTTON_POSITIVE) {
                            if (!raiCategory.getDisclaimerPhone().equalsIgnoreCase("")) {
                                //make a call
                                Functions.callPerson(getActivity(), raiCategory.getDisclaimerPhone());
                            } else if (!raiCategory.getDisclaimerURL().equalsIgnoreCase("")) {
                                Functions.openWebURL(getActivity(), raiCategory.getDisclaimerURL(), true);
                            } else {

                                onCategoryClick(view, finalPosition);
                            }
                            // The dialog is hidden for each positive action, including after a
                            // call or a link is opened.
                            alertManager.hide();
                        } else if (button == DialogInterface.BUTTON_NEGATIVE) {
                            alertManager.hide();
                        }
                    }
                }, true);
                alertManager.show();
            } else {
                onCategoryClick(view, finalPosition);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    /*
     * This function called when user click on category.
     */
    public void onCategoryClick(View view, int position) {

        // In multi-select mode a tap toggles membership in Constants.mSubcategoryList and does not
        // navigate. In single mode the list is reset to the one tapped item, the index and id are
        // stored, and navigation starts at once with -1, because selSubcategory is already set.
        if (isAllowedMultipleSubTypeSelection()) {
            if (((ImageView) view
                    .findViewById(R.id.category_sel)).getVisibility() == View.VISIBLE) {
                for (int i = 0; i < Constants.mSubcategoryList.size(); i++) {
                    if (Constants.mSubcategoryList.get(i).getRaiSubcat_id().
                            equalsIgnoreCase(mSubcategories.get(position).getRaiSubcat_id())) {
                        Constants.mSubcategoryList.remove(i);
                    }
                }
            } else if (!Constants.mSubcategoryList.contains(mSubcategories.get(position))) {
                Constants.mSubcategoryList.add(0, mSubcategories.get(position));

            }
            setSelected(view, position);

        } else {
            // Clearing first keeps exactly one entry in single-selection mode.
            Constants.mSubcategoryList.clear();
            Constants.mSubcategoryList.add(0, mSubcategories.get(position));
            setSelected(view, position);
            // position is the unfiltered index passed in by checkSubCategoryDiscalimer, so it
            // stays valid after filtering.
            Constants.selSubcategory = position;
            Constants.selSubcategory_id = mSubcategories.get(position).getRaiSubcat_id();
            performClickListener(-1);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the check mark on the given row: VISIBLE becomes GONE, and any other state becomes
     * VISIBLE. In single-selection mode the previous row's mark is hidden first, so only one row
     * shows as checked.
     */
    public void setSelected(View currSelected, int pos) {
        if (!isAllowedMultipleSubTypeSelection()) {
            if (oldSelected != null) {
                ((ImageView) oldSelected.findViewById(R.id.category_sel))
                        .setVisibility(View.INVISIBLE);
            }
        }
        if (currSelected != null) {
            oldSelected = currSelected;
            if (((ImageView) currSelected.findViewById(R.id.category_sel)).getVisibility() == View.VISIBLE) {
                ((ImageView) currSelected.findViewById(R.id.category_sel)).setVisibility(View.GONE);
            } else
                ((ImageView) currSelected.findViewById(R.id.category_sel)).setVisibility(View.VISIBLE);
        }
    }

    public void setUnSelected(View currSelected, int pos) {
        if (currSelected != null) {
            ((ImageView) currSelected.findViewById(R.id.category_sel)).setVisibility(View.INVISIBLE);
        }
    }

    /*
     * This method called to move on next screen.
     */
    public void performClickListener(int position) {
        // A login counts as required if any selected subcategory asks for one. Web login is tried
        // first when the city enables it and there is neither a web session nor a logged-in user.
        // Next comes the in-app login when it is enabled and the user is not logged in. Otherwise
        // the next screen opens at once. In both login cases the position is kept so the broadcast
        // receiver can resume.
        Functions.hideKeyboard(getActivity());

        boolean isLoginRequired = false;
        if (Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() > 0) {
            for (int i = 0; i < Constants.mSubcategoryList.size(); i++) {
                if (Constants.mSubcategoryList.get(i).isLoginRequired()) {
                    isLoginRequired = true;
                    break;
                }
            }
        }


        mSelectedPosition = position;
        // The city settings are read from the first entry of MainActivity.cityInfo.
        if (MainActivity.cityInfo.get(0).isWebLoginEnable() && !AppPreference.getInstance(getContext()).isHasWebLoginSession()
                && !AppPreference.getInstance(getContext()).isUserLogin()
                && isLoginRequired) {
            mSelectedPosition = position;
            if (!WebLoginActivity.isStarted) {
                Intent loginIntent = new Intent(getContext(), WebLoginActivity.class);
                loginIntent.putExtra("is_profile_page", false);
                loginIntent.putExtra("show_header", true);
                loginIntent.putExtra("key_menu_id", "-1");
                loginIntent.putExtra("is_dashboard_menu", false);
                loginIntent.putExtra("use_as_dialog", true);
                // The action string matches the one the receiver in setupBroadcast listens for.
                loginIntent.putExtra("key_action", "WEB_LOGIN_RAI_SUB_CAT");
                // The static flag is set before the launch, so a second call cannot open another
                // login while one is already running.
                WebLoginActivity.isStarted = true;
                startActivity(loginIntent);
            }

        } else if (MainActivity.cityInfo.get(0).isInsiteLoginEnable() && !AppPreference.getInstance(getActivity())
                .isUserLogin() && isLoginRequired) {
            startLoginActivity();
        } else {
            openNextScreen(position);
        }
    }

    private void startLoginActivity() {
        // The login screen is started only when checkUserLogin reports that the user is not logged
        // in.
        if (!AppPreference.getInstance(getActivity()).checkUserLogin(MainActivity.cityInfo.get(0))) {
            MainActivity.instance.startLoginActivityForMenuItem("WEB_LOGIN_RAI_SUB_CAT",
                    !AppPreference.getInstance(getContext()).isUserInfoRequired());
        }
    }

    /**
     * Checks that something is selected, fills the shared step state, then replaces content_frame
     * with the contact-info step for third-party type "13", or with the fragment from
     * getAppropriateRAIFragment otherwise. If the category has subcategories but none is selected,
     * a toast is shown and nothing else happens. An empty subcategory list passes the check.
     */
    private void openNextScreen(int position) {

        if ((isAllowedMultipleSubTypeSelection()) && mSubcategories.size() > 0) {
            if (Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() == 0) {
                Functions.showToast(getContext(), getString(R.string.plz_select_issue_sub_type));
                return;
            }
        } else if (mSubcategories.size() > 0) {
            if (Constants.mSubcategoryList.size() == 0) {
                Functions.showToast(getContext(), getString(R.string.plz_select_issue_sub_type));
                return;
            }
        }

        // CATEGORY_TYPE has to be set before getAppropriateRAIFragment runs, because that method
        // branches on it.
        Constants.CATEGORY_TYPE = getRAICategoryType();
        Constants.isLocation_required = getLocationRequired();
        Constants.selSubcat_autoresponse_text = getAutoResponseText();
        // -1 keeps the stored selection. Any other value indexes mSubcategories, and with an empty
        // list the fields fall back to "0" and "". For example, the empty-list auto-advance with
        // index 0 stores id "0" and name "" and never calls get(0).
        if (position != -1) {
            Constants.selSubcategory = position;
            Constants.selSubcategory_id = mSubcategories.size() == 0 ? "0" : mSubcategories
                    .get(position).getRaiSubcat_id();
            Constants.subCat_Name = mSubcategories.size() == 0 ? "" : mSubcategories
                    .get(position).getRaiSubcat_name();

            // For an explicit position, this replaces the auto-response text that
            // getAutoResponseText set just above.
            Constants.selSubcat_autoresponse_text = (mSubcategories.size() == 0) ? ""
                    : mSubcategories
                    .get(position).getRaiSubcat_autoresponse_text();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("RAI_CAT", raiCategory);
        bundle.putSerializable("RAI_SUB_CAT", Constants.mSubcategoryList);
        Fragment mFragment;
        // The third-party check reads the selection list stored just above.
        boolean isThirdPartyType = isThirdPArtyType311();

        if (isThirdPartyType) {
            mFragment = new RAIContactInfoFragment();
            bundle.putString("from", "PAGE_FOR_SUBMIT_RAI");
            mFragment.setArguments(bundle);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, mFragment);
            // The back-stack entry is named after the fragment currently in content_frame, which
            // is this screen, looked up before the commit. It is added only when subcategories
            // exist, so an empty, auto-skipped screen is not returned to on Back.
            if (mSubcategories != null
                    && mSubcategories.size() > 0) {
                String backStateName = fm.findFragmentById(R.id.content_frame).getClass()
                        .getName();
                ft.addToBackStack(backStateName);
            }

            ft.commit();
        } else {
            mFragment = getAppropriateRAIFragment(bundle);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, mFragment);
            if (mSubcategories != null
                    && mSubcategories.size() > 0) {
                String backStateName = fm.findFragmentById(R.id.content_frame).getClass()
                        .getName();
                ft.addToBackStack(backStateName);
            }

            ft.commit();
        }
    }

    /**
     * With exactly one subcategory, the text comes from the first selected entry; otherwise it
     * comes from the category. openNextScreen's selection check has already made sure that entry
     * exists.
     */
    private String getAutoResponseText() {
        return (mSubcategories != null && mSubcategories.size() == 1) ?
                Constants.mSubcategoryList.get(0).getRaiSubcat_autoresponse_text()
                : Constants.selRaiCategory.getRai_cat_autoresponse_text();
    }

    /**
     * Type RAI_TYPE[3] always needs a location. Otherwise the category flag is the start value.
     * The first typed subcategory that needs a location returns true, entries with an empty type
     * are skipped, and any other typed entry sets the result to false. For example, a category
     * marked "yes" with one typed subcategory that doesn't need a location gives false; with only
     * untyped entries it stays true.
     */
    private boolean getLocationRequired() {
        if (getRAICategoryType().equalsIgnoreCase(Constants.RAI_TYPE[3])) {
            return true;
        } else {
            boolean isRequired = Constants.selRaiCategory.getLocation_required().equalsIgnoreCase
                    ("yes");

            if (Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() > 0) {
                for (int i = 0; i < Constants.mSubcategoryList.size(); i++) {
                    RaiSubcategory raiSubcategory = Constants.mSubcategoryList.get(i);


                    if (raiSubcategory.isLocationRequired() != null
                            && raiSubcategory.isLocationRequired()
                            && !raiSubcategory.getRaiSubcat_type().isEmpty()) {
                        return raiSubcategory.isLocationRequired();
                    }

                    if (raiSubcategory.getRaiSubcat_type().isEmpty()) {
                        continue;
                    }
                    isRequired = false;
                }

            }
            return isRequired;
        }
    }

    /**
     * Follows the same rule as getLocationRequired: any typed subcategory marked "yes" returns
     * true, untyped ones are skipped, and other typed ones clear the category default.
     */
    private boolean isContactInfoRequired() {
        boolean isRequired = Constants.selRaiCategory.isContactInfoRequired();

        if (Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() > 0) {
            for (int i = 0; i < Constants.mSubcategoryList.size(); i++) {
                RaiSubcategory raiSubcategory = Constants.mSubcategoryList.get(i);


                if (raiSubcategory.getContactInfoRequired().equalsIgnoreCase("yes")
                        && !raiSubcategory.getRaiSubcat_type().isEmpty()) {
                    return true;
                }

                if (raiSubcategory.getRaiSubcat_type().isEmpty()) {
                    continue;
                }
                isRequired = false;
            }

        }
        return isRequired;
    }

    /**
     * Starts from the shared flag. Any selected subcategory with third-party type "13" returns
     * true, and a typed one without it resets the value to false. Finally the category's own "13"
     * forces true. For example, one typed subcategory without "13" under a category with "13"
     * still gives true.
     */
    private boolean isThirdPArtyType311() {
        // Third party type "13" on a subcategory or the category
        boolean isThirdPartyType = Constants.selSubcategoryThirdpartyType;

        if (Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() > 0) {
            for (int i = 0; i < Constants.mSubcategoryList.size(); i++) {
                RaiSubcategory raiSubcategory = Constants.mSubcategoryList.get(i);

                if (raiSubcategory.getThirdPartyType().equalsIgnoreCase("13")) {
                    return true;
                }

                if (raiSubcategory.getRaiSubcat_type().isEmpty()) {
                    continue;
                }
                isThirdPartyType = false;
            }

        }

        if (Constants.selRaiCategory.getThirdPartyType().equalsIgnoreCase("13")) {
            isThirdPartyType = true;
        }
        return isThirdPartyType;
    }

    public boolean isAllowedMultipleSubTypeSelection() {

        boolean isAllowed = false;
        // Compared ignoring case, so "YES" also enables multi-select.
        isAllowed = Constants.selRaiCategory.getallow_multiple_subtypes().equalsIgnoreCase(
                "yes") ? true : false;

        return isAllowed;
    }

    /**
     * When the login broadcast arrives, the receiver opens the next screen for the position stored
     * by performClickListener; values at or below -2 mean nothing is pending. It calls
     * openNextScreen directly, so the login checks are not run again.
     */
    private void setupBroadcast() {
        try {
            mLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        if (mSelectedPosition > -2) {
                            openNextScreen(mSelectedPosition);
                        }
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("WEB_LOGIN_RAI_SUB_CAT");

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    mLoginReceiver, intentFilter);

        } catch (Exception e) {
            Print.log(e);
        }
    }
}
