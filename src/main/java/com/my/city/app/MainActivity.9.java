package com.my.city.app;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.RestrictedAccess;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static FragmentActivity mFragmentActivity;
    public static List<CityInfo> cityInfo = new ArrayList<>();

    public ImageView main_iv;

    public static String TAG = "MainActivity";
    Dialog LoginDialog;
    public ImageView main_iv2_ring, main_iv2;

    public boolean isCreated = false;
    private AlertDialog.Builder sessionExpiredAlert;

    String menuType = "";

    private void callNewMain_API(boolean showProgressDialog) {
        try {
            OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(GetMainWorker.class).build();
            WorkManager mWorkManager = WorkManager.getInstance(getApplicationContext());
            mWorkManager.enqueueUniqueWork("GetMain", ExistingWorkPolicy.REPLACE, myWorkRequest);

            mWorkManager.getWorkInfoByIdLiveData(myWorkRequest.getId()).observe(this, new Observer<WorkInfo>() {
                @Override
                public void onChanged(@Nullable WorkInfo workInfo) {
                    try {
                        if (workInfo != null) {
                            WorkInfo.State mState = workInfo.getState();
                            if (mState == WorkInfo.State.SUCCEEDED) {
                                String result = workInfo.getOutputData().getString("status");
                                if (result.equalsIgnoreCase("error")) {
                                    showReCall_DBDialog();
                                } else {
                                    updateUIAfterDbUpdate(true);
                                }

                                boolean sessionInvalid = workInfo.getOutputData().getBoolean("session_invalid", false);

                                if (sessionInvalid) {
                                    if (!cityInfo.get(0).isInsiteLoginEnable() && !cityInfo.get(0).isTIDCLoginEnable())
                                        doSessionLogout(false);
                                    else {
                                        if (cityInfo.get(0).isTIDCLoginEnable()) {
                                            doSessionLogout(false);
                                        }
                                        showSessionExpiredAlert();
                                    }
                                }
                            }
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

    private void showSessionExpiredAlert() {
        try {
            if (sessionExpiredAlert == null) {
                sessionExpiredAlert = new AlertDialog.Builder(this);
                sessionExpiredAlert.setTitle(getString(R.string.title_session_expired));
                sessionExpiredAlert.setMessage(getString(R.string.message_session_expired));
                sessionExpiredAlert.setNegativeButton("Sign out", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                            onSideMenuLogoutCall();
                        } catch (Exception e) {
                            Print.printMessage(e);
                        } finally {
                            sessionExpiredAlert = null;
                        }
                    }
                });
                sessionExpiredAlert.setCancelable(false);
                sessionExpiredAlert.show();
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void showRemoveAccountAlert() {
        try {
            if (sessionExpiredAlert == null) {
                sessionExpiredAlert = new AlertDialog.Builder(this);
                sessionExpiredAlert.setTitle(getString(R.string.title_remove_account));
                sessionExpiredAlert.setMessage(getString(R.string.message_remove_account));
                sessionExpiredAlert.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            Print.printMessage(e);
                        } finally {
                            sessionExpiredAlert = null;
                        }
                    }
                });

                sessionExpiredAlert.setPositiveButton(R.string.alert_remove_ac, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        onSideMenuLogoutCall();
                        dialog.dismiss();
                        LoginDialog.dismiss();
                    }
                });
                sessionExpiredAlert.setCancelable(false);
                sessionExpiredAlert.show();
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public void updateUIAfterDbUpdate(final boolean showingAfterUpdate) {
        try {
            new AsyncTask<Void, Void, Void>() {
                private List<DashboardMenu> dashboardMenus;
                private RestrictedAccess restrictedAccess;
                private String de_icon = "";
                private String bgFile = "";

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        cityInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityInfo(MainActivity.this);
                        new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getDashboard_info(MainActivity.this);
                        updateMenuItem();
                        bgFile = Functions.hasBGImage(mFragmentActivity);
                        de_icon = cityInfo.get(0).getDefault_icon();
                        menuType = cityInfo.get(0).getCi_list_alignment();
                        dashboardMenus = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_And_Menu_All, cityInfo.get(0));
                        if (AppPreference.getInstance(getApplicationContext()).getLoginOnLoad()) {
                            AppPreference.getInstance(getApplicationContext()).oneTimeLoginDialog(false);
                        }
                        AppPreference.getInstance(mFragmentActivity).saveLocalData(true);
                        isCreated = true;
                        UILApplication.updateLocation(true, MainActivity.this);
                        restrictedAccess = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getRestriction();
                        updateCityAppSettings(MainActivity.this);
                        Print.printMessage(TAG, "getCityInfo");
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    try {
                        main_iv2.setAlpha(Constants.overlay_opacity);
                        setTintImageView();
                        initNavigationView();

                        if (!bgFile.equalsIgnoreCase("")) {
                            if (AppPreference.getInstance(UILApplication.application).getDashboardType() == 4) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap = BitmapFactory.decodeFile(bgFile);
                                        main_iv.setImageBitmap(bitmap);
                                        main_iv.setImageBitmap(Tools.blurRenderScript(mFragmentActivity, bitmap, 5));
                                    }
                                });
                            } else {
                                Bitmap bitmap = BitmapFactory.decodeFile(bgFile);
                                main_iv.setImageBitmap(bitmap);
                            }

                            if (!cityInfo.get(0).getBg_image().equalsIgnoreCase("")) {
                                Glide.with(MainActivity.this).load(cityInfo.get(0).getBg_image()).into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        try {
                                            if (resource != null) {
                                                final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                                if (AppPreference.getInstance(UILApplication.application).getDashboardType() == 4) {
                                                    main_iv.setImageBitmap(bitmap);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            main_iv.setImageBitmap(Tools.blurRenderScript(mFragmentActivity, bitmap, 5));
                                                        }
                                                    });
                                                } else {
                                                    main_iv.setImageBitmap(bitmap);
                                                }
                                                Functions.saveBackground(mFragmentActivity, bitmap);
                                            }
                                            hideLoaderOn_bgLoad();
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                            }
                        } else if (!cityInfo.get(0).getBg_image().equalsIgnoreCase("")) {
                            Glide.with(MainActivity.this).load(cityInfo.get(0).getBg_image()).placeholder(R.drawable.splash).into(new CustomTarget<Drawable>() {

                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    try {
                                        if (resource != null) {
                                            final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                            if (AppPreference.getInstance(UILApplication.application).getDashboardType() == 4) {
                                                main_iv.setImageBitmap(bitmap);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        main_iv.setImageBitmap(Tools.blurRenderScript(mFragmentActivity, bitmap, 5));
                                                    }
                                                });
                                            } else {
                                                main_iv.setImageBitmap(bitmap);
                                            }
                                            Functions.saveBackground(mFragmentActivity, bitmap);
                                        }
                                        hideLoaderOn_bgLoad();
                                    } catch (Exception ignored) {
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                        }

                        if (de_icon.startsWith("http://")) {
                            String newURL = "https://" + de_icon.substring(7);
                            cityInfo.get(0).setDefault_icon(newURL);
                        }
                        if (!cityInfo.get(0).getDefault_icon().equalsIgnoreCase("")) {
                            Glide.with(MainActivity.this).load(cityInfo.get(0).getDefault_icon()).into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    try {
                                        if (resource != null) {
                                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                            Constants.urlPlaceholder = ((BitmapDrawable) resource).getBitmap();
                                            Functions.savePlaceHolder(mFragmentActivity, bitmap);
                                        }
                                        hideLoaderOn_bgLoad();
                                    } catch (Exception ignored) {
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                        }

                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Constants.SINGLE_DASHBOARD = false;
                        if (dashboardMenus.size() == 1 && ((!dashboardMenus.get(0).isMenuItemLoginRequired() && !dashboardMenus.get(0).getAskUserAuthentication()) || cityInfo.get(0).isDefaultPopupLoginEnable())) {
                            openSingleDashboardMenu(0, dashboardMenus.get(0));
                        } else {
                            Log.d("openSingleDashboardMenu", "else part");
                            Fragment currentFrag = fm.findFragmentById(R.id.content_frame);
                            try {
                                int type = AppPreference.getInstance(UILApplication.application).getDashboardType();
                                boolean isSafeToCommit = false;
                                if (currentFrag != null) {
                                    Print.printMessage("MAIN_API", "Last Fragment Name " + currentFrag.toString());
                                    if (currentFrag instanceof HomeFragment || currentFrag instanceof HomeVerticalFragment || currentFrag instanceof HomeVerticalNewFragment || currentFrag instanceof HomeFourFragment || currentFrag instanceof HomeFiveFragment || currentFrag instanceof HomeSixFragment || currentFrag instanceof HomeFragment || currentFrag instanceof HomeSevenFragment) {
                                        isSafeToCommit = true;
                                    }
                                } else {
                                    isSafeToCommit = true;
                                }

                                if (isSafeToCommit) {
                                    main_iv2_ring.setVisibility(View.GONE);
                                    callHeader_HideShow();
                                    try {
                                        if (fm.getBackStackEntryCount() > 0) {
                                            Print.printMessage(TAG, "BackStackEntry " + fm.getBackStackEntryCount());
                                            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        }
                                    } catch (Exception ex) {
                                        Print.printMessage(TAG, "act_initializer", ex);
                                    }
                                    switch (type) {
                                        case 1:
                                            main_iv2_ring.setVisibility(View.GONE);
                                            main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                                            main_iv2.setImageResource(R.drawable.background_first);
                                            main_iv2_ring.setColorFilter(Constants.font_color);
                                            ft.replace(R.id.content_frame, new HomeFragment());
                                            break;
                                        case 2:
                                            main_iv2_ring.setVisibility(View.VISIBLE);
                                            main_iv2_ring.setImageResource(R.drawable.round_line_ring);
                                            main_iv2.setImageResource(R.drawable.background_second);
                                            main_iv2_ring.setColorFilter(Constants.font_color);
                                            ft.replace(R.id.content_frame, new HomeVerticalFragment());
                                            break;
                                        case 3:
                                            main_iv2.setImageResource(R.drawable.full_background);
                                            ft.replace(R.id.content_frame, new HomeVerticalNewFragment());
                                            break;
                                        case 4:
                                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            ft.replace(R.id.content_frame, new HomeFourFragment());
                                            break;
                                        case 5:
                                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            ft.replace(R.id.content_frame, new HomeFiveFragment());
                                            break;
                                        case 6:
                                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            ft.replace(R.id.content_frame, new HomeSixFragment());
                                            break;
                                        case 7:
                                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            ft.replace(R.id.content_frame, new HomeSevenFragment());
                                            break;
                                        default:
                                            main_iv2_ring.setVisibility(View.GONE);
                                            main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                                            main_iv2.setImageResource(R.drawable.background_first);
                                            main_iv2_ring.setColorFilter(Constants.font_color);
                                            ft.replace(R.id.content_frame, new HomeFragment());
                                            break;
                                    }
                                    Print.printMessage("MAIN_API", "UPDATE _ UI");
                                    ft.commit();
                                    AppPreference.getInstance(MainActivity.this).setUIUpdatePending(false);
                                } else {
                                    AppPreference.getInstance(MainActivity.this).setUIUpdatePending(true);
                                    Print.printMessage("MAIN_API", "Sorry I can not update.");
                                }
                            } catch (IllegalStateException ignored) {
                            }
                        }
                        checkRestriction(cityInfo.get(0).getEnable_restricted_access(), restrictedAccess);
                        checkLinkAccountForUser(getIntent());
                        if (showingAfterUpdate) {
                            showLoginBannerPrompt();
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

}
