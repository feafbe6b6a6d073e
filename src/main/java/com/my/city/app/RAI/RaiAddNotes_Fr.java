/*
 * Runs the last step of an issue report: it collects notes, photo attachments and a public or
 * private share choice, checks them, and sends a report built from the earlier steps' saved data.
 * The earlier steps' data arrives through static fields in Constants and forms saved in
 * AppPreference, and callSubmit turns it into one JSON object. ZIPCreatorTask packs that object
 * and the attachments, after which the report is either posted through ReportAnIssueAPIController
 * or, when no network is found, passed straight to the result dialog. The dialog passes each
 * outcome to SyncDBHelper, offers close, retry or new-report choices, clears the shared selection
 * state and navigates away. A local broadcast with action WEB_LOGIN_RAI re-enters validateData
 * after a login screen launched from here returns.
 */
package com.my.city.app.RAI;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.image.ImageUtils;
import com.image.MediaObject;
import com.my.city.app.BaseFragment;
import com.my.city.app.HomeFiveFragment;
import com.my.city.app.HomeFourFragment;
import com.my.city.app.HomeFragment;
import com.my.city.app.HomeSevenFragment;
import com.my.city.app.HomeSixFragment;
import com.my.city.app.HomeVerticalFragment;
import com.my.city.app.HomeVerticalNewFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.WebLoginActivity;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.ReportAnIssueAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.Commender;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.Offender;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.beans.Victim;
import com.my.city.app.beans.Witness;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.geocoder.GeoResult;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Functions.MediaCallingType;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.app.utils.ZIPCreatorTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick switches on the view id of the camera, gallery,
 * stay-anonymous and submit views registered in init and setData.
 */
public class RaiAddNotes_Fr extends BaseFragment implements OnClickListener {
    private static final String TAG = "RaiAddNotes_Fr";
    /**
     * Reassigned for every row built in getContainerView, so it only ever refers to the most
     * recently inflated attachment row.
     */
    ViewHolder holder;
    /**
     * Filled in onCreateView from the system service and used by getContainerView to inflate
     * attachment rows after the view exists.
     */
    LayoutInflater inflater;
    private View rai_stay_anonymous;
    private CustomTextView iv_uploadPic, iv_takePic;
    private LinearLayout mediaListView, ll_root, ll_mediaBtContainer;
    private View v, submitBT;
    private CustomTextView tv_mediaLabel, tv_notesLabel;
    private EditText edt_addNotes;
    /**
     * Set by takePhoto before the camera is launched and read back when the TAKE_PHOTO result
     * arrives; the camera writes the picture into this MediaStore entry.
     */
    Uri mCapturedImageURI;
    /**
     * Ordered attachment list: row positions in mediaListView, the files_metadata entries and the
     * media handed to the ZIP task and sync store all follow this order.
     */
    List<MediaObject> mediaObjects = new ArrayList<>();
    /**
     * Archive path chosen anew on each callSubmit; it is deleted once a server reply with code 0
     * or 1, or an unreadable reply, has been handled.
     */
    File zipFile;
    /**
     * Envelope built when zipping finishes, holding images.zip, api_version and the issue details;
     * both the online post and the offline dialog read from it.
     */
    JSONObject newJsonObject;
    /**
     * Lets only the first tap on any result-dialog button act; showSuccessDialog sets it back to
     * false each time a dialog is shown.
     */
    boolean isBtClicked = false;
    /**
     * Empty means no submission timestamp has been taken yet; callSubmit fills it once so a retry
     * sends the same value, and a successful result or a cancel clears it.
     */
    private String timeStamp = "";
    private RadioGroup issueGroup;
    private RadioButton publicIssueRadioBtn;
    private RadioButton privateIssueRadioBtn;
    private View shareOptionView;
    private List<RaiCategory> raiCategories;
    private RaiCategory raiCategory;
    private ArrayList<RaiSubcategory> raiSubcategories;
    /**
     * Set to true whenever any argument bundle is present, whether or not it carries coordinates.
     */
    private boolean fromRAILocation = false;
    /**
     * Default to 0.0 when the arguments lack userlat or userlong; callSubmit sends 0.0 as an empty
     * string.
     */
    double userLat,userLong;
    /**
     * Filled only when the menu query matches exactly one row; while null, validateData skips the
     * AAQ notes check.
     */
    private Menus selectedMenu;
    /**
     * Optional geocoder result from the arguments; addGeoResultExtraInput adds its address parts
     * to the request when it is not null.
     */
    private GeoResult geoResult = null;
    /**
     * Listens for the login result broadcast and resubmits with the anonymous flag cleared.
     */
    private BroadcastReceiver mLoginReceiver;


    /**
     * Registers the login receiver first, then loads the item menu and city info, then reads the
     * report selections from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in both onDestroyView and onDestroy.
        setupBroadcast();
        getMenuFromDB();
        // Passing null skips any completion callback; getMenuFromDB has already loaded the city
        // list itself through getCityInfo if it was empty.
        MainActivity.fetchCityInfoDetail(getActivity(),null);
        readArguments();
    }

    /**
     * Copies category, subcategories and geocoder result out of the arguments. A missing bundle
     * makes getArguments() null, the exception is logged, and all three stay null.
     */
    private void readArguments() {
        try{
            // The category and its subcategory list are read together, and only when RAI_CAT is
            // present; RAI_SUB_CAT alone is ignored.
            if(getArguments().containsKey("RAI_CAT")){
                raiCategory = (RaiCategory) getArguments().getSerializable("RAI_CAT");
                raiSubcategories = (ArrayList<RaiSubcategory>) getArguments().getSerializable("RAI_SUB_CAT");
            }
            if(getArguments().containsKey("geoResult")) {
                if (getArguments().getSerializable("geoResult") != null)
                    geoResult = (GeoResult) getArguments().getSerializable("geoResult");
            }
        }catch (Exception e){
            Print.printMessage(e);
        }
    }

    /**
     * Looks up the menu whose id is Constants.ITEM_MENU_ID in the local database, filtering by
     * city info loaded on demand through getCityInfo.
     */
    private void getMenuFromDB() {
        try{
            DBParser db = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
            String query =  String.format(DBParser.getMenuByID, Constants.ITEM_MENU_ID);
            List<Menus> menuList = db.getMenu(query,getCityInfo());

            // Zero or several matches leave selectedMenu null rather than picking one.
            if (menuList.size() == 1) {
                selectedMenu = menuList.get(0);
            }
        }catch (Exception ex){
            Print.log(ex);
        }
    }

