/*
 * Runs the patient's wait for a provider. It builds a search or booking request from app-wide
 * state in DAWApp and posts it, then polls the search status every five seconds while a cancel
 * countdown runs. The constructor creates the countdown from a stored remaining time, or five
 * minutes if none is stored, and the first checkSearchStatus call starts it. A "matched" status
 * stops both timers and asks the view to offer the call, which joinACall turns into the video-call
 * screen. If the countdown runs out, the search is cancelled and the no-provider screen opens.
 */
package com.elnobex.presenters.activity.consult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.activity.consult.NoProviderActivity;
import com.elnobex.activity.consult.VideoCallActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.enums.SearchProviderEnum;
import com.elnobex.data.network.model.CheckSearchStatusResult;
import com.elnobex.data.network.model.JoinCallResponse;
import com.elnobex.data.network.model.SearchProvider;
import com.elnobex.data.network.model.SearchProviderResult;
import com.elnobex.data.network.model.appointment.Provider;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchProviderPresenter {
    /**
     * Identifies the current consult. It is set when a search succeeds or a status is checked, and
     * is then sent unchanged to the expire, cancel and join calls, so those calls need a search to
     * have run first.
     */
    private SearchProviderResult searchProviderResult;
    private Dialog progressDialog;
    private SearchProviderView searchProviderView;
    private SearchProvider searchProvider;
    /**
     * Holds the last "matched" status, which joinACall forwards to the video-call screen.
     */
    private CheckSearchStatusResult checkSearchStatusResult;
    /**
     * Set once so that repeated status polls start the cancel countdown only on the first call and
     * never restart it.
     */
    private boolean searching = false;
    /**
     * Remaining countdown milliseconds from the latest tick; each "searching" poll stores it so a
     * later presenter can resume from it.
     */
    private long startTime = 0;

    /**
     * The countdown is only created here; it does not run until checkSearchStatus first starts it.
     */
    public SearchProviderPresenter(SearchProviderView searchProviderView) {
        this.searchProviderView = searchProviderView;
        progressDialog = DialogUtils.getProgressBar(searchProviderView.getActivity());
        callCounter();
    }

    /**
     * Uses the stored remaining time when it is positive, and otherwise 300000 ms, which is five
     * minutes. For example, a stored 125000 makes the display count down from 02:05.
     */
    private void callCounter() {
        if (AppUtils.getCountDownValue(searchProviderView.getActivity()) > 0) {
            startTimer(AppUtils.getCountDownValue(searchProviderView.getActivity()));
        } else {
            startTimer(300000);
        }
    }

    /**
     * Ticks every 1000 ms until millisecondsFuture runs out; each tick pushes an "mm:ss" string to
     * the view.
     */
    private void startTimer(long millisecondsFuture) {
        cancelCountDownTimer = new CountDownTimer(millisecondsFuture, 1000) {
            public void onTick(long millisUntilFinished) {
                // A screen that has gone away stops the countdown, which would otherwise keep it
                // alive and cancel the search from it.
                if (searchProviderView.getActivity().isDestroyed()) {
                    cancel();
                    return;
                }
                startTime = millisUntilFinished;
                long millis = millisUntilFinished;
                // Example: 125000 ms gives 125 seconds, so minutes is 2 and seconds becomes 125 %
                // 60 = 5, shown as "02:05".
                long seconds = millis / 1000;
                long minutes = seconds / 60;
                seconds = seconds % 60;
                // The "00" pattern pads each part to two digits, so 5 seconds shows as "05".
                NumberFormat formatter = new DecimalFormat("00");
                String minute = formatter.format(minutes);
                String second = formatter.format(seconds);
                String formattedTime = "" + minute + ":" + second;

                searchProviderView.updateCancelTimerDisplay(formattedTime);

            }

            // When the countdown reaches zero, the stored value is reset so the next search starts
            // with a full five minutes. The search is cancelled on the server only when a network
            // is present; otherwise an error is shown and the server-side search is left as it is.
            public void onFinish() {
                if (searchProviderView.getActivity().isDestroyed()) return;
                searchProviderView.updateCancelTimerDisplay("00:00");
                AppUtils.setCountDownValue(searchProviderView.getActivity(), 0);
                if (NetworkUtils.isNetworkConnected(searchProviderView.getActivity())) {
                    cancelSearch();
                } else {
                    DialogUtils.showErrorMessage(searchProviderView.getActivity(), searchProviderView.getActivity().getResources().getString(R.string.connection_error));
                }
            }
        };
    }

    /**
     * Created by startTimer from the constructor and started once by the first checkSearchStatus
     * call; joinACall, a match and cancelOrExpire cancel it.
     */
    CountDownTimer cancelCountDownTimer;


    // Polls the search status again once it has run out, while the screen is still there
    CountDownTimer checkSearchStatusTimer = new CountDownTimer(5000, 1000) {
        // The tick does nothing: the timer acts only as a five-second delay before the next poll.
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Without a network, no request is made and no later poll is scheduled, so polling
            // stops until something calls checkSearchStatus again.
            if (!searchProviderView.getActivity().isDestroyed() && NetworkUtils.isNetworkConnected(searchProviderView.getActivity())) {
                checkSearchStatus(searchProviderResult);
            }
        }
    };

    /**
     * Stops the pending poll before expiring, so a status check cannot run after the expire
     * request has been sent.
     */
    private void onExpireDueToTimeOut() {
        checkSearchStatusTimer.cancel();
        if (NetworkUtils.isNetworkConnected(searchProviderView.getActivity())) {
            callExpireSearch();
        } else {
            DialogUtils.showErrorMessage(searchProviderView.getActivity(), searchProviderView.getActivity().getResources().getString(R.string.connection_error));
        }
    }

    /**
     * Clears the stored countdown, then asks the server to expire the current search. Success ends
     * the same way as a cancel; failure falls back to cancelSearch and tells the user.
     */
    private void callExpireSearch() {
        AppUtils.setCountDownValue(searchProviderView.getActivity(), 0);
        final String firebaseAppToken = AppUtils.getFirebaseAppToken(searchProviderView.getActivity());
        if (!searchProviderView.getActivity().isFinishing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        NetworkClient.ConsultAPI.expireCallSearch(firebaseAppToken, searchProviderResult, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject result, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                cancelOrExpire();
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                cancelSearch();
                searchProviderView.showMessage("Unable to expire trying to cancel");
                if (error != null) {
                    // A 401 only triggers a token refresh; the failed request is not retried here.
                    if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                    logErrors(error.getMessage());
                }
            }
        });
    }

    /**
     * Stores the result for the later cancel, expire and join calls, sends its consultId, and acts
     * on the returned status. A "searching" status schedules the next poll, so polls chain one
     * after another with no loop.
     */
    public void checkSearchStatus(final SearchProviderResult searchProviderResult) {
        if (!searching) {
            searching = true;
            cancelCountDownTimer.start();
        }
        this.searchProviderResult = searchProviderResult;
        String firebaseAppToken = AppUtils.getFirebaseAppToken(searchProviderView.getActivity());

        HashMap<String, String> searchConsult = new HashMap<>();
        searchConsult.put("consultId", this.searchProviderResult.consultId);

        // If the activity is finishing, no request is sent and no further poll is scheduled.
        if (!searchProviderView.getActivity().isFinishing()) {
            DialogUtils.startCircularProgress(progressDialog);
            NetworkClient.ConsultAPI.checkSearchStatus(firebaseAppToken, searchConsult, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject result, Response response) {
                    CheckSearchStatusResult checkSearchStatusResult = new Gson().fromJson(result,
                            CheckSearchStatusResult.class);
                    if (checkSearchStatusResult != null &&
                            checkSearchStatusResult.status != null &&
                            !TextUtils.isEmpty(checkSearchStatusResult.status)) {
                        DialogUtils.stopCircularProgress(progressDialog);
                        // Any status other than "matched" or "searching" schedules no new poll,
                        // while the cancel countdown keeps running.
                        switch (checkSearchStatusResult.status) {
                            case "matched":
                                // A match clears the stored countdown and stops both timers, so
                                // the countdown can no longer cancel the matched search.
                                AppUtils.setCountDownValue(searchProviderView.getActivity(), 0);
                                checkSearchStatusTimer.cancel();
                                cancelCountDownTimer.cancel();
                                SearchProviderPresenter.this.checkSearchStatusResult = checkSearchStatusResult;
                                searchProviderView.showJoinCallDialog(SearchProviderPresenter.this.checkSearchStatusResult);
                                break;
                            case "searching":
                                // Saves the remaining time, for example 250000 at 04:10, so a
                                // recreated screen resumes from there; the status is checked again
                                // five seconds later.
                                AppUtils.setCountDownValue(searchProviderView.getActivity(), startTime);
                                checkSearchStatusTimer.start();
                                break;
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (error != null) {
                        if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                        logErrors(error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Stops both timers first, so the countdown cannot cancel the search while the join request is
     * in flight. On success, the video-call screen receives the join response, the consult id and
     * the matched status.
     */
    public void joinACall() {
        cancelCountDownTimer.cancel();
        checkSearchStatusTimer.cancel();
        String firebaseAppToken = AppUtils.getFirebaseAppToken(searchProviderView.getActivity());
        if (!searchProviderView.getActivity().isFinishing()) {
            DialogUtils.startCircularProgress(progressDialog);
            DAHelper.trackMixpanel("joinGPCall", "JoinGPCallScreen");
            NetworkClient.ConsultAPI.joinACall(firebaseAppToken, searchProviderResult, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject result, Response response) {
                    JoinCallResponse joinCallResponse = new Gson().fromJson(result,
                            JoinCallResponse.class);
                    DialogUtils.stopCircularProgress(progressDialog);
                    Intent intent = new Intent(searchProviderView.getActivity(), VideoCallActivity.class);
                    intent.putExtra("join_call_object", joinCallResponse);
                    intent.putExtra("consult_id", searchProviderResult.consultId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("check_search_status_result", checkSearchStatusResult);
                    searchProviderView.goToActivity(intent);
                }

                @Override
                public void failure(RetrofitError error) {
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (error != null) {
                        if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                        logErrors(error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * There are two paths. If the stored request names a doctor, it books an appointment with that
     * doctor and returns to the home screen carrying the provider. Otherwise it starts an open
     * search whose success leads straight into status polling.
     */
    public void searchForProvider() {
        searchProvider = AppUtils.getSearchProvider(searchProviderView.getActivity());
        if (searchProvider.doctorId != null) {
            searchProvider.patientDetails.isDAUser = true;
            searchProvider.serviceType = DAWApp.getInstance().getSelectedService();
            searchProvider.genderPref = SearchProviderEnum.GENDER_PREFERENCE.NONE.getGender();
            if (DAWApp.getInstance().isPromoCodeApplied()) {
                searchProvider.promoCode = DAWApp.getInstance().getPromoCode();
            }
            if (DAWApp.getInstance().isGroupCodeApplied()) {
                searchProvider.userGroupId = DAWApp.getInstance().getUserGroup().groupId;
            }
            searchProvider.itemCategory = DAWApp.getInstance().getCategoryItemType();
            if (DAWApp.getInstance().getLocation() != null) {
                Location currentLocation = DAWApp.getInstance().getLocation();
                searchProvider.patientDetails.latitude = currentLocation.getLatitude();
                searchProvider.patientDetails.longitude = currentLocation.getLongitude();
            }
            if (DAWApp.getInstance().isDependent()) {
                searchProvider.isConsultForDependent = true;
                searchProvider.dependentId = DAWApp.getInstance().getDependentID();
            }
            // The item id is sent only when it is nonzero and the flow came from the market, as a
            // string: for example, 42 becomes "42".
            if (DAWApp.getInstance().getItemId() != 0) {
                if (DAWApp.getInstance().isFromMarket()) {
                    searchProvider.itemId = DAWApp.getInstance().getItemId() + "";
                }
            }
            searchProvider.serviceRoute = DAWApp.getInstance().getServiceRoute();
            searchProvider.paymentProviderType = DAWApp.getInstance().getPaymentType();
            String firebaseAppToken = AppUtils.getFirebaseAppToken(searchProviderView.getActivity());
            // With an empty Firebase token, no request is made and no progress is shown.
            if (!TextUtils.isEmpty(firebaseAppToken)) {
                if (!searchProviderView.getActivity().isFinishing()) {
                    DialogUtils.startCircularProgress(progressDialog);
                }
                NetworkClient.ConsultAPI.bookAppointment(firebaseAppToken, searchProvider, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject result, Response response) {
                        Provider provider = new Gson().fromJson(result.toString(), Provider.class);
                        DialogUtils.stopCircularProgress(progressDialog);
                        Intent intent = new Intent(searchProviderView.getActivity(), HomeScreenActivity.class);
                        intent.putExtra("BOOK_APPOINTMENT", true);
                        intent.putExtra("PROVIDER", provider);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        searchProviderView.goToActivity(intent);
                        // Clears the promo and group flags after a successful booking, so they are
                        // not applied to a later request.
                        DAWApp.getInstance().setGroupCodeApplied(false);
                        DAWApp.getInstance().setPromoCodeApplied(false);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogUtils.stopCircularProgress(progressDialog);
                        if (error != null) {
                            if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                                DAWApp.getInstance().refreshToken();
                            }
                            logErrors(error.getMessage());
                        }
                    }
                });
            }
        } else {
            // Open search path: unlike the booking path, it remaps COVID services and the clinic
            // route before sending.
            searchProvider.patientDetails.isDAUser = true;
            if (DAWApp.getInstance().isGroupCodeApplied()) {
                searchProvider.userGroupId = DAWApp.getInstance().getUserGroup().groupId;
            }
            String service = DAWApp.getInstance().getSelectedService();

            // The two COVID service keys map to the server's service types, with moduleType
            // "COVID-19"; for example, "covid19_travelgp" is sent as "travelGP".
            if ("covid19_gp".equals(service)) {
                searchProvider.serviceType = "generalPractitioner";
                searchProvider.moduleType = "COVID-19";
            } else if ("covid19_travelgp".equals(service)) {
                searchProvider.serviceType = "travelGP";
                searchProvider.moduleType = "COVID-19";
            } else {
                searchProvider.serviceType = service;
            }
            searchProvider.genderPref = SearchProviderEnum.GENDER_PREFERENCE.NONE.getGender();
            if (DAWApp.getInstance().isPromoCodeApplied()) {
                searchProvider.promoCode = DAWApp.getInstance().getPromoCode();
            }
            searchProvider.itemCategory = DAWApp.getInstance().getCategoryItemType();
            if (DAWApp.getInstance().getLocation() != null) {
                Location currentLocation = DAWApp.getInstance().getLocation();
                searchProvider.patientDetails.latitude = currentLocation.getLatitude();
                searchProvider.patientDetails.longitude = currentLocation.getLongitude();
            }
            if (DAWApp.getInstance().isDependent()) {
                searchProvider.isConsultForDependent = true;
                searchProvider.dependentId = DAWApp.getInstance().getDependentID();
            }
            if (DAWApp.getInstance().getItemId() != 0) {
                if (DAWApp.getInstance().isFromMarket()) {
                    searchProvider.itemId = DAWApp.getInstance().getItemId() + "";
                }
            }
            // Rewrites the app-wide route itself, not just this request, so later reads of the
            // service route also return "videoConsult".
            if ("vcClinic".equalsIgnoreCase(DAWApp.getInstance().getServiceRoute())) {
                DAWApp.getInstance().setServiceRoute("videoConsult");
            }
            searchProvider.serviceRoute = DAWApp.getInstance().getServiceRoute();
            searchProvider.paymentProviderType = DAWApp.getInstance().getPaymentType();
            String firebaseAppToken = AppUtils.getFirebaseAppToken(searchProviderView.getActivity());
            if (!TextUtils.isEmpty(firebaseAppToken)) {
                if (!searchProviderView.getActivity().isFinishing()) {
                    DialogUtils.startCircularProgress(progressDialog);
                    // Clears any leftover stored countdown before a new search is posted.
                    AppUtils.setCountDownValue(searchProviderView.getActivity(), 0);
                }
                NetworkClient.ConsultAPI.searchForProvider(firebaseAppToken, searchProvider, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject result, Response response) {
                        SearchProviderResult searchProviderResult = new Gson().fromJson(result,
                                SearchProviderResult.class);
                        SearchProviderPresenter.this.searchProviderResult = searchProviderResult;
                        DialogUtils.stopCircularProgress(progressDialog);
                        // Hands over to checkSearchStatus, which starts the cancel countdown and
                        // the first poll.
                        checkSearchStatus(searchProviderResult);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogUtils.stopCircularProgress(progressDialog);
                        if (error != null) {
                            if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                                DAWApp.getInstance().refreshToken();
                            }
                            // Any failure is reported as an existing consultation; exceptions
                            // thrown while showing the dialog are swallowed so that logging still
                            // runs.
                            try {
                                DialogUtils.showErrorMessage(searchProviderView.getActivity(), searchProviderView.getActivity().getString(R.string.existing_consultation));
                            } catch (Exception e) {

                            }
                            logErrors(error.getMessage());
                        }
                    }
                });
            }
        }
    }

    private void logErrors(String message) {
        Log.e("SearchProviderPresenter", message);
    }

    /**
     * Shared ending after a successful cancel or expire: it clears the stored time and stops both
     * timers. The no-provider screen opens only while the app is in the foreground.
     */
    private void cancelOrExpire() {
        AppUtils.setCountDownValue(searchProviderView.getActivity(), 0);
        cancelCountDownTimer.cancel();
        checkSearchStatusTimer.cancel();
        if (!DAWApp.getInstance().isBackground()) {
            Intent intent = new Intent(searchProviderView.getActivity(), NoProviderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            searchProviderView.goToActivity(intent);
        }
    }

    /**
     * Called when the countdown finishes and when an expire fails. The stored countdown is cleared
     * before the request, so it stays at zero even if the cancel fails.
     */
    public void cancelSearch() {
        DAHelper.trackMixpanel("cancelGPCall", "SearchGPWaitingScreen");
        String firebaseAppToken = AppUtils.getFirebaseAppToken(searchProviderView.getActivity());
        if (!searchProviderView.getActivity().isFinishing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        AppUtils.setCountDownValue(searchProviderView.getActivity(), 0);
        NetworkClient.ConsultAPI.cancelCallSearch(firebaseAppToken, searchProviderResult, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject result, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                cancelOrExpire();
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null) {
                    if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                    logErrors(error.getMessage());
                }
            }
        });
    }

    /**
     * getActivity is used for every dialog, stored value and intent, including from timer and
     * network callbacks.
     */
    public interface SearchProviderView {
        void goToActivity(Intent intent);

        void updateCancelTimerDisplay(String s);

        void showMessage(String s);

        void showJoinCallDialog(CheckSearchStatusResult checkSearchStatusResult);

        Activity getActivity();
    }
}
