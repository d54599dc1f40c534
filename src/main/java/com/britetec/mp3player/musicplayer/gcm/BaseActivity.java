/*
 * A FragmentActivity base that adds no behaviour: onCreate only calls the superclass, and the
 * private interstitial field is never set here.
 */
package com.britetec.mp3player.musicplayer.gcm;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.InterstitialAd;

public class BaseActivity extends FragmentActivity{

	@SuppressWarnings("unused")
	private  InterstitialAd  interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
