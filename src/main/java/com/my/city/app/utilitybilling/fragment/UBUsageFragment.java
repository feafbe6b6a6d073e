/*
 * Shows a year of consumption for one service of one utility account: the accounts come from the
 * parent billing fragment, the services of the chosen account are fetched, and then the usage of
 * the chosen service is fetched. Picking an account clears the service and runs selectAccount; its
 * success picks the first service, which calls loadUsage. loadUsage first asks for the smart meter
 * data and, if that fails, asks once more with the error flag set. Each result ends in one of
 * three views, all set to be shown one at a time: an HTML chart in the web view, a list of monthly
 * bars, or a no-usage message.
 */
package com.my.city.app.utilitybilling.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.city.app.BaseFragment;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetUBServicesAPIController;
import com.my.city.app.apicontroller.IncodeTSMInfoAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utilitybilling.dialog.UBAccountDialogFragment;
import com.my.city.app.utilitybilling.dialog.UBDialogFragment;
import com.my.city.app.utilitybilling.model.UBAccountService;
import com.my.city.app.utilitybilling.model.UBNonTSMConsumptionData;
import com.my.city.app.utilitybilling.model.UBTSMInfo;
import com.my.city.app.utils.CustomTextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Usage tab of utility billing: the last year's consumption of a service (meter) of the chosen account. */
public class UBUsageFragment extends BaseFragment implements View.OnClickListener {
    private final BaseFragment parentFragment;
    private ArrayList<Account> accounts = new ArrayList<>();
    private ArrayList<UBAccountService> services = new ArrayList<>();
    private int selectedAccountPos;
    /**
     * -1 means no service is chosen; it is reset on each account change.
     */
    private int selectedServicePos = -1;

    private CustomTextView tv_accountSpinner, tv_serviceSpinner, tv_noUsage;
    private WebView wv_usageChart;
    private LinearLayout ll_usageConsumption;

    public UBUsageFragment() {
        parentFragment = null;
    }

    public UBUsageFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ub_usage, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_accountSpinner = view.findViewById(R.id.tv_usageAccountSpinner);
        tv_serviceSpinner = view.findViewById(R.id.tv_usageServiceSpinner);
        tv_noUsage = view.findViewById(R.id.tv_noUsage);
        wv_usageChart = view.findViewById(R.id.wv_usageChart);
        // The chart page needs JavaScript to draw.
        wv_usageChart.getSettings().setJavaScriptEnabled(true);
        ll_usageConsumption = view.findViewById(R.id.ll_usageConsumption);
        tv_accountSpinner.setOnClickListener(this);
        tv_serviceSpinner.setOnClickListener(this);

