/*
 * Stand-in for Google Play services' UrlTileProvider, which needs the Play services app that this host
 * lacks. Only the members that WxSat calls; it draws nothing and fetches nothing.
 */
package com.google.android.gms.maps.model;

import java.net.URL;

/** Names the URL of each tile; the stand-in map fetches none. */
public abstract class UrlTileProvider {

	private final int width;
	private final int height;

	public UrlTileProvider(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public abstract URL getTileUrl(int x, int y, int zoom);
}
