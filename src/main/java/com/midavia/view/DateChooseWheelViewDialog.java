package com.midavia.view;

import java.util.Calendar;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavia.adapter.WheelViewAdapter;
import com.midavia.util.TransfromUtil;

/**
 * 年月选择对话框：年、月两个滚轮，确定后回调 "yyyy-M"
 */
public class DateChooseWheelViewDialog implements View.OnClickListener {

	private static final int START_YEAR = 1900;

	private Context mContext;
	private Dialog mDialog;
	private TextView mTitleView;
	private TextView mConfirmView;
	private WheelView mYearWheel;
	private WheelView mMonthWheel;
	private DateChooseInterface mDateChooseInterface;

	public DateChooseWheelViewDialog(Context context, DateChooseInterface dateChooseInterface) {
		mContext = context;
		mDateChooseInterface = dateChooseInterface;
		initView();
	}

	private void initView() {
		int pad = TransfromUtil.dipToPixel(mContext, 12);
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(mContext);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);
		TextView cancelView = newText("取消", 0xff666666);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mTitleView = newText("", 0xff333333);
		mTitleView.setGravity(Gravity.CENTER);
		mConfirmView = newText("确定", 0xff0093ff);
		mConfirmView.setOnClickListener(this);
		bar.addView(cancelView);
		bar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(mConfirmView);
		root.addView(bar);

		// Years from START_YEAR to this year, this year first selected; months 1 to 12.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		LinearLayout wheels = new LinearLayout(mContext);
		mYearWheel = newWheel(wheels, START_YEAR, year, "年");
		mYearWheel.setCurrentItem(year - START_YEAR);
		mMonthWheel = newWheel(wheels, 1, 12, "月");
		mMonthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
		root.addView(wheels);

		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(root, new ViewGroup.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = mDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
	}

	private TextView newText(String text, int color) {
		TextView tv = new TextView(mContext);
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(color);
		return tv;
	}

	private WheelView newWheel(LinearLayout parent, int min, int max, String unit) {
		WheelView wheel = new WheelView(mContext);
		wheel.setViewAdapter(new NumberAdapter(min, max, unit));
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	public void setDateDialogTitle(String title) {
		mTitleView.setText(title);
	}

	public void showDateChooseDialog() {
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		mDateChooseInterface.getDateTime((START_YEAR + mYearWheel.getCurrentItem()) + "-"
				+ (mMonthWheel.getCurrentItem() + 1));
		mDialog.dismiss();
	}

	public interface DateChooseInterface {
		void getDateTime(String time);
	}

	/**
	 * Numbers min..max with a unit, as text items; the numbers never change, so observers are not kept.
	 */
	private class NumberAdapter implements WheelViewAdapter {
		private int mMin;
		private int mMax;
		private String mUnit;

		NumberAdapter(int min, int max, String unit) {
			mMin = min;
			mMax = max;
			mUnit = unit;
		}

		@Override
		public int getItemsCount() {
			return mMax - mMin + 1;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView tv = convertView instanceof TextView ? (TextView) convertView : newItem();
			tv.setText((mMin + index) + mUnit);
			return tv;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			TextView tv = convertView instanceof TextView ? (TextView) convertView : newItem();
			tv.setText("");
			return tv;
		}

		private TextView newItem() {
			TextView tv = newText("", 0xff333333);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER);
			int pad = TransfromUtil.dipToPixel(mContext, 8);
			tv.setPadding(0, pad, 0, pad);
			// Empty items keep the height of a line of text.
			tv.setMinLines(1);
			return tv;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}
}
