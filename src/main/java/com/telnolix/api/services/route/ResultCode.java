/*
 * Integer codes passed as errorCode to OnBusRouteSearchListener. BusRouteCallBack passes the
 * reply's own code through, sets RESULT_NULL for empty or other-outcome replies, and uses codes 8
 * to 12 for exceptions in onError.
 */
package com.telnolix.api.services.route;

/**
 *  查询返回码
 */
public class ResultCode {

	public static final int ROUTE_SUCCESS = 0; //成功

	public static final int NO_START_POINT = 1; //查询失败，无起点

	public static final int NO_END_POINT = 2; //查询失败，无终点

	public static final int ROUTE_FAIL = 3; //查询失败

	public static final int PROPOSE_WALK = 4; //推荐步行

	public static final int RETURN_LINE = 5; //公交站点查询，返回线路

	public static final int PARAMETER_ERROR = 6; //发送服务器的参数错误

	public static final int RESULT_NULL = 7; //返回的路线为空

	public static final int CONNECT_EXCEPTION = 8; //连接异常

	public static final int SOCKET_TIMEOUT_EXCEPTION = 9; //SOCKET超时

	public static final int IO_EXCEPTION = 10; //IO异常

	public static final int JSON_PARSE_EXCEPTION = 11; //JSON解析异常

	public static final int OTHER_EXCEPTION = 12; //其他异常
}
