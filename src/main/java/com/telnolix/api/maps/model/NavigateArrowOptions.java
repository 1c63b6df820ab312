/*
 * Collects the points and look of a navigation arrow. Points are appended in call order, and every
 * setter returns this for chaining. Defaults are no points, width 10, color 0xff000000, z-index
 * 1.0 and visible.
 */
package com.telnolix.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于描述室内箭头数据类<br>
 * 主要配置箭头的外观。<br>
 */
public class NavigateArrowOptions {
    /**
     * Points keep their order and duplicates; nulls are not filtered out.
     */
    ArrayList<LatLng> m_points;
    float             m_width;
    int               m_color;
    float             m_zIndex;
    boolean           m_visible;

    /**
     * 无参构造函数
     */
    public NavigateArrowOptions() {
        m_points = new ArrayList<LatLng>();
        m_width = 10;
        m_color = 0xff000000;
        m_zIndex = 1.0f;
        m_visible = true;
    }

    /**
     * 顶点数组
     */
    public List<LatLng> getPoints() {
        // Returns the live list, so changes made by the caller change these options.
        return m_points;
    }

    /**
     * 添加一个顶点
     * @param point 要添加的顶点
     */
    public NavigateArrowOptions add(LatLng point) {
        // A single LatLng argument resolves to this overload rather than the varargs one.
        m_points.add(point);
        return this;
    }

    /**
     * 添加折线上的一组顶点
     * @param points 要添加的顶点
     */
    public NavigateArrowOptions add(LatLng... points) {
        // A null array passed directly throws NullPointerException; null elements are added as
        // they are.
        for (LatLng latLng : points) {
            m_points.add(latLng);
        }

        return this;
    }

    /**
     * 添加折线上的一组顶点
     * @param points 要添加的顶点
     */
    public NavigateArrowOptions addAll(Iterable<LatLng> points) {
        // Accepts any Iterable, such as a List or Set, and throws NullPointerException on null
        // input.
        for (LatLng latLng : points) {
            m_points.add(latLng);
        }

        return this;
    }

    /**
     * 获取箭头的线宽
     * @return 线宽
     */
    public float getWidth() {
        return m_width;
    }

    /**
     * 设置箭头的线宽
     * @param width 线宽
     */
    public NavigateArrowOptions width(float width) {
        m_width = width;
        return this;
    }

    /**
     * 获取箭头颜色
     */
    public int getColor() {
        return m_color;
    }

    /**
     * 设置箭头颜色，如果未设置将使用不透明的黑色
     * @param color 颜色
     */
    public NavigateArrowOptions color(int color) {
        m_color = color;
        return this;
    }

    /**
     * 获取箭头在地图上显示的可叠加顺序
     *
     */
    public float getZIndex() {
        return m_zIndex;
    }

    /**
     * 设置箭头在地图上显示的可叠加顺序。默认为 1。
     *
     * @param zIndex
     *            ZIndex 值
     */
    public NavigateArrowOptions zIndex(float zIndex) {
        m_zIndex = zIndex;
        return this;
    }

    /**
     * 获取箭头是否可见。
     */
    public boolean isVisible() {
        return m_visible;
    }

    /**
     * 设置箭头是否可见。
     *
     * @param visible
     *            可见性
     */
    public NavigateArrowOptions visible(boolean visible) {
        m_visible = visible;
        return this;
    }
}
