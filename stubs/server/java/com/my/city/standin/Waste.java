// Stand-in for the city's server (not the app's code): waste and recycling. The recycling guide's materials and their
// drop-off depots (the data's "materials", "depots"), the suggested names residents send, the waste zones (the data's
// "waste_zones": each zone's ZIP codes and pickup weekdays, its next pickup counted from today), the waste addresses
// (a signed-in user's are their linked waste_accounts, shown by get_account_user with their zones), the reminders set
// for an address's zone, and the city's waste settings (the data's "waste_settings"). A waste address deleted
// (delete_user_account, which Profiles answers) is gone from both.
package com.my.city.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class Waste {
    private static final int PAGE = 50;
    private final JsonArray materials, depots, zones;
    private final JsonObject settings;
    private final Users users;
    private final Profiles profiles;
    /** The names residents suggested for the guide (submit_material_suggested_name's requests). */
    public final List<JsonObject> suggestions = new CopyOnWriteArrayList<>();
    /** Each waste address saved (save_waste_address's address_info, with its waste_address_id), by id. */
    public final Map<String, JsonObject> addresses = new ConcurrentHashMap<>();
    /** The reminders set (save_waste_notification's fields, with waste_notification_id), by "address id/calendar id". */
    public final Map<String, JsonObject> reminders = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(800);

    Waste(JsonObject city, Users users, Profiles profiles) {
        materials = city.getAsJsonArray("materials");
        depots = city.getAsJsonArray("depots");
        zones = city.getAsJsonArray("waste_zones");
        settings = city.getAsJsonObject("waste_settings");
        this.users = users;
        this.profiles = profiles;
    }

    void register(Map<String, Function<JsonObject, JsonElement>> calls) {
        calls.put("get_material_list", this::materialList);
        calls.put("get_material_detail", this::materialDetail);
        calls.put("submit_material_suggested_name", this::suggest);
        // the city's addresses are its waste service addresses: the geocoder's suggestions
        calls.put("get_waste_address_suggestions", calls.get("address_suggest"));
        calls.put("get_waste_address_zones", this::addressZones);
        calls.put("save_waste_address", this::saveAddress);
        calls.put("save_waste_notification", this::saveReminder);
        calls.put("get_waste_settings", request -> CityServer.reply(1, "Success", settings.deepCopy()));
        calls.put("get_waste_address_events", this::events);
        Function<JsonObject, JsonElement> accounts = calls.get("get_account_user");
        calls.put("get_account_user", request -> withZones(accounts.apply(request)));
        Function<JsonObject, JsonElement> delete = calls.get("delete_user_account");
        calls.put("delete_user_account", request -> forget(request, delete.apply(request)));
    }

    /** delete_user_account's reply; a waste address deleted from the user's is gone from the kept addresses and reminders too. */
    private JsonElement forget(JsonObject request, JsonElement reply) {
        String id = CityServer.field(request, "account_id", "");
        if (reply.getAsJsonObject().get("response_code").getAsInt() == 1 && CityServer.field(request, "account_type", "").equals("WASTE")) {
            addresses.remove(id);
            reminders.keySet().removeIf(key -> key.startsWith(id + "/"));
        }
        return reply;
    }

    /** The signed-in user's e-mail address (the request's session), or null. */
    private String user(JsonObject request) {
        String session = CityServer.field(request, "session_key", CityServer.field(request, "sessionkey", ""));
        return users.sessions.get(session);
    }

    /** The user's waste addresses, as Profiles keeps them. */
    private JsonArray wasteAccounts(String email) {
        JsonObject links = profiles.linked.computeIfAbsent(email, e -> new JsonObject());
        if (!links.has("waste_accounts")) {
            links.add("waste_accounts", new JsonArray());
        }
        return links.getAsJsonArray("waste_accounts");
    }

    /** get_material_list: the materials whose title holds the search text, a page from index; the user's next pickups. */
    private JsonElement materialList(JsonObject request) {
        String text = CityServer.field(request, "searchText", "").trim().toLowerCase(Locale.ROOT);
        int index = Integer.parseInt(CityServer.field(request, "index", "0"));
        JsonArray found = new JsonArray();
        for (JsonElement m : materials) {
            if (m.getAsJsonObject().get("material_title").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                JsonObject row = new JsonObject();
                row.add("material_id", m.getAsJsonObject().get("material_id"));
                row.add("material_title", m.getAsJsonObject().get("material_title"));
                found.add(row);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = index; i < Math.min(found.size(), index + PAGE); i++) {
            page.add(found.get(i));
        }
        JsonObject reply = CityServer.reply(1, found.size() > 0 ? "Success" : "No material found", null);
        reply.add("response_data", page);
        reply.addProperty("Has_more", index + PAGE < found.size() ? "Yes" : "No");
        JsonObject info = new JsonObject();
        info.addProperty("show_header", "yes");
        String email = user(request);
        JsonArray next = new JsonArray();
        if (email != null) {
            for (JsonElement a : wasteAccounts(email)) {
                JsonObject address = a.getAsJsonObject();
                for (JsonObject zone : zonesOf(address)) {
                    JsonObject pickup = new JsonObject();
                    pickup.addProperty("title", zone.get("waste_calendar_name").getAsString());
                    pickup.addProperty("full_address", fullAddress(address));
                    pickup.addProperty("next_recurring_timestamp", nextPickup(zone).toString());
                    next.add(pickup);
                }
            }
        }
        info.addProperty("has_account_setup", next.size() > 0 ? "yes" : "no");
        info.add("next_pickup", next);
        reply.add("accountInformation", info);
        return reply;
    }

    /** get_material_detail: the material with its streams, each stream's depots given in full. */
    private JsonElement materialDetail(JsonObject request) {
        String id = CityServer.field(request, "material_id", "");
        for (JsonElement m : materials) {
            if (m.getAsJsonObject().get("material_id").getAsString().equals(id)) {
                JsonObject material = m.getAsJsonObject().deepCopy();
                for (JsonElement s : material.has("stream_details") ? material.getAsJsonArray("stream_details") : new JsonArray()) {
                    JsonObject stream = s.getAsJsonObject();
                    JsonArray full = new JsonArray();
                    for (JsonElement depotId : stream.has("depot_ids") ? stream.getAsJsonArray("depot_ids") : new JsonArray()) {
                        for (JsonElement d : depots) {
                            if (d.getAsJsonObject().get("depot_id").getAsString().equals(depotId.getAsString())) {
                                full.add(d.deepCopy());
                            }
                        }
                    }
                    stream.remove("depot_ids");
                    stream.add("depots_details", full);
                }
                JsonObject reply = CityServer.reply(1, "Success", null);
                JsonArray data = new JsonArray();
                data.add(material);
                reply.add("response_data", data);
                return reply;
            }
        }
        return CityServer.reply(0, "No material " + id, null);
    }

    /** submit_material_suggested_name: the name is kept for the city's staff. */
    private JsonElement suggest(JsonObject request) {
        String name = CityServer.field(request, "searchText", "").trim();
        if (name.isEmpty()) {
            return CityServer.reply(0, "Please enter the name of the item", null);
        }
        suggestions.add(request);
        return CityServer.reply(1, "Thank you! \"" + name + "\" has been suggested for the recycling guide.", null);
    }

    /** The address_info of a request (a JSON text part, or its members). */
    private static JsonObject addressInfo(JsonObject request) {
        JsonElement info = request.get("address_info");
        return info == null ? request : info.isJsonObject() ? info.getAsJsonObject() : JsonParser.parseString(info.getAsString()).getAsJsonObject();
    }

    /** The zones that serve the address (by its ZIP code). */
    private List<JsonObject> zonesOf(JsonObject address) {
        List<JsonObject> found = new CopyOnWriteArrayList<>();
        String zip = CityServer.field(address, "zip", "").trim();
        for (JsonElement z : zones) {
            for (JsonElement code : z.getAsJsonObject().getAsJsonArray("zips")) {
                if (code.getAsString().equals(zip)) {
                    found.add(z.getAsJsonObject());
                }
            }
        }
        return found;
    }

    /** The first pickup day of the zone from today on. */
    private static LocalDate nextPickup(JsonObject zone) {
        LocalDate day = LocalDate.now();
        LocalDate start = LocalDate.parse(zone.get("start_date").getAsString());
        if (day.isBefore(start)) {
            day = start;
        }
        for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
            String weekday = day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US).toLowerCase(Locale.ROOT);
            for (JsonElement d : zone.getAsJsonArray("days_of_week")) {
                if (d.getAsString().equals(weekday)) {
                    return day;
                }
            }
        }
        return day;
    }

    private static JsonObject frequency(JsonObject zone) {
        JsonObject options = new JsonObject();
        options.addProperty("reccuring_frequency", "weekly");
        options.addProperty("number_of_weeks", "1");
        options.add("days_of_week", zone.getAsJsonArray("days_of_week"));
        return options;
    }

    /** A zone as the app reads it, with the reminder set for it at the address (if any). */
    private JsonObject zoneReply(JsonObject zone, String addressId) {
        JsonObject reply = new JsonObject();
        for (String key : new String[] {"waste_calendar_id", "waste_calendar_name", "waste_calendar_category_name", "waste_calendar_description", "start_date"}) {
            reply.add(key, zone.get(key));
        }
        reply.addProperty("is_recurring", "yes");
        reply.addProperty("frequency_options", frequency(zone).toString());
        reply.addProperty("next_recurring_timestamp", nextPickup(zone).toString());
        JsonObject reminder = reminders.get(addressId + "/" + zone.get("waste_calendar_id").getAsString());
        if (reminder != null) {
            reply.add("preference", reminder);
        }
        return reply;
    }

    /** get_waste_address_zones: the zones that serve the address asked about. */
    private JsonElement addressZones(JsonObject request) {
        JsonArray found = new JsonArray();
        for (JsonObject zone : zonesOf(addressInfo(request))) {
            found.add(zoneReply(zone, ""));
        }
        if (found.size() == 0) {
            return CityServer.reply(0, "This address is not in a waste collection zone", null);
        }
        JsonObject data = new JsonObject();
        data.add("zones", found);
        return CityServer.reply(1, "Success", data);
    }

    /** A zone's pickups as the app's trash info: its category, start and weekly days. */
    private static JsonObject trashInfo(JsonObject zone, String addressId) {
        JsonObject info = new JsonObject();
        info.add("category", zone.get("waste_calendar_name"));
        info.add("category_id", zone.get("waste_calendar_id"));
        info.add("start_date", zone.get("start_date"));
        info.addProperty("waste_address_id", addressId);
        info.addProperty("is_recurring", "yes");
        info.add("frequency_options", frequency(zone));
        return info;
    }

    /**
     * save_waste_address: keeps the address (a new one, or the one waste_address_id names) and, for a signed-in user,
     * among their waste addresses; answers its zones' pickups and the address.
     */
    private JsonElement saveAddress(JsonObject request) {
        JsonObject info = addressInfo(request);
        List<JsonObject> served = zonesOf(info);
        if (served.isEmpty()) {
            return CityServer.reply(0, "This address is not in a waste collection zone", null);
        }
        String id = CityServer.field(info, "waste_address_id", String.valueOf(ids.incrementAndGet()));
        JsonObject address = new JsonObject();
        address.addProperty("waste_address_id", id);
        for (String key : new String[] {"street_address", "city", "state", "zip", "latitude", "longitude"}) {
            address.addProperty(key, CityServer.field(info, key, ""));
        }
        addresses.put(id, address);
        String email = user(request);
        if (email != null) {
            JsonArray linked = wasteAccounts(email);
            for (int i = linked.size() - 1; i >= 0; i--) {
                if (linked.get(i).getAsJsonObject().get("waste_address_id").getAsString().equals(id)) {
                    linked.remove(i);
                }
            }
            linked.add(address.deepCopy());
        }
        JsonArray pickups = new JsonArray();
        for (JsonObject zone : served) {
            pickups.add(trashInfo(zone, id));
        }
        JsonObject reply = CityServer.reply(1, "Waste address saved", null);
        reply.add("response_data", pickups);
        reply.add("waste_address", address);
        return reply;
    }

    /** save_waste_notification: keeps the reminder of the address's zone (type, day, time, e-mail, phone). */
    private JsonElement saveReminder(JsonObject request) {
        String addressId = CityServer.field(request, "waste_address_id", "");
        String calendarId = CityServer.field(request, "waste_calendar_id", "");
        if (addressId.isEmpty() || calendarId.isEmpty()) {
            return CityServer.reply(0, "No waste address or calendar", null);
        }
        JsonObject reminder = new JsonObject();
        reminder.addProperty("waste_notification_id", CityServer.field(request, "waste_notification_id", String.valueOf(ids.incrementAndGet())));
        for (String key : new String[] {"waste_address_id", "waste_calendar_id", "waste_reminder_type", "day_type", "time", "email", "phone"}) {
            reminder.addProperty(key, CityServer.field(request, key, ""));
        }
        reminders.put(addressId + "/" + calendarId, reminder);
        return CityServer.reply(1, "Your reminder has been saved", null);
    }

    /** get_waste_address_events: the pickups of each of the signed-in user's waste addresses. */
    private JsonElement events(JsonObject request) {
        String email = user(request);
        if (email == null) {
            return CityServer.reply(401, "Your session has expired. Please sign in again.", null);
        }
        JsonArray pickups = new JsonArray();
        for (JsonElement a : wasteAccounts(email)) {
            JsonObject address = a.getAsJsonObject();
            for (JsonObject zone : zonesOf(address)) {
                pickups.add(trashInfo(zone, address.get("waste_address_id").getAsString()));
            }
        }
        JsonObject reply = CityServer.reply(1, pickups.size() > 0 ? "Success" : "No waste address", null);
        reply.add("response_data", pickups);
        return reply;
    }

    /** get_account_user's reply with each waste address's zones (and their reminders). */
    private JsonElement withZones(JsonElement reply) {
        JsonObject copy = reply.deepCopy().getAsJsonObject();
        JsonElement data = copy.get("response_data");
        if (data != null && data.isJsonObject() && data.getAsJsonObject().has("waste_accounts")) {
            for (JsonElement a : data.getAsJsonObject().getAsJsonArray("waste_accounts")) {
                JsonObject address = a.getAsJsonObject();
                JsonArray served = new JsonArray();
                for (JsonObject zone : zonesOf(address)) {
                    served.add(zoneReply(zone, address.get("waste_address_id").getAsString()));
                }
                address.add("zones", served);
            }
        }
        return copy;
    }

    private static String fullAddress(JsonObject address) {
        return address.get("street_address").getAsString() + ", " + address.get("city").getAsString() + ", "
                + address.get("state").getAsString() + " " + address.get("zip").getAsString();
    }
}
