// Part of the host that runs the app here (Robolectric), not of the app: it stands in for the map that Google Play
// services gives on a device (play-services-maps only talks to it). SupportMapFragment and MapView answer getMapAsync
// with a real GoogleMap built over a delegate that keeps the camera, the markers and shapes, the settings and the
// listeners it is given, and MapsInitializer sets up CameraUpdateFactory and BitmapDescriptorFactory. The map draws
// nothing. A test gets the map with last() or of(fragment or MapView) and pans it with map.moveCamera(...), as a drag
// would: the camera listeners fire on the main looper when the move ends.
package com.my.city.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HostMap {
    /** The shadows that HostRunner registers. */
    public static final Class<?>[] SHADOWS = {ShadowSupportMapFragment.class, ShadowMapView.class, ShadowMapsInitializer.class};

    private static GoogleMap last;
    private static Object lastApp;

    /** The last map made (by a fragment's or MapView's getMapAsync) in this test (its application), or null. */
    public static GoogleMap last() {
        return lastApp == RuntimeEnvironment.getApplication() ? last : null;
    }

    /** The map of a SupportMapFragment or MapView, or null before its getMapAsync. */
    public static GoogleMap of(Object fragmentOrMapView) {
        Object shadow = Shadow.extract(fragmentOrMapView);
        return shadow instanceof ShadowMapView ? ((ShadowMapView) shadow).map : ((ShadowSupportMapFragment) shadow).map;
    }

    /** What the map holds of a type: Marker, Polyline, Polygon, Circle, GroundOverlay or TileOverlay. */
    public static <T> List<T> shapes(GoogleMap map, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object shape : delegate(map).shapes.values()) {
            if (type.isInstance(shape)) {
                found.add(type.cast(shape));
            }
        }
        return found;
    }

    /** The app's listener that the map was given by its setter, e.g. "OnMarkerClickListener" or "InfoWindowAdapter". */
    @SuppressWarnings("unchecked")
    public static <T> T listener(GoogleMap map, String name) {
        Object wrapper = delegate(map).props.get(name);
        for (Field field : wrapper == null ? new Field[0] : wrapper.getClass().getDeclaredFields()) {
            if (field.getType().getName().startsWith(GoogleMap.class.getName() + "$")) {
                return (T) read(field, wrapper);
            }
        }
        return null;
    }

    private static MapDelegate delegate(GoogleMap map) {
        for (Field field : GoogleMap.class.getDeclaredFields()) {
            if (field.getType() == IGoogleMapDelegate.class) {
                return (MapDelegate) Proxy.getInvocationHandler(read(field, map));
            }
        }
        throw new IllegalStateException("no delegate in " + map);
    }

    private static Object read(Field field, Object from) {
        try {
            field.setAccessible(true);
            return field.get(from);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers getMapAsync on the main looper, as Play services does, always with the owner's one map. */
    private static GoogleMap getMapAsync(Object owner, GoogleMap map, OnMapReadyCallback callback) {
        if (map == null) {
            ShadowMapsInitializer.initialize(null);
            last = map = new GoogleMap(proxy(IGoogleMapDelegate.class, new MapDelegate(owner)));
            lastApp = RuntimeEnvironment.getApplication();
        }
        GoogleMap ready = map;
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
        return map;
    }

    @Implements(SupportMapFragment.class)
    public static class ShadowSupportMapFragment {
        @RealObject
        private SupportMapFragment fragment;
        private GoogleMap map;

        /** The map's view, which draws nothing (rather than the "needs Google Play services" message). */
        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            map = HostMap.getMapAsync(fragment, map, callback);
        }
    }

    /** Extends the shadow of MapView's nearest shadowed superclass (ViewGroup), as Robolectric requires of a view's. */
    @Implements(MapView.class)
    public static class ShadowMapView extends ShadowViewGroup {
        @RealObject
        private MapView view;
        private GoogleMap map;

        /** Nothing to create (and no "needs Google Play services" message): the map draws nothing. */
        @Implementation
        protected void onCreate(Bundle state) {
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            map = HostMap.getMapAsync(view, map, callback);
        }
    }

    /** Sets up the factories' delegates, as MapsInitializer does with Play services' ones. */
    @Implements(MapsInitializer.class)
    public static class ShadowMapsInitializer {
        @Implementation
        protected static int initialize(Context context) {
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, HostMap::describe));
            BitmapDescriptorFactory.zza(proxy(com.google.android.gms.internal.maps.zze.class, HostMap::describe));
            return 0;
        }
    }

    /** A camera update or bitmap descriptor: the factory method's name and arguments, e.g. [zoomTo, 15.0]. */
    private static IObjectWrapper describe(Object proxy, Method method, Object[] args) {
        List<Object> description = new ArrayList<>(Collections.singletonList(method.getName()));
        Collections.addAll(description, args == null ? new Object[0] : args);
        return ObjectWrapper.wrap(description);
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }

    /** Calls the method of that name on a listener (GoogleMap's wrapper of the app's one), if there is one. */
    private static void call(Object listener, String name, Object... args) {
        for (Method method : listener == null ? new Method[0] : listener.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    method.invoke(listener, args);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * A delegate that keeps what it is given: setX(v) is answered by getX() or isX(); a shape starts from its options'
     * getters. The obfuscated members are a shape's equals and hashCode, its tag (zze/zzk), icon or image.
     */
    static class Kept implements InvocationHandler {
        final Map<String, Object> props = new HashMap<>();
        private final boolean on;
        private final MapDelegate map;

        Kept(Object options, boolean on, MapDelegate map) {
            this.on = on;
            this.map = map;
            for (Method getter : options == null ? new Method[0] : options.getClass().getMethods()) {
                if (getter.getParameterCount() == 0 && getter.getName().matches("(get|is)[A-Z].*") && getter.getDeclaringClass() != Object.class) {
                    try {
                        props.put(getter.getName().replaceFirst("^(get|is)", ""), getter.invoke(options));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            if (options instanceof GroundOverlayOptions) {
                props.put("Position", props.get("Location") != null ? props.get("Location") : ((LatLngBounds) props.get("Bounds")).getCenter());
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            int count = args == null ? 0 : args.length;
            if (method.getDeclaringClass() == Object.class) {
                return name.equals("equals") ? (Object) (proxy == args[0]) : name.equals("hashCode") ? (Object) System.identityHashCode(proxy) : "Kept" + props;
            }
            if (count == 1 && method.getParameterTypes()[0] == method.getDeclaringClass()) {
                return proxy == args[0];
            }
            if (name.startsWith("zz")) {
                if (type == int.class) {
                    return System.identityHashCode(proxy);
                }
                if (count > 0) {
                    props.put(name, count == 1 ? args[0] : args);
                }
                return count > 0 ? null : props.getOrDefault("zze", ObjectWrapper.wrap(null));
            }
            if (name.equals("remove")) {
                map.shapes.remove(proxy);
            } else if (name.equals("showInfoWindow") || name.equals("hideInfoWindow")) {
                props.put("InfoWindowShown", name.startsWith("show"));
            } else if (name.equals("setAllGesturesEnabled")) {
                for (String gesture : new String[] {"Scroll", "Zoom", "Tilt", "Rotate"}) {
                    props.put(gesture + "GesturesEnabled", args[0]);
                }
            } else if (name.startsWith("set") && count > 0) {
                props.put(name.substring(3), count == 1 ? args[0] : args);
                return type == boolean.class ? true : null;
            } else if (name.matches("(get|is)[A-Z].*")) {
                String key = name.replaceFirst("^(get|is)", "");
                if (props.containsKey(key)) {
                    return props.get(key);
                }
            }
            return type == boolean.class ? on : type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
    }

    /** The map: its camera, its shapes (delegate to the model object GoogleMap's caller gets), settings and listeners. */
    static class MapDelegate extends Kept {
        final Map<Object, Object> shapes = new LinkedHashMap<>();
        private final Object owner;
        private final IUiSettingsDelegate ui = proxy(IUiSettingsDelegate.class, new Kept(null, true, null));
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        private int made;

        MapDelegate(Object owner) {
            super(null, false, null);
            this.owner = owner;
            props.put("MapType", GoogleMap.MAP_TYPE_NORMAL);
            props.put("IndoorEnabled", true);
            props.put("BuildingsEnabled", true);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            switch (name) {
                case "getCameraPosition":
                    return camera;
                case "getMinZoomLevel":
                    return 2f;
                case "getMaxZoomLevel":
                    return 21f;
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    move((List<?>) ObjectWrapper.unwrap((IObjectWrapper) args[0]), args.length > 1 ? args[args.length - 1] : null);
                    return null;
                case "clear":
                    shapes.clear();
                    return null;
                case "getUiSettings":
                    return ui;
                case "getProjection":
                    return proxy(IProjectionDelegate.class, this::project);
                case "getMyLocation":
                    return myLocation();
                case "setOnMapLoadedCallback":
                    new Handler(Looper.getMainLooper()).post(() -> call(args[0], "onMapLoaded"));
                    break;
                default:
                    if (name.startsWith("add")) { // addMarker(MarkerOptions), addPolyline(PolylineOptions), ...
                        Kept shape = new Kept(args[0], false, this);
                        shape.props.put("Id", name.substring(3, 4).toLowerCase() + made++);
                        Object delegate = proxy(method.getReturnType(), shape);
                        shapes.put(delegate, Class.forName(Marker.class.getPackage().getName() + "." + name.substring(3))
                                .getConstructor(method.getReturnType()).newInstance(delegate));
                        return delegate;
                    }
            }
            return super.invoke(proxy, method, args);
        }

        /**
         * Applies a camera update (from the factory's describe), then, once the move has ended, tells the camera
         * listeners, as after a person's pan (REASON_GESTURE), and the animation's callback.
         */
        private void move(List<?> update, Object callback) {
            LatLng target = camera.target;
            float zoom = camera.zoom;
            Object arg = update.size() > 1 ? update.get(1) : null;
            switch ((String) update.get(0)) {
                case "zoomIn":
                    zoom++;
                    break;
                case "zoomOut":
                    zoom--;
                    break;
                case "zoomTo":
                    zoom = (Float) arg;
                    break;
                case "zoomBy":
                case "zoomByWithFocus":
                    zoom += (Float) arg;
                    break;
                case "scrollBy":
                    target = fromScreen(size()[0] / 2 + (Float) arg, size()[1] / 2 + (Float) update.get(2));
                    break;
                case "newLatLng":
                    target = (LatLng) arg;
                    break;
                case "newLatLngZoom":
                    target = (LatLng) arg;
                    zoom = (Float) update.get(2);
                    break;
                case "newCameraPosition":
                    camera = (CameraPosition) arg;
                    target = camera.target;
                    zoom = camera.zoom;
                    break;
                default: // newLatLngBounds(bounds, padding), newLatLngBoundsWithSize(bounds, width, height, padding)
                    LatLngBounds bounds = (LatLngBounds) arg;
                    int padding = (Integer) update.get(update.size() - 1);
                    float width = update.size() == 5 ? (Integer) update.get(2) : size()[0];
                    float height = update.size() == 5 ? (Integer) update.get(3) : size()[1];
                    target = bounds.getCenter();
                    double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude + 360) % 360;
                    double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
                    double scale = Math.min(Math.max(1, width - 2 * padding) / lngSpan, Math.max(1, height - 2 * padding) * cos(target) / latSpan);
                    zoom = (float) (Math.log(scale * 360 / 256 / density()) / Math.log(2));
            }
            camera = new CameraPosition(target, Math.max(2, Math.min(21, zoom)), camera.tilt, camera.bearing);
            new Handler(Looper.getMainLooper()).post(() -> {
                call(props.get("OnCameraMoveStartedListener"), "onCameraMoveStarted", GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
                call(props.get("OnCameraMoveListener"), "onCameraMove");
                call(props.get("OnCameraChangeListener"), "onCameraChange", camera);
                call(props.get("OnCameraIdleListener"), "onCameraIdle");
                call(callback, "onFinish");
            });
        }

        /** A linear projection around the camera: 256dp * 2^zoom for 360 degrees of longitude, latitude by its cosine. */
        private Object project(Object proxy, Method method, Object[] args) {
            float[] size = size();
            switch (method.getName()) {
                case "toScreenLocation":
                    LatLng at = (LatLng) args[0];
                    return ObjectWrapper.wrap(new Point((int) Math.round(size[0] / 2 + (at.longitude - camera.target.longitude) * scale()),
                            (int) Math.round(size[1] / 2 - (at.latitude - camera.target.latitude) * scale() / cos(camera.target))));
                case "fromScreenLocation":
                    Point point = (Point) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    return fromScreen(point.x, point.y);
                default: // getVisibleRegion
                    LatLng nearLeft = fromScreen(0, size[1]), farRight = fromScreen(size[0], 0);
                    return new VisibleRegion(nearLeft, fromScreen(size[0], size[1]), fromScreen(0, 0), farRight, new LatLngBounds(nearLeft, farRight));
            }
        }

        private LatLng fromScreen(double x, double y) {
            float[] size = size();
            return new LatLng(camera.target.latitude - (y - size[1] / 2) * cos(camera.target) / scale(),
                    camera.target.longitude + (x - size[0] / 2) / scale());
        }

        /** Pixels for a degree of longitude. */
        private double scale() {
            return 256 * density() * Math.pow(2, camera.zoom) / 360;
        }

        private static double cos(LatLng at) {
            return Math.cos(Math.toRadians(at.latitude));
        }

        private static float density() {
            return Resources.getSystem().getDisplayMetrics().density;
        }

        /** The map view's size in pixels, or the screen's before it is laid out. */
        private float[] size() {
            View view = owner instanceof View ? (View) owner : ((Fragment) owner).getView();
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                return new float[] {view.getWidth(), view.getHeight()};
            }
            return new float[] {Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels};
        }

        /** With the my-location layer on, the device's last known location (a test sets it on the LocationManager). */
        private Location myLocation() {
            if (!Boolean.TRUE.equals(props.get("MyLocationEnabled"))) {
                return null;
            }
            LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
            for (String provider : locations.getProviders(true)) {
                Location location = locations.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
            return null;
        }
    }
}
