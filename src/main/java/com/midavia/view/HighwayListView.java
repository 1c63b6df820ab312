/*
 * Shows one or two upcoming highway facilities (service area, toll station or exit, per the code's
 * own comments) with an icon, a name and the remaining distance, and lets the user switch between
 * two layouts by tapping. setHighwayInfo is the entry point: on the first list, or when the size
 * or the first entry's name or type differs from the stored list, it rebuilds through changeUI;
 * otherwise updateDistance rewrites only the distance texts in the views already inflated.
 * changeUI inflates one of two layouts, rebinds every widget field and wires the tap target, then
 * fills the views through updateWidget. mChanged records which layout is showing, and
 * updateDistance branches on it, so it must match what changeUI last built.
 */
package com.midavia.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melveria.android.navi.model.HighwayInfo;
import com.midavia.R;
import com.midavia.util.TransfromUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HighwayListView extends RelativeLayout implements
        View.OnClickListener {

    /**
     * List last accepted by setHighwayInfo. Index 0 fills the first panel and index 1 the second.
     * It stays null until the first non-empty call, which changeUI checks before calling
     * updateWidget.
     */
    private List<HighwayInfo> mHighwayInfos;
    /**
     * True while layout_highway_list is showing, and false for layout_highway_list2. onClick and
     * setHighwayInfo set it before calling changeUI with the same value.
     */
    private boolean mChanged;// 点击切换UI

    /**
     * Root of the currently inflated layout. It is replaced on every changeUI, and every widget
     * field below points into it.
     */
    private RelativeLayout mRootView;
    private RelativeLayout mOneView;
    private RelativeLayout mTwoView;
    private ImageView mTypeImg1;
    private ImageView mTypeImg2;
    private TextView mNameText1;
    private TextView mNameText2;
    private TextView mDistanceText1;
    private TextView mDistanceText2;
    private TextView mDistanceText3;
    private TextView mUnitText1;
    private TextView mUnitText2;
    private TextView mUnitText3;
	private TextView mHighwayNameText1;
	private TextView mHighwayNameText2;
	/**
	 * True until isHighwayListChanged first runs. Because of this flag, updateDistance can only
	 * run after a full rebuild has filled the widgets.
	 */
	private boolean mFirstShow = true;

    public HighwayListView(Context context) {
        this(context, null);
    }

    public HighwayListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The initial layout is built here with no data, so until setHighwayInfo is called the view
     * shows layout_highway_list2 unfilled.
     */
    public HighwayListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        
    }

    private void initView(Context context) {
        // Starts with false so the first layout agrees with mChanged's default value.
        changeUI(false);
    }

    /**
     * Rebuilds the whole content for the chosen layout: true inflates layout_highway_list, false
     * inflates layout_highway_list2.
     */
    private void changeUI(boolean changed) {
        // Drops the previous root so that only one layout is ever a child of this view.
        removeAllViews();
        if (changed) {
            mRootView = (RelativeLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_highway_list, null);
        } else {
            mRootView = (RelativeLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_highway_list2, null);
        }
        // The layout is inflated with no parent, so it gets no layout params from that parent;
        // wrap_content params are set here explicitly instead.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(layoutParams);
        // Widgets must be rebound first, because the listeners and updateWidget write through
        // these fields and the old fields still point at discarded views.
        initwidget(changed);
        initListener(changed);
        if (mHighwayInfos != null) {
            updateWidget(changed);
        }
        addView(mRootView);
    }

    /**
     * Each field is looked up again by id in the new root. Both layouts are searched with the same
     * ids.
     */
    private void initwidget(boolean changed) {
        mOneView = (RelativeLayout) mRootView.findViewById(R.id.rl_one);
        mTwoView = (RelativeLayout) mRootView.findViewById(R.id.rl_two);
        mNameText1 = (TextView) mRootView.findViewById(R.id.tv_spot_name1);
        mNameText2 = (TextView) mRootView.findViewById(R.id.tv_spot_name2);
        mDistanceText1 = (TextView) mRootView
                .findViewById(R.id.tv_spot_distance1);
        mDistanceText2 = (TextView) mRootView
                .findViewById(R.id.tv_spot_distance2);
        mDistanceText3 = (TextView) mRootView
                .findViewById(R.id.tv_spot_distance3);
        mUnitText3 = (TextView) mRootView.findViewById(R.id.tv_spot_uint3);
        mUnitText1 = (TextView) mRootView.findViewById(R.id.tv_spot_uint1);
        mUnitText2 = (TextView) mRootView.findViewById(R.id.tv_spot_uint2);
        mTypeImg1 = (ImageView) mRootView.findViewById(R.id.iv_icon1);
        mTypeImg2 = (ImageView) mRootView.findViewById(R.id.iv_icon2);
        mHighwayNameText1 = (TextView) mRootView.findViewById(R.id.tv_highway_name1);
        mHighwayNameText2 = (TextView) mRootView.findViewById(R.id.tv_highway_name2);
    }

    /**
     * Only one panel is tappable. In layout_highway_list, rl_one leads back to the default layout;
     * in layout_highway_list2, rl_two leads to the other layout. The other panel's listener is
     * cleared so that tapping it does nothing.
     */
    private void initListener(boolean changed) {
        if (changed) {
            mOneView.setOnClickListener(this);
            mTwoView.setOnClickListener(null);
        } else {
            mOneView.setOnClickListener(null);
            mTwoView.setOnClickListener(this);
        }
    }

    /**
     * 初始化完成后的UI展示,已知mhighwayinfo只有1个或2个对象。
     */
    private void updateWidget(boolean changed) {
        // An empty list leaves the freshly inflated views untouched.
        if (!mHighwayInfos.isEmpty()) {
            // Both arrays are indexed by HighwayInfo type: 0 service area, 1 toll station, 2 exit,
            // per the inline comments.
            int[] spotTypeArray = {R.drawable.spot_service,//服务区
                    R.drawable.spot_toll, R.drawable.spot_exit};//收费站，出口
            int[] spotIconArray = {R.drawable.spot_service_icon,//服务区
                    R.drawable.spot_toll_icon, R.drawable.spot_exit_out};//收费站，出口
            HighwayInfo highwayInfo1 = mHighwayInfos.get(0);
            // A type outside 0..2 skips all filling, including the second panel and the check that
            // hides it.
            if (highwayInfo1.getType() < spotTypeArray
                    .length && highwayInfo1.getType() >= 0) {
                mOneView.setBackgroundResource(spotTypeArray[highwayInfo1
                        .getType()]);
                // Exits (type 2) are laid out differently from the other types. In the default
                // layout, the renamed exit name goes to mHighwayNameText1 and the distance to
                // mDistanceText3/mUnitText3. In the changed layout, only mDistanceText1/mUnitText1
                // are set.
                if (highwayInfo1.getType() == 2) {
                    mTypeImg1.setImageResource(spotIconArray[highwayInfo1
                            .getType()]);
                    if (changed) {
                        int distance2 = highwayInfo1.getRemainDist();
                        // Distances of 1000 and above are shown in kilometres, truncated to one
                        // decimal place. For example, 12345 becomes 123 after dividing by 100,
                        // then 12.3, which formats as "12.3". A value of 1000 gives 10, then 1.0,
                        // which "#.#" formats as "1". Values below 1000 are shown as whole metres.
                        if (distance2 >= 1000) {
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");
                            int distance = distance2/100;
                            double distanceD = distance/10.0;
                            String distanceStr = decimalFormat.format(distanceD);
                            mUnitText1.setText("公里");
                            mDistanceText1.setText(distanceStr + "");
                        } else {
                            mUnitText1.setText("米");
                            mDistanceText1.setText(distance2 + "");
                        }
                    } else {
                        mHighwayNameText1.setText(highwayRename(TransfromUtil.ToDBC(highwayInfo1
                                .getName())));
                        mUnitText1.setText("");
                        mDistanceText1.setText("");
                        int distance2 = highwayInfo1.getRemainDist();
                        if (distance2 >= 1000) {
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");
                            int distance = distance2/100;
                            double distanceD = distance/10.0;
                            String distanceStr = decimalFormat.format(distanceD);
                            mNameText1.setText("");
                            mDistanceText3.setText(distanceStr);
                            mUnitText3.setText("公里");
                        } else {
                            mNameText1.setText("");
                            mDistanceText3.setText(distance2 + "");
                            mUnitText3.setText("米");
                        }
                    }
                } else {
                    // For a service area or toll station, the suffix-stripped name goes to
                    // mNameText1 and the distance to mDistanceText1. The exit-only texts are
                    // blanked.
                    mTypeImg1.setImageResource(spotIconArray[highwayInfo1
                            .getType()]);
                    mNameText1.setText(refactorName(highwayInfo1.getName()));
                    mDistanceText3.setText("");
                    mUnitText3.setText("");
                    int distance2 = highwayInfo1.getRemainDist();
                    if (distance2 >= 1000) {
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        int distance = distance2/100;
                        double distanceD = distance/10.0;
                        String distanceStr = decimalFormat.format(distanceD);
                        mDistanceText1.setText(distanceStr + "");
                        mUnitText1.setText("公里");
                    } else {
                        mDistanceText1.setText(distance2 + "");
                        mUnitText1.setText("米");
                    }
                    mHighwayNameText1.setText("");
                }
                // The second panel is filled only when exactly two entries are present.
                if (mHighwayInfos.size() == 2) {
                    HighwayInfo highwayInfo2 = mHighwayInfos.get(1);
                    // If the second entry's type is out of range, the second panel keeps whatever
                    // the inflated layout shows.
                    if (highwayInfo2.getType() < spotTypeArray
                            .length && highwayInfo2.getType() >= 0) {
                        mTwoView.setBackgroundResource(spotTypeArray[highwayInfo2
                                .getType()]);
                        mTypeImg2.setImageResource(spotIconArray[highwayInfo2
                                .getType()]);
                        // A second exit in the changed layout shares mDistanceText3/mUnitText3 for
                        // its distance. In the default layout, it uses mDistanceText2/mUnitText2.
                        if (highwayInfo2.getType() == 2) {
                            if (changed) {
                                mHighwayNameText2.setText(highwayRename(TransfromUtil.ToDBC(highwayInfo2
                                        .getName())));
                                mUnitText2.setText("");
                                mDistanceText2.setText("");
                                int distance2 = highwayInfo2.getRemainDist();
                                if (distance2 >= 1000) {
                                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                                    int distance = distance2/100;
                                    double distanceD = distance/10.0;
                                    String distanceStr = decimalFormat.format(distanceD);
                                    mNameText2.setText("");
                                    mDistanceText3.setText(distanceStr + "");
                                    mUnitText3.setText("公里");
                                } else {
                                    mNameText2.setText("");
                                    mDistanceText3.setText(distance2 + "");
                                    mUnitText3.setText("米");
                                }
                            } else {
                                mUnitText2.setText("");
                                mDistanceText2.setText(highwayRename(TransfromUtil.ToDBC(highwayInfo2
                                        .getName())));
                                mNameText2.setText("");
                                int distance2 = highwayInfo2.getRemainDist();
                                if (distance2 >= 1000) {
                                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                                    int distance = distance2/100;
                                    double distanceD =(double)distance/10;
                                    String distanceStr = decimalFormat.format(distanceD);
                                    mDistanceText2.setText(distanceStr + "");
                                    mUnitText2.setText("公里");
                                } else {
                                    mDistanceText2.setText(distance2 + "");
                                    mUnitText2.setText("米");
                                }
                                mHighwayNameText2.setText("");
                            }
                        } else {
                            // For a non-exit second entry, the shared mDistanceText3/mUnitText3
                            // are cleared only in the changed layout.
                            mNameText2.setText(refactorName(highwayInfo2
                                    .getName()));
                            if (changed) {
                                mDistanceText3.setText("");
                                mUnitText3.setText("");
                            }
                            int distance2 = highwayInfo2.getRemainDist();
                            if (distance2 >= 1000) {
                                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                                int distance = distance2/100;
                                double distanceD =(double)distance/10;
                                String distanceStr = decimalFormat.format(distanceD);
                                mDistanceText2.setText(distanceStr + "");
                                mUnitText2.setText("公里");
                            } else {
                                mDistanceText2.setText(distance2 + "");
                                mUnitText2.setText("米");
                            }
                            mHighwayNameText2.setText("");
                        }
                    }
                } else {
                    // With a single entry, the second panel on the newly inflated root is hidden.
                    // INVISIBLE keeps its space in the layout.
                    mTwoView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /***
     * 收费站，服务区等
     * 
     * @param name
     * @return
     */
    private String refactorName(String name) {

        // Null or empty names return null. Otherwise, the first of the three words found in the
        // name is removed everywhere it appears. For example, a four-character name ending in the
        // service-area word comes back as its first character.
        if (!TextUtils.isEmpty(name)) {
            String[] containStrsName = {
                 "服务区",    "停车区",   "收费站"
            };
            for (int i = 0; i < containStrsName.length; i++) {
                // A name that is exactly one of the words (three characters) fails the length test
                // and is returned unchanged.
                if (name.length() > 3 && name.contains(containStrsName[i])) {
                    return name.replace(containStrsName[i], "");
                }
            }
        } else {
            return null;
        }
        return name;
    }
    
    /**
     * Rewrites only the distance-related texts for the layout mChanged says is showing, and leaves
     * backgrounds and icons alone. It relies on the list having the same size and first entry as
     * at the last rebuild. Unlike updateWidget, it does not range-check types: any type other than
     * 2 takes the plain branch.
     */
    private void updateDistance(){
    	HighwayInfo highwayInfo1 = mHighwayInfos.get(0);
        if (highwayInfo1.getType()==2) {
            if (mChanged) {
            	int distance2 = highwayInfo1.getRemainDist();
                if (distance2 >= 1000) {
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    int distance = distance2/100;
                    double distanceD =(double)distance/10;
                    String distanceStr = decimalFormat.format(distanceD);
                    mUnitText1.setText("公里");
                    mDistanceText1.setText(distanceStr + "");
                } else {
                    mUnitText1.setText("米");
                    mDistanceText1.setText(distance2 + "");
                }
            } else {
                mHighwayNameText1.setText(highwayRename(TransfromUtil.ToDBC(highwayInfo1
                        .getName())));
                mUnitText1.setText("");
                mDistanceText1.setText("");
                int distance2 = highwayInfo1.getRemainDist();
                if (distance2 >= 1000) {
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    int distance = distance2/100;
                    double distanceD = distance/10.0;
                    String distanceStr = decimalFormat.format(distanceD);
                    mNameText1.setText("");
                    mDistanceText3.setText(distanceStr);
                    mUnitText3.setText("公里");
                } else {
                    mNameText1.setText("");
                    mDistanceText3.setText(distance2 + "");
                    mUnitText3.setText("米");
                }
            }
        } else {
            int distance2 = highwayInfo1.getRemainDist();
            if (distance2 >= 1000) {
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                int distance = distance2/100;
                double distanceD =(double)distance/10;
                String distanceStr = decimalFormat.format(distanceD);
                mDistanceText1.setText(distanceStr + "");
                mUnitText1.setText("公里");
            } else {
                mDistanceText1.setText(distance2 + "");
                mUnitText1.setText("米");
            }
        }
        // Mirrors updateWidget's second-panel branches, but skips setting names for non-exit
        // entries because those do not change between rebuilds.
        if (mHighwayInfos.size() == 2) {
            HighwayInfo highwayInfo2 = mHighwayInfos.get(1);
            if (highwayInfo2.getType()==2) {
                if (mChanged) {
                    mUnitText2.setText("");
                    mDistanceText2.setText("");
                    int distance2 = highwayInfo2.getRemainDist();
                    if (distance2 >= 1000) {
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        int distance = distance2/100;
                        double distanceD = distance/10.0;
                        String distanceStr = decimalFormat.format(distanceD);
                        mNameText2.setText("");
                        mDistanceText3.setText(distanceStr + "");
                        mUnitText3.setText("公里");
                    } else {
                        mNameText2.setText("");
                        mDistanceText3.setText(distance2 + "");
                        mUnitText3.setText("米");
                    }
                } else {
                    mUnitText2.setText("");
                    mDistanceText2.setText(highwayRename(TransfromUtil.ToDBC(highwayInfo2
                            .getName())));
                    int distance2 = highwayInfo2.getRemainDist();
                    if (distance2 >= 1000) {
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        int distance = distance2/100;
                        double distanceD =(double)distance/10;
                        String distanceStr = decimalFormat.format(distanceD);
                        mDistanceText2.setText(distanceStr + "");
                        mUnitText2.setText("公里");
                    } else {
                        mDistanceText2.setText(distance2 + "");
                        mUnitText2.setText("米");
                    }
                }
            } else {
                int distance2 = highwayInfo2.getRemainDist();
                if (distance2 >= 1000) {
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    int distance = distance2/100;
                    double distanceD =(double)distance/10;
                    String distanceStr = decimalFormat.format(distanceD);
                    mDistanceText2.setText(distanceStr + "");
                    mUnitText2.setText("公里");
                } else {
                    mDistanceText2.setText(distance2 + "");
                    mUnitText2.setText("米");
                }
            }
        }
    }

    /**
     * 给高速删选信息
     * 
     * @param list 高速设施信息
     */
    public void setHighwayInfo(List<HighwayInfo> list) {
        // An empty list is ignored and the previous data stays on screen. The list must be
        // non-null, because isEmpty is called on it directly.
        if (!list.isEmpty()) {
            // This must be evaluated before mHighwayInfos is replaced, because the comparison
            // reads the old list.
            boolean flag = isHighwayListChanged(list);
            mHighwayInfos = list;
            if (flag) {
                // Any detected change rebuilds from layout_highway_list2, whatever layout the user
                // last picked by clicking. mChanged is reset to match.
                mChanged = false;
                // When nothing counted as a change, the else branch below refreshes distances
                // only. mFirstShow is already false by then, because the check above clears it on
                // the first call.
                changeUI(false); // 第一次，或者出口，服务区已过或者更新
            }else
            	if(!mFirstShow)
            	updateDistance();
        }
    }

    /**
     * 高速删选有更新
     * 
     * @param list
     * @return
     */
    private boolean isHighwayListChanged(List<HighwayInfo> list) {
        // Only the size and the first entry's name and type are compared. A change in the second
        // entry, or in distances alone, counts as unchanged. For example, old [A, B] and new [A,
        // C] of equal size return false, so only updateDistance runs.
        boolean flag = false;
        if (list == null) {
            flag = false;
        } else if (list != null && mFirstShow) {
        	// The first non-null call clears mFirstShow as a side effect and always reports a
        	// change, forcing the first full rebuild.
        	mFirstShow = false;
            flag = true;
        } else if (list.size() != mHighwayInfos.size()) {
            flag = true;
        } else if (!list.get(0).getName()
                .equals(mHighwayInfos.get(0).getName())) {
            flag = true;
        } else if(list.get(0).getType() != mHighwayInfos.get(0).getType()){
        	flag = true;
        }

        return flag;
    }

    @Override
    public void onClick(View v) {
        // Each tap switches to the other layout and rebuilds it with the current data. mChanged is
        // set first so later updateDistance calls match the new layout.
        switch (v.getId()) {
            case R.id.rl_one:
                mChanged = false;
                changeUI(mChanged);
                break;
            case R.id.rl_two:
                mChanged = true;
                changeUI(mChanged);
                break;
        }
    }

    /**
     * 高速数据的名称处理
     * 
     * @param name
     * @return
     */
    private String highwayRename(String name) {
        // Turns a raw exit name into a short direction label. A trailing direction word is
        // dropped, the name is split on "|", and segments containing characters up to 255 are
        // discarded. The remaining segments are ordered shortest first. If the shortest is under
        // four characters and another exists, the two shortest are joined with a space; otherwise
        // the shortest is returned alone. For example, segments of lengths 5, 2 and 3 give the
        // 2-character segment, a space, then the 3-character segment.
        String result = "";
        // The two-character direction word is removed only when its first occurrence ends the
        // string.
        if (name.indexOf("方向") == name.length() - 2) {
            name = name.substring(0, name.length() - 2);
        }
        // The pipe is escaped because split takes a regular expression.
        String[] direct_name = name.split("\\|");
        ArrayList<String> direct_list = getDirectName(direct_name);
        direct_list = sortDirectName(direct_list);
        if (direct_list.size() > 1 && direct_list.get(0).length() < 4) {
            result = direct_list.get(0) + " " + direct_list.get(1);
        } else {
            result = direct_list.get(0);
        }
        return result;
    }

    /**
     * 拆分但方向名
     * 
     * @param direct_name
     * @return
     */
    private ArrayList<String> getDirectName(String[] direct_name) {
        // Keeps the segments that pass isNoDigitAndLetter, in their original order.
        ArrayList<String> name = new ArrayList<String>();
        for (int i = 0; i < direct_name.length; i++) {
            if (isNoDigitAndLetter(direct_name[i])) {
                name.add(direct_name[i]);
            }
        }
        // If every segment was filtered out, the first raw segment is used, so the list is never
        // empty. highwayRename depends on this when it reads get(0).
        if (name.size() == 0) {
            name.add(direct_name[0]);
        }
        return name;
    }

    /**
     * 判断字符串是否全部是汉字
     * 
     * @param str
     * @return true：不含数字和字母 false：含有数字或者字母
     */
    private boolean isNoDigitAndLetter(String str) {
        // Returns false as soon as any character's code is at most 255, which covers ASCII digits,
        // letters, spaces and punctuation as well as Latin-1. The lower bound is always true for a
        // char. An empty string returns true.
        boolean f = true;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) >= 0 && str.charAt(i) <= 255) {
                f = false;
                break;
            }
        }
        return f;
    }

    /**
     * 按照不同方向名字长短排序
     * 
     * @param direct
     * @return
     */
    private ArrayList<String> sortDirectName(ArrayList<String> direct) {
        // This is a selection sort by length that empties the list passed in. Ties keep their
        // earlier order because only strictly shorter strings replace the candidate.
        // remove(Object) drops the first equal string, so duplicates are each moved once.
        ArrayList<String> name = new ArrayList<String>();
        while (direct.size() > 0) {
            String tempStr = direct.get(0);
            for (int i = 0; i < direct.size(); i++) {
                if (direct.get(i).length() < tempStr.length()) {
                    tempStr = direct.get(i);
                }
            }
            direct.remove(tempStr);
            name.add(tempStr);
        }
        return name;
    }

}
