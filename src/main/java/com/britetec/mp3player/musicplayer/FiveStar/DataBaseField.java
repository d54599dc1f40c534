/*
 * Column-name strings used to build the adsdata table and other SQLite schema in this package; ID
 * and Id hold the same value, so either one names the key column.
 */
package com.britetec.mp3player.musicplayer.FiveStar;

public class DataBaseField {

	public static final String ID = "id";
	public static final String Id="id";
	public static final String Packageid="packageid";
	public static final String Packagename="packagename";
	public static final String Appname="appname";
	public static final String Appicon="appicon";
	public static final String icon="icon";
	public static final String Download="download";
	public static final String Review="review";
	public static final String Share="share";
	public static final String desc="desc";
	
	
}
