// Stand-in for the city's server (not the app's code): the public-safety requests residents send, overnight parking
// (ONP) vehicle requests and house-watch patrol requests; each one sent is kept and served back in the sender's lists
// and details.
package com.my.city.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class Requests {
    /**
     * The ONP requests, oldest first: the data's sample onp_requests, then each onp_details the app sent, with id,
     * record_timestamp, addedon, status and owner (the session's account, else "device:" and the device's id).
     */
    public final List<JsonObject> onp = new CopyOnWriteArrayList<>();
    /**
     * The patrol requests, oldest first: the data's sample patrol_requests, then each POST_JSON submit_rp_request got
     * (createRPSubmitRequest's members, each step's answers), with ID, owner and history (the patrol's notes).
     */
    public final List<JsonObject> patrol = new CopyOnWriteArrayList<>();
    /** The patrol requests deleted (delete_rp_request), by ID. */
    public final Map<String, JsonObject> deletedPatrol = new ConcurrentHashMap<>();
    private final Users users;

    Requests(Users users, JsonObject city) {
        this.users = users;
        for (JsonElement request : city.getAsJsonArray("onp_requests")) {
            onp.add(request.getAsJsonObject().deepCopy());
        }
        for (JsonElement request : city.getAsJsonArray("patrol_requests")) {
            patrol.add(request.getAsJsonObject().deepCopy());
        }
    }

    void register(Map<String, Function<JsonObject, JsonElement>> calls) {
        calls.put("submit_onp_request", this::submitOnp);
        calls.put("get_onp_my_requests", this::onpRequests);
        calls.put("submit_rp_request", this::submitPatrol);
        calls.put("get_rp_requests", this::patrolRequests);
        calls.put("get_rp_detail", this::patrolDetail);
        calls.put("get_rp_note_history", this::patrolNotes);
        calls.put("delete_rp_request", this::deletePatrol);
    }

    /** Whose request: the account of the request's session, else its device. */
    private String owner(JsonObject request) {
        String email = users.sessions.get(CityServer.field(request, "sessionkey", ""));
        if (email != null) {
            return email;
        }
        return "device:" + CityServer.field(request, "deviceuid", CityServer.field(request, "device_id", ""));
    }

    private static JsonObject json(JsonObject request, String field) {
        return JsonParser.parseString(CityServer.field(request, field, "{}")).getAsJsonObject();
    }

    /** The reply the request controllers read: response_status holding the code, message and data. */
    private static JsonObject status(int code, String message, JsonElement data) {
        JsonObject status = CityServer.reply(code, message, null);
        status.add("response_data", data);
        JsonObject reply = new JsonObject();
        reply.add("response_status", status);
        return reply;
    }

    /** submit_onp_request: keeps onp_details as a new request, pending. */
    private synchronized JsonElement submitOnp(JsonObject request) {
        JsonObject details = json(request, "onp_details");
        JsonObject kept = details.deepCopy();
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        kept.addProperty("id", String.valueOf(3000 + onp.size()));
        kept.addProperty("record_timestamp", now);
        kept.addProperty("addedon", now);
        kept.addProperty("status", "Pending");
        kept.addProperty("owner", owner(details));
        onp.add(kept);
        JsonObject data = new JsonObject();
        data.addProperty("id", kept.get("id").getAsString());
        return status(1, "Your request has been submitted.", data);
    }

    /** get_onp_my_requests: the owner's requests, newest first, count of them from index (onp_request's members). */
    private JsonElement onpRequests(JsonObject request) {
        JsonObject asked = json(request, "onp_request");
        String owner = owner(asked);
        int index = Integer.parseInt(CityServer.field(asked, "index", "0"));
        int count = Integer.parseInt(CityServer.field(asked, "count", "20"));
        JsonArray mine = new JsonArray();
        for (int i = onp.size() - 1; i >= 0; i--) {
            if (onp.get(i).get("owner").getAsString().equals(owner)) {
                mine.add(onp.get(i));
            }
        }
        JsonArray page = new JsonArray();
        for (int i = index; i < Math.min(mine.size(), index + count); i++) {
            page.add(mine.get(i));
        }
        return status(1, page.size() > 0 ? "Success" : "No requests found", page);
    }

    /** A patrol call's reply: response_code 0 is success for the patrol screens. */
    private static JsonObject patrolReply(int code, String message, JsonElement data) {
        JsonObject reply = CityServer.reply(code, message, null);
        reply.add("response_data", data);
        return reply;
    }

    /** The owner's patrol request with the asked rp_id, or null. */
    private JsonObject patrolRequest(JsonObject request) {
        String id = CityServer.field(request, "rp_id", "");
        for (JsonObject kept : patrol) {
            if (kept.get("ID").getAsString().equals(id) && kept.get("owner").getAsString().equals(owner(request))) {
                return kept;
            }
        }
        return null;
    }

    /** submit_rp_request: keeps the POST_JSON's members as a new request, its history opened with the request's receipt. */
    private synchronized JsonElement submitPatrol(JsonObject request) {
        JsonObject kept = request.deepCopy();
        String id = String.valueOf(5000 + patrol.size());
        kept.addProperty("ID", id);
        kept.addProperty("owner", owner(request));
        JsonObject note = new JsonObject();
        note.addProperty("notes_id", "1");
        note.addProperty("action_title", "Request received");
        note.addProperty("text_note", "Your house-watch request is on the patrol schedule.");
        note.addProperty("checkin_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        JsonArray history = new JsonArray();
        history.add(note);
        kept.add("history", history);
        patrol.add(kept);
        return patrolReply(0, "Your patrol request #" + id + " has been submitted.", new JsonArray());
    }

    /**
     * get_rp_requests: the owner's requests, newest first, that pass FilterData (TYPE 0 all, 1 today, 2 past, 3 future; DATE_LEAVING
     * leaving on or after, DATE_RETURNING returning on or before; ADDRESS within the address), count from index.
     */
    private JsonElement patrolRequests(JsonObject request) {
        JsonObject filter = request.has("FilterData") ? request.getAsJsonObject("FilterData") : new JsonObject();
        String type = CityServer.field(filter, "TYPE", "0");
        String from = CityServer.field(filter, "DATE_LEAVING", "");
        String to = CityServer.field(filter, "DATE_RETURNING", "");
        String address = CityServer.field(filter, "ADDRESS", "").toLowerCase(Locale.ROOT);
        String today = LocalDate.now().toString();
        JsonArray found = new JsonArray();
        for (int i = patrol.size() - 1; i >= 0; i--) {
            JsonObject kept = patrol.get(i);
            String leaving = kept.get("RP_DATE_LEVING").getAsString();
            String returning = kept.get("RP_DATE_RETURNING").getAsString();
            boolean when = type.equals("1") ? leaving.compareTo(today) <= 0 && returning.compareTo(today) >= 0
                    : type.equals("2") ? returning.compareTo(today) < 0
                    : !type.equals("3") || leaving.compareTo(today) > 0;
            if (kept.get("owner").getAsString().equals(owner(request)) && when
                    && (from.isEmpty() || leaving.compareTo(from) >= 0) && (to.isEmpty() || returning.compareTo(to) <= 0)
                    && kept.get("location").getAsString().toLowerCase(Locale.ROOT).contains(address)) {
                JsonObject item = new JsonObject();
                item.addProperty("ID", kept.get("ID").getAsString());
                item.addProperty("RP_DateLeaving", leaving);
                item.addProperty("RP_TimeLeaving", kept.get("RP_TIME_LEVING").getAsString());
                item.addProperty("RP_DateReturning", returning);
                item.addProperty("RP_TimeReturning", kept.get("RP_TIME_RETURNING").getAsString());
                item.addProperty("RP_address", kept.get("location").getAsString());
                found.add(item);
            }
        }
        int index = Integer.parseInt(CityServer.field(request, "index", "0"));
        int count = Integer.parseInt(CityServer.field(request, "count", "50"));
        JsonArray page = new JsonArray();
        for (int i = index; i < Math.min(found.size(), index + count); i++) {
            page.add(found.get(i));
        }
        JsonObject reply = patrolReply(0, page.size() > 0 ? "Success" : "No patrol requests found", page);
        reply.addProperty("Has_more", found.size() > index + count ? "Yes" : "No");
        return reply;
    }

    /** get_rp_detail: the request as the detail screen reads it, from what the app sent. */
    private JsonElement patrolDetail(JsonObject request) {
        JsonObject kept = patrolRequest(request);
        if (kept == null) {
            return patrolReply(1, "Request not found", new JsonArray());
        }
        JsonObject step2 = kept.getAsJsonObject("STEP2");
        JsonObject d = new JsonObject();
        d.addProperty("id", kept.get("ID").getAsString());
        d.addProperty("cityhash_id", CityServer.field(kept, "city_id", ""));
        d.addProperty("menu_id", CityServer.field(kept, "menu_id", ""));
        d.addProperty("date_leaving", CityServer.field(kept, "RP_DATE_LEVING", ""));
        d.addProperty("time_leaving", CityServer.field(kept, "RP_TIME_LEVING", ""));
        d.addProperty("date_returning", CityServer.field(kept, "RP_DATE_RETURNING", ""));
        d.addProperty("time_arriving", CityServer.field(kept, "RP_TIME_RETURNING", ""));
        d.addProperty("first_name", CityServer.field(kept, "RP_FNAME", ""));
        d.addProperty("last_name", CityServer.field(kept, "RP_LNAME", ""));
        d.addProperty("email", CityServer.field(kept, "RP_EMAIL", ""));
        d.addProperty("user_password", CityServer.field(kept, "RP_PASS", ""));
        d.addProperty("security_questions", CityServer.field(kept, "RP_SEQ_QUE", ""));
        d.addProperty("security_answer", CityServer.field(kept, "RP_SEQ_ANS", ""));
        d.addProperty("phone_number", CityServer.field(kept, "RP_PHONE", ""));
        d.addProperty("request_made_by", CityServer.field(kept, "RP_REQ_BY", ""));
        d.addProperty("rp_locations", CityServer.field(kept, "RAI_STREET", ""));
        d.addProperty("rp_full_address", CityServer.field(kept, "location", ""));
        d.addProperty("city", CityServer.field(kept, "RAI_CITY", ""));
        d.addProperty("zip", CityServer.field(kept, "RAI_ZIP", ""));
        d.addProperty("latitude", CityServer.field(kept, "RAI_LAT", "0"));
        d.addProperty("longitude", CityServer.field(kept, "RAI_LONG", "0"));
        d.addProperty("alarm_system", CityServer.field(step2, "HAVE_ALR_SYS_SELECTED", "NO"));
        d.addProperty("alarm_company", CityServer.field(step2, "ALR_COMPANY_NAME", ""));
        String light = CityServer.field(step2, "LIGHT_LOCATION_SELECTED", "3");
        d.addProperty("chk_lights", light.equals("1") ? "Constant" : light.equals("2") ? "Timed" : "None");
        d.addProperty("lights_locations", CityServer.field(step2, "LIGHT_LOCATION", ""));
        d.addProperty("chk_emergency_contact", CityServer.field(step2, "HAVE_EMG_CONTCT_SELECTED", "NO"));
        d.add("emergency_contact_details", rows(list(step2, "EMG_CONTCT_NAME", "EMG_CONTCT_PHONE"), "name", "name", "phone", "phone"));
        JsonObject weapons = kept.getAsJsonObject("WeponInfo");
        d.addProperty("chk_weapons", CityServer.field(weapons, "HAVE_WP_AT_HOME", "NO"));
        d.add("weapon_details", rows(weapons.getAsJsonArray("WeponData"), "Make", "weapon_make", "Type", "weapon_type",
                "Model", "weapon_model", "Serial", "weapon_serial"));
        d.addProperty("chk_pets", CityServer.field(step2, "PET_INFO_SELECTED", "NO"));
        d.add("pets_details", rows(step2.getAsJsonArray("PET_DATA"), "PatInformation", "indicate_type"));
        JsonObject keys = kept.getAsJsonObject("KEY_INFO");
        d.addProperty("chk_keys", CityServer.field(keys, "IS_KEY_SHARED", "NO"));
        d.add("keys_details", rows(keys.getAsJsonArray("KEY_DATA"), "Name", "name", "Phone", "phone"));
        d.add("vehicle_details", rows(kept.getAsJsonObject("VEHICAL_INFO").getAsJsonArray("VEHICAL_DATA"), "Make", "vehicle_make",
                "Model", "vehicle_model", "Color", "vehicle_color", "Vin", "vehicle_plateNumber"));
        d.addProperty("additional_information", CityServer.field(kept, "NOTES", ""));
        JsonArray data = new JsonArray();
        data.add(d);
        return patrolReply(0, "Success", data);
    }

    /** The emergency contact as a one-row list, when there is one. */
    private static JsonArray list(JsonObject step2, String name, String phone) {
        JsonArray rows = new JsonArray();
        if (!CityServer.field(step2, name, "").isEmpty()) {
            JsonObject row = new JsonObject();
            row.addProperty("name", CityServer.field(step2, name, ""));
            row.addProperty("phone", CityServer.field(step2, phone, ""));
            rows.add(row);
        }
        return rows;
    }

    /** Each row of {@code sent} with its members renamed: pairs of (name the app sent, name the detail reads). */
    private static JsonArray rows(JsonArray sent, String... names) {
        JsonArray rows = new JsonArray();
        for (int i = 0; sent != null && i < sent.size(); i++) {
            JsonObject row = new JsonObject();
            for (int n = 0; n < names.length; n += 2) {
                row.addProperty(names[n + 1], CityServer.field(sent.get(i).getAsJsonObject(), names[n], ""));
            }
            rows.add(row);
        }
        return rows;
    }

    /** get_rp_note_history: the request's notes, newest first, count from index. */
    private JsonElement patrolNotes(JsonObject request) {
        JsonObject kept = patrolRequest(request);
        JsonArray history = kept == null ? new JsonArray() : kept.getAsJsonArray("history");
        int index = Integer.parseInt(CityServer.field(request, "index", "0"));
        int count = Integer.parseInt(CityServer.field(request, "count", "20"));
        JsonArray page = new JsonArray();
        for (int i = history.size() - 1 - index; i >= 0 && i > history.size() - 1 - index - count; i--) {
            page.add(history.get(i));
        }
        JsonObject reply = patrolReply(0, page.size() > 0 ? "Success" : "No notes yet", page);
        reply.addProperty("Has_more", history.size() > index + count ? "Yes" : "No");
        return reply;
    }

    /** delete_rp_request: the owner's request is gone from the lists (kept in deletedPatrol). */
    private synchronized JsonElement deletePatrol(JsonObject request) {
        JsonObject kept = patrolRequest(request);
        if (kept == null) {
            return patrolReply(1, "Request not found", new JsonArray());
        }
        patrol.remove(kept);
        deletedPatrol.put(kept.get("ID").getAsString(), kept);
        return patrolReply(0, "Patrol request #" + kept.get("ID").getAsString() + " deleted.", new JsonArray());
    }
}
