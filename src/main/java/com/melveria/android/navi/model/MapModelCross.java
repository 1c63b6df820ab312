/*
 * A picture format code and two picture byte buffers, kept as the references passed to the
 * constructor and only read back afterwards.
 */
package com.melveria.android.navi.model;

public class MapModelCross {
	/*
	 * 1: 表示GifPicBuf 2: 表示FlashPicBuf
	 */
	private int picFormat;
	/*
	 * 图片数据流
	 */
	private byte[] picBuf1, picBuf2;

	public MapModelCross(int format, byte[] buf1, byte[] buf2) {
		this.picFormat = format;
		this.picBuf1 = buf1;
		this.picBuf2 = buf2;
	}

	public byte[] getPicBuf1() {
		return picBuf1;
	}
	public byte[] getPicBuf2() {
		return picBuf2;
	}

	public int getPicFormat() {
		return picFormat;
	}
}
