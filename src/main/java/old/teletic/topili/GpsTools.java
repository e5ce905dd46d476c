/*
 * Requests one location fix for an activity: it checks the fine location permission, asks for it
 * when missing, and otherwise asks the best provider for a single update delivered to a
 * GpsListener, which stores the fix in GlobalVariables. getLocation returns true only when that
 * request was made; the fix itself arrives later.
 */
package old.teletic.topili;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class GpsTools{

	public LocationManager lm  ;
	Activity activity ;

	public GpsTools(Activity activity){
		this.activity = activity ;
	}

public boolean getLocation(){
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);
		criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
		criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);

		lm = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);

		GpsListener myGps = new GpsListener(lm);

		if (checkPermission()) {
			// getBestProvider with enabledOnly false may name a provider that is switched off, so
			// it is checked here; if off, a toast asks the user to turn GPS on.
			if (lm.isProviderEnabled(lm.getBestProvider(criteria, false))) {
				lm.requestSingleUpdate(criteria, myGps, null);
				return true;

			}
			else {
				Toast.makeText(activity, "activer votre GPS svp!", Toast.LENGTH_SHORT).show();
				return false;
			}

		}
		else {

			// Returns false at once; the permission answer goes to the activity under request code
			// 1, and nothing here retries, so getLocation has to be called again after the grant.
			requestPermission();
			return false;
		}
	}

	private void requestPermission() {

			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

	}



	private boolean checkPermission() {
			int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
			if (result == PackageManager.PERMISSION_GRANTED) {
			return true;
			} else {
			return false;
		}
	}

}
