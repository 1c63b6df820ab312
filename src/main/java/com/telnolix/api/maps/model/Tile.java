/*
 * Holds one tile's width, height and data bytes, keeping the array without copying it.
 */
package com.telnolix.api.maps.model;

public final class Tile {

	public final int height;
	public final int width;
	public final byte[] data;
	
	public Tile(int width, int height, byte[] data) {
		this.height = height;
		this.width = width;
		this.data = data;
		
	}
}
