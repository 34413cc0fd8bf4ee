/*
 * Shows the user's favourite providers for the selected service as a paged, searchable list. On
 * creation it fetches the programme list and then requests page 1 of favourites through
 * getDoctorData, whose success handler appends rows to oldData, the list the
 * RebookAppointmentAdapter displays. Scrolling to the end requests the next page. A search action,
 * an emptied search box or a SEARCH_FILTER local broadcast resets page to 1 and replaces the rows.
 * The loading flag blocks overlapping page requests, and removing a favourite calls the update
 * endpoint and drops that row by position.
 */
package com.elnobex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.appointment.DoctorApiRequest;
import com.elnobex.appointment.DoctorApiResponse;
import com.elnobex.appointment.DoctorAvailabilityRequest;
import com.elnobex.appointment.DoctorList;
import com.elnobex.appointment.Programme;
import com.elnobex.appointment.RebookAppointmentAdapter;
import com.elnobex.appointment.SearchProgrammeActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ViewUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Also acts as the click listener for the confirmation dialog's buttons, and as the adapter's
 * RemoveFav callback for deleting a row.
 */
public class PreferredProviderActivity extends BaseAppCompatActivity implements View.OnClickListener, RebookAppointmentAdapter.RemoveFav {
    @BindView(R.id.ll_back)
    LinearLayout back;
    @BindView(R.id.ll_cross)
    LinearLayout cancel;
    @BindView(R.id.close_bubble)
    ImageView closeBubble;
    /**
     * A new dialog is built on every closeProcess call, and onClick closes whichever one was built
     * last.
     */
    private Dialog confirmationDialog;
    private EditText edt_search;
    private ImageView imgClear;
    private ImageView imgFilter;
    LocalBroadcastManager localBroadcastManager;
    private ProgressDialog mProgressDialog;
    private RebookAppointmentAdapter myAdapter;
    /**
     * Scroll metrics written by PageScrollListener on each scroll event.
     */
    private int pastVisiblesItems;
    @BindView(R.id.programme_bubble)
    ConstraintLayout programmeBubble;
    /**
     * Shared spinner started by getPrograms, first-page getDoctorData and OnRemovedFav, and
     * stopped in their callbacks; the filter broadcast swaps in a new instance.
     */
    private Dialog progressDialog;
    private RecyclerView recycler_list;
    private RelativeLayout searchLayout;
    private int totalItemCount;
    private TextView tvTitle;
    private int visibleItemCount;
    private final int START_PAGE = 1;
    boolean bubbleClosed = false;
    /**
     * 1-based page number of the latest request. It is incremented before a load-more call and
     * decremented again if that call fails.
     */
    private int page = 1;
    /**
     * The same list object the adapter is built with; searches clear it and each page of results
     * is appended to it.
     */
    private ArrayList<DoctorList> oldData = new ArrayList<>();
    /**
     * True while a next-page request is in flight or after a short final page, so scroll events
     * cannot start another load.
     */
    private boolean loading = false;
    /**
     * Last submitted query, trimmed; it is sent as the search input on every request, including
     * page loads.
     */
    private String typedText = "";
    private boolean firstLoad = true;
    /**
     * ALL_PROGRAMMES means no programme filter is sent; any other value is sent as a single
     * programme id.
     */
    private Integer selectedProgram = AppUtils.ALL_PROGRAMMES;
    /**
     * Filled by getPrograms and handed to the filter screen; when it is empty, the filter icon is
     * hidden and the bubble is never shown.
     */
    private ArrayList<Programme> programmes = new ArrayList<>();
    /**
     * On SEARCH_FILTER, it resets to page 1, stores the chosen programme (ALL_PROGRAMMES when the
     * extra is absent) and, one second later, reloads as a search so the old rows are replaced.
     */
    private BroadcastReceiver broadcastListener = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("SEARCH_FILTER".equalsIgnoreCase(intent.getAction())) {
                progressDialog = DialogUtils.getProgressBar(PreferredProviderActivity.this);
                page = 1;
                selectedProgram = intent.getIntExtra("SELECTED_PROGRAM", AppUtils.ALL_PROGRAMMES);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getDoctorData(page, typedText, true);
                    }
                }, 1000);
            }
        }
    };

    /**
     * Loads the next page when the last item scrolls into view.
     */
    class PageScrollListener extends RecyclerView.OnScrollListener {
        PageScrollListener() {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            visibleItemCount = recyclerView.getLayoutManager().getChildCount();
            totalItemCount = recyclerView.getLayoutManager().getItemCount();
            pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // Example: with 10 items, first visible position 4 and 6 children on screen, 4 + 6 >=
            // 10 triggers a load.
            if (!loading && visibleItemCount + pastVisiblesItems >= totalItemCount) {
                // Lists of fewer than 3 items never page.
                if (totalItemCount < 3) {
                    return;
                }
                // The flag is set before the request so that further scroll events during the call
                // do nothing; the footer row is shown until isSuccess or the failure handler
                // removes it.
                loading = true;
                ((RebookAppointmentAdapter) recyclerView.getAdapter()).addLoadMoreView();
                if (NetworkUtils.isNetworkConnected(PreferredProviderActivity.this.getApplicationContext())) {
                    PreferredProviderActivity preferredProviderActivity = PreferredProviderActivity.this;
                    preferredProviderActivity.page++;
                    preferredProviderActivity.getDoctorData(page, typedText, false);
                    return;
                }
                ((RebookAppointmentAdapter) recyclerView.getAdapter()).removeLoadMoreView();
                loading = false;
                DialogUtils.showErrorMessage(PreferredProviderActivity.this, PreferredProviderActivity.this.getString(R.string.connection_error));
            }
        }
    }

    /**
     * Opens the programme picker with the loaded programmes and the current selection; the
     * broadcast receiver handles a SEARCH_FILTER broadcast carrying the chosen programme.
     */
    class FilterClickListener implements View.OnClickListener {
        FilterClickListener() {
        }

        public void onClick(View v) {
            Intent i = new Intent(PreferredProviderActivity.this, SearchProgrammeActivity.class);
            i.putParcelableArrayListExtra("PROGRAMMES", programmes);
            i.putExtra("SELECTED_PROGRAM", selectedProgram);
            startActivity(i);
        }
    }

    class ClearClickListener implements View.OnClickListener {
        ClearClickListener() {
        }

        public void onClick(View view) {
            // Emptying the text runs SearchTextWatcher's empty branch, which reloads the
            // unfiltered list.
            edt_search.setText("");
            imgClear.setVisibility(View.INVISIBLE);
        }
    }

    class SearchActionListener implements TextView.OnEditorActionListener {
        SearchActionListener() {
        }

        /**
         * Only the IME search action starts a query; returning true consumes it even when nothing
         * is sent.
         */
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // 3 is EditorInfo.IME_ACTION_SEARCH
            if (actionId == 3) {
                KeyboardUtils.hideSoftInput(PreferredProviderActivity.this);
                String text = edt_search.getText().toString().trim();
                // Resubmitting the same trimmed query sends no request.
                if (typedText != null && typedText.equals(text)) {
                    return true;
                }
                typedText = text;
                page = 1;
                if (NetworkUtils.isNetworkConnected(PreferredProviderActivity.this.getApplicationContext())) {
                    getDoctorData(page, typedText, true);
                } else {
                    DialogUtils.showErrorMessage(PreferredProviderActivity.this, PreferredProviderActivity.this.getString(R.string.connection_error));
                }
                return true;
            }
            return false;
        }
    }

    class SearchTextWatcher implements TextWatcher {
        SearchTextWatcher() {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Typing only shows the clear icon; a query is sent only on the search action. Text that
         * becomes empty or whitespace-only reloads page 1 with an empty query as a search,
         * replacing the rows.
         */
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() > 0) {
                imgClear.setVisibility(View.VISIBLE);
                return;
            }
            imgClear.setVisibility(View.INVISIBLE);
            KeyboardUtils.hideSoftInput(PreferredProviderActivity.this);
            typedText = edt_search.getText().toString().trim();
            page = 1;
            if (NetworkUtils.isNetworkConnected(PreferredProviderActivity.this.getApplicationContext())) {
                getDoctorData(page, typedText, true);
            } else {
                DialogUtils.showErrorMessage(PreferredProviderActivity.this, PreferredProviderActivity.this.getString(R.string.connection_error));
            }
        }
    }

    class BubbleCloseListener implements View.OnClickListener {
        BubbleCloseListener() {
        }

        /**
         * 8 is View.GONE; the bubble gives up its layout space.
         */
        public void onClick(View v) {
            bubbleClosed = true;
            programmeBubble.setVisibility(8);
        }
    }

    class BubbleClickListener implements View.OnClickListener {
        BubbleClickListener() {
        }

        /**
         * Tapping the bubble itself behaves exactly like its close icon.
         */
        public void onClick(View v) {
            bubbleClosed = true;
            programmeBubble.setVisibility(8);
        }
    }

    /**
     * ButterKnife.bind must run before closeBubble and programmeBubble get their listeners,
     * because it assigns those fields. getPrograms runs last and chains into the first page load.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefrred_provider);
        ButterKnife.bind(this);
        hideActionBar();
        DAHelper.trackMixpanel("screenView", "ProviderList");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onDestroy, so filter broadcasts are handled only
        // while this activity exists.
        this.localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("SEARCH_FILTER"));
        this.recycler_list = findViewById(R.id.recycler_list);
        this.edt_search = findViewById(R.id.edt_search);
        // The adapter wraps oldData itself, so appending to that list and notifying the adapter
        // updates the rows.
        this.myAdapter = new RebookAppointmentAdapter(this, this.oldData);
        this.tvTitle = findViewById(R.id.tvTitle);
        this.searchLayout = (RelativeLayout) findViewById(R.id.searchlayout);
        this.progressDialog = DialogUtils.getProgressBar(this);
        this.imgClear = findViewById(R.id.imgClear);
        this.imgFilter = findViewById(R.id.imgFilter);
        this.closeBubble.setOnClickListener(new BubbleCloseListener());
        this.programmeBubble.setOnClickListener(new BubbleClickListener());
        this.recycler_list.addOnScrollListener(new PageScrollListener());
        this.imgFilter.setOnClickListener(new FilterClickListener());
        this.edt_search.setOnEditorActionListener(new SearchActionListener());
        this.edt_search.addTextChangedListener(new SearchTextWatcher());
        this.imgClear.setOnClickListener(new ClearClickListener());
        getPrograms();
        findViewById(R.id.mainContainer).setOnClickListener(new MainContainerClickListener());
    }

    @Override
    protected void onDestroy() {
        this.localBroadcastManager.unregisterReceiver(broadcastListener);
        super.onDestroy();
    }

    /**
     * True shows the list and search bar under the favourites title. False hides both with
     * INVISIBLE (4), which keeps their space, and shows the no-favourites title.
     */
    private void updateUI(boolean isFav) {
        this.firstLoad = false;
        if (isFav) {
            this.tvTitle.setText(DAWApp.getInstance().getSelectedServiceDesc().getFavTag());
            this.recycler_list.setVisibility(0);
            this.searchLayout.setVisibility(0);
            return;
        }
        this.tvTitle.setText(DAWApp.getInstance().getSelectedServiceDesc().getNoFavTag());
        this.searchLayout.setVisibility(4);
        this.recycler_list.setVisibility(4);
    }

    /**
     * Whether it succeeds or fails, it goes on to load the first favourites page as a non-search.
     * A 401 also asks the app to refresh its token.
     */
    private void getPrograms() {
        DialogUtils.startCircularProgress(this.progressDialog);
        String token = AppUtils.getFirebaseAppToken(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceType", DAWApp.getInstance().getSelectedService());
        NetworkClient.DoctorAPI.getPrograms(token, true, params, new Callback<JsonArray>() {
            public void success(JsonArray jsonArray, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonArray != null) {
                    // The array is turned into a JSON string and parsed into Programme objects,
                    // which are appended to any already held.
                    for (Programme programme : new Gson().fromJson(jsonArray + "", Programme[].class)) {
                        programmes.add(programme);
                    }
                }
                if (programmes.size() == 0) {
                    hideFilter();
                }
                getDoctorData(page, typedText, false);
            }

            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                getDoctorData(page, typedText, false);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    private void hideFilter() {
        // The filter icon shrinks to 1 px wide and 1 dp high, aligned to the parent's right edge
        // (11 is ALIGN_PARENT_RIGHT), so it takes almost no space.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, ViewUtils.dpToPx(1.0F));
        layoutParams.addRule(11);
        this.imgFilter.setLayoutParams(layoutParams);
        this.imgFilter.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests one page of 10 favourites for the selected service. The spinner is shown only for
     * page 1, because later pages show the adapter's footer row. isSearch makes success clear the
     * existing rows before appending.
     */
    private void getDoctorData(int pageNumber, String input, final boolean isSearch) {
        if (pageNumber == 1) {
            DialogUtils.startCircularProgress(this.progressDialog);
        }
        final String token = AppUtils.getFirebaseAppToken(this);
        DoctorApiRequest doctorApiRequest = new DoctorApiRequest();
        doctorApiRequest.specialty = DAWApp.getInstance().getSelectedService();
        doctorApiRequest.favouriteOnly = true;
        if (selectedProgram.equals(AppUtils.ALL_PROGRAMMES)) {
            doctorApiRequest.programmeIds = null;
        } else {
            List<Integer> programmeIds = new ArrayList<>();
            programmeIds.add(selectedProgram);
            doctorApiRequest.programmeIds = programmeIds;
        }
        // The trace times the request and is stopped in both callbacks.
        final Trace perf = FirebasePerformance.getInstance().newTrace("getDoctors");
        perf.start();
        NetworkClient.DoctorAPI.getDoctorList(pageNumber + "", "10", input, token, doctorApiRequest, new Callback<JsonObject>() {
            public void success(JsonObject jsonObject, Response response) {
                perf.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // Rows are cleared only on success, so a failed search leaves the previous results
                // on screen.
                if (isSearch) {
                    oldData.clear();
                    if (recycler_list.getAdapter() != null) {
                        recycler_list.getAdapter().notifyDataSetChanged();
                    }
                }
                if (jsonObject != null) {
                    DoctorApiResponse doctorApiResponse = new Gson().fromJson(jsonObject + "", DoctorApiResponse.class);
                    // A null doctorList still goes to the favourites view, with nothing appended.
                    // Only an empty first page switches to the no-favourites state.
                    if (doctorApiResponse.doctorList == null || doctorApiResponse.doctorList.size() != 0 || page > 1) {
                        // The programme bubble appears only when programmes exist and this page
                        // returned doctors.
                        if (programmes.size() > 0 && !(doctorApiResponse.doctorList == null || doctorApiResponse.doctorList.size() <= 0)) {
                            programmeBubble.setVisibility(0);
                        }
                        isSuccess(doctorApiResponse);
                        updateUI(true);
                        return;
                    }
                    // An empty first page hides the bubble and switches to the no-favourites
                    // state.
                    programmeBubble.setVisibility(8);
                    updateUI(false);
                    return;
                }
                // A response with no body is treated as having no favourites.
                updateUI(false);
            }

            public void failure(RetrofitError error) {
                perf.stop();
                // A failed load-more rolls back its page increment. Example: if page 3 fails, page
                // returns to 2 and the next scroll requests 3 again. A failed first page shows the
                // no-favourites state.
                if (page > 1) {
                    myAdapter.removeLoadMoreView();
                    page--;
                    loading = false;
                } else {
                    updateUI(false);
                }
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Later pages first remove the footer row before appending. Page 1 installs the adapter
     * through inflateView, and later pages only notify it.
     */
    private void isSuccess(DoctorApiResponse response) {
        if (this.page > 1) {
            this.myAdapter.removeLoadMoreView();
        }
        if (response != null && response.doctorList != null && response.doctorList.size() > 0) {
            // A page shorter than 10 is the last one, so further loading stays blocked
            this.loading = response.doctorList.size() % 10 != 0;
            this.oldData.addAll(response.doctorList);
            if (this.page == 1) {
                inflateView(this.oldData);
            } else {
                this.recycler_list.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private void showToast(String message) {
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this, message, 0).show();
    }

    /**
     * Runs after every successful page-1 load. It sets a fresh layout manager and the adapter each
     * time, which returns the list to the top, and hands the adapter oldData itself.
     */
    private void inflateView(ArrayList<DoctorList> list) {
        this.recycler_list.setHasFixedSize(true);
        this.recycler_list.setLayoutManager(new LinearLayoutManager(this));
        this.recycler_list.setAdapter(this.myAdapter);
        this.myAdapter.setItems(list);
    }

    protected void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Bound to the back view through the binding class; it finishes only this screen.
     */
    @OnClick({2131362825})
    void closeScreen(View v) {
        finish();
    }

    /**
     * Builds a full-screen confirmation dialog over a tinted background, centred vertically (16 is
     * Gravity.CENTER_VERTICAL). Its three controls report to this activity's onClick.
     */
    @OnClick({2131362838})
    void closeProcess() {
        this.confirmationDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fsp_dialog_background)));
        this.confirmationDialog.getWindow().setGravity(16);
        this.confirmationDialog.setCancelable(true);
        this.confirmationDialog.setContentView(R.layout.fsp_dialog);
        Button btnContinue = (Button) this.confirmationDialog.findViewById(R.id.fsp_dialog_btn_continue);
        Button btnCancel = (Button) this.confirmationDialog.findViewById(R.id.fsp_dialog_btn_cancel);
        ImageView close = (ImageView) this.confirmationDialog.findViewById(R.id.fsp_dialog_cancel_iv);
        btnCancel.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        close.setOnClickListener(this);
        this.confirmationDialog.show();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Continue only closes the dialog and stays on this screen.
            case R.id.fsp_dialog_btn_continue:
                this.confirmationDialog.cancel();
                return;
            case R.id.fsp_dialog_btn_cancel:
            // Both the cancel button and the close icon return to HomeScreenActivity and finish
            // this screen.
            case R.id.fsp_dialog_cancel_iv:
                Intent intent = new Intent(this, HomeScreenActivity.class);
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.setFlags(67108864);
                this.confirmationDialog.dismiss();
                startActivity(intent);
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * Tapping the background hides the soft keyboard.
     */
    class MainContainerClickListener implements View.OnClickListener {
        MainContainerClickListener() {
        }

        public void onClick(View v) {
            KeyboardUtils.hideSoftInput(PreferredProviderActivity.this);
        }
    }

    /**
     * Called by the adapter with the doctor's code and the row's position. The request carries
     * only the doctor id, and the row is removed locally only after the server call succeeds.
     */
    public void OnRemovedFav(String doctorCode, final int pos) {
        DialogUtils.startCircularProgress(this.progressDialog);
        String token = AppUtils.getFirebaseAppToken(this);
        DoctorAvailabilityRequest request = new DoctorAvailabilityRequest();
        request.doctorId = doctorCode;
        final Trace perf = FirebasePerformance.getInstance().newTrace("updateFavouriteDoctor");
        perf.start();
        NetworkClient.DoctorAPI.updateFavouriteDoctor(token, request, new Callback<JsonObject>() {
            public void success(final JsonObject jsonObject, Response response) {
                perf.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // An empty list or a negative position changes nothing on screen.
                if (oldData.size() > 0 && pos >= 0) {
                    oldData.remove(pos);
                    myAdapter.notifyDataSetChanged();
                    // With no rows left, it applies the same no-favourites state as
                    // updateUI(false).
                    if (oldData.size() <= 0 && recycler_list != null) {
                        tvTitle.setText(DAWApp.getInstance().getSelectedServiceDesc().getNoFavTag());
                        searchLayout.setVisibility(4);
                        recycler_list.setVisibility(4);
                    }
                    // When exactly 5 rows remain, page 1 is fetched again. The list is cleared
                    // first, so the fetched rows replace the current ones; for example, 6 rows
                    // minus one removal gives 5 and triggers a reload.
                    if (oldData.size() == 5) {
                        page = 1;
                        oldData.clear();
                        getDoctorData(page, typedText, false);
                    }
                }
            }

            // On failure the row stays, and only a 401 has a further effect, a token refresh.
            public void failure(RetrofitError error) {
                perf.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }
}