        // Accounts are taken once, here; with no parent, or an empty list, the no-usage message
        // shows.
        if (parentFragment instanceof UtilityBillingMainFragment) {
            accounts = ((UtilityBillingMainFragment) parentFragment).getAccounts();
        }
        if (accounts.size() > 0) {
            // The first account is chosen automatically, which starts the service fetch.
            selectAccount(0);
        } else {
            showNoUsage();
        }
    }

    @Override
    public void onClick(View v) {
        // Each picker opens only when it has items.
        if (v.getId() == R.id.tv_usageAccountSpinner && accounts.size() > 0) {
            UBAccountDialogFragment dialogFragment = new UBAccountDialogFragment();
            dialogFragment.setCancelable(true);
            dialogFragment.setData(accounts, getString(R.string.ub_accounts));
            dialogFragment.setTextViewRefAndLastPosition(tv_accountSpinner, selectedAccountPos);
            dialogFragment.setOnItemSelectedListener(new UBAccountDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object item) {
                    selectAccount(position);
                }

                @Override
                public void onNothingSelected() {
                }
            });
            dialogFragment.show(getChildFragmentManager(), "accountDialog");
        } else if (v.getId() == R.id.tv_usageServiceSpinner && services.size() > 0) {
            // The service dialog takes plain strings, so the descriptions are listed in service
            // order to keep positions aligned with services.
            ArrayList<String> serviceNames = new ArrayList<>();
            for (UBAccountService service : services) {
                serviceNames.add(service.getServiceDescription());
            }
            UBDialogFragment dialogFragment = new UBDialogFragment();
            dialogFragment.setCancelable(true);
            dialogFragment.setData(serviceNames, getString(R.string.ub_services));
            dialogFragment.setTextViewRefAndLastPosition(tv_serviceSpinner, selectedServicePos);
            dialogFragment.setOnItemSelectedListener(new UBDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object item) {
                    selectService(position);
                }

                @Override
                public void onNothingSelected() {
                }
            });
            dialogFragment.show(getChildFragmentManager(), "serviceDialog");
        }
    }

    private void selectAccount(int position) {
        selectedAccountPos = position;
        Account account = accounts.get(position);
        tv_accountSpinner.setText(account.getDisplayName());
        // Service state is cleared before the fetch, so the previous account's service is neither
        // shown nor used while the new list loads.
        tv_serviceSpinner.setText("");
        services.clear();
        selectedServicePos = -1;

        GetUBServicesAPIController controller = GetUBServicesAPIController.newInstance(getContext());
        controller.postData(account.getAccountIdentifier());
        controller.startWebService(new WebControllerCallback<ArrayList<UBAccountService>>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(ArrayList<UBAccountService> accountServices) {
                dismissProgressDialog();
                // The fetched list replaces the old one, and the first service is chosen at once,
                // which starts the usage request.
                services = accountServices;
                if (services.size() > 0) {
                    selectService(0);
                } else {
                    showNoUsage();
                }
            }

            @Override
            public void postFail(APIController apiController, String message) {
                dismissProgressDialog();
                // A failed service fetch shows no usage, while a network or token error only shows
                // a toast and leaves the view as it was.
                showNoUsage();
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                showToast(getString(R.string.no_internet));
            }

            @Override
            public void onTokenExp() {
                dismissProgressDialog();
                showToast(getString(R.string.something_wrong_try_again_later));
            }
        });
    }

    private void selectService(int position) {
        selectedServicePos = position;
        tv_serviceSpinner.setText(services.get(position).getServiceDescription());
        loadUsage(false);
    }

    /** Asks for the smart meter chart first; when that fails, for the plain monthly consumption. */
    private void loadUsage(final boolean isTSMError) {
        // The window runs from the same moment one year ago up to now.
        Calendar endDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);

        IncodeTSMInfoAPIController controller = IncodeTSMInfoAPIController.newInstance(getContext());
        controller.setTSMError(isTSMError);
        // Needs a valid selectedServicePos, which selectService sets just before calling here.
        controller.postData(accounts.get(selectedAccountPos).getAccountIdentifier(),
                services.get(selectedServicePos).getServiceId(), startDate.getTime(), endDate.getTime());
        controller.startWebService(new WebControllerCallback<UBTSMInfo>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(UBTSMInfo tsmInfo) {
                dismissProgressDialog();
                showUsage(tsmInfo);
            }

            @Override
            public void postFail(APIController apiController, String message) {
                dismissProgressDialog();
                // The flag limits this to two requests: the first failure retries with isTSMError
                // true, and the second shows no usage.
                if (isTSMError) {
                    showNoUsage();
                } else {
                    loadUsage(true);
                }
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                showToast(getString(R.string.no_internet));
            }

            @Override
            public void onTokenExp() {
                dismissProgressDialog();
                showToast(getString(R.string.something_wrong_try_again_later));
            }
        });
    }

    private void showUsage(UBTSMInfo tsmInfo) {
        List<UBNonTSMConsumptionData> consumptions = tsmInfo.getUbNonTSMConsumptionDataList();
        // HTML, when present, is shown instead of the monthly list, even if both came back.
        if (!TextUtils.isEmpty(tsmInfo.getTsmHtml())) {
            // the chart page's "[]" placeholders hold, in order, the data series, the chart info and the smart meter info
            String html = tsmInfo.getTsmHtml()
                    .replace("{0}", valueOf(tsmInfo.getDataSeries()))
                    .replace("{1}", valueOf(tsmInfo.getChartInfo()))
                    .replace("{2}", valueOf(tsmInfo.getSmartMeterInfo()));
            // Loaded from the string, with no base URL and no history URL.
            wv_usageChart.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            wv_usageChart.setVisibility(View.VISIBLE);
            ll_usageConsumption.setVisibility(View.GONE);
            tv_noUsage.setVisibility(View.GONE);
        } else if (consumptions != null && consumptions.size() > 0) {
            showConsumptions(consumptions);
        } else {
            showNoUsage();
        }
    }

    private void showConsumptions(List<UBNonTSMConsumptionData> consumptions) {
        // Starting at 1 keeps the bar maximum above zero: amounts 40, 100 and 70 fill the bars to
        // 40%, 100% and 70%, and all zeros give a maximum of 1 with empty bars.
        int maxAmount = 1;
        for (UBNonTSMConsumptionData consumption : consumptions) {
            maxAmount = Math.max(maxAmount, consumption.getAmount());
        }
        // Short month names in the device locale; month 1 maps to index 0.
        String[] months = new DateFormatSymbols().getShortMonths();
        // Old rows are removed first, so repeated loads do not pile up.
        ll_usageConsumption.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(ll_usageConsumption.getContext());
        for (UBNonTSMConsumptionData consumption : consumptions) {
            View row = inflater.inflate(R.layout.ub_usage_row, ll_usageConsumption, false);
            // A month outside 1 to 12 shows only the year.
            String month = consumption.getMonth() >= 1 && consumption.getMonth() <= 12 ? months[consumption.getMonth() - 1] : "";
            ((CustomTextView) row.findViewById(R.id.tv_usageMonth)).setText(String.format("%s %d", month, consumption.getYear()));
            ((CustomTextView) row.findViewById(R.id.tv_usageAmount)).setText(String.valueOf(consumption.getAmount()));
            ProgressBar pb_usageAmount = row.findViewById(R.id.pb_usageAmount);
            pb_usageAmount.setMax(maxAmount);
            pb_usageAmount.setProgress(consumption.getAmount());
            ll_usageConsumption.addView(row);
        }
        ll_usageConsumption.setVisibility(View.VISIBLE);
        wv_usageChart.setVisibility(View.GONE);
        tv_noUsage.setVisibility(View.GONE);
    }

    private void showNoUsage() {
        wv_usageChart.setVisibility(View.GONE);
        ll_usageConsumption.setVisibility(View.GONE);
        tv_noUsage.setVisibility(View.VISIBLE);
    }

    /**
     * String.replace throws on a null replacement, so missing parts become empty text.
     */
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
