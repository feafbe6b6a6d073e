// Stand-in for the city's server (not the app's code): answers the MyCity app's calls from the sample city in stubs/server/city.json.
package com.my.city.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

public class CityServer {
    /** The host the app calls; a redirect maps it to this server, so the URLs handed out stay on it. */
    public static final String HOST = "https://api.civicapp.example";
    /** Data file; override with -Dmycity.standin.data=<path>. */
    public static final String DATA = System.getProperty("mycity.standin.data", "stubs/server/city.json");

    private static final Pattern DB_PATH = Pattern.compile("/city/db/([^/]+)\\.zip");
    private static final Pattern IMG_PATH = Pattern.compile("/city/img/([^/]+)\\.png");
    /** The city's sign-in page, city_info.weblogin_url in the data. */
    private static final String WEB_LOGIN = "/city/weblogin";
    private static final Pattern DOC_PATH = Pattern.compile("/city/docs/([^/]+)\\.pdf");
    private static final Pattern KML_PATH = Pattern.compile("/city/kml/([^/]+)\\.kml");

    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject city;
    private final String cityId;
    private String dbVersion;
    private byte[] dbZip;

    /** Tokens handed out by get_baseurl, with the request that asked for each. */
    public final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** Devices registered by register_device, by deviceuid, with all that was sent. */
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** The city's user accounts and sessions. */
    public final Users users;
    /** The users' profiles and linked accounts. */
    public final Profiles profiles;
    /** The issues residents reported (and the data's sample issues), with the city's addresses that locate them. */
    public final Issues issues;
    /** A reported issue followed by its reporter: its detail, history, comments and rating. */
    public final IssueDetails issueDetails;
    /** The ONP and patrol requests residents sent. */
    public final Requests requests;
    /** Waste and recycling: the guide's suggested names, the waste addresses and reminders kept. */
    public final Waste waste;
    /** The city's utility accounts, the payments made and what else utility billing keeps. */
    public final Billing billing;
    /** The payment processor's card form and the cards it was given. */
    public PaymentMethods paymentMethods;
    /** Each utility account's saved bill reminders and usage alerts. */
    public UsageAlerts usageAlerts;
    /** Opinions and polls, and the businesses' check-ins and ratings. */
    public final Engage engage;
    /** The calls served under /city/, by name: each makes the reply from the request's fields. */
    private final Map<String, Function<JsonObject, JsonElement>> calls = new HashMap<>();

    private CityServer(int port, Path data) throws IOException {
        byte[] bytes = Files.readAllBytes(data);
        city = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        cityId = city.get("city_id").getAsString();
        dbVersion = version(city);
        users = new Users(city.getAsJsonArray("users"));
        profiles = new Profiles(users, city.getAsJsonObject("linked_accounts"));
        calls.put("get_account_user", profiles::accounts);
        calls.put("get_payment_methods", profiles::paymentMethods);
        calls.put("update_user_info", profiles::updateUser);
        calls.put("delete_insite_user_account", profiles::deleteUser);
        calls.put("remove_user_account", profiles::removeAccount);
        calls.put("delete_user_account", profiles::deleteAccount);
        calls.put("get_notifications", request -> page(city.getAsJsonArray("notifications"), request));
        calls.put("user_register", users::register);
        calls.put("user_login", users::login);
        calls.put("restricted_access", request -> city.getAsJsonArray("restricted_access_members"));
        calls.put("forgot_password", users::forgotPassword);
        calls.put("user_logout", users::logout);
        calls.put("create_session", users::createSession);
        issues = new Issues(city);
        issues.register(calls);
        requests = new Requests(users, city);
        requests.register(calls);
        (waste = new Waste(city, users, profiles)).register(calls);
        (billing = new Billing(profiles, city)).register(calls);
        engage = new Engage(city);
        engage.register(calls);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        (issueDetails = new IssueDetails(issues)).register(calls);
        new IssueLists(city, issues, users, issueDetails).register(calls, server);
        (paymentMethods = new PaymentMethods(users, profiles)).register(calls, server);
        (usageAlerts = new UsageAlerts(profiles, billing, city)).register(calls);
    }

    /**
     * Sets one of the sample city's settings: {@code name} in {@code column} of config_city's row (city_info,
     * dashboard_info, ...). A test sets it before the app's launch, as the city's administrator would; the
     * database served then carries it.
     */
    public synchronized void setSetting(String column, String name, String value) {
        setSetting(column, name, new JsonPrimitive(value));
    }

