package com.melveria.android.navi.enums;

/**
 * 道路类型（link键值低4位）：0普通道路 1隧道 2轮渡（引导中不计算距离） 3桥梁
 */
public class RoadType {
	/** 普通道路 */
	public static final int NORMAL = 0;
	/** 桥梁 */
	public static final int BRIDGE = 3;

	/**
	 * 未定义的编码按普通道路处理
	 */
	static int transRoadType(int src) {
		return src >= NORMAL && src <= BRIDGE ? src : NORMAL;
	}
}
