/*
 * Gson maps message.features into these nested classes, reading only each feature's length as a
 * double.
 */
package com.midavia.net.response;

import com.midavia.net.BaseResponse;

import java.util.List;

/**
 * 道路统计返回，features按城市顺序排列
 */
public class RoadStatisticReponse extends BaseResponse {
	public Message message;

	public static class Message {
		public List<RoadInfo> features;
	}

	public static class RoadInfo {
		public double length;
	}
}
