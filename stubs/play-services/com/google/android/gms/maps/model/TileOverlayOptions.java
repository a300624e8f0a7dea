/*
 * Stand-in for Google Play services' TileOverlayOptions, which needs the Play services app that this host
 * lacks. Only the members that WxSat calls; it draws nothing and fetches nothing.
 */
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

	private UrlTileProvider tileProvider;
	private float zIndex;
	private float transparency;

	/**
	 * Takes only a UrlTileProvider, where the real one takes any TileProvider.
	 */
	public TileOverlayOptions tileProvider(UrlTileProvider provider) {
		tileProvider = provider;
		return this;
	}

	public TileOverlayOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public float getZIndex() {
		return zIndex;
	}

	public TileOverlayOptions transparency(float transparency) {
		this.transparency = transparency;
		return this;
	}
}
