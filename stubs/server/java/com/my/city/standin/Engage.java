// Stand-in for the city's server (not the app's code): the civic-engagement calls. Opinions and polls (get_opinions,
// like_opinion, get_opinion_comments, add_opinion_comment, submit_opinion) from the data's opinion and opinion_comment
// tables, with the votes and comments residents add; a business's check-in (buzz_check_in) and rating
// (submit_buzz_feedback), recorded, for the data's businesses.
package com.my.city.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Engage {
    /** The published opinions, in their order: id, title, dates, description, total_likes, total_dislikes, ... */
    public final List<JsonObject> opinions = new CopyOnWriteArrayList<>();
    /** Each opinion's comments, oldest first, by opinion id. */
    public final Map<String, List<JsonObject>> comments = new ConcurrentHashMap<>();
    /** Each voter's vote ("yes" or "no"), by opinion id and voter (the device, or the session). */
    public final Map<String, String> votes = new ConcurrentHashMap<>();
    /** The opinions residents submitted (waiting for the city's review), with the size of their background image. */
    public final List<JsonObject> submitted = new CopyOnWriteArrayList<>();
    /** The check-ins at businesses, as sent. */
    public final List<JsonObject> checkIns = new CopyOnWriteArrayList<>();
    /** The businesses' ratings (rating_details as sent), with the number of photos of their zip. */
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final Map<String, String> businesses = new ConcurrentHashMap<>();

    Engage(JsonObject city) {
        JsonObject tables = city.getAsJsonObject("tables");
        JsonObject defaults = tables.getAsJsonObject("opinion").getAsJsonObject("defaults");
        for (JsonElement row : tables.getAsJsonObject("opinion").getAsJsonArray("rows")) {
            JsonObject opinion = defaults.deepCopy();
            row.getAsJsonObject().entrySet().forEach(e -> opinion.add(e.getKey(), e.getValue()));
            opinion.add("id", opinion.remove("opinion_id"));
            opinion.remove("user_like");
            opinions.add(opinion);
            comments.put(opinion.get("id").getAsString(), new CopyOnWriteArrayList<>());
        }
        for (JsonElement row : tables.getAsJsonObject("opinion_comment").getAsJsonArray("rows")) {
            JsonObject comment = row.getAsJsonObject().deepCopy();
            comment.add("id", comment.remove("comment_id"));
            comment.addProperty("ref_type", "opinion");
            comments.computeIfAbsent(comment.get("ref_id").getAsString(), id -> new CopyOnWriteArrayList<>()).add(comment);
        }
        for (JsonElement row : tables.getAsJsonObject("business").getAsJsonArray("rows")) {
            businesses.put(row.getAsJsonObject().get("business_id").getAsString(), row.getAsJsonObject().get("business_name").getAsString());
        }
    }

    void register(Map<String, Function<JsonObject, JsonElement>> calls) {
        calls.put("get_opinions", this::opinions);
        calls.put("like_opinion", this::like);
        calls.put("get_opinion_comments", this::comments);
        calls.put("add_opinion_comment", this::comment);
        calls.put("submit_opinion", this::submit);
        calls.put("buzz_check_in", this::checkIn);
        calls.put("submit_buzz_feedback", this::rate);
    }

    private static String voter(JsonObject request) {
        return CityServer.field(request, "sessionkey", "device:" + CityServer.field(request, "device_id", ""));
    }

    private JsonObject opinion(String id) {
        for (JsonObject opinion : opinions) {
            if (opinion.get("id").getAsString().equals(id)) {
                return opinion;
            }
        }
        return null;
    }

    /** The opinion as the app reads it: its counts now, the voter's own vote and the number of its comments. */
    private JsonObject view(JsonObject opinion, JsonObject request) {
        JsonObject view = opinion.deepCopy();
        String id = opinion.get("id").getAsString();
        view.addProperty("user_like", votes.getOrDefault(id + "|" + voter(request), ""));
        view.addProperty("total_comments", String.valueOf(comments.get(id).size()));
        return view;
    }

    /** The reply of a call on one opinion: the opinion as it now is. */
    private JsonObject one(JsonObject opinion, JsonObject request) {
        JsonArray list = new JsonArray();
        list.add(view(opinion, request));
        JsonObject data = new JsonObject();
        data.add("opinion", list);
        return CityServer.reply(1, "Success", data);
    }

    /** get_opinions: the page of opinions from index, count long. */
    private JsonObject opinions(JsonObject request) {
        int index = Integer.parseInt(CityServer.field(request, "index", "0"));
        int count = Integer.parseInt(CityServer.field(request, "count", "20"));
        JsonArray page = new JsonArray();
        for (int i = index; i < Math.min(opinions.size(), index + count); i++) {
            page.add(view(opinions.get(i), request));
        }
        JsonObject data = new JsonObject();
        data.add("opinion", page);
        data.addProperty("has_more", index + count < opinions.size() ? "yes" : "no");
        return CityServer.reply(1, "Success", data);
    }

    /** like_opinion: the voter's vote (likes YES or NO) counted; a changed vote moves from one count to the other. */
    private JsonObject like(JsonObject request) {
        JsonObject opinion = opinion(CityServer.field(request, "ref_id", ""));
        if (opinion == null) {
            return CityServer.reply(0, "No such opinion", null);
        }
        String vote = CityServer.field(request, "likes", "").toLowerCase();
        String key = opinion.get("id").getAsString() + "|" + voter(request);
        synchronized (this) {
            String before = votes.get(key);
            if (!vote.equals(before) && (vote.equals("yes") || vote.equals("no"))) {
                if (before != null) {
                    add(opinion, before.equals("yes") ? "total_likes" : "total_dislikes", -1);
                }
                add(opinion, vote.equals("yes") ? "total_likes" : "total_dislikes", 1);
                votes.put(key, vote);
            }
        }
        return one(opinion, request);
    }

    private static void add(JsonObject opinion, String count, int by) {
        opinion.addProperty(count, String.valueOf(Integer.parseInt(CityServer.field(opinion, count, "0")) + by));
    }

    /** get_opinion_comments: the page of the opinion's comments from index. */
    private JsonObject comments(JsonObject request) {
        List<JsonObject> all = comments.getOrDefault(CityServer.field(request, "ref_id", ""), new ArrayList<>());
        int index = Integer.parseInt(CityServer.field(request, "index", "0"));
        int count = Integer.parseInt(CityServer.field(request, "count", "15"));
        JsonArray page = new JsonArray();
        for (int i = index; i < Math.min(all.size(), index + count); i++) {
            page.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("comments", page);
        data.addProperty("has_more", index + count < all.size() ? "yes" : "no");
        return CityServer.reply(1, "Success", data);
    }

    /** add_opinion_comment: the comment kept under its opinion, with the commenter's name and thumb. */
    private JsonObject comment(JsonObject request) {
        JsonObject opinion = opinion(CityServer.field(request, "ref_id", ""));
        String text = CityServer.field(request, "comment", "").trim();
        if (opinion == null || text.isEmpty()) {
            return CityServer.reply(0, opinion == null ? "No such opinion" : "Please add your comments", null);
        }
        List<JsonObject> list = comments.get(opinion.get("id").getAsString());
        JsonObject comment = new JsonObject();
        comment.addProperty("id", 1000 + list.size() + 1);
        comment.addProperty("ref_id", opinion.get("id").getAsString());
        comment.addProperty("ref_type", "opinion");
        comment.addProperty("title", text);
        comment.addProperty("user_name", CityServer.field(request, "user_name", ""));
        comment.addProperty("user_likes", CityServer.field(request, "likes", "Nothing"));
        comment.addProperty("date_display", LocalDate.now().toString());
        comment.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        list.add(comment);
        return one(opinion, request);
    }

    /** submit_opinion: the resident's opinion kept for the city's review, with its background image's size. */
    private JsonObject submit(JsonObject request) {
        if (CityServer.field(request, "title", "").trim().isEmpty()) {
            return CityServer.reply(0, "Please enter issue title", null);
        }
        JsonObject opinion = new JsonObject();
        opinion.addProperty("id", "S" + (submitted.size() + 1));
        opinion.add("title", request.get("title"));
        opinion.add("date_start", request.get("start_date"));
        opinion.add("date_end", request.get("end_date"));
        opinion.add("description", request.get("description"));
        opinion.add("reason_for_listing", request.get("why_issue_listed"));
        opinion.addProperty("user_name", CityServer.field(request, "user_name", ""));
        opinion.addProperty("user_email", CityServer.field(request, "user_email", ""));
        opinion.addProperty("status", "Waiting for review");
        opinion.addProperty("background_bytes", unzip(CityServer.field(request, "background", "")).stream().mapToInt(b -> b.length).sum());
        submitted.add(opinion);
        JsonArray list = new JsonArray();
        list.add(opinion);
        JsonObject data = new JsonObject();
        data.add("opinion", list);
        return CityServer.reply(1, "Success", data);
    }

    /** The files of a zip sent as a file part (base64). */
    private static List<byte[]> unzip(String base64) {
        List<byte[]> files = new ArrayList<>();
        if (base64.isEmpty()) {
            return files;
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (!entry.isDirectory()) {
                    files.add(zip.readAllBytes());
                }
            }
        } catch (IOException e) {
            // not a zip: no files
        }
        return files;
    }

    /** The buzz calls' reply shape: response_status with the code and message. */
    private static JsonObject status(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.add("response_status", CityServer.reply(code, message, null));
        return reply;
    }

    /** buzz_check_in: the resident's check-in at one of the city's businesses, recorded. */
    private JsonObject checkIn(JsonObject request) {
        String name = businesses.get(CityServer.field(request, "business_id", ""));
        if (name == null) {
            return status(0, "No such business");
        }
        checkIns.add(request);
        return status(1, "You are checked in at " + name + ".");
    }

    /** submit_buzz_feedback: the rating (stars, notes, the rater) of one of the city's businesses, with its photos. */
    private JsonObject rate(JsonObject request) {
        JsonObject details = JsonParser.parseString(CityServer.field(request, "rating_details", "{}")).getAsJsonObject();
        String name = businesses.get(CityServer.field(details, "business_id", ""));
        if (name == null) {
            return status(0, "No such business");
        }
        details.addProperty("photos", unzip(CityServer.field(request, "file_zip", "")).size());
        feedback.add(details);
        return status(1, "Thank you for rating " + name + ".");
    }
}
