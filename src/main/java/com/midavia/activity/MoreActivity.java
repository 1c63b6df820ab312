/*
 * Category screen of keyword buttons: initView fills eight GridLayouts from the keyword arrays in
 * ConstantUtil, each grid with its own row count and four columns. Tapping a keyword posts an
 * AreaMessageEvent carrying code 11 and that keyword on the default EventBus, then closes the
 * screen, so whichever subscriber is registered receives the choice. The title back icon finishes
 * the screen without posting anything.
 */
package com.midavia.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.AreaMessageEvent;
import com.midavia.util.ConstantUtil;
import com.midavia.util.TransfromUtil;

import org.greenrobot.eventbus.EventBus;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackView;
    private TextView mTitleNameView;
    private GridLayout mRecommandGL;
    private GridLayout mAccommodationGl;
    private GridLayout mDialyGL;
    private GridLayout mEntertainmentGl;
    private GridLayout mFoodGl;
    private GridLayout mOuttingGl;
    private GridLayout mShoppingGl;
    private GridLayout mTripGl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRecommandGL = (GridLayout) findViewById(R.id.gl_recommand);
        mAccommodationGl = (GridLayout) findViewById(R.id.gl_accommodation);
        mDialyGL = (GridLayout) findViewById(R.id.gl_dialy);
        mEntertainmentGl = (GridLayout) findViewById(R.id.gl_entertainment);
        mFoodGl = (GridLayout) findViewById(R.id.gl_food);
        mOuttingGl = (GridLayout) findViewById(R.id.gl_outting);
        mShoppingGl = (GridLayout) findViewById(R.id.gl_shopping);
        mTripGl = (GridLayout) findViewById(R.id.gl_trip);
        mTitleNameView = (TextView) findViewById(R.id.tv_title_name);
        mBackView = (ImageView) findViewById(R.id.title_back);

        // The row and column arguments cap the buttons in each grid at rows times columns; for
        // example, 4 x 4 allows at most 16 in the daily grid, and keywords beyond the cap are not
        // shown.
        addkeywordView(mAccommodationGl, ConstantUtil.accommodationStrs, 2, 4);
        addkeywordView(mDialyGL, ConstantUtil.dailyStrs, 4, 4);
        addkeywordView(mEntertainmentGl, ConstantUtil.entertainmentStrs, 2, 4);
        addkeywordView(mFoodGl, ConstantUtil.foodStrs, 2, 4);
        addkeywordView(mOuttingGl, ConstantUtil.outtingStrs, 2, 4);
        addkeywordView(mRecommandGL, ConstantUtil.recommandStrs, 3, 4);
        addkeywordView(mShoppingGl, ConstantUtil.shoppingStrs, 2, 4);
        addkeywordView(mTripGl, ConstantUtil.tripStrs, 2, 4);
        setOnClickListener();
    }

    @Override
    protected void initData() {
        mTitleNameView.setText("更多");
    }

    private void setOnClickListener() {
        mBackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Places keyword[index] at row i and column j, where index = i * column + j, filling each row
     * left to right before moving down.
     */
    private void addkeywordView(GridLayout grid,final String[] keyword, int row, int column) {
        int index = 0;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                // Stops as soon as the array runs out, so a short array leaves the rest of the
                // grid empty. For example, five keywords in a 2 x 4 grid fill row 0 and the first
                // cell of row 1, and an empty array adds nothing.
                if (index >= keyword.length) {
                    return;
                }
                Button btn = new Button(this);
                // Sizes, padding and margins are given in dp and converted to pixels for the
                // current display.
                btn.setWidth(TransfromUtil.dipToPixel(this, 78));
                btn.setHeight(TransfromUtil.dipToPixel(this, 35));
                btn.setPadding(TransfromUtil.dipToPixel(this, 2), TransfromUtil.dipToPixel(this, 2), TransfromUtil.dipToPixel(this, 2), TransfromUtil.dipToPixel(this, 2));
                btn.setText(Html.fromHtml("<font color=\"#4d4d4d\">" + keyword[index] + "</font>"));
                btn.setTextSize(12);
                btn.setBackgroundResource(R.drawable.selector_surround_bg);
                // Each button gets its own explicit cell spec, so its position doesn't depend on
                // GridLayout's automatic placement.
                GridLayout.Spec rowSpec = GridLayout.spec(i);
                GridLayout.Spec columnSpec = GridLayout.spec(j);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                params.setMargins(TransfromUtil.dipToPixel(this, 10), TransfromUtil.dipToPixel(this, 10), 0, 0);
                params.setGravity(Gravity.LEFT);
                grid.addView(btn, params);
                // Copies the loop index into a final local, because index keeps changing and the
                // listener needs the value it had when the button was created.
                final int k = index;
                btn.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        String keywordStr = keyword[k];
                        EventBus.getDefault().post(
                                new AreaMessageEvent(11, keywordStr));
                        // The screen closes right after posting, so each tap delivers exactly one
                        // keyword and leaves.
                        finish();
                    }
                });
                index++;
            }
        }
    }
}
