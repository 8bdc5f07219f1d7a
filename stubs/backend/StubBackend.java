package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had. One HTTPS server on 127.0.0.1:443 answers
 * for all four host names (stubs/hosts points them here, stubs/backend.p12 is its key). It keeps
 * users, their sessions and saved cards in memory, seeded from the data files in stubs/data, and
 * computes each answer from the request and that state. Run from the project's root.
 */
public class StubBackend implements HttpHandler {

    static final String DIR = "stubs/";
    static final String[] DETAIL_KEYS = {"FirstName", "MI", "LastName", "MobileNumber", "CountryId", "StateId",
            "CityName", "AddressLine1", "AddressLine2", "Zipcode", "IsHeadlineNotify", "IsNewsNotify", "IsEventNotify",
            "IsSkip", "ISDCode", "IsEmailVerified", "BirthMonth", "BirthDayName", "Accupation", "Employer", "AddressId",
            "ProfilePic"};
    static final DateTimeFormatter REQUEST_DATE = DateTimeFormatter.ofPattern("MM-dd-yyyy hh:mm a", Locale.US);
    static final DateTimeFormatter EVENT_DATE = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US);

    private static HttpsServer server;

    /** Set by the tests: every call fails with HTTP 500, or gets no answer at all. */
    public static volatile boolean failing, silent;

    final JSONArray countries, events, cards;
    final JSONObject about;
    final List<User> users = new ArrayList<>();
    final Map<String, User> sessions = new HashMap<>();

    static class User {
        String email, password;
        JSONObject detail = new JSONObject();
        JSONArray cards;
    }

    StubBackend() throws IOException, JSONException {
        countries = new JSONArray(read("data/countries.json"));
        events = new JSONArray(read("data/events.json"));
        cards = new JSONArray(read("data/cards.json"));
        about = new JSONObject(read("data/about.json"));
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stub backend on https://127.0.0.1:443");
    }

    /** Starts the server once per JVM. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "stubpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "backend.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new StubBackend());
        server.start();
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(DIR + name)), StandardCharsets.UTF_8);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (silent) {
            return;
        }
        if (failing) {
            send(exchange, 500, "text/plain", new byte[0]);
            return;
        }
        try {
            if (path.equals("/" + about.getString("ImagePath"))) {
                send(exchange, 200, "image/png", Files.readAllBytes(Paths.get(DIR + about.getString("ImagePath"))));
            } else {
                JSONObject answer = path.startsWith("/apis/1/user/") ? answer(path.substring("/apis/1/user/".length()), form(exchange)) : null;
                if (answer == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The form-encoded body of a POST; a GET has none. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    synchronized JSONObject answer(String call, Map<String, String> p) throws JSONException {
        switch (call) {
            case "getcommondata":
                return result("1", "success").put("donationURL", "https://portal.example/donate").put("Countries", countries);
            case "signup":
                return signup(p);
            case "login":
                for (User user : users) {
                    if (user.email.equalsIgnoreCase(value(p, "Email")) && user.password.equals(value(p, "Password"))) {
                        return userDetail(user);
                    }
                }
                return result("0", "Invalid email or password.");
            case "validateemail":
                User user = session(p);
                return user == null ? result("0", "Invalid session.")
                        : result("1", "A verification mail has been sent to " + user.email + ".");
            case "getevents":
                return events(p);
            case "getaboutdetail":
                return session(p) == null ? result("0", "Invalid session.") : result("1", "success").put("aboutApiModel", about);
            case "paymentmethodsetprimary":
            case "paymentmethoddelete":
                return card(call.endsWith("delete"), p);
            default:
                return null;
        }
    }

    static JSONObject result(String code, String message) throws JSONException {
        return new JSONObject().put("ReturnCode", code).put("ReturnMessage", message);
    }

    static String value(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    JSONObject signup(Map<String, String> p) throws JSONException {
        boolean skip = value(p, "IsSkip").equalsIgnoreCase("true");
        for (User user : users) {
            if (!skip && user.email.equalsIgnoreCase(value(p, "Email"))) {
                return result("0", "This email is already registered.");
            }
        }
        User user = new User();
        user.email = skip ? "" : value(p, "Email");
        user.password = skip ? "" : value(p, "Password");
        user.cards = new JSONArray(cards.toString());
        for (String key : DETAIL_KEYS) {
            user.detail.put(key, value(p, key));
        }
        user.detail.put("IsSkip", skip ? "true" : "false").put("IsEmailVerified", "false")
                .put("IsHeadlineNotify", "true").put("IsNewsNotify", "true").put("IsEventNotify", "true")
                .put("EncryptedFollowerId", UUID.randomUUID().toString())
                .put("Latitude", JSONObject.NULL).put("Longitude", JSONObject.NULL);
        users.add(user);
        return userDetail(user);
    }

    /** Success with the user's detail and a new session. */
    JSONObject userDetail(User user) throws JSONException {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        JSONObject detail = new JSONObject(user.detail.toString()).put("EncryptedSessionToken", token);
        return result("1", "success").put("UserDetail", detail);
    }

    /** The user of a known session token, when the follower id is that user's too. */
    User session(Map<String, String> p) throws JSONException {
        User user = sessions.get(value(p, "SessionToken"));
        return user != null && user.detail.getString("EncryptedFollowerId").equals(value(p, "FollowerId")) ? user : null;
    }

    JSONObject events(Map<String, String> p) throws JSONException {
        if (session(p) == null) {
            return result("0", "Invalid session.");
        }
        LocalDate today;
        try {
            today = LocalDateTime.parse(value(p, "RequestDate"), REQUEST_DATE).toLocalDate();
        } catch (DateTimeParseException e) {
            return result("0", "Invalid RequestDate.");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            long days = ChronoUnit.DAYS.between(today, LocalDate.parse(event.getString("EventDate"), EVENT_DATE));
            if (days >= 0) {
                list.put(new JSONObject(event.toString()).put("EventDayLeft", String.valueOf(days)));
            }
        }
        return result("1", "success").put("eventApiModel", list);
    }

    JSONObject card(boolean delete, Map<String, String> p) throws JSONException {
        User user = session(p);
        if (user == null) {
            return result("0", "Invalid session.");
        }
        for (int i = 0; i < user.cards.length(); i++) {
            JSONObject card = user.cards.getJSONObject(i);
            if (!card.getString("PaymentMethodId").equals(value(p, "PaymentMethodId"))) {
                continue;
            }
            if (!delete) {
                for (int j = 0; j < user.cards.length(); j++) {
                    user.cards.getJSONObject(j).put("IsPrimary", i == j ? "true" : "false");
                }
                return result("1", "Primary card updated.");
            }
            if (!card.getString("CustomerProfileId").equals(value(p, "CustomerProfileId"))
                    || !card.getString("CustomerPaymentProfileId").equals(value(p, "CustomerPaymentProfileId"))) {
                break;
            }
            if (card.getString("IsPrimary").equals("true")) {
                return result("0", "The primary card can't be deleted.");
            }
            user.cards.remove(i);
            return result("1", "Card deleted.");
        }
        return result("0", "Card not found.");
    }
}
