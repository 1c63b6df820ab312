package com.midavia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 抽屉：child 0 is the handle, child 1 the content. Open, the handle is at the top and the
 * content fills the rest; closed, only the handle shows, at the bottom. Tapping the handle
 * toggles it; dragging it slides the drawer.
 */
public class MultiDirectionSlidingDrawer extends SlidingLayout {

	private boolean mOpened;
	private OnDrawerOpenListener mOnDrawerOpenListener;
	private OnDrawerCloseListener mOnDrawerCloseListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setmOnDragStateChangedListener(new OnDragStateChangedListener() {
			@Override
			public void onOpen() {
				mOpened = true;
				if (mOnDrawerOpenListener != null) {
					mOnDrawerOpenListener.onDrawerOpened();
				}
			}

			@Override
			public void onDragging(float percent) {
				if (mOnDrawerOpenListener != null) {
					mOnDrawerOpenListener.onDrawerSliding();
				}
			}

			@Override
			public void onClose() {
				mOpened = false;
				if (mOnDrawerCloseListener != null) {
					mOnDrawerCloseListener.onDrawerClosed();
				}
			}
		});
	}

	@Override
	protected void onHeadTap() {
		if (mOpened) {
			close();
		} else {
			open();
		}
	}

	public void open() {
		maximize();
	}

	public void close() {
		minimize();
	}

	public boolean isOpened() {
		return mOpened;
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		mOnDrawerOpenListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		mOnDrawerCloseListener = listener;
	}

	public interface OnDrawerOpenListener {
		void onDrawerOpened();

		void onDrawerSliding();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}
}
