/*
 * Drives the utility billing screen by loading the user's accounts, then requesting each account's
 * details and, after a successful detail load, its current bill PDF. Each state change goes out as
 * a local broadcast so the pager's pages can redraw. The tabs and pager are built in onViewCreated
 * before any load starts, because the adapter takes its page count from the tab count.
 * accountArrayList is the shared state: callbacks update its Account objects in place, and the
 * pages read it through getAccounts. If no account comes back, the screen pops itself and opens
 * the add-account selection page.
 */
package com.my.city.app.utilitybilling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.PDFActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.account.UBAddAccountSelectionFragment;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetAccountUserAPIController;
import com.my.city.app.apicontroller.GetBillPdfAPIController;
import com.my.city.app.apicontroller.GetServiceRequestTypesAPIController;
import com.my.city.app.apicontroller.GetUBAccountDetailAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.utilitybilling.adapter.UBDetailViewPagerAdapter;
import com.my.city.app.utilitybilling.model.UBServiceRequestCode;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UtilityBillingMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Broadcast action whose "account" extra is an account that just moved to LOADING,
     * LOADED_SUCCESS or LOADED_FAIL.
     */
    public static final String ACTION_LOAD_STATUS_CHANGE = "ACTION_LOAD_STATUS_CHANGE";
    /**
     * Sent when a bill PDF request ends, whether it succeeded or failed; the "account" extra
     * carries the PDF info, which is empty on failure.
     */
    public static final String ACTION_PDF_LOADED = "ACTION_PDF_LOADED";
    /**
     * Sent instead of setting the adapter again when the pager already has one, so existing pages
     * can reload from getAccounts.
     */
    public static final String ACTION_REFRESH = "ACTION_REFRESH";
    /**
     * Carries the boolean extra "hasServiceRequest", which is true only when at least one service
     * request code came back.
     */
    public static final String ACTION_SERVICE_REQUEST = "ACTION_SERVICE_REQUEST";

    private static String TAG = UtilityBillingMainFragment.class.getSimpleName();
    public static int selectedTabIndex = -1;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private UBDetailViewPagerAdapter adapter;
    private GetAccountUserAPIController getAccountUserAPIController;
    /**
     * Set in onAttach and cleared in onDetach; openUBAddAccountSelectionPage uses it when
     * getActivity() returns null.
     */
    protected AppCompatActivity mActivity;


    /**
     * Never reassigned, so the reference handed out by getAccounts stays valid; a successful
     * loadAccount clears it and refills it.
     */
    private ArrayList<Account> accountArrayList = new ArrayList<>();

    /**
     * Returns the live list, so callers see every in-place update the request callbacks make.
     */
    public ArrayList<Account> getAccounts(){
        return accountArrayList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any Activity host is cast to AppCompatActivity, so the host must be one.
        if (context instanceof Activity) {
            mActivity = (AppCompatActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_utilitybilling_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initUI must create tabLayout and viewPager before loadAccountIfRequired,
        // because setAdapterIfRequired reads both.
        super.onViewCreated(view, savedInstanceState);
        updateHeader();
        initUI(view);
        Utils.setCityNumber(MainActivity.btn_city_no, false);
        loadAccountIfRequired();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * The field list outlives the view, so when the view is recreated with accounts already held,
     * no request is made and the adapter is only reattached or told to refresh.
     */
    private void loadAccountIfRequired(){
        // The controller is created here on every call, and loadAccount depends on it, so
        // loadAccount must not run before this method.
        getAccountUserAPIController = GetAccountUserAPIController.newInstance(getContext());
        if(accountArrayList != null && accountArrayList.size() != 0){
            setAdapterIfRequired();
        }else {
            loadAccount();
        }
    }

    /**
     * The adapter is built once with the tab count, which is 3 after initUI, and is told about
     * this fragment so pages can reach getAccounts.
     */
    private void setAdapterIfRequired(){
        try {
            if(adapter == null){
                adapter = new UBDetailViewPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
                adapter.setParentFragment(this);
            }
            // A fresh view has a ViewPager with no adapter, so the adapter is attached; if one is
            // already attached, the pages exist and get an ACTION_REFRESH broadcast instead.
            if(viewPager.getAdapter() == null){
                viewPager.setAdapter(adapter);
            }else {
                Intent intent = new Intent();
                intent.setAction(ACTION_REFRESH);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }catch (Exception e){
            Print.printMessage(e);
        }
    }


    public void loadAccount(){
        getAccountUserAPIController.postData();
        getAccountUserAPIController.startWebService(new WebControllerCallback<HashMap<String, List<Account>>>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(HashMap<String, List<Account>> data) {
                dismissProgressDialog();
                if(data != null){
                    accountArrayList.clear();
                    // Only the "UB" entry of the response map is used.
                    accountArrayList.addAll(data.get("UB"));
                    // A non-empty list moves on to the detail requests; an empty one sends the
                    // user to the add-account page.
                    if(accountArrayList.size() > 0){
                        fetchAccountDetailInfo();
                    }else {
                        openUBAddAccountSelectionPage();
                    }
                }else{
                    showErrorDialog(getString(R.string.something_wrong_try_again_later));
                }
            }

            @Override
            public void postFail(APIController apiController, String response) {
                dismissProgressDialog();
                // A 401 response shows no dialog; any other failure shows the server's response
                // text in a dialog that leaves the screen when closed.
                if(apiController.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED)
                    showErrorDialog(response);
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                showErrorDialog(getString(R.string.no_internet));
            }

            @Override
            public void onTokenExp() {
                dismissProgressDialog();
                showErrorDialog(getString(R.string.something_wrong_try_again_later));
            }
        });
    }

    /**
     * Sets up the pager first, then asks for service request codes only when the site setting
     * enables them, then starts one independent detail request per account.
     */
    private void fetchAccountDetailInfo(){
        if(accountArrayList != null && accountArrayList.size() != 0){
            setAdapterIfRequired();
            IncodeSiteSetting setting = UILApplication.application.getIncodeUtilitySiteSetting();
            if(setting != null && setting.isShowServiceRequests()){
              getServiceRequestCodes();
            }
            for (Account account : accountArrayList){
                loadSingleAccountDetail(account);
            }
        }
    }

    /**
     * An API failure broadcasts false, but network and token errors send no broadcast at all.
     */
    private void getServiceRequestCodes(){
        GetServiceRequestTypesAPIController getServiceRequestTypesAPIController = GetServiceRequestTypesAPIController.newInstance(getContext());
        getServiceRequestTypesAPIController.postData();
        getServiceRequestTypesAPIController.startWebService(new WebControllerCallback<List<UBServiceRequestCode>>() {
            @Override
            public void pre() {

            }

            @Override
            public void postSuccess(List<UBServiceRequestCode> data) {
                notifyServiceRequestLoaded(data);
            }

            @Override
            public void postFail(APIController apiController, String response) {
                notifyServiceRequestLoaded(null);
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onTokenExp() {

            }
        });
    }

    private void notifyServiceRequestLoaded(List<UBServiceRequestCode> data){
        boolean hasServiceRequestCodes = false;
        if(data != null && data.size() > 0)
            hasServiceRequestCodes = true;
        Intent intent = new Intent();
        intent.setAction(ACTION_SERVICE_REQUEST);
        intent.putExtra("hasServiceRequest", hasServiceRequestCodes);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * The passed account is marked LOADING and broadcast before its request starts, so its page
     * can show progress at once.
     */
    public void loadSingleAccountDetail(Account account){
        account.setLoadStatus(Account.LoadStatus.LOADING);
        Intent intent = new Intent();
        intent.setAction(ACTION_LOAD_STATUS_CHANGE);
        intent.putExtra("account", account);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        GetUBAccountDetailAPIController getUBAccountDetailAPIController = GetUBAccountDetailAPIController.newInstance(getContext());
        getUBAccountDetailAPIController.postData(account);
        getUBAccountDetailAPIController.startWebService(new WebControllerCallback<ArrayList<Account>>() {
            @Override
            public void pre() {

            }

            @Override
            public void postSuccess(ArrayList<Account> data) {
                // An empty detail response is treated like having no accounts: the user leaves for
                // the add-account page.
                if(data == null || data.size() == 0){
                    openUBAddAccountSelectionPage();
                }else {
                    // Only the first returned account is used, and it is matched to local entries
                    // by account number ignoring case, so "ab12" updates "AB12". Every match is
                    // updated, broadcast and sent on to loadPdfForAccount.
                    Account account = data.get(0);
                    for (Account localAccount : accountArrayList){
                        if(localAccount.getAccountNumber().equalsIgnoreCase(account.getAccountNumber())){
                            localAccount.setAccountFinancial(account.getAccountFinancial());
                            localAccount.setUbAccountTransactions(account.getUbAccountTransactions());
                            localAccount.setAutoPayInfo(account.getAutoPayInfo());
                            localAccount.setLoadStatus(Account.LoadStatus.LOADED_SUCCESS);
                            Intent intent = new Intent();
                            intent.setAction(ACTION_LOAD_STATUS_CHANGE);
                            intent.putExtra("account", localAccount);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                            // This must come after the financial data is copied, because the PDF
                            // request reads the current bill transaction id from it.
                            loadPdfForAccount(localAccount);
                        }
                    }
                }
            }

            @Override
            public void postFail(APIController apiController, String response) {
                // A 401 sends no broadcast, so the matching account stays LOADING; on other
                // failures the response text is compared with each account number.
                if(apiController.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // On failure the response carries the account number of the failed request
                    for (Account localAccount : accountArrayList) {
                        if (localAccount.getAccountNumber().equalsIgnoreCase(response)) {
                            localAccount.setLoadStatus(Account.LoadStatus.LOADED_FAIL);
                            Intent intent = new Intent();
                            intent.setAction(ACTION_LOAD_STATUS_CHANGE);
                            intent.putExtra("account", localAccount);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }
                    }
                }
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onTokenExp() {

            }
        });
    }

    /**
     * Skips accounts that already hold PDF info. A failed request stores an empty string, so a
     * later successful detail load will request the PDF again.
     */
    private void loadPdfForAccount(final Account account){
        if(!TextUtils.isEmpty(account.getPdfInfo()))
            return;
        GetBillPdfAPIController getBillPdfAPIController = GetBillPdfAPIController.newInstance(getContext());
        getBillPdfAPIController.postData(account.getAccountFinancial().getCurrentBillTransactionId());
        getBillPdfAPIController.startWebService(new WebControllerCallback<String>() {
            @Override
            public void pre() {

            }

            @Override
            public void postSuccess(String data) {
                account.setPdfInfo(data);
                Intent intent = new Intent();
                intent.setAction(ACTION_PDF_LOADED);
                intent.putExtra("account", account);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }

            @Override
            public void postFail(APIController apiController, String response) {
                // The empty string marks the failure while still broadcasting, so listeners stop
                // waiting for this account.
                account.setPdfInfo("");
                Intent intent = new Intent();
                intent.setAction(ACTION_PDF_LOADED);
                intent.putExtra("account", account);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onTokenExp() {

            }
        });
    }

    /**
     * Copies a bundled asset into the app's external files directory and opens the copy. A copy
     * error is only printed, and the viewer opens only if the file exists at that point.
     */
    private void openPDFFile(){
        AssetManager assetManager = getActivity().getAssets();
        String filename = "TylerTown_1001_101.pdf";
        File file = new File(getActivity().getExternalFilesDir(null), filename);
        InputStream in;
        try {
            in = assetManager.open(filename);
            // The streams are flushed and closed only when the copy succeeds; an exception skips
            // those lines.
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
        if(file.exists()) {
            openDefaultPDFApplication(file);
        }
    }

    /**
     * Copies in chunks of at most 1024 bytes until read returns -1; it closes neither stream, so
     * the caller must.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    private void openDefaultPDFApplication(File file){
        // The authority is the package name plus ".fileprovider"; FileProvider throws
        // IllegalArgumentException if no provider with that authority is configured for the file's
        // location.
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file);

        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(uri, "application/pdf");
        target.setFlags(0x40000000);
        // The read grant lets whichever viewer the user picks open the content URI.
        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(target, "Open File");
        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            openInternalPDFViewer(file.getName());
        }
    }

    private void openInternalPDFViewer(String pdfSource){
        Intent pdfViewerIntent = new Intent(getActivity(), PDFActivity.class);
        pdfViewerIntent.putExtra("url", pdfSource);
        pdfViewerIntent.putExtra("title", "");
        pdfViewerIntent.putExtra("isFromAsset", true);
        startActivity(pdfViewerIntent);
    }

    /**
     * The dialog can't be cancelled, so Close is the only way out, and it navigates back off this
     * screen; any failure to build or show the dialog is only logged.
     */
    private void showErrorDialog(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.alert_close),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                Print.printMessage(e);
                            }
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * The three tabs are fixed, and their count sets the adapter's page count. An offscreen limit
     * of 3 keeps all three pages alive once created. Any failure is logged and leaves the fields
     * possibly null.
     */
    private void initUI(View view){
        try{
            viewPager = (ViewPager) view.findViewById(R.id.pager);
            tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
            tabLayout.setBackgroundColor(Constants.topBar_Color);
            tabLayout.addTab(tabLayout.newTab().setText("Account"));
            tabLayout.addTab(tabLayout.newTab().setText("Usage"));
            tabLayout.addTab(tabLayout.newTab().setText("History"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) );
            viewPager.setOffscreenPageLimit(3);
        }catch (Exception e){
            Print.printMessage(e);
        }

    }

    /**
     * Rewrites MainActivity's shared static header views for this screen: title and colours, a
     * back arrow that pops this screen, and an unlocked drawer. Any exception is only logged.
     */
    private void updateHeader() {
        try {
            // Top title
            MainActivity.actionbar_tv_title.setText(Constants.parent_name.toString());
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);

            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            MainActivity.instance.removeActionBarShadow();

            if (MainActivity.instance != null) {
                MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
                MainActivity.instance.unlockSlidingDrawer();
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Pops this fragment first, then shows a toast and replaces content_frame with the add-account
     * page on the back stack. Any exception in these steps is ignored.
     */
    private void openUBAddAccountSelectionPage(){
        try{
            dismissProgressDialog();
            if(getActivity() != null ){
                getActivity().onBackPressed();
            }else{
                mActivity.onBackPressed();
            }
            Functions.showToast(getContext(),
                    getString(R.string.msg_no_account_found));
            UBAddAccountSelectionFragment fragment = new UBAddAccountSelectionFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }catch (Exception e){

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no activity after it detaches; the fallback in
        // openUBAddAccountSelectionPage then has nothing to use.
        mActivity = null;
    }
}
