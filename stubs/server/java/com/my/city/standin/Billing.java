// Stand-in for the city's server (not the app's code): utility billing. The data file's "utility_billing" holds the
// city's utility accounts (number, service address, the answers to the city's questions and the code printed on its
// bills that identify each, balance, due date, bills and payments, services, usage by month) and the city's Incode
// settings. An account is linked to the user who answers its questions (Profiles' ub_accounts); payments lower its
// balance and join its transactions; AutoPay enrolments, payment methods, service requests and alert settings are kept.
package com.my.city.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class Billing {
    /** The fields of an account that are the server's own, not its AccountBasic. */
    private static final List<String> OWN = List.of("answers", "qr_code", "balance", "due_date", "autopay",
            "current_bill_transaction_id", "transactions", "services", "usage");

    private final Profiles profiles;
    private final JsonObject data;
    /** The city's utility accounts by account number. */
    public final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    /** The payments made (incode_payment_process requests, each with its confirmationNumber). */
    public final List<JsonObject> payments = new CopyOnWriteArrayList<>();
    /** The service requests sent (submit_service_request). */
    public final List<JsonObject> requests = new CopyOnWriteArrayList<>();

    Billing(Profiles profiles, JsonObject city) {
        this.profiles = profiles;
        data = city.getAsJsonObject("utility_billing");
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            accounts.put(account.getAsJsonObject().get("AccountNumber").getAsString(), account.getAsJsonObject().deepCopy());
        }
    }

    void register(Map<String, Function<JsonObject, JsonElement>> calls) {
        calls.put("get_incode_site_settings", request -> {
            JsonObject value = new JsonObject();
            value.add("value", data.get("site_settings"));
            return CityServer.reply(1, "Success", value);
        });
        calls.put("get_service_request_types", request -> list(data.getAsJsonArray("service_request_types")));
        calls.put("get_ub_account_detail", this::detail);
        calls.put("get_bill_pdf", this::billPdf);
        calls.put("get_ub_services", request -> {
            JsonObject account = byId(CityServer.field(request, "accountIdentifier", ""));
            return account == null ? CityServer.reply(0, "No such account", null) : list(account.getAsJsonArray("services"));
        });
        calls.put("get_incode_chart_consumption_info", request -> usage(request, true));
        calls.put("get_incode_normal_chart_consumption_info", request -> usage(request, false));
        calls.put("get_ub_questions", request -> list(data.getAsJsonArray("questions")));
        calls.put("register_existing_ub_account", this::link);
        calls.put("get_autopay_info", this::autoPay);
        calls.put("register_autopay", request -> enrol(request, false));
        calls.put("edit_autopay", request -> enrol(request, true));
        calls.put("delete_autopay", this::cancelAutoPay);
        calls.put("submit_service_request", this::serviceRequest);
        calls.put("calculate_payment", this::calculate);
        calls.put("incode_payment_process", this::pay);
    }

    private static JsonObject list(JsonArray items) {
        JsonObject reply = CityServer.reply(1, "Success", null);
        reply.add("response_data", items);
        return reply;
    }

    /** The account linked to the request's user whose number is given, or null. */
    private JsonObject linked(JsonObject request, String number) {
        JsonObject user = profiles.user(request);
        if (user == null) {
            return null;
        }
        for (JsonElement link : profiles.linked(user, "ub_accounts")) {
            if (link.getAsJsonObject().get("AccountNumber").getAsString().equals(number)) {
                return accounts.get(number);
            }
        }
        return null;
    }

    private JsonObject byId(String id) {
        for (JsonObject account : accounts.values()) {
            if (account.get("Id").getAsString().equals(id)) {
                return account;
            }
        }
        return null;
    }

    static JsonObject basic(JsonObject account) {
        JsonObject basic = new JsonObject();
        for (Map.Entry<String, JsonElement> field : account.entrySet()) {
            if (!OWN.contains(field.getKey())) {
                basic.add(field.getKey(), field.getValue());
            }
        }
        return basic;
    }

    private static double money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** get_ub_account_detail: each asked account of the user with its balance, bills, payments, services and AutoPay. */
    private JsonObject detail(JsonObject request) {
        if (profiles.user(request) == null) {
            return Profiles.invalidSession();
        }
        JsonArray found = new JsonArray();
        for (JsonElement number : request.getAsJsonArray("account_numbers")) {
            JsonObject account = linked(request, number.getAsString());
            if (account == null) {
                continue;
            }
            JsonObject financial = new JsonObject();
            financial.addProperty("AccountId", account.get("Id").getAsString());
            financial.addProperty("Balance", account.get("balance").getAsDouble());
            financial.addProperty("ItemizedBalance", account.get("balance").getAsDouble());
            financial.addProperty("PendingActivity", 0);
            JsonObject detail = new JsonObject();
            detail.add("AccountBasic", basic(account));
            detail.add("AccountFinancial", financial);
            detail.addProperty("statement_balance", account.get("balance").getAsString());
            detail.add("due_date", account.get("due_date"));
            detail.add("current_bill_transaction_id", account.get("current_bill_transaction_id"));
            detail.add("AccountTransactions", account.get("transactions"));
            detail.add("AccountServices", account.get("services"));
            JsonObject item = new JsonObject();
            item.add("ub_detail", detail);
            item.add("ub_autopay", account.has("autopay") ? account.get("autopay") : new JsonObject());
            found.add(item);
        }
        return found.size() == 0 ? CityServer.reply(0, "No linked account found", null) : list(found);
    }

    /** get_bill_pdf: the address of the bill's PDF, a document that names the account, the bill and its amount. */
    private JsonObject billPdf(JsonObject request) {
        String id = CityServer.field(request, "transactionId", "");
        for (JsonObject account : accounts.values()) {
            for (JsonElement t : account.getAsJsonArray("transactions")) {
                JsonObject bill = t.getAsJsonObject();
                if (bill.get("Id").getAsString().equals(id) && bill.get("TransactionType").getAsString().equals("Bill")) {
                    String name = account.get("AccountNumber").getAsString() + " bill " + id + " of "
                            + bill.get("Date").getAsString().substring(0, 10) + " USD " + bill.get("Amount").getAsString().replace('.', '_');
                    JsonObject reply = CityServer.reply(1, "Success", null);
                    reply.addProperty("response_data", CityServer.HOST + "/city/docs/"
                            + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20") + ".pdf");
                    return reply;
                }
            }
        }
        return CityServer.reply(0, "No bill " + id, null);
    }

    /**
     * The usage of a service by month: the smart meter chart (get_incode_chart_consumption_info) for a smart meter,
     * else the monthly figures (get_incode_normal_chart_consumption_info).
     */
    private JsonObject usage(JsonObject request, boolean smartMeterChart) {
        JsonObject account = byId(CityServer.field(request, "AccountId", ""));
        String service = CityServer.field(request, "ServiceId", "");
        if (account == null || !account.getAsJsonObject("usage").has(service)) {
            return CityServer.reply(0, "No usage for service " + service, null);
        }
        boolean smart = false;
        for (JsonElement s : account.getAsJsonArray("services")) {
            if (s.getAsJsonObject().get("Id").getAsString().equals(service)) {
                smart = s.getAsJsonObject().get("IsSmartMeter").getAsBoolean();
            }
        }
        if (smartMeterChart && !smart) {
            return CityServer.reply(0, "Service " + service + " has no smart meter", null);
        }
        JsonObject chart = new JsonObject();
        chart.add("data-series", account.getAsJsonObject("usage").get(service));
        if (smart) {
            chart.addProperty("tsm-html", "<html><body><div data-series='[]' data-chart='[]' data-meter='[]'></div></body></html>");
        }
        return CityServer.reply(1, "Success", chart);
    }

    /** The query fields of a code printed on a bill (keys in lower case), as the app reads them. */
    private static Map<String, String> codeFields(String code) {
        Map<String, String> fields = new TreeMap<>();
        int query = code.indexOf('?');
        for (String pair : query < 0 ? new String[0] : code.substring(query + 1).split("&")) {
            String[] field = pair.split("=", 2);
            fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8).toLowerCase(),
                    field.length < 2 ? "" : URLDecoder.decode(field[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    /**
     * register_existing_ub_account: the account whose answers to the city's questions are the questionnaire's, or
     * whose bill's code holds its fields (a scanned code, with its clientid), is linked to the user.
     */
    private JsonObject link(JsonObject request) {
        JsonObject user = profiles.user(request);
        if (user == null) {
            return Profiles.invalidSession();
        }
        Map<String, String> given = new TreeMap<>();
        for (JsonElement pair : request.getAsJsonArray("questionnaire")) {
            given.put(pair.getAsJsonObject().get("key").getAsString().toLowerCase(), pair.getAsJsonObject().get("value").getAsString().trim());
        }
        for (JsonObject account : accounts.values()) {
            Map<String, String> answers = new TreeMap<>();
            for (Map.Entry<String, JsonElement> answer : account.getAsJsonObject("answers").entrySet()) {
                answers.put(answer.getKey(), answer.getValue().getAsString());
            }
            if (given.containsKey("clientid") ? given.equals(codeFields(account.get("qr_code").getAsString()))
                    : given.keySet().equals(answers.keySet()) && given.entrySet().stream()
                    .allMatch(e -> e.getValue().equalsIgnoreCase(answers.get(e.getKey())))) {
                JsonArray links = profiles.linked(user, "ub_accounts");
                String number = account.get("AccountNumber").getAsString();
                boolean known = false;
                for (JsonElement link : links) {
                    known |= link.getAsJsonObject().get("AccountNumber").getAsString().equals(number);
                }
                if (!known) {
                    links.add(basic(account));
                }
                JsonObject financial = new JsonObject();
                financial.addProperty("AccountId", account.get("Id").getAsString());
                financial.addProperty("Balance", account.get("balance").getAsDouble());
                JsonObject found = new JsonObject();
                found.add("AccountBasic", basic(account));
                found.add("AccountFinancial", financial);
                return CityServer.reply(1, "Account " + number + " linked", found);
            }
        }
        return CityServer.reply(0, "No account matches these answers", null);
    }

    /** Whether {@code source} is one of the user's payment methods. */
    private boolean ownMethod(JsonObject user, String source) {
        for (JsonElement method : profiles.linked(user, "payment_methods")) {
            if (method.getAsJsonObject().get("sourceId").getAsString().equals(source)) {
                return true;
            }
        }
        return false;
    }

    /** get_autopay_info: the account's AutoPay enrolment, empty when it has none. */
    private JsonObject autoPay(JsonObject request) {
        JsonObject account = linked(request, CityServer.field(request, "accountIdentifier", ""));
        if (account == null) {
            return CityServer.reply(0, "No linked account " + CityServer.field(request, "accountIdentifier", ""), null);
        }
        return CityServer.reply(1, "Success", account.has("autopay") ? account.getAsJsonObject("autopay") : new JsonObject());
    }

    /** register_autopay (a new enrolment) and edit_autopay (a change of it): the card and the day of the month. */
    private JsonObject enrol(JsonObject request, boolean change) {
        JsonObject account = linked(request, CityServer.field(request, "accountIdentifier", ""));
        if (account == null) {
            return CityServer.reply(0, "No linked account " + CityServer.field(request, "accountIdentifier", ""), null);
        }
        int day = Integer.parseInt(CityServer.field(request, "day", "0"));
        String source = CityServer.field(request, "sourceId", "");
        if (change != account.has("autopay")) {
            return CityServer.reply(0, change ? "The account is not enrolled in AutoPay" : "The account is already enrolled in AutoPay", null);
        }
        if (day < 1 || day > 28 || !ownMethod(profiles.user(request), source)) {
            return CityServer.reply(0, "Please select a card and a payment day.", null);
        }
        JsonObject autoPay = new JsonObject();
        autoPay.addProperty("userName", profiles.user(request).get("email").getAsString());
        autoPay.addProperty("accountIdentifier", account.get("AccountNumber").getAsString());
        autoPay.addProperty("sourceId", source);
        autoPay.addProperty("paymentDay", day);
        account.add("autopay", autoPay);
        return CityServer.reply(1, change ? "AutoPay updated" : "Enrolled in AutoPay", autoPay);
    }

    /** delete_autopay: the account's AutoPay enrolment ends. */
    private JsonObject cancelAutoPay(JsonObject request) {
        JsonObject account = linked(request, CityServer.field(request, "accountIdentifier", ""));
        if (account == null || account.remove("autopay") == null) {
            return CityServer.reply(0, "No AutoPay enrolment for " + CityServer.field(request, "accountIdentifier", ""), null);
        }
        return CityServer.reply(1, "AutoPay cancelled", new JsonObject());
    }

    /** submit_service_request: a service request for a linked account, of one of the city's request types, is kept. */
    private JsonObject serviceRequest(JsonObject request) {
        if (linked(request, CityServer.field(request, "account_number", "")) == null) {
            return CityServer.reply(0, "No linked account " + CityServer.field(request, "account_number", ""), null);
        }
        for (JsonElement type : data.getAsJsonArray("service_request_types")) {
            if (type.getAsJsonObject().get("value").getAsString().equals(CityServer.field(request, "selected_service", ""))) {
                requests.add(request);
                return CityServer.reply(1, "Success", null); // the app takes only this message for a sent request
            }
        }
        return CityServer.reply(0, "Type of service is required", null);
    }

    /** The amount for each account of a payment: the items' amounts, or a custom total spread over the balances. */
    private JsonArray items(JsonObject request) {
        JsonArray items = new JsonArray();
        double custom = Double.parseDouble(CityServer.field(request, "total_custom_amount", "0"));
        for (JsonElement i : request.getAsJsonArray("items")) {
            JsonObject asked = i.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("accountNumber", asked.get("accountNumber").getAsString());
            double amount = asked.has("amount") ? asked.get("amount").getAsDouble() : Math.min(custom, asked.get("Balance").getAsDouble());
            custom -= amount;
            item.addProperty("amount", money(amount));
            items.add(item);
        }
        if (custom > 0 && items.size() > 0) {
            JsonObject last = items.get(items.size() - 1).getAsJsonObject();
            last.addProperty("amount", money(last.get("amount").getAsDouble() + custom));
        }
        return items;
    }

    /** calculate_payment: the amounts, the city's convenience fee and the total. */
    private JsonObject calculate(JsonObject request) {
        if (profiles.user(request) == null) {
            return Profiles.invalidSession();
        }
        JsonArray items = items(request);
        double subtotal = 0;
        for (JsonElement item : items) {
            subtotal += item.getAsJsonObject().get("amount").getAsDouble();
        }
        if (subtotal <= 0) {
            return CityServer.reply(0, "The payment must be greater than $0.00", null);
        }
        double fee = data.get("convenience_fee").getAsDouble();
        JsonObject feeItem = new JsonObject();
        feeItem.addProperty("name", "Convenience fee");
        feeItem.addProperty("amount", fee);
        JsonArray fees = new JsonArray();
        fees.add(feeItem);
        JsonObject payment = new JsonObject();
        payment.addProperty("subtotal", money(subtotal));
        payment.add("fees", fees);
        payment.addProperty("total", money(subtotal + fee));
        payment.add("items", items);
        return CityServer.reply(1, "Success", payment);
    }

    /** incode_payment_process: pays each item from the user's payment method; the balance drops and the payment joins the history. */
    private JsonObject pay(JsonObject request) {
        JsonObject user = profiles.user(request);
        if (user == null) {
            return Profiles.invalidSession();
        }
        if (!ownMethod(user, CityServer.field(request, "sourceId", ""))) {
            return CityServer.reply(0, "Unknown payment method", null);
        }
        String confirmation = String.format("PMT-%06d", 100001 + payments.size());
        for (JsonElement i : request.getAsJsonArray("items")) {
            JsonObject account = linked(request, i.getAsJsonObject().get("accountNumber").getAsString());
            if (account == null) {
                return CityServer.reply(0, "No linked account " + i.getAsJsonObject().get("accountNumber").getAsString(), null);
            }
        }
        for (JsonElement i : request.getAsJsonArray("items")) {
            JsonObject account = accounts.get(i.getAsJsonObject().get("accountNumber").getAsString());
            double amount = i.getAsJsonObject().get("amount").getAsDouble();
            account.addProperty("balance", money(account.get("balance").getAsDouble() - amount));
            JsonObject transaction = new JsonObject();
            transaction.addProperty("Id", confirmation + "-" + account.get("AccountNumber").getAsString());
            transaction.addProperty("Date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            transaction.addProperty("TransactionType", "Payment");
            transaction.addProperty("Amount", money(-amount));
            JsonArray history = new JsonArray();
            history.add(transaction);
            history.addAll(account.getAsJsonArray("transactions"));
            account.add("transactions", history);
        }
        JsonObject payment = request.deepCopy();
        payment.addProperty("confirmationNumber", confirmation);
        payments.add(payment);
        JsonObject reply = new JsonObject();
        reply.addProperty("confirmationNumber", confirmation);
        return CityServer.reply(1, "Payment successful", reply);
    }
}
