package com.elnobex.manager;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Obtains the device location through the Google Play services fused location API,
 * stores it in the application and broadcasts that a location was found.
 */
public class LocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,com.google.android.gms.location.LocationListener {

    /**
     * Created eagerly, so getInstance always returns this one instance.
     */
    private static LocationManager ourInstance = new LocationManager();

    public static LocationManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new LocationManager();
        }
        return ourInstance;
    }

    public static final String  ERR_SERVICE_UNAVAILABLE       = "err_geo_service_unavailable";
    public static final String  ERR_CONNECTION_LOST           = "err_connection_lost";

    private static final String TAG                           = "LocationManager";
    /**
     * 100000 ms, i.e. 100 s between fixes; the fastest interval below is 50 s.
     */
    private static final long   LOCATION_FIX_INTERVAL         = 100000;

    private GoogleApiClient                 googleApiClient  = null;
    private Boolean                         isInside         = null;
    private List<GeoFenceEventCallback>     callbacks        = null;
    private Timer                           locationServiceTimeoutTimer = null;

    private LocationManager() {
        /**
         * Private constructor to support singleton instance.
         */
    }


    /**
     * Builds the client on first use. If it is already connected, updates are requested at once;
     * otherwise onConnected requests them.
     */
    public void startMonitoring() {
        initGoogleApiClient();

        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
        else {
            requestLocationUpdates();
        }
    }

    /**
     * Removes updates before disconnecting, because removal needs a connected client.
     */
    public void stopMonitoring() {
        if (locationServiceTimeoutTimer != null) {
            locationServiceTimeoutTimer.cancel();
            locationServiceTimeoutTimer = null;
        }
        if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
            removeLocationUpdates();
            googleApiClient.disconnect();
        }
    }

    /**
     * Initialize google api.
     */
    private void initGoogleApiClient() {
        DAWApp application = DAWApp.getInstance();

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(application.getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Requests periodic location updates and starts a timeout timer.
     */
    private void requestLocationUpdates() {
        // Clears any earlier request first so this listener is not registered twice.
        removeLocationUpdates();

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(LOCATION_FIX_INTERVAL);
        locationRequest.setFastestInterval(LOCATION_FIX_INTERVAL / 2);
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            // if no location arrives within 5 minutes, report an error and stop listening
            if (locationServiceTimeoutTimer != null) {
                locationServiceTimeoutTimer.cancel();
            }
            locationServiceTimeoutTimer = new Timer();
            // Runs on the Timer's own thread, so onError callbacks fire off the main thread. The
            // delay is 5 * 60 * 1000 = 300000 ms.
            locationServiceTimeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onError(ERR_SERVICE_UNAVAILABLE);
                    stopMonitoring();
                }
            },5 * 60 * 1000);

        } catch (SecurityException e) {
            Log.e("ERR",""+e.getMessage());
            onError(ERR_SERVICE_UNAVAILABLE);
            stopMonitoring();
        }
        catch(IllegalStateException e){
            Log.e("ERR",""+e.getMessage());
            onError(ERR_SERVICE_UNAVAILABLE);
            stopMonitoring();
        }
    }

    /**
     * To remove location updates.
     */
    private void removeLocationUpdates() {

        try {
            // Skipped when not connected, so it is a no-op before the first connect and after
            // stopMonitoring.
            if(googleApiClient!=null && googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
        }catch(Exception e){
            Log.e("ERR",""+e.getMessage());
        }

    }



    /**
     * On connection google api established.
     */
    @Override
    public void onConnected(Bundle bundle) {
        requestLocationUpdates();
    }

    /**
     * On connection stopped for some error.
     */
    @Override
    public void onConnectionSuspended(int i) {
        onError(ERR_CONNECTION_LOST);
    }

    /**
     * Connection failed; informs registered callbacks that the service is unavailable.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        onError(ERR_SERVICE_UNAVAILABLE);
    }


    /**
     * Stores the new location and broadcasts it. Cancels the pending timeout timer,
     * or stops monitoring if no timer is pending.
     */
    @Override
    public void onLocationChanged(Location t) {
        DAWApp.getInstance().setLocation(t);
        showLocationFound();

        if(locationServiceTimeoutTimer == null) {
            stopMonitoring();
        }else{
            locationServiceTimeoutTimer.cancel();
            locationServiceTimeoutTimer = null;
        }

    }

    private void showLocationFound(){
        Intent intent = new Intent("NOTIFICATION_LOCATION_FOUND");
        LocalBroadcastManager.getInstance(DAWApp.getInstance()).sendBroadcast(intent);
    }
    /**
     * Registers a callback. Multiple registrants are supported at a given time.
     */
    public synchronized void addGeofenceEventCallback(GeoFenceEventCallback callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }

        callbacks.add(callback);
    }

    /**
     * @see #addGeofenceEventCallback(GeoFenceEventCallback)
     *
     * Removes from callback list if necessary
     */
    public synchronized void removeGeofenceEventCallback(GeoFenceEventCallback callback) {
        if(callbacks == null) {
            return;
        }

        callbacks.remove(callback);

        // An empty list is set back to null, so notifications skip the loop entirely.
        if (callbacks.size() == 0) {
            callbacks = null;
        }

    }

    /**
     * Notify all registered entities about *inside* *outside* transition.
     *
     * @see #isInside
     *
     */
    private void onStateChanged() {
        if (callbacks != null) {
            for (GeoFenceEventCallback callback : callbacks) {
                callback.onGeofenceStateChanged(isInside);
            }
        }
    }

    /**
     * Notify all registered entities about service error and unavailability.
     */
    private void onError(String errorMessage) {
        List<GeoFenceEventCallback> snapshot;
        synchronized (this) {
            snapshot = callbacks == null ? null : new ArrayList<>(callbacks);
        }
        if (snapshot != null) {
            for (GeoFenceEventCallback callback : snapshot) {
                callback.onGeofenceError(errorMessage);
            }
        }
    }




    /**
     * Interface to be implemented by those who want to receive location service status.
     */
    public interface GeoFenceEventCallback {

        void onGeofenceStateChanged(boolean isInside);

        void onGeofenceError(String err);
    }

}
