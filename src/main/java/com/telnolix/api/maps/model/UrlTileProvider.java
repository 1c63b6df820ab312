package com.telnolix.api.maps.model;

import com.telnolix.internal.driver.base.HttpTool;

import java.net.URL;

/**
 * A base-class for {@link TileProvider}s which use a URL to determine the location of the image.
 */
public abstract class UrlTileProvider implements TileProvider {

	private final int m_width;
	private final int m_height;
	
	public UrlTileProvider(int width, int height) {
		    m_width = width;
		    m_height = height;
	}
	
	@Override
	public int getTileWidth() {
		return m_width;
	}

	@Override
	public int getTileHeight() {
		return m_height;
	}

	/**
	 * Returns null if the request throws, returns null or returns an empty body. Exceptions are
	 * printed and never propagated. The tile always takes this provider's configured size.
	 */
	@Override
	public Tile getTile(int x, int y, int z) {
		URL url = getTileUrl(x, y, z);
	        
		Tile tile = null;
		
		// The request is sent with an empty body.
		byte[] b_body = new byte[0];
    	HttpTool tool = new HttpTool();
		try{
			// A null URL from getTileUrl fails here, inside the try, so it also yields null.
			byte[] b_data = tool.executeHttpGet(url.toString(), m_width, m_height, b_body);
			if(null != b_data && b_data.length != 0){
				tile = new Tile(m_width, m_height, b_data);
			}  				 
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return tile;
	}

	/**
	 * Returns a URL corresponding to the location of the requested tile.
	 *
	 * @param x the x coordinate of the tile.
	 * @param y the y coordinate of the tile.
	 * @param z the zoom level of the tile.
	 */
	public abstract URL getTileUrl(int x, int y, int z);
}
