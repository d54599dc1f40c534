/*
 * Watches package installs, and when the installed package is one that getUniqueRecord finds in
 * the Database filled by AdsService, it marks that package as downloaded and saves "1" under
 * "downloadcomplete". If an activity of this app is on top, it also sends a local
 * "sendAppInstalled" broadcast with the package name and label. Removals are only logged. The
 * saved flag is what stops AdsService from polling and from restarting itself.
 */
package com.britetec.mp3player.musicplayer.ServiceBroadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.britetec.mp3player.musicplayer.FiveStar.Database;
import com.britetec.mp3player.musicplayer.Object.Utils;

import java.util.List;

public class AppInstallNotifyReceiver extends BroadcastReceiver {
    /**
     * Kept from onReceive so sendAppInstalledBroadcast can reach LocalBroadcastManager.
     */
    Context context;
    public AppInstallNotifyReceiver() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context=context;

        // Actions other than these two pass through with no effect.
        if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")){
            Log.e("package installed","no");
        }else if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){


            // Retrieve the package name from the intent's Uri object
            String mAppName = null;
            Uri uri = intent.getData();
            // The data Uri has the form package:name, so the scheme-specific part is the bare
            // package name; package:com.example.app gives com.example.app.
            String mPackageName = uri.getEncodedSchemeSpecificPart();

            try {
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(mPackageName, 0);
                context.getPackageManager().getApplicationIcon(app);

               mAppName = (String) context.getPackageManager().getApplicationLabel(app);

            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package leaves mAppName null, the record check still runs, and any
                // broadcast then carries a null app name.
                e.printStackTrace();
            }


            Database database=new Database(context);
            database.open();
         Cursor c=   database.getUniqueRecord(mPackageName);
            // Only packages already stored by AdsService are handled; any other install changes
            // nothing.
            if(c.getCount()>0){
                database.open();
                database.updateDownload(mPackageName,""+1).close();
                database.close();
                // AdsService checks this key for an empty value both in its timer and before
                // restarting, so saving "1" ends its polling.
                Utils.saveToUserDefaults(context,"downloadcomplete","1");


                ActivityManager am = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
                // Asks for at most one task, the most recent; on API level 21 and later the system
                // lists only the caller's own tasks.
                List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
                // The list is empty when this app has no task (its process was started for this broadcast).
                if (!taskInfo.isEmpty()) {
                Log.d("current task :", "CURRENT Activity ::"
                        + taskInfo.get(0).topActivity.getClass().getSimpleName());

                ComponentName componentInfo = taskInfo.get(0).topActivity;


                // The notice goes out only when the top activity belongs to this app's package,
                // because a local broadcast reaches only receivers registered in this process.
                if (componentInfo.getPackageName().equalsIgnoreCase(context.getPackageName()))
                    sendAppInstalled(mPackageName,mAppName);
                }

            }
                c.close();
                database.close();
        }

    }
    /**
     * Receivers registered with LocalBroadcastManager for the action "sendAppInstalled" get this
     * intent.
     */
    private void sendAppInstalled(String packagename, String appname) {
        Intent intent = new Intent("sendAppInstalled");

         sendAppInstalledBroadcast(intent, packagename, appname);


    }


    /**
     * The "message" extra holds the package name and "appname" holds the label, which may be null.
     */
    private void sendAppInstalledBroadcast(Intent intent, String packagename, String appname) {
        intent.putExtra("message", packagename);
        intent.putExtra("appname", appname);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
