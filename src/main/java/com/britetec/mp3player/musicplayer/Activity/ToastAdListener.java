/*
 * Forwards each ad lifecycle callback to showToast, which logs the message at debug level and
 * shows it as a short Toast on the given context. onAdFailedToLoad first turns the AdRequest error
 * code into a readable reason.
 */
package com.britetec.mp3player.musicplayer.Activity;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Ad listener that shows a Toast for each event of the ad; callers override the events they act on
 * and call through to super.
 */
public class ToastAdListener extends AdListener {
    /**
     * Used for every Toast, and held for as long as the listener lives.
     */
    private Context mContext;

    public ToastAdListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onAdLoaded() {
        showToast("onAdLoaded()");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        String errorReason;
        // The four AdRequest codes handled here get names; any other code falls to default, so a
        // code of 7 shows "Error code 7".
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
            default:
                errorReason = "Error code " + errorCode;
        }
        showToast("onAdFailedToLoad(" + errorReason + ")");
    }

    @Override
    public void onAdOpened() {
        showToast("onAdOpened()");
    }

    @Override
    public void onAdClosed() {
        showToast("onAdClosed()");
    }

    @Override
    public void onAdLeftApplication() {
        showToast("onAdLeftApplication()");
    }

    private void showToast(String message) {
        Log.d("ToastAdListener", message);
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
