/*
 * Obtains the device's last known location through Google Play services and hands it, optionally
 * with a postal code from the Geocoder, to listeners on the main thread. The owner calls start to
 * connect the GoogleApiClient and stop to disconnect it. getLocation answers at once when
 * connected, queues the listener while connecting and reports no location otherwise. onConnected
 * and onConnectionFailed drain that queue, and the synchronized methods guard it. Callbacks are
 * posted through a main-looper Handler.
 */
package es.elralor.android.tiviworld.util;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

public class LocationManager implements GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener {
   	
    private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    
    /**
     * Shared by all instances and used only to give each one a distinct log tag, such as
     * LocationManager-2 for the second.
     */
    private static int mInstanceCount = 0; 
    
    private final String TAG;
    
    /**
     * Fixed at construction; when false, no client, queue or geocoder is created, start and stop
     * do nothing, and every request is answered with no location.
     */
    private final boolean mIsSupported;

    private WeakReference<Activity> mContextActivity = null;

    private GoogleApiClient mGoogleApiClient;

    private Queue<LocationListener> mListeners = null; 
    
    private Geocoder mGeocoder = null;
    
    private Handler mHandler = null;
    
    /**
     * Defaults to true, so a geocoder lookup runs on a separate thread for each location unless
     * setCalculateGeocoding(false) is called.
     */
    private boolean mCalcGeoCoder = true;
    
    public LocationManager(Context context) {    	
    	// The client and geocoder use the application context, while an Activity passed in is held
    	// only through a WeakReference, which does not keep it alive.
    	final Context ctx =  context.getApplicationContext();    	
     	mHandler = new Handler(Looper.getMainLooper());
    	// TAG must be set before isSupported, which logs with it.
    	TAG = LocationManager.class.getSimpleName() + "-" + ++mInstanceCount;
    	mIsSupported = this.isSupported(ctx);
    	if (mIsSupported) {
    		mListeners = new ArrayDeque<LocationListener>(); 
    		Activity ctxAct = null;
    		if (context instanceof Activity) {
    			ctxAct = (Activity) context;
    		}
            mContextActivity = new WeakReference<Activity>(ctxAct);
	        mGoogleApiClient = new GoogleApiClient.Builder(ctx)
	                .addApi(LocationServices.API)
	                .addConnectionCallbacks(this)
	                .addOnConnectionFailedListener(this)
	                .build();	
	        mGeocoder = new Geocoder(ctx, Locale.getDefault());
    		Log.d(TAG, "Location Manager created");
    	}
    }
    
