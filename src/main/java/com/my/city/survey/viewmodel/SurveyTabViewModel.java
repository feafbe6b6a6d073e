/*
 * Loads the open and closed survey lists for a tabbed survey screen and exposes them as LiveData,
 * together with a network-state stream and a search-filter string. fetchAllSurvey first checks
 * connectivity, then runs GetSurveyAPIController. The controller's callbacks post loading, loaded
 * or error states and, on success, the two lists read from the result Bundle. getNetworkState must
 * be called before a fetch's callbacks run, because they post to networkState without creating it.
 */
package com.my.city.survey.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Survey;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.survey.NetworkState;
import com.my.city.survey.apicontroller.GetSurveyAPIController;

import java.util.ArrayList;

public class SurveyTabViewModel extends ViewModel {

    private MutableLiveData<NetworkState> networkState;
    private final UILApplication application;
    private MutableLiveData<ArrayList<Survey>> surveyOpenList;
    private MutableLiveData<ArrayList<Survey>> surveyClosedList;
    private GetSurveyAPIController surveyAPIController;

    ////////// [ Filters ]
    private MutableLiveData<String> searchValue = new MutableLiveData<>();

    public SurveyTabViewModel(final Application application) {
        // The cast requires the Application to be a UILApplication; any other subclass throws
        // ClassCastException here.
        this.application = (UILApplication) application;
    }

    public MutableLiveData<NetworkState> getNetworkState() {
        if (networkState == null) {
            networkState = new MutableLiveData<>();
        }
        return networkState;
    }

    ////////////////[ Filters]
    public void applyFilter(String value) {
        // postValue hands the value to the main thread later; if several calls arrive before it is
        // dispatched, observers see only the last value.
        searchValue.postValue(value);
    }

    /**
     * Reports the outcome through callback: true after a successful response, and false on API
     * failure, network error, token expiry or when the device is offline. The offline path shows a
     * toast and leaves networkState unchanged.
     */
    public void fetchAllSurvey(final Callback<Boolean> callback) {
        try {
            if (surveyOpenList == null) {
                surveyOpenList = new MutableLiveData<>();
            }
            if (surveyClosedList == null) {
                surveyClosedList = new MutableLiveData<>();
            }
            surveyAPIController = GetSurveyAPIController.getController(application);
            // The callback is installed before the connectivity check starts the request, so pre
            // and every result callback reach this fetch's handlers.
            surveyAPIController.setWebControllerCallback(new WebControllerCallback<Bundle>() {
                @Override
                public void pre() {
                    networkState.postValue(NetworkState.LOADING);
                }

                @Override
                public void postSuccess(Bundle result) {
                    try {
                        networkState.postValue(NetworkState.LOADED);
                        // callback.reply runs before the lists are posted, and since postValue
                        // defers delivery, list observers fire only after the main thread picks
                        // the values up. A missing Bundle key yields null, which is posted as it
                        // is.
                        callback.reply(true);
                        surveyOpenList.postValue((ArrayList<Survey>) result.getSerializable("openList"));
                        surveyClosedList.postValue((ArrayList<Survey>) result.getSerializable("closeList"));
                    } catch (Exception e) {
                        Print.e(e);
                    }
                }

                @Override
                public void postFail(APIController controller, String eMsg) {
                    networkState.postValue(NetworkState.error(eMsg, false));
                    callback.reply(false);
                }

                @Override
                public void onNetworkError() {
                    networkState.postValue(NetworkState.error(application.getString(R.string.no_internet)));
                    callback.reply(false);
                }

                @Override
                public void onTokenExp() {
                    // Token expiry reaches the UI only as the generic something_wrong message.
                    networkState.postValue(NetworkState.error(application.getString(R.string.something_wrong)));
                    callback.reply(false);
                }
            });

            Constants.isOnline(application, new Callback<Boolean>() {
                @Override
                public void reply(Boolean bundle) {
                    try {
                        // The reply Boolean may be null; only an explicit true counts as online.
                        if (bundle != null && bundle) {
                            surveyAPIController.postData();
                            surveyAPIController.startWebService();
                        } else {
                            Functions.showToast(application, application.getString(R.string.no_internet));
                            callback.reply(false);
                        }
                    } catch (Exception e) {
                        Print.e(e);
                    }
                }
            });
        } catch (Exception e) {
            Print.e(e);
        }
    }

    /**
     * Also created lazily in fetchAllSurvey, so an observer attached before the first fetch holds
     * the same instance the fetch later posts to.
     */
    public MutableLiveData<ArrayList<Survey>> getSurveyOpenList() {
        if (surveyOpenList == null) {
            surveyOpenList = new MutableLiveData<>();
        }
        return surveyOpenList;
    }

    public MutableLiveData<String> getFilterObserver() {
        return searchValue;
    }

    /**
     * Exposed as read-only LiveData, unlike getSurveyOpenList, so callers of this getter cannot
     * post to the closed list.
     */
    public LiveData<ArrayList<Survey>> getClosedSurveyList() {
        if (surveyClosedList == null) {
            surveyClosedList = new MutableLiveData<>();
        }
        return surveyClosedList;
    }

    public boolean hasData() {
        return false;
    }

    /**
     * Ignores modelClass and always builds a SurveyTabViewModel, so pass it to ViewModelProvider
     * only for this class; for any other class the unchecked cast to T fails at the caller.
     */
    @SuppressWarnings("unchecked")
    public static class SurveyTabViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private Application mApplication;

        public SurveyTabViewModelFactory(Application application) {
            this.mApplication = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new SurveyTabViewModel(mApplication);
        }
    }
}
