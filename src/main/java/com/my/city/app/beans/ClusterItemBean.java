/*
 * Wraps one map marker for clustering: the constructor builds a fixed LatLng from two doubles
 * together with an index, color, title and default-marker flag, and getPosition gives that point
 * to the clustering library.
 */
package com.my.city.app.beans;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class ClusterItemBean implements ClusterItem {
	private LatLng latLng;
	/**
	 * Every instance comes from the constructor, which replaces these initial values.
	 */
	private int position = -1;
	private String title = "";
	private int color;
	private boolean useDefaultMarker = false;

	public boolean isUseDefaultMarker() {
		return useDefaultMarker;
	}

	public void setUseDefaultMarker(boolean useDefaultMarker) {
		this.useDefaultMarker = useDefaultMarker;
	}

	public ClusterItemBean(double lat, double lon, int position, int color,
			String title, boolean useDefaultMarker) {
		latLng = new LatLng(lat, lon);
		this.position = position;
		this.title = title;
		this.color = color;
		this.useDefaultMarker = useDefaultMarker;
	}

	@Override
	public LatLng getPosition() {
		return latLng;
	}

	public int getColor() {
		return color;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The snippet is the title itself.
	 */
	public String getSnippet() {
		return title;
	}

	public int getIndex() {
		return position;
	}

}
