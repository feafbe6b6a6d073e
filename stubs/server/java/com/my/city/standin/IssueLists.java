// Stand-in for the city's server (not the app's code): the lists of the issues that Issues keeps. All issues
// (get_reported_issues, paged and filtered by status and type; get_reported_issues_map; a public issue's detail,
// get_reported_issue_detail, with its photos served at /city/issue_photos/<id>/<n>.jpg), and a resident's own reports
// (get_my_issues, the issues sent from the asking device or account; delete_issue removes one from Issues' list). The data's
// "issue_statuses" are the statuses an issue can have (by key: the name shown and its colour).
package com.my.city.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IssueLists {
    private static final String PHOTOS = "/city/issue_photos/";
    private static final Pattern PHOTO = Pattern.compile(PHOTOS + "([^/]+)/(\\d+)\\.jpg");
    private static final int MY_PAGE = 10;

    private final Issues issues;
    private final Users users;
    private final IssueDetails details;
    private final JsonObject statuses;
    private final JsonArray categories;

    IssueLists(JsonObject city, Issues issues, Users users, IssueDetails details) {
        this.issues = issues;
        this.users = users;
        this.details = details;
        statuses = city.getAsJsonObject("issue_statuses");
        categories = city.getAsJsonObject("tables").getAsJsonObject("rai_category").getAsJsonArray("rows");
    }

    void register(Map<String, Function<JsonObject, JsonElement>> calls, HttpServer server) {
        calls.put("get_reported_issues", this::reported);
        calls.put("get_reported_issues_map", this::reportedMap);
        calls.put("get_reported_issue_detail", this::detail);
        calls.put("get_my_issues", this::mine);
        calls.put("delete_issue", this::delete);
        server.createContext(PHOTOS, this::photo);
    }

    /** The public issues that pass the request's FilterOptions (status names and category names, CSV; "" or "all": any), newest first. */
    private List<JsonObject> publicIssues(JsonObject request) {
        JsonObject filter = JsonParser.parseString(CityServer.field(request, "FilterOptions", "{}")).getAsJsonObject();
        List<String> status = csv(CityServer.field(filter, "status", "all"));
        List<String> types = csv(CityServer.field(filter, "issue_type", ""));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject issue : issues.issues) {
            boolean open = !"private".equals(CityServer.field(details(issue), "share_options", "public"));
            if (open && (status.isEmpty() || status.contains(statusName(issue).toLowerCase()))
                    && (types.isEmpty() || types.contains(issue.get("issue_name").getAsString().toLowerCase()))) {
                found.add(0, issue);
            }
        }
        return found;
    }

    private static List<String> csv(String text) {
        List<String> values = new ArrayList<>();
        for (String value : text.toLowerCase().split(",")) {
            if (!value.trim().isEmpty() && !value.trim().equals("all")) {
                values.add(value.trim());
            }
        }
        return values;
    }

    /** get_reported_issues: limit issues from index, with has_more, the city's statuses and the menu's category ids. */
    private JsonElement reported(JsonObject request) {
        List<JsonObject> found = publicIssues(request);
        int index = Integer.parseInt(CityServer.field(request, "index", "0"));
        int limit = Integer.parseInt(CityServer.field(request, "limit", "50"));
        JsonObject reply = listReply(found.subList(Math.min(index, found.size()), Math.min(index + limit, found.size())));
        JsonObject status = reply.getAsJsonObject("response_status");
        status.addProperty("has_more", index + limit < found.size() ? "yes" : "no");
        JsonObject names = new JsonObject(), colours = new JsonObject();
        for (Map.Entry<String, JsonElement> s : statuses.entrySet()) {
            names.addProperty(s.getKey(), s.getValue().getAsJsonObject().get("name").getAsString());
            colours.addProperty(s.getKey(), s.getValue().getAsJsonObject().get("color").getAsString());
        }
        status.add("status", names);
        status.add("status_color", colours);
        List<String> ids = new ArrayList<>();
        for (JsonElement row : categories) {
            String menu = CityServer.field(row.getAsJsonObject(), "menu_id", "7");
            if (menu.equals(CityServer.field(request, "menu_id", ""))) {
                ids.add(CityServer.field(row.getAsJsonObject(), "cat_id", ""));
            }
        }
        status.addProperty("filtered_issue_type_ids", String.join("|", ids));
        return reply;
    }

    /** get_reported_issues_map: every public issue that passes the filter, for the map's markers. */
    private JsonElement reportedMap(JsonObject request) {
        return listReply(publicIssues(request));
    }

    /** The list calls' reply: response_status with response_code 0 (what RaiListing reads as the list) and the issues. */
    private JsonObject listReply(List<JsonObject> found) {
        JsonArray data = new JsonArray();
        for (JsonObject issue : found) {
            JsonObject item = new JsonObject();
            item.addProperty("report_id", issue.get("id").getAsString());
            item.addProperty("issue_type_id", issue.get("type_id").getAsString());
            item.addProperty("issue_name", issue.get("issue_name").getAsString());
            item.addProperty("subtype", issue.get("sub_type").getAsString());
            item.addProperty("issue_description", issue.get("issue_description").getAsString());
            item.addProperty("issue_status", statusName(issue));
            item.addProperty("issue_status_colorcode", statusColor(issue));
            item.addProperty("issue_submitted_date", issue.get("added_on").getAsLong());
            item.addProperty("issue_lastupdated_date", lastUpdate(issue));
            item.addProperty("issue_latitude", issue.get("latitude").getAsDouble());
            item.addProperty("issue_longitude", issue.get("longitude").getAsDouble());
            item.addProperty("issue_address", issue.get("address").getAsString());
            item.add("issue_image", photoUrls(issue));
            data.add(item);
        }
        JsonObject status = CityServer.reply(0, data.size() > 0 ? "Success" : "No issues found", null);
        status.add("response_data", data);
        JsonObject reply = new JsonObject();
        reply.add("response_status", status);
        return reply;
    }

    /** get_reported_issue_detail: the public issue asked (issue_id); none for another (the app says access is denied). */
    private JsonElement detail(JsonObject request) {
        JsonObject issue = find(CityServer.field(request, "issue_id", ""));
        JsonArray found = new JsonArray();
        if (issue != null && !"private".equals(CityServer.field(details(issue), "share_options", "public"))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", issue.get("id").getAsString());
            item.addProperty("display_wo", issue.get("id").getAsString());
            item.addProperty("type", issue.get("issue_name").getAsString());
            item.addProperty("rai_issue_type", "standard");
            item.addProperty("subtype", issue.get("sub_type").getAsString());
            item.addProperty("address", issue.get("address").getAsString());
            item.addProperty("latitude", issue.get("latitude").getAsString());
            item.addProperty("longitude", issue.get("longitude").getAsString());
            item.addProperty("description", issue.get("issue_description").getAsString());
            item.addProperty("status", statusName(issue));
            item.addProperty("statuscolorcode", rgb(statusColor(issue)));
            item.addProperty("added_on", issue.get("added_on").getAsString());
            item.addProperty("timestamp", lastUpdate(issue));
            item.add("details", new JsonObject());
            item.add("issue_image", photoUrls(issue));
            found.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("issues", found);
        return CityServer.reply(1, "Success", data);
    }

    /** get_my_issues: the issues sent from the asking device or by the session's account, newest first, ten from start. */
    private JsonElement mine(JsonObject request) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject issue : issues.issues) {
            if (sentBy(issue, request)) {
                mine.add(0, issue);
            }
        }
        int start = Integer.parseInt(CityServer.field(request, "start", "0"));
        JsonArray data = new JsonArray();
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy");
        for (JsonObject issue : mine.subList(Math.min(start, mine.size()), Math.min(start + MY_PAGE, mine.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", issue.get("id").getAsString());
            item.addProperty("city_report_id", issue.get("id").getAsString());
            item.addProperty("display_wo", "#" + issue.get("id").getAsString());
            item.addProperty("issue_type", issue.get("issue_name").getAsString());
            item.addProperty("category", issue.get("issue_name").getAsString());
            item.addProperty("subcategory", issue.get("sub_type").getAsString());
            item.addProperty("description", issue.get("issue_description").getAsString());
            item.addProperty("status", statusName(issue));
            item.addProperty("statuscolorcode", rgb(statusColor(issue)));
            item.addProperty("added_on", issue.get("added_on").getAsString());
            item.addProperty("updated_timestamp", lastUpdate(issue));
            item.addProperty("last_action_date", day.format(new Date(lastUpdate(issue) * 1000)));
            item.addProperty("new_update_count", details.unread(issue));
            data.add(item);
        }
        JsonObject reply = CityServer.reply(1, "Success", null);
        reply.add("my_issues", data);
        reply.addProperty("has_more", start + MY_PAGE < mine.size() ? "1" : "0");
        reply.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return reply;
    }

    /** delete_issue: removes the asker's own issue (issue_id). */
    private synchronized JsonElement delete(JsonObject request) {
        JsonObject issue = find(CityServer.field(request, "issue_id", ""));
        if (issue == null || !sentBy(issue, request)) {
            return CityServer.reply(0, "You can only delete your own reports", null);
        }
        issues.issues.remove(issue);
        return CityServer.reply(1, "Issue deleted", null);
    }

    /**
     * Whether the issue was reported (it has the details the app sent) from the request's device, or by the account of
     * the request's session. (Under Robolectric the device's ANDROID_ID, the app's device id, is empty: "" is its id.)
     */
    private boolean sentBy(JsonObject issue, JsonObject request) {
        if (!issue.has("details")) {
            return false;
        }
        JsonObject details = details(issue);
        String device = CityServer.field(request, "device_id", CityServer.field(request, "deviceuid", ""));
        if (device.equals(CityServer.field(details, "device_id", CityServer.field(details, "deviceuid", "")))) {
            return true;
        }
        String user = users.sessions.get(CityServer.field(request, "sessionkey", ""));
        return user != null && user.equals(users.sessions.get(CityServer.field(details, "sessionkey", "")));
    }

    /** The photo of a kept issue: GET /city/issue_photos/<id>/<n>.jpg. */
    private void photo(HttpExchange ex) throws IOException {
        Matcher m = PHOTO.matcher(ex.getRequestURI().getPath());
        List<byte[]> kept = m.matches() ? issues.photos.get(m.group(1)) : null;
        int n = m.matches() ? Integer.parseInt(m.group(2)) : -1;
        byte[] body = kept != null && n < kept.size() ? kept.get(n) : ("Not found: " + ex.getRequestURI()).getBytes();
        ex.getResponseHeaders().set("Content-Type", kept != null && n < kept.size() ? "image/jpeg" : "text/plain");
        ex.sendResponseHeaders(kept != null && n < kept.size() ? 200 : 404, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }

    /** The issue's photo URLs: those of its zip, and a sample issue's "images" (the server's /city/img/<name>.png). */
    private JsonArray photoUrls(JsonObject issue) {
        JsonArray urls = new JsonArray();
        for (JsonElement name : issue.has("images") ? issue.getAsJsonArray("images") : new JsonArray()) {
            urls.add(CityServer.HOST + "/city/img/" + name.getAsString() + ".png");
        }
        List<byte[]> kept = issues.photos.get(issue.get("id").getAsString());
        for (int i = 0; kept != null && i < kept.size(); i++) {
            urls.add(CityServer.HOST + PHOTOS + issue.get("id").getAsString() + "/" + i + ".jpg");
        }
        return urls;
    }

    private JsonObject find(String id) {
        for (JsonObject issue : issues.issues) {
            if (issue.get("id").getAsString().equals(id)) {
                return issue;
            }
        }
        return null;
    }

    private static JsonObject details(JsonObject issue) {
        return issue.has("details") ? issue.getAsJsonObject("details") : new JsonObject();
    }

    /** The issue's status as the city names it (its issue_status). */
    private static String statusName(JsonObject issue) {
        return issue.get("issue_status").getAsString();
    }

    /** The colour (#RRGGBB) of the issue's status in the city's statuses, else the issue's own. */
    private String statusColor(JsonObject issue) {
        for (Map.Entry<String, JsonElement> s : statuses.entrySet()) {
            if (s.getValue().getAsJsonObject().get("name").getAsString().equalsIgnoreCase(statusName(issue))) {
                return s.getValue().getAsJsonObject().get("color").getAsString();
            }
        }
        return CityServer.field(issue, "issue_status_colorcode", "#43A047");
    }

    /** "#RRGGBB" as "R,G,B", the form My Reports and the detail read. */
    private static String rgb(String hex) {
        int c = Integer.parseInt(hex.substring(1), 16);
        return ((c >> 16) & 0xff) + "," + ((c >> 8) & 0xff) + "," + (c & 0xff);
    }

    /** When the issue last changed: its last history line, else when it was added (seconds). */
    private static long lastUpdate(JsonObject issue) {
        JsonArray history = issue.has("history") ? issue.getAsJsonArray("history") : new JsonArray();
        String last = history.size() > 0 ? CityServer.field(history.get(history.size() - 1).getAsJsonObject(), "added_on", "") : "";
        return Long.parseLong(last.isEmpty() ? issue.get("added_on").getAsString() : last);
    }
}
