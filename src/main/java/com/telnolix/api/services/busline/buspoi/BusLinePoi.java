/*
 * Runs bus-line keyword searches through one shared instance. searchBusLinePoi builds a
 * BusPoiOption and hands it to NetUtil with KBusLinePoi as the expected response type, and
 * BusLineCallBack passes a matching response to the registered listener. Only the latest request
 * and one listener are kept, so cancelling reaches just the most recent search.
 */
package com.telnolix.api.services.busline.buspoi;

import com.telnolix.api.services.busline.buspoi.bean.KBusLinePoi;
import com.telnolix.api.services.net.BaseRequest;
import com.telnolix.api.services.net.BaseResponse;
import com.telnolix.api.services.net.Callback;
import com.telnolix.api.services.net.NetUtil;

public class BusLinePoi {

    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that
     * initialization only once.
     */
    private static class LazyHolder {

        private static final BusLinePoi INSTANCE = new BusLinePoi();
    }

    private BusLinePoi() {

    }

    public static final BusLinePoi getInstance() {
        return LazyHolder.INSTANCE;
    }

    private BusPoiOption request;
    private OnBusLinePoiListener mBusLinePoiListener;

    /**
     * 公交线路检索结果监听类
     */
    public interface OnBusLinePoiListener {
        /**
         * 公交线路检索结果回调接口
         *
         * @param bus
         */
        public void onBusLinePoiResult(KBusLinePoi bus);
    }

    /**
     * 公交线路检索结果监听器
     *
     * @param listener
     * @see BusLinePoi.OnBusLinePoiListener
     */
    public void setOnBusLinePoiListener(OnBusLinePoiListener listener) {
        this.mBusLinePoiListener = listener;
    }

    /**
     * 搜索公交线信息（根据输入公交线路检索相应公交线路）
     *
     * @param keyWord
     * @param strRect
     */
    public void searchBusLinePoi(String keyWord, String strRect) {
        // Overwrites the stored request, so an earlier search still in flight can no longer be
        // cancelled here.
        request = new BusPoiOption(keyWord, strRect);
        NetUtil.sendRequest(request, KBusLinePoi.class, new BusLineCallBack());
    }

    /**
     * 取消请求
     */
    public void cancleBusLinePoi() {
        if (request != null) {
            NetUtil.cancelRequest(request);
        }
    }

    class BusLineCallBack implements Callback {

        @Override
        public void onSuccess(BaseRequest request, BaseResponse reponse) {
            // The listener is read when the response arrives, not when the search was sent.
            // Responses of another type, errors and onOther results never reach it.
            if (reponse instanceof KBusLinePoi) {
                KBusLinePoi busLinePoi = (KBusLinePoi) reponse;
                if (mBusLinePoiListener != null) {
                    mBusLinePoiListener.onBusLinePoiResult(busLinePoi);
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
