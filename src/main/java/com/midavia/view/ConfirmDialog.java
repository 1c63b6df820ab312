/*
 * Builds a confirmation dialog without a title, entirely in code. It holds a message, a thin rule,
 * and a row with cancel on the left and confirm on the right, separated by a divider. Taps go to
 * the listener set through setClicklistener. The click handler calls that listener without a
 * check, so it must be set before the user can tap.
 */
package com.midavia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavia.util.TransfromUtil;

/*
 * 确认对话框：消息 + 确定/取消按钮
 */
public class ConfirmDialog extends Dialog {

	private ClickListenerInterface mClickListener;

	/**
	 * The buttons only notify the listener (callers set it after show()); the caller dismisses the
	 * dialog. title is not shown: every caller passes null.
	 */
	public ConfirmDialog(Context context, String message, String title, String confirmText, String cancelText) {
		super(context);
		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = TransfromUtil.dipToPixel(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(TransfromUtil.dipToPixel(context, 8));
		// The white rounded shape is the visible background. The window's own background is made
		// transparent further down so the corners show.
		root.setBackground(bg);
		TextView msgView = newText(context, message, 16, 0xff333333);
		// Vertical padding is 1.5 times the horizontal 16 dp.
		msgView.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
		root.addView(msgView);
		View line = new View(context);
		line.setBackgroundColor(0xffdddddd);
		// The rule is 1 px high, not 1 dp.
		root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		LinearLayout buttons = new LinearLayout(context);
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				TransfromUtil.dipToPixel(context, 48)));
		addButton(buttons, cancelText, 0xff666666, false);
		View divider = new View(context);
		divider.setBackgroundColor(0xffdddddd);
		buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
		addButton(buttons, confirmText, 0xff0093ff, true);
		// The dialog is 80% of the screen width, for example 864 px on a 1080 px wide screen, and
		// its height wraps the content.
		setContentView(root, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private static TextView newText(Context context, String text, int sp, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private void addButton(LinearLayout parent, String text, int color, final boolean confirm) {
		TextView button = newText(getContext(), text, 16, color);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirm) {
					// confirm is fixed for each button when it is added, so one handler body
					// serves both buttons.
					mClickListener.doConfirm();
				} else {
					mClickListener.doCancel();
				}
			}
		});
		// Zero width with weight 1 gives each button an equal share of the row beside the 1 px
		// divider.
		parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.mClickListener = clickListenerInterface;
	}
}
