/*
 * An activity that hosts the membership flow and watches location while it is started. On creation
 * it goes full-screen with no title, sets the app-wide service route to "membership" with the
 * market flag off, and shows a MembershipNewFragment as its first screen without adding it to the
 * back stack. That fragment receives the response from the "type" extra when there is one. On
 * start it begins location monitoring and asks for location permission if fine location is not
 * granted. A refusal pops the top fragment when the back stack holds more than one entry. Two
 * helpers send local broadcasts whose action is the given string.
 */
package com.elnobex.membership;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.BaseAppCompatActivity;
import com.elnobex.data.network.model.membership.MembershipDetailResponse;
import com.elnobex.manager.LocationManager;
import com.elnobex.utils.FragmentUtils;

public class MembershipMainActivity extends BaseAppCompatActivity {
    /**
     * Request code used to recognise this activity's own permission result in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 2002;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_membership_main);
        Bundle b=getIntent().getExtras();
        if (b!=null){
            // All four branches set the same app state. Only the branch where "type" holds a
            // non-null response passes it on; every other branch uses the no-argument factory.
            if(b.getParcelable("type")!=null){
                MembershipDetailResponse  detailResponse=b.getParcelable("type");
                if (detailResponse!=null){
                    DAWApp.getInstance().setServiceRoute("membership");
                    DAWApp.getInstance().setFromMarket(false);
                    FragmentUtils.doNotAddToBackStackNextFragment(this, MembershipNewFragment.newInstance(detailResponse));
                }else{
                    DAWApp.getInstance().setServiceRoute("membership");
                    DAWApp.getInstance().setFromMarket(false);
                    FragmentUtils.doNotAddToBackStackNextFragment(this, MembershipNewFragment.newInstance());
                }
            }else{
                DAWApp.getInstance().setServiceRoute("membership");
                DAWApp.getInstance().setFromMarket(false);
                FragmentUtils.doNotAddToBackStackNextFragment(this, MembershipNewFragment.newInstance());
            }
        }else{
            DAWApp.getInstance().setServiceRoute("membership");
            DAWApp.getInstance().setFromMarket(false);
            FragmentUtils.doNotAddToBackStackNextFragment(this, MembershipNewFragment.newInstance());
        }
    }

    //Send a message "From the Hosting Activity"
    public void sendMessage(String val) {
        // Only receivers registered with LocalBroadcastManager in this process for action val get
        // it, together with a fixed "message" text.
        Intent intent = new Intent(val);
        intent.putExtra("message", "This is my message!");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Carries an id string and a selection flag to local receivers listening for action val.
     */
    public void sendMessage(String val,String spec,boolean isSel) {
        Intent intent = new Intent(val);
        intent.putExtra("id", spec);
        intent.putExtra("flag", isSel);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Monitoring starts before the permission check, so it is already running while the
        // request is pending, and a grant calls startMonitoring again.
        LocationManager.getInstance().startMonitoring();
        if (!hasLocationPermission()) {
            requestLocationPermission();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the monitoring that onStart began, so location is watched only while the activity
        // is started.
        LocationManager.getInstance().stopMonitoring();
    }


    private boolean hasLocationPermission() {

        // Only fine location is checked, although both fine and coarse are requested.
        return (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission
                .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSIONS_REQUEST_LOCATION: {
                boolean permissionGranted = false;
                // The result depends only on the last entry that is granted or denied. For
                // example, [granted, denied] gives false, [denied, granted] gives true, and an
                // empty array from a cancelled request gives false.
                for (int i = 0; i < grantResults.length; i++) {

                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionGranted = false;
                    } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = true;
                    }
                }

                if (permissionGranted)
                    LocationManager.getInstance().startMonitoring();
                else {
                    // On refusal, the top fragment is popped only when more than one entry exists,
                    // so the first screen is never removed here.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                        FragmentUtils.popBackStackFragment(this);
                    }
                }

                break;
            }
        }
    }

}
