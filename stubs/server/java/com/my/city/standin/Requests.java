// Stand-in for the city's server (not the app's code): the public-safety requests residents send, overnight parking
// (ONP) vehicle requests and house-watch patrol requests; each one sent is kept and served back in the sender's lists
// and details.
package com.my.city.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class Requests {
    /**
     * The ONP requests, oldest first: the data's sample onp_requests, then each onp_details the app sent, with id,
     * record_timestamp, addedon, status and owner (the session's account, else "device:" and the device's id).
     */
    public final List<JsonObject> onp = new CopyOnWriteArrayList<>();
    private final Users users;

    Requests(Users users, JsonObject city) {
        this.users = users;
        for (JsonElement request : city.getAsJsonArray("onp_requests")) {
            onp.add(request.getAsJsonObject().deepCopy());
        }
    }

    void register(Map<String, Function<JsonObject, JsonElement>> calls) {
        calls.put("submit_onp_request", this::submitOnp);
        calls.put("get_onp_my_requests", this::onpRequests);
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
}