    public boolean isSupported(Context ctx) {
    	boolean res = false;
        // Location needs Google Play services to be available
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS) {
	        Log.d(TAG, "LocationManager supported");
        	res = true;
        } else {
        	Log.w(TAG, "LocationManager not supported by current OS");
        }
        return res;
    }
    
    public LocationManager setCalculateGeocoding(boolean calc) {
    	mCalcGeoCoder = calc;
    	return this;
    }
    
    public LocationManager start() {
        if (mIsSupported) {
	        Log.d(TAG, "Starting Location Manager");
	        mGoogleApiClient.connect();
        }
        return this;
    }    
    
    public LocationManager stop() {
        if (mIsSupported) {
	        Log.d(TAG, "Stopping Location Manager");
	        mGoogleApiClient.disconnect();
        }
        return this;
    }
       
    /**
     * The listener is called on the main thread, with the last known location when Play services
     * give one once connected, or without a location otherwise.
     */
    public synchronized void getLocation(final LocationListener listener) {
        // isConnected is checked before isConnecting so a connected client never queues; a client
        // never started, or already stopped, falls to the no-location branch.
        if (mIsSupported && mGoogleApiClient.isConnected()) {
            callListenerWithLastLocation(listener);
        } else if (mIsSupported && mGoogleApiClient.isConnecting()) {
            mListeners.add(listener);
        } else {
            callListenerNoLocation(listener);
        }
    }

    private void callListenerWithLastLocation(final LocationListener listener) {
        // A null last location is reported as unavailable rather than waited for.
        final Location loc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (loc != null) {
            calculateGeocodeAndCallAsync(loc, listener);
        } else {
            callListenerNoLocation(listener);
        }
    }
    
    private void calculateGeocodeAndCallAsync(final Location loc, final LocationListener listener) {
    	if (mCalcGeoCoder) {
    		Log.d(TAG, "Launching thread to geocode location " + loc);
    		// getFromLocation is synchronous, so it runs on a new thread started for each request,
    		// and the result is posted back to the main thread.
    		new Thread(new Runnable() {
				@Override
				public void run() {
					String postalCode = null;
		            List<Address> addressList = null;
		            try {
						addressList = mGeocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
					} catch (Exception e) {
						Log.w(TAG, "Geocode error",  e);
					}
		            // A geocoding error or empty result still yields onLocationAvailable, only
		            // with a null postal code; with maxResults 1 only the first address is used.
		            if (addressList == null || addressList.isEmpty()) {
		            	Log.w(TAG, "WARNING: No postal code could be calculated by Geocoder");
		            } else {
		            	final Address address = addressList.get(0);
		            	Log.d(TAG, "Geocoder calculated address: " + address);
		            	postalCode = address.getPostalCode();
		            }
		            final LocationData res = new LocationData(loc, postalCode);
		            callListenerWithLocation(res, listener);
				}
			}).start();
    	} else {
        	final LocationData res = new LocationData(loc, null);
        	Log.d(TAG, "No need to geocode location, returning " + res);
        	callListenerWithLocation(res, listener);
    	}
    }

	@Override
	public void onConnectionSuspended(int arg0) {
	}

	@Override
	public synchronized void onConnectionFailed(ConnectionResult arg0) {
		// Each waiting listener is told no location is available, and polling empties the queue so
		// none is called again later.
		while (!mListeners.isEmpty()) {
			callListenerNoLocation(mListeners.poll());
		}
	}

	@Override
	public synchronized void onConnected(Bundle arg0) {
		// Listeners queued while connecting are answered now, in the order they asked.
		while (!mListeners.isEmpty()) {
			callListenerWithLastLocation(mListeners.poll());
		}
	}
	
	public void onDisconnected() {
		Log.d(TAG, "Disconnected");
	}
	
	private void callListenerNoLocation(final LocationListener listener) {
        // Posting to the main looper lets listeners touch UI even when the result comes from the
        // geocoding thread.
        mHandler.post(new Runnable() {
			@Override
			public void run() {
	        	listener.onLocationUnavailable(LocationManager.this);			
			}
		});			
	}
	
	private void callListenerWithLocation(final LocationData locData, final LocationListener listener) {
        mHandler.post(new Runnable() {
			@Override
			public void run() {
	        	listener.onLocationAvailable(locData, LocationManager.this);			
			}
		});		
	}
	
	
	public static class LocationData {
		
		public final Double  latitude;
		
		public final Double  longitude;
		
		public final Float 	radiusMeters;
		
		public final Integer radiusKm;
		
		public final String postalCode;
				
		public LocationData(Location gLocation, String postalCode) {
			latitude = gLocation.getLatitude();
			longitude = gLocation.getLongitude();
			if (gLocation.hasAccuracy()) {
				radiusMeters = gLocation.getAccuracy();
				// Accuracy in metres rounded to the nearest kilometre: 1499 m gives 1, 1500 m
				// gives 2 and 400 m gives 0.
				radiusKm = Math.round(radiusMeters.floatValue() / 1000);
			} else {
				// Without an accuracy both radius fields are null rather than zero.
				radiusMeters = null;
				radiusKm = null;
			}
			this.postalCode = postalCode;
		}

		@Override
		public String toString() {
			return "LocationData [latitude=" + latitude + ", longitude="
					+ longitude
					+ ", radiusKm=" + radiusKm + ", postalCode="
					+ postalCode + "]";
		}
		
	}
	
	/**
	 * Implemented by callers of getLocation; both methods run on the main thread and receive the
	 * manager that answered.
	 */
	public interface LocationListener {
		
		public void onLocationAvailable(LocationData location, LocationManager mgr);
		
		public void onLocationUnavailable(LocationManager mgr);
	}

}
