// Stand-in for the city's server (not the app's code): a reported issue followed by its reporter (the reporter's list,
// get_my_issues, is in IssueLists): an issue's detail with its status, history and photos
// (get_issue_detail), the reporter reading its timeline (read_history_timeline), a comment or photo added to its history
// (add_issue_comment) and the reporter's rating of it (submit_issue_rating), on the issues that Issues keeps.
package com.my.city.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class IssueDetails {
    private final Issues issues;
    /** The photos of each issue's comments, by issue id (a history entry's photos index them). */
    public final Map<String, List<byte[]>> commentPhotos = new ConcurrentHashMap<>();
    /** The history entries the reporter has read, by issue id (read_history_timeline). */
    public final Map<String, Integer> read = new ConcurrentHashMap<>();
    /** The add_issue_comment requests (the zip's bytes left out), oldest first. */
    public final List<JsonObject> comments = new CopyOnWriteArrayList<>();
    /** The ratings of submit_issue_rating: its rating_details, with photos (how many images its zip held). */
    public final List<JsonObject> ratings = new CopyOnWriteArrayList<>();

    IssueDetails(Issues issues) {
        this.issues = issues;
    }

    void register(Map<String, Function<JsonObject, JsonElement>> calls) {
        calls.put("get_issue_detail", this::issueDetail);
        calls.put("read_history_timeline", this::readTimeline);
        calls.put("add_issue_comment", this::comment);
        calls.put("submit_issue_rating", this::rate);
    }

    private JsonObject issue(String id) {
        for (JsonObject issue : issues.issues) {
            if (issue.get("id").getAsString().equals(id)) {
                return issue;
            }
        }
        return null;
    }

    /** get_issue_detail: the issue as the app's parser reads it (response_data.issues), or none for an unknown id. */
    private JsonElement issueDetail(JsonObject request) {
        JsonObject issue = issue(CityServer.field(request, "issue_id", ""));
        JsonArray found = new JsonArray();
        if (issue != null) {
            found.add(detail(issue));
        }
        JsonObject data = new JsonObject();
        data.add("issues", found);
        return CityServer.reply(1, "Success", data);
    }

    private JsonObject detail(JsonObject issue) {
        String id = issue.get("id").getAsString();
        JsonObject detail = new JsonObject();
        detail.addProperty("id", id);
        detail.addProperty("display_wo", id);
        detail.addProperty("type", issue.get("issue_name").getAsString());
        detail.addProperty("subtype", issue.get("sub_type").getAsString());
        detail.addProperty("address", issue.get("address").getAsString());
        detail.addProperty("latitude", issue.get("latitude").getAsString());
        detail.addProperty("longitude", issue.get("longitude").getAsString());
        detail.addProperty("description", issue.get("issue_description").getAsString());
        detail.addProperty("status", issue.get("issue_status").getAsString());
        detail.addProperty("added_on", issue.get("added_on").getAsString());
        detail.addProperty("timestamp", lastAction(issue));
        detail.addProperty("rai_issue_type", "standard");
        detail.addProperty("citizen_allow_to_send_note", "1");
        detail.addProperty("new_update_count", unread(issue));
        detail.add("details", new JsonObject());
        JsonArray images = new JsonArray();
        for (int n = 0; n < issues.photos.getOrDefault(id, List.of()).size(); n++) {
            images.add(CityServer.HOST + "/city/issue_photos/" + id + "/" + n + ".jpg");
        }
        detail.add("issue_image", images);
        JsonArray history = new JsonArray();
        for (JsonElement e : issue.getAsJsonArray("history")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject line = new JsonObject();
            line.addProperty("title", entry.has("note") ? "Note Added" : CityServer.field(entry, "status", ""));
            line.addProperty("details", CityServer.field(entry, "note", ""));
            line.addProperty("staff_name", "");
            line.addProperty("timestamp", entry.get("added_on").getAsLong());
            line.addProperty("share_citizen", "yes");
            List<String> photos = new ArrayList<>();
            if (entry.has("photos")) {
                for (JsonElement n : entry.getAsJsonArray("photos")) {
                    photos.add(CityServer.HOST + "/city/comment_photos/" + id + "/" + n.getAsInt() + ".jpg");
                }
            }
            line.addProperty("staff_upload", String.join(";", photos));
            history.add(line);
        }
        detail.add("history_object", history);
        return detail;
    }

    private static String lastAction(JsonObject issue) {
        JsonArray history = issue.getAsJsonArray("history");
        return history.get(history.size() - 1).getAsJsonObject().get("added_on").getAsString();
    }

    /** The history entries added since the reporter last read the issue's timeline. */
    String unread(JsonObject issue) {
        return String.valueOf(issue.getAsJsonArray("history").size() - read.getOrDefault(issue.get("id").getAsString(), 0));
    }

    /** read_history_timeline: the reporter has read the issue's history as it stands. */
    private JsonElement readTimeline(JsonObject request) {
        JsonObject issue = issue(CityServer.field(request, "issue_id", ""));
        if (issue == null) {
            return CityServer.reply(0, "No such issue", null);
        }
        read.put(issue.get("id").getAsString(), issue.getAsJsonArray("history").size());
        JsonObject data = new JsonObject();
        data.addProperty("issue_id", issue.get("id").getAsString());
        return CityServer.reply(1, "Success", data);
    }

    /**
     * add_issue_comment: the notes and the photos of the zip (file_zip) become a history entry of the issue; the reply's
     * response_data is the issue as it now stands.
     */
    private synchronized JsonElement comment(JsonObject request) {
        JsonObject issue = issue(CityServer.field(request, "issue_id", ""));
        if (issue == null) {
            return CityServer.reply(0, "No such issue", null);
        }
        String id = issue.get("id").getAsString();
        List<byte[]> kept = commentPhotos.computeIfAbsent(id, key -> new CopyOnWriteArrayList<>());
        JsonObject entry = new JsonObject();
        entry.addProperty("note", CityServer.field(request, "notes", ""));
        entry.addProperty("added_on", String.valueOf(System.currentTimeMillis() / 1000));
        JsonArray photos = new JsonArray();
        for (byte[] photo : Issues.unzip(CityServer.field(request, "file_zip", ""))) {
            photos.add(kept.size());
            kept.add(photo);
        }
        entry.add("photos", photos);
        issue.getAsJsonArray("history").add(entry);
        JsonObject recorded = request.deepCopy();
        recorded.remove("file_zip");
        recorded.addProperty("photos", photos.size());
        comments.add(recorded);
        JsonArray data = new JsonArray();
        data.add(detail(issue));
        JsonObject reply = CityServer.reply(1, "Success", null);
        reply.add("response_data", data);
        return reply;
    }

    /** submit_issue_rating: keeps the rating_details (rating, notes, report_id, the rater) with its photos' count. */
    private JsonElement rate(JsonObject request) {
        JsonObject details = JsonParser.parseString(CityServer.field(request, "rating_details", "{}")).getAsJsonObject();
        JsonObject status;
        if (issue(CityServer.field(details, "report_id", "")) == null) {
            status = CityServer.reply(0, "No such issue", null);
        } else {
            details.addProperty("photos", Issues.unzip(CityServer.field(request, "file_zip", "")).size());
            ratings.add(details);
            status = CityServer.reply(1, "Thank you for your feedback.", null);
        }
        JsonObject reply = new JsonObject();
        reply.add("response_status", status);
        return reply;
    }
}
