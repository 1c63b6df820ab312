/*
 * Shows one statistic as a horizontal bar chart with one bar per city. The category index, item
 * index and title arrive in an Intent bundle, and a request for that item's field is sent while a
 * loading dialog shows. onSuccess turns the response features into one bar data set, then setData
 * styles the chart and binds it to the city labels in reverse order. mPosition and
 * mSecondaryPosition pick a row and column in both mItems and mUnits, so the two tables must keep
 * the same shape. Closing the dialog or destroying the screen hides it and passes the request to
 * NetUtil for cancelling.
 */
package com.midavia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.midavia.R;
import com.midavia.net.BaseRequest;
import com.midavia.net.BaseResponse;
import com.midavia.net.Callback;
import com.midavia.net.NetUtil;
import com.midavia.net.request.RoadStatisticRequest;
import com.midavia.net.response.RoadStatisticReponse;
import com.midavia.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计分析结果界面
 * 
 */
public class StatisticResultActivity extends BaseActivity implements
		View.OnClickListener, OnChartValueSelectedListener, Callback,
		LoadingDialog.ClickListener {

	private TextView mTitleName;
	private String mTitleStr;

	private int mPosition;
	private int mSecondaryPosition;
	private HorizontalBarChart mChart;
	private Typeface mTfLight;

	/**
	 * City labels for the category axis; getXAxisValues hands them to the chart in reverse order.
	 */
	private String[] mCityItems = { 
		"成都市", 
		"自贡市", 
		"攀枝花市", 
		"泸州市",
		"德阳市", 
		"绵阳市", 
		"广元市", 
		"遂宁市", 
		"内江市", 
		"乐山市",
		"南充市", 
		"眉山市", 
		"宜宾市", 
		"广安市", 
		"达州市", 
		"雅安市",
		"巴中市", 
		"资阳市", 
		"阿坝藏族",
		"甘孜藏族",
		"凉山彝族" };
	
	private String[] mLandformItems = {
		"平原",
		"台地",
		"丘陵",
		"山地"
	};
	
	private String[] mVegetationItems = {
		"种植土地_平方千米",
		"种植土地占比",
		"林草覆盖_平方千米",
		"林草覆盖占比"
	};
	
	private String[] mWaterItems = {
		"水渠",
		"水库"
	};
	
	private String[] mDesertItems = {
		"荒漠与裸露地",
		"荒漠与裸露地占比"
	};
	
	private String[] mRoadItems = {
		"铁路",
		"公路密度"
	};
	
	private String[] mElevationItems = {
		"低海拔区域",
		"中海拔区域",
		"高海拔区域",
		"极高海拔区域",
		"平均海拔",
		"政府驻地点海拔"
	};
	
	private String[] mGradeItems = {
		"平坡地",
		"较平坡地",
		"缓坡地",
		"较缓坡地",
		"陡坡地",
		"极陡坡地"
	};
	
	/**
	 * Rows are chosen by mPosition and columns by mSecondaryPosition; the row order vegetation,
	 * water, road matches the list order in StatisticsActivity.
	 */
	private String[][] mItems = { mVegetationItems, mWaterItems, mRoadItems };
	
	private String[] mVegetationItemUnits = { "平方千米", "%", "平方千米", "%" };
	private String[] mWaterItemUnits = { "千米", "平方千米" };
	private String[] mRoadItemUnits = { "千米", "米/平方千米" };
	
	/**
	 * Kept parallel to mItems: mUnits[p][s] is the unit shown in the legend for mItems[p][s], so
	 * both tables need the same row and column counts.
	 */
	private String[][] mUnits = { mVegetationItemUnits, mWaterItemUnits , mRoadItemUnits };
	
	private RoadStatisticRequest mRequest;
	
	private String mRequestUrl;
	
	private LoadingDialog mLoadingDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_statistic_result;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The extras are read first because sendRequest at the end of this method depends on both
		// indices.
		getBundle(getIntent());

		findViewById(R.id.title_back).setOnClickListener(this);

		mTitleName = (TextView) findViewById(R.id.tv_title_name);

		mChart = (HorizontalBarChart) findViewById(R.id.chart1);
		
		mLoadingDialog = new LoadingDialog(this, "正在加载", true);
		// Registering this activity as the dialog's listener routes its close event to closeLoad,
		// which also hands the pending request to NetUtil for cancelling.
		mLoadingDialog.setClicklistener(this);
		
		sendRequest();
	}
	
	/**
	 * Called from setData on every successful response, so the styling is reapplied and the
	 * one-second linear X and Y animations restart each time data is bound.
	 */
	private void initChartView() {
		mChart.setDrawGridBackground(false);
		mChart.setDrawBarShadow(false);
		mChart.setDrawBorders(false);
        mChart.animateY(1000, Easing.EasingOption.Linear);
        mChart.animateX(1000, Easing.EasingOption.Linear);

		XAxis xl = mChart.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		xl.setTypeface(mTfLight);
		xl.setDrawAxisLine(true);
		xl.setDrawGridLines(false);
		xl.setTextColor(Color.parseColor("#808080"));
		xl.setTextSize(9f);
		
		YAxis yl = mChart.getAxisLeft();
		yl.setTypeface(mTfLight);
		yl.setDrawAxisLine(true);
		yl.setDrawGridLines(true);
		yl.setTextColor(Color.parseColor("#808080"));
		yl.setTextSize(9f);

		YAxis yr = mChart.getAxisRight();
		yr.setTypeface(mTfLight);
		yr.setDrawAxisLine(true);
		yr.setDrawGridLines(false);
		yr.setTextColor(Color.parseColor("#808080"));
		yr.setTextSize(9f);
		
		Legend legend = mChart.getLegend();
		legend.setTextSize(11f);
		legend.setTextColor(Color.parseColor("#808080"));
	}
	
	private void sendRequest() {
		// -1 is the default when a key is missing from the bundle, and then neither the dialog nor
		// the request is started; indices outside the table bounds throw on the next lookup.
		if (mPosition != -1 && mSecondaryPosition != -1) {
			showLoadingDialog();
			// The selected item's full string, including any underscore suffix, is appended as the
			// outFields query value.
			mRequest = new RoadStatisticRequest("http://geodata.example:83/geoservices/services/dlgqServices.shx/searchFeature?layerName=TJ_DLGQGB&whereClause=&orderBy=&callback=&outFields=" + mItems[mPosition][mSecondaryPosition]);
			NetUtil.sendRequest(mRequest, RoadStatisticReponse.class, this);
		}
	}

	@Override
	protected void initData() {
		// The title keeps its layout text when the bundle carried none.
		if (!TextUtils.isEmpty(mTitleStr)) {
			mTitleName.setText(mTitleStr);
		}
	}

	private void getBundle(Intent intent) {
		if (null != intent) {
			Bundle bundle = intent.getBundleExtra("bundle");
			if (null != bundle) {
				mPosition = bundle.getInt("position", -1);
				mSecondaryPosition = bundle.getInt("secondaryPosition", -1);
				mTitleStr = bundle.getString("title");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 返回
		goToActivity(StatisticContentActivity.class, true);
	}
	
	@Override
	public void onBackPressed() {
		goToActivity(StatisticContentActivity.class, true);
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
	}

	public void onValueSelected(Entry e, Highlight h) {
	}

	@Override
	public void onNothingSelected() {
	}

	@Override
	public void onSuccess(BaseRequest request, BaseResponse reponse) {
		// The dialog is hidden before the type check, so it closes for any request; only
		// RoadStatisticRequest results are charted.
		hideLoadingDialog();
		if (request instanceof RoadStatisticRequest) {
			RoadStatisticReponse resp = (RoadStatisticReponse)reponse;
			List<RoadStatisticReponse.RoadInfo> features = resp.message.features;
			ArrayList<BarDataSet> dataSet = getDataSet(features);
			setData(dataSet);
		}
	}
	
	private void setData(ArrayList<BarDataSet> dataSet) {
		initChartView();
		// The label list always has one entry per city, however many features arrived.
		BarData data = new BarData(getXAxisValues(), dataSet);
		mChart.setData(data);
		mChart.setDescription("");
		mChart.invalidate();
	}
	
	/**
	 * Feature i becomes a bar at x-index i with its length as the value. With 21 reversed labels,
	 * feature 0 is labelled mCityItems[20] and feature 20 is labelled mCityItems[0].
	 */
	private ArrayList<BarDataSet> getDataSet(List<RoadStatisticReponse.RoadInfo> features) {
		ArrayList<BarEntry> valueSet = new ArrayList<BarEntry>();
		for (int i = 0; i < features.size(); i++) {
			RoadStatisticReponse.RoadInfo roadInfo = features.get(i);
			double length = roadInfo.length;
			// length is narrowed from double to float for the chart entry.
			BarEntry v1e = new BarEntry((float) length, i);
			valueSet.add(v1e);
		}
		
		// 去掉"_"之后的单位部分作为图例名称
		String item;
		// For mItems[0][0] the underscore is at index 4, so the legend reads the four-character
		// name followed by (单位：平方千米). Names without an underscore are used whole.
		int index = mItems[mPosition][mSecondaryPosition].indexOf("_");
		if (index != -1) {
			item = mItems[mPosition][mSecondaryPosition].subSequence(0, index).toString();
		} else {
			item = mItems[mPosition][mSecondaryPosition];
		}

		BarDataSet barDataSet = new BarDataSet(valueSet, item + " (单位：" + mUnits[mPosition][mSecondaryPosition] + ")");
		barDataSet.setColor(Color.parseColor("#3690f8"));
		barDataSet.setValueTextColor(Color.parseColor("#808080"));

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(barDataSet); // add the datasets
		return dataSets;
	}
	
	private ArrayList<String> getXAxisValues() {
		ArrayList<String> xAxis = new ArrayList<String>();
		for (int i = mCityItems.length - 1; i >= 0; i--) {
			xAxis.add(mCityItems[i]);
		}
		return xAxis;
	}
	
	private ArrayList<BarDataSet> getDataSet() {
		ArrayList<BarEntry> valueSet1 = new ArrayList<BarEntry>();
		BarEntry v1e1 = new BarEntry(110.000f, 0);
		valueSet1.add(v1e1);
		BarEntry v1e2 = new BarEntry(40.000f, 1);
		valueSet1.add(v1e2);
		BarEntry v1e3 = new BarEntry(60.000f, 2);
		valueSet1.add(v1e3);
		BarEntry v1e4 = new BarEntry(30.000f, 3);
		valueSet1.add(v1e4);
		BarEntry v1e5 = new BarEntry(90.000f, 4);
		valueSet1.add(v1e5);
		BarEntry v1e6 = new BarEntry(100.000f, 5);
		valueSet1.add(v1e6);

		ArrayList<BarEntry> valueSet2 = new ArrayList<BarEntry>();
		BarEntry v2e1 = new BarEntry(150.000f, 0);
		valueSet2.add(v2e1);
		BarEntry v2e2 = new BarEntry(90.000f, 1);
		valueSet2.add(v2e2);
		BarEntry v2e3 = new BarEntry(120.000f, 2);
		valueSet2.add(v2e3);
		BarEntry v2e4 = new BarEntry(60.000f, 3);
		valueSet2.add(v2e4);
		BarEntry v2e5 = new BarEntry(20.000f, 4);
		valueSet2.add(v2e5);
		BarEntry v2e6 = new BarEntry(80.000f, 5);
		valueSet2.add(v2e6);

		BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Brand 1");
		barDataSet1.setColor(Color.rgb(0, 155, 0));

		BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Brand 2");
		barDataSet2.setColors(ColorTemplate.COLORFUL_COLORS);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(barDataSet1); // add the datasets
		dataSets.add(barDataSet2);
		return dataSets;
	}

	@Override
	public void onOther(BaseRequest request, BaseResponse reponse) {
		hideLoadingDialog();
	}

	@Override
	public void onError(BaseRequest request, Exception e) {
		hideLoadingDialog();
	}

	public void showLoadingDialog() {
		if (null != mLoadingDialog) {
			mLoadingDialog.show();
		}
	}

	public void hideLoadingDialog() {
		if (null != mLoadingDialog) {
			mLoadingDialog.cancel();
		}
	}

	@Override
	public void closeLoad() {
		hideLoadingDialog();
		NetUtil.cancelRequest(mRequest);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeLoad();
	}
}
