/*
 * One settings row: inflates a layout with a title, a description, a clickable text and a
 * checkbox, fills them from XML attributes, and reports taps on the clickable text and checkbox
 * changes through a single OnTextClick listener.
 */
package com.midavia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavia.R;

public class SettingItemView extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TextView mTitleView;
    private TextView mContentView;
    private CheckBox mCheckView;
    private TextView mClickView;
    private OnTextClick mOnTextClick;


    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.item_setting, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        // Positional reads 0–3 must match the attribute order in the SettingItemView styleable;
        // the checkbox defaults to unchecked.
        String titleString = typedArray.getString(0);
        String decsString = typedArray.getString(1);
        String clickString = typedArray.getString(2);
        boolean isCheck = typedArray.getBoolean(3, false);// 复选框是否勾选
        typedArray.recycle();

        mTitleView = (TextView) findViewById(R.id.tv_item_title);
        mContentView = (TextView) findViewById(R.id.tv_item_content1);
        mClickView = (TextView) findViewById(R.id.tv_item_content2);
        mCheckView = (CheckBox) findViewById(R.id.cb);

        mTitleView.setText(titleString);
        mContentView.setText(decsString);
        // The checked state is applied before the change listener is attached, so the initial
        // value produces no callback.
        mCheckView.setChecked(isCheck);
        mClickView.setText(clickString);

        mClickView.setOnClickListener(this);
        mCheckView.setOnCheckedChangeListener(this);
    }

    // 设置是否选中
    public void setCheck(boolean isCheck) {
        // Once a listener is set, a change made here reaches OnCheckChanged just as a user tap
        // does; CompoundButton notifies only when the state actually changes.
        mCheckView.setChecked(isCheck);
    }

    // 获取是否选中
    public boolean isCheck() {
        return mCheckView.isChecked();
    }

    @Override
    public void onClick(View view) {
        // Only the clickable text is wired to this method, so any call here means that text was
        // tapped.
        if (mOnTextClick != null) {
            mOnTextClick.onTextClick();
        }
    }

    public void setmOnTextClick(OnTextClick mOnTextClick) {
        this.mOnTextClick = mOnTextClick;
    }

    /**
     * Both events share one listener, so implementers handle text taps and checkbox changes
     * together.
     */
    public interface OnTextClick {
        public void onTextClick();

        public void OnCheckChanged(boolean isChecked);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mOnTextClick != null) {
            mOnTextClick.OnCheckChanged(isChecked);
        }
    }
}