    /** The same, for a setting that is a list or an object (city_info's modules, ...), given as JSON text. */
    public synchronized void setSettingJson(String column, String name, String json) {
        setSetting(column, name, JsonParser.parseString(json));
    }

    /** Sets a column of the menu item {@code menuId} (its menu_item_id), as the city's administrator would. */
    public synchronized void setMenuSetting(String menuId, String column, String value) {
        for (JsonElement row : city.getAsJsonObject("tables").getAsJsonObject("menu").getAsJsonArray("rows")) {
            if (field(row.getAsJsonObject(), "menu_item_id", "").equals(menuId)) {
                row.getAsJsonObject().addProperty(column, value);
            }
        }
        dbZip = null;
        dbVersion = version(city);
    }

    private void setSetting(String column, String name, JsonElement value) {
        city.getAsJsonObject("tables").getAsJsonObject("config_city").getAsJsonArray("rows").get(0)
                .getAsJsonObject().getAsJsonObject(column).add(name, value);
        dbZip = null;
        dbVersion = version(city);
    }

    /** The content database's version: it changes with the data, so the app downloads the database anew. */
    private static String version(JsonObject city) {
        CRC32 crc = new CRC32();
        crc.update(city.toString().getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue());
    }

    public static CityServer start(int port) throws IOException {
        return new CityServer(port, Paths.get(DATA));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        CityServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Matcher db = DB_PATH.matcher(path);
            Matcher img = IMG_PATH.matcher(path);
            Matcher doc = DOC_PATH.matcher(path);
            Matcher kml = KML_PATH.matcher(path);
            if (method.equals("GET") && db.matches()) {
                if (db.group(1).equals(cityId)) {
                    send(ex, 200, "application/zip", dbZip());
                } else {
                    send(ex, 404, "text/plain", ("No database for city " + db.group(1)).getBytes(StandardCharsets.UTF_8));
                }
            } else if (method.equals("GET") && img.matches()) {
                send(ex, 200, "image/png", png(img.group(1)));
            } else if (path.equals(WEB_LOGIN)) {
                webLogin(ex);
            } else if (method.equals("GET") && doc.matches()) {
                send(ex, 200, "application/pdf", pdf(doc.group(1)));
            } else if (method.equals("GET") && kml.matches() && city.getAsJsonObject("kml").has(kml.group(1))) {
                send(ex, 200, "application/vnd.google-earth.kml+xml",
                        city.getAsJsonObject("kml").get(kml.group(1)).getAsString().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST")) {
                JsonObject request = Multipart.fields(ex);
                log(method + " " + path + " " + request);
                String call = path.startsWith("/city/") ? path.substring(6) : path.substring(1);
                if (path.equals("/token/get_baseurl")) {
                    sendJson(ex, getBaseUrl(request));
                } else if (call.equals("get_main")) {
                    sendJson(ex, getMain(request));
                } else if (call.equals("register_device")) {
                    sendJson(ex, registerDevice(request));
                } else if (path.startsWith("/city/") && calls.containsKey(call)) {
                    sendJson(ex, calls.get(call).apply(request));
                } else if (path.startsWith("/city/")) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("response_code", 0);
                    reply.addProperty("response_message", "Not served by the stand-in: " + path);
                    sendJson(ex, reply);
                } else {
                    send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", ("Not found: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log("error on " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * The city's sign-in page. GET: its form. The form's POST (email, password): for a known user, a redirect to
     * app://success?response=..., the address that the app's WebView hands back, with what the page gives the app
     * (Users.webLogin, by the city's store_id); else the form again with the error.
     */
    private void webLogin(HttpExchange ex) throws IOException {
        String error = "";
        if (ex.getRequestMethod().equals("POST")) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(Multipart.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), field.length < 2 ? "" : URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
            log("POST " + WEB_LOGIN + " " + form.get("email"));
            JsonObject response = users.webLogin(form.get("email"), form.get("password"), setting("city_info", "store_id"));
            if (response != null) {
                ex.getResponseHeaders().set("Location", "app://success?response=" + URLEncoder.encode(response.toString(), StandardCharsets.UTF_8));
                ex.sendResponseHeaders(302, -1);
                return;
            }
            error = "<p>Invalid email or password</p>";
        }
        send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>Sign in</h1>" + error + "<form method=\"post\" action=\"" + WEB_LOGIN
                + "\"><input name=\"email\" type=\"email\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private synchronized String setting(String column, String name) {
        return city.getAsJsonObject("tables").getAsJsonObject("config_city").getAsJsonArray("rows").get(0)
                .getAsJsonObject().getAsJsonObject(column).get(name).getAsString();
    }

    private JsonObject getBaseUrl(JsonObject request) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, request);
        JsonObject data = new JsonObject();
        data.addProperty("maindomainurl", HOST + "/city");
        data.addProperty("secrate_token", token);
        return reply(1, "Success", data);
    }

    private JsonObject registerDevice(JsonObject request) {
        String deviceUid = field(request, "deviceuid", field(request, "device_id", ""));
        devices.put(deviceUid, request);
        JsonObject data = new JsonObject();
        data.addProperty("deviceuid", deviceUid);
        data.addProperty("city_id", field(request, "city_id", cityId));
        data.addProperty("devicetoken", field(request, "devicetoken", ""));
        return reply(1, "Device registered successfully", data);
    }

    private synchronized JsonObject getMain(JsonObject request) {
        boolean known = cityId.equals(field(request, "city_id", ""));
        JsonObject status = new JsonObject();
        status.addProperty("response_code", known ? "1" : "0");
        status.addProperty("response_message", known ? "Success" : "Unknown city: " + field(request, "city_id", ""));
        if (known) {
            status.addProperty("current_database_url", HOST + "/city/db/" + cityId + ".zip");
            status.addProperty("db_version", dbVersion);
            status.addProperty("isvalidesession", "1");
            status.addProperty("sessionkey", "");
        }
        JsonObject data = new JsonObject();
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.add("data", new JsonArray());
        JsonObject reply = new JsonObject();
        reply.add("response_status", status);
        reply.add("response_data", data);
        return reply;
    }

    /** The page of {@code items} from the request's start, PAGE_SIZE long, with has_more. */
    private static JsonObject page(JsonArray items, JsonObject request) {
        int start = Integer.parseInt(field(request, "start", "0"));
        JsonArray data = new JsonArray();
        for (int i = start; i < Math.min(items.size(), start + PAGE_SIZE); i++) {
            data.add(items.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("response_code", 1);
        reply.addProperty("response_message", "Success");
        reply.add("response_data", data);
        reply.addProperty("has_more", start + PAGE_SIZE < items.size() ? "1" : "0");
        return reply;
    }

    private synchronized byte[] dbZip() throws Exception {
        if (dbZip == null) {
            dbZip = CityDatabase.zip(city.getAsJsonObject("tables"), cityId + ".sqlite");
        }
        return dbZip;
    }

    /** A small square PNG whose colour comes from the image name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF document that shows its name. */
    private static byte[] pdf(String name) {
        String text = "BT /F1 18 Tf 72 720 Td (" + name.replaceAll("[^A-Za-z0-9 _-]", "") + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static JsonObject reply(int code, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("response_code", code);
        reply.addProperty("response_message", message);
        reply.add("response_data", data);
        return reply;
    }

    static String field(JsonObject request, String name, String fallback) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    private static void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void log(String line) {
        System.err.println("[city-standin] " + line);
    }

    /** multipart/form-data fields of a request; a POST_JSON field gives its members instead. */
    static final class Multipart {
        private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
        private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

        static JsonObject fields(HttpExchange ex) throws IOException {
            JsonObject fields = new JsonObject();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
            byte[] body = readAll(ex.getRequestBody());
            if (!boundary.find()) {
                return fields;
            }
            // ISO-8859-1 maps bytes 1:1, so the parts can be cut as text and decoded as UTF-8 afterwards
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                Matcher name = NAME.matcher(part.substring(0, split));
                if (!name.find()) {
                    continue;
                }
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                if (part.substring(0, split).contains("filename=")) {
                    // a file part (an images zip): its bytes, base64
                    fields.addProperty(name.group(1), Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.ISO_8859_1)));
                    continue;
                }
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                if (name.group(1).equals("POST_JSON")) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(value).getAsJsonObject().entrySet()) {
                        fields.add(e.getKey(), e.getValue());
                    }
                } else {
                    fields.addProperty(name.group(1), value);
                }
            }
            return fields;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
