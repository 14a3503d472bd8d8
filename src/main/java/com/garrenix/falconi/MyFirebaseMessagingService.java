/*
 * Receives push messages and turns their data payload into system notifications. onNewToken stores
 * each new registration token in shared preferences. onMessageReceived reads url_activity to
 * choose the case and pulls the extra fields that case needs. sendNotification then builds a
 * PendingIntent for it: a view intent for a web URL, or MainActivity carrying the action and, for
 * vehicle pushes, vrn and service type. Every notification is posted on one high-importance
 * channel.
 */
package com.garrenix.falconi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Last notification ID used by this service instance; each post pre-increments it, so IDs
     * start at 1 and every notification gets its own slot instead of replacing the previous one.
     */
    int notifyID = 0;
    private ReviewInfo reviewInfo;
    private ReviewManager reviewManager;
    /**
     * One channel ID for all notifications; on Android 8 and later the channel is created before
     * each post.
     */
    String CHANNEL_ID = "my_channel_01";
    SharedPreferences preferences;

    public MyFirebaseMessagingService() {
        super();
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        preferences=getSharedPreferences("Falconi-demo", MODE_PRIVATE);
        // Saved under DeviceToken so other code can read the latest token from the same
        // preferences file; commit writes synchronously.
        preferences.edit().putString("DeviceToken", newToken).commit();
        Log.e("newToken", newToken);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        Log.d("AppReviewScreen","onMessageReceived");
        int service_typeid=0;
        preferences=getSharedPreferences("Falconi-demo", MODE_PRIVATE);
        // Only messages with a data payload produce a notification; a message without data is
        // ignored here.
        if (remoteMessage.getData().size() > 0) {

            Log.d("FirebaseMessaging", "Message data payload: " + remoteMessage.getData().toString());
            JSONObject data = null;
            try {
                // The data map becomes a JSONObject so a missing required field throws; the catch
                // below then drops the message without a notification.
                data = new JSONObject(remoteMessage.getData());

                String msg_title = remoteMessage.getData().get("title");
                String msg_body = remoteMessage.getData().get("body");

                Log.d("DataREcieved",data.toString());
                String action = data.getString("url_activity");
                Log.d("FirebaseMessaging", "Message data payload action: " + action);
                // PushNotificationScreen needs vrn and an integer service_typeid; every other
                // action passes an empty vrn and service type 0.
                if (action.equals("PushNotificationScreen")){
                    String vrn=data.getString("vrn");
                    Log.e("vrn",vrn);
                     int service_type_id=data.getInt("service_typeid");
                    sendNotification(msg_title, msg_body, action, vrn,service_type_id,"");
                } else if (action.equals("WebViewScreens")){
                    String Web_Url=data.getString("WebUrl");
                    sendNotification(msg_title, msg_body, action, "",service_typeid,Web_Url);
                }else if (action.equals("AppReviewScreen")){
                    // Sets the reviewInApp flag as soon as the message arrives; sendNotification
                    // sets it again when building the intent.
                    preferences.edit().putBoolean("reviewInApp", true).commit();
                    sendNotification(msg_title, msg_body, action, "",service_typeid,"");
                }else
                    sendNotification(msg_title, msg_body, action, "",service_typeid,"");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and posts the notification. WebViewScreens opens Weburl through a view intent, and
     * every other action opens MainActivity with action_click set to the action.
     */
    private void sendNotification(String msg_title, String msg_body, String action, String vrn, Integer service_type_id, String Weburl) {

        Log.d("AppReviewScreen","sendNotification");

        // Generate an ID for the pending result Intent
        Random rand = new Random();
        // nextInt(8999) returns 0 to 8998, so request codes range from 1000 to 9998, and distinct
        // codes keep separate PendingIntents from being treated as one.
        int requestID = rand.nextInt(8999) + 1000;



        Intent intent;

        PendingIntent pendingIntent;
        if (action.equals("WebViewScreens")){
            Log.d("FirebaseMessaging", "Web Url: "+Weburl);
            // ONE_SHOT lets the intent fire once; FLAG_IMMUTABLE is required for PendingIntents on
            // Android 12 and later.
            pendingIntent = PendingIntent.getActivity(this, requestID,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(Weburl)),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }else if (action.equals("AppReviewScreen")){
            intent =new Intent(this, MainActivity.class);
            intent.putExtra("action_click", action);
            // A unique action string makes each intent distinct for PendingIntent matching, which
            // ignores extras, so an older notification's extras are not reused.
            intent.setAction(Long.toString(System.currentTimeMillis()));
            preferences.edit().putBoolean("reviewInApp", true).commit();
            pendingIntent= PendingIntent.getActivity(this, requestID, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        else{
            intent =new Intent(this, MainActivity.class);
            if (action.equals("PushNotificationScreen")){
            Log.d("FirebaseMessaging", "vrn: "+vrn);
            intent.putExtra("vrn",vrn);
            intent.putExtra("service_typeid",service_type_id);
            }
            intent.putExtra("action_click", action);
            intent.setAction(Long.toString(System.currentTimeMillis()));
            pendingIntent= PendingIntent.getActivity(this, requestID, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // Channels exist only from Android 8 on; creating the same channel ID again on every post
        // is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Service Alert", importance);
            channel.setDescription("You will notify when your vehicle required maintenance");
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(channel);

        }

        // The priority applies before Android 8, where channel importance is not used.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_login_logo)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.main_orange))
                .setContentTitle(msg_title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg_body))
                .setContentText(msg_body)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true);


        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // notificationId is a unique int for each notification
        notificationManager.notify(++notifyID, notificationBuilder.build());
    }
}
