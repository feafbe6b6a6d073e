/*
 * Collects a 1 to 5 rating, a text note and optional photos for either a report or a business, and
 * posts them to the server. Arguments read in onCreate decide the target: a report or a business,
 * plus an optional preset rating. The same fragment listens for a local login broadcast. Taps on
 * rating views set mSelectedRatingIndex and repaint the bar. Camera and gallery results become
 * MediaObject entries in mediaObjects, which populateGridView redraws. Submit validates the input,
 * passes through openLoginActivity, then callSubmit builds JSON, zips the images into zipFile and
 * posts to one of two controllers; parseAPIResponse deletes the zip and closes the screen on
 * success.
 */
package com.my.city.app.RAI;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gun0912.tedpermission.PermissionListener;
import com.image.ImageUtils;
import com.image.MediaObject;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.WebLoginActivity;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.SubmitBuzzFeedbackAPIController;
import com.my.city.app.apicontroller.SubmitRAIRatingAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Business;
import com.my.city.app.beans.Report;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.app.utils.ZIPCreatorTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackNoteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key and its two recognised values; mFrom chooses which argument fields onCreate
     * reads and which controller callSubmit posts to.
     */
    public static final String FROM = "from";
    public static final String FROM_REPORT = "from_report";
    public static final String FROM_BUZZ = "from_buzz";

    private EditText mEdtNote;
    private String mFrom;
    /**
     * Picked images in display order; a row's position in this list is the tag on its delete
     * button, and callSubmit hands this same list reference to the zip task.
     */
    List<MediaObject> mediaObjects = new ArrayList<>();
    /**
     * Reassigned for every row built in getContainerView, so it only ever refers to the views of
     * the last row created.
     */
    private RaiAddNotes_Fr.ViewHolder holder;
    private LinearLayout mediaListView;
    /**
     * Final request body assembled in the zip task's onPostExecute.
     */
    private JSONObject newJsonObject;
    private Report mReport;
    private Business mBusiness;
    /**
     * Set by takePhoto before the camera opens and read back when the TAKE_PHOTO result arrives,
     * so it must survive until then.
     */
    private Uri mCapturedImageURI;
    private ImageView mRate1, mRate2, mRate3, mRate4, mRate5;
    /**
     * Background views paired one to one with the mRate icons above; each pair carries the same
     * integer tag.
     */
    private View mIVRate1, mIVRate2, mIVRate3, mIVRate4, mIVRate5;
    /**
     * 0 means no rating chosen and blocks submission; 1 to 5 is the chosen rating, and in buzz
     * mode it may be preset from the "position" argument.
     */
    private int mSelectedRatingIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created without a bundle, so callers must
        // always pass one; a missing FROM yields "" and leaves both mReport and mBusiness null.
        mFrom = getArguments().getString(FROM, "");
        if (mFrom.equalsIgnoreCase(FROM_REPORT)) {
            mReport = (Report) getArguments().getSerializable("data");
        } else if (mFrom.equalsIgnoreCase(FROM_BUZZ)) {
            mBusiness = (Business) getArguments().getSerializable("data");
            // A preset such as position 3 is painted when initUI later calls updateRatingBars.
            mSelectedRatingIndex = getArguments().getInt("position", 0);
        }
        // Registered here and removed in onDestroy, so the receiver lives exactly as long as the
        // fragment.
        setupBroadcast();
    }

    private BroadcastReceiver mLoginReceiver;

    private void setupBroadcast() {
        try {
            // Fires when the login screen reports the "WEB_LOGIN_FEEDBACK" action, the same value
            // passed as key_action in openLoginActivity; it clears the anonymous flag and then
            // submits.
            mLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, Intent intent) {
                    try {
                        Print.printMessage("Call Broadcast RaiAddNote");
                        Constants.isReportIssueAnonymously = false;
                        callSubmit();
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("WEB_LOGIN_FEEDBACK");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver, intentFilter);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params of the root come from the layout's defaults
        // rather than the container.
        return inflater.inflate(R.layout.lyt_feedback, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(View view) {
        view.findViewById(R.id.rai_submitBt).setOnClickListener(this);
        view.findViewById(R.id.iv_takePic).setOnClickListener(this);
        view.findViewById(R.id.iv_uploadPic).setOnClickListener(this);
        mEdtNote = (EditText) view.findViewById(R.id.edt_addNotes);
        mediaListView = (LinearLayout) view.findViewById(R.id.mediaListView);
        mRate1 = (ImageView) view.findViewById(R.id.iv_rate1);
        mIVRate1 = view.findViewById(R.id.ivRate1);
        // Icon and background both carry the tag 1; checkRatingClickAndHandle reads the tag as the
        // rating, so either view selects the same value.
        mRate1.setTag(1);
        mIVRate1.setTag(1);
        mIVRate1.setOnClickListener(this);
        mRate1.setOnClickListener(this);

        mRate2 = (ImageView) view.findViewById(R.id.iv_rate2);
        mIVRate2 = view.findViewById(R.id.ivRate2);
        mRate2.setTag(2);
        mIVRate2.setTag(2);
        mIVRate2.setOnClickListener(this);
        mRate2.setOnClickListener(this);

        mRate3 = (ImageView) view.findViewById(R.id.iv_rate3);
        mIVRate3 = view.findViewById(R.id.ivRate3);
        mRate3.setTag(3);
        mIVRate3.setTag(3);
        mIVRate3.setOnClickListener(this);
        mRate3.setOnClickListener(this);


        mRate4 = (ImageView) view.findViewById(R.id.iv_rate4);
        mIVRate4 = view.findViewById(R.id.ivRate4);
        mRate4.setOnClickListener(this);
        mIVRate4.setOnClickListener(this);
        mRate4.setTag(4);
        mIVRate4.setTag(4);

        mRate5 = (ImageView) view.findViewById(R.id.iv_rate5);
        mIVRate5 = view.findViewById(R.id.ivRate5);
        mRate5.setOnClickListener(this);
        mIVRate5.setOnClickListener(this);
        mRate5.setTag(5);
        mIVRate5.setTag(5);

        // Paints the initial state, which shows the buzz preset rating if one was passed.
        updateRatingBars();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.rai_submitBt) {
                onSubmit();
            } else if (v.getId() == R.id.iv_takePic) {
                onTakePic();
            } else if (v.getId() == R.id.iv_uploadPic) {
                onUploadPic();
            } else {
                // Any view that is not one of the three buttons falls through to the rating check,
                // which ignores unknown ids.
                checkRatingClickAndHandle(v);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void checkRatingClickAndHandle(View v) {
        try {
            // Only these ten ids are accepted; the tag was stored as an autoboxed Integer, so the
            // cast yields the rating directly.
            if (v.getId() == R.id.iv_rate1 || v.getId() == R.id.iv_rate2 || v.getId() == R.id.iv_rate3 || v.getId() == R.id.iv_rate4 || v.getId() == R.id.iv_rate5 || v.getId() == R.id.ivRate1 || v.getId() == R.id.ivRate2 || v.getId() == R.id.ivRate3 || v.getId() == R.id.ivRate4 || v.getId() == R.id.ivRate5) {
                mSelectedRatingIndex = (int) v.getTag();
                updateRatingBars();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Resets every pair to white background and rating_color tint, then highlights just the
     * selected one; the ends use rounded drawables (1 left, 5 right) while 2 to 4 use a plain
     * colour. Exceptions are swallowed.
     */
    private void updateRatingBars() {
        try {
            mIVRate5.setBackgroundColor(Color.WHITE);
            mIVRate4.setBackgroundColor(Color.WHITE);
            mIVRate3.setBackgroundColor(Color.WHITE);
            mIVRate2.setBackgroundColor(Color.WHITE);
            mIVRate1.setBackgroundColor(Color.WHITE);
            mRate1.setColorFilter(getResources().getColor(R.color.rating_color));
            mRate2.setColorFilter(getResources().getColor(R.color.rating_color));
            mRate3.setColorFilter(getResources().getColor(R.color.rating_color));
            mRate4.setColorFilter(getResources().getColor(R.color.rating_color));
            mRate5.setColorFilter(getResources().getColor(R.color.rating_color));
            // Example: index 3 tints mRate3 with rating_bg_unselected and gives mIVRate3 the
            // rating_bg_selected background, while the other four stay white; index 0 leaves all
            // five unhighlighted.
            if (mSelectedRatingIndex > 0) {
                if (mSelectedRatingIndex == 1) {
                    mRate1.setColorFilter(getResources().getColor(R.color.rating_bg_unselected));
                    mIVRate1.setBackground(getResources().getDrawable(R.drawable.rounded_rating_left));
                } else if (mSelectedRatingIndex == 2) {
                    mRate2.setColorFilter(getResources().getColor(R.color.rating_bg_unselected));
                    mIVRate2.setBackgroundColor(getResources().getColor(R.color.rating_bg_selected));
                } else if (mSelectedRatingIndex == 3) {
                    mRate3.setColorFilter(getResources().getColor(R.color.rating_bg_unselected));
                    mIVRate3.setBackgroundColor(getResources().getColor(R.color.rating_bg_selected));
                } else if (mSelectedRatingIndex == 4) {
                    mRate4.setColorFilter(getResources().getColor(R.color.rating_bg_unselected));
                    mIVRate4.setBackgroundColor(getResources().getColor(R.color.rating_bg_selected));
                } else if (mSelectedRatingIndex == 5) {
                    mRate5.setColorFilter(getResources().getColor(R.color.rating_bg_unselected));
                    mIVRate5.setBackground(getResources().getDrawable(R.drawable.rounded_rating_right));
                }
            }
        } catch (Exception e) {
        }
    }

    private void onUploadPic() {
        // Both picture actions go through the storage permission check first; a denial does
        // nothing, so no message is shown.
        checkStoragePermission(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                getSingleImage(false);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
            }
        });
    }

    private void onTakePic() {
        checkStoragePermission(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                takePhoto();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
            }
        });
    }

    /**
     * A MediaStore entry is created first so the camera app writes its image to that URI; the
     * request code is the TAKE_PHOTO ordinal that onActivityResult matches on.
     */
    public void takePhoto() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "sdfsdfs.png");
        mCapturedImageURI = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
        // The application flag is set before leaving for the external camera or gallery app.
        if (UILApplication.application != null)
            UILApplication.application.setIsOpenCameraGalleryApp(true);
        startActivityForResult(intent, Functions.MediaCallingType.TAKE_PHOTO.ordinal());
    }

    /**
     * onUploadPic passes false, so only single selection is requested; the result is matched by
     * the SINGLE_IMAGE ordinal.
     */
    public void getSingleImage(boolean isMultipleSel) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (isMultipleSel) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (UILApplication.application != null)
            UILApplication.application.setIsOpenCameraGalleryApp(true);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Functions.MediaCallingType.SINGLE_IMAGE.ordinal());
    }

    /**
     * Checks the rating before the note; a note of only spaces is empty after trim and is
     * rejected.
     */
    private void onSubmit() {
        try {
            if (mSelectedRatingIndex <= 0) {
                showToast("Please select rating.");
            } else if (mEdtNote.getText().toString().trim().length() == 0) {
                showToast("Please enter your feedback.");
            } else {
                submitFeedback();
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Submission happens later, either directly from the login check or after the login broadcast
     * arrives.
     */
    private void submitFeedback() {
        checkUserLogin();
    }

    /**
     * Rebuilds every row from scratch so that row i always carries tag i; after deleting index 1
     * of three items, the two remaining rows get tags 0 and 1 again.
     */
    private void populateGridView() {
        mediaListView.removeAllViews();
        if (mediaObjects.size() > 0) {
            for (int i = 0; i < mediaObjects.size(); i++) {
                View view = getContainerView(i);
                mediaListView.addView(view);
            }
        }
    }

    public View getContainerView(int position) {
        // Each row is inflated without a parent and shows the MediaObject's bitmap and name.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.media_image_item, null);
        holder = new RaiAddNotes_Fr.ViewHolder();
        holder.imageView = (ImageView) convertView.findViewById(R.id.img_media_image);
        holder.imgName = (CustomTextView) convertView.findViewById(R.id.tv_itemName);
        holder.deleteBt = (CustomTextView) convertView.findViewById(R.id.tv_itemDelete);
        MediaObject mediaObject = mediaObjects.get(position);
        holder.imageView.setImageBitmap(mediaObject.getImageSelf());
        holder.imgName.setText(mediaObject.getMediaName());
        holder.deleteBt.setTag(position);
        holder.deleteBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // The tag is parsed back to an int and used with remove(int), so it removes by
                    // position, not by object.
                    int pos = Integer.parseInt(v.getTag().toString());
                    mediaObjects.remove(pos);
                    populateGridView();
                } catch (Exception e) {
                    Print.logMint("RaiAddNote", "RaiAddNote Image Delete", e);
                }
            }
        });
        return convertView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Recreates the list if it is null, so the adds below always have a list to work with.
        if (mediaObjects == null) {
            mediaObjects = new ArrayList<MediaObject>();
        }
        // Only RESULT_OK is handled; a cancelled camera or picker leaves mediaObjects unchanged.
        // Every image is added with the same 800, 800 arguments.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == Functions.MediaCallingType.SINGLE_IMAGE.ordinal()) {
                Uri selectedImage = data.getData();
                String realPath = selectedImage.getPath();
                // The returned content URI is resolved to a file path through ImageUtils before
                // the MediaObject is built.
                String file = ImageUtils.getImagePath(getActivity(), selectedImage);
                MediaObject object = new MediaObject(file, null, 0, null, 800, 800);
                mediaObjects.add(object);
                populateGridView();
            } else if (requestCode == Functions.MediaCallingType.MULTIPLE_IMAGE.ordinal()) {
                // Handles a multi-image result only when the action is ACTION_SEND_MULTIPLE and
                // EXTRA_STREAM is present; each stream URI becomes one entry before a single
                // redraw.
                final String action = data.getAction();
                if (Intent.ACTION_SEND_MULTIPLE.equals(action)
                        && data.hasExtra(Intent.EXTRA_STREAM)) {
                    List<Parcelable> parcelableUris =
                            data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    for (Parcelable parcelable : parcelableUris) {
                        Uri uri = (Uri) parcelable;
                        String file = ImageUtils.getImagePath(getActivity(), uri);
                        MediaObject object = new MediaObject(file, null, 0, null, 800, 800);
                        mediaObjects.add(object);
                    }
                    populateGridView();
                }
            } else if (requestCode == Functions.MediaCallingType.TAKE_PHOTO.ordinal()) {
                // Relies on the URI stored by takePhoto; if that field were lost, toString() here
                // would throw.
                MediaObject object = new MediaObject(ImageUtils.getRealPathFromURI(getActivity(), mCapturedImageURI.toString()), null, 0, null, 800, 800);
                mediaObjects.add(object);
                populateGridView();
            }
        }

        // The superclass is always called after local handling, whatever the result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the DATA column of the first row; any exception, for example a null cursor, falls back
     * to the URI's own path.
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

    private void checkUserLogin() {
        try {
            openLoginActivity();
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * With IS_LOGIN_NEEDED, a missing web session or login opens WebLoginActivity, and the
     * broadcast receiver later calls callSubmit; if that activity is already flagged as started,
     * or the user is logged in, it submits at once. Without it, a dialog decides: onSubmit
     * submits, while anonymous only shows a toast.
     */
    private void openLoginActivity() {
        if (Constants.IS_LOGIN_NEEDED) {
            if (!AppPreference.getInstance(getActivity()).isHasWebLoginSession() || !AppPreference.getInstance(getActivity())
                    .isUserLogin()) {
                if (!WebLoginActivity.isStarted) {
                    Intent intent = new Intent(getActivity(), WebLoginActivity.class);
                    intent.putExtra("is_profile_page", false);
                    intent.putExtra("show_header", true);
                    intent.putExtra("key_menu_id", "-1");
                    intent.putExtra("is_dashboard_menu", false);
                    intent.putExtra("use_as_dialog", true);
                    intent.putExtra("key_action", "WEB_LOGIN_FEEDBACK");

                    // The static flag is set before starting, so a second tap while login is open
                    // goes to callSubmit instead of launching another login screen.
                    WebLoginActivity.isStarted = true;
                    startActivity(intent);
                } else {
                    callSubmit();
                }
            } else {
                callSubmit();
            }
        } else {
            showLoginDialog(false, new LoginDialogListener() {
                @Override
                public void onSubmit() {
                    callSubmit();
                }

                @Override
                public void onAnonmyous() {
                    showToast("user info required.");
                }

                @Override
                public void onCross() {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; failures while unregistering are ignored.
        unregisterBroad();
    }

    private void unregisterBroad() {
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
        }catch (Exception e){}
    }

    private void callSubmit() {
        // Both user branches add the same four profile fields from stored user data, skipping them
        // when none is stored; an exception anywhere in this block is swallowed, so a partly
        // filled object still goes to the zip task.
        JSONObject api_input = new JSONObject();
        try {
            api_input.put("city_id", Utils.city_UDID);
            api_input.put("device_id", Constants.android_DeviceId);
            api_input.put("deviceuid", Constants.android_DeviceId);
            if (Constants.IS_LOGIN_NEEDED && AppPreference.getInstance(getActivity()).isHasWebLoginSession()
                    && AppPreference.getInstance(getActivity()).isUserLogin()) {
                UserInfo info = AppPreference.getInstance(getActivity()).getUserData();
                if (info != null) {
                    api_input.put("first_name", info.getFirstName());
                    api_input.put("last_name", info.getLastName());
                    api_input.put("email_address", info.getEmail());
                    api_input.put("phone_number", info.getPhoneNumber());
                }
            } else {
                UserInfo info = AppPreference.getInstance(getActivity()).getUserData();
                if (info != null) {
                    api_input.put("first_name", info.getFirstName());
                    api_input.put("last_name", info.getLastName());
                    api_input.put("email_address", info.getEmail());
                    api_input.put("phone_number", info.getPhoneNumber());
                }
            }
            // Sent as a string, so a rating of 4 becomes "4".
            api_input.put("rating", "" + mSelectedRatingIndex);
            // When both targets are set, business_id is sent and report_id is not.
            if (mBusiness != null) api_input.put("business_id", mBusiness.getBusiness_item_id());
            else if (mReport != null) api_input.put("report_id", mReport.getCityReportId());
            api_input.put("notes", mEdtNote.getText().toString().trim());
            api_input.put("api_version", "5.6");
            // Uses the web session key when web login applies and the user is logged in, otherwise
            // the stored session id if present; with neither, no sessionkey is sent.
            if (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && Constants.IS_LOGIN_NEEDED
                    && AppPreference.getInstance(getActivity()).isUserLogin()) {
                api_input.put("sessionkey", AppPreference.getInstance(getActivity()).getWebLoginSession());
            } else if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin()) {
                api_input.put("sessionkey", AppPreference.getInstance(getActivity()).getSessionId());
            }
        } catch (Exception ex) {

        }


        // The same list object, not a copy, so changes to mediaObjects before the task reads it
        // would be seen.
        final List<MediaObject> mediaObjectList = mediaObjects;
        Functions functions = new Functions();
        // A fixed name in the cache directory, so each submission reuses the file and the response
        // handler deletes it.
        zipFile = new File(getActivity().getCacheDir(), "feedbackImages.zip");
        ZIPCreatorTask task = new ZIPCreatorTask(getActivity(), api_input, mediaObjectList, zipFile.getAbsolutePath(), false, false) {
            @Override
            protected void onPostExecute(String result) {
                // A null result is treated as no zip: zip_files is set to "" and the JSON text
                // stands in as the result so posting still goes ahead.
                if (result == null && api_input != null) {
                    System.out.println("Getting entity without zip so creating new entity with blank zip parameter");
                    try {
                        api_input.put("zip_files", "");
                    } catch (JSONException e) {

                    }
                    try {
                        result = new String(api_input.toString());
                    } catch (Exception ex) {

                    }
                }

                // Moves zip_files out of the input into an "images.zip" key, then wraps the rest
                // under rating_details with api_version; buzz goes to the buzz controller, and
                // every other mFrom value, including "", goes to the report rating controller.
                if (result != null) {
                    newJsonObject = new JSONObject();
                    try {
                        newJsonObject.put("images.zip", api_input.opt("zip_files"));
                        api_input.remove("zip_files");
                        newJsonObject.put("api_version", "5.6");
                        newJsonObject.put("rating_details", api_input);
                    } catch (JSONException e) {
                    }
                    if (mFrom.equalsIgnoreCase(FROM_BUZZ)) {
                        callSubmitBuzzFeedbackAPIController(newJsonObject);
                    } else {
                        callSubmitRAIReportRating(newJsonObject);
                    }
                }
                super.onPostExecute(result);
            }
        };
        // Offline, only a toast is shown and the task never runs; online, the progress dialog
        // opens here and the response callbacks dismiss it.
        if (Constants.isOnline(getActivity())) {
            MainActivity.showProgressDialog();
            task.execute();
        } else {
            Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
        }
    }

    private File zipFile;

    /**
     * Only the rating_details object is sent as a text part; the images go through postZipFile
     * using the zipFile field, so the callback must be set before startWebService.
     */
    private void callSubmitRAIReportRating(JSONObject jsonObject) {
        SubmitRAIRatingAPIController apiController = SubmitRAIRatingAPIController.getController(getActivity());
        try {
            apiController.addPart("rating_details", jsonObject.getJSONObject("rating_details").toString());
            apiController.postZipFile(zipFile, null);
            apiController.setWebControllerCallback(getAPIControllerCallback());
            apiController.postData().startWebService();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Same request sequence as the report version, sent through the buzz feedback controller.
     */
    private void callSubmitBuzzFeedbackAPIController(JSONObject jsonObject) {
        SubmitBuzzFeedbackAPIController apiController = SubmitBuzzFeedbackAPIController.getController(getActivity());
        try {
            apiController.addPart("rating_details", jsonObject.getJSONObject("rating_details").toString());
            apiController.postZipFile(zipFile, null);
            apiController.setWebControllerCallback(getAPIControllerCallback());
            apiController.postData().startWebService();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Each outcome dismisses the progress dialog; only success also parses the body.
     */
    private WebControllerCallback getAPIControllerCallback() {
        return new WebControllerCallback<String>() {
            @Override
            public void pre() {

            }

            @Override
            public void postSuccess(String c_result) {
                parseAPIResponse(c_result);
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void postFail(APIController apiController, String reason) {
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

    /**
     * Reads response_status: code 0 shows a non-empty message, deletes the zip and stays; code 1
     * deletes the zip, shows the message and goes back; any other code does nothing further. A
     * parse failure still deletes the zip.
     */
    private void parseAPIResponse(String c_result) {
        try {
            Print.printMessage("API_OUTPUT", c_result);
            JSONObject jsonObject = new JSONObject(c_result).getJSONObject("response_status");
            int code = jsonObject.optInt("response_code", 0);
            String message = jsonObject.optString("response_message", "");
            if (code == 0) {
                if (!message.equalsIgnoreCase(""))
                    showToast(message);
                if (zipFile != null && zipFile.exists())
                    zipFile.delete();
            } else if (code == 1) {
                if (zipFile != null && zipFile.exists())
                    zipFile.delete();
                showToast(message);
                getActivity().onBackPressed();
                if (!message.equalsIgnoreCase("")) {
                }
            }
        } catch (Exception e) {
            if (zipFile != null && zipFile.exists()) zipFile.delete();
        }
        // Dismissed here whatever the code, and postSuccess dismisses again after this returns.
        MainActivity.dismissProgressDialog();
    }
}
