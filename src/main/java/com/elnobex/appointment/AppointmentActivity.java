/*
 * Shows a paged, searchable list of doctors, clinics, or one clinic's doctors, chosen by the
 * "type" extra. onCreate wires the views, then getPrograms loads the programme list and then
 * fetches the first page through getRemoteData, which sends the request to one of three endpoint
 * methods. Each response is passed to an isSuccess overload, which hands items to the adapter and
 * updates maxItems and isLastPage. The scroll listener requests the next page, while search
 * submits, clearing the field and the "SEARCH_FILTER" broadcast all reset page, maxItems and
 * isLastPage before reloading from the first page.
 */
package com.elnobex.appointment;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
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
import com.elnobex.appointment.models.ClinicApiResponse;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.LocaleManager;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ViewUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppointmentActivity extends AppCompatActivity implements View.OnClickListener {


    private RecyclerView recycler_list;
    private AppointmentAdapter adapter;
    private Dialog progressDialog;
    /**
     * Endpoint methods test for page 1 with a literal, so this value and that check must change
     * together.
     */
    private static final int START_PAGE = 1;
    /**
     * Last page requested: advanced in the scroll listener before its request, rolled back by
     * loadMoreFailed, and reset to START_PAGE on search or filter change.
     */
    private int page = START_PAGE;
    /**
     * Last submitted search text, trimmed; a submit with the same text does not trigger a new
     * request.
     */
    private String typedText = "";
    private EditText edt_search;
    private ImageView imgClear, imgFilter;
    private Dialog confirmationDialog;
    private boolean flowRepeated;
    /**
     * Selects the endpoint: "offline_clinic" lists clinics, "offline_provider" lists the doctors
     * of clinicId, and any other value lists doctors.
     */
    String type = "";
    private String clinicId = "";
    @BindView(R.id.ll_cross)
    LinearLayout cancel;

    @BindView(R.id.preferred_provider_placeholder)
    TextView preferredProviderPlaceholder;

    private ProgressDialog mProgressDialog;

    private LinearLayoutManager layoutManager;

    /**
     * isLoading keeps the scroll listener from starting a second page request while one is in
     * flight; isLastPage stops paging once all items are received.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    int pagesize = 10;
    /**
     * Count of items received since the last reset, compared with the server's total. With total
     * 25 and pagesize 10, it goes 10, 20, 25, and the third page sets isLastPage.
     */
    int maxItems = 0;
    /**
     * Filled by getPrograms and passed to the filter screen; if it stays empty the filter icon is
     * hidden and the programme bubble is not shown.
     */
    private ArrayList<Programme> programmes = new ArrayList<>();
    @BindView(R.id.programme_bubble)
    ConstraintLayout programmeBubble;
    @BindView(R.id.close_bubble)
    ImageView closeBubble;
    @BindView(R.id.ll_back)
    LinearLayout back;

    @BindView(R.id.searchlayout)
    RelativeLayout searchLayout;

    /**
     * Boxed Integer compared with equals against AppUtils.ALL_PROGRAMMES; any other value
     * restricts getDoctorData to that one programme.
     */
    private Integer selectedProgram;
    LocalBroadcastManager localBroadcastManager;

    /**
     * Once the user dismisses the bubble, isSuccess keeps it hidden for the rest of this
     * activity's life.
     */
    boolean bubbleClosed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        // Binding must follow setContentView so the @BindView fields find their views in the
        // inflated layout.
        ButterKnife.bind(this);
        hideActionBar();
        DAHelper.trackMixpanel("screenView", "ProviderList");

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onDestroy, so filter choices sent from
        // SearchProgrammeActivity reach this instance while it exists.
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("SEARCH_FILTER"));

        selectedProgram = getIntent().getIntExtra("SELECTED_PROGRAM", AppUtils.ALL_PROGRAMMES);
        flowRepeated = getIntent().getBooleanExtra("FLOW_REPEATED", false);

        // When the caller preselected a programme, the search bar is hidden.
        if (!selectedProgram.equals(AppUtils.ALL_PROGRAMMES)) searchLayout.setVisibility(View.GONE);

        type = getIntent().getStringExtra("type");
        clinicId = getIntent().getStringExtra("clinicId");
        // Null is turned into "" so the later equalsIgnoreCase calls on type cannot throw.
        type = (type != null) ? type : "";

        layoutManager = new LinearLayoutManager(this);
        recycler_list = (RecyclerView) findViewById(R.id.recycler_list);
        recycler_list.setLayoutManager(layoutManager);
        adapter = new AppointmentAdapter(this, flowRepeated, selectedProgram);
        edt_search = (EditText) findViewById(R.id.edt_search);

        progressDialog = DialogUtils.getProgressBar(this);
        // For clinics the label uses the booking string; otherwise it uses the selected service's
        // favourite tag. In both cases it is formatted as "label :".
        preferredProviderPlaceholder.setText(
				String.format(
						Locale.US,
						"%s :",
						type.equalsIgnoreCase("offline_clinic") ?
								getText(R.string.book_appoint_btn) :
								DAWApp.getInstance().getSelectedServiceDesc().getFavTag()
				)
		);


        imgClear = (ImageView) findViewById(R.id.imgClear);


        imgFilter = (ImageView) findViewById(R.id.imgFilter);

        recycler_list.setLayoutManager(layoutManager);
        recycler_list.setAdapter(adapter);
        recycler_list.addOnScrollListener(getClinicScrollListener());

        // Both the close icon and a tap on the bubble itself dismiss it permanently through
        // bubbleClosed.
        closeBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubbleClosed = true;
                programmeBubble.setVisibility(View.GONE);
            }
        });

        programmeBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubbleClosed = true;
                programmeBubble.setVisibility(View.GONE);
            }
        });


        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen programme is not returned as an activity result; it comes back
                // through the "SEARCH_FILTER" broadcast.
                Intent intent = new Intent(AppointmentActivity.this, SearchProgrammeActivity.class);
                intent.putParcelableArrayListExtra("PROGRAMMES", programmes);
                intent.putExtra("SELECTED_PROGRAM", selectedProgram);

                startActivity(intent);
            }
        });
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(AppointmentActivity.this);
                    String typedData = edt_search.getText().toString().trim();
                    // Only a changed query starts a search. Returning true in both cases consumes
                    // the search action, so the keyboard's default handling does not run.
                    if (!(typedText != null && typedText.equals(typedData))) {

                        typedText = typedData;
                        trackMixpanel("gpSearched");

                        // Paging is reset so results start at the first page; isSearch true makes
                        // the success callback clear the old items first.
                        page = START_PAGE;
                        maxItems = 0;
                        isLastPage = false;



                        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                            getRemoteData(page, typedText, true);
                        } else
                            DialogUtils.showErrorMessage(AppointmentActivity.this, getString(R.string.connection_error));

                    }
                    return true;
                }
                return false;
            }
        });

        edt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-blank field only shows the clear icon. A field that becomes blank, for
                // example through the clear icon, reloads the unfiltered list from page 1.
                if (s.toString().trim().length() > 0) {
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    imgClear.setVisibility(View.INVISIBLE);
                    KeyboardUtils.hideSoftInput(AppointmentActivity.this);
                    typedText = edt_search.getText().toString().trim();
                    page = START_PAGE;
                    maxItems = 0;
                    isLastPage = false;

                    if (NetworkUtils.isNetworkConnected(getApplicationContext()))
                        getRemoteData(page, typedText ,true);

                    else
                        DialogUtils.showErrorMessage(AppointmentActivity.this, getString(R.string.connection_error));
                }
            }
        });

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which performs the reload, so no
                // request is needed here.
                edt_search.setText("");
                imgClear.setVisibility(View.INVISIBLE);
            }
        });
        // The first list request is made only from getPrograms' callbacks, after the programme
        // call ends in success or failure.
        getPrograms();

		findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideSoftInput(AppointmentActivity.this);
			}
		});
    }

	/**
	 * Sends the event with the current time, the last submitted keyword and the screen name; it
	 * does nothing if the Mixpanel instance is null.
	 */
	private void trackMixpanel(String event) {
		MixpanelAPI mixpanel =
				DAWApp.getInstance().getMixpanelAPI();
		if(mixpanel !=null){
			JSONObject props = new JSONObject();
			try {

				// The pattern is formatted in the device's default locale.
				SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a, EEE, MMM dd, yyyy");
				String currentDateandTime = sdf.format(new Date());

				props.put("date",currentDateandTime);
				props.put("searchKeyword",typedText);
				props.put("screenName","ProviderListScreen");

			}catch (Exception e){}
			// If a put throws, the exception is swallowed and the event is still tracked with
			// whatever properties were set.
			mixpanel.track(event, props);
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleManager.setLocale(newBase));
	}

	@Override
	protected void onDestroy() {
		localBroadcastManager.unregisterReceiver(broadcastListener);
		super.onDestroy();
	}

	/**
	 * Undoes a failed page advance. Example: scrolling moved page from 2 to 3 and the request for
	 * 3 failed, so page goes back to 2 and the next scroll retries 3. If page has since changed,
	 * such as a reset to 1, it is left alone.
	 */
	private void loadMoreFailed(int failedPage) {
		isLoading = false;
		adapter.removeLoadMoreView();
		if (failedPage > START_PAGE && page == failedPage) page--;
	}

	/**
	 * Uses the same type dispatch as the scroll listener; isSearch decides whether the adapter is
	 * cleared when the response arrives.
	 */
	private void getRemoteData(int page, String text, boolean isSearch){
		if (type.equalsIgnoreCase("offline_clinic")) {
			getClinicData(page, text ,isSearch);
		} else if (type.equalsIgnoreCase("offline_provider")) {
			getClinicDoctorData(page, text, isSearch);
		} else {
			getDoctorData(page, text, isSearch);
		}
	}

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    @OnClick(R.id.ll_back)
    void closeScreen(View v) {
        finish();
    }

    @OnClick(R.id.ll_cross)
    void closeProcess() {
        // Full-screen confirmation dialog whose buttons are handled by this activity's onClick.
        confirmationDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fsp_dialog_background)));
        confirmationDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        confirmationDialog.setCancelable(true);
        confirmationDialog.setContentView(R.layout.fsp_dialog);
        Button btn_continue = (Button) confirmationDialog.findViewById(R.id.fsp_dialog_btn_continue);
        Button btn_cancel = (Button) confirmationDialog.findViewById(R.id.fsp_dialog_btn_cancel);
        ImageView cancel = (ImageView) confirmationDialog.findViewById(R.id.fsp_dialog_cancel_iv);
        btn_cancel.setOnClickListener(this);
        btn_continue.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confirmationDialog.show();
    }

    @Override
    public void onClick(View v) {

        // Cancel and the X icon return to the home screen with CLEAR_TOP and finish this activity;
        // continue only closes the dialog.
        switch (v.getId()) {
            case R.id.fsp_dialog_btn_cancel:
            case R.id.fsp_dialog_cancel_iv:
                Intent intent = new Intent(this, HomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                confirmationDialog.dismiss();
                finish();
                break;
            case R.id.fsp_dialog_btn_continue:
                confirmationDialog.cancel();
                break;
        }
    }

    /**
     * Later pages rely on the load-more footer instead of the progress dialog, which is shown only
     * for page 1.
     */
    private void getDoctorData(final int page, String query, final boolean isSearch) {
        if (page == 1) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        String token = AppUtils.getFirebaseAppToken(this);
        DoctorApiRequest remoteFilter = new DoctorApiRequest();
        remoteFilter.specialty = DAWApp.getInstance().getSelectedService();
        remoteFilter.favouriteOnly = false;
        if (selectedProgram.equals(AppUtils.ALL_PROGRAMMES)) {
            // Null programmeIds means no programme filter; otherwise the list holds only the
            // selected programme.
            remoteFilter.programmeIds = null;
        } else {
            List<Integer> programIds = new ArrayList<>();
            programIds.add(selectedProgram);
            remoteFilter.programmeIds = programIds;
        }


				final Trace myTrace = FirebasePerformance.getInstance().newTrace("getDoctors");
				myTrace.start();
				// Page and page size are sent as strings; the Trace measures the request time
				// until either callback stops it.
				NetworkClient.DoctorAPI.getDoctorList(page + "", pagesize + "", query, token, remoteFilter, new Callback<JsonObject>() {
					@Override
					public void success(JsonObject object, Response response) {
						myTrace.stop();
						DialogUtils.stopCircularProgress(progressDialog);
						isLoading = false;
						// The footer is removed first, and old results are cleared only for a
						// search, before the parsed items reach the adapter.
						adapter.removeLoadMoreView();
						if (isSearch) adapter.clearData();
						if (object != null) {
							Gson gson = new Gson();
							// The JsonObject is turned back into a string and parsed by Gson into
							// the typed response.
							DoctorApiResponse apiResponse = gson.fromJson("" + object, DoctorApiResponse.class);
							isSuccess(apiResponse);
						}
					}
					@Override
					public void failure(RetrofitError error) {
						myTrace.stop();
						DialogUtils.stopCircularProgress(progressDialog);
						loadMoreFailed(page);
						// A 401 asks the app to refresh its token; the failed page is not retried
						// here.
						if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
							DAWApp.getInstance().refreshToken();
						}
					}
				});
    }

    /**
     * Programmes are requested for the selected service type. Both callbacks go on to load the
     * provider list, so a programme failure does not leave the screen empty.
     */
    private void getPrograms() {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceType", DAWApp.getInstance().getSelectedService());
				NetworkClient.DoctorAPI.getPrograms(token, true, map, new Callback<JsonArray>() {
            @Override
            public void success(JsonArray object, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (object != null) {
                    Gson gson = new Gson();
                    Programme[] programmesResp = gson.fromJson("" + object, Programme[].class);

                    for (Programme programme : programmesResp) {
                        programmes.add(programme);
                    }
                }
                // With no programmes the filter icon is hidden, and isSuccess later keeps the
                // bubble hidden as well.
                if (programmes.size() == 0) {
                    hideFilter();
                }
                getRemoteData(page, typedText, false);
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                getRemoteData(page, typedText, false);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }
    /**
     * INVISIBLE alone still reserves the icon's space, so the icon is first shrunk to 1px by 1dp
     * and pinned to the right edge.
     */
    private void hideFilter() {
        RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(1, ViewUtils.dpToPx(1));
        imgParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgFilter.setLayoutParams(imgParam);
        imgFilter.setVisibility(View.INVISIBLE);
    }

    /**
     * Clinic responses update the paging counters but never touch the programme bubble.
     */
    private void isSuccess(ClinicApiResponse response) {
        if (response.clinicObjects != null) {
            adapter.setItems(response.clinicObjects);
            maxItems += response.clinicObjects.size();
            if (maxItems >= response.total) {
                isLastPage = true;
            }
        }
    }

    private void isSuccess(DoctorApiResponse response) {
        if (response.doctorList != null) {
            adapter.setItems(response.doctorList);
            int visibleItemCount = layoutManager.getChildCount();
            maxItems += response.doctorList.size();

            // The bubble appears only when programmes exist, at least one doctor has been
            // received, and the user has not dismissed it.
            if (programmes.size() > 0 && maxItems > 0 && !bubbleClosed) programmeBubble.setVisibility(View.VISIBLE);
            else programmeBubble.setVisibility(View.GONE);

            if (maxItems >= response.total) {
                isLastPage = true;
            }
        }
    }

    /**
     * The clinic filter carries only the specialty; the page 1 check also records a ClinicList
     * screen view once per fresh load.
     */
    private void getClinicData(final int page, String query, final boolean isSearch) {
        if (page == 1) {
			DAHelper.trackMixpanel("screenView", "ClinicList");
            DialogUtils.startCircularProgress(progressDialog);
        }
        String token = AppUtils.getFirebaseAppToken(this);
		JsonObject remoteFilter = new JsonObject();
		remoteFilter.addProperty("specialty", DAWApp.getInstance().getSelectedService());

		final Trace myTrace = FirebasePerformance.getInstance().newTrace("getDoctors");
		myTrace.start();
        NetworkClient.DoctorAPI.getClinicList(page + "", pagesize + "", query, token, remoteFilter, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
				myTrace.stop();
                isLoading = false;
                DialogUtils.stopCircularProgress(progressDialog);
                adapter.removeLoadMoreView();
                if (isSearch) adapter.clearData();
                if (object != null) {
                    Gson gson = new Gson();
                    ClinicApiResponse clinicApiResponse
                            = gson.fromJson("" + object, ClinicApiResponse.class);
                    isSuccess(clinicApiResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
				myTrace.stop();
                loadMoreFailed(page);
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Fires when the last loaded row comes into view. Example: 10 items, first visible 4 and 6
     * visible gives 4 + 6 >= 10, which loads the next page. A first position of -1 (no rows) is
     * excluded, and the item count must reach maxItems.
     */
    private RecyclerView.OnScrollListener getClinicScrollListener() {
        return new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (!isLoading && !isLastPage) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= maxItems) {
                        // page is advanced before the request and is rolled back if the
                        // request fails or there is no network.
                        page++;
                        isLoading = true;
                        adapter.addLoadMoreView();
                        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                            // The type dispatch matches getRemoteData, with isSearch false so the
                            // new page is added without clearing the list.
                            if (type.equalsIgnoreCase("offline_provider"))
                                getClinicDoctorData(page, typedText, false);
                            else if (type.equalsIgnoreCase("offline_clinic"))
                                getClinicData(page, typedText, false);
                            else
                                getDoctorData(page, typedText, false);

                        } else {
                            DialogUtils.showErrorMessage(AppointmentActivity.this, getString(R.string.connection_error));
                            // Without a network no request is made, so the advance is rolled back
                            // at once and the footer removed.
                            loadMoreFailed(page);
                        }

                    }
                }
            }
        };
    }

    /**
     * Lists doctors of the clinic whose id came in the "clinicId" extra; selectedProgram is not
     * sent for this type.
     */
    private void getClinicDoctorData(int page, String query, boolean isSearch) {
        if (page == 1) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        String token = AppUtils.getFirebaseAppToken(this);

        JsonObject data = new JsonObject();
        data.addProperty("clinicId", clinicId);

		final Trace myTrace = FirebasePerformance.getInstance().newTrace("getDoctors");
		myTrace.start();
		NetworkClient.DoctorAPI.getDoctorsByClinic(page + "", pagesize + "", query, token, data, new Callback<JsonObject>() {
			@Override
			public void success(JsonObject object, Response response) {
				myTrace.stop();
				isLoading = false;
				DialogUtils.stopCircularProgress(progressDialog);
				adapter.removeLoadMoreView();
				if (isSearch) adapter.clearData();
				if (object != null) {
					Gson gson = new Gson();
					DoctorApiResponse apiResponse
							= gson.fromJson("" + object, DoctorApiResponse.class);
					isSuccess(apiResponse);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				myTrace.stop();
				loadMoreFailed(page);
				DialogUtils.stopCircularProgress(progressDialog);
				if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
					DAWApp.getInstance().refreshToken();
				}
			}
		});
	}

	/**
	 * Applies a filter choice from SearchProgrammeActivity: it resets paging, stores the new
	 * programme and reloads with isSearch true after a one-second delay.
	 */
	private BroadcastReceiver broadcastListener = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if ("SEARCH_FILTER".equalsIgnoreCase(intent.getAction())) {

				// A fresh progress dialog bound to this activity replaces the previous one before
				// the reload.
				progressDialog = DialogUtils.getProgressBar(AppointmentActivity.this);
				page = START_PAGE;
				maxItems = 0;
				isLastPage = false;
				selectedProgram = intent.getIntExtra("SELECTED_PROGRAM", AppUtils.ALL_PROGRAMMES);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						getRemoteData(page, typedText, true);
					}
				}, 1000);
			}
		}
	};

}
