// Stand-in for the city's server (not the app's code): the city's user accounts and their sessions, for the
// account calls (user_register, user_login, forgot_password, user_logout, the sign-in page, create_session); the
// data file's "users" are the accounts the city already has.
package com.my.city.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Users {
    /** The accounts by e-mail address (lower case): first_name, last_name, email, phone, password, id. */
    public final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    /** Open sessions: session id to the account's e-mail address. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Password resets asked for by forgot_password: the account's e-mail address to the request. */
    public final Map<String, JsonObject> passwordResets = new ConcurrentHashMap<>();
    /** Access tokens that the city's sign-in page gave a TIDC city's app: token to the account's e-mail address. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    Users(JsonArray known) {
        if (known != null) {
            for (JsonElement user : known) {
                add(user.getAsJsonObject().deepCopy());
            }
        }
    }

    private void add(JsonObject user) {
        user.addProperty("id", String.valueOf(accounts.size() + 1));
        accounts.put(user.get("email").getAsString().toLowerCase(), user);
    }

    /** user_register: a new account, kept with its password; an e-mail address already taken is refused. */
    JsonObject register(JsonObject request) {
        String email = CityServer.field(request, "Email", "").trim();
        if (email.isEmpty() || accounts.containsKey(email.toLowerCase())) {
            return CityServer.reply(0, email.isEmpty() ? "Email is required" : "An account with this email already exists", null);
        }
        JsonObject user = new JsonObject();
        user.addProperty("first_name", CityServer.field(request, "FirstName", ""));
        user.addProperty("last_name", CityServer.field(request, "LastName", ""));
        user.addProperty("email", email);
        user.addProperty("phone", CityServer.field(request, "PhoneNumber", ""));
        user.addProperty("password", CityServer.field(request, "Password", ""));
        add(user);
        JsonObject data = new JsonObject();
        data.addProperty("successful", true);
        return CityServer.reply(1, "Thank you for registering. Please check your email to activate your account.", data);
    }

    /** user_login: the account's user_data and a new session for a known e-mail address and its password. */
    JsonObject login(JsonObject request) {
        JsonObject user = accounts.get(CityServer.field(request, "username", "").trim().toLowerCase());
        if (user == null || !user.get("password").getAsString().equals(CityServer.field(request, "password", ""))) {
            return CityServer.reply(0, "Invalid email or password", null);
        }
        JsonObject reply = CityServer.reply(1, "Success", null);
        reply.add("user_data", userData(user));
        reply.add("session_data", openSession(user, CityServer.field(request, "device_id", "")));
        return reply;
    }

    /** forgot_password: for a known e-mail address, the request is kept and the reset mail is said to be sent. */
    JsonObject forgotPassword(JsonObject request) {
        String email = CityServer.field(request, "email", "").trim().toLowerCase();
        if (!accounts.containsKey(email)) {
            return CityServer.reply(0, "No account found with this email address", null);
        }
        passwordResets.put(email, request);
        JsonObject data = new JsonObject();
        data.addProperty("successful", true);
        return CityServer.reply(1, "Password reset instructions have been sent to " + email, data);
    }

    /** user_logout: closes the request's session. */
    JsonObject logout(JsonObject request) {
        String email = sessions.remove(CityServer.field(request, "session_id", ""));
        return email == null ? CityServer.reply(0, "No open session", null) : CityServer.reply(1, "Logged out", null);
    }

    /** The account as the app keeps it (AppPreference.saveUserData): everything but the password. */
    static JsonObject userData(JsonObject user) {
        JsonObject data = user.deepCopy();
        data.remove("password");
        data.add("ub_info", new JsonArray());
        return data;
    }

    JsonObject openSession(JsonObject user, String deviceId) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.get("email").getAsString().toLowerCase());
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.get("id").getAsString());
        data.addProperty("device_id", deviceId);
        data.addProperty("session_id", session);
        data.addProperty("access_token", session);
        return data;
    }

    /**
     * The city's sign-in page, for a known address and its password: what it hands the app (status, store_type, the
     * user's userinfo) with, for a TIDC city (store 1), an access token for create_session, else a new web session.
     * Null otherwise.
     */
    JsonObject webLogin(String email, String password, String storeType) {
        JsonObject user = accounts.get(email == null ? "" : email.trim().toLowerCase());
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return null;
        }
        JsonObject response = new JsonObject();
        response.addProperty("status", "1");
        response.addProperty("store_type", storeType);
        response.add("userinfo", userData(user));
        if ("1".equals(storeType)) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, user.get("email").getAsString().toLowerCase());
            response.addProperty("access_token", token);
            response.addProperty("user_id", user.get("id").getAsString());
            response.addProperty("expire_in", "3600");
            response.addProperty("refresh_token", UUID.randomUUID().toString());
        } else {
            response.addProperty("session_id", openSession(user, "").get("session_id").getAsString());
        }
        return response;
    }

    /** create_session: a new session for the account of a token the sign-in page gave, with that token. */
    JsonObject createSession(JsonObject request) {
        String token = CityServer.field(request, "access_token", "");
        JsonObject user = accounts.get(tokens.getOrDefault(token, ""));
        if (user == null || !user.get("id").getAsString().equals(CityServer.field(request, "user_id", ""))) {
            return CityServer.reply(0, "Invalid access token", null);
        }
        JsonObject session = openSession(user, CityServer.field(request, "device_id", ""));
        session.addProperty("access_token", token);
        session.addProperty("expire_in", CityServer.field(request, "expire_in", ""));
        session.addProperty("refresh_token", CityServer.field(request, "refresh_token", ""));
        JsonObject reply = CityServer.reply(1, "Success", null);
        reply.add("session_data", session);
        return reply;
    }
}
