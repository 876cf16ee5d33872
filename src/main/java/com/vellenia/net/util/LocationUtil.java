/*
 * Holds a latitude and longitude as strings and fetches them from the device's last known fix.
 * getCurrLocation asks the location service for its last fix, saves it to shared preferences and
 * returns it. getLocation answers from the saved pair when one is present and refreshes it in the
 * background for later calls; otherwise it falls back to the direct lookup.
 */
package com.vellenia.net.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.vellenia.net.NetInterface;
import com.vellenia.net.thread.ThreadPool;

import java.util.List;

public class LocationUtil {

    public LocationUtil(String latitude,String longitude){
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";

    /**
     * 获取当前经纬度
     */
    @SuppressLint({"MissingPermission","LogNotTimber"})
    public static LocationUtil getCurrLocation(){
        Log.v("", "获取当前经纬度，并保存");
        LocationManager locationManager = (LocationManager) NetInterface.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed; GPS is preferred over network, and if neither is
        // enabled the method returns null.
        List<String> providers = locationManager.getProviders(true);
        String locationProvider;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }else{
            Log.e("UseLog","没有可用的位置提供器");
            return  null;
        }

        // No new fix is requested; a provider with no cached fix yields null, and nothing is
        // saved.
        Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
        if(lastKnownLocation != null){
            // Stored as decimal strings, e.g. 48.85 becomes "48.85".
            SharedPreferencesUtil.putString(LATITUDE,lastKnownLocation.getLatitude()+"");
            SharedPreferencesUtil.putString(LONGITUDE,lastKnownLocation.getLongitude()+"");
            return new LocationUtil(lastKnownLocation.getLatitude()+"",lastKnownLocation.getLongitude()+"");
        }
        return null;
    }

    /**
     * 获取经纬度(已存储的获取已存储的，没存储的获取最新的)
     */
    @SuppressLint("LogNotTimber")
    public static LocationUtil getLocation() {
        Log.v("", "获取经纬度(已存储的获取已存储的，没存储的获取最新的)");
    	String latitude = SharedPreferencesUtil.getString(LATITUDE);
    	String longitude = SharedPreferencesUtil.getString(LONGITUDE);
    	// Only latitude decides this branch. The saved pair is returned at once and may be stale;
    	// the pool task's result is discarded, so its save only helps the next call.
    	if(latitude != null){
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    getCurrLocation();
                }
            });
            return new LocationUtil(latitude,longitude);
    	}else{
            return getCurrLocation();
        }
    }
}
