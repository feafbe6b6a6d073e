// Stand-in for the city's server (not the app's code): the signed-in user's profile and linked accounts, for the
// profile calls (get_account_user, get_payment_methods, update_user_info, delete_insite_user_account,
// remove_user_account, delete_user_account); the data file's "linked_accounts" are each user's utility accounts,
// waste addresses and payment methods, by e-mail address.
package com.my.city.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Profiles {
    private final Users users;
    /** Each user's ub_accounts, waste_accounts and payment_methods, by e-mail address (lower case). */
    public final Map<String, JsonObject> linked = new ConcurrentHashMap<>();
    /** The requests of remove_user_account (utility accounts) and delete_user_account (waste addresses). */
    public final List<JsonObject> removed = new CopyOnWriteArrayList<>(), deleted = new CopyOnWriteArrayList<>();

    Profiles(Users users, JsonObject known) {
        this.users = users;
        if (known != null) {
            for (Map.Entry<String, JsonElement> user : known.entrySet()) {
                linked.put(user.getKey().toLowerCase(), user.getValue().getAsJsonObject().deepCopy());
            }
        }
    }

    /** The account of the request's session, or null. */
    JsonObject user(JsonObject request) {
        String email = users.sessions.get(CityServer.field(request, "session_key", ""));
        return email == null ? null : users.accounts.get(email);
    }

    JsonArray linked(JsonObject user, String name) {
        JsonObject links = linked.computeIfAbsent(user.get("email").getAsString().toLowerCase(), email -> new JsonObject());
        if (!links.has(name)) {
            links.add(name, new JsonArray());
        }
        return links.getAsJsonArray(name);
    }

    static JsonObject invalidSession() {
        return CityServer.reply(401, "Your session has expired. Please sign in again.", null);
    }

    /** get_account_user: the user's utility accounts and waste addresses (only the waste ones if asked). */
    JsonObject accounts(JsonObject request) {
        JsonObject user = user(request);
        if (user == null) {
            return invalidSession();
        }
        JsonObject data = new JsonObject();
        if (!CityServer.field(request, "waste_accounts_only", "false").equals("true")) {
            data.add("ub_accounts", linked(user, "ub_accounts"));
        }
        data.add("waste_accounts", linked(user, "waste_accounts"));
        return CityServer.reply(1, "Success", data);
    }

    /** get_payment_methods: the user's saved payment methods. */
    JsonObject paymentMethods(JsonObject request) {
        JsonObject user = user(request);
        if (user == null) {
            return invalidSession();
        }
        JsonObject reply = CityServer.reply(1, "Success", null);
        reply.add("response_data", linked(user, "payment_methods"));
        return reply;
    }

    /** update_user_info: keeps the new name and phone, or the new password if the current one is right. */
    JsonObject updateUser(JsonObject request) {
        JsonObject user = user(request);
        if (user == null) {
            return invalidSession();
        }
        if (request.has("NewPassword")) {
            if (!user.get("password").getAsString().equals(CityServer.field(request, "OldPassword", ""))) {
                return CityServer.reply(0, "The current password is incorrect", null);
            }
            user.addProperty("password", CityServer.field(request, "NewPassword", ""));
        }
        user.addProperty("first_name", CityServer.field(request, "FirstName", user.get("first_name").getAsString()));
        user.addProperty("last_name", CityServer.field(request, "LastName", user.get("last_name").getAsString()));
        user.addProperty("phone", CityServer.field(request, "PhoneNumber", user.get("phone").getAsString()));
        JsonObject data = new JsonObject();
        data.add("user_data", Users.userData(user));
        return CityServer.reply(1, "Profile updated", data);
    }

    /** delete_insite_user_account: the user's account, its sessions and its linked accounts are gone. */
    JsonObject deleteUser(JsonObject request) {
        JsonObject user = user(request);
        if (user == null) {
            return invalidSession();
        }
        String email = user.get("email").getAsString().toLowerCase();
        users.accounts.remove(email);
        users.sessions.values().removeIf(email::equals);
        linked.remove(email);
        return CityServer.reply(1, "Your account has been deleted", null);
    }

    /** remove_user_account: unlinks the utility account whose number (or id) the request names. */
    JsonObject removeAccount(JsonObject request) {
        JsonObject user = user(request);
        if (user == null) {
            return invalidSession();
        }
        String number = CityServer.field(request, "accountIdentifier", "");
        if (!remove(linked(user, "ub_accounts"), number, "AccountNumber", "Id")) {
            return CityServer.reply(0, "No linked account " + number, null);
        }
        removed.add(request);
        return CityServer.reply(1, "Account " + number + " removed", null);
    }

    /** delete_user_account: deletes the waste address (account_type WASTE) whose id the request names. */
    JsonObject deleteAccount(JsonObject request) {
        JsonObject user = user(request);
        if (user == null) {
            return invalidSession();
        }
        String id = CityServer.field(request, "account_id", "");
        boolean waste = CityServer.field(request, "account_type", "").equals("WASTE");
        if (!(waste ? remove(linked(user, "waste_accounts"), id, "waste_address_id")
                : remove(linked(user, "ub_accounts"), id, "Id", "AccountNumber"))) {
            return CityServer.reply(0, "No account " + id, null);
        }
        deleted.add(request);
        return CityServer.reply(1, waste ? "Waste address deleted" : "Account deleted", null);
    }

    /** Removes the first item whose {@code keys} hold {@code value}; whether one was found. */
    private static boolean remove(JsonArray items, String value, String... keys) {
        for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
            JsonObject item = it.next().getAsJsonObject();
            for (String key : keys) {
                if (item.has(key) && item.get(key).getAsString().equals(value)) {
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }
}
