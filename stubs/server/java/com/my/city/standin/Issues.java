// Stand-in for the city's server (not the app's code): the issues residents report (report_an_issue keeps each, with its
// unzipped photos, a status and its history), the data's sample issues, and the city's address table that the
// geocoder calls answer from (address suggestions by prefix, an address by id or by text, the nearest to a position).
package com.my.city.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Issues {
    /** Metres within which an issue of the same category counts as a duplicate. */
    private static final double DUPLICATE_METRES = 100;

    /**
     * The issues, oldest first: the data's sample issues, then each one reported. An issue holds id, type_id (the
     * category's cat_id), issue_cat_id (its server_id), issue_name, sub_type, address, latitude, longitude,
     * issue_description (the notes), issue_status, added_on, history and details (the issue_details the app sent).
     */
    public final List<JsonObject> issues = new CopyOnWriteArrayList<>();
    /** The photos of each reported issue, by issue id: the image files of its zip, unzipped. */
    public final Map<String, List<byte[]>> photos = new ConcurrentHashMap<>();
    private final JsonArray addresses;
    private final JsonObject categories;
    /** How many issues were reported: a new one's id is 1001 on (kept when an issue is deleted). */
    private int reported;

    Issues(JsonObject city) {
        addresses = city.getAsJsonArray("addresses");
        categories = city.getAsJsonObject("tables").getAsJsonObject("rai_category");
        for (JsonElement issue : city.getAsJsonArray("issues")) {
            issues.add(issue.getAsJsonObject().deepCopy());
        }
    }

    void register(Map<String, Function<JsonObject, JsonElement>> calls) {
        calls.put("address_suggest", this::suggest);
        calls.put("get_detail_address_from_address_id", request -> list(address("address_id", CityServer.field(request, "address_id", ""))));
        calls.put("tyler_geocode", this::geocode);
        calls.put("tyler_reverse_geocode", this::reverseGeocode);
        calls.put("search_nearest_issue", this::nearest);
        calls.put("check_duplicate_issue", this::checkDuplicate);
        calls.put("report_an_issue", this::report);
    }

    /** Addresses whose street address starts with the typed text; each needs a second call for its details. */
    private JsonElement suggest(JsonObject request) {
        String typed = CityServer.field(request, "address", "").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement a : addresses) {
            JsonObject address = a.getAsJsonObject();
            if (!typed.isEmpty() && address.get("streetaddress").getAsString().toLowerCase(Locale.ROOT).startsWith(typed)) {
                JsonObject suggestion = new JsonObject();
                suggestion.addProperty("address_id", address.get("address_id").getAsString());
                suggestion.addProperty("formatted_address", formatted(address));
                suggestion.addProperty("streetaddress", address.get("streetaddress").getAsString());
                suggestion.addProperty("additional_call_required", "yes");
                found.add(suggestion);
            }
        }
        return listReply(found, found.size() > 0 ? "Success" : "No address found");
    }

    /** The address whose street address the searched text starts with. */
    private JsonElement geocode(JsonObject request) {
        String text = CityServer.field(request, "address", "").trim().toLowerCase(Locale.ROOT);
        for (JsonElement a : addresses) {
            if (text.startsWith(a.getAsJsonObject().get("streetaddress").getAsString().toLowerCase(Locale.ROOT))) {
                return list(a.getAsJsonObject());
            }
        }
        return list(null);
    }

    /** The address nearest to the position, at the position asked. */
    private JsonElement reverseGeocode(JsonObject request) {
        double lat = Double.parseDouble(CityServer.field(request, "latitude", "0"));
        double lng = Double.parseDouble(CityServer.field(request, "longitude", "0"));
        JsonObject nearest = null;
        for (JsonElement a : addresses) {
            if (nearest == null || metres(lat, lng, a.getAsJsonObject()) < metres(lat, lng, nearest)) {
                nearest = a.getAsJsonObject();
            }
        }
        JsonObject found = nearest.deepCopy();
        found.addProperty("latitude", lat);
        found.addProperty("longitude", lng);
        return list(found);
    }

    /** The issues of the asked category (issue_type_id, the category's server_id): the app draws them on its map. */
    private JsonElement nearest(JsonObject request) {
        String type = CityServer.field(request, "issue_type_id", "");
        JsonArray found = new JsonArray();
        for (JsonObject issue : issues) {
            if (issue.get("issue_cat_id").getAsString().equals(type)) {
                found.add(issue);
            }
        }
        JsonObject status = CityServer.reply(1, "Success", null);
        status.add("response_data", found);
        JsonObject reply = new JsonObject();
        reply.add("response_status", status);
        return reply;
    }

    /**
     * An issue of the same category (type, a cat_id) within DUPLICATE_METRES: allow_duplicate is the category's
     * prevent_duplicate_issue (1 asks to confirm, 2 only tells); 0 when there is none.
     */
    private JsonElement checkDuplicate(JsonObject request) {
        String type = CityServer.field(request, "type", "");
        double lat = Double.parseDouble(CityServer.field(request, "latitude", "0"));
        double lng = Double.parseDouble(CityServer.field(request, "longitude", "0"));
        JsonObject data = new JsonObject();
        data.addProperty("allow_duplicate", "0");
        String message = "No similar issue nearby";
        for (JsonObject issue : issues) {
            if (issue.get("type_id").getAsString().equals(type) && metres(lat, lng, issue) <= DUPLICATE_METRES) {
                data.addProperty("allow_duplicate", categorySetting(type, "prevent_duplicate_issue"));
                message = issue.get("issue_name").getAsString() + " was already reported at " + issue.get("address").getAsString()
                        + " (#" + issue.get("id").getAsString() + ").";
                break;
            }
        }
        return CityServer.reply(1, message, data);
    }

    /** Keeps the issue (issue_details) with the photos of its zip (file_zip), open, and its first history line. */
    private synchronized JsonElement report(JsonObject request) {
        JsonObject details = JsonParser.parseString(CityServer.field(request, "issue_details", "{}")).getAsJsonObject();
        String id = String.valueOf(1001 + reported++);
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject issue = new JsonObject();
        issue.addProperty("id", id);
        issue.addProperty("type_id", CityServer.field(details, "type_id", ""));
        issue.addProperty("issue_cat_id", CityServer.field(details, "issue_cat_id", ""));
        issue.addProperty("issue_name", categorySetting(CityServer.field(details, "type_id", ""), "name"));
        issue.addProperty("sub_type", CityServer.field(details, "subtype", ""));
        issue.addProperty("address", CityServer.field(details, "address", ""));
        issue.addProperty("latitude", CityServer.field(details, "RAI_LAT", "0"));
        issue.addProperty("longitude", CityServer.field(details, "RAI_LONG", "0"));
        issue.addProperty("issue_description", CityServer.field(details, "notes", ""));
        issue.addProperty("issue_status", "Open");
        issue.addProperty("added_on", now);
        JsonArray history = new JsonArray();
        JsonObject opened = new JsonObject();
        opened.addProperty("status", "Open");
        opened.addProperty("added_on", now);
        history.add(opened);
        issue.add("history", history);
        issue.add("details", details);
        photos.put(id, unzip(CityServer.field(request, "file_zip", "")));
        issues.add(issue);
        JsonObject data = new JsonObject();
        data.addProperty("issue_id", id);
        JsonObject reply = new JsonObject();
        reply.add("response_status", CityServer.reply(1, "Your issue has been reported", data));
        return reply;
    }

    /** The image files of a base64 zip (its data.json left out). */
    static List<byte[]> unzip(String base64) {
        List<byte[]> files = new ArrayList<>();
        if (base64.isEmpty()) {
            return files;
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (!entry.isDirectory() && !entry.getName().endsWith(".json")) {
                    files.add(zip.readAllBytes());
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("not a zip: " + e);
        }
        return files;
    }

    /** A setting (a column) of the category with this cat_id, or its table's default. */
    private String categorySetting(String catId, String column) {
        for (JsonElement row : categories.getAsJsonArray("rows")) {
            if (CityServer.field(row.getAsJsonObject(), "cat_id", "").equals(catId)) {
                return CityServer.field(row.getAsJsonObject(), column, CityServer.field(categories.getAsJsonObject("defaults"), column, ""));
            }
        }
        return "";
    }

    private JsonObject address(String key, String value) {
        for (JsonElement a : addresses) {
            if (a.getAsJsonObject().get(key).getAsString().equals(value)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private static String formatted(JsonObject address) {
        return address.get("streetaddress").getAsString() + ", " + address.get("city").getAsString() + ", "
                + address.get("state").getAsString() + " " + address.get("zipcode").getAsString();
    }

    /** The geocoder's reply: response_data a list of the address (formatted_address added), or empty. */
    private static JsonObject list(JsonObject address) {
        JsonArray data = new JsonArray();
        if (address != null) {
            JsonObject found = address.deepCopy();
            found.addProperty("formatted_address", formatted(address));
            data.add(found);
        }
        return listReply(data, address != null ? "Success" : "Address not found");
    }

    private static JsonObject listReply(JsonArray data, String message) {
        JsonObject reply = CityServer.reply(data.size() > 0 ? 1 : 0, message, null);
        reply.add("response_data", data);
        return reply;
    }

    private static double metres(double lat, double lng, JsonObject at) {
        double lat2 = Double.parseDouble(at.get("latitude").getAsString());
        double lng2 = Double.parseDouble(at.get("longitude").getAsString());
        double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
