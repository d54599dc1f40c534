package com.britetec.mp3player.musicplayer.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Holder whose content is one layout resource, with an optional header above it and footer below.
 */
public class ViewHolder implements Holder {

	private int viewResourceId;
	private int backgroundResource;
	private View inflatedView;
	private View header;
	private View footer;
	private View.OnKeyListener keyListener;

	public ViewHolder(int viewResourceId) {
		this.viewResourceId = viewResourceId;
	}

	/**
	 * Inflates a fresh view on each call and remembers it as the inflated view.
	 */
	@Override
	public View getView(LayoutInflater inflater, ViewGroup parent) {
		// Not attached here: the caller adds the returned view to its own parent.
		inflatedView = inflater.inflate(viewResourceId, parent, false);
		View view = inflatedView;
		if (header != null || footer != null) {
			LinearLayout layout = new LinearLayout(inflater.getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			if (header != null) {
				layout.addView(header);
			}
			layout.addView(inflatedView);
			if (footer != null) {
				layout.addView(footer);
			}
			view = layout;
		}
		// Background and key listener go on the outer view, which is the wrapper when a header or
		// footer is set.
		if (backgroundResource != 0) {
			view.setBackgroundResource(backgroundResource);
		}
		if (keyListener != null) {
			view.setOnKeyListener(keyListener);
		}
		return view;
	}

	@Override
	public void setOnKeyListener(View.OnKeyListener onKeyListener) {
		this.keyListener = onKeyListener;
	}

	@Override
	public View getInflatedView() {
		return inflatedView;
	}

	/**
	 * The value is passed to View.setBackgroundResource, so it is a resource id; 0 means none.
	 */
	@Override
	public void setBackgroundResource(int color) {
		this.backgroundResource = color;
	}

	/**
	 * Header, footer, background and key listener take effect only on the next getView.
	 */
	@Override
	public void addHeader(View header) {
		this.header = header;
	}

	@Override
	public void addFooter(View footer) {
		this.footer = footer;
	}

	@Override
	public View getHeader() {
		return header;
	}

	@Override
	public View getFooter() {
		return footer;
	}
}
