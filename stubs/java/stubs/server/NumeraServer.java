// Stand-in for the account and data web server (and its agreement, document and web-page hosts)
// that the app talks to. Runs on 127.0.0.1 only; the port comes from the system property
// "numera.port" (or the first argument), default 8765. Accounts live in memory.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each /api/ call is answered with HTTP 200 and a JSON envelope holding a numeric status and a
 * result, so every refusal reaches the app as a status number (for example 5 for an unknown token,
 * 15 for a wrong domain or gateway type), and a runtime exception becomes a plain-text 500. All
 * state sits in public maps and lists that tests read and change directly, and the agreement, help
 * and web pages are short fixed HTML rather than real documents.
 */
public final class NumeraServer {
    public static final int DEFAULT_PORT = 8765;
    private static final DateTimeFormatter DATE = DateTimeFormatter.BASIC_ISO_DATE;
    private static final int MAX_FAILED_LOGINS = 5;

    /** One account as the server keeps it. */
    public static final class Account {
        public String accountId;
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public String guardianFirstName;
        public String guardianLastName;
        public String country;
        public String dateOfBirth;
        public boolean crmAgreement;
        public String domainData;
        public final Map<String, Long> consents = new LinkedHashMap<>();
        public int failedLogins;
        public final List<JsonObject> uploads = Collections.synchronizedList(new ArrayList<>());
    }

    public String domain = "torvodor";
    public String gatewayType = "torvodor.android";
    public String applicationId = "torvodor-app";
    /** Versions below this (dotted numbers) get status 37. */
    public String minimumVersion = "2.0.0";
    public int ageOfMajority = 18;
    public int minimumAge = 13;
    public final Map<String, Integer> consentVersions = new LinkedHashMap<>();

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final List<String> signedOutTokens = Collections.synchronizedList(new ArrayList<>());
    public final List<String> passwordResets = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> troubleshootingUploads = Collections.synchronizedList(new ArrayList<>());
    /** Status forced on the next API calls (fault switch for the app's error branches), 0 = none. */
    public final AtomicInteger forcedStatus = new AtomicInteger();
    public final AtomicInteger forcedCount = new AtomicInteger();

    private final Gson gson = new Gson();
    private HttpServer http;

    public NumeraServer() {
        consentVersions.put("hipaa", 1);
        consentVersions.put("rwe", 1);
        consentVersions.put("novo", 1);
    }

