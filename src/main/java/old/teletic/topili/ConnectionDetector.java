/*
 * Offers two network helpers. isConnectingToInternet reports whether the device has a connected
 * active network. Get_adresse_binder probes the two servers in Utilitaire and updates Utilitaire's
 * shared host and port, which other code, such as ChangePasswordTask, reads to build request URLs.
 */
package old.teletic.topili;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import old.teletic.Utilitaire;

public class ConnectionDetector {

    /**
     * Stored at construction; isConnectingToInternet uses the context it is passed instead.
     */
    private Context _context;

    public ConnectionDetector(Context context){
        this._context = context;
    }

    /**
     * Returns true only when an active network exists and reports connected; with no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isConnectingToInternet(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivity.getActiveNetworkInfo();

        if (netInfo != null)
            if (netInfo.isConnected())
                return true;
        return false;
    }
    /*
        Picks the first reachable server (host1 then host2), stores it as the current
        host/port and returns "host:port"; keeps the current one if neither answers.
     */
    public String Get_adresse_binder(String ip1,String port1,String ip2, String port2,String currentIP,String currentPort)
    {
        Log.d("addresse ___________ ",Utilitaire.port1+"_"+Utilitaire.port2);
        // Each probe can wait up to 10000 ms, so when neither server answers the call takes
        // roughly 20 s before falling back.
        if(Utilitaire.isReachableByHttp(Utilitaire.host1,Integer.parseInt(Utilitaire.port1),10000)){
            // Writing the shared statics means every later request built from Utilitaire.host and
            // port goes to this server.
            Utilitaire.host=Utilitaire.host1;
            Utilitaire.port=Utilitaire.port1;
            return Utilitaire.host + ":" + Utilitaire.port;
        }else
            if(Utilitaire.isReachableByHttp(Utilitaire.host2,Integer.parseInt(Utilitaire.port2),10000)){
                Utilitaire.host=Utilitaire.host2;
                Utilitaire.port=Utilitaire.port2;
                return Utilitaire.host + ":" + Utilitaire.port;
            }
            // With both probes failing, the previously chosen host and port are returned
            // unchanged.
            return Utilitaire.host + ":" + Utilitaire.port;
    }


}
