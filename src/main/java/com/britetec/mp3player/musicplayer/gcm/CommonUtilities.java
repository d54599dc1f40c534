package com.britetec.mp3player.musicplayer.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Helper methods.
 */
public final class CommonUtilities {

    // give your server registration url here
    public static final String SERVER_URL = "http://gcm-server.example/apps/gcm/data/register.php"; 

    // Google project id
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "SampleDev GCM";

    /**
     * Receivers must register for this exact action string to get the messages sent below.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.infinity.wallpaper.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";


    /*
     * Notifies UI to display a message.
     * <p>
     * This method is defined in the common helper because it's used both by
     * the UI and the background service.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // Broadcasts the text under EXTRA_MESSAGE to any registered receiver in the app or
        // elsewhere.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
