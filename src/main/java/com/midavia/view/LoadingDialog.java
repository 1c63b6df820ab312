/*
 * Builds a modal loading dialog that the back key and outside taps cannot close: the constructor
 * inflates the layout, fills in the optional message, shows or hides the close icon, starts the
 * spinner animation and sets the content. Taps on the close icon go to a ClickListener registered
 * afterwards through setClicklistener. The dialog never dismisses itself, so that listener has to.
 */
package com.midavia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavia.R;

/*
 * loadingDialog
 */
public class LoadingDialog extends Dialog {

	/**
	 * Null until setClicklistener is called; a close tap before then does nothing.
	 */
	private ClickListener mClickListener;

	public LoadingDialog(Context context, String strmsg, boolean showcancel) {
		super(context, R.style.loading_dialog);
		initDialog(context, strmsg, showcancel);
	}

	public void initDialog(Context context, String strmsg, boolean showcancel) {
		final View dialog = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);

		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.ll_load);
		ImageView loadingView = (ImageView) dialog.findViewById(R.id.iv_load);
		TextView msg = (TextView) dialog.findViewById(R.id.tv_text);
		ImageView closeloading = (ImageView) dialog
				.findViewById(R.id.iv_closeload);
		View line = dialog.findViewById(R.id.v_line);

		// A null message keeps whatever text the layout defines.
		if (strmsg != null) {
			msg.setText(strmsg);
		}

		// INVISIBLE rather than GONE keeps the space of the icon and divider in the layout.
		if (showcancel) {
			closeloading.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		} else {
			closeloading.setVisibility(View.INVISIBLE);
			line.setVisibility(View.INVISIBLE);
		}

		Animation loadingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading_animation);
		loadingView.startAnimation(loadingAnimation);

		// 设置Dialog的属性
		setCancelable(false);
		setCanceledOnTouchOutside(false); // 外面点击无效

		setContentView(layout);

		closeloading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_closeload:
					if (mClickListener != null) {
						mClickListener.closeLoad();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	public interface ClickListener {
		void closeLoad();
	}

	public void setClicklistener(ClickListener clickListenerInterface) {
		this.mClickListener = clickListenerInterface;
	}
}
