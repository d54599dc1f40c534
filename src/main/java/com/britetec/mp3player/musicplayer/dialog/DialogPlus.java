package com.britetec.mp3player.musicplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A dialog showing a Holder's content across the screen at the given gravity. Every view of the
 * content that has an id reports its clicks to the OnClickListener; a cancel (back key or a touch
 * outside) reaches the OnCancelListener, and every close the OnDismissListener.
 */
public class DialogPlus {

	private final Dialog dialog;

	/**
	 * The builder must have a content holder; it is inflated straight away.
	 */
	private DialogPlus(final Builder builder) {
		Context context = builder.context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout root = new FrameLayout(context);
		View content = builder.holder.getView(LayoutInflater.from(context), root);
		root.addView(content);
		if (builder.onClickListener != null) {
			// Done before the content is shown, so every view with an id is wired up from the
			// first frame.
			assignClickListener(content, builder.onClickListener);
		}
		// Item clicks are only forwarded when the holder is a HolderAdapter; otherwise the
		// listener is ignored.
		if (builder.onItemClickListener != null && builder.holder instanceof HolderAdapter) {
			((HolderAdapter) builder.holder).setOnItemClickListener(new OnHolderListener() {
				@Override
				public void onItemClick(Object item, View view, int position) {
					// The listener gets this DialogPlus, not the underlying Dialog, so it can
					// dismiss through the same object.
					builder.onItemClickListener.onItemClick(DialogPlus.this, item, view, position);
				}
			});
		}
		dialog.setContentView(root);

		Window window = dialog.getWindow();
		// Transparent, so only the content's own background shows instead of the default dialog
		// frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Always full width; full height only when expanded, otherwise as tall as the content.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				builder.expanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(builder.gravity);

		// One flag drives both the back key and a touch outside.
		dialog.setCancelable(builder.cancelable);
		dialog.setCanceledOnTouchOutside(builder.cancelable);
		if (builder.onCancelListener != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					builder.onCancelListener.onCancel(DialogPlus.this);
				}
			});
		}
		if (builder.onDismissListener != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					builder.onDismissListener.onDismiss(DialogPlus.this);
				}
			});
		}
	}

	public static Builder newDialog(Context context) {
		return new Builder(context);
	}

	/**
	 * Sets the listener on the view if it has an id, and on every descendant with an id; list views
	 * are left to their own item clicks.
	 */
	private void assignClickListener(View view, final OnClickListener onClickListener) {
		// AdapterView throws when given a click listener, so neither it nor its rows are touched.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children are wired before the view itself; order does not matter since each gets
				// its own listener.
				assignClickListener(group.getChildAt(i), onClickListener);
			}
		}
		if (view.getId() != View.NO_ID && !(view instanceof AdapterView)) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickListener.onClick(DialogPlus.this, v);
				}
			});
		}
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public static class Builder {
		private Context context;
		private Holder holder;
		/**
		 * Defaults: bottom of the screen, wrapped height, cancelable.
		 */
		private int gravity = Gravity.BOTTOM;
		private boolean expanded;
		private boolean cancelable = true;
		private OnItemClickListener onItemClickListener;
		private OnClickListener onClickListener;
		private OnDismissListener onDismissListener;
		private OnCancelListener onCancelListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentHolder(Holder holder) {
			this.holder = holder;
			return this;
		}

		public Builder setGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		public Builder setOnItemClickListener(OnItemClickListener listener) {
			this.onItemClickListener = listener;
			return this;
		}

		public Builder setOnClickListener(OnClickListener listener) {
			this.onClickListener = listener;
			return this;
		}

		public Builder setOnDismissListener(OnDismissListener listener) {
			this.onDismissListener = listener;
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener listener) {
			this.onCancelListener = listener;
			return this;
		}

		public Builder setExpanded(boolean expanded) {
			this.expanded = expanded;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * setContentHolder must have been called first.
		 */
		public DialogPlus create() {
			return new DialogPlus(this);
		}
	}
}
