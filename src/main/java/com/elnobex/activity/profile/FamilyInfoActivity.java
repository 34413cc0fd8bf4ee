/*
 * Lists the user's family dependants and sends each tap either to the child-profile editor or to
 * the insurance screen. onCreate binds the annotated views, sets up the action bar and the
 * add-child card, then loads dependants from the server into a new FamilyDependantsAdapter. The
 * adapter reports selections back through onDependantSelected. Choosing insurance queries the
 * current insurer and opens InsuranceActivity, with or without an insuranceList extra. The add
 * card and a profile selection both start AboutMyChildActivity for a result. The list is fetched
 * again only when that activity returns RESULT_REFRESH.
 */
package com.elnobex.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.adapters.FamilyDependantsAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.dependant.DependantListResponse;
import com.elnobex.data.network.model.dependant.DependentStartup;
import com.elnobex.insurance.InsuranceActivity;
import com.elnobex.insurance.model.CurrentInsurerBody;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FamilyInfoActivity extends AppCompatActivity implements FamilyDependantsAdapter.FamilyDependantSelectedListener
{
    private Dialog progressDialog;
    /**
     * Replaced with a new instance on each successful fetch rather than updated in place.
     */
    FamilyDependantsAdapter familyDependantsAdapter;
    /**
     * These fields are not private because the binding class assigns them directly from the same
     * package.
     */
    @BindView(R.id.rvDependants)
    RecyclerView rvDependants;
    @BindView(R.id.cvAddMyChild)
    CardView cvAddMyChild;
    /**
     * This is a result code, not a request code. AboutMyChildActivity must return it for the
     * dependant list to be reloaded.
     */
    final int RESULT_REFRESH = 1001;
    final int RESULT_NOT_REFRESH = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_info);
        // Binding must come after setContentView so that the views exist, and before initViews,
        // which uses cvAddMyChild.
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow_blue);
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_gray_background)));
        }
        ScreenUtils.hideStatusBar(this);
        progressDialog = DialogUtils.getProgressBar(this);
        initViews();
        // Without a connection no request is made, and the list stays empty until a refresh result
        // arrives.
        if (NetworkUtils.isNetworkConnected(this))
        {
            getDependantList();
        }
        else
        {
            DialogUtils.showErrorMessage(this, getString(R.string.connection_error));
        }
        DAHelper.trackMixpanel("screenView","Family");
    }


    private void initViews()
    {
        cvAddMyChild.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(FamilyInfoActivity.this,AboutMyChildActivity.class);
                // false marks a new dependant. onDependantSelected opens the same activity with
                // true and a dependentId to edit an existing one.
                intent.putExtra("isDependentAlreadyAdded", false);
                // Request code 101 is used for both launches, but onActivityResult ignores it and
                // acts only on the result code.
                startActivityForResult(intent,101);
            }
        });
    }


    // Get dependant list

    private void getDependantList()
    {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(this);
        final Trace getDependantList = FirebasePerformance.getInstance().newTrace("getDependantList");
        getDependantList.start();
        NetworkClient.API.getDependentProfiles(token, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, retrofit.client.Response response)
            {
                getDependantList.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    // Concatenating with an empty string turns the object into its JSON text,
                    // which Gson then parses into the response model.
                    DependantListResponse dependantListResponse = new Gson().fromJson(""+jsonObject, DependantListResponse.class);
                    List<DependentStartup> data = new ArrayList<>();
                    // Copying into a new ArrayList gives the adapter its own list instead of the
                    // one inside the response model.
                    data.addAll(dependantListResponse.getDependentStartup());
                    // A new layout manager and adapter are installed on each success, so a refetch
                    // rebuilds the list from scratch.
                    rvDependants.setLayoutManager(new LinearLayoutManager(FamilyInfoActivity.this));
                    familyDependantsAdapter = new FamilyDependantsAdapter(data, FamilyInfoActivity.this, FamilyInfoActivity.this);
                    rvDependants.setAdapter(familyDependantsAdapter);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                getDependantList.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // Only a failure that carries an HTTP 401 response triggers a token refresh, and
                // the dependant request is not reissued here.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }


    /**
     * isInsurance chooses the branch. In the insurance branch dependentStartup is not used,
     * because getInsuranceDetails sends an empty request map.
     */
    @Override
    public void onDependantSelected(DependentStartup dependentStartup, boolean isInsurance)
    {
        if (isInsurance)
        {
            getInsuranceDetails();
        }
        else
        {
            Intent intent = new Intent(this , AboutMyChildActivity.class);
            intent.putExtra("isDependentAlreadyAdded", true);
            intent.putExtra("dependentId", dependentStartup.getDependentUserId());
            startActivityForResult(intent, 101);
        }
    }


    private void getInsuranceDetails()
    {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(this);
        HashMap<String, String> data = new HashMap<>();
        final Trace getInsuranceDetails = FirebasePerformance.getInstance().newTrace("getUserInsuranceDetails");
        getInsuranceDetails.start();
        NetworkClient.insuranceAPI.getCurrentInsuranceProvider(token, data, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response)
            {
                getInsuranceDetails.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    CurrentInsurerBody currentInsurerBody = new Gson().fromJson(""+jsonObject, CurrentInsurerBody.class);
                    // If an insurer is present, InsuranceActivity opens with navigation set to
                    // insuranceList. Otherwise it opens with no extras.
                    if (currentInsurerBody.getInsurerPresent())
                    {
                        Intent intent = new Intent(FamilyInfoActivity.this, InsuranceActivity.class);
                        intent.putExtra("navigation" , "insuranceList");
                        startActivity(intent);
                    }
                    else
                    {
                        startActivity(new Intent(FamilyInfoActivity.this, InsuranceActivity.class));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                getInsuranceDetails.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including RESULT_CANCELED when the user backs out, leaves the list as
        // it is.
        if (resultCode == RESULT_REFRESH)
        {
            if (NetworkUtils.isNetworkConnected(this))
            {
                getDependantList();
            }
            else
            {
                DialogUtils.showErrorMessage(this, getString(R.string.connection_error));
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
