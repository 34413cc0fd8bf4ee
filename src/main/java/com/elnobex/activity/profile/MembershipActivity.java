/*
 * Shows the user's membership card. The group name and an optional expiry come from the
 * application's user group. The name and an optional ID number are parsed from the locally stored
 * user JSON. onCreate styles the action bar and then calls initViews before populateData, because
 * populateData writes into the view fields that initViews assigns. Two rows open the clinics and
 * benefits screens, and the toolbar home button closes the activity.
 */
package com.elnobex.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

public class MembershipActivity extends AppCompatActivity {
    private RelativeLayout rlyt_clinics,rlyt_benefits;
    private TextView tv_name,tv_icnumber,tv_groupname,tv_expiry,tv_title_name,
            tv_title_ic,tv_title_group,tv_title_expiry;
    private Dialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow_blue);
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_gray_background)));
        }
        ScreenUtils.hideStatusBar(MembershipActivity.this);
        progressDialog = DialogUtils.getProgressBar(this);

        // This order matters: the TextView fields stay null until initViews looks them up, so
        // populating first would fail.
        initViews();
        populateData();
    }

    private void initViews()
    {
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title_ic = (TextView) findViewById(R.id.tv_title_ic);
        tv_icnumber = (TextView) findViewById(R.id.tv_icnumber);
        tv_title_group = (TextView) findViewById(R.id.tv_title_group);
        tv_groupname = (TextView) findViewById(R.id.tv_groupname);
        tv_title_expiry = (TextView) findViewById(R.id.tv_title_expiry);
        tv_expiry = (TextView) findViewById(R.id.tv_expiry);
        rlyt_clinics = (RelativeLayout) findViewById(R.id.rlyt_clinics);
        rlyt_benefits= (RelativeLayout) findViewById(R.id.rlyt_benefits);

        rlyt_clinics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MembershipActivity.this,ShowClinicsActivity.class));
            }
        });

        rlyt_benefits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MembershipActivity.this,ShowBenefitsActivity.class));
            }
        });
    }

    private void populateData()
    {
        String jsonResponse = AppUtils.getUserData(MembershipActivity.this);
        tv_groupname.setText(DAWApp.getInstance().getUserGroup().groupName);
        // The expiry value and its label are shown or hidden together, so a label never appears
        // without a date. Both are hidden when expieryDate is null or empty.
        if(!TextUtils.isEmpty(DAWApp.getInstance().getUserGroup().expieryDate)) {
            tv_expiry.setVisibility(View.VISIBLE);
            tv_title_expiry.setVisibility(View.VISIBLE);
            tv_expiry.setText(DAWApp.getInstance().getUserGroup().expieryDate);
        }else {
            tv_expiry.setVisibility(View.GONE);
            tv_title_expiry.setVisibility(View.GONE);
        }

        // With no stored user data, the name and ID views keep whatever text the layout gives
        // them.
        if (jsonResponse != null) {
            // Any parse or mapping exception lands in the empty catch, leaving the name and ID
            // views as the layout defines them.
            try {
                com.google.gson.JsonObject jsonObject = new JsonParser().parse(jsonResponse)
                        .getAsJsonObject();
                DAUser user = new Gson().fromJson(jsonObject, DAUser.class);
                if (user != null){
                    // A null last name becomes an empty string so the concatenation reads "Ann "
                    // rather than "Ann null".
                    if(user.lastName == null)
                        user.lastName = "";
                    tv_name.setText(user.firstName+" "+user.lastName);

                    // The ID row and its title are hidden for both a null and an empty idNumber;
                    // otherwise the number is shown as stored.
                    if(user.idNumber != null && !"".equals(user.idNumber))
                    {
                        tv_icnumber.setText(user.idNumber);
                    }
                    else
                    {
                        tv_icnumber.setVisibility(View.GONE);
                        tv_title_ic.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            finish();
        }
        // True is returned for every item, not just home, so every menu selection is reported as
        // handled.
        return true;
    }
}
