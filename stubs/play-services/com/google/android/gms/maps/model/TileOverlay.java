/*
 * Stand-in for Google Play services' TileOverlay, which needs the Play services app that this host
 * lacks. Only the members that WxSat calls; it draws nothing and fetches nothing.
 */
package com.google.android.gms.maps.model;

/** An overlay added to the map; it keeps its options and whether it is shown. */
public final class TileOverlay {

	private final TileOverlayOptions options;
	private boolean visible = true;

	public TileOverlay(TileOverlayOptions options) {
		this.options = options;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/** The stand-in holds no tiles, so there is nothing to clear. */
	public void clearTileCache() {
	}
}
