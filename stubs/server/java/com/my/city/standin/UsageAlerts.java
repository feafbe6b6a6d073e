// Stand-in for the city's server (not the app's code): a utility account's bill reminders and usage alerts (TSM), for
// get_ub_notification_info and edit_ub_notification_info (TSM alerts where the city's Incode settings sign up with
// TSM). The data file's "usage_alerts" holds which alerts the city offers and each service's unit; each account's settings start off (its e-mail and phone from the account) and keep
// what the user saves; the 12-month figures come from the account's bills and its services' monthly usage.
package com.my.city.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class UsageAlerts {
    private static final String[] SERVICES = {"Water", "Electric", "Gas"};

    private final Profiles profiles;
    private final Billing billing;
    private final JsonObject data;
    /** Whether the city signs accounts up for TSM alerts (its Incode settings' NotificationsSignupFormType). */
    private final boolean tsm;
    /** Each account's saved settings by account number: email_reminders and the TSM alerts, as edit_ub_notification_info sent them. */
    public final Map<String, JsonObject> settings = new ConcurrentHashMap<>();

    UsageAlerts(Profiles profiles, Billing billing, JsonObject city) {
        this.profiles = profiles;
        this.billing = billing;
        data = city.getAsJsonObject("usage_alerts");
        tsm = city.getAsJsonObject("utility_billing").getAsJsonArray("site_settings").get(0).getAsJsonObject()
                .getAsJsonObject("Configuration").get("NotificationsSignupFormType").getAsString().equals("TSM");
    }

    void register(Map<String, Function<JsonObject, JsonElement>> calls) {
        calls.put("get_ub_notification_info", this::info);
        calls.put("edit_ub_notification_info", this::edit);
    }

    /** The request's account if it is linked to the request's user, else null. */
    private JsonObject account(JsonObject request) {
        JsonObject user = profiles.user(request);
        String number = CityServer.field(request, "account_number", "");
        if (user == null) {
            return null;
        }
        for (JsonElement link : profiles.linked(user, "ub_accounts")) {
            if (link.getAsJsonObject().get("AccountNumber").getAsString().equals(number)) {
                return billing.accounts.get(number);
            }
        }
        return null;
    }

    private static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** get_ub_notification_info: the account's bill reminders and its TSM alerts with the last 12 months' figures. */
    private JsonObject info(JsonObject request) {
        if (profiles.user(request) == null) {
            return Profiles.invalidSession();
        }
        JsonObject account = account(request);
        if (account == null) {
            return CityServer.reply(0, "No linked account " + CityServer.field(request, "account_number", ""), null);
        }
        JsonObject saved = settings.getOrDefault(account.get("AccountNumber").getAsString(), new JsonObject());
        boolean reminders = CityServer.field(saved, "email_reminders", "false").equals("true");
        JsonObject notifications = new JsonObject();
        notifications.addProperty("EnableEmail", reminders);
        notifications.addProperty("EnableBillReminders", reminders);

        JsonObject tsm = data.getAsJsonObject("sign_up").deepCopy();
        tsm.addProperty("EmailAddress", CityServer.field(saved, "tsm_email", account.get("EmailAddress").getAsString()));
        tsm.addProperty("PhoneNumber", CityServer.field(saved, "tsm_phone_number", account.get("PhoneNumber").getAsString()));
        tsm.addProperty("EnableEmail", CityServer.field(saved, "tsm_enable_email", "false").equals("true"));
        tsm.addProperty("EnableTextMessage", CityServer.field(saved, "tsm_enable_text", "false").equals("true"));
        tsm.addProperty("EnablePhoneCall", CityServer.field(saved, "tsm_enable_voice", "false").equals("true"));
        tsm.addProperty("EnableLeakAlert", CityServer.field(saved, "enable_leak_alert", "false").equals("true"));
        tsm.addProperty("EnableBillingThresholdAlert", CityServer.field(saved, "enable_billing_threshold_alert", "false").equals("true"));
        tsm.addProperty("EnableConsumptionThresholdAlert", CityServer.field(saved, "enable_consumption_threshold_alert", "false").equals("true"));
        tsm.addProperty("BillingThreshold", Double.parseDouble(CityServer.field(saved, "billing_threshold", "0")));

        // the bills of the 12 months up to the latest one
        String latest = "";
        for (JsonElement t : account.getAsJsonArray("transactions")) {
            JsonObject bill = t.getAsJsonObject();
            if (bill.get("TransactionType").getAsString().equals("Bill") && bill.get("Date").getAsString().compareTo(latest) > 0) {
                latest = bill.get("Date").getAsString();
            }
        }
        double total = 0, highest = 0;
        int bills = 0;
        for (JsonElement t : account.getAsJsonArray("transactions")) {
            JsonObject bill = t.getAsJsonObject();
            String date = bill.get("Date").getAsString();
            if (bill.get("TransactionType").getAsString().equals("Bill") && !latest.isEmpty()
                    && date.compareTo((Integer.parseInt(latest.substring(0, 4)) - 1) + latest.substring(4)) > 0) {
                total += bill.get("Amount").getAsDouble();
                highest = Math.max(highest, bill.get("Amount").getAsDouble());
                bills++;
            }
        }
        tsm.addProperty("AverageBillForAccount", bills == 0 ? 0 : round(total / bills));
        tsm.addProperty("HighestBillAmount", round(highest));

        // each service's average daily use over its last 12 months, in the city's unit
        for (String kind : SERVICES) {
            tsm.addProperty("Has" + kind + "Service", false);
            for (JsonElement s : account.getAsJsonArray("services")) {
                JsonObject service = s.getAsJsonObject();
                if (service.get("Description").getAsString().equals(kind) && account.getAsJsonObject("usage").has(service.get("Id").getAsString())) {
                    double used = 0;
                    int months = 0;
                    for (JsonElement month : account.getAsJsonObject("usage").getAsJsonArray(service.get("Id").getAsString())) {
                        used += month.getAsJsonObject().get("Amount").getAsDouble();
                        months++;
                    }
                    tsm.addProperty("Has" + kind + "Service", true);
                    tsm.addProperty(kind + "AverageDailyUse", round(used / (months * 365.0 / 12)));
                    tsm.addProperty(kind + "Unit", data.getAsJsonObject("units").get(kind).getAsString());
                }
            }
            tsm.addProperty(kind + "ConsumptionThreshold", Double.parseDouble(CityServer.field(saved, kind.toLowerCase() + "_consumption_threshold", "0")));
        }

        JsonObject reply = new JsonObject();
        reply.addProperty("tsm_enabled", this.tsm);
        reply.add("tsm_notifications", tsm);
        reply.add("notifications", notifications);
        return CityServer.reply(1, "Success", reply);
    }

    /** edit_ub_notification_info: keeps the account's bill reminders and alerts as sent. */
    private JsonObject edit(JsonObject request) {
        if (profiles.user(request) == null) {
            return Profiles.invalidSession();
        }
        JsonObject account = account(request);
        if (account == null) {
            return CityServer.reply(0, "No linked account " + CityServer.field(request, "account_number", ""), null);
        }
        JsonObject saved = request.deepCopy();
        saved.remove("session_key");
        settings.put(account.get("AccountNumber").getAsString(), saved);
        return CityServer.reply(1, "Success", null);
    }
}
