/*
 * BitmapDescriptor wraps an optional Android Bitmap together with an int id taken from
 * KBitmap.mallocId at construction. It can be cloned and passed through a Parcel. getBitmap
 * returns null, and the size getters return 0, when no bitmap was set or after recycle has
 * released it. Equality and the hash code depend on the bitmap only, never on the id.
 */
package com.telnolix.api.maps.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.telnolix.internal.mapcore.KBitmap;

/**
 * 此类描述{@link Marker}及{@link GroundOverlay}的图标和底图。</br>
 * 
 * 请使用{@link BitmapDescriptorFactory}类生成{@link BitmapDescriptor}。</br>
 */
public class BitmapDescriptor implements Cloneable, Parcelable {

	private int m_id;
	protected Bitmap m_bitmap = null;

	BitmapDescriptor() {
		// Every instance takes a new id here, clones included. For parcel copies, readFromParcel
		// then overwrites it with the id that was sent.
		m_id = KBitmap.mallocId();
	}

	/**
	 * 获取{@link BitmapDescriptor}中的{@link Bitmap}图片。</br>
	 * 
	 * 如果调用了{@link #recycle()}，则{@link #getBitmap()}会返回空。
	 * 
	 * @return Bitmap图片，null表示资源无效。
	 */
	public Bitmap getBitmap() {
		return m_bitmap;
	}
	
	void setBitmap(Bitmap _bitmap) {
		m_bitmap = _bitmap;
	}

	/**
	 * 获取{@link BitmapDescriptor}中的{@link Bitmap}图片宽度。</br>
	 * 
	 * 如果调用了{@link #recycle()}，则{@link #getWidth()}会返回 0。
	 * 
	 * @return Bitmap图片宽度。
	 */
	public int getWidth() {
		return (m_bitmap != null ? m_bitmap.getWidth() : 0);
	}

	/**
	 * 获取{@link BitmapDescriptor}中的{@link Bitmap}图片高度。</br>
	 * 
	 * 如果调用了{@link #recycle()}，则{@link #getHeight()}会返回 0。
	 * 
	 * @return Bitmap图片高度。
	 */
	public int getHeight() {
		return (m_bitmap != null ? m_bitmap.getHeight() : 0);
	}

	/**
	 * 销毁当前{@link BitmapDescriptor}，此调用后{@link #getBitmap()}方法返回为空值。</br>
	 */
	public void recycle() {
		// Recycles the pixel data and drops the reference, so a second call finds null and does
		// nothing.
		if (m_bitmap != null) {
			m_bitmap.recycle();
			m_bitmap = null;
		}
	}

	/**
	 * 克隆当前 {@link BitmapDescriptor} 类，克隆对象持有由原Bitmap创建的新Bitmap。</br>
	 * 
	 * @return BitmapDescriptor.
	 */
	public BitmapDescriptor clone() {

		BitmapDescriptor bitmapDescriptorClone = new BitmapDescriptor();

		// Bitmap对象不一定是能共享的，所以重新创建一个Bitmap对象，
		// Bitmap进行真正的克隆。
		if (m_bitmap != null) {
			// getConfig can return null for some bitmap formats, and ARGB_8888 is used in that
			// case. The copy keeps the source's mutability.
			Bitmap.Config config = m_bitmap.getConfig();
			bitmapDescriptorClone.m_bitmap = m_bitmap.copy(
					config != null ? config : Bitmap.Config.ARGB_8888, m_bitmap.isMutable());
		}

		return bitmapDescriptorClone;
	}

	public boolean equals(Object object) {
		boolean equal = false;

		if (object != null && object instanceof BitmapDescriptor) {
			BitmapDescriptor other = (BitmapDescriptor) object;
			equal = other.m_bitmap != null && other.m_bitmap.equals(this.m_bitmap);
		}

		return equal;
	}

	@Override
	public int hashCode() {
		return (m_bitmap != null ? m_bitmap.hashCode() : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the id first and the bitmap second; readFromParcel must read them back in this
		// same order.
		dest.writeInt(m_id);
		dest.writeParcelable(m_bitmap, flags);
	}

	

	private void readFromParcel(Parcel in) {
		m_id = in.readInt();
		m_bitmap = in.readParcelable(Bitmap.class.getClassLoader());
	}

	public static final Creator<BitmapDescriptor> CREATOR = new Creator<BitmapDescriptor>() {
		public BitmapDescriptor createFromParcel(Parcel source) {
			BitmapDescriptor bitmapDescriptor = new BitmapDescriptor();
			bitmapDescriptor.readFromParcel(source);
			return bitmapDescriptor;
		}

		public BitmapDescriptor[] newArray(int size) {
			return new BitmapDescriptor[size];
		}
	};
}
