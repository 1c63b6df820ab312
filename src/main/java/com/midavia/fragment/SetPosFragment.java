/*
 * Lets the user pick a route point, or a home or company address, by panning the shared map under
 * a marker fixed at screen center. On init it takes the host activity's MapView, adds the pick
 * marker and, for route points, read-only markers for the other points already set. Confirming
 * turns the center pixel into coordinates and runs a nearby POI search. The result becomes a
 * PositionAttribute from the first POI, or a "地图上的" fallback, which is either saved as favorite
 * home or company or posted on EventBus as MessageEvent(8, type, position). Every exit goes
 * through onBackToAct, which clears this fragment's markers and pops the back stack.
 */
package com.midavia.fragment;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolix.api.location.DefalutLocationManager;
import com.telnolix.api.location.KLocation;
import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.MapView;
import com.telnolix.api.maps.model.BitmapDescriptor;
import com.telnolix.api.maps.model.BitmapDescriptorFactory;
import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.api.maps.model.Marker;
import com.telnolix.api.maps.model.MarkerOptions;
import com.telnolix.api.services.poi.search.OnPoiSearchResultListener;
import com.telnolix.api.services.poi.search.core.PoiDataSourceResult;
import com.telnolix.api.services.poi.search.core.PoiInfo;
import com.telnolix.api.services.poi.search.core.PoiResult;
import com.telnolix.api.services.poi.search.core.PoiSearchCountResult;
import com.midavia.R;
import com.midavia.activity.FavoriteManagerActivity;
import com.midavia.activity.PathPlanActivity;
import com.midavia.activity.SearchPosActivity;
import com.midavia.bean.EnumPositionType;
import com.midavia.bean.FavoritePosition;
import com.midavia.bean.MessageEvent;
import com.midavia.bean.PositionAttribute;
import com.midavia.util.GlobalVar;
import com.midavia.util.MapUtil;
import com.midavia.util.MultiPoiSearchUtil;
import com.midavia.util.PoiSearchUtil;
import com.midavia.util.PositionListManager;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.LoadingDialog;
import com.midavia.view.ScaleTextView;
import com.midavia.view.SimpleDragLayout;
import com.midavia.view.ZoomBtnView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SetPosFragment extends BaseMapFragment implements View.OnClickListener, ZoomBtnView.ZoomViewListener,
        SimpleDragLayout.DragScaleListener, OnPoiSearchResultListener, LoadingDialog.ClickListener
{
    private TextView mConfirmView, mTitleView;
    private ImageView mBackView;
    private String mConfirmStr = null;
    private ZoomBtnView mZoomBtnView;
    private Bundle mBundle;
    private SimpleDragLayout mDragScaleLayout;
    private int mPositionType;
    private Map mMap;
    private Marker mMarker;
    /**
     * Read-only markers for the other route points; addPositionMarker fills slots from 0 and
     * clearPositionMarkers removes and nulls every slot.
     */
    private Marker mVisMarker[] = new Marker[4];
    /**
     * Screen-center pixel under which the pick marker sits; it is turned into map coordinates only
     * when a result is needed.
     */
    private Point mMarkerPoint;
    private FragmentManager mFragmentManager;
    /**
     * Coordinates captured at confirm time; whenGetPoiResult stores these in the position, not the
     * coordinates of the matched POI.
     */
    private LatLng mLatLng;
    private PoiSearchUtil mPoiSearchUtil;
    private LoadingDialog mDialog;
    /**
     * Set as soon as leaving starts, so onSendHttpRequest drops any result that arrives
     * afterwards.
     */
    private boolean mBack = false;
    /**
     * Radius passed to the nearby keyword search in seachPoi.
     */
    private int SEARCH_RADIUS = 100;
    /**
     * When equal to "favoriteFrag", whenGetPoiResult saves to favorites instead of posting to the
     * route planner.
     */
    private String mTagStr;

    private ImageView mCompassView;
    private ImageView mLocationBtn;
    private ScaleTextView mScaleTextView;
    /**
     * Read from preferences with default 4; 4 shows start, via and end markers, while 5 and 6 show
     * only start and end.
     */
    private int mRouteType;

    public SetPosFragment() {
    }

    /**
     * Keeps the caller's bundle, which initView reads and onBackToAct forwards unchanged, and the
     * activity's compass, locate button and scale views, which onResume repositions.
     */
    public SetPosFragment(Bundle bundle, ImageView compassView, ImageView locationBtn,
            ScaleTextView scaleTextView) {
        mBundle = bundle;
        mCompassView = compassView;
        mLocationBtn = locationBtn;
        mScaleTextView = scaleTextView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_pos;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mPoiSearchUtil = PoiSearchUtil.getInstance();
        mConfirmView = (TextView) view.findViewById(R.id.tv_confirm);
        mBackView = (ImageView) view.findViewById(R.id.title_back);
        mTitleView = (TextView) view.findViewById(R.id.tv_title_name);
        mTitleView.setText("地图选点");
        View v = view.findViewById(R.id.simple_drag);
        mZoomBtnView = (ZoomBtnView) v.findViewById(R.id.zoombtn);
        mDragScaleLayout = (SimpleDragLayout) v.findViewById(R.id.drag_scale_layout);
        mDragScaleLayout.responseZoomVisible(true);
        mDragScaleLayout.setDragViewClikable(true);

        // Must be 0..6, because getConfirmStr and getMarkerIcon index seven-entry arrays with it;
        // anything else throws ArrayIndexOutOfBoundsException.
        mPositionType = mBundle.getInt("positionType");
        mTagStr = mBundle.getString("mTagStr");
        mRouteType = SharePreferencesUtil.readInt(getActivity(), "routeType", 4);
        mConfirmStr = getConfirmStr();
        mConfirmView.setText("设为" + mConfirmStr);
        // The dialog reports its clicks back to this fragment, whose closeLoad cancels the pending
        // search.
        mDialog = new LoadingDialog(getActivity(), "获取数据...",
                true);

        setOnClickListener();
    }

    /**
     * Maps the position type to its label: 0 start, 1 to 3 via, 4 end, 5 home, 6 company. For
     * example, type 2 gives "途经地", so the button reads "设为途经地".
     */
    private String getConfirmStr() {
        String[] typeString = {
                "起点",
                "途经地", "途经地", "途经地", "终点",
                "家的地址",
                "公司地址"
        };
        return typeString[mPositionType];
    }

    private void setOnClickListener() {
        mDialog.setClicklistener(this);
        mConfirmView.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mZoomBtnView.setZoomViewListener(this);
        mDragScaleLayout.setDragScaleListener(this);
    }

    @Override
    protected void initData() {
        mFragmentManager = getFragmentManager();

        // The MapView is looked up in the host activity, not in this fragment's layout; if it is
        // absent, mMap stays null and no marker is added.
        MapView mapView = (MapView) getActivity().findViewById(R.id.mapview);
        if (mapView != null) {
            mMap = mapView.getMap();
            // Keeps the camera target at the view center, matching the pick marker pinned at the
            // screen center.
            mMap.setPointToCenter(0.5f, 0.5f);
            // The wheel value is 20 minus the zoom level, so zoom 15 sets it to 5; onCameraChange
            // keeps the same mapping.
            mDragScaleLayout.resetValue(20 - mMap.getCameraPosition().zoom);// 设置放大缩小轮子到初始位置

            addPositionMarker(); // 添加位置Marker
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hides multi-POI markers and favorite star markers so only this fragment's markers are
        // visible while picking.
        MultiPoiSearchUtil.setMultiPoiMarkersVisible(false);
        // 隐藏所有星型Marker
        MapUtil.setAllFavoritePositionMarkersVisible(false);

    }

    @Override
    public void onResume() {
        super.onResume();

        // 移动指南针
        moveWeight(mCompassView, TransfromUtil.dipToPixel(getActivity(), 10),
                TransfromUtil.dipToPixel(getActivity(), 60), 0, 0);

        // 移动定位图标
        moveWeight(mLocationBtn, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
                TransfromUtil.dipToPixel(getActivity(), 60));

        // 移动比例尺
        moveWeight(mScaleTextView, TransfromUtil.dipToPixel(getActivity(), 10), 0, 0,
                TransfromUtil.dipToPixel(getActivity(), 60));

        // Repeated from onActivityCreated so the markers are hidden again each time the fragment
        // resumes.
        MultiPoiSearchUtil.setMultiPoiMarkersVisible(false);
        MapUtil.setAllFavoritePositionMarkersVisible(false);
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the view must sit in a RelativeLayout, and it
     * overwrites all four margins at once.
     */
    private void moveWeight(View weight, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) weight.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        weight.setLayoutParams(params);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void addPositionMarker() {
        // Route-point types, from eStartPosition to eEndPosition, get reference markers for the
        // other points; the remaining types only get the pick marker.
        if ((mPositionType >= EnumPositionType.eStartPosition.value())
                && (mPositionType <= EnumPositionType.eEndPosition.value())) {
            // 设定是在普通Marker
            ArrayList<PositionAttribute> listPoint = PositionListManager.getPositionList();
            // In these route modes, editing the start shows the end as reference and editing the
            // end shows the start.
            if ((mRouteType == 5) || (mRouteType == 6)) { // 只显示起点和终点

                if (mPositionType == 0) { // 设定起点Marker可见
                    BitmapDescriptor positionIcon = BitmapDescriptorFactory
                            .fromResource(getMarkerIcon(0));
                    // The pick marker gets no position here; it is pinned by pixels at the end of
                    // this method, and zIndex 14 keeps it above the reference markers at 10.
                    mMarker = mMap.addMarker(new MarkerOptions().icon(positionIcon)
                            .anchor(0.5f, 1).setFlat(false).zIndex(14));

                    // The last list entry is treated as the end point; if getCurPoint returns
                    // null, no reference marker is drawn.
                    PositionAttribute point = listPoint.get(listPoint.size() - 1);
                    PositionAttribute pointTemp = getCurPoint(point);
                    BitmapDescriptor vaildEndTicon = BitmapDescriptorFactory
                            .fromResource(getMarkerIcon(4));
                    if (pointTemp != null)
                        mVisMarker[0] = mMap.addMarker(new MarkerOptions().position(
                                new LatLng(pointTemp.latitude, pointTemp.longitude)).icon(vaildEndTicon)
                                .anchor(0.5f, 1).draggable(false).visible(true).zIndex(10));
                }
                if (mPositionType == 4) { // 设定终点Marker可见
                    BitmapDescriptor positionIcon = BitmapDescriptorFactory
                            .fromResource(getMarkerIcon(4));
                    mMarker = mMap.addMarker(new MarkerOptions().icon(positionIcon)
                            .anchor(0.5f, 1).setFlat(false).zIndex(14));

                    PositionAttribute point = listPoint.get(0);
                    PositionAttribute pointTemp = getCurPoint(point);
                    BitmapDescriptor vaildStartTicon = BitmapDescriptorFactory
                            .fromResource(getMarkerIcon(0));
                    if (pointTemp != null)
                        mVisMarker[0] = mMap.addMarker(new MarkerOptions().position(
                                new LatLng(pointTemp.latitude, pointTemp.longitude)).icon(vaildStartTicon)
                                .anchor(0.5f, 1).draggable(false).visible(true).zIndex(10));
                }
            } else if (mRouteType == 4) { // 显示起点、途经点和终点
                // sIndex advances only when a reference marker is actually added, so the markers
                // are packed from slot 0.
                int sIndex = 0;
                for (int i = 0; i < listPoint.size(); ++i) {
                    int tempIndex = i;
                    // The last entry always takes type and icon 4. For start, one via and end: i=0
                    // gives 0, i=1 gives 1, i=2 gives 4.
                    if (i == (listPoint.size() - 1)) {
                        tempIndex = 4;
                    }

                    BitmapDescriptor positionIcon = BitmapDescriptorFactory
                            .fromResource(getMarkerIcon(tempIndex));
                    // The point being edited is matched by type, not coordinates, and becomes the
                    // pick marker instead of a reference marker.
                    if (tempIndex == mPositionType) {
                        mMarker = mMap.addMarker(new MarkerOptions().icon(positionIcon)
                                .anchor(0.5f, 1).setFlat(false).zIndex(14));
                    } else {
                        PositionAttribute point = listPoint.get(i);

                        PositionAttribute pointTemp = getCurPoint(point);
                        if (pointTemp != null) {
                            mVisMarker[sIndex++] = mMap.addMarker(new MarkerOptions().position(
                                    new LatLng(pointTemp.latitude, pointTemp.longitude)).icon(positionIcon)
                                    .anchor(0.5f, 1).draggable(false).visible(true).zIndex(10));
                        }
                    }
                }
            }
        } else {
            // 设定其它Marker
            BitmapDescriptor positionIcon = BitmapDescriptorFactory
                    .fromResource(getMarkerIcon(mPositionType));
            // Home and company use the same location icon, from indexes 5 and 6.
            mMarker = mMap.addMarker(new MarkerOptions().icon(positionIcon).anchor(0.5f, 1)
                    .setFlat(false).zIndex(14));
        }

        // 设置跳动图片的坐标
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the full display size, so the marker point is half its width and height; for
        // example, 1080x1920 gives (540, 960).
        dm = getResources().getDisplayMetrics();
        int rectWidth = dm.widthPixels;
        int rectHeight = dm.heightPixels;

        mMarkerPoint = new Point(rectWidth / 2, rectHeight / 2);
        // Pinned by pixels, the marker stays at the screen center while the map pans underneath
        // it.
        mMarker.setPositionByPixels(rectWidth / 2, rectHeight / 2);
    }

    /**
     * Indexes 0 to 4 are the start, three via and end icons; 5 and 6 share one icon.
     */
    private int getMarkerIcon(int tempIndex) {
        int mIconResId[] = {
                R.drawable.select_start, R.drawable.select_pass_1, R.drawable.select_pass_2,
                R.drawable.select_pass_3, R.drawable.select_end, R.drawable.map_location_icon,
                R.drawable.map_location_icon
        };
        return mIconResId[tempIndex];
    }

    /**
     * 获取有效点
     * 
     * @return 有效点；点未设置或无法定位时为 null
     */
    private PositionAttribute getCurPoint(PositionAttribute point) {
        PositionAttribute pointTemp = null; // 有效点

        // Coordinates (0, 0) mean "my location", resolved now through the location manager; (-1,
        // -1) means unset and yields null.
        if ((point.latitude == 0) && (point.longitude == 0)) { // 此点为我的位置
            // 获取当前位置坐标点
            KLocation currentLocation = DefalutLocationManager.getInstance(getActivity())
                    .getMyLocation();

            if (currentLocation != null) {// 当前位置可定位成功
                // Builds a fresh point named "我的位置" at the current fix; the stored point's other
                // fields are not used.
                pointTemp = new PositionAttribute(
                        "我的位置",
                        null,
                        null,
                        "",
                        currentLocation.getLatitude(),
                        currentLocation.getLongitude(), 1, "其他");
            }
        } else if ((point.latitude == -1) && (point.longitude == -1)) { // 此点为未设置点

        } else { // 此点为有点
            // Any other point is returned as the same object.
            pointTemp = point;
        }

        return pointTemp;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // Turns the center pixel into the map's current coordinates and stores them for
                // whenGetPoiResult before the search starts.
                mLatLng = mMap.getProjection().fromScreenLocation(mMarkerPoint);
                seachPoi(mLatLng);
                break;
            case R.id.title_back:
                onBackToAct(SearchPosActivity.class);
                break;
        }
    }

    private void seachPoi(LatLng llNow) {
        // Searches with an empty keyword around the center point; a false return means no search
        // was started.
        boolean isSearch = mPoiSearchUtil.searchNearbyKeyword(getActivity(), "", llNow, SEARCH_RADIUS, 0, 10,
                "0,1", this);
        if (isSearch) {
            showLoadingDialog();
        } else {
            // With no search running, whenGetPoiResult(null) builds the generic "地图上的点" position
            // right away.
            whenGetPoiResult(null);
        }
    }

    /**
     * Takes the first item of a non-empty list but overwrites its coordinates with the current
     * center point; an empty or null list gives a generic map point.
     */
    public void onSendHttpRequest(List<PositionAttribute> list, int count) {
        if (!mBack) {
            mDialog.cancel();
            PositionAttribute position;

            // 就取一个点就行
            if (list != null && list.size() > 0) {
                position = list.get(0);

                // 重写坐标
                LatLng gp = mMap.getProjection().fromScreenLocation(mMarkerPoint);
                position.latitude = gp.latitude;
                position.longitude = gp.longitude;
            } else {// 返回地图上的点
                LatLng gp = mMap.getProjection().fromScreenLocation(mMarkerPoint);
                String addressTemp = "地图上的" + mConfirmStr;

                if ((mPositionType == 1) || (mPositionType == 2) || (mPositionType == 3)) {
                    // Via types get their number appended; for example, type 2 gives "地图上的途经地2".
                    addressTemp += mPositionType;
                }

                position = new PositionAttribute(addressTemp,
                        "未知位置", "", "",
                        gp.latitude,
                        gp.longitude, 0, "其他");
            }

            // Event code 8 carries the position type, so the receiver knows which route slot to
            // fill.
            EventBus.getDefault().post(
                    new MessageEvent(8, mPositionType, position));

            onBackToAct(PathPlanActivity.class);
        }
    }

    private void onBackToAct(final Class<?> cls) {
        // Set first so results that arrive while leaving are ignored.
        mBack = true;

        // Markers are removed before leaving so they do not stay on the shared map.
        clearPositionMarkers(); // 清除地图上的点

        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("bundle", mBundle);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target activity
        // forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

        // Removes this fragment after the target activity is started.
        mFragmentManager.popBackStack();
    }

    private void clearPositionMarkers() {
        // Each reference is nulled after removal, so a second call does nothing.
        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }

        for (int i = 0; i < mVisMarker.length; ++i) {
            if (mVisMarker[i] != null) {
                mVisMarker[i].remove();
                mVisMarker[i] = null;
            }
        }
    }

    @Override
    public void onZoomClick(boolean isOut) {
        if (isOut) {
            mMap.animateCamera(CameraUpdateFactory.zoomOut());
        } else {
            mMap.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }

    @Override
    public void scaleChanging(float f) {
        // Moves the camera without animation to the value reported by the drag wheel.
        mMap.moveCamera(CameraUpdateFactory.zoomTo(f));
    }

    @Override
    public void onCaptureView() {
        // Hides the zoom buttons and turns off the layout's zoom response; onDismiss restores
        // both.
        mZoomBtnView.setVisibility(View.GONE);
        mDragScaleLayout.responseZoomVisible(false);
    }

    @Override
    public void onDismiss() {
        mZoomBtnView.setVisibility(View.VISIBLE);
        mDragScaleLayout.responseZoomVisible(true);
    }

    @Override
    public boolean onBackPressed() {
        // Same path as the title back button, so markers are cleared, and returning true reports
        // the press as handled.
        onBackToAct(SearchPosActivity.class);
        return true;
    }

    @Override
    protected void initStatusBar() {
    }

    public void showLoadingDialog() {
        if (mDialog != null)
            mDialog.show();
    }

    public void hideLoadingDialog() {
        if (mDialog != null)
            mDialog.cancel();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Only this search callback is used; the data-source and count callbacks below are left
        // empty.
        whenGetPoiResult(result);
    }

    @Override
    public void onGetPoiDataSourceResult(PoiDataSourceResult result) {

    }

    @Override
    public void onGetPoiSearchCountResult(PoiSearchCountResult result) {

    }

    private void whenGetPoiResult(PoiResult result) {
        // The dialog is hidden even when the fragment state check below fails.
        hideLoadingDialog();
        if (isStateEnable()) {
            boolean bHasPoi = false;
            PositionAttribute position;
            if (result != null) {
                // A non-empty error text from dealError means the result is treated as having no
                // POI.
                String pError = mPoiSearchUtil.dealError(mMainActivity, result.error);
                List<PoiInfo> list = result.getAllPoi();
                if (TextUtils.isEmpty(pError) && list != null && !list.isEmpty()
                        && list.get(0) != null)
                    bHasPoi = true;
                PoiInfo info = null;
                if (bHasPoi) {
                    info = list.get(0);
                }
                if (bHasPoi && info != null) {
                    // Joins region, county and address, skipping empty parts; for example, "A", ""
                    // and "B" give "AB".
                    String strAddress = (TextUtils.isEmpty(info.diQu) ? "" : info.diQu)
                            + (TextUtils.isEmpty(info.quXian) ? "" : info.quXian)
                            + (TextUtils.isEmpty(info.address) ? "" : info.address);
                    // The name and type come from the first POI, but the coordinates are the
                    // center point captured at confirm time.
                    position = new PositionAttribute(info.name, strAddress,
                            info.diQu, info.quXian, mLatLng.latitude,
                            mLatLng.longitude, 1, info.type);
                } else {
                    String addressTemp = "地图上的" + mConfirmStr;

                    if ((mPositionType == 1) || (mPositionType == 2) || (mPositionType == 3)) {
                        addressTemp += mPositionType;
                    }

                    position = new PositionAttribute(addressTemp,
                            "未知位置", "", "",
                            mLatLng.latitude,
                            mLatLng.longitude, 1, "其他");

                }
            } else {
                // A null result comes from a search that never started, so a generic map point is
                // used.
                position = new PositionAttribute("地图上的点",
                        "未知位置",
                        "其他", "", mLatLng.latitude,
                        mLatLng.longitude, 1, "其他");
            }

            if (mTagStr != null && mTagStr.equals("favoriteFrag")) {
                if (mPositionType == EnumPositionType.eHomePosition.value()) {
                    // The old home's star marker is removed before the new home is saved, so the
                    // old star does not remain.
                    PositionAttribute oldPosition = GlobalVar.GetFavoritePositionManager().GetHome();
                    if (oldPosition != null)
                        MapUtil.removeSingleFavoriteStarMarker(new LatLng(oldPosition.latitude,
                                oldPosition.longitude), oldPosition.name);

                    GlobalVar.GetFavoritePositionManager().SaveHome(position);

                } else if (mPositionType == EnumPositionType.eCompanyPosition.value()) {
                    PositionAttribute oldPosition = GlobalVar.GetFavoritePositionManager()
                            .GetCompany();
                    if (oldPosition != null)
                        MapUtil.removeSingleFavoriteStarMarker(new LatLng(oldPosition.latitude,
                                oldPosition.longitude), oldPosition.name);

                    GlobalVar.GetFavoritePositionManager().SaveCompany(position);
                }

                // Builds a FavoritePosition from the new position's fields for removal from the
                // favorite manager.
                FavoritePosition pos = new FavoritePosition(position.city,
                        position.name, position.address, position.mDistrict,
                        position.latitude, position.longitude,
                        position.mPositionType, position.classify);
                GlobalVar.GetFavoritePositionManager().remove(pos);
                onBackToAct(FavoriteManagerActivity.class);
            } else {
                // Same event code 8 as onSendHttpRequest, received by the route planner after the
                // return.
                EventBus.getDefault().post(
                        new MessageEvent(8, mPositionType, position));

                onBackToAct(PathPlanActivity.class);
            }
        }
    }

    @Override
    public void closeLoad() {
        hideLoadingDialog();
        mPoiSearchUtil.cancelSearch();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The zoom buttons are updated only when a camera move finishes.
        mZoomBtnView.updateZoomView(cameraPosition);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The wheel follows every camera change with the same 20 minus zoom mapping used in
        // initData.
        mDragScaleLayout.resetValue(20 - cameraPosition.zoom);// 改变放大缩小的轮子
    }
}
