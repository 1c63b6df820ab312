package com.telnolix.api.maps.model;

/**
 * Defines image tiles. Used with {@link TileOverlay}.
 */
public interface TileProvider {
	/**
     * The width of this tile provider's tiles, measured in pixels.
     * @return the width of this tile provider's tiles, measured in pixels.
	 */
	int getTileWidth();

	/**
     * The height of this tile provider's tiles, measured in pixels.
     * @return the height of this tile provider's tiles, measured in pixels.
     */
	int getTileHeight();
    
	/**
     * The image data for the specified tile.
     * @param x the x coordinate of the tile.
     * @param y the y coordinate of the tile.
     * @param z the zoom level of the tile.
	 */
	Tile getTile(int x, int y, int z);
}
