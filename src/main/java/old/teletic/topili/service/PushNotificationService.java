/*
 * Android service that keeps the push socket alive. On create and on every start command it builds
 * a SocketHandler from the device id and the session access token and starts it. START_STICKY asks
 * the system to recreate the service after it is killed. When the service is destroyed, it
 * broadcasts "restartservice" to RestartReceiver. Tokens are logged only as "***".
 */
package old.teletic.topili.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.tools.SocketHandler;

public class PushNotificationService extends Service
{
    SharedPreferences sh;
    SocketHandler socketHandler ;
    public PushNotificationService()
    {

    }



    @Override
    public IBinder onBind(Intent intent)
    {
        // Started, not bound: returning null means no client can bind to it.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The stored token is read only to log whether one exists; the socket itself uses the
        // token from GlobalVariables.sessionJson.
        sh = getSharedPreferences("topiliToken", MODE_PRIVATE);
        String storedToken = sh.getString("access_token", null);
        Log.d("AppDebug","PushNotificationService startMyOwnForeground()  : \n device Id : "+Utilitaire.deviceId+" " +
                "\n user Token : "+(storedToken != null ? "***" : null));
        socketHandler = new SocketHandler(this,Utilitaire.deviceId,GlobalVariables.sessionJson.getAccessToken());
        socketHandler.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d("AppDebug","PushNotificationService onStartCommand()  : \n device Id : "+Utilitaire.deviceId+" " +
                "\n user Token : "+(GlobalVariables.sessionJson.getAccessToken() != null ? "***" : null));
        // Every start command builds another handler; SocketHandler lets it connect only when no
        // socket is running yet or when the session token has changed.
        socketHandler = new SocketHandler(this,Utilitaire.deviceId,GlobalVariables.sessionJson.getAccessToken());
        socketHandler.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An explicit class target makes the broadcast go straight to RestartReceiver.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("restartservice");
        broadcastIntent.setClass(this, RestartReceiver.class);
        sendBroadcast(broadcastIntent);
    }
}
