/*
 * GroundOverlay is a handle for a bitmap overlay placed over map bounds. It holds only an id from
 * KOverlayManager.assignId and resolves its internal KGroundOverlay through the manager on each
 * use. Each accessor calls findGroundOverlay first and then forwards to the internal object.
 * Without one, setters have no effect and getters return null, 0.0f or false. remove tears down
 * both the internal overlay and the manager entries, and identity rests on the id.
 */
package com.telnolix.api.maps.model;

import com.telnolix.internal.maps.model.KGroundOverlay;
import com.telnolix.internal.maps.model.KOverlayManager;

/**
 * 此类用于在地图上显示位图。</br>
 */
public class GroundOverlay {
	Integer mId = KOverlayManager.assignId();
	KGroundOverlay mKGroundOverlay = null;
	
	GroundOverlay(){};
	
	/**
	 * Caches the KGroundOverlay found for this id, so only calls made before a successful lookup
	 * query the manager. True means one is held.
	 */
	private boolean findGroundOverlay(){
		if (mKGroundOverlay == null) {
			mKGroundOverlay = (KGroundOverlay)KOverlayManager.getInstance().findOverlay(getId());
		}
		
		return mKGroundOverlay == null ? false : true;
	}
	
	/**
	 * 获取ground overlay的地理位置范围。</br>
	 * 
	 * @return 地理范围。
	 */
	public LatLngBounds getBounds(){
		if (findGroundOverlay()) {
			return mKGroundOverlay.getBounds();
		}
		
		return null;
	}

	/**
	 * 设置ground overlay的位置范围。</br>
	 * 
	 * @param bounds 位置范围。
	 */
	public void setBounds(LatLngBounds bounds){
		if (findGroundOverlay()) {
			mKGroundOverlay.setPositionFromBounds(bounds);
		}
	}

	/**
	 * 获取ground overlay 的图片。</br>
	 * 
	 * @return 获取位图的{@link BitmapDescriptor}对象。
	 */
	public BitmapDescriptor getImage(){
		if (findGroundOverlay()) {
			return mKGroundOverlay.getImage();
		}
		
		return null;
	}

	/**
	 * 设置ground overlay 的图片。</br>
	 * 
	 * @param bitmap 位图的{@link BitmapDescriptor}对象。
	 */
	public void setImage(BitmapDescriptor bitmap){
		// A null image is ignored, which keeps the current image in place.
		if (findGroundOverlay() && bitmap != null) {
			mKGroundOverlay.setImage(bitmap);
		}
	}
	
	/**
	 * 获取overlay透明度。</br>
	 * 
	 * @return 透明度。
	 */
	public float getTransparency(){
		if (findGroundOverlay()) {
			return mKGroundOverlay.getTransparency();
		}
		
		// With no internal overlay this reads 0.0f, the same value as the transparency default in
		// GroundOverlayOptions.
		return 0.0f;
	}

	/**
	 * 设置overlay透明度。</br>
	 * 
	 * @param transparency 透明度。
	 */
	public void setTransparency(float transparency){
		if(findGroundOverlay()){
			mKGroundOverlay.setTransparency(transparency);
		}
	}
	
	/**
	 * 获取overlay是否可拖拽。</br>
	 * 
	 * @return overlay是否可拖拽标志，true:可拖拽，false:不可拖拽。
	 */
	public boolean isDraggable(){
		if (findGroundOverlay()) {
			return mKGroundOverlay.isDraggable();
		}
		
		return false;
	}

	/**
	 * 设置overlay是否可拖拽。</br>
	 * 
	 * @param draggable Overlay是否可拖拽。</br>
	 * true:可拖拽。</br>
	 * false:不可拖拽。
	 */
	public void setDraggable(boolean draggable){
		if (findGroundOverlay()) {
			mKGroundOverlay.setDraggable(draggable);
		}
	}

	/**
	 * 获取覆盖物的Z轴顺序。</br>
	 * 
	 * @return Z轴数值。
	 */
	public float getZIndex(){
		if (findGroundOverlay()) {
			return mKGroundOverlay.getZIndex();
		}
		
		return 0.0f;
	}

	/**
	 * 设置覆盖物的Z轴顺序。</br>
	 * <ul>
	 * <li>具有较大zIndex值的具体显示在具有较小zIndex值的具体之的前面。</li>
	 * <li>相同zIndex值标注的内容根据添加的次序显示。</li>
	 * </ul>
	 * 
	 * @param zIndex Z轴数值。
	 */
	public void setZIndex(float zIndex){
		if (findGroundOverlay()) {
			mKGroundOverlay.setZIndex(zIndex);
		}
	}

	/**
	 * 获取覆盖物是否可见。</br>
	 * 
	 * @return true：显示，false：隐藏。
	 */
	public boolean isVisible(){
		if (findGroundOverlay()) {
			return mKGroundOverlay.isVisible();
		}
		
		return false;
	}

	/**
	 * 设置覆盖物是否可见。</br>
	 * 
	 * @param visible 覆盖物是否显示在地图上的标志位。</br>
	 *            true:显示，false:不显示。
	 */
	public void setVisible(boolean visible){
		if (findGroundOverlay()) {
			mKGroundOverlay.setVisible(visible);
		}
	}
	
	/**
	 * 获取覆盖物的唯一标识码。</br>
	 * 
	 * @return 覆盖物的唯一标识码。
	 */
	public String getId(){
		return mId.toString();
	}
	
	/**
	 * 删除覆盖物。</br>
	 */
	public void remove(){
		// The internal overlay is removed first, then the manager entries by id and by handle. The
		// cache is cleared last so no stale reference remains.
		if (findGroundOverlay()) {
			mKGroundOverlay.remove();
		}
		
		KOverlayManager.getInstance().removeOverlay(getId());
		KOverlayManager.getInstance().removeOverlay(this);
		mKGroundOverlay = null;
	}
	
	@Override
	public int hashCode(){
		// The hash is 629 plus the id, so id 12 gives 641. This is consistent with equals, which
		// compares the id strings.
		return 17*37 + mId.intValue();
	}
	
	@Override
	public boolean equals(Object object){
		boolean equal = false;
		
		// instanceof already rejects null, and the ids are compared as the strings returned by
		// getId.
		if (object != null && object instanceof GroundOverlay) {
			GroundOverlay other = (GroundOverlay)object;
			
			equal = other.getId().equals(getId());
		}
		
		return equal;
	}
}
