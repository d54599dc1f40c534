/*
 * Polls an ad server in the background and stores each advertised app in the local Database until
 * the "downloadcomplete" user default is no longer empty. onCreate starts a Timer whose task posts
 * app_id 1 through getAppData about every 10 seconds while that value is empty. The response
 * handler parses the JSON into AdsData with Gson and inserts each listed package that is not
 * already stored. onDestroy cancels the timer and starts the service again while the value is
 * still empty, so polling continues until AppInstallNotifyReceiver saves "1" under that key.
 */
package com.britetec.mp3player.musicplayer.ServiceBroadcast;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.britetec.mp3player.musicplayer.FiveStar.Database;
import com.britetec.mp3player.musicplayer.Object.AdsData;
import com.britetec.mp3player.musicplayer.Object.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class AdsService extends Service {
        /**
         * Created once in onCreate and cancelled in onDestroy; its thread runs every poll.
         */
        Timer time;
        /**
         * The service itself, set in onCreate; the response handler builds its Database with it.
         */
        Context mcontext;

        /**
         * Holds the last parsed response and is replaced on each success.
         */
        AdsData adsData;

        String url = "https://ads.example/adsremover/index.php/adsremover/get_app_data";


        @Override
        public void onCreate() {
            super.onCreate();
            mcontext=this;

            if (time == null) {
                time = new Timer();
                // The first run comes after 500 ms, then one every 10000 ms. With a fixed rate, a
                // late run is followed by catch-up runs, and a tick can start a new request before
                // the previous one has answered.
                time.scheduleAtFixedRate(new Timertask(), 500, 10000);
            }
        }

        @Override
        public IBinder onBind(Intent arg0) {
            return null;
        }


        public class Timertask extends TimerTask {

            @Override
            public void run() {
                // Once AppInstallNotifyReceiver has saved "1" here, ticks do nothing, but the
                // timer keeps running until onDestroy.
                if(Utils.getFromUserDefaults(AdsService.this,"downloadcomplete").equals("")){
                    // The request answers on the client's own thread (see getAppData), so the tick
                    // returns and the next one polls again.
                    getAppData();
                    Log.e("service running","true");
                }


            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            time.cancel();
            // The service restarts itself while the flag is empty, so stopping it does not end
            // polling until an install has been recorded.
            if(Utils.getFromUserDefaults(this,"downloadcomplete").equals("")){

                startService(new Intent(getApplicationContext(), AdsService.class));
            }

        }

    public void getAppData(){
        RequestParams params = new RequestParams();
        params.add("app_id", "1");
        Log.e("request params",""+params.toString());

        AsyncHttpClient client = new AsyncHttpClient();
        // A new client with a 60000 ms timeout is built for every request.
        client.setTimeout(60000);
        // This timer thread has no Looper, so the response is handled on the client's pool thread.
        EditProfileResponseHandler handler = new EditProfileResponseHandler();
        handler.setUsePoolThread(true);
        client.post(url, params, handler);

    }


    public class EditProfileResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            String str = new String(response);
            Log.e("AppData",""+str);

            Database database = new Database(mcontext);

           // Gson returns null for an empty body, and the loop test checks both adsData and
           // adsList for null, so such a response inserts nothing.
           adsData=new Gson ().fromJson(new String(response),AdsData.class);

            for(int i=0;adsData!=null&&adsData.adsList!=null&&i<adsData.adsList.size();i++){
                database.open ();
                Cursor cursor = database.getUniqueRecord(adsData.adsList.get(i).app_package_name);
                Log.e("cursour count",""+cursor.getCount());
                // When the lookup for the package name returns rows, the entry is skipped, so
                // repeated polls add no duplicates; a list of three apps with one already stored
                // inserts two rows.
                if (cursor.getCount() > 0)
                {

                    database.close ();

                } else {

                    // A new entry gets its id, package name, app name and icon, followed by three
                    // "0" values.
                    database.inserAdsData(adsData.adsList.get(i).app_id,adsData.adsList.get(i).app_package_name,adsData.adsList.get(i).app_name,adsData.adsList.get(i).app_icon,"0","0","0");
                }
                cursor.close();
                database.close ();
            }

        }

        /**
         * Failures are dropped, and the next timer tick posts again.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

        }

    }


}
