/*
 * Runs bus line searches, by id or by a line-and-station pair, through NetUtil and reports each
 * outcome to one registered listener. BusLineCallBack receives the network result and wraps a
 * KBusLineInfo in a one-element list of BusLineInfo. It then calls the listener with a result
 * code: 0 from onSuccess, 1 from onOther, or 2 to 6 from onError with a null list. The class is a
 * single shared instance. Its callbacks read the listener field only when they fire, so results
 * that arrive while it is null are dropped.
 */
package com.telnolix.api.services.busline.search;

import com.google.gson.JsonParseException;
import com.telnolix.api.services.busline.search.bean.KBusLineInfo;
import com.telnolix.api.services.busline.search.imp.BusLineInfo;
import com.telnolix.api.services.net.BaseRequest;
import com.telnolix.api.services.net.BaseResponse;
import com.telnolix.api.services.net.Callback;
import com.telnolix.api.services.net.NetUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class BusLineSearch {

    private OnBusLineSearchListener mBusLineSearchListener;
    private List<OnBusLineSearchListener> searchListeners = new ArrayList<OnBusLineSearchListener>();

    /**
     * Holds the last result code written by any callback, and each callback overwrites it; only
     * the rCode argument passed to the listener carries it out.
     */
    private int mResultId;

    private BusLineSearch() {

    }

    /**
     * The JVM initializes this holder class once, on first access to INSTANCE, so the single
     * BusLineSearch is created on the first getInstance call and reused afterward.
     */
    private static class LazyHolder {
        private static final BusLineSearch INSTANCE = new BusLineSearch();
    }

    public static final BusLineSearch getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 设置OnBusLineSearchListener监听
     *
     */
    public void setOnBusLineSearchListener(OnBusLineSearchListener onBusLineSearchListener) {
        mBusLineSearchListener = onBusLineSearchListener;
        // Keeps only the current listener, so the list holds a single entry, which may be null.
        searchListeners.clear();
        searchListeners.add(mBusLineSearchListener);
    }

    /**
     * Each call makes a fresh callback, but every callback reports to whichever listener is set
     * when the response arrives, not when the request was sent.
     */
    public void searchBusLine(String uuid) {
        NetUtil.sendRequest(new BusSearchOption(uuid), KBusLineInfo.class, new BusLineCallBack());
    }

    public void reverseBusLine(String lineUuid, String stationUuid) {
        NetUtil.sendRequest(new BusReverseOption(lineUuid, stationUuid), KBusLineInfo.class, new BusLineCallBack());
    }

    class BusLineCallBack implements Callback {

        @Override
        public void onSuccess(BaseRequest request, BaseResponse reponse) {
            // A response of any other type is ignored, and the listener is never called.
            if (reponse instanceof KBusLineInfo) {
                KBusLineInfo kBusLineInfo = (KBusLineInfo) reponse;
                BusLineInfo busLineInfo = new BusLineInfo(kBusLineInfo);
                ArrayList<BusLineInfo> busLineInfos = new ArrayList<BusLineInfo>();
                busLineInfos.add(busLineInfo);
                if (mBusLineSearchListener != null) {
                    mResultId = 0;
                    mBusLineSearchListener.onBusLineSearched(busLineInfos, mResultId);
                }
            }
        }

        @Override
        public void onOther(BaseRequest request, BaseResponse reponse) {
            // Builds the same one-element list as onSuccess but reports it with code 1.
            KBusLineInfo busLineData = (KBusLineInfo) reponse;
            BusLineInfo busLineInfo = new BusLineInfo(busLineData);
            ArrayList<BusLineInfo> busLineInfos = new ArrayList<BusLineInfo>();
            busLineInfos.add(busLineInfo);
            if (mBusLineSearchListener != null) {
                mResultId = 1;
                mBusLineSearchListener.onBusLineSearched(busLineInfos, mResultId);
            }
        }

        /**
         * The order of the checks matters: ConnectException is a subclass of SocketException,
         * which is a subclass of IOException, so the narrower types are tested first. A
         * ConnectException stops at the first branch with code 2 instead of falling through to 4.
         * JsonParseException is unchecked and not an IOException, so it reaches its own branch.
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
            // The code is stored even when no listener is set, but then nothing is reported.
            if (mBusLineSearchListener != null) {
                mBusLineSearchListener.onBusLineSearched(null, mResultId);
            }
        }
    }

    /**
     * rCode 0 or 1 comes with a one-element list, and 2 to 6 come with a null list, so an
     * implementation must check the list for null.
     */
    public interface OnBusLineSearchListener {

        public void onBusLineSearched(ArrayList<BusLineInfo> busLineInfos, int rCode);
    }
}