    /**
     * Creates and registers the receiver that resumes submission after login. The action string
     * matches the key_action given to both login launches in openLoginActivity.
     */
    private void setupBroadcast() {
        try{
            mLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try{
                        Print.printMessage("Call Broadcast RaiAddNote");
                        // Reaching this receiver means the user took the login path, so the report
                        // is sent with contact data rather than anonymously.
                        Constants.isReportIssueAnonymously = false;
                        validateData();
                    }catch (Exception e){
                        Print.log(e);
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("WEB_LOGIN_RAI");
            // Registered against the hosting activity's LocalBroadcastManager, so only in-app
            // broadcasts with this action reach it.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver,intentFilter);

        }catch (Exception e){
            Print.log(e);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the root view is kept in v, which init and the click handlers
        // query for child views.
        v = inflater.inflate(R.layout.rai_submit_notes, null);
        this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any bundle, even one without coordinates, marks the screen as coming from the location
        // step; absent keys read as 0.0.
        if(getArguments()!= null){
            fromRAILocation = true;
            userLat = getArguments().getDouble("userlat",0.0);
            userLong = getArguments().getDouble("userlong",0.0);
        }
        // init must run before setData and updateUI, because both use the views and the category
        // list that init loads.
        init();
        setData();
        updateUI();
        return v;
    }

    /**
     * Shows the public/private choice only when all-issues mode is on and the current category
     * type id passes the stored issue-type filter; either way a default radio is then checked.
     */
    private void updateUI() {
        try{
            if(Constants.enable_all_issues && AppPreference.getInstance(getActivity()).isMatchWithFilteredIssueTypeIds(Constants.CATEGORY_TYPE_ID)){
                shareOptionView.setVisibility(View.VISIBLE);
                // Called after the visibility change on purpose: setDefaultShareOptionValue reads
                // that visibility to choose the default.
                setDefaultShareOptionValue();
            }else{
                shareOptionView.setVisibility(View.GONE);
                setDefaultShareOptionValue();
            }
        }catch (Exception e){
            Print.log(e);
        }
    }

    /**
     * Picks the checked share radio. The city's private default is honoured only while the choice
     * is hidden; a visible choice, or no city info, starts on public.
     */
    private void setDefaultShareOptionValue() {
        try{

            if(MainActivity.cityInfo != null && MainActivity.cityInfo.size() > 0){
                // Example: city default "Private" with the group hidden checks private; the same
                // default with the group visible checks public. A null default value throws, is
                // logged, and leaves no radio set here.
                if(MainActivity.cityInfo.get(0).getDefaultShareOptionValue().equalsIgnoreCase("private") && shareOptionView.getVisibility() == View.GONE)
                    privateIssueRadioBtn.setChecked(true);
                else
                    publicIssueRadioBtn.setChecked(true);

            }else{
                publicIssueRadioBtn.setChecked(true);
            }
        }catch (Exception e){
            Print.printMessage(TAG,"setDefaultShareOptionValue",e);
        }
    }

    /**
     * Looks up every view used later, decides whether the stay-anonymous button is offered, and
     * loads the categories of the selected category id.
     */
    private void init() {
        try{
            shareOptionView = v.findViewById(R.id.shareOption);
            publicIssueRadioBtn = (RadioButton)v.findViewById(R.id.publicIssue);
            privateIssueRadioBtn = (RadioButton)v.findViewById(R.id.privateIssue);
            issueGroup = (RadioGroup)v.findViewById(R.id.issueGroup);

            edt_addNotes = (EditText) v.findViewById(R.id.edt_addNotes);

            iv_uploadPic = (CustomTextView) v.findViewById(R.id.iv_uploadPic);
            iv_takePic = (CustomTextView) v.findViewById(R.id.iv_takePic);
            ll_root = (LinearLayout) v.findViewById(R.id.ll_root);
            mediaListView = (LinearLayout) v.findViewById(R.id.mediaListView);

            tv_notesLabel = (CustomTextView) v.findViewById(R.id.tv_notesLbl);
            tv_mediaLabel = (CustomTextView) v.findViewById(R.id.tv_mediaLbl);

            ll_mediaBtContainer = (LinearLayout) v.findViewById(R.id.ll_mediaButtons);

            rai_stay_anonymous = (View) v.findViewById(R.id.rai_stay_anonymous);

            rai_stay_anonymous.setOnClickListener(this);


            submitBT = (View) v.findViewById(R.id.rai_submitBt);

            // The anonymous option is hidden when user info is required app-wide, when the
            // selected category requires login, or when any chosen subcategory does.
            if (AppPreference.getInstance(MainActivity.instance).isUserInfoRequired() || (Constants.selRaiCategory != null && Constants.selRaiCategory.getIsLoginRequired()) || isLoginRequired()) {
                rai_stay_anonymous.setVisibility(View.GONE);
            } else {
                // If Constants.selRaiCategory is null this branch throws, the catch logs it, and
                // the button keeps its layout visibility. The "13" third-party type also hides it
                // when the argument category requires contact info.
                if(Constants.selRaiCategory.getThirdPartyType().equalsIgnoreCase("13") && raiCategory.isContactInfoRequired()){
                    rai_stay_anonymous.setVisibility(View.GONE);
                }else {
                    rai_stay_anonymous.setVisibility(View.VISIBLE);
                }
            }

        }catch (Exception e){
            Print.log(e);
        }


        // Runs outside the try, so a failure here reaches onCreateView's caller. showSuccessDialog
        // later reads the first element of this list for the dialog heading.
        DBParser dbp = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
        String getquery = String.format(DBParser.getRaiCategory_Some, Constants.selCategory_id);
        raiCategories = dbp.getRaiCategories(getquery);
    }

    /**
     * True when any chosen subcategory requires login; a null or empty list, or an exception while
     * checking, gives false.
     */
    private boolean isLoginRequired() {
        try {
            if (Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() > 0) {
                for (int i = 0; i < Constants.mSubcategoryList.size(); i++) {
                    if (Constants.mSubcategoryList.get(i).isLoginRequired()) {
                        return true;
                    }
                }
            }else {
                return false;
            }
        }catch (Exception e){
            Print.printMessage(e);
        }
        return false;
    }

    /**
     * Wires the media and submit buttons, switches the form into valet mode when that menu is
     * active, and picks the page background.
     */
    private void setData() {

        iv_uploadPic.setOnClickListener(this);
        iv_takePic.setOnClickListener(this);

        // Valet mode reuses the notes field as a single-line valet number entry and hides the
        // media label and buttons, so no attachments can be added.
        if (Utils.isValet_Menu) {
            tv_notesLabel.setVisibility(View.INVISIBLE);
            tv_notesLabel.setText("Parking Valet Number");
            edt_addNotes.setSingleLine(true);

            edt_addNotes.setHint("Parking Valet Number*");
            if (Utils.isValet_number) {
                // Numeric input is enabled only when the valet value is configured as a number;
                // otherwise the keyboard stays as text.
                edt_addNotes.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            tv_mediaLabel.setVisibility(View.GONE);
            ll_mediaBtContainer.setVisibility(View.GONE);

        }

        submitBT.setOnClickListener(this);

        // A custom background is used when either the selected dashboard menu or the selected menu
        // has enable_custom_bg set to "yes", ignoring case.
        if ((Constants.selectedDashboardMenu!=null && Constants.selectedDashboardMenu.getEnable_custom_bg().equalsIgnoreCase("yes"))
                || (Constants.selectedMenu!=null && Constants.selectedMenu.getEnable_custom_bg().equalsIgnoreCase("yes"))) {

            AppPreference pref = AppPreference.getInstance(getActivity());
            String category_Bg = pref.getBusinessCategoryBg();

            if (category_Bg.startsWith("http://"))
                category_Bg = "https://" + category_Bg.substring(7);

            // The top bar colour shows at once and stays if the image is empty or fails to load; a
            // loaded image replaces it.
            ll_root.setBackgroundColor(Constants.topBar_Color);

            if(!category_Bg.equalsIgnoreCase("")) {

                Glide.with(getActivity()).load(category_Bg).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> arg1) {
                        try {
                            // The target may complete after the view is gone, so any error from
                            // setting the background is discarded.
                            ll_root.setBackground(resource);
                        } catch (Exception e) { }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

            }

        } else {
            ll_root.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateToolbar();
    }

    /**
     * In single-menu mode the drawer is locked and its left icon hidden, since there is no other
     * menu to switch to. A failed cast or missing view is ignored.
     */
    private void updateToolbar() {
        try{
            if (Constants.isOnlySingleRAIMenu) {
                ((MainActivity) getActivity()).lockSlidingDrawer();
                MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_takePic:
                // Camera and gallery go through the same permission check, which asks for storage
                // and camera together; a denial does nothing further here.
                checkStoragePermission(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        takePhoto();
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                    }
                });

                break;

            case R.id.iv_uploadPic:
                checkStoragePermission(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        getSingleImage(false);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                });
                break;

            // Skips every login check and validates at once, so callSubmit leaves out the user's
            // contact fields.
            case R.id.rai_stay_anonymous:
                Constants.isReportIssueAnonymously = true;
                validateData();
                break;
            // Clears the anonymous flag so contact data is sent, then goes through the login
            // decision before validation.
            case R.id.rai_submitBt:
                Constants.isReportIssueAnonymously = false;
                checkUserLogin();
                break;
            default:
                break;
        }
    }

    /**
     * The login step is offered only while the anonymous button is shown; when it is hidden the
     * submit goes straight to validation.
     */
    private void checkUserLogin() {
        try{
            if(rai_stay_anonymous.getVisibility() == View.VISIBLE)
                openLoginActivity();
            else
                validateData();
        }catch (Exception e){
            Print.log(e);
        }
    }

    /**
     * Chooses between the web-login flow and the in-app login flow. Either one resubmits through
     * the WEB_LOGIN_RAI broadcast, or validates directly when the user already counts as logged
     * in.
     */
    private void openLoginActivity() {
        if(Constants.IS_LOGIN_NEEDED) {
            // Web login counts only when both a web session exists and the user is marked logged
            // in; missing either reopens the login screen.
            if (!AppPreference.getInstance(getActivity()).isHasWebLoginSession() || !AppPreference.getInstance(getActivity()).isUserLogin()) {

                // The static isStarted flag blocks a second login screen, for example after a
                // double tap; it is set before startActivity so a repeat call in between is also
                // blocked.
                if(!WebLoginActivity.isStarted) {
                    Intent intent = new Intent(getContext(), WebLoginActivity.class);
                    intent.putExtra("is_profile_page", false);
                    intent.putExtra("show_header", true);
                    intent.putExtra("key_menu_id", "-1");
                    intent.putExtra("is_dashboard_menu", false);
                    intent.putExtra("use_as_dialog", true);
                    intent.putExtra("key_action", "WEB_LOGIN_RAI");
                    WebLoginActivity.isStarted = true;

                    startActivity(intent);
                }
            }else{
                validateData();
            }
        }else {
            AppPreference appPreference = AppPreference.getInstance(getContext());
            // Assumes a loaded city list; an empty one throws here and checkUserLogin logs it
            // without submitting.
            CityInfo mCityInfo = MainActivity.cityInfo.get(0);
            // Login is demanded when the user is not logged in for this city, or when the default
            // login popup is enabled and every stored user field is empty. The second argument is
            // true when user info is optional.
            if (!appPreference.checkUserLogin(mCityInfo)||(mCityInfo.isDefaultPopupLoginEnable() && appPreference.isAllUserInfoEmpty())) {
                MainActivity.instance.startLoginActivityForMenuItem("WEB_LOGIN_RAI", !AppPreference.getInstance(getContext()).isUserInfoRequired());
            }else{
                validateData();
            }
        }
    }


    @Override
    public void checkStoragePermission(PermissionListener permissionListener) {
        TedPermission.create()
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .check();
    }

    /**
     * Opens a chooser for any image app. The request code is SINGLE_IMAGE even when multiple
     * selection is requested, so onActivityResult reads only the first URI from such a result.
     */
    public void getSingleImage(boolean isMultipleSel) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        if (isMultipleSel)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        // Sets an app-level flag before another app opens for picking; its consumer is in
        // UILApplication.
        if (UILApplication.application != null) {
            UILApplication.application.setIsOpenCameraGalleryApp(true);
        }
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), MediaCallingType.SINGLE_IMAGE.ordinal());
    }

    /**
     * Creates an empty MediaStore image entry to obtain a content URI and asks the camera to write
     * into it. The result intent is then not needed, because the picture is found through
     * mCapturedImageURI.
     */
    public void takePhoto() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "sdfsdfs.png");
        mCapturedImageURI = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

        if (UILApplication.application != null) {
            UILApplication.application.setIsOpenCameraGalleryApp(true);
        }
        startActivityForResult(takePictureIntent, MediaCallingType.TAKE_PHOTO.ordinal());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Guards against the list having been cleared to null before a result arrives.
        if (mediaObjects == null) mediaObjects = new ArrayList<>();
        // Cancelled or failed pickers add nothing and leave the attachment list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MediaCallingType.SINGLE_IMAGE.ordinal()) {
                Uri selectedUri = data.getData();
                MediaObject mediaObj = null;

                String selelct_filePath = selectedUri.getPath();

                // The document's last-modified time stands in for the creation date; 0 means
                // unknown and leaves the date null, so no creation_date is sent for it.
                DocumentFile docFile = DocumentFile.fromSingleUri(getContext(), selectedUri);
                long createdDate = docFile.lastModified();
                String createdDateString = null;
                if (createdDate > 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date dateObj = new Date(createdDate);
                    createdDateString = sdf.format(dateObj);
                }

                // Only this branch passes a creation date; the multiple-image and camera branches
                // use the shorter constructor without one.
                mediaObj = new MediaObject(ImageUtils.getImagePath(getActivity(), selectedUri), null, 0, null, 1000, 1000, createdDateString);
                mediaObjects.add(mediaObj);

                populateGridView();
            } else if (requestCode == MediaCallingType.MULTIPLE_IMAGE.ordinal()) {
                // The multiple-image branch adds items only for ACTION_SEND_MULTIPLE results
                // carrying EXTRA_STREAM, one attachment per URI in the order given.
                if (Intent.ACTION_SEND_MULTIPLE.equals(data.getAction())
                        && data.hasExtra(Intent.EXTRA_STREAM)) {
                    ArrayList<Parcelable> list = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    MediaObject mediaObj = null;

                    for (Parcelable parcelable : list) {
                        Uri stream = (Uri) parcelable;

                        mediaObj = new MediaObject(ImageUtils.getImagePath(getActivity(), stream), null, 0, null, 1000, 1000);

                        mediaObjects.add(mediaObj);

                    }
                    populateGridView();
                }

            } else if (requestCode == MediaCallingType.TAKE_PHOTO.ordinal()) {

                MediaObject mediaObj = null;
                // The camera result is located through the URI saved by takePhoto rather than the
                // returned intent.
                mediaObj = new MediaObject(ImageUtils.getRealPathFromURI(getActivity(), mCapturedImageURI.toString()), null, 0, null, 1000, 1000);
                mediaObjects.add(mediaObj);
                populateGridView();
            }


        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column; any failure, such
     * as a null cursor or a missing column, falls back to the URI's own path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return contentUri.getPath();
        }
    }

    /**
     * Rebuilds every row from scratch so each row's tag always equals its current index in
     * mediaObjects.
     */
    private void populateGridView() {
        mediaListView.removeAllViews();

        if (mediaObjects.size() > 0) {
            for (int i = 0; i < mediaObjects.size(); i++) {
                View convertView = getContainerView(i);
                mediaListView.addView(convertView);
            }


        }
    }

    /**
     * Inflates one attachment row showing the thumbnail and name for the item at pos, with a
     * delete button tied to that index.
     */
    public View getContainerView(int pos) {
        View vi = inflater.inflate(R.layout.media_image_item, null);
        holder = new ViewHolder();
        holder.imageView = (ImageView) vi.findViewById(R.id.img_media_image);

        holder.imgName = (CustomTextView) vi.findViewById(R.id.tv_itemName);
        holder.deleteBt = (CustomTextView) vi.findViewById(R.id.tv_itemDelete);

        MediaObject mediacObject = mediaObjects.get(pos);

        holder.imageView.setImageBitmap(mediacObject.getImageSelf());
        holder.imgName.setText(mediacObject.getMediaName());

        // Example: with three items, deleting index 1 leaves two, and the rebuild retags the rows
        // 0 and 1, so a later delete still removes the right item.
        holder.deleteBt.setTag(pos);

        holder.deleteBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    int pos = Integer.parseInt(v.getTag().toString());
                    mediaObjects.remove(pos);
                    populateGridView();
                } catch (Exception e) {
                    Print.logMint("RaiAddNote", "RaiAddNote Image Delete", e);
                }
            }
        });

        return vi;
    }

    /**
     * Builds one entry per attachment, in list order, with filename and a metadata object. A null
     * creation date leaves metadata empty, because org.json drops keys put with null.
     */
    private JSONArray getFileMetaDataJSON() {
        JSONArray mJsonArray = new JSONArray();
        for (MediaObject mObj : mediaObjects) {
            try {
                JSONObject mObject = new JSONObject();
                mObject.put("filename", mObj.getMediaName());

                JSONObject metaJsonObject = new JSONObject();
                metaJsonObject.put("creation_date", mObj.getMediaCreationDate());

                mObject.put("metadata", metaJsonObject);

                mJsonArray.put(mObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mJsonArray;
    }

    public static class ViewHolder {
        ImageView imageView;
        CustomTextView imgName;
        CustomTextView deleteBt;

    }

    /**
     * Runs the checks before sending: a valet number in valet mode, notes for an AAQ-type menu,
     * and an attachment when one is required. Each failure shows a toast and returns without
     * submitting.
     */
    private void validateData() {
        if (Utils.isValet_Menu){
            // Whitespace-only input counts as empty, since the text is trimmed before comparison.
            if (Functions.trim(edt_addNotes.getText().toString()).equalsIgnoreCase("")) {
                Functions.showToast(getActivity(),getResources().getString(R.string.no_valet_numb));
                return;
            }
        } else if (selectedMenu != null && selectedMenu.getMenu_web_navigationType() != null && selectedMenu.getMenu_web_navigationType().equalsIgnoreCase("AAQ") &&
                (Functions.trim(edt_addNotes.getText().toString()).length() == 0)) {

            Functions.showToast(getActivity(),getResources().getString(R.string.no_add_notes));
            return;
        }

        // The attachment rule comes from the category and subcategory flags; see
        // isImageRequiredOnReport for how they combine.
        if(isImageRequiredOnReport()){
            if(mediaObjects ==null || mediaObjects.size() ==0) {
                Functions.showToast(getActivity(),getString(R.string.msg_attachment_required));
                return;
            }
        }

        callSubmit();
    }

    /**
     * Builds the full request from the form, the shared Constants and saved AppPreference forms,
     * then zips it with the attachments and sends it or hands it to the result dialog. Any
     * exception while building is swallowed, and the partly filled JSON is still zipped and sent.
     */
    private void callSubmit() {
        JSONObject api_input = new JSONObject();

        try {
            api_input.put("city_id", Utils.city_UDID);
            api_input.put("menu_id", Constants.ITEM_MENU_ID);

            // Taken only once per report, so pressing "Try again!" resubmits with the same
            // timestamp value.
            if (timeStamp.equalsIgnoreCase(""))
                timeStamp = System.currentTimeMillis() + "";

            api_input.put("timestamp", timeStamp);
            api_input.put("deviceuid", Constants.android_DeviceId);
            api_input.put("device_id", Constants.android_DeviceId);


            // Anonymous reports carry no contact fields. Both login paths copy the same stored
            // UserInfo, and null user data also sends none.
            if (!Constants.isReportIssueAnonymously) {

                if (Constants.IS_LOGIN_NEEDED && AppPreference.getInstance(getActivity()).isHasWebLoginSession() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                    UserInfo mUserInfo = AppPreference.getInstance(getActivity()).getUserData();
                    if (mUserInfo != null) {
                        api_input.put("first_name", mUserInfo.getFirstName());
                        api_input.put("last_name", mUserInfo.getLastName());
                        api_input.put("email", mUserInfo.getEmail());
                        api_input.put("phone", mUserInfo.getPhoneNumber());
                    }
                } else {
                    UserInfo mUserInfo = AppPreference.getInstance(getActivity()).getUserData();
                    if (mUserInfo != null) {
                        api_input.put("first_name", mUserInfo.getFirstName());
                        api_input.put("last_name", mUserInfo.getLastName());
                        api_input.put("email", mUserInfo.getEmail());
                        api_input.put("phone", mUserInfo.getPhoneNumber());
                    }
                }
            }

            api_input.put("type", Constants.CATEGORY_TYPE);
            api_input.put("type_id", Constants.CATEGORY_TYPE_ID);
            api_input.put("name", Constants.CATEGORY_NAME);

            api_input.put("issue_cat_id", Constants.ISSUE_CAT_ID);
            // Subcategory names are joined with "|": names A and B give "A|B", with substring
            // dropping the trailing bar. Without a list, a subcategory name of "0" becomes an
            // empty subtype.
            if (Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() > 0) {
                String subCat_Nm = "";
                for (RaiSubcategory subcat : Constants.mSubcategoryList) {
                    subCat_Nm += subcat.getRaiSubcat_name() + "|";
                }
                api_input.put("subtype", subCat_Nm.substring(0, subCat_Nm.length() - 1));
            } else {
                api_input.put("subtype", Constants.subCat_Name.equalsIgnoreCase("0") ? "" : Constants.subCat_Name);
            }

            // Built from the subcategories passed in the arguments, not from
            // Constants.mSubcategoryList, so the two fields can differ.
            JSONArray selectedSubtypeArray = new JSONArray();
            if(raiSubcategories!=null) {
                for (int i = 0; i < raiSubcategories.size(); i++) {
                    selectedSubtypeArray.put(raiSubcategories.get(i).toJSONObject());
                }
            }

            api_input.put("SELECTED_SUB_TYPE",selectedSubtypeArray);


            // Location fields are sent only when the saved location form has exactly nine entries.
            // Entry 0 is a flag, 1 the street, 2 extra address text, 3 the pole number, 4 and 5
            // the coordinates, and 6 to 8 city, state and zip.
            String[] mRAILocationData = AppPreference.getInstance(getActivity()).getRAILocationDATA();

            if (mRAILocationData != null && mRAILocationData.length == 9) {

                String lat = "0";
                String lng = "0";
                String add = "";

                // A blank coordinate falls back to the text "0".
                if (!mRAILocationData[4].equals("")) {
                    lat = mRAILocationData[4];
                }

                if (!mRAILocationData[5].equals("")) {
                    lng = mRAILocationData[5];
                }

                // Example: street "12 Main St" and entry 2 "Springfield" give "12 Main St,
                // Springfield"; with a blank street the separator is dropped and only
                // "Springfield" remains.
                add = mRAILocationData[1].trim().length() > 0 ? mRAILocationData[1].trim() : "";

                if (!mRAILocationData[2].trim().equals("")) {

                    final String seperator = add.isEmpty() ? "" : ", ";

                    add = add + seperator + mRAILocationData[2].trim();

                }

                // Flag "false" sends the address text as location. Otherwise coordinates are sent
                // unless either is exactly "0.0"; a blank field's "0" passes that test, so
                // latitude "" with longitude "-71.1" gives "0,-71.1".
                if (mRAILocationData[0].equalsIgnoreCase("false")) {

                    api_input.put("location", add);

                } else {

                    if (!lat.equalsIgnoreCase("0.0") && !lng.equalsIgnoreCase("0.0"))
                        api_input.put("location", lat + "," + lng);

                    else
                        api_input.put("location", add);

                }

                api_input.put("address", add);

                api_input.put("RAI_STREET", mRAILocationData[1]);
                api_input.put("RAI_CITY", mRAILocationData[6]);
                api_input.put("RAI_STATE", mRAILocationData[7]);
                api_input.put("RAI_ZIP", mRAILocationData[8]);

                // Extra address fields from the geocoder result
                addGeoResultExtraInput(api_input);
            }

            // Valet reports override whatever location block ran above with fixed values.
            if (Utils.isValet_Menu)  {
                api_input.put("location", "0,0");
                api_input.put("address", "valet");
            }

            api_input.put("notes", edt_addNotes.getText().toString());

            // The category type is matched ignoring case against entries of Constants.RAI_TYPE.
            // Index 4 adds car info, 3 a pole number, 2 inspection data, 5 crime parties, 6 a
            // commended officer, and 7 or 8 form data plus car info; other types add nothing
            // extra.
            if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[4])) {
                addCarInfoInAPIRequest(api_input);
            } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[3])) {
                JSONObject jsonObject = new JSONObject();

                // Without a valid location form the light-pole object is sent empty.
                if (mRAILocationData != null && mRAILocationData.length == 9)
                    jsonObject.put("pole_number", mRAILocationData[3]);

                api_input.put("light_pole_info", jsonObject);

            } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[2])) {
                //Inspection Info
                JSONObject jsonObject = new JSONObject();

                String[] RAIINSPECTIONData = AppPreference.getInstance(getActivity()).getRAIInspectionData();

                // Inspection data must have exactly eight entries, or an empty inspection_info
                // object is sent.
                if (RAIINSPECTIONData != null && RAIINSPECTIONData.length == 8) {

                    Calendar c = Calendar.getInstance();
                    int hours = c.get(Calendar.HOUR);
                    int mins = c.get(Calendar.MINUTE);
                    // Uses the 12-hour field with no zero padding: at 3:07 the text is "3:7 "
                    // followed by entry 0, and at noon the hour reads 0.
                    String time = hours + ":" + mins + " " + RAIINSPECTIONData[0];

                    jsonObject.put("TimeString", time);

                    jsonObject.put("permitno", RAIINSPECTIONData[1]);
                    jsonObject.put("permitType", RAIINSPECTIONData[3]);
                    jsonObject.put("inspectionCode", RAIINSPECTIONData[5]);
                    jsonObject.put("ContactNameOnsite", RAIINSPECTIONData[6]);
                    jsonObject.put("ContactPhoneOnsite", RAIINSPECTIONData[7]);

                    // Street and cross are sent as empty strings even though Constants holds
                    // inspection street values.
                    jsonObject.put("street", "");
                    jsonObject.put("cross", "");
                }

                api_input.put("inspection_info", jsonObject);
            } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[5])) {
                JSONObject jsonObject = new JSONObject();

                JSONArray offenderJsonObject = getOffenderJArray();
                JSONArray victimJsonObject = getVictimJArray();
                JSONArray witnessJsonObject = getWitnessJArray();

                jsonObject.put("offenderInfo", offenderJsonObject);
                jsonObject.put("victimInfo", victimJsonObject);
                jsonObject.put("witnessInfo", witnessJsonObject);

                api_input.put("crimeInfo", jsonObject);

            } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[6])) {
                JSONObject jsonObject = new JSONObject();

                JSONArray officerJsonObject = getCommendJArray();
                jsonObject.put("commend", officerJsonObject);

                api_input.put("commendOfficer", jsonObject);

            } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[7]) ||
                    Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[8])) {
                api_input.put("form_data", getFormDataJSON());
                api_input.put("new_form_data", getNewFormDataJSON());

                addCarInfoInAPIRequest(api_input);

            }

            // A zero coordinate is sent as an empty string; any other value is sent as a number.
            api_input.put("RAI_LAT", userLat == 0.0 ? "" : userLat);
            api_input.put("RAI_LONG", userLong == 0.0 ? "" : userLong);

            api_input.put("share_options", publicIssueRadioBtn.isChecked() ? "public" : "private");

            api_input.put("files_metadata", getFileMetaDataJSON());

            api_input.put("api_version", "5.6");

            // The web-login session key wins when login is needed and the user is logged in;
            // otherwise the app session is used if one exists and the user is logged in; otherwise
            // no key is sent.
            if (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && Constants.IS_LOGIN_NEEDED && AppPreference.getInstance(getActivity()).isUserLogin()) {
                api_input.put("sessionkey", AppPreference.getInstance(getActivity()).getWebLoginSession());
            } else if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                api_input.put("sessionkey", AppPreference.getInstance(getActivity()).getSessionId());
            }

            if (Constants.RAI_CONTACT_INFO != null) {
                api_input.put("report_contact_info",Constants.RAI_CONTACT_INFO);
            }



        } catch (Exception e) {
        }

        final Functions function = new Functions();
        // Each attempt gets a new millisecond-named archive in the cache's Sync folder; mkdir's
        // result is ignored because an existing folder is fine.
        String zipName = System.currentTimeMillis() + "_images.zip";
        File folderPath = new File(getActivity().getCacheDir(), "Sync");

        folderPath.mkdir();
        zipFile = new File(folderPath, zipName);

        // The task packs api_input and the attachments into zipFile. onPostExecute then builds the
        // envelope and checks the network before choosing between the online post and the offline
        // dialog.
        ZIPCreatorTask mZipTask = new ZIPCreatorTask(getActivity(), api_input, mediaObjects, zipFile.getAbsolutePath(), false, false) {
            @Override
            protected void onPostExecute(String entity) {
                // A null result means no archive came back, so an empty zip_files value is set and
                // the plain JSON text is used to continue.
                if (entity == null && api_input != null) {

                    System.out.println("Getting entity without zip so creating new entity with blank zip parameter");
                    try {
                        api_input.put("zip_files", "");
                    } catch (JSONException e1) {

                    }
                    try {
                        entity = api_input.toString();
                    } catch (Exception e) {
                    }

                }

                if (entity != null) {

                    newJsonObject = new JSONObject();

                    // One offline timestamp goes into the issue details, so the same value is used
                    // whether the report is posted now or stored by the dialog.
                    final long offlineTimeStamp = Functions.getOfflineTimestamp();

                    try {
                        // Moves whatever the task stored under zip_files out of the issue details
                        // and into the envelope's images.zip key.
                        newJsonObject.put("images.zip", api_input.opt("zip_files"));
                        api_input.remove("zip_files");

                        api_input.put(Constants.offline_timestamp, offlineTimeStamp);

                        newJsonObject.put("api_version", "5.6");
                        newJsonObject.put("issue_details", api_input);

                    } catch (JSONException e1) {

                    }

                    // The network check replies asynchronously. Offline, the failure dialog
                    // receives the details so they can be stored; online, the API callbacks
                    // dismiss the progress dialog later.
                    Constants.isOnline(getContext(), new Callback<Boolean>() {
                        @Override
                        public void reply(Boolean mBoolean) {
                            try {

                                if (mBoolean != null && mBoolean) {

                                    call_SubmitAPI(APIConstant.getReportAndIssueAPI(), newJsonObject, offlineTimeStamp);
                                } else {
                                    showSuccessDialog(false, newJsonObject.optJSONObject("issue_details"), zipFile, mediaObjects, offlineTimeStamp, "");
                                    MainActivity.dismissProgressDialog();
                                }

                            } catch (Exception e) {
                                Print.printMessage(e);
                            }
                        }
                    });

                }

                super.onPostExecute(entity);
            }
        };

        // Shown before zipping starts; each later outcome calls dismissProgressDialog.
        MainActivity.showProgressDialog();
        mZipTask.execute();

    }

    /**
     * Copies optional geocoder parts into the request: null parts are left out, and the magic key
     * only when it has non-blank text.
     */
    private void addGeoResultExtraInput(JSONObject api_input) {
        try{
            if(geoResult!=null){
                String address1=geoResult.getAddressLine1();
                String address2=geoResult.getAddressLine2();
                String unit=geoResult.getUnit();
                String magicKey=geoResult.getMagicKey();

                if(address1!=null)
                    api_input.put("addressline1",address1);

                if(address2!=null)
                    api_input.put("addressline2",address2);

                if(unit!=null)
                    api_input.put("unit",unit);

                if(magicKey!=null && magicKey.trim().length()>0)
                    api_input.put("magic_key",magicKey);

            }
        }catch (Exception ex){
            Print.log(ex);
        }
    }

    /**
     * Checks vehicle slots 0 through vehicalIndex inclusive, so vehicalIndex 2 checks slots 0, 1
     * and 2, and skips empty slots.
     */
    private void addCarInfoInAPIRequest(JSONObject api_input) {
        try {
            JSONArray jsonArray = new JSONArray();

            for(int i=0;i<=Constants.vehicalIndex;i++) {
                if (!AppPreference.getInstance(getActivity()).hasRAIVehicleData(i)) continue;

                String[] mRAIVehicleData = AppPreference.getInstance(getActivity()).getRAIVehicleData(i);

                // Each saved vehicle needs seven entries; plate, make, model and colour are read
                // from entries 0, 2, 4 and 6.
                if (mRAIVehicleData != null && mRAIVehicleData.length == 7) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("plate_number", mRAIVehicleData[0]);
                    jsonObject.put("make", mRAIVehicleData[2]);
                    jsonObject.put("model", mRAIVehicleData[4]);
                    jsonObject.put("color", mRAIVehicleData[6]);
                    jsonArray.put(jsonObject);
                }
            }

            // car_info is left out entirely when no vehicle qualifies, rather than sent as an
            // empty array.
            if (jsonArray.length() > 0) api_input.put("car_info", jsonArray);

        } catch (Exception e) {

        }
    }

    /**
     * Posts the envelope's issue details as a multipart field, attaches the archive only when
     * there are attachments, and starts the request with a callback that keeps the details for the
     * offline fallback.
     */
    private void call_SubmitAPI(final String url, final JSONObject api_input, final long offlineTimeStamp) {

        final ReportAnIssueAPIController reportAnIssueAPIController = ReportAnIssueAPIController.getController(getActivity());

        reportAnIssueAPIController.addPart("issue_details", api_input.optJSONObject("issue_details").toString());

        //Post zip file if media is added
        if (mediaObjects != null && mediaObjects.size()>0)
            reportAnIssueAPIController.postZipFile(zipFile,null);

        reportAnIssueAPIController.setWebControllerCallback(getReportAnIssueAPIControllerCallback(api_input.optJSONObject("issue_details"), zipFile, offlineTimeStamp));
        reportAnIssueAPIController.postData()
                .startWebService();
    }

    /**
     * Success goes to the reply parser. A failure or network error shows the failure dialog with
     * the details and archive so they can be stored; token expiry only dismisses the progress
     * dialog.
     */
    private WebControllerCallback getReportAnIssueAPIControllerCallback(final JSONObject issue_details, final File zipFile, final long offlineTimeStamp) {
        return new WebControllerCallback<String>() {
            @Override
            public void pre() {

            }

            @Override
            public void postSuccess(String result) {
                parseReportAnIssueAPIControllerResponse(result);
            }

            @Override
            public void postFail(APIController apiController, String response_message) {
                MainActivity.dismissProgressDialog();
                showSuccessDialog(false, issue_details, zipFile, mediaObjects, offlineTimeStamp, response_message);
            }

            @Override
            public void onNetworkError() {
                MainActivity.dismissProgressDialog();
                showSuccessDialog(false, issue_details, zipFile, mediaObjects, offlineTimeStamp, "");
            }

            @Override
            public void onTokenExp() {
                MainActivity.dismissProgressDialog();
            }
        };
    }

    /**
     * Reads response_status: code 0 shows the failure dialog and toasts any message, code 1 shows
     * success, and any other code only dismisses the progress dialog. A reply without the status
     * object counts as a failure.
     */
    private void parseReportAnIssueAPIControllerResponse(String result) {
        try {
            JSONObject res = new JSONObject(result);
            JSONObject mJsonStatus = res.getJSONObject("response_status");
            int response_code = mJsonStatus.optInt("response_code", 0);
            String message = mJsonStatus.optString("response_message", "");

            if (response_code == 0) {
                // Passing null details here means the dialog offers a retry instead of forcing
                // success.
                showSuccessDialog(false, null, null, null, 0l, message);
                if (!message.equalsIgnoreCase("")) {
                    Functions.showToast(getActivity(), message);
                }

                // The archive is deleted after codes 0 and 1 and after an unreadable reply, but
                // kept for other codes.
                if (zipFile != null && zipFile.exists()) {
                    zipFile.delete();
                }
            } else if (response_code == 1) {
                if (zipFile != null && zipFile.exists()) {
                    zipFile.delete();
                }

                showSuccessDialog(true, null, null, null, 0l, "");

                message.equalsIgnoreCase("");
            }

        } catch (JSONException e) {
            if (zipFile != null && zipFile.exists())
                zipFile.delete();

            showSuccessDialog(false, null, null, null, 0l, "");
        }
        MainActivity.dismissProgressDialog();

    }

    /**
     * Shows the result dialog. It passes the given details, archive and attachments to the sync
     * store, then sets the message and button actions by outcome. Any exception, such as an empty
     * category list, is logged and no dialog appears.
     */
    private void showSuccessDialog(final boolean isSuccess, JSONObject issue_details, File zipFile, List<MediaObject> mediaObjects, long offlineTimeStamp, String response_message) {
        try {

            final Dialog confirmDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);


            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            confirmDialog.setContentView(R.layout.rai_confirmation_dialog);
            CustomTextView dialogTitle = (CustomTextView) confirmDialog.findViewById(R.id.message_Title);
            CustomTextView dialogHeader = (CustomTextView) confirmDialog.findViewById(R.id.dialogHeader);
            dialogTitle.setVisibility(View.GONE);

            WebView wva = (WebView) confirmDialog.findViewById(R.id.webview);
            CustomTextView webDesc = (CustomTextView) confirmDialog.findViewById(R.id.message_body);

            CustomTextView cancelBT = (CustomTextView) confirmDialog.findViewById(R.id.rai_cancel_Bt);
            CustomTextView newReport = (CustomTextView) confirmDialog.findViewById(R.id.rai_new_report);
            CustomTextView finishBT = (CustomTextView) confirmDialog.findViewById(R.id.rai_finish_Bt);

            wva.getSettings().setJavaScriptEnabled(true);
            wva.getSettings().setDomStorageEnabled(true);

            String dialogStringDesc = "";

            // The heading comes from the first loaded category; empty text or the literal "null"
            // keeps the layout's default heading.
            String dialog_Heading = raiCategories.get(0).getRai_cat_name().toString();
            if (!dialog_Heading.equalsIgnoreCase("") && !dialog_Heading.equalsIgnoreCase("null")) {
                dialogHeader.setText(dialog_Heading);
                dialogHeader.setSingleLine(true);
            }

            boolean forceShowSuccess = AppPreference.getInstance(getContext()).isOfflineStoringEnable();
            boolean isSuccessForceTrue = false;

            // Both branches make the same call, so the sync store receives every outcome,
            // including the null details passed after a server reply.
            if (!isSuccess && issue_details != null && forceShowSuccess) {
                //Store In offline db
                SyncDBHelper.getInstance(getContext()).saveRAISubmitData(issue_details, zipFile, mediaObjects, offlineTimeStamp, userLat, userLong);
            } else {
                SyncDBHelper.getInstance(getContext()).saveRAISubmitData(issue_details, zipFile, mediaObjects, offlineTimeStamp, userLat, userLong);
            }

            // Example: a network error with offline storing on gives true and a success-style
            // dialog; the same error with storing off gives the alert with a retry button.
            isSuccessForceTrue = isSuccess || (forceShowSuccess && (issue_details != null));

            if (isSuccess || isSuccessForceTrue) {

                // Success clears the timestamp so the next report takes a new one.
                timeStamp = "";
                if (raiCategories != null && raiCategories.size() > 0) {
                    // The subcategory's auto-response text takes priority; the first category's
                    // text is used only when it is empty.
                    if (Constants.selSubcat_autoresponse_text != null && Constants.selSubcat_autoresponse_text.length() > 0) {
                        dialogStringDesc = Constants.selSubcat_autoresponse_text;
                    } else {
                        dialogStringDesc = raiCategories.get(0).getRai_cat_autoresponse_text().toString();
                    }

                }

                if (Utils.isValet_Menu) {
                    cancelBT.setVisibility(View.GONE);
                    newReport.setVisibility(View.GONE);
                }

            } else {
                // On failure the heading text "Alert!" goes to the web view and the server message
                // to the body text.
                dialogStringDesc = "Alert!";
                webDesc.setText(response_message);

                cancelBT.setText("Close");
                newReport.setText("Try again!");
            }

            // The chosen text is wrapped by Functions.getHtmlData and shown in the web view, which
            // stays hidden when there is no text.
            if (dialogStringDesc != null && dialogStringDesc.length() > 0) {
                String data = Functions.getHtmlData(dialogStringDesc, false, true, "-1");
                wva.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                wva.setVisibility(View.VISIBLE);
            }

            // Valet mode changes the wording of the body text only.
            if (Utils.isValet_Menu) {
                webDesc.setText(webDesc.getText().toString().replace("report", "request"));
            }

            final boolean finalIsSuccessForceTrue = isSuccessForceTrue;
            // After success, Cancel pops the stack up to and including the "RAI_LIST" entry and
            // opens My Reports; after failure it clears the timestamp and closes the dialog.
            cancelBT.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (!isBtClicked) {
                        isBtClicked = true;
                        if (finalIsSuccessForceTrue) {
                            confirmDialog.dismiss();
                            getActivity().getSupportFragmentManager().popBackStack("RAI_LIST", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            goto_MyReports();
                        } else {
                            timeStamp = "";
                            confirmDialog.dismiss();
                        }
                    }
                }
            });
            // After success, the second button resets the flow and goes back to start a new
            // report; after failure it calls callSubmit again, reusing the current timestamp.
            newReport.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (!isBtClicked) {
                        isBtClicked = true;
                        confirmDialog.dismiss();
                        if (finalIsSuccessForceTrue) {
                            removePreference_N_back();
                        } else {
                            callSubmit();
                        }
                    }
                }
            });

            // Finish leads to the dashboard after either outcome, with its full state reset.
            finishBT.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (!isBtClicked) {
                        isBtClicked = true;
                        confirmDialog.dismiss();
                        goto_dashBoard();
                    }
                }
            });

            // Reset just before showing, so this dialog's buttons respond to their first tap.
            isBtClicked = false;
            // The body's accessibility description joins the plain text of the HTML message with
            // the body text.
            webDesc.setContentDescription(Html.fromHtml(dialogStringDesc).toString() + "\n" + webDesc.getText());
            confirmDialog.show();

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Clears the selection flags and every saved step form, then pops the stack back to entry 1
     * inclusive, leaving only the first entry. With fewer than two entries the lookup throws and
     * is logged.
     */
    private void removePreference_N_back() {
        try {
            Constants.selSubcategory = -1;
            Constants.selCategory_id = "";
            Constants.selSubcategory_id = "";

            Constants.selSubcat_autoresponse_text = "";
            Constants.RAI_CategoryName = "";
            Constants.subCat_Name = "";
            Constants.Inspect_street = "";
            Constants.Inspect_cross = "";
            Constants.performOn_zero = true;
            Constants.goto_Location = false;
            Constants.goto_Inspection = false;
            Constants.goto_Vehicle = false;
            Constants.goto_Addnotes = false;
            Constants.goto_Offender = false;
            Constants.goto_Victim = false;
            Constants.goto_Witness = false;
            Constants.goto_CommendOfficer = false;
            Constants.goto_FormData = false;
            AppPreference.getInstance(getActivity()).removeLocationForm();
            AppPreference.getInstance(getActivity()).removeInspectionForm();

            // Clears the same inclusive vehicle slot range that addCarInfoInAPIRequest reads.
            for(int i=0;i<=Constants.vehicalIndex;i++){
                AppPreference.getInstance(getActivity()).removeVehicleForm(i);
            }

            AppPreference.getInstance(getActivity()).removeOffender();
            AppPreference.getInstance(getActivity()).removeVictim();
            AppPreference.getInstance(getActivity()).removeWitness();
            AppPreference.getInstance(getActivity()).removeCommander();
            AppPreference.getInstance(getActivity()).removeFormData();


            MainActivity mActivity = (MainActivity) MainActivity.instance;
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("REPORTISSUE");

            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Resets the selection state more fully, including category type and issue ids, and opens My
     * Reports. The new transaction's back stack name is the class name of the fragment currently
     * in content_frame.
     */
    private void goto_MyReports() {

        Constants.selCategory = -1;
        Constants.selSubcategory = -1;

        Constants.selCategory_id = "";
        Constants.selSubcategory_id = "";
        Constants.selSubcat_autoresponse_text = "";
        Constants.RAI_CategoryName = "";
        Constants.subCat_Name = "";
        Constants.Inspect_street = "";
        Constants.Inspect_cross = "";
        Constants.performOn_zero = true;

        Constants.goto_Location = false;
        Constants.goto_Inspection = false;
        Constants.goto_Vehicle = false;
        Constants.goto_Addnotes = false;
        Constants.goto_Offender = false;
        Constants.goto_Victim = false;
        Constants.goto_Witness = false;
        Constants.goto_CommendOfficer = false;
        Constants.goto_FormData = false;
        AppPreference.getInstance(getActivity()).removeLocationForm();
        AppPreference.getInstance(getActivity()).removeInspectionForm();

        for(int i=0;i<=Constants.vehicalIndex;i++){
            AppPreference.getInstance(getActivity()).removeVehicleForm(i);
        }

        AppPreference.getInstance(getActivity()).removeOffender();
        AppPreference.getInstance(getActivity()).removeVictim();
        AppPreference.getInstance(getActivity()).removeWitness();
        AppPreference.getInstance(getActivity()).removeCommander();
        AppPreference.getInstance(getActivity()).removeFormData();

        Constants.CATEGORY_TYPE = "";
        Constants.CATEGORY_TYPE_ID = "";
        Constants.ISSUE_CAT_ID = "";
        Constants.ISSUE_ACCESS = "";
        Constants.ENABLE_DUPLICATE_ISSUE=false;
        // Shows the progress dialog and has hideHandler(500) hide it, covering the screen switch.
        MainActivity.showProgressDialog();
        MainActivity.hideHandler(500);

        CommonFragment.selectedCategory = 0;
        CommonFragment.selectedSubCategory = 0;
        Constants.SubCat_Pos = 0;
        Constants.Cat_Pos = 0;
        Constants.businessPager_Pos = 0;

        // Tells the My Reports screen that it may load its content.
        Constants.canCall_MyReport_Content = true;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, new MyReports_Fr());
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    /**
     * Performs the widest reset, including parent and content selections, and restores
     * CATEGORY_TYPE to the first RAI_TYPE entry. It then returns to the dashboard type stored in
     * preferences.
     */
    private void goto_dashBoard() {

        Constants.selCategory = -1;
        Constants.selSubcategory = -1;
        Constants.selCategory_id = "";

        Constants.RAI_CategoryName = "";
        Constants.subCat_Name = "";
        Constants.Inspect_street = "";
        Constants.Inspect_cross = "";
        Constants.performOn_zero = true;

        Constants.goto_Location = false;
        Constants.goto_Inspection = false;
        Constants.goto_Vehicle = false;
        Constants.goto_Addnotes = false;
        Constants.goto_Offender = false;
        Constants.goto_Victim = false;
        Constants.goto_Witness = false;
        Constants.goto_CommendOfficer = false;
        Constants.goto_FormData = false;

        AppPreference.getInstance(getActivity()).removeLocationForm();
        AppPreference.getInstance(getActivity()).removeInspectionForm();

        for(int i=0;i<=Constants.vehicalIndex;i++){
            AppPreference.getInstance(getActivity()).removeVehicleForm(i);
        }

        AppPreference.getInstance(getActivity()).removeOffender();
        AppPreference.getInstance(getActivity()).removeVictim();
        AppPreference.getInstance(getActivity()).removeWitness();
        AppPreference.getInstance(getActivity()).removeCommander();
        AppPreference.getInstance(getActivity()).removeFormData();

        CommonFragment.selectedCategory = 0;
        CommonFragment.selectedSubCategory = 0;

        Constants.SubCat_Pos = 0;
        Constants.Cat_Pos = 0;
        Constants.businessPager_Pos = 0;

        Constants.parent_id = "";
        Constants.parent_name = "";
        Constants.show_in_segment = false;
        Constants.subCategory_id = "";
        Constants.subCategory_name = "";
        Constants.content_id = "";
        Constants.content_name = "";
        Constants.show_list_category = true;
        Constants.enable_all_issues = false;
        Constants.isLocation_required = true;
        Constants.selSubcategory_id = "";
        Constants.selSubcat_autoresponse_text = "";

        Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
        Constants.current_OpenCategory = 0;
        Constants.needToShowLogIn=true;
        MainActivity.menuSIndex=-1;

        // When a single RAI menu exists and MainActivity opens it, that replaces the dashboard and
        // nothing below runs.
        if(Constants.isOnlySingleRAIMenu && MainActivity.instance != null && (MainActivity.instance).openSingleDashboardMenu()){
            return;
        }

        FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_frame);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // An empty stack gets a plain pop; otherwise everything from the first entry up is popped,
        // so the new home screen sits on an empty stack.
        switch (fragmentManager.getBackStackEntryCount()){
            case 0:
                fragmentManager.popBackStack();
                break;
            default:
                fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
        }

        int dashType = AppPreference.getInstance(UILApplication.application).getDashboardType();
        // Dashboard types 1 to 7 each get their own home fragment and background; any other value
        // falls back to the type 1 layout.
        switch (dashType) {
            case 1:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.background_first);
                fragmentTransaction.replace(R.id.content_frame, new HomeFragment());
                break;
            case 2:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.background_second);
                fragmentTransaction.replace(R.id.content_frame, new HomeVerticalFragment());
                break;
            case 3:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.full_background);
                fragmentTransaction.replace(R.id.content_frame, new HomeVerticalNewFragment());
                break;
            case 4:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                fragmentTransaction.replace(R.id.content_frame, new HomeFourFragment());
                break;
            case 5:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                fragmentTransaction.replace(R.id.content_frame, new HomeFiveFragment());
                break;
            case 6:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                fragmentTransaction.replace(R.id.content_frame, new HomeSixFragment());
                break;
            case 7:
                MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                fragmentTransaction.replace(R.id.content_frame, new HomeSevenFragment());
                break;
            default:
                MainActivity.instance.main_iv2.setImageResource(R.drawable.background_first);
                fragmentTransaction.replace(R.id.content_frame, new HomeFragment());
                break;
        }

        // commitAllowingStateLoss lets navigation proceed even if the activity state has already
        // been saved.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentTransaction.remove(currentFragment);

        // Header changes are posted to the UI thread so they take effect after the switch is
        // queued.
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
                MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
                MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
                Utils.setCityNumber(MainActivity.btn_city_no,true);
                MainActivity.actionbar_tv_title.setText("");
                MainActivity.instance.callHeader_HideShow();
            }
        });
    }

    /**
     * Turns saved offenders into objects with first name, last name, email and phone; an item that
     * fails is skipped and the rest are kept.
     */
    private JSONArray getOffenderJArray() {
        JSONArray jsonObject = new JSONArray();

        ArrayList<Offender> mOffenderArray = AppPreference.getInstance(getActivity()).getOffender();
        if (mOffenderArray != null) {
            for (int i = 0; i < mOffenderArray.size(); i++) {
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    Offender offender = mOffenderArray.get(i);

                    jsonObject1.put("fNameValue", offender.getFname());
                    jsonObject1.put("lNameValue", offender.getLname());
                    jsonObject1.put("emailValue", offender.getEmail());
                    jsonObject1.put("phoneValue", offender.getPhone());

                    jsonObject.put(jsonObject1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return jsonObject;
    }

    /**
     * Same shape as the offender entries, plus agreeValue taken from isWasVictim.
     */
    private JSONArray getVictimJArray() {
        JSONArray jsonObject = new JSONArray();
        ArrayList<Victim> mVictimArray = AppPreference.getInstance(getActivity()).getVictim();

        if (mVictimArray != null) {
            for (int i = 0; i < mVictimArray.size(); i++) {
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    Victim offender = mVictimArray.get(i);

                    jsonObject1.put("fNameValue", offender.getFname());
                    jsonObject1.put("lNameValue", offender.getLname());
                    jsonObject1.put("emailValue", offender.getEmail());
                    jsonObject1.put("phoneValue", offender.getPhone());
                    jsonObject1.put("agreeValue", offender.isWasVictim());

                    jsonObject.put(jsonObject1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return jsonObject;
    }

    /**
     * Same four fields as the offender entries, one object per saved witness.
     */
    private JSONArray getWitnessJArray() {
        JSONArray jsonObject = new JSONArray();
        ArrayList<Witness> mWitnessArray = AppPreference.getInstance(getActivity()).getWitness();

        if (mWitnessArray != null) {
            for (int i = 0; i < mWitnessArray.size(); i++) {
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    Witness offender = mWitnessArray.get(i);

                    jsonObject1.put("fNameValue", offender.getFname());
                    jsonObject1.put("lNameValue", offender.getLname());
                    jsonObject1.put("emailValue", offender.getEmail());
                    jsonObject1.put("phoneValue", offender.getPhone());

                    jsonObject.put(jsonObject1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return jsonObject;
    }

    /**
     * There is a single saved commender, so the array holds at most one element, or none when
     * nothing is saved.
     */
    private JSONArray getCommendJArray() {
        JSONArray jsonObject = new JSONArray();
        try {
            Commender mCommender = AppPreference.getInstance(getActivity()).getCommander();

            if(mCommender != null) {
                JSONObject jsonObject1 = new JSONObject();

                jsonObject1.put("fNameValue", mCommender.getFname());
                jsonObject1.put("lNameValue", mCommender.getLname());
                jsonObject1.put("emailValue", mCommender.getEmail());
                jsonObject1.put("phoneValue", mCommender.getPhone());

                jsonObject.put(jsonObject1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Maps each caption to its value: type 1 sends the selected radio as text, types 2 to 7 send
     * the caption value, and other types are left out. Repeated captions keep the last value.
     */
    private JSONObject getFormDataJSON() {
        JSONObject newJsonObject = new JSONObject();
        List<FormData> mFormData = AppPreference.getInstance(getActivity()).getFormData();

        if (mFormData != null) {

            for (int i = 0; i < mFormData.size(); i++) {
                try {
                    FormData mFormData1 = mFormData.get(i);

                    if (mFormData1.getType() == 1) {
                        newJsonObject.put(mFormData1.getCaption(), "" + mFormData1.getSelectedRadio());
                    } else if (mFormData1.getType() == 2 ||
                            mFormData1.getType() == 3 ||
                            mFormData1.getType() == 4 ||
                            mFormData1.getType() == 5 ||
                            mFormData1.getType() == 6 ||
                            mFormData1.getType() == 7) {
                        newJsonObject.put(mFormData1.getCaption(), mFormData1.getCaptionvalue());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return newJsonObject;
    }

    /**
     * Unlike getFormDataJSON, keeps every field in order with caption, type and sort_order; fields
     * outside types 1 to 7 are included without enterdValue.
     */
    private JSONArray getNewFormDataJSON() {
        JSONArray newJsonArray = new JSONArray();
        List<FormData> mFormData = AppPreference.getInstance(getActivity()).getFormData();

        if (mFormData != null) {

            for (int i = 0; i < mFormData.size(); i++) {
                try {
                    FormData mFormData1 = mFormData.get(i);
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("caption", mFormData1.getCaption());
                    jsonObject.put("type", mFormData1.getType());
                    jsonObject.put("sort_order", mFormData1.getSort_order());

                    if (mFormData1.getType() == 1) {
                        jsonObject.put("enterdValue", "" + mFormData1.getSelectedRadio());
                    } else if (mFormData1.getType() == 2 ||
                            mFormData1.getType() == 3 ||
                            mFormData1.getType() == 4 ||
                            mFormData1.getType() == 5 ||
                            mFormData1.getType() == 6 ||
                            mFormData1.getType() == 7) {
                        jsonObject.put("enterdValue", "" + mFormData1.getCaptionvalue());
                    }

                    newJsonArray.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return newJsonArray;
    }



    /**
     * Unregisters as soon as the view goes; the call in onDestroy is a second attempt whose errors
     * are swallowed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterBroad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroad();
    }

    /**
     * Any failure, including a repeated unregister or a missing activity, is ignored.
     */
    private void unregisterBroad() {
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
        }catch (Exception e){
        }
    }

    /**
     * With subcategories, the result is true as soon as one requires an attachment and false when
     * none does, whatever the category flag says. Without subcategories, the category flag
     * decides. Example: category requires, subcategories [A without the flag] gives false.
     */
    public boolean isImageRequiredOnReport(){
        boolean isRequired = Constants.selRaiCategory.isAttachmentRequired();
        if(Constants.mSubcategoryList !=null && Constants.mSubcategoryList.size()>0){
            for (RaiSubcategory subcategory : Constants.mSubcategoryList){
                if(subcategory.isAttachmentRequired())
                    return subcategory.isAttachmentRequired();
                isRequired = false;
            }
            return isRequired;
        }else{
            return isRequired;
        }
    }
    /**
     * Loads the shared city list from the database only when it is null or empty, stores it in
     * MainActivity.cityInfo, and returns its first entry; null when nothing loads or an error
     * occurs.
     */
    private CityInfo getCityInfo(){

        try {
            if (MainActivity.cityInfo==null||MainActivity.cityInfo.size()==0) {
                DBParser parser=new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                MainActivity.cityInfo= parser.getCityInfo(MainActivity.instance);
            }
            if (MainActivity.cityInfo!=null&&MainActivity.cityInfo.size()>0){
                return MainActivity.cityInfo.get(0);
            }else {
                return null;
            }
        }catch (Exception e){
            Print.printMessage(e);
            return null;

        }
    }
}
