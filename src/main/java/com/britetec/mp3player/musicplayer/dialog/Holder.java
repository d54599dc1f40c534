package com.britetec.mp3player.musicplayer.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Holder {

	/**
	 * Method that is responsible for transforming a Resource in an inflated
	 * View. The transformation of the Resource is made using the inflater
	 * {@link LayoutInflater} passed by reference. Method may also optionally
	 * use a root container {@link ViewGroup} instance in the transformation
	 * operations.
	 * 
	 * @param inflater
	 *            {@link LayoutInflater} used to inflate the Resource.
	 * @param parent
	 *            {@link ViewGroup} that will be the parent of the inflated
	 *            {@link View}.
	 * 
	 * @return The new inflated {@link View}.
	 */
	View getView(LayoutInflater inflater, ViewGroup parent);

	/**
	 * Method responsible for attaching the {@link View.OnKeyListener}
	 * interface to the {@link View}.
	 * 
	 * @param onKeyListener
	 *            {@link View.OnKeyListener} interface to be attached to the
	 *            inflated {@link View}.
	 */
	void setOnKeyListener(View.OnKeyListener onKeyListener);

	/**
	 * Method that returns the inflated View.
	 *
	 * @return {@link View} inflated.
	 */
	View getInflatedView();

	void setBackgroundResource(int color);

	void addHeader(View header);

	void addFooter(View footer);

	View getHeader();

	View getFooter();
}
