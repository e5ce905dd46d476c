package old.teletic.topili.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Restarts PushNotificationService. MainMenu and PushNotificationService send it an explicit
 * broadcast with action "restartservice" from their onDestroy.
 *
 * startService is used, not startForegroundService: the service never calls startForeground, so
 * on Android 8+ the latter would crash the app after five seconds. There, a start from the
 * background is refused; that is logged and ignored.
 */
public class RestartReceiver extends BroadcastReceiver {

    public static final String ACTION_RESTART = "restartservice";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null && !ACTION_RESTART.equals(intent.getAction())) {
            return;
        }
        Log.d("AppDebug", "RestartReceiver: restarting PushNotificationService");
        try {
            context.startService(new Intent(context, PushNotificationService.class));
        } catch (IllegalStateException e) {
            // Android 8+: the app is in the background and may not start a service.
            Log.d("AppDebug", "RestartReceiver: service not restarted: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
