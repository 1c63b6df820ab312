/*
 * Holds a circle's center, radius, fill and stroke style, dotted-line flag, drag and visibility
 * flags and z-order, with chained setters that return this. The center is copied on the way in
 * through center() and on the way out through getCenter(), so callers never hold the stored point.
 * It can be built with defaults, from the public CircleOptions type, or as a full copy of another
 * instance. releaseResource clears only the center.
 */
package com.telnolix.internal.maps.model;

import android.graphics.Color;

import com.telnolix.api.maps.model.CircleOptions;

public class KCircleOptions {
	/**
	 * The default fill is dark blue at alpha 127 of 255, about half opaque.
	 */
	private int fillColor = Color.argb(127, 0, 0, 127);
	private double radius = 100;
	private int strokeColor = Color.BLUE;
	private float strokeWidth = 10;
	private boolean draggable = false;
	private float zIndex = 0.0f;
	private boolean bVisible = true;
	private KLatLng centerPos = null;
	private boolean mIsDottedLine = false;//是否是虚线

	public KCircleOptions() {
		super();
		// The no-argument constructor gives a non-null default center, unlike releaseResource,
		// which leaves none.
		centerPos = new KLatLng();
	}

	public KCircleOptions(CircleOptions options) {
		// The public options supply no dotted-line setting here, so mIsDottedLine stays false. The
		// center is rebuilt from its latitude and longitude.
		centerPos = new KLatLng(options.getCenter().latitude, options.getCenter().longitude);
		this.fillColor = options.getFillColor();
		this.radius = options.getRadius();
		this.strokeColor = options.getStrokeColor();
		this.strokeWidth = options.getStrokeWidth();
		this.draggable = options.isDraggable();
		this.zIndex = options.getZIndex();
		this.bVisible = options.isVisible();
	}
	
	/**
	 * Copies every field, including the dotted-line flag, and takes a fresh copy of the center.
	 */
	public KCircleOptions(KCircleOptions option){
		this.centerPos = new KLatLng(option.centerPos);
		this.fillColor = option.fillColor;
		this.radius = option.radius;
		this.strokeColor = option.strokeColor;
		this.strokeWidth = option.strokeWidth;
		this.draggable = option.draggable;
		this.zIndex = option.zIndex;
		this.bVisible = option.bVisible;
		this.mIsDottedLine = option.mIsDottedLine;
	}
	
	/**
	 * 设置是否是虚线
	 * 
	 * @return 返回对象本身
	 */
	public KCircleOptions setDottedLine(boolean enable) {
		mIsDottedLine = enable;
		return this;
	}
	
	/**
	 * 是不是虚线
	 * 
	 * @return  返回是不是虚线
	 */
	public boolean isDottedLine() {
		return mIsDottedLine;
	}

	/**
	 * 设置圆心坐标
	 * 
	 * @param point
	 *            圆心坐标
	 * @return 返回对象本身
	 */
	public KCircleOptions center(KLatLng point) {
		// Stores a copy, so later changes to the argument do not move the circle.
		centerPos =  new KLatLng(point);
		return this;
	}

	/**
	 * 设置填充颜色
	 * 
	 * @param fillColor
	 *            填充颜色
	 * @return 返回对象本身
	 */
	public KCircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	/**
	 * 返回圆心坐标
	 * 
	 * @return 圆心坐标
	 */
	public KLatLng getCenter() {
		return new KLatLng(centerPos);
	}

	/**
	 * 返回填充颜色
	 */
	public int getFillColor() {
		return fillColor;
	}

	/**
	 * 返回半径
	 */
	public double getRadius() {
		return radius;
	}

	/**
	 * 返回圆边线颜色
	 */
	public int getStrokeColor() {
		return strokeColor;
	}

	/**
	 * 返回圆边线宽度
	 */
	public float getStrokeWidth() {
		return strokeWidth;
	}

	/**
	 * 圆标注能否拖动标志
	 * 
	 * @return 是否能拖动
	 */
	public boolean isDraggable() {
		return draggable;
	}

	/**
	 * 设置圆标注能否拖动标志
	 * 
	 * @return 返回对象本身
	 */
	public KCircleOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	/**
	 * 返回圆标注Z轴坐标
	 */
	public float getZIndex() {
		return zIndex;
	}

	/**
	 * 圆标注可见标志
	 * 
	 * @return 是否可见
	 */
	public boolean isVisible() {
		return bVisible;
	}

	/**
	 * 设置圆标注半径
	 * 
	 * @return 返回对象本身
	 */
	public KCircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	/**
	 * 设置圆标注边线颜色
	 * 
	 * @return 返回对象本身
	 */
	public KCircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	/**
	 * 设置圆标注边线宽度
	 * 
	 * @return 返回对象本身
	 */
	public KCircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	/**
	 * 设置圆标注可见标志
	 * 
	 * @return 返回对象本身
	 */
	public KCircleOptions visible(boolean flag) {
		bVisible = flag;
		return this;
	}

	/**
	 * 设置圆标注Z轴坐标
	 * 
	 * @return 返回对象本身
	 */
	public KCircleOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}
	
	public void releaseResource(){
		// Only the center is dropped; every other field keeps its value.
		centerPos = null;
	}
}
