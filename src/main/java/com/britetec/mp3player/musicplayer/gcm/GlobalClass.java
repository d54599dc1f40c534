/*
 * Application subclass that stores itself in a static field for app-wide context access. It also
 * lazily caches one private SharedPreferences file and one Editor, which hold the bass settings.
 * Setters put a value and then commit through that same cached editor; init drops both caches so
 * the next access creates them again.
 */
package com.britetec.mp3player.musicplayer.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;

public class GlobalClass extends MultiDexApplication 
{
	/**
	 * Null until onCreate runs for the application.
	 */
	public static  Context mContext;
	public static int globalvar = 0; 
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	
	@Override
	public void onCreate() 
	{

		super.onCreate();
		mContext = this;
	}
	
	public  void init()
	{
		// Clears the cached preferences and editor so the next getter call creates fresh ones.
		sp = null;
		editor = null;
	}
	
	public static Context getmContext() {
		return mContext;
	}
	
	
	public SharedPreferences getSharedPref() 
	{
		 
		sp = sp == null ? getSharedPreferences("secrets", MODE_PRIVATE) : sp;
		return sp;
	}
	
	   public SharedPreferences.Editor getEditor() {

	        // The editor is created once and then reused, so each put and commit in the setters
	        // act on the same pending edits.
	        editor = editor == null ? getSharedPref().edit() : editor;
	        return editor;
	    }


	/*
	 *  MENU SETTING VARIABLE
	 */
	
	   public void setIsBassEnable(Boolean isBassEnable) {

	        getEditor().putBoolean("isBassEnable", isBassEnable);
	        getEditor().commit();
	    }

	    public boolean getIsBassEnable() {

	        return getSharedPref().getBoolean("isBassEnable", false);

	    }
	    
	    public void setBass(int bass) {

	        getEditor().putInt("Bass", bass);
	        getEditor().commit();

	    }

	    public int getBass() {
	    	
	    	// Returns 0 when no bass level has been stored yet.
	    	return getSharedPref().getInt("Bass", 0);

	      
	    } 
}
