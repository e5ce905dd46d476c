/*
 * Posts system notifications that open NotificationsActivity when tapped. The constructor creates
 * the "general" channel once per process, guarded by the static isInitialized flag.
 * createNotification builds a big-text notification on that channel, and each one takes a new id
 * from a static counter so that earlier notifications are not replaced.
 */
package old.teletic.topili.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.teletic.topili.R;

import old.teletic.topili.NotificationsActivity;

public class NotificationHandler
{
    /**
     * The channel id; both channel creations and builder.setChannelId use this same value.
     */
    String CHANNEL = "general";
    String CHANNEL_NAME ="general" ;
    Context context;
    /**
     * Static, so it is shared by all instances in the process and only the first constructor
     * creates the channel.
     */
    static boolean isInitialized =false;
    public NotificationHandler(Context context)
    {
        this.context = context;
        if(!isInitialized)
        {
            createNotificationChannel();
            isInitialized= true;
        }
    }
    public void createNotificationChannel()
    {
        // Once the flag is set, calling this public method again does nothing.
        if(isInitialized)
        {
            return;
        }
        // Notification channels exist only from API 26 (O) on; older versions need none.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL,CHANNEL_NAME,NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("prix d'offres");
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

        }
    }

    /**
     * Static counter starting at 0 and incremented after each notify, so every notification in the
     * process gets a distinct id; it starts again at 0 with a new process.
     */
    static int notificationId=0;
    public void createNotification(String contentTitle,String contentText,String summaryText )
    {
        NotificationCompat.Builder  builder = new NotificationCompat.Builder(context,CHANNEL);
        Intent intent = new Intent(context, NotificationsActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context such as a service;
        // CLEAR_TASK replaces any existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 and flags 0 are used every time, so all notifications share one
        // PendingIntent; the intent carries no extras that would differ.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0 ,intent , 0);



        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        // Shows the full contentText when expanded, with summaryText as the summary line.
        bigText.bigText(contentText);
        bigText.setBigContentTitle(contentTitle);
        bigText.setSummaryText(summaryText);

        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.logo_teletic_cropped);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        // This priority applies before Android O; from O on, the channel's importance decides
        // instead.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setStyle(bigText);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // Tapping the notification also removes it.
        builder.setAutoCancel(true);


        NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL,CHANNEL_NAME,NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(CHANNEL);
        }
        notificationManager.notify(notificationId,builder.build());
        notificationId++;
    }


}
