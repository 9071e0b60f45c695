/*
 * Stands in for the app's API server (the api, auth and live-data hosts named in
 * APIInstallation), which can't be had. It runs on loopback and answers the calls the app makes
 * from what it is sent and what it is given:
 *   POST  v1/installation                 issues a fresh installation token
 *   GET   v1/installation/{token}         the installation as recorded (push token, device status)
 *   PATCH v1/installation/{token}         records the push token (gcm_token)
 *   PATCH v1/device/{token}               records the device status and answers it
 *   POST  v1/location                     records a location report
 *   POST  v1/beacon-ping                  records a beacon entry; answers its ping id and the
 *                                         notifications given for that beacon
 *   PATCH v1/beacon-ping/{id}             records the exit (max_rssi) of that ping
 *   GET   v1/notification/{id}            the action of a given notification
 *   POST  v1/notification/{id}/receipt    records the receipt
 *   GET   v1/data-bundle[?delta_from=v]   the given bundle file; 304 when v is its version (the
 *                                         version of its data.json, which the app sends)
 *   GET   {api-key}.json                  the given live-data file (live-data host)
 *   GET   v2/commerce-payment-method/adyen       the given Adyen payment methods
 *   GET   v2/commerce-payment-method/freedompay  opens a payment control for the amount asked
 *   GET   freedompay/{id}?amount=a        the payment page of that control: a card form
 *   POST  freedompay/{id}                 the form's card (card=...): back to the app's payment
 *                                         scheme with the control id and the result
 *   POST  v2/commerce-payment             records the order and answers for it (for Adyen, its
 *                                         result: Authorised when the payment method carries a card)
 * Installed calls must carry the api key and a token it issued, or they are refused with the
 * authorization_unknown_installation flag, as the real server does.
 *
 * The app sends its API calls here when the system property occasio.api.server holds this
 * server's address (network.RequestInterceptor). Tests call ApiServer.start(...); from a shell:
 *   java -cp <classes>:<gson.jar> apiserver.ApiServer [--port N] [--api-key K] [--live-data F]
 *        [--bundle F] [--notifications F] [--beacon-notifications F] [--adyen-payment-methods F]
 *        [--payment-callback-scheme S]
 * It prints the address to put in occasio.api.server.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ApiServer implements AutoCloseable {

    /**
     * What the server is given: the app's api key (any key is taken when null) and the files it
     * serves. Any file may be null; its calls are then answered 404.
     */
    public static final class Options {
        public int port;
        public String apiKey;
        public File liveData;
        public File bundle;
        /** JSON object: notification id to its action object. */
        public File notifications;
        /** JSON object: "UUID:major:minor" (upper-case UUID) to an array of notifications. */
        public File beaconNotifications;
        /** JSON object: the Adyen payment methods answer ({"paymentMethods": [...]}). */
        public File adyenPaymentMethods;
        /** The app's payment callback scheme, which the FreedomPay page returns to. */
        public String paymentCallbackScheme;
    }

    /** One installation as the app has told the server about it. */
    public static final class Installation {
        public final String token;
        public final Map<String, String> registration;
        public volatile String pushToken;
        public volatile Map<String, String> deviceStatus;

        Installation(String token, Map<String, String> registration) {
            this.token = token;
            this.registration = registration;
        }
    }

    /** One beacon entry and, once it is reported, its exit. */
    public static final class BeaconPing {
        public final int id;
        public final String token;
        public final String date;
        public final Map<String, String> entry;
        public volatile String exitDate;
        public volatile Integer maxRssi;

        BeaconPing(int id, String token, String date, Map<String, String> entry) {
            this.id = id;
            this.token = token;
            this.date = date;
            this.entry = entry;
        }
    }

    /** Whether the FreedomPay page takes a good card; it declines every card unless a test sets this. */
    public static volatile boolean freedomPayPays;

    private static final String UNKNOWN_INSTALLATION = "authorization_unknown_installation";
    private static final Pattern API_KEY = Pattern.compile("api-key=\"([^\"]*)\"");
    private static final Pattern TOKEN = Pattern.compile("installation-token=\"([^\"]*)\"");

    private final Options options;
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Installation> installations = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<BeaconPing> beaconPings = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> locations = Collections.synchronizedList(new ArrayList<>());
    private final List<Integer> receipts = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger nextPingId = new AtomicInteger(1);

    private ApiServer(Options options) throws IOException {
        this.options = options;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), options.port), 0);
        server.createContext("/", this::handle);
    }

    public static ApiServer start(Options options) throws IOException {
        final ApiServer apiServer = new ApiServer(options);
        apiServer.server.start();
        return apiServer;
    }

    /** The value for the occasio.api.server property, e.g. http://127.0.0.1:43121 */
    public String url() {
        final InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public List<Installation> installations() {
        synchronized (installations) {
            return new ArrayList<>(installations.values());
        }
    }

    public List<BeaconPing> beaconPings() {
        synchronized (beaconPings) {
            return new ArrayList<>(beaconPings);
        }
    }

    public List<Map<String, String>> locations() {
        synchronized (locations) {
            return new ArrayList<>(locations);
        }
    }

    public List<Integer> receipts() {
        synchronized (receipts) {
            return new ArrayList<>(receipts);
        }
    }

    public List<JsonObject> orders() {
        synchronized (orders) {
            return new ArrayList<>(orders);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange, exchange.getRequestMethod(), exchange.getRequestURI().getPath().replaceAll("^/+", ""));
        } catch (RuntimeException e) {
            sendError(exchange, 400, e.toString(), null);
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String method, String path) throws IOException {
        final String[] parts = path.split("/");
        if (parts.length == 2 && parts[0].equals("freedompay")) {
            freedomPayPage(exchange, method, parts[1]);
            return;
        }
        if (parts.length == 1 && path.endsWith(".json") && method.equals("GET")) {
            liveData(exchange, path.substring(0, path.length() - ".json".length()));
            return;
        }
        if (!apiKeyMatches(exchange)) {
            sendError(exchange, 401, "Unknown api key", null);
            return;
        }
        final String route = method + " " + path.replaceAll("^v[0-9]+/", "v/").replaceAll("/[^/]+", "/_");
        if (route.equals("POST v/_")) {
            if (parts[1].equals("installation")) {
                createInstallation(exchange);
                return;
            }
        }
        final Installation installation = installationOf(exchange);
        if (installation == null) {
            sendError(exchange, 401, "Unknown installation", UNKNOWN_INSTALLATION);
            return;
        }
        final String resource = parts.length > 1 ? parts[1] : "";
        switch (route) {
            case "GET v/_/_":
                if (resource.equals("installation") && parts[2].equals(installation.token)) {
                    sendJson(exchange, 200, installationJson(installation));
                    return;
                }
                if (resource.equals("notification")) {
                    notification(exchange, parts[2]);
                    return;
                }
                if (resource.equals("commerce-payment-method") && parts[2].equals("adyen")) {
                    adyenPaymentMethods(exchange);
                    return;
                }
                if (resource.equals("commerce-payment-method") && parts[2].equals("freedompay")) {
                    freedomPayPaymentMethods(exchange);
                    return;
                }
                break;
            case "PATCH v/_/_":
                if (resource.equals("installation") && parts[2].equals(installation.token)) {
                    installation.pushToken = formData(exchange).get("gcm_token");
                    sendEmpty(exchange, 204);
                    return;
                }
                if (resource.equals("device") && parts[2].equals(installation.token)) {
                    installation.deviceStatus = formData(exchange);
                    sendJson(exchange, 200, gson.toJsonTree(installation.deviceStatus));
                    return;
                }
                if (resource.equals("beacon-ping")) {
                    beaconExit(exchange, installation, Integer.parseInt(parts[2]));
                    return;
                }
                break;
            case "POST v/_":
                if (resource.equals("location")) {
                    final Map<String, String> location = formData(exchange);
                    location.put("date", exchange.getRequestHeaders().getFirst("Date"));
                    locations.add(location);
                    sendEmpty(exchange, 204);
                    return;
                }
                if (resource.equals("beacon-ping")) {
                    beaconEntry(exchange, installation);
                    return;
                }
                if (resource.equals("commerce-payment")) {
                    commercePayment(exchange, installation);
                    return;
                }
                break;
            case "POST v/_/_/_":
                if (resource.equals("notification") && parts[3].equals("receipt")) {
                    receipts.add(Integer.parseInt(parts[2]));
                    sendEmpty(exchange, 204);
                    return;
                }
                break;
            case "GET v/_":
                if (resource.equals("data-bundle")) {
                    bundle(exchange);
                    return;
                }
                break;
            default:
                break;
        }
        sendError(exchange, 404, "No such call: " + method + " " + path, null);
    }

    private boolean apiKeyMatches(HttpExchange exchange) {
        if (options.apiKey == null) {
            return true;
        }
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final Matcher matcher = API_KEY.matcher(authorization == null ? "" : authorization);
        return matcher.find() && matcher.group(1).equals(options.apiKey);
    }

    private Installation installationOf(HttpExchange exchange) {
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final Matcher matcher = TOKEN.matcher(authorization == null ? "" : authorization);
        return matcher.find() ? installations.get(matcher.group(1)) : null;
    }

    private void createInstallation(HttpExchange exchange) throws IOException {
        final String token = UUID.randomUUID().toString();
        installations.put(token, new Installation(token, formData(exchange)));
        final JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        sendJson(exchange, 201, answer);
    }

    private JsonObject installationJson(Installation installation) {
        final JsonObject json = new JsonObject();
        json.addProperty("token", installation.token);
        json.add("registration", gson.toJsonTree(installation.registration));
        json.addProperty("push_token", installation.pushToken);
        json.add("device", gson.toJsonTree(installation.deviceStatus));
        return json;
    }

    private void beaconEntry(HttpExchange exchange, Installation installation) throws IOException {
        final Map<String, String> entry = formData(exchange);
        final BeaconPing ping = new BeaconPing(nextPingId.getAndIncrement(), installation.token,
                exchange.getRequestHeaders().getFirst("Date"), entry);
        beaconPings.add(ping);
        final JsonObject answer = new JsonObject();
        answer.addProperty("ping_id", ping.id);
        final JsonElement given = readJson(options.beaconNotifications);
        final String beacon = entry.get("uuid") + ":" + entry.get("major") + ":" + entry.get("minor");
        final JsonElement notifications = given != null && given.isJsonObject() ? given.getAsJsonObject().get(beacon) : null;
        answer.add("notifications", notifications != null ? notifications : new JsonArray());
        sendJson(exchange, 201, answer);
    }

    private void beaconExit(HttpExchange exchange, Installation installation, int id) throws IOException {
        BeaconPing ping = null;
        synchronized (beaconPings) {
            for (BeaconPing candidate : beaconPings) {
                if (candidate.id == id && candidate.token.equals(installation.token)) {
                    ping = candidate;
                }
            }
        }
        if (ping == null) {
            sendError(exchange, 404, "No such ping: " + id, null);
            return;
        }
        ping.maxRssi = Integer.valueOf(formData(exchange).get("max_rssi"));
        ping.exitDate = exchange.getRequestHeaders().getFirst("Date");
        final JsonObject answer = new JsonObject();
        answer.addProperty("ping_id", ping.id);
        answer.addProperty("max_rssi", ping.maxRssi);
        sendJson(exchange, 200, answer);
    }

    private void notification(HttpExchange exchange, String id) throws IOException {
        final JsonElement given = readJson(options.notifications);
        final JsonElement action = given != null && given.isJsonObject() ? given.getAsJsonObject().get(id) : null;
        if (action == null) {
            sendError(exchange, 404, "No such notification: " + id, null);
            return;
        }
        final JsonObject answer = new JsonObject();
        answer.add("action", action);
        sendJson(exchange, 200, answer);
    }

    private void bundle(HttpExchange exchange) throws IOException {
        if (options.bundle == null || !options.bundle.isFile()) {
            sendError(exchange, 404, "No data bundle", null);
            return;
        }
        final byte[] bytes = Files.readAllBytes(options.bundle.toPath());
        final String version = bundleVersion(bytes);
        final String deltaFrom = query(exchange).get("delta_from");
        exchange.getResponseHeaders().set("ETag", version);
        if (version.equals(deltaFrom)) {
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        send(exchange, 200, bytes);
    }

    private void liveData(HttpExchange exchange, String apiKey) throws IOException {
        if (options.apiKey != null && !options.apiKey.equals(apiKey)) {
            sendError(exchange, 404, "No live data for " + apiKey, null);
            return;
        }
        final JsonElement liveData = readJson(options.liveData);
        if (liveData == null) {
            sendError(exchange, 404, "No live data", null);
            return;
        }
        sendJson(exchange, 200, liveData);
    }

    private void adyenPaymentMethods(HttpExchange exchange) throws IOException {
        final JsonElement paymentMethods = readJson(options.adyenPaymentMethods);
        if (paymentMethods == null) {
            sendError(exchange, 404, "No Adyen payment methods", null);
            return;
        }
        sendJson(exchange, 200, paymentMethods);
    }

    /**
     * A fresh payment control for the amount asked, with the address of its payment page.
     */
    private void freedomPayPaymentMethods(HttpExchange exchange) throws IOException {
        final String amount = query(exchange).get("amount");
        if (amount == null || amount.isEmpty()) {
            sendError(exchange, 400, "No amount", null);
            return;
        }
        final String paymentControlId = UUID.randomUUID().toString();
        final JsonObject configuration = new JsonObject();
        configuration.addProperty("type", "iframe_via_payment_control");
        configuration.addProperty("url", url() + "/freedompay/" + paymentControlId + "?amount=" + URLEncoder.encode(amount, StandardCharsets.UTF_8));
        configuration.addProperty("paymentControlId", paymentControlId);
        final JsonObject method = new JsonObject();
        method.add("configuration", configuration);
        final JsonArray methods = new JsonArray();
        methods.add(method);
        final JsonObject answer = new JsonObject();
        answer.add("paymentMethods", methods);
        sendJson(exchange, 200, answer);
    }

    /**
     * The FreedomPay page of a payment control: GET shows the amount and a card form; its POST
     * returns to the app's payment scheme with the control id and state declined, or success for a
     * card number that passes the Luhn check once a test has set {@link #freedomPayPays}.
     */
    private void freedomPayPage(HttpExchange exchange, String method, String paymentControlId) throws IOException {
        if (options.paymentCallbackScheme == null) {
            sendError(exchange, 404, "No payment callback scheme", null);
            return;
        }
        if (method.equals("POST")) {
            final String card = query(body(exchange)).getOrDefault("card", "").replaceAll("[ -]", "");
            exchange.getResponseHeaders().set("Location", options.paymentCallbackScheme + "://pay?paymentControlId="
                    + URLEncoder.encode(paymentControlId, StandardCharsets.UTF_8) + "&state=" + (freedomPayPays && luhn(card) ? "success" : "declined"));
            sendEmpty(exchange, 303);
            return;
        }
        final String amount = query(exchange).getOrDefault("amount", "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        send(exchange, 200, ("<!DOCTYPE html><html><body><p>Pay " + amount + "</p><form method=\"post\">"
                + "<input name=\"card\" autocomplete=\"cc-number\"><button type=\"submit\">Pay</button></form></body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            final int digit = Character.digit(number.charAt(number.length() - 1 - i), 10) * (i % 2 + 1);
            sum += digit > 9 ? digit - 9 : digit;
        }
        return number.matches("[0-9]{12,19}") && sum % 10 == 0;
    }

    private void commercePayment(HttpExchange exchange, Installation installation) throws IOException {
        final JsonObject order = JsonParser.parseString(body(exchange)).getAsJsonObject();
        final String orderToken = UUID.randomUUID().toString();
        order.addProperty("orderToken", orderToken);
        order.addProperty("installation", installation.token);
        orders.add(order);
        final JsonObject answer = new JsonObject();
        answer.addProperty("orderToken", orderToken);
        answer.addProperty("collectionReference", String.format("%06d", orders.size()));
        answer.addProperty("status", "pending");
        final JsonObject info = new JsonObject();
        info.addProperty("secret", UUID.randomUUID().toString());
        answer.add("info", info);
        final JsonObject integration = order.getAsJsonObject("integration");
        if (integration != null && integration.has("name") && integration.get("name").getAsString().equals("adyen")) {
            answer.add("integration", adyenResult(integration.getAsJsonObject("parameters"), orderToken));
        }
        sendJson(exchange, 201, answer);
    }

    /** Adyen's result for a payment: Authorised when its payment method carries a card (a card number or a Google Pay token). */
    private static JsonObject adyenResult(JsonObject parameters, String orderToken) {
        final JsonObject paymentMethod = parameters == null ? null : parameters.getAsJsonObject("paymentMethod");
        final boolean card = paymentMethod != null && (paymentMethod.has("encryptedCardNumber") || paymentMethod.has("googlePayToken"));
        final JsonObject result = new JsonObject();
        result.addProperty("pspReference", orderToken);
        result.addProperty("resultCode", card ? "Authorised" : "Refused");
        final JsonObject integration = new JsonObject();
        integration.addProperty("name", "adyen");
        integration.add("parameters", result);
        return integration;
    }

    private JsonElement readJson(File file) throws IOException {
        if (file == null || !file.isFile()) {
            return null;
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The fields of a multipart/form-data body, by the boundary its Content-Type names.
     */
    private static Map<String, String> formData(HttpExchange exchange) throws IOException {
        final Map<String, String> fields = new LinkedHashMap<>();
        final String body = body(exchange);
        final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        final Matcher boundaryMatcher = Pattern.compile("boundary=([^;]+)").matcher(contentType == null ? "" : contentType);
        if (!boundaryMatcher.find()) {
            return fields;
        }
        final String delimiter = "--" + boundaryMatcher.group(1).trim();
        for (String part : body.split(Pattern.quote(delimiter))) {
            final int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            final Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            fields.put(name.group(1), value);
        }
        return fields;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return query(exchange.getRequestURI().getRawQuery());
    }

    /** The fields of a query string or an application/x-www-form-urlencoded body. */
    private static Map<String, String> query(String raw) {
        final Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            final int equals = pair.indexOf('=');
            final String key = equals < 0 ? pair : pair.substring(0, equals);
            final String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** The version the app gives a bundle: the version of its data.json (0 without one), in epoch milliseconds. */
    private static String bundleVersion(byte[] zip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (entry.getName().equals("data.json")) {
                    final JsonElement version = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("version");
                    return Long.toString(version == null ? 0L : version.getAsLong());
                }
            }
        }
        return "0";
    }

    private void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The app's error form: {"error": {"reason": ..., "flags": [...], "data": {}}}.
     */
    private void sendError(HttpExchange exchange, int status, String reason, String flag) throws IOException {
        final JsonObject error = new JsonObject();
        error.addProperty("reason", reason);
        final JsonArray flags = new JsonArray();
        if (flag != null) {
            flags.add(flag);
        }
        error.add("flags", flags);
        error.add("data", new JsonObject());
        final JsonObject answer = new JsonObject();
        answer.add("error", error);
        sendJson(exchange, status, answer);
    }

    private static void sendEmpty(HttpExchange exchange, int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        final Options options = new Options();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": options.port = Integer.parseInt(args[i + 1]); break;
                case "--api-key": options.apiKey = args[i + 1]; break;
                case "--live-data": options.liveData = new File(args[i + 1]); break;
                case "--bundle": options.bundle = new File(args[i + 1]); break;
                case "--notifications": options.notifications = new File(args[i + 1]); break;
                case "--beacon-notifications": options.beaconNotifications = new File(args[i + 1]); break;
                case "--adyen-payment-methods": options.adyenPaymentMethods = new File(args[i + 1]); break;
                case "--payment-callback-scheme": options.paymentCallbackScheme = args[i + 1]; break;
                default: throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        final ApiServer server = start(options);
        System.out.println(server.url());
    }
}
