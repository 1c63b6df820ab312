/*
 * Runs bus-station keyword searches through one shared instance. searchBusStationPoi wraps the
 * keyword and rect in a BusPoiOption and sends it through NetUtil, expecting a KBusStationPoi, and
 * BusStationCallBack forwards a matching response to the registered listener. Only the last
 * request and a single listener are kept.
 */
package com.telnolix.api.services.busline.buspoi;

import com.telnolix.api.services.busline.buspoi.bean.KBusStationPoi;
import com.telnolix.api.services.net.BaseRequest;
import com.telnolix.api.services.net.BaseResponse;
import com.telnolix.api.services.net.Callback;
import com.telnolix.api.services.net.NetUtil;

public class BusStationPoi {

    /**
     * The instance is created lazily on the first getInstance call, and JVM class initialization
     * makes that creation happen once.
     */
    private static class LazyHolder {

        private static final BusStationPoi INSTANCE = new BusStationPoi();
    }

    private BusStationPoi() {

    }

    public static final BusStationPoi getInstance() {
        return LazyHolder.INSTANCE;
    }

    private BusPoiOption request;
    private OnBusStationPoiListener mBusStationPoiListener;

    /**
     * 公交站点检索结果监听类
     */
    public interface OnBusStationPoiListener {
        /**
         * 公交站点检索结果回调接口
         *
         * @param bus
         */
        public void onBusStationPoiResult(KBusStationPoi bus);
    }

    /**
     * 公交站点检索结果监听器
     *
     * @param listener
     * @see BusStationPoi.OnBusStationPoiListener
     */
    public void setOnBusStationPoiListener(OnBusStationPoiListener listener) {
        this.mBusStationPoiListener = listener;
    }

    /**
     * 搜索公交站点
     *
     * @param keyWord
     * @param rect
     */
    public void searchBusStationPoi(String keyWord, String rect) {
        // Replaces any previous request, so a later cancleBusStationPoi call only affects this
        // one.
        request = new BusPoiOption(keyWord, rect);
        NetUtil.sendRequest(request, KBusStationPoi.class, new BusStationCallBack());
    }

    /**
     * 取消请求
     */
    public void cancleBusStationPoi() {
        if (request != null) {
            NetUtil.cancelRequest(request);
        }
    }

    /**
     * This is an inner, non-static class, so it reads the outer mBusStationPoiListener at delivery
     * time. A listener set or cleared after the search was sent is the one that counts.
     */
    class BusStationCallBack implements Callback {

        @Override
        public void onSuccess(BaseRequest request, BaseResponse reponse) {
            if (reponse instanceof KBusStationPoi) {
                KBusStationPoi busStationPoi = (KBusStationPoi) reponse;
                if (mBusStationPoiListener != null) {
                    mBusStationPoiListener.onBusStationPoiResult(busStationPoi);
                }
            }
        }

        @Override
        public void onError(BaseRequest request, Exception exception) {

        }

        @Override
        public void onOther(BaseRequest request, BaseResponse reponse) {

        }

    }
}
