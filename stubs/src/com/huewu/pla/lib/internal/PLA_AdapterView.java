/*
 * Stand-in for com.huewu.pla.lib.internal.PLA_AdapterView (PLA waterfall list library, not on Maven
 * Central). A small replacement written from its callers (ui.scene.home.fun.ShareMainActivity);
 * only the called members and what WaterFallListView needs for item clicks.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A view whose rows come from an {@link Adapter}.
 *
 * @param <T> the kind of adapter
 */
public abstract class PLA_AdapterView<T extends Adapter> extends FrameLayout {

	/**
	 * Called when a row of the list is tapped.
	 */
	public interface OnItemClickListener {

		/**
		 * @param parent   the list
		 * @param view     the tapped row
		 * @param position the row's position in the list, headers included
		 * @param id       the row's id from the adapter
		 */
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public final OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	/**
	 * Reports a tap on a row to the listener, if one is set.
	 *
	 * @return true when a listener was called
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
