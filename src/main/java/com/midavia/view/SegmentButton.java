/*
 * Two-option toggle: two text views side by side, exactly one marked selected at a time, with
 * background and text-colour selectors restyling on the selected state. Labels, backgrounds and
 * text colour come from XML attributes, with built-in selector resources as defaults. A tap on
 * either side goes through setLeftSelected, which notifies the listener and then updates the
 * selection.
 */
package com.midavia.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavia.R;

/**
 * 分段控件
 */
public class SegmentButton extends RelativeLayout implements View.OnClickListener {
    private TextView tvLeft;
    private TextView tvRight;

    /** 左边按钮是否被选中. */
    private boolean isLeftSelected;

    private OnSegmentButtonSelectedListener onSegmentButtonSelectedListener;

    /**
     * Stored by setForcus; nothing else here reads it.
     */
    private boolean	mbForcus = true;

    /**
     * 按钮选择监听接口.
     */
    public interface OnSegmentButtonSelectedListener {
        public void onLeftSelected(boolean leftSeleted);
    }

    public SegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_segment_button, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SegmentButton);

        // Attributes are read by position 0–4, so the styleable's entry order must stay left text,
        // right text, left background, right background, text colour.
        String leftString = typedArray.getString(0);
        String rightString = typedArray.getString(1);
        int leftresourceId = typedArray.getResourceId(
                2, R.drawable.segment_left_bg_selector);
        int rightresourceId = typedArray.getResourceId(
                3, R.drawable.segment_right_bg_selector);
        int textColor = typedArray.getResourceId(4,
                R.color.segment_text_color_selector);
        // Recycled only after every value has been copied into locals.
        typedArray.recycle(); // 注意回收typedArray

        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);

        Resources resource = getContext().getResources();
        // One colour state list is shared by both sides, so their text colours follow setSelected.
        ColorStateList csl = resource.getColorStateList(textColor);
        if (csl != null) {
            tvLeft.setTextColor(csl);
            tvRight.setTextColor(csl);
        }

        tvLeft.setText(leftString);
        tvRight.setText(rightString);
        tvLeft.setBackgroundResource(leftresourceId);
        tvRight.setBackgroundResource(rightresourceId);

        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        // No listener exists yet, so this initial selection notifies nobody.
        setLeftSelected(true); // 设置默认选中左边按钮.
    }

    public void setOnSegmentButtonSelectedListener(
            OnSegmentButtonSelectedListener onSegmentButtonSelectedListener) {
        this.onSegmentButtonSelectedListener = onSegmentButtonSelectedListener;
    }

    public void setLeftSelected(boolean isLeftSelected) {
        // The listener runs before isLeftSelected is updated, so isLeftSelected() inside the
        // callback still returns the old value; it also fires when the already selected side is
        // tapped again.
        if (onSegmentButtonSelectedListener != null) {
            onSegmentButtonSelectedListener.onLeftSelected(isLeftSelected);
        }

        this.isLeftSelected = isLeftSelected;
        // Setting both flags keeps the two sides mutually exclusive.
        if (isLeftSelected) {
            tvLeft.setSelected(true);
            tvRight.setSelected(false);
        } else {
            tvRight.setSelected(true);
            tvLeft.setSelected(false);
        }
    }

    public boolean isLeftSelected() {
        return isLeftSelected;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                setLeftSelected(true);
                break;
            case R.id.tv_right:
                setLeftSelected(false);
                break;
        }
    }

    public void setForcus(boolean isForcus) {
        mbForcus = isForcus;
    }
}
