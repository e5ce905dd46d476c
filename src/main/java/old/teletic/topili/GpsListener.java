/*
 * Receives location updates, saves the first non-null fix into GlobalVariables.mlocation and then
 * unregisters itself from the LocationManager it was given, so at most one fix is stored per
 * registration.
 */
package old.teletic.topili;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import old.teletic.topili.Helper.GlobalVariables;

public class GpsListener implements LocationListener {

    /**
     * Static, so constructing another listener replaces the manager used by every instance.
     */
    static LocationManager lm ;
    public GpsListener(LocationManager lm){
        this.lm = lm;
    }


    @Override
    public void onLocationChanged(Location mlocation) {
        Log.d("___f", "ggggg");
        if (mlocation != null) {
            GlobalVariables.mlocation = mlocation;
            Log.d("mlocation", ""+ GlobalVariables.mlocation);
            // Removing this listener after the first fix stops further updates from reaching it.
            lm.removeUpdates(this);

        } else{
            Log.d("location","null");
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("___f", "onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("___f", "onProviderEnabled");
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

}
