/*
 * Walks the routes, legs and steps of a Directions JSON object and joins each step's decoded
 * polyline into one point list per route, in step order. Each point is a map with "lat" and "lng"
 * strings in degrees. Any JSON or decoding error stops parsing and is logged. Routes finished
 * before the error are returned, and the route in progress is dropped.
 */
package com.my.city.app.parser;

import com.my.city.app.Print;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Turns a Google Directions reply into routes, each a list of points ("lat", "lng"). */
public class DirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        try {
            JSONArray jRoutes = jObject.getJSONArray("routes");
            for (int i = 0; i < jRoutes.length(); i++) {
                List<HashMap<String, String>> path = new ArrayList<>();
                JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
                for (int j = 0; j < jLegs.length(); j++) {
                    JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                        // Points of consecutive steps and legs are appended to the same path in
                        // order.
                        path.addAll(decodePoly(polyline));
                    }
                }
                routes.add(path);
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return routes;
    }

    /** Decodes an encoded polyline (Google's polyline algorithm, 1e-5 degrees). */
    private List<HashMap<String, String>> decodePoly(String encoded) {
        List<HashMap<String, String>> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        // Each pass reads two variable-length numbers, the latitude delta then the longitude
        // delta, and adds them to running totals, so every point is relative to the one before it.
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int n = 0; n < 2; n++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    // Each character minus 63 carries 5 data bits, and a value of 0x20 or more
                    // means another character follows; a string cut off mid-number makes charAt
                    // throw, which parse catches.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit holds the sign: 'A' (65) gives b=2, result 2, delta 1, while '@'
                // (64) gives result 1, so ~0 = -1.
                delta[n] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            HashMap<String, String> point = new HashMap<>();
            // Running totals are in units of 1e-5 degrees, so a total of 3850000 becomes "38.5".
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            points.add(point);
        }
        return points;
    }
}