    public static int configuredPort() {
        return Integer.parseInt(System.getProperty("numera.port", String.valueOf(DEFAULT_PORT)));
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 0) System.setProperty("numera.port", args[0]);
        NumeraServer server = new NumeraServer().start(configuredPort());
        System.out.println("Account server stand-in on " + server.baseUrl());
    }

    public NumeraServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Answers the next {@code count} API calls with {@code status}. */
    public void failNext(int status, int count) {
        forcedStatus.set(status);
        forcedCount.set(count);
    }

    public Account account(String email) {
        return email == null ? null : accounts.get(email.toLowerCase());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/api/troubleshooting")) {
                troubleshooting(exchange, query);
            } else if (path.startsWith("/api/")) {
                JsonObject json = body.length == 0 ? new JsonObject()
                        : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                Object[] answer = api(path.substring(5), query, json);
                JsonObject envelope = new JsonObject();
                envelope.addProperty("status", (Integer) answer[0]);
                envelope.add("result", gson.toJsonTree(answer[1]));
                send(exchange, 200, "application/json", envelope.toString());
            } else {
                content(exchange, path);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private Object[] api(String call, Map<String, String> query, JsonObject in) {
        // This fault switch is not part of the app's protocol. While forcedCount is positive, each
        // API call uses up one count and answers forcedStatus with a null result before any other
        // check. Troubleshooting uploads and pages are never forced. Example: failNext(25, 2)
        // makes the next two API calls answer 25, and the third is handled normally.
        if (forcedCount.get() > 0 && forcedCount.getAndDecrement() > 0) {
            return answer(forcedStatus.get(), null);
        }
        if (call.equals("version")) {
            return answer(compareVersions(query.get("version"), minimumVersion) < 0 ? 37 : 0, null);
        }
        if (call.equals("account/age")) {
            if (!gatewayType.equals(query.get("gatewayType"))) return answer(15, null);
            LocalDate dob = parseDate(query.get("dateOfBirth"));
            if (dob == null) return answer(30, null);
            return answer(0, dob.plusYears(ageOfMajority).isAfter(LocalDate.now()));
        }
        String domainIn = in.has("domain") ? text(in, "domain") : query.get("domain");
        String gatewayIn = in.has("gatewayType") ? text(in, "gatewayType") : query.get("gatewayType");
        if (!domain.equals(domainIn) || !gatewayType.equals(gatewayIn)) return answer(15, null);
        switch (call) {
            case "account/username":
                return answer(0, account(query.get("userName")) != null);
            case "consents":
                return answer(0, consentVersions);
            case "account/authenticate":
                return authenticate(in);
            case "account/register":
                return register(in);
            case "account/password/reset":
                if (account(text(in, "userName")) == null) return answer(27, null);
                // A reset only records the lowercased user name in passwordResets for tests to
                // read. The password stays unchanged and nothing is sent.
                passwordResets.add(text(in, "userName").toLowerCase());
                return answer(0, null);
            case "config":
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("country", query.get("country"));
                config.put("consentVersions", consentVersions);
                return answer(0, config);
            default:
                break;
        }
        // Everything below needs a signed-in account.
        String token = text(in, "userToken");
        if (call.equals("account/signout")) {
            if (token == null || tokens.remove(token) == null) return answer(5, null);
            signedOutTokens.add(token);
            return answer(0, null);
        }
        Account account = token == null ? null : accounts.get(tokens.getOrDefault(token, ""));
        if (account == null) return answer(5, null);
        switch (call) {
            case "account/profile":
                return answer(0, profile(account));
            case "account/profile/update": {
                if (!account.password.equals(text(in, "password"))) return answer(25, null);
                String email = text(in, "email");
                if (email != null && !email.equalsIgnoreCase(account.email)) {
                    if (account(email) != null) return answer(11, null);
                    String oldKey = account.email.toLowerCase();
                    accounts.remove(oldKey);
                    account.email = email;
                    accounts.put(email.toLowerCase(), account);
                    tokens.replaceAll((t, e) -> e.equals(oldKey) ? email.toLowerCase() : e);
                }
                account.firstName = orKeep(text(in, "firstName"), account.firstName);
                account.lastName = orKeep(text(in, "lastName"), account.lastName);
                account.guardianFirstName = orKeep(text(in, "guardianFirstName"), account.guardianFirstName);
                account.guardianLastName = orKeep(text(in, "guardianLastName"), account.guardianLastName);
                account.country = orKeep(text(in, "country"), account.country);
                account.dateOfBirth = orKeep(text(in, "dateOfBirth"), account.dateOfBirth);
                return answer(0, null);
            }
            case "account/password": {
                String password = text(in, "password");
                if (!validPassword(password)) return answer(29, null);
                account.password = password;
                // The old sessions end; the caller gets a fresh token.
                tokens.values().removeIf(e -> e.equals(account.email.toLowerCase()));
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("userToken", issueToken(account));
                return answer(0, result);
            }
            case "account/delete":
                if (!account.password.equals(text(in, "password"))) return answer(10, null);
                accounts.remove(account.email.toLowerCase());
                tokens.values().removeIf(e -> e.equals(account.email.toLowerCase()));
                return answer(0, null);
            case "account/consent": {
                String type = text(in, "type");
                if (type == null || !consentVersions.containsKey(type.toLowerCase())) return answer(30, null);
                account.consents.put(type.toLowerCase(), in.get("consent").getAsLong());
                return answer(0, null);
            }
            case "account/domaindata":
                account.domainData = text(in, "domainData");
                return answer(0, null);
            case "upload":
                // Device data is only appended to the account's in-memory list. A missing or
                // non-object deviceData is stored as an empty object.
                account.uploads.add(in.has("deviceData") && in.get("deviceData").isJsonObject()
                        ? in.getAsJsonObject("deviceData") : new JsonObject());
                return answer(0, null);
            default:
                return answer(404, null);
        }
    }

    private Object[] authenticate(JsonObject in) {
        if (!applicationId.equals(text(in, "applicationId"))) return answer(16, null);
        Account account = account(text(in, "userName"));
        if (account == null) return answer(27, null);
        if (account.failedLogins >= MAX_FAILED_LOGINS) return answer(429, null);
        if (!account.password.equals(text(in, "password"))) {
            account.failedLogins++;
            return answer(account.failedLogins >= MAX_FAILED_LOGINS ? 429 : 25, null);
        }
        account.failedLogins = 0;
        return answer(0, authResult(account, issueToken(account)));
    }

    private Object[] register(JsonObject in) {
        if (!applicationId.equals(text(in, "applicationId"))) return answer(16, null);
        String email = text(in, "email");
        LocalDate dob = parseDate(text(in, "dateOfBirth"));
        if (email == null || !email.contains("@") || text(in, "firstName") == null || text(in, "lastName") == null
                || text(in, "country") == null || dob == null || !validPassword(text(in, "password"))) {
            return answer(30, null);
        }
        if (dob.plusYears(minimumAge).isAfter(LocalDate.now())) return answer(30, null);
        boolean minor = dob.plusYears(ageOfMajority).isAfter(LocalDate.now());
        if (minor && (text(in, "guardianFirstName") == null || text(in, "guardianLastName") == null)) {
            return answer(30, null);
        }
        if (account(email) != null) return answer(11, null);
        Account account = new Account();
        account.accountId = UUID.randomUUID().toString();
        account.email = email;
        account.password = text(in, "password");
        account.firstName = text(in, "firstName");
        account.lastName = text(in, "lastName");
        account.guardianFirstName = text(in, "guardianFirstName");
        account.guardianLastName = text(in, "guardianLastName");
        account.country = text(in, "country");
        account.dateOfBirth = dob.format(DATE);
        account.crmAgreement = in.has("crmAgreement") && in.get("crmAgreement").getAsBoolean();
        accounts.put(email.toLowerCase(), account);
        Map<String, Object> result = authResult(account, issueToken(account));
        result.remove("accountId");
        result.put("registerAccountID", account.accountId);
        return answer(0, result);
    }

    private Map<String, Object> authResult(Account account, String token) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userToken", token);
        result.put("accountId", account.accountId);
        result.put("email", account.email);
        result.put("firstName", account.firstName);
        result.put("lastName", account.lastName);
        result.put("country", account.country);
        result.put("dateOfBirth", account.dateOfBirth);
        result.put("consents", account.consents);
        result.put("domainData", account.domainData);
        return result;
    }

    private Map<String, Object> profile(Account account) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("firstName", account.firstName);
        result.put("lastName", account.lastName);
        result.put("email", account.email);
        result.put("country", account.country);
        result.put("dateOfBirth", account.dateOfBirth);
        result.put("parentFirstName", account.guardianFirstName);
        result.put("parentLastName", account.guardianLastName);
        result.put("ageOfMajority", ageOfMajority);
        return result;
    }

    private String issueToken(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.email.toLowerCase());
        return token;
    }

    /** The app's own rule: 8 to 36 characters, no whitespace, an upper and a lower case letter and a digit. */
    static boolean validPassword(String p) {
        return p != null && p.length() >= 8 && p.length() <= 36 && !p.matches(".*\\s.*")
                && p.matches(".*[A-Z].*") && p.matches(".*[a-z].*") && p.matches(".*[0-9].*");
    }

    private void troubleshooting(HttpExchange exchange, Map<String, String> query) throws IOException {
        String caseNumber = query.get("caseNumber");
        String code = query.get("verificationCode");
        boolean ok = caseNumber != null && caseNumber.matches("\\d{8}") && code != null && code.matches("\\d{8}");
        if (ok) {
            // Only the query values and the Content-Length header are kept; the uploaded body,
            // read in handle, is dropped. Example: caseNumber=12345678 with
            // verificationCode=87654321 is accepted, while a seven-digit case number gives 400.
            Map<String, String> upload = new HashMap<>(query);
            upload.put("bytes", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Length")));
            troubleshootingUploads.add(upload);
        }
        send(exchange, ok ? 200 : 400, "text/plain", ok ? "received" : "invalid case number or code");
    }

    /** Agreement documents, help documents and the web pages the app shows. */
    private void content(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/agreements/index.json")) {
            JsonObject index = new JsonObject();
            for (String type : new String[] {"privacy", "terms", "hipaa", "rwe", "novo"}) {
                JsonObject entry = new JsonObject();
                entry.addProperty("currentVersion", consentVersions.getOrDefault(type, 1));
                entry.addProperty("url", "agreements/{locale}/" + type + ".html");
                entry.addProperty("enabled", true);
                index.add(type, entry);
            }
            send(exchange, 200, "application/json", index.toString());
        } else if (path.startsWith("/agreements/") && path.endsWith(".html")) {
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
            // Every agreement page is the same short text with only its name and version filled
            // in. The locale part of the path is ignored, so any locale gets the same page.
            page(exchange, "Agreement: " + name, "Version " + consentVersions.getOrDefault(name, 1)
                    + ". Please read this document before you accept it.");
        } else if (path.startsWith("/Payloads/IFU/")) {
            String name = path.substring("/Payloads/IFU/".length());
            page(exchange, "Document " + name, "Instructions for use of the app and the sensor.");
        } else if (path.equals("/web/connected-apps")) {
            // No real list of apps is shown here: the page only reports whether the token header
            // names a live token.
            String token = exchange.getRequestHeaders().getFirst("x-newyu-token");
            boolean signedIn = token != null && tokens.containsKey(token);
            page(exchange, "Connected apps", signedIn ? "Apps connected to your account." : "Not signed in.");
        } else if (path.equals("/web/compatible-sensors") || path.endsWith("/compatible-sensors")) {
            page(exchange, "Compatible sensors", "Sensors that work with this app.");
        } else if (path.equals("/web/countries")) {
            page(exchange, "Countries", "Countries where the app and its account are offered.");
        } else if (path.startsWith("/static/") || path.equals("/about") || path.equals("/order-sensors")) {
            page(exchange, path.substring(path.lastIndexOf('/') + 1), "Information page of the app.");
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private void page(HttpExchange exchange, String title, String text) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8",
                "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
                        + "</p></body></html>");
    }

    private static Object[] answer(int status, Object result) {
        return new Object[] {status, result};
    }

    private static String text(JsonObject in, String name) {
        JsonElement e = in.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String orKeep(String value, String old) {
        return value != null ? value : old;
    }

    private static LocalDate parseDate(String value) {
        try {
            return value == null ? null : LocalDate.parse(value, DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
