/*
 * Hosts a Google MapView and shows a place's map in one of two modes chosen by setData. In
 * illustrated mode it downloads the place image and fixes it to the map from two reference
 * hotspots that have both pixel and lat/lng positions. It then lays the image as a rotated, scaled
 * ground overlay, converts every hotspot pixel position to a LatLng with the same transform, and
 * pulls the camera back whenever it leaves the image. In the other mode it reuses a cached KML
 * file or downloads one, draws it as a layer, and places hotspot markers at their own coordinates.
 * Callers must call initView, setData and initMap in that order and forward lifecycle calls; the
 * marker-to-hotspot map drives clicks, info windows and pin visibility, and GPS updates arrive
 * through onLocationChange.
 */
package com.my.city.app.common.placehotspot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.kml.KmlLayer;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Map_Hotspot;
import com.my.city.app.beans.PlaceMap;
import com.my.city.app.beans.Places;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.GPSTracker;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class PlaceHotspotView extends LinearLayout implements GPSTracker.LocationUpdateListener {

	private MapView mMapView;
	private GoogleMap googleMap;

	private PlaceHotSpotFragment fragment;

	/**
	 * The overlay actually added to the map; it is null until setHotSpot, and the camera listener
	 * does nothing while it is null.
	 */
	private GroundOverlay mGroundOverlay;
	/**
	 * Built by spotAlgo and only added to the map later, in setHotSpot.
	 */
	private GroundOverlayOptions overlayOptions;

	/**
	 * All hotspots to pin; in illustrated mode their Xpos/Ypos are image pixels, otherwise their
	 * latitude/longitude strings are used.
	 */
	private List<Map_Hotspot> hotspots;
	/**
	 * Only the first two entries are read; each needs both an image pixel position and a lat/lng
	 * to anchor the image.
	 */
	private List<Map_Hotspot> referenceHotSpot;
	private PlaceMap placeMap;
	private Places place;
	private KmlLayer kmlLayer;
	private GetKml getKml;
	private ProgressBar progressBar;

	/**
	 * Captured in spotAlgo (and in the KML branch) and reused by later pixel conversions, so those
	 * conversions use the camera state from the moment it was taken.
	 */
	private Projection projection;
	/**
	 * Reference positions in image pixels and, below, the same references in screen pixels under
	 * the stored projection.
	 */
	private Point img_refPoint1, img_refPoint2;
	private Point map_refPoint1, map_refPoint2;
	/**
	 * The image's four corners as LatLngs, filled by setBoundLatLng and used as the quadrilateral
	 * for the inside tests.
	 */
	private LatLng leftTop, rightTop, leftBotton, rightBottom;
	private Marker currentPosMarker, tempMarker1, tempMarker2;
	/**
	 * Screen angle of the reference line minus its image angle; used as the overlay bearing and as
	 * the camera bearing.
	 */
	private float degreeDiff;

	private static final double scallingDiff = 0.165d;

	/**
	 * LatLng of the image centre, assigned while positioning the overlay in spotAlgo.
	 */
	private LatLng mapCenter;
	private LatLng refLatLng1, refLatLng2;
	private File dirFile;

	/**
	 * Zoom range that OverscrollHandler clamps the camera to.
	 */
	private final int MAX_ZOOM = 21, MIN_ZOOM = 15;
	/**
	 * Area the camera is kept within: the overlay's bounds in illustrated mode, or the bounds of
	 * KML, hotspots and place otherwise.
	 */
	private LatLngBounds BOUNDS;

	/**
	 * Links each added hotspot marker to its hotspot for clicks, info windows and visibility;
	 * markers for remote pin icons are added only when their image load finishes.
	 */
	private HashMap<Marker, Map_Hotspot> hotspotMarkers = new HashMap<>();
	/**
	 * Image options for info-window pictures, built lazily on the first info window.
	 */
	private DisplayImageOptions options;
	private boolean hasHolder = false;
	private boolean isIllustrated = false;

	private int imgActualWidth = 0;
	private int imgActualHeight = 0;
	/**
	 * imgDegree and mapDegree are the reference-line angles in image and screen space, and
	 * scaleRatio is screen pixels per image pixel.
	 */
	private double imgDegree = 0;
	private double mapDegree = 0;
	private double scaleRatio = 1.0;

	/**
	 * Marker whose info window was opened automatically by showMarkerInfoWindow, so the next
	 * camera change can close it.
	 */
	private Marker singleMark = null;
	/**
	 * Circle marker bitmap, drawn once by getMarkerBitmap and then reused.
	 */
	private Bitmap markerAnnotation = null;

	/**
	 * Each constructor only inflates the layout; the map is not created until initView.
	 */
	public PlaceHotspotView(Context context) {
		super(context);
		init();
	}

	public PlaceHotspotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PlaceHotspotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflateLayout();
	}

	public void setParentFragment(PlaceHotSpotFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * mMapView is null until initView, so lifecycle calls made before it are ignored.
	 */
	public void onResume() {
		if (mMapView != null)
			mMapView.onResume();
	}

	public void onPause() {
		if (mMapView != null)
			mMapView.onPause();
	}

	/**
	 * After destroying the map, sends a message carrying "stop" to the handler; handleMessage
	 * returns on it without scheduling its next 100 ms check.
	 */
	public void onDestroyView() {
		if (mMapView != null)
			mMapView.onDestroy();
		Message msg = new Message();
		Bundle extras = new Bundle();

		extras.putBoolean("stop", true);

		msg.setData(extras);

		mOverscrollHandler.sendMessage(msg);
	}

	/**
	 * Inflate xml layout here
	 * */
	private void inflateLayout() {
		// Inflating with this as the root attaches the layout's views directly to this
		// LinearLayout.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.lyt_placehotspot_view, this);
	}

	/**
	 * Must run before initMap: it passes the saved state to MapView.onCreate and keeps the map
	 * hidden behind the progress bar until googleMapInit runs.
	 */
	public void initView(Bundle savedInstanceState) {
		progressBar = findViewById(R.id.progressBar);

		MapsInitializer.initialize(MainActivity.instance);
		mMapView = findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		progressBar.setVisibility(View.VISIBLE);
		mMapView.setVisibility(View.GONE);
	}

	/**
	 * map_Type is compared case-insensitively against "illustrated", so it must be non-null; every
	 * other value selects the KML/marker mode.
	 */
	public void setData(PlaceMap _placeMap, List<Map_Hotspot> _hotspots, List<Map_Hotspot> _referenceHotSpot, String map_Type, Places _place) {
		placeMap = _placeMap;
		hotspots = _hotspots;
		place = _place;
		referenceHotSpot = _referenceHotSpot;

		if (map_Type.equalsIgnoreCase("illustrated")) {
			isIllustrated = true;
		} else {
			isIllustrated = false;
		}
	}

	/**
	 * The map arrives asynchronously; all drawing starts from googleMapInit once the callback
	 * fires.
	 */
	public void initMap() {
		mMapView.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap mGoogleMap) {
				googleMap = mGoogleMap;
				googleMapInit(googleMap);
			}
		});
	}

	/**
	 * Exceptions thrown while setting up the map are logged and swallowed, which leaves the map
	 * visible but empty.
	 */
	private void googleMapInit(final GoogleMap googleMap) {
		try {
			if (googleMap != null) {
				mMapView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);

				// A map_in_bg value of "yes" (any case) shows satellite imagery; anything else
				// shows the normal map.
				if (!placeMap.getMap_in_bg().equalsIgnoreCase("yes")) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				} else {
					googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				}

				// setMyLocationEnabled is only called when the fragment reports location
				// permission; the layer stays off here and is turned on later once the user
				// position is known.
				if (fragment.isLocationPermissionEnable()) {
					googleMap.setMyLocationEnabled(false);
				}
				googleMap.getUiSettings().setMyLocationButtonEnabled(false);
				googleMap.getUiSettings().setZoomControlsEnabled(false);
				googleMap.getUiSettings().setZoomGesturesEnabled(true);
				googleMap.getUiSettings().setCompassEnabled(true);
				googleMap.getUiSettings().setRotateGesturesEnabled(true);

				googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

					@Override
					public void onMapLoaded() {
						if (isIllustrated) {
							// An illustrated map with an empty image URL draws nothing at all.
							if (!placeMap.getImage().equalsIgnoreCase("")) {
								// The progress dialog covers the image download; setMapData runs
								// only when a bitmap actually arrives.
								ImageLoader.getInstance().loadImage(placeMap.getImage(), new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build(), new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imgurl, View v) {
										MainActivity.showProgressDialog();
									}

									@Override
									public void onLoadingFailed(String imgurl, View v, FailReason fail) {
										MainActivity.dismissProgressDialog();
									}

									@Override
									public void onLoadingComplete(String imgurl, View v, Bitmap loaded) {
										if (loaded != null) {
											setMapData(loaded);
										}
										MainActivity.dismissProgressDialog();
									}

									@Override
									public void onLoadingCancelled(String imgurl, View v) {
										MainActivity.dismissProgressDialog();
									}
								});
							}
						} else {
							projection = googleMap.getProjection();

							if (!placeMap.getImage().equalsIgnoreCase("")) {
								// Sets dirFile before the background task reads it.
								getKmlDirectory();
								// Cancels any earlier task; a cancelled task's result is ignored
								// in onPostExecute.
								if (getKml != null) {
									getKml.cancel(true);
									getKml = null;
								}
								// Cache name is the URL's last path segment prefixed by the city
								// and parent ids, e.g. ".../maps/park.kml" becomes
								// "<city_UDID>_<parent_id>_park.kml".
								int index = placeMap.getImage().lastIndexOf("/");
								String imgName = placeMap.getImage().substring(index + 1);
								String fileName = Utils.city_UDID + "_" + Constants.parent_id + "_" + imgName;
								getKml = new GetKml(fileName, placeMap.getImage());
								getKml.execute();
							} else {
								// Without a KML URL only markers are placed.
								setHotSpotNonIllustrated();
							}
						}
					}

				});
			}
		} catch (Exception e) {
			Print.log(e);
		}
	}

	/**
	 * Nothing is drawn unless there are at least two reference hotspots and all four coordinates
	 * parse to non-zero values; a null reference entry leaves its coordinates at zero and so also
	 * skips the overlay. Xpos/Ypos are read with Integer.parseInt, so non-integer strings throw.
	 */
	private void setMapData(Bitmap placeMapImage) {
		if (referenceHotSpot != null && referenceHotSpot.size() >= 2) {
			Map_Hotspot map_1_2 = referenceHotSpot.get(0);
			Map_Hotspot map_2_2 = referenceHotSpot.get(1);

			double lat_1 = 0, lng_1 = 0, lat_2 = 0, lng_2 = 0;

			if (map_1_2 != null) {
				lat_1 = Functions.getDouble(map_1_2.getLatitude());
				lng_1 = Functions.getDouble(map_1_2.getLongitude());
			}

			if (map_2_2 != null) {
				lat_2 = Functions.getDouble(map_2_2.getLatitude());
				lng_2 = Functions.getDouble(map_2_2.getLongitude());
			}

			GroundOverlayOptions spotMap = new GroundOverlayOptions();
			spotMap.image(BitmapDescriptorFactory.fromBitmap(placeMapImage));
			// A centre anchor means the position set in spotAlgo is the image centre.
			spotMap.anchor(0.5f, 0.5f);

			if (lat_1 != 0 && lng_1 != 0 && lat_2 != 0 && lng_2 != 0) {
				imgActualWidth = placeMapImage.getWidth();
				imgActualHeight = placeMapImage.getHeight();

				refLatLng1 = new LatLng(lat_1, lng_1);
				refLatLng2 = new LatLng(lat_2, lng_2);

				img_refPoint1 = new Point(Integer.parseInt(map_1_2.getXpos()), Integer.parseInt(map_1_2.getYpos()));
				img_refPoint2 = new Point(Integer.parseInt(map_2_2.getXpos()), Integer.parseInt(map_2_2.getYpos()));

				spotAlgo(spotMap);
			}
		}
	}

	/**
	 * Frames both reference points with 6 px padding, then compares the reference line in image
	 * pixels with the same line in screen pixels to get rotation and scale. Example: image
	 * references (100,100) and (300,100) give angle 0 and length 200; screen points (50,50) and
	 * (50,150) give angle 90 and length 100, so degreeDiff is 90 and scaleRatio 0.5.
	 */
	public void spotAlgo(GroundOverlayOptions spotMap) {
		//Setting map camera
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(refLatLng1);
		builder.include(refLatLng2);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 6));

		Location vLoc1 = new Location("Reference Location 1");
		Location vLoc2 = new Location("Reference Location 2");
		vLoc1.setLatitude(refLatLng1.latitude);
		vLoc1.setLongitude(refLatLng1.longitude);

		vLoc2.setLatitude(refLatLng2.latitude);
		vLoc2.setLongitude(refLatLng2.longitude);

		// All later pixel conversions depend on this projection, taken after the camera was framed
		// on the two references.
		projection = googleMap.getProjection();
		map_refPoint1 = projection.toScreenLocation(refLatLng1);
		map_refPoint2 = projection.toScreenLocation(refLatLng2);

		imgDegree = calcRotationAngleInDegrees(img_refPoint1, img_refPoint2);
		mapDegree = calcRotationAngleInDegrees(map_refPoint1, map_refPoint2);

		degreeDiff = (float) (mapDegree - imgDegree);

		double img_distance = getDistance(img_refPoint1, img_refPoint2);
		double map_distance = getDistance(map_refPoint1, map_refPoint2);

		// Identical reference pixel positions make img_distance zero, and the ratio becomes
		// infinite or NaN.
		scaleRatio = map_distance / img_distance;

		Point imgCentralPoint = new Point(imgActualWidth / 2, imgActualHeight / 2);

		// The corners come from the same rotate-and-scale transform applied to the image's corner
		// pixels.
		setBoundLatLng();

		LatLngBounds.Builder bd = new LatLngBounds.Builder();
		bd.include(leftTop);
		bd.include(leftBotton);
		bd.include(rightTop);
		bd.include(rightBottom);

		bd.build();

		// Going to create the picture with actual dimension.
		Location topLeft = new Location("");
		topLeft.setLatitude(leftTop.latitude);
		topLeft.setLongitude(leftTop.longitude);

		Location bottomLeft = new Location("");
		bottomLeft.setLatitude(leftBotton.latitude);
		bottomLeft.setLongitude(leftBotton.longitude);

		Location topRight = new Location("");
		topRight.setLatitude(rightTop.latitude);
		topRight.setLongitude(rightTop.longitude);

		int width = (int) topLeft.distanceTo(topRight);
		int height = (int) topLeft.distanceTo(bottomLeft);

		// Screen and image angles both grow clockwise because y points down, which matches the
		// clockwise sense of a bearing.
		spotMap.bearing(degreeDiff);
		spotMap.position(mapCenter = getLatLng(img_refPoint1, map_refPoint1, imgCentralPoint), width, height);

		overlayOptions = spotMap;

		// Markers, listeners and the overlay itself are added in setHotSpot.
		setHotSpot();
	}

	/**
	 * Maps an image pixel to a LatLng: takes the target's angle and distance from the image
	 * reference, turns the angle by the reference lines' difference, scales the distance, and
	 * steps from the screen reference. Continuing the example, target (100,300) has angle 90, so
	 * calculatedDegree is 90-(0-90)=180 and distance 0.5*200=100, giving screen point (-50,50).
	 */
	private LatLng getLatLng(Point img_referencePoint, Point map_referencePoint, Point img_targetPoint) {
		double img_targetDegree = calcRotationAngleInDegrees(img_referencePoint, img_targetPoint);
		double angleDiff = imgDegree - img_targetDegree;
		double calculatedDegree = mapDegree - angleDiff;
		double distance = scaleRatio * getDistance(img_referencePoint, img_targetPoint);

		// Screen coordinates are truncated to whole pixels before projecting back, so each result
		// carries up to one pixel of error.
		int mapX = (int) (map_referencePoint.x + (distance * Math.cos(Math.toRadians(calculatedDegree))));
		int mapY = (int) (map_referencePoint.y + (distance * Math.sin(Math.toRadians(calculatedDegree))));

		return projection.fromScreenLocation(new Point(mapX, mapY));
	}

	private double getDistance(Point P1, Point P2) {
		return Math.sqrt((P2.y - P1.y) * (P2.y - P1.y) + (P2.x - P1.x) * (P2.x - P1.x));
	}

	/**
	 * Each corner is measured from reference 1, just as the hotspots are.
	 */
	private void setBoundLatLng() {
		leftTop = getLatLng(img_refPoint1, map_refPoint1, new Point(0, 0));
		rightTop = getLatLng(img_refPoint1, map_refPoint1, new Point(imgActualWidth, 0));
		leftBotton = getLatLng(img_refPoint1, map_refPoint1, new Point(0, imgActualHeight));
		rightBottom = getLatLng(img_refPoint1, map_refPoint1, new Point(imgActualWidth, imgActualHeight));
	}

	//Must pass the "p1 -> p2 -> p3 -> p4" in clock wise or anti-clock wise order only
	private boolean isInsideRect(Point p1, Point p2, Point p3, Point p4, Point userLoc) {
		boolean inside = false;

		double total_area = getTriangleArea(p1, p2, userLoc) + getTriangleArea(p2, p3, userLoc) + getTriangleArea(p3, p4, userLoc) + getTriangleArea(p4, p1, userLoc);
		double rect_area = getRectangleArea(p1, p2, p3, p4);

		if (total_area <= rect_area) {
			inside = true;
		}

		return inside;
	}

	//Checks against the corners in "leftTop -> rightTop -> rightBottom -> leftBottom" order
	private boolean isInsideRect(LatLng userLoc) {
		Point p1 = projection.toScreenLocation(leftTop);
		Point p4 = projection.toScreenLocation(leftBotton);

		Point p2 = projection.toScreenLocation(rightTop);
		Point p3 = projection.toScreenLocation(rightBottom);

		Point userPoint = projection.toScreenLocation(userLoc);

		return (isInsideRect(p1, p2, p3, p4, userPoint));
	}

	/**
	 * Shoelace formula: half the absolute cross product of two edges.
	 */
	private double getTriangleArea(Point p1, Point p2, Point p3) {
		return Math.abs((p1.x * (p2.y - p3.y) + p2.x * (p3.y - p1.y) + p3.x * (p1.y - p2.y)) * 0.5);
	}

	// Always pass it with leftTop -> rightTop -> rightBottom -> leftBottom point
	private double getRectangleArea(Point p1, Point p2, Point p3, Point p4) {
		double diagonals_cross_product = Math.abs((p1.y - p3.y) * (p4.x - p2.x) + (p2.y - p4.y) * (p1.x - p3.x));
		return Math.abs(diagonals_cross_product * 0.5);
	}

	/**
	 * Returns the lat/lng shift that moves the visible bounds back inside BOUNDS; when both edges
	 * of an axis are out, the northeast shift wins. Example: BOUNDS south edge at 10.0 and visible
	 * south edge at 9.5 give a latitude correction of +0.5. Longitudes are compared directly,
	 * without wrapping at 180.
	 */
	private LatLng getLatLngCorrection(LatLngBounds currentBounds) {
		double latCorrection = 0, lngCorrection = 0;

		if (currentBounds.southwest.latitude < BOUNDS.southwest.latitude) {
			latCorrection = BOUNDS.southwest.latitude - currentBounds.southwest.latitude;
		}
		if (currentBounds.northeast.latitude > BOUNDS.northeast.latitude) {
			latCorrection = BOUNDS.northeast.latitude - currentBounds.northeast.latitude;
		}

		if (currentBounds.southwest.longitude < BOUNDS.southwest.longitude) {
			lngCorrection = BOUNDS.southwest.longitude - currentBounds.southwest.longitude;
		}
		if (currentBounds.northeast.longitude > BOUNDS.northeast.longitude) {
			lngCorrection = BOUNDS.northeast.longitude - currentBounds.northeast.longitude;
		}

		return new LatLng(latCorrection, lngCorrection);
	}

	/**
	 * Created with the view, so it posts to the looper of the thread that constructs the view.
	 */
	private OverscrollHandler mOverscrollHandler = new OverscrollHandler();

	/**
	 * On each non-stop message, clamps zoom to the MIN_ZOOM..MAX_ZOOM range, pans the camera back
	 * inside BOUNDS, and re-posts itself 100 ms later.
	 */
	private class OverscrollHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			Bundle data = msg.getData();

			if (data != null && data.getBoolean("stop", false)) {
				return;
			}

			CameraPosition cameraPosition = googleMap.getCameraPosition();
			VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();

			// Zero marks "zoom needs no change"; it is replaced by the current zoom if only a pan
			// is needed.
			float reqZoom = 0;

			if (cameraPosition.zoom < MIN_ZOOM) {
				reqZoom = MIN_ZOOM;
			}

			if (cameraPosition.zoom > MAX_ZOOM) {
				reqZoom = MAX_ZOOM;
			}

			LatLng latLngCorrection = getLatLngCorrection(visibleRegion.latLngBounds);

			// The camera is moved only when a correction is needed; tilt and bearing are kept.
			if (reqZoom != 0 || latLngCorrection.latitude != 0 || latLngCorrection.longitude != 0) {
				if (reqZoom == 0) {
					reqZoom = cameraPosition.zoom;
				}

				double latCorrected = cameraPosition.target.latitude + latLngCorrection.latitude;
				double lngCorrected = cameraPosition.target.longitude + latLngCorrection.longitude;

				LatLng correctedLatLng = new LatLng(latCorrected, lngCorrected);
				googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(correctedLatLng, reqZoom, cameraPosition.tilt, cameraPosition.bearing)));
			}

			sendEmptyMessageDelayed(0, 100);
		}

	};

	/**
	 * With y growing downward, as in both screen and image pixels, the angle runs clockwise: from
	 * (0,0) to (0,10) it is 90.
	 */
	public static double calcRotationAngleInDegrees(Point centerPt, Point targetPt) {
		// calculate the angle theta from the deltaY and deltaX values
		// (atan2 returns radians values from [-PI,PI])
		// 0 currently points EAST.
		double theta = Math.atan2(targetPt.y - centerPt.y, targetPt.x - centerPt.x);

		// convert from radians to degrees
		double angle = Math.toDegrees(theta);

		// convert to positive range [0-360)
		if (angle < 0) {
			angle += 360;
		}
		return angle;
	}

	/**
	 * Fetches the KML off the main thread, reusing the cached file when present, and hands the
	 * stream to loadLayer on the main thread.
	 */
	private class GetKml extends AsyncTask<Void, Void, InputStream> {
		private String fileName, link;
		private boolean isInterrupted = false;

		public GetKml(String fileName, String url) {
			super();
			this.fileName = fileName;
			this.link = url;
			System.out.println("On GetKML   " + fileName + "   " + url);
		}

		@Override
		protected void onPreExecute() {
			// The dialog shown here is dismissed in onPostExecute.
			MainActivity.showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected InputStream doInBackground(Void... params) {
			InputStream is = null;

			// Relies on getKmlDirectory having set dirFile before execute.
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			File file = new File(dirFile, this.fileName);
			// A cached file is reused as is and never refreshed.
			if (file.exists()) {
				try {
					is = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					return null;
				}
			} else {
				try {
					// The whole download is buffered in memory in 16 KB reads, saved through
					// Functions.saveKml, and then reopened from disk.
					URL url = new URL(this.link);
					InputStream stream = url.openStream();
					ByteArrayOutputStream byteAOS = new ByteArrayOutputStream();
					int nRead;
					byte[] data = new byte[16384];

					while ((nRead = stream.read(data, 0, data.length)) != -1) {
						byteAOS.write(data, 0, nRead);
					}

					byteAOS.flush();

					Functions.saveKml(dirFile, byteAOS.toByteArray(), fileName);
					if (file.exists()) {
						try {
							is = new FileInputStream(file);
						} catch (FileNotFoundException e) {
							return null;
						}
					} else {
						is = stream;
					}
				} catch (IOException e) {
					// Any network or file error yields null, in which case neither the layer nor
					// the markers get drawn.
					return null;
				}
			}
			return is;
		}

		@Override
		protected void onPostExecute(InputStream is) {
			// A null stream or a cancelled task skips both the layer and the markers.
			if (is != null && !isCancelled()) {
				loadLayer(is);
			}
			super.onPostExecute(is);
			MainActivity.dismissProgressDialog();
		}
	}

	/**
	 * Resolves the cache folder once, under the app's external cache directory, and reuses it
	 * afterwards.
	 */
	public File getKmlDirectory() {
		if (dirFile == null) {
			dirFile = new File(MainActivity.instance.getExternalCacheDir(), "mycitykmlFiles");
		}

		return dirFile;
	}

	/**
	 * Layer and marker placement are wrapped separately, so a KML that fails to parse still gets
	 * its hotspot markers.
	 */
	private void loadLayer(InputStream is) {
		try {
			if (kmlLayer != null) {
				kmlLayer = null;
			}
			kmlLayer = new KmlLayer(googleMap, is, MainActivity.instance);
			kmlLayer.addLayerToMap();

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		try {
			setHotSpotNonIllustrated();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	};

	/**
	 * Picks one of four cases: image and hotspots (fit KML plus hotspots), image and a KML layer
	 * but no hotspots (fit KML), no hotspots (single place pin at zoom 10), or hotspots without an
	 * image (fit hotspots). LatLngBounds.Builder.build needs at least one included point, and
	 * hotspot coordinates go through Double.parseDouble, so malformed strings throw.
	 */
	private void setHotSpotNonIllustrated() {
		final LatLngBounds.Builder bd = new LatLngBounds.Builder();

		boolean isPlace = false;

		if (!placeMap.getImage().equalsIgnoreCase("") && (hotspots != null && hotspots.size() > 0)) {
			if (kmlLayer != null) {
				// Functions.accessContainers adds the KML containers' geometry to the builder.
				Functions.accessContainers(kmlLayer.getContainers(), bd);
			}
			for (Map_Hotspot hotspot : hotspots) {
				LatLng latLng = new LatLng(Double.parseDouble(hotspot.getLatitude()), Double.parseDouble(hotspot.getLongitude()));
				setMarker(hotspot, latLng);
				bd.include(latLng);
			}
			setMarkerClick();
			BOUNDS = bd.build();
			int padding = (int) (16 * Global.density);// offset from edges of the map in pixels
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(BOUNDS, padding);
			googleMap.animateCamera(cu);
		} else if (!placeMap.getImage().equalsIgnoreCase("") && kmlLayer != null) {
			Functions.accessContainers(kmlLayer.getContainers(), bd);
			BOUNDS = bd.build();
			int padding = (int) (16 * Global.density);// offset from edges of the map in pixels
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(BOUNDS, padding);
			googleMap.animateCamera(cu);
		} else if (hotspots == null || hotspots.size() <= 0) {
			double lat = Functions.getDouble(place.getPlace_latitude());
			double lng = Functions.getDouble(place.getPlace_longitude());
			CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(10).build();
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
			MarkerOptions options = new MarkerOptions().position(new LatLng(lat, lng));
			options.title(place.getPlace_title());
			options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue));
			googleMap.addMarker(options);
			isPlace = true;
			bd.include(new LatLng(lat, lng));
		} else {
			for (Map_Hotspot hotspot : hotspots) {
				LatLng latLng = new LatLng(Double.parseDouble(hotspot.getLatitude()), Double.parseDouble(hotspot.getLongitude()));
				setMarker(hotspot, latLng);
				bd.include(latLng);
			}
			BOUNDS = bd.build();
			setMarkerClick();
			int padding = (int) (16 * Global.density);// offset from edges of the map in pixels
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(BOUNDS, padding);
			googleMap.animateCamera(cu);
		}

		// A location is used only when both coordinates are non-zero.
		double currentLat = 0;
		double currentLng = 0;
		Location location = UILApplication.getCurrentLocation(getContext());
		if (location != null) {
			currentLat = location.getLatitude();
			currentLng = location.getLongitude();
		}
		if (fragment.isLocationPermissionEnable()) {
			googleMap.setMyLocationEnabled(true);
		}
		if (currentLat != 0 && currentLng != 0) {
			LatLng latLng = new LatLng(currentLat, currentLng);
			if (fragment.isLocationPermissionEnable()) {
				googleMap.setMyLocationEnabled(true);
			}
			currentPosMarker = googleMap.addMarker(new MarkerOptions().title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor(0.5f, 0.5f).position(latLng));
			// Only the single-place case re-fits the camera so that both the place and the user
			// show.
			if (isPlace) {
				bd.include(latLng);
				BOUNDS = bd.build();
				int padding = (int) (16 * Global.density);// offset from edges of the map in pixels
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(BOUNDS, padding);
				googleMap.animateCamera(cu);
			}
		}
	}

	/**
	 * Places each hotspot through the same pixel-to-LatLng transform, sets up the user marker and
	 * listeners, and only then adds the overlay, so BOUNDS comes from the overlay actually drawn.
	 */
	private void setHotSpot() {
		for (Map_Hotspot hsp : hotspots) {
			int x = Integer.parseInt(hsp.getXpos());
			int y = Integer.parseInt(hsp.getYpos());

			LatLng spotLoc = getLatLng(img_refPoint1, map_refPoint1, new Point(x, y));

			// getLatLng's result is not null-checked upstream; this guards the marker call.
			if (spotLoc != null)
				setMarker(hsp, spotLoc);
		}

		setUserOnMap();

		setupInfoWindow();

		setMarkerClick();

		new CameraPosition.Builder().target(mapCenter).bearing(180 - degreeDiff);
		mGroundOverlay = googleMap.addGroundOverlay(overlayOptions);

		// The overlay's bounds are axis-aligned in lat/lng, so for a rotated image they cover more
		// than the image itself.
		BOUNDS = mGroundOverlay.getBounds();

		if (currentPosMarker == null) {
			// Using degreeDiff as the camera bearing shows the image with its top edge up; the
			// zoom is the largest that fits the bounds in this view.
			CameraPosition place = new CameraPosition.Builder().target(BOUNDS.getCenter()).bearing(degreeDiff).zoom((float) getBoundsZoomLevel(BOUNDS)).build();
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(place));
		} else {
			// When setUserOnMap placed the user inside the image, the camera opens on the user at
			// zoom 18 instead.
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosMarker.getPosition(), 18));
		}

		// Transparency 0 draws the image fully opaque.
		mGroundOverlay.setTransparency(0.0f);

		MainActivity.dismissProgressDialog();

		// Each camera change checks whether the visible centre is still on the image and, if not,
		// animates back to the user or the image centre at the current zoom, then refreshes the
		// auto info window.
		googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition currentCameraPos) {
				if (mGroundOverlay != null) {
					if (!isInsideRect(googleMap.getProjection().getVisibleRegion().latLngBounds.getCenter())) {

						if (currentPosMarker == null) {
							googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(BOUNDS.getCenter(), currentCameraPos.zoom));
						} else {
							googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosMarker.getPosition(), currentCameraPos.zoom));
						}
					}

					showMarkerInfoWindow();
				}
			}
		});
	}

	/**
	 * Any previously auto-opened window is closed first, so panning away from a lone hotspot
	 * closes it.
	 */
	private void showMarkerInfoWindow() {
		LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;

		if (singleMark != null) {
			singleMark.hideInfoWindow();
			singleMark = null;
		}

		// only when zoomed in past level 19, show the info window if exactly one hotspot is visible
		if (googleMap.getCameraPosition().zoom > 19) {
			int count = 0;
			for (Marker mark : hotspotMarkers.keySet()) {
				if (bounds.contains(mark.getPosition())) {
					singleMark = mark;
					count++;
				}
			}

			if (count == 1 && singleMark != null) {
				singleMark.showInfoWindow();
			}
		}
	}

	/**
	 * Treats bounds as visible when the visible region's centre lies inside them.
	 */
	private boolean isBoundVisible(LatLngBounds bounds) {
		boolean isVisible = false;

		LatLngBounds currentBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;

		if (bounds.contains(currentBounds.getCenter())) {
			isVisible = true;
		}

		return isVisible;
	}

	/**
	 * Hotspots without a pin icon get the drawn circle marker at once; those with one get a marker
	 * only when the icon load ends, via HardRefLoadingListener, reading hotspot and position from
	 * the ImageView's tags.
	 */
	private void setMarker(Map_Hotspot hsp, LatLng spotLoc) {
		if (hsp.getPin_icon().equalsIgnoreCase("")) {
			MarkerOptions oo = new MarkerOptions().title(hsp.getTitle()).icon(getMarkerBitmapDescripter()).anchor(0.5f, 0.5f);
			oo.position(spotLoc);

			Marker m = googleMap.addMarker(oo);
			hotspotMarkers.put(m, hsp);
		} else {
			ImageView imageView = new ImageView(getContext());
			imageView.setTag(R.string.holderTag, hsp);
			imageView.setTag(R.string.positionTag, spotLoc);

			ImageLoader.getInstance().displayImage(hsp.getPin_icon(), imageView, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build(), new HardRefLoadingListener());
		}

		setPinVisibility();
	}

	/**
	 * Each load outcome adds one marker for the tagged hotspot: the loaded icon on success, the
	 * map_blue drawable otherwise. mHolderView holds the otherwise unreferenced ImageView for the
	 * length of the load.
	 */
	private class HardRefLoadingListener extends SimpleImageLoadingListener {
		private View mHolderView;

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			mHolderView = view;

			System.out.println("Marker image loading started for url : " + imageUri);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);

			if (view != null) {
				if (view.getTag(R.string.holderTag) != null) {
					Map_Hotspot hsp = (Map_Hotspot) view.getTag(R.string.holderTag);
					LatLng spotLoc = (LatLng) view.getTag(R.string.positionTag);

					MarkerOptions oo = new MarkerOptions().title(hsp.getTitle()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor(0.5f, 0.5f);
					oo.position(spotLoc);

					Marker m = googleMap.addMarker(oo);
					hotspotMarkers.put(m, hsp);
				}
			}

			System.out.println("Marker image loading failed for url : " + imageUri);

			// Visibility is re-applied because this marker was added after the earlier pass.
			setPinVisibility();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);

			if (view != null) {
				if (view.getTag(R.string.holderTag) != null) {
					Map_Hotspot hsp = (Map_Hotspot) view.getTag(R.string.holderTag);
					LatLng spotLoc = (LatLng) view.getTag(R.string.positionTag);

					Marker m;

					if (loadedImage != null) {
						System.out.println("Marker image loaded of url : " + imageUri);

						// The icon is scaled to a fixed 70x70 pixels regardless of screen density.
						MarkerOptions oo = new MarkerOptions().title(hsp.getTitle()).icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(loadedImage, (int) (70), (int) (70), true))).anchor(0.5f, 0.5f);
						oo.position(spotLoc);

						m = googleMap.addMarker(oo);
					} else {
						MarkerOptions oo = new MarkerOptions().title(hsp.getTitle()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor(0.5f, 0.5f);
						oo.position(spotLoc);

						m = googleMap.addMarker(oo);
					}

					hotspotMarkers.put(m, hsp);
				}
			}

			System.out.println("Marker image loading completed for url : " + imageUri);

			setPinVisibility();
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);

			if (view != null) {
				if (view.getTag(R.string.holderTag) != null) {
					Map_Hotspot hsp = (Map_Hotspot) view.getTag(R.string.holderTag);
					LatLng spotLoc = (LatLng) view.getTag(R.string.positionTag);

					MarkerOptions oo = new MarkerOptions().title(hsp.getTitle()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor(0.5f, 0.5f);
					oo.position(spotLoc);

					Marker m = googleMap.addMarker(oo);
					hotspotMarkers.put(m, hsp);
				}
			}

			System.out.println("Marker image loading cancelled for url : " + imageUri);

			setPinVisibility();
		}
	}

	private BitmapDescriptor getMarkerBitmapDescripter() {
		return BitmapDescriptorFactory.fromBitmap(getMarkerBitmap());
	}

	/**
	 * Draws a filled circle 50*Global.dp pixels wide in the top bar colour with a white ring
	 * 7*Global.dp wide; the ring is drawn at r minus half the stroke so it stays inside the
	 * bitmap. Example: Global.dp 2 gives a 100 px bitmap, radius 50, stroke 14, ring radius 43. If
	 * drawing throws, the map_blue drawable is used.
	 */
	private Bitmap getMarkerBitmap() {
		if (markerAnnotation == null) {
			int h = 0;
			int w = 0;
			h = (int) (50 * Global.dp);
			w = (int) (50 * Global.dp);
			int r = w / 2;
			try {
				markerAnnotation = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(markerAnnotation);
				Paint paint = new Paint();
				paint.setAntiAlias(true);

				paint.setColor(Constants.topBar_Color);
				canvas.drawCircle(w / 2, h / 2, r, paint);

				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.STROKE);
				float sw = paint.getStrokeWidth();

				paint.setStrokeWidth(7 * Global.dp);
				canvas.drawCircle(w / 2, h / 2, r - paint.getStrokeWidth() / 2, paint);
				paint.setStrokeWidth(sw);
			} catch (Exception e) {
				markerAnnotation = BitmapFactory.decodeResource(getResources(), R.drawable.map_blue);
			}
		}

		return markerAnnotation;
	}

	/**
	 * Unless show_hotspot_pin is "yes" (any case), all hotspot markers are made fully transparent;
	 * they stay on the map and in hotspotMarkers.
	 */
	private void setPinVisibility() {
		if (!placeMap.getShow_hotspot_pin().equalsIgnoreCase("yes")) {
			for (Marker marker : hotspotMarkers.keySet()) {
				marker.setAlpha(0.0f);
			}
		}
	}

	/**
	 * Gives hotspot markers a custom window; the current-position marker, matched by equal
	 * coordinates, returns null so the map falls back to getInfoContents and then to the default
	 * window.
	 */
	private void setupInfoWindow() {
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(final Marker marker) {
				if (currentPosMarker != null && marker.getPosition().latitude == currentPosMarker.getPosition().latitude && marker.getPosition().longitude == currentPosMarker.getPosition().longitude) {
					return null;
				} else {
					View infoView = LayoutInflater.from(MainActivity.instance).inflate(R.layout.lyt_hotspot_marker, null);
					ImageView hotspotImage = infoView.findViewById(R.id.iv_hotspot);
					CustomTextView hotspotTitle = infoView.findViewById(R.id.tv_hotspotTitle);
					CustomTextView hotspotDesc = infoView.findViewById(R.id.tv_hotspotDesc);


					String imgUrl = "", hotspotName = "", hotspotDetail = "";

					Map_Hotspot hsp = hotspotMarkers.get(marker);

					if (hsp != null) {
						imgUrl = hsp.getImage();
						hotspotName = hsp.getTitle();
						hotspotDetail = hsp.getDescription();
					}

					hotspotTitle.setText(hotspotName.toString());
					hotspotDesc.setText(hotspotDetail.toString());

					// With a placeholder image the options are built once, guarded by hasHolder;
					// without one they are built only while options is null.
					if (Constants.urlPlaceholder != null) {
						if (!hasHolder) {
							hasHolder = true;
							options = Functions.getDisplayOptions(MainActivity.instance, 50, true);
						}
					} else {
						if (options == null) {
							options = Functions.getDisplayOptions(MainActivity.instance, 0, false);
						}
					}

					// A hotspot without an image shows the placeholder cropped to its own width.
					if (Constants.urlPlaceholder != null && imgUrl.equalsIgnoreCase("")) {
						hotspotImage.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, Constants.urlPlaceholder.getWidth()));
					} else {
						ImageLoader.getInstance().displayImage(imgUrl, hotspotImage, options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// The window is a snapshot taken when it opens, so a finished load
								// triggers getInfoContents, which re-opens the window to show the
								// image.
								if (loadedImage != null) {
									getInfoContents(marker);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
					}

					return infoView;
				}
			}

			@Override
			public View getInfoContents(Marker marker) {
				// Re-show an open info window so it picks up the loaded image; no default contents
				if (marker != null && marker.isInfoWindowShown()) {
					marker.hideInfoWindow();
					marker.showInfoWindow();
				}

				return null;
			}
		});

		// Info window taps open the hotspot through the fragment; windows of non-hotspot markers
		// are just closed.
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {

				Map_Hotspot hotspot = hotspotMarkers.get(marker);

				if (hotspot != null && fragment != null) {
					fragment.onHotSpotClick(hotspot);
				} else {
					marker.hideInfoWindow();
				}
			}
		});
	}

	/**
	 * Returning true consumes the tap, so the map does not centre on the marker or open its
	 * window; returning false leaves that default behaviour for non-hotspot markers.
	 */
	private void setMarkerClick() {
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				Map_Hotspot hotspot = hotspotMarkers.get(marker);

				if (hotspot != null && fragment != null) {
					fragment.onHotSpotClick(hotspot);
					return true;
				} else {
					return false;
				}
			}

		});
	}

	/**
	 * Adds a hidden current-position marker only when the user lies inside the image's corner
	 * quadrilateral; the my-location layer draws the user instead. A location passes when either
	 * coordinate is non-zero.
	 */
	private boolean setUserOnMap() {
		boolean userSet = false;

		double currentLat = 0;
		double currentLng = 0;

		Location location = UILApplication.getCurrentLocation(getContext());
		if (location != null) {
			currentLat = location.getLatitude();
			currentLng = location.getLongitude();
		}

		if (currentLat != 0 || currentLng != 0) {
			LatLng userLoc = new LatLng(currentLat, currentLng);

			Point p1 = projection.toScreenLocation(leftTop);
			Point p2 = projection.toScreenLocation(rightTop);
			Point p3 = projection.toScreenLocation(rightBottom);
			Point p4 = projection.toScreenLocation(leftBotton);
			Point userPoint = projection.toScreenLocation(userLoc);

			if (isInsideRect(p1, p2, p3, p4, userPoint)) {

				if (fragment.isLocationPermissionEnable()) {
					googleMap.setMyLocationEnabled(true);
				}
				currentPosMarker = googleMap.addMarker(new MarkerOptions().title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor(0.5f, 0.5f).position(userLoc));
				currentPosMarker.setVisible(false);
				userSet = true;
			}
		}

		return userSet;
	}

	/**
	 * Mercator y of a latitude, clamped to ±π and halved; the LatLng only carries the number, and
	 * since it stays within ±π/2 the LatLng latitude clamp leaves it unchanged. Latitude 0 gives
	 * 0.
	 */
	private LatLng latRad(double lat) {
		double sin = Math.sin(lat * Math.PI / 180);
		double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;

		return new LatLng(Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2, 0.0d);
	}

	/**
	 * mapPx / worldPx is integer division, so a 1080 px side over 256 gives 4; with fraction 0.001
	 * that is log2(4000), about 11.97, floored to 11.
	 */
	private double zoom(int mapPx, int worldPx, double fraction) {
		return Math.floor(Math.log(mapPx / worldPx / fraction) / Math.log(2));
	}

	/**
	 * Largest whole zoom at which the bounds fit both the view's height and width, capped at 21; a
	 * negative longitude span wraps by adding 360. A view not yet laid out has zero size, which
	 * makes the logarithm negative infinity.
	 */
	private double getBoundsZoomLevel(LatLngBounds bounds) {
		int[] mapDim = { getHeight(), getWidth() };
		int[] worldDim = { 256, 256 };
		double ZOOM_MAX = 21;

		LatLng ne = bounds.northeast;
		LatLng sw = bounds.southwest;

		LatLng latFraction = new LatLng(latRad(ne.latitude).latitude - latRad(sw.latitude).latitude, 0);
		latFraction = new LatLng(latFraction.latitude / Math.PI, 0.0d);

		double lngDiff = ne.longitude - sw.longitude;

		double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;

		double latZoom = zoom(mapDim[0], worldDim[0], latFraction.latitude);
		double lngZoom = zoom(mapDim[1], worldDim[1], lngFraction);

		return Math.min(Math.min(latZoom, lngZoom), ZOOM_MAX);
	}

	// Called by GPSTracker with the user's latest location
	@Override
	public void onLocationChange(Location location) {
		try {
			if (location != null) {
				LatLng userLoc = new LatLng(location.getLatitude(), location.getLongitude());

				if (isIllustrated) {

					if (isInsideRect(userLoc)) {
						if (currentPosMarker != null) {
							currentPosMarker.remove();
						}

						if (fragment.isLocationPermissionEnable()) {
							googleMap.setMyLocationEnabled(true);
						}
						currentPosMarker = googleMap.addMarker(new MarkerOptions().title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor(0.5f, 0.5f).position(userLoc));
						currentPosMarker.setVisible(false);

						googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosMarker.getPosition(), googleMap.getCameraPosition().zoom));
					} else {
						if (currentPosMarker != null) {
							currentPosMarker.remove();
							currentPosMarker = null;
						}

						if (fragment.isLocationPermissionEnable()) {
							googleMap.setMyLocationEnabled(false);
						}

						googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(BOUNDS.getCenter(), googleMap.getCameraPosition().zoom));
					}
				} else {
					if (fragment.isLocationPermissionEnable()) {
						googleMap.setMyLocationEnabled(true);
					}

					if (currentPosMarker != null) {
						currentPosMarker.remove();
					}
					currentPosMarker = googleMap.addMarker(new MarkerOptions().title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor(0.5f, 0.5f).position(userLoc));
				}
			}
		} catch (Exception e) {
			Print.logMint("PlaceHotspotView", "onLocationChanged", e);
		}
	}

}
