// Stand-in for Amap location's AMapLocationClient (Amap's own positioning needs Amap's servers): fixes come
// from Android's LocationManager (the newest last known fix of the GPS and network providers, then each update)
// and are delivered on the main thread until stopLocation; the address is the nearest place of the search
// stand-in's place data (what Amap's reverse geocoding would answer). Without the location permission one
// error (code 12) is delivered.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AmapPlaces;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(fix(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored in this stub, unlike Amap's client, which applies the option's mode
     * and interval; here updates always come from both GPS and network at a 2 second interval.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            for (String provider : PROVIDERS) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, 2000, 0, updates, Looper.getMainLooper());
                }
            }
            if (last != null) {
                deliver(fix(last));
            }
        } catch (SecurityException e) {
            AMapLocation error = new AMapLocation("");
            error.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            error.setErrorInfo("缺少定位权限");
            deliver(error);
        }
    }

    public void stopLocation() {
        if (started) {
            started = false;
            handler.removeCallbacksAndMessages(null);
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation fix(Location location) {
        AMapLocation fix = new AMapLocation(location);
        // This stub labels every fix that is not from GPS as Wi-Fi, while Amap's client reports
        // the type from the fix's real source, such as cell.
        fix.setLocationType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        fix.setAddress(AmapPlaces.addressAt(location.getLatitude(), location.getLongitude()));
        return fix;
    }

    private void deliver(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                    if (listener != null) {
                        listener.onLocationChanged(location);
                    }
                }
            }
        });
    }
}
