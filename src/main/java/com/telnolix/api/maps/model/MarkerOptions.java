/*
 * Collects the settings for a new marker, starting from defaults set in the constructor. Each
 * setter stores its value and returns this so calls can be chained. No setter validates its input,
 * so whatever is set is what gets read back.
 */
package com.telnolix.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
  标注选项，用于配置在地图中指定位置绘制的图标。
  可以通过调用配置方法的返回值，链接多个配置步骤。
*/
public final class MarkerOptions {
    /**
     * Package-private, so same-package code reads the settings without going through getters.
     */
    LatLng     m_position;
    ArrayList<BitmapDescriptor> m_icons;
    int        m_period;
    float      m_anchorU;
    float      m_anchorV;
    float      m_rotateAngle;
    boolean    m_draggable;
    boolean    m_flat;
    boolean    m_animatesDrop;
    String     m_title;
    String     m_snippet;
    int        m_infoWindowOffsetX;
    int        m_infoWindowOffsetY;
    float      m_zIndex;
    boolean    m_visible;
    
    public MarkerOptions(){
        // Defaults are the origin position, an empty icon list, period 50, anchor at the bottom
        // middle (0.5, 1.0), z-index 2.0 and visible, with every other flag false and offsets
        // zero.
        m_position = new LatLng(0, 0);
        m_icons = new ArrayList<BitmapDescriptor>();
        m_period = 50;
        m_anchorU = 0.5f;
        m_anchorV = 1.0f;
        m_rotateAngle = 0;
        m_draggable = false;
        m_flat = false;
        m_animatesDrop = false;
        m_title = null;
        m_snippet = null;
        m_infoWindowOffsetX = 0;
        m_infoWindowOffsetY = 0;
        m_zIndex = 2.0f;
        m_visible = true;
    }
    
    /**
      标注在地图上的位置。
    */
    public LatLng getPosition(){
        // Returns the stored instance; LatLng fields are final, so callers cannot change it
        // through this reference.
        return m_position;
    }
    
    public MarkerOptions position(LatLng position){
        // A null position is ignored and the previous one kept; otherwise the coordinates are
        // copied into a new LatLng.
        if ( position != null ) {
            m_position = new LatLng( position.latitude, position.longitude );
        }
        
        return this;
    }
    
    /**
      标注要显示的图标。
      多次设置图标，则只有最后设置的才有效。
    */
    public List<BitmapDescriptor> getIcons(){
        // Returns the live list, so a caller adding to it changes these options.
        return m_icons;
    }
    
    public MarkerOptions icon(BitmapDescriptor icon){
        // Clearing first means icon replaces any earlier icons; a null argument is stored as a
        // null element.
        m_icons.clear();
        m_icons.add(icon);
        return this;
    }
    
    public MarkerOptions icons(List<BitmapDescriptor> icons){
        // A null list throws NullPointerException after the clear, leaving the options with no
        // icons.
        m_icons.clear();
        m_icons.addAll(icons);
        return this;
    }
    
    /**
      多图标标注切换速度。
    */
    public int getPeriod(){
        return m_period;
    }
    
    public MarkerOptions period(int period){
        m_period = period;
        return this;
    }
    
    /**
      标注的锚点。
      从标注图标的左上角(0,0)到标注图标的右下角(1,1) 之间的一个浮点值，用来设置图标上的哪一点对应于标注在地图上的位置，
      例如锚点(0.5,0.5) 表示标注图标的中央对应于地图上的标注点。
    */
    public float getAnchorU(){
        return m_anchorU;
    }
    
    public float getAnchorV(){
        return m_anchorV;
    }
    
    public MarkerOptions anchor(float u, float v){
        m_anchorU = u;
        m_anchorV = v;
        return this;
    }
    
    /**
      标注的旋转角度。
    */
    public float getRotateAngle(){
        return m_rotateAngle;
    }
    
    public MarkerOptions rotateAngle(float angle){
        m_rotateAngle = angle;
        return this;
    }
    
    
    /**
      标注是否可拖动。
    */
    public boolean isDraggable(){
        return m_draggable;
    }
    
    public MarkerOptions draggable(boolean enable){
        m_draggable = enable;
        return this;
    }
    
    /**
      标注是否平贴地图。
    */
    public boolean isFlat(){
        return m_flat;
    }
    
    public MarkerOptions setFlat(boolean flat){
        m_flat = flat;
        return this;
    }
    
    /**
      标注图标的底部是否锚点到位置后开始立即显示弹跳动画。
      默认否。
    */
    public boolean isAnimatesDrop(){
        return m_animatesDrop;
    }
    
    public MarkerOptions setAnimatesDrop(boolean animatesDrop){
        m_animatesDrop = animatesDrop;
        return this;
    }
    
    
    
    /**
      标注的标题
    */
    public String getTitle(){
        return m_title;
    }
    
    public MarkerOptions title(String title){
        m_title = title;
        return this;
    }
    
    /**
      标注的内容
    */
    public String getSnippet(){
        return m_snippet;
    }
    
    public MarkerOptions snippet(String snippet){
        m_snippet = snippet;
        return this;
    }
    
    /**
    * 获取气泡位置相对于 Marker 中心的 X 方向偏移像素。
    * @return  X方向像素偏移。
    */
    public int getInfoWindowOffsetX(){
        return m_infoWindowOffsetX;
    }
    
    /**
    * 获取气泡位置相对于 Marker 底部中心的 Y 方向偏移像素。
    * @return  Y方向像素偏移。
    */
    public int getInfoWindowOffsetY(){
        return m_infoWindowOffsetY;
    }
    
    /**
    * 设置气泡位置相对于 Marker 底部中心的偏移像素，水平向右方向为 X 轴正方向，水平向左方向为 X 轴负方向；
    * Y 轴正方向水平向下，Y 轴负方向水平向上。
    * @param offsetX  X方向像素偏移。
    * @param offsetY  Y方向像素偏移。
    */
    public MarkerOptions setInfoWindowOffset(int offsetX,int offsetY){
        // Both offsets are replaced together; by the axes described above, (0, -10) would lift the
        // info window 10 pixels.
        m_infoWindowOffsetX = offsetX;
        m_infoWindowOffsetY = offsetY;
        return this;
    }
    
    /**
      标注在地图上显示的可叠加顺序。
    */
    public float getZIndex(){
        return m_zIndex;
    }
    
    public MarkerOptions zIndex(float zIndex){
        // The default of 2.0 is higher than the 1.0 default in NavigateArrowOptions.
        m_zIndex = zIndex;
        return this;
    }
    
    /**
      标注是否可见。
      默认为 true 可见。如果设置成 false ，地图上不显示这个标注。
    */
    public boolean isVisible(){
        return m_visible;
    }
    
    public MarkerOptions visible(boolean visible){
        m_visible = visible;
        return this;
    }
}
