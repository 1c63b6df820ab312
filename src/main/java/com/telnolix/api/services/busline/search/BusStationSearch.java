/*
 * Runs bus station searches by id and reports each outcome to one listener, in the same way as
 * BusLineSearch. BusStationCallBack wraps a KBusStationInfo response in a one-element list of
 * BusStationInfo and passes it on with code 0 from onSuccess or 1 from onOther. onError maps the
 * exception to a code from 2 to 6 and passes a null list. The search object is a shared singleton
 * holding one listener, which each setter call replaces and each callback reads when it fires.
 */
package com.telnolix.api.services.busline.search;

import com.google.gson.JsonParseException;
import com.telnolix.api.services.busline.search.bean.KBusStationInfo;
import com.telnolix.api.services.busline.search.imp.BusStationInfo;
import com.telnolix.api.services.net.BaseRequest;
import com.telnolix.api.services.net.BaseResponse;
import com.telnolix.api.services.net.Callback;
import com.telnolix.api.services.net.NetUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.ArrayList;

public class BusStationSearch {

    /**
     * Holds a single listener: setting it again replaces the old one, and setting null drops all
     * later results.
     */
    private OnBusStationSearchListener mBusStationSearchListener;

    /**
     * Holds the last code written by a callback; each new callback overwrites it.
     */
    private int mResultId;

    private BusStationSearch() {

    }

    /**
     * The JVM initializes this holder once, on first access, so getInstance always returns the
     * same object.
     */
    private static class LazyHolder {
        private static final BusStationSearch INSTANCE = new BusStationSearch();
    }

    public static final BusStationSearch getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 设置OnBusStationSearchListener监听
     *
     */
    public void setOnBusStationSearchListener(OnBusStationSearchListener onBusStationSearchListener) {
        mBusStationSearchListener = onBusStationSearchListener;
    }

    public void searchBusStation(String uuid) {
        // Reuses BusSearchOption, the same request BusLineSearch.searchBusLine sends; only the
        // KBusStationInfo response class differs.
        NetUtil.sendRequest(new BusSearchOption(uuid), KBusStationInfo.class, new BusStationCallBack());
    }

    class BusStationCallBack implements Callback {

        @Override
        public void onSuccess(BaseRequest request, BaseResponse reponse) {
            // Responses of any other type are dropped without notice.
            if (reponse instanceof KBusStationInfo) {
                KBusStationInfo kBusStationInfo = (KBusStationInfo) reponse;
                BusStationInfo busStationInfo = new BusStationInfo(kBusStationInfo);
                ArrayList<BusStationInfo> busStationInfos = new ArrayList<BusStationInfo>();
                busStationInfos.add(busStationInfo);
                if (mBusStationSearchListener != null) {
                    mResultId = 0;
                    mBusStationSearchListener.onBusStationSearched(busStationInfos, mResultId);
                }
            }
        }

        @Override
        public void onOther(BaseRequest request, BaseResponse reponse) {
            // Builds the same one-element list as onSuccess but reports it with code 1.
            KBusStationInfo kBusStationInfo = (KBusStationInfo) reponse;
            BusStationInfo busStationInfo = new BusStationInfo(kBusStationInfo);
            ArrayList<BusStationInfo> busStationInfos = new ArrayList<BusStationInfo>();
            busStationInfos.add(busStationInfo);
            if (mBusStationSearchListener != null) {
                mResultId = 1;
                mBusStationSearchListener.onBusStationSearched(busStationInfos, mResultId);
            }
        }

        /**
         * Narrower exception types are tested first: a ConnectException is also a SocketException
         * and an IOException, so it must match the first branch to get code 2 rather than 3 or 4.
         */
        @Override
        public void onError(BaseRequest request, Exception exception) {
            // result codes 2..6 identify the kind of failure
            if (exception instanceof ConnectException) {
                mResultId = 2;
            } else if (exception instanceof SocketException) {
                mResultId = 3;
            } else if (exception instanceof IOException) {
                mResultId = 4;
            } else if (exception instanceof JsonParseException) {
                mResultId = 5;
            } else {
                mResultId = 6;
            }
            // The code is set even when no listener is registered, but then nothing is reported.
            if (mBusStationSearchListener != null) {
                mBusStationSearchListener.onBusStationSearched(null, mResultId);
            }
        }
    }

    /**
     * Codes 0 and 1 come with a one-element list and 2 to 6 with a null list.
     */
    public interface OnBusStationSearchListener {

        public void onBusStationSearched(ArrayList<BusStationInfo> busStationInfos, int rCode);
    }
}
