/*
 * Stand-in for the app's servers, which cannot be had here: the base API (/api/v3), the CDN
 * (/cdn), the MMW campaign server (/mmw), the manual download host (/files) and the account
 * profile server (/v2/profile/user/user/{guid}). Written from the app's callers. It answers from
 * the data files in stubs/server/data and from the state it keeps in memory while it runs; the
 * README tells how to start it.
 *
 * Standalone:  java -cp <gson.jar> stubs/server/standin/StandInServer.java [port] [dataDir]
 * The app:     -Dmeingalaxy.server=http://127.0.0.1:<port>  (util.Urls sends every host here)
 *
 * For tests (static, one server at a time; the state starts empty on each start):
 *   int port = StandInServer.start(0);           // 0 = any free port; start(port, dataDir) too
 *   StandInServer.stop();
 *   StandInServer.recorded(kind)                 // copies of what was stored, oldest first:
 *       "device" (/config/device), "register" (/User/register), "push", "privacy", "subdevice",
 *       "registerMMW", "coupon", "form", "tracking", "mmwRegistration"
 *   StandInServer.cdn(path), pool(contentId)     // a served CDN document / an offer's coupon pool, live
 *   StandInServer.lockModel(model)               // /config/device answers 403 for the model
 *   StandInServer.setMinVersion(versionPhone)    // VersionPhone of /cdn/config/minversion.json
 *   StandInServer.markPrivacyUpdate(date)        // PrivacyUpdate and the policy's lastUpdate
 * Every answer carries Cache-Control: no-store. "{host}" in the data becomes http://<Host header>.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class StandInServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String DATE = "yyyy-MM-dd'T'HH:mm:ssZ";

    private static HttpServer server;
    private static Path data;
    private static final Map<String, JsonElement> cdn = new HashMap<>();
    private static JsonObject pools, mmw;
    private static final Set<String> lockedModels = new HashSet<>();
    private static final Map<String, List<JsonObject>> records = new HashMap<>();
    private static final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private static final List<JsonObject> issued = new ArrayList<>();
    private static final Set<String> forms = new HashSet<>();
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private static int nextUdid, nextId;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8642, args.length > 1 ? args[1] : "stubs/server/data");
        System.out.println("stand-in server on http://127.0.0.1:" + port + " (data " + data + ")");
    }

    public static int start(int port) throws IOException {
        return start(port, "stubs/server/data");
    }

    public static synchronized int start(int port, String dataDir) throws IOException {
        stop();
        data = Paths.get(dataDir).toAbsolutePath();
        cdn.clear();
        Path root = data.resolve("cdn");
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(f -> f.toString().endsWith(".json")).collect(Collectors.toList())) {
                cdn.put(root.relativize(f).toString().replace('\\', '/'), read(f));
            }
        }
        pools = read(data.resolve("coupons.json")).getAsJsonObject();
        mmw = read(data.resolve("mmw.json")).getAsJsonObject();
        lockedModels.clear();
        read(data.resolve("locked-models.json")).getAsJsonArray().forEach(m -> lockedModels.add(m.getAsString()));
        records.clear();
        devices.clear();
        issued.clear();
        forms.clear();
        orders.clear();
        nextUdid = 1001;
        nextId = 5001;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static void stop() {
        HttpServer running;
        synchronized (StandInServer.class) { // not held while stopping: a request in flight waits for this lock
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    public static synchronized List<JsonObject> recorded(String kind) {
        return records.getOrDefault(kind, new ArrayList<>()).stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    /** The served document of a CDN path (e.g. "benefits/list.json"), live: a test may change it. */
    public static synchronized JsonElement cdn(String path) {
        return cdn.get(path);
    }

    /** The coupon pool of an offer (coupons.json), live: a test may change it before coupons are given. */
    public static synchronized JsonObject pool(String contentId) {
        return pools.getAsJsonObject(contentId);
    }

    public static synchronized void lockModel(String model) {
        lockedModels.add(model);
    }

    public static synchronized void setMinVersion(String versionPhone) {
        cdn.get("config/minversion.json").getAsJsonObject().addProperty("VersionPhone", versionPhone);
    }

    public static synchronized void markPrivacyUpdate(String date) {
        cdn.get("config/minversion.json").getAsJsonObject().addProperty("PrivacyUpdate", date);
        cdn.get("config/privacypolicy.json").getAsJsonObject().addProperty("lastUpdate", date);
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            List<String> p = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/")) {
                if (!s.isEmpty()) p.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
            Map<String, String> q = new HashMap<>();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] kv = pair.split("=", 2);
                    q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String m = ex.getRequestMethod();
            String first = p.isEmpty() ? "" : p.get(0);
            if (first.equals("cdn") && m.equals("GET") && cdn.containsKey(join(p, 1))) {
                json(ex, 200, cdn.get(join(p, 1)));
            } else if (first.equals("api") && p.size() > 2 && p.get(1).equals("v3")) {
                api(ex, m, p.subList(2, p.size()), q, body);
            } else if (first.equals("mmw") && p.size() > 2 && p.get(1).equals("samsung")) {
                mmw(ex, m, p.subList(2, p.size()), q, body);
            } else if (first.equals("files") && p.size() == 2 && m.equals("GET") && p.get(1).matches("[\\w-]+\\.\\w+")
                    && Files.isRegularFile(data.resolve("files").resolve(p.get(1)))) {
                String name = p.get(1);
                send(ex, 200, name.endsWith(".pdf") ? "application/pdf" : "image/png", Files.readAllBytes(data.resolve("files").resolve(name)));
            } else if (join(p, 0).matches("v2/profile/user/user/[^/]+") && m.equals("GET")) {
                profile(ex, p.get(4));
            } else {
                error(ex, 404, "unknown path " + m + " " + ex.getRequestURI());
            }
        } catch (RuntimeException e) {
            error(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- base API (/api/v3)

    private static void api(HttpExchange ex, String m, List<String> p, Map<String, String> q, byte[] body) throws IOException {
        JsonObject in = m.equals("POST") ? object(body) : null;
        JsonObject device = in == null ? null : deviceOf(str(in, "udid"));
        switch (m + " " + join(p, 0)) {
            case "POST config/device": {
                String model = str(in, "device");
                if (empty(model)) { error(ex, 400, "device missing"); return; }
                JsonObject out = new JsonObject();
                out.addProperty("device", model);
                out.addProperty("locked", lockedModels.contains(model));
                record("device", out);
                json(ex, lockedModels.contains(model) ? 403 : 200, out);
                return;
            }
            case "POST User/register": {
                JsonObject d = in != null && in.has("device") && in.get("device").isJsonObject() ? in.getAsJsonObject("device") : null;
                String key = !empty(str(d, "IMEI")) ? "IMEI " + str(d, "IMEI") : !empty(str(d, "MAC")) ? "MAC " + str(d, "MAC") : null;
                if (key == null) { error(ex, 400, "device without IMEI and MAC"); return; }
                JsonObject known = devices.get(key);
                int status = known == null ? 201 : 200;
                if (known == null) {
                    known = new JsonObject();
                    known.addProperty("udid", nextUdid++);
                    devices.put(key, known);
                }
                known.addProperty("email", str(in, "email"));
                known.add("request", in);
                JsonObject out = new JsonObject();
                out.addProperty("udid", known.get("udid").getAsInt());
                record("register", with(in, "udid", out.get("udid")));
                json(ex, status, out);
                return;
            }
            case "POST User/registerpush":
                if (device == null) { error(ex, 404, "unknown udid"); return; }
                if (empty(str(in, "gcmid"))) { error(ex, 400, "gcmid missing"); return; }
                device.add("push", in);
                record("push", in);
                json(ex, 200, statusCode(200));
                return;
            case "POST user/privacypolicy":
                if (device == null) { error(ex, 404, "unknown udid"); return; }
                if (utc(str(in, "date")) == null) { error(ex, 400, "date not yyyy-MM-dd'T'HH:mm:ss'Z'"); return; }
                device.addProperty("privacyAccepted", str(in, "date"));
                record("privacy", in);
                json(ex, 200, cdn.get("config/privacypolicy.json"));
                return;
            case "POST user/register/subdevice":
                if (device == null) { error(ex, 404, "unknown udid"); return; }
                if (empty(str(in, "subdevice"))) { error(ex, 400, "subdevice missing"); return; }
                device.addProperty("subdevice", str(in, "subdevice"));
                record("subdevice", in);
                send(ex, 204, null, null);
                return;
            case "POST user/registerMMW":
                if (device == null) { error(ex, 404, "unknown udid"); return; }
                if (!orders.containsKey(String.valueOf(str(in, "orderNumber")))) { error(ex, 400, "unknown orderNumber"); return; }
                record("registerMMW", in);
                send(ex, 204, null, null);
                return;
            case "POST User/registerforms":
                registerForm(ex, body);
                return;
            case "POST coupons/retrieve":
                registerCoupon(ex, str(in, "contentId"), str(in, "email"), strings(in, "qrCodes"));
                return;
            case "GET Content/campaignWinner": {
                JsonObject d = deviceOf(q.get("udid"));
                JsonObject pool = pools.has(String.valueOf(q.get("contentId"))) ? pools.getAsJsonObject(q.get("contentId")) : null;
                if (d == null || pool == null || !pool.has("winners")) { error(ex, 404, "no raffle for this udid and content"); return; }
                List<String> participants = issued.stream().filter(e -> str(e, "contentId").equals(q.get("contentId")))
                        .map(e -> str(e, "email")).collect(Collectors.toList());
                int place = participants.indexOf(str(d, "email"));
                if (place < 0 || place >= pool.get("winners").getAsInt()) { error(ex, 404, "not a winner"); return; }
                json(ex, 200, pool.get("popup"));
                return;
            }
            case "GET analytics/piwik.php":
                if (empty(q.get("idsite")) || empty(q.get("rec"))) { error(ex, 400, "idsite and rec needed"); return; }
                record("tracking", GSON.toJsonTree(q).getAsJsonObject());
                send(ex, 204, null, null);
                return;
            default:
        }
        if (p.size() == 3 && p.get(0).equals("coupons") && p.get(1).equals("unseenCount") && m.equals("GET")) {
            JsonObject d = deviceOf(p.get(2));
            if (d == null) { error(ex, 404, "unknown udid"); return; }
            JsonObject out = new JsonObject();
            out.addProperty("count", couponsOf(str(d, "email")).stream().filter(c -> !c.get("seen").getAsBoolean()).count());
            json(ex, 200, out);
        } else if (p.size() == 3 && p.get(0).equals("coupons") && p.get(1).equals("seen") && m.equals("POST")) {
            JsonObject coupon = issued.stream().filter(e -> e.has("coupon") && str(e, "id").equals(p.get(2)))
                    .map(e -> e.getAsJsonObject("coupon")).findFirst().orElse(null);
            if (coupon == null) { error(ex, 404, "unknown coupon"); return; }
            coupon.addProperty("seen", true);
            json(ex, 200, statusCode(200));
        } else if (p.size() == 3 && p.get(0).equals("coupons") && m.equals("POST")) {
            registerCoupon(ex, p.get(1), p.get(2), null);
        } else if (p.size() == 2 && p.get(0).equals("coupons") && m.equals("GET")) {
            JsonObject out = new JsonObject();
            out.add("coupons", GSON.toJsonTree(couponsOf(p.get(1))));
            json(ex, 200, out);
        } else {
            error(ex, 404, "unknown path " + m + " " + ex.getRequestURI());
        }
    }

    /** The coupons a user was given, their expiredays counted down from the day they were given. */
    private static List<JsonObject> couponsOf(String email) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject e : issued) {
            if (e.has("coupon") && str(e, "email").equalsIgnoreCase(email)) {
                JsonObject c = e.getAsJsonObject("coupon").deepCopy();
                long days = (new Date().getTime() - e.get("at").getAsLong()) / 86_400_000L;
                c.addProperty("expiredays", Math.max(0, c.get("expiredays").getAsInt() - days));
                result.add(c);
            }
        }
        return result;
    }

    /** codes is null for POST /coupons/{contentId}/{userMail}, the scanned codes for /coupons/retrieve. */
    private static void registerCoupon(HttpExchange ex, String contentId, String email, List<String> codes) throws IOException {
        JsonElement detailDoc = cdn.get("content/details/" + contentId + ".json");
        if (detailDoc == null || !pools.has(contentId)) { error(ex, 404, "no offer " + contentId); return; }
        if (empty(email) || !email.contains("@")) { error(ex, 400, "no mail address"); return; }
        JsonObject detail = detailDoc.getAsJsonObject(), pool = pools.getAsJsonObject(contentId);
        Date end = date(str(detail, "endDate"));
        if (end != null && end.before(new Date())) { json(ex, 410, statusCode(410)); return; }
        if (pool.has("over") && pool.get("over").getAsBoolean()) { json(ex, 303, statusCode(303)); return; }
        for (JsonObject e : issued) {
            if (str(e, "contentId").equals(contentId) && str(e, "email").equalsIgnoreCase(email)) {
                json(ex, 202, reply(e, 202));
                return;
            }
        }
        if (detail.has("qrCodesRequired")) {
            Set<String> scanned = new LinkedHashSet<>(codes == null ? List.of() : codes);
            if (!strings(detail, "qrCodesAllowed").containsAll(scanned)) { json(ex, 406, statusCode(406)); return; }
            if (scanned.size() < detail.get("qrCodesRequired").getAsInt()) { json(ex, 417, statusCode(417)); return; }
        }
        boolean raffle = "Raffle".equals(str(detail, "voucherStrategy"));
        List<String> pooled = strings(pool, "codes");
        long used = issued.stream().filter(e -> e.has("coupon") && str(e, "contentId").equals(contentId)).count();
        if (!raffle && used >= pooled.size()) { send(ex, 204, null, null); return; }
        JsonObject entry = new JsonObject();
        entry.addProperty("contentId", contentId);
        entry.addProperty("email", email);
        entry.addProperty("id", nextId++);
        entry.addProperty("at", new Date().getTime());
        if (codes != null) entry.add("qrCodes", GSON.toJsonTree(codes));
        if (!raffle) {
            JsonObject c = new JsonObject();
            c.addProperty("code", pooled.get((int) used));
            c.addProperty("type", str(pool, "type"));
            c.addProperty("reference", str(pool, "reference"));
            c.addProperty("title", str(detail, "voucherTitle"));
            c.addProperty("description", str(pool, "description"));
            c.addProperty("iconurl", str(detail, "bannerUrl"));
            c.addProperty("iconurlWatch", str(detail, "bannerUrlWatch"));
            c.addProperty("date", format(new Date()));
            c.addProperty("seen", false);
            c.add("couponId", entry.get("id"));
            c.add("expiredays", pool.get("expiredays"));
            c.addProperty("contractUrl", str(detail, "contractUrl"));
            entry.add("coupon", c);
        }
        issued.add(entry);
        record("coupon", entry);
        json(ex, 200, reply(entry, 200));
    }

    private static JsonObject reply(JsonObject entry, int status) {
        JsonObject out = statusCode(status);
        out.add("id", entry.get("id"));
        if (entry.has("coupon")) out.add("code", entry.getAsJsonObject("coupon").get("code"));
        return out;
    }

    /** The multipart form of FormFragment: userid, serial, imei, mac, contentid, acceptinfo, one part per field. */
    private static void registerForm(HttpExchange ex, byte[] body) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) { error(ex, 400, "multipart expected"); return; }
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, Integer> files = new LinkedHashMap<>();
        byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2, next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            int length = next - 2 - (headerEnd + 4);
            if (headers.contains("filename=")) files.put(name, length);
            else fields.put(name, new String(body, headerEnd + 4, length, StandardCharsets.UTF_8));
            pos = next;
        }
        String contentId = fields.get("contentid"), user = fields.get("userid");
        JsonElement form = cdn.get("content/form/" + contentId + ".json");
        if (form == null) { error(ex, 404, "no form " + contentId); return; }
        if (empty(user) || devices.values().stream().noneMatch(d -> user.equalsIgnoreCase(str(d, "email")))) {
            error(ex, 401, "unknown user " + user); return;
        }
        JsonElement detail = cdn.get("content/details/" + contentId + ".json");
        Date end = detail == null ? null : date(str(detail.getAsJsonObject(), "endDate"));
        if (end != null && end.before(new Date())) { error(ex, 403, "offer expired"); return; }
        if (forms.contains(contentId + " " + user.toLowerCase(Locale.ROOT))) { error(ex, 400, "already registered"); return; }
        List<String> missing = new ArrayList<>();
        if ("mandatory".equals(str(form.getAsJsonObject(), "termsrequirement")) && !"true".equals(fields.get("acceptinfo"))) {
            missing.add("acceptinfo");
        }
        for (JsonElement e : form.getAsJsonObject().getAsJsonArray("formelements")) {
            JsonObject element = e.getAsJsonObject();
            String name = str(element, "fieldname");
            boolean given = "image/jpeg".equalsIgnoreCase(str(element, "fieldmime")) ? files.getOrDefault(name, 0) > 0 : !empty(fields.get(name));
            if (element.has("obligate") && element.get("obligate").getAsBoolean() && !given) missing.add(name);
        }
        if (!missing.isEmpty()) { error(ex, 422, "missing " + missing); return; }
        forms.add(contentId + " " + user.toLowerCase(Locale.ROOT));
        JsonObject out = GSON.toJsonTree(fields).getAsJsonObject();
        out.add("files", GSON.toJsonTree(files));
        record("form", out);
        json(ex, 200, statusCode(200));
    }

    // ---------------------------------------------------------------- MMW (/mmw/samsung)

    private static void mmw(HttpExchange ex, String m, List<String> p, Map<String, String> q, byte[] body) throws IOException {
        String path = join(p, 0);
        if (m.equals("GET") && path.matches("campaign/image/[^/]+")) {
            // loaded by the image loader, which sends no Authorization header
            if (campaign(p.get(2)) == null) { error(ex, 404, "unknown campaign"); return; }
            send(ex, 200, "image/png", Files.readAllBytes(data.resolve("files/campaign.png")));
            return;
        }
        if (empty(ex.getRequestHeaders().getFirst("Authorization"))) { error(ex, 401, "Authorization missing"); return; }
        if (m.equals("GET") && path.matches("product/(sn|imei|ean|erpmaterial)/[^/]+")) {
            String key = Map.of("sn", "serialnumber", "imei", "imei", "ean", "ean", "erpmaterial", "model").get(p.get(1));
            page(ex, q, filter(mmw.getAsJsonArray("products"), o -> strings(o, key).contains(p.get(2))));
        } else if (m.equals("GET") && path.matches("campaign/product/[^/]+")) {
            page(ex, q, filter(mmw.getAsJsonArray("campaigns"), c -> strings(c, "products").contains(p.get(2))
                    && !LocalDate.parse(str(c, "enddate")).isBefore(LocalDate.now())));
        } else if (m.equals("GET") && path.matches("campaign/config/[^/]+")) {
            JsonObject c = campaign(p.get(2));
            if (c == null) { error(ex, 404, "unknown campaign"); return; }
            json(ex, 200, c);
        } else if (m.equals("GET") && path.equals("trader")) {
            page(ex, q, filter(mmw.getAsJsonArray("traders"), t -> Stream.of("company", "zipcode", "city", "street", "nr")
                    .allMatch(k -> empty(q.get(k)) || String.valueOf(str(t.getAsJsonObject("address"), k)).toLowerCase(Locale.GERMAN)
                            .contains(q.get(k).toLowerCase(Locale.GERMAN)))));
        } else if (m.equals("POST") && (path.equals("registration") || path.equals("registration/simulate"))) {
            register(ex, object(body), "true".equals(q.get("ignoreBankValidation")), path.equals("registration"));
        } else if (m.equals("GET") && path.matches("registration/[^/]+") && orders.containsKey(p.get(1))) {
            json(ex, 200, orders.get(p.get(1)));
        } else {
            error(ex, 404, "unknown path " + m + " " + ex.getRequestURI());
        }
    }

    private static JsonObject campaign(String id) {
        List<JsonObject> found = filter(mmw.getAsJsonArray("campaigns"), c -> str(c, "campaignID").equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    private static void page(HttpExchange ex, Map<String, String> q, List<JsonObject> all) throws IOException {
        int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 100;
        JsonObject out = new JsonObject();
        out.addProperty("offset", offset);
        out.addProperty("limit", limit);
        out.addProperty("total", all.size());
        out.add("list", GSON.toJsonTree(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))));
        json(ex, 200, out);
    }

    /**
     * Checks a RegistrationRequest against the campaign; an error-free one gets an order number and is stored, also
     * when simulated (the app's only submit is the simulate call, and it reports that answer's order number to
     * /user/registerMMW). The app sends no productSelection: the devices are checked only when it is given.
     */
    private static void register(HttpExchange ex, JsonObject in, boolean ignoreBank, boolean real) throws IOException {
        JsonObject c = in == null ? null : campaign(str(in, "campaignID"));
        if (c == null) { error(ex, 404, "unknown campaignID"); return; }
        JsonObject v = new JsonObject();
        Map<String, List<String>> errors = new LinkedHashMap<>();
        for (String k : List.of("consumer", "bankAccount", "purchase", "campaign", "product", "questions")) errors.put(k, new ArrayList<>());
        JsonObject consumer = child(in, "consumer"), purchase = child(in, "purchaseSelection"), account = child(in, "account");
        if (Stream.of("firstName", "lastName", "street", "nr", "zipCode", "city").anyMatch(k -> empty(str(consumer, k)))) {
            fail(v, errors, "consumerAddressIncomplete", "consumer", "Bitte gib Name und vollständige Adresse an.");
        }
        LocalDate today = LocalDate.now();
        if (today.isBefore(LocalDate.parse(str(c, "startdate"))) || today.isAfter(LocalDate.parse(str(c, "enddate")))) {
            fail(v, errors, "registrationTimeLimitExceeded", "campaign", "Die Aktion läuft nicht mehr.");
        }
        if (empty(str(purchase, "invoiceNumber"))) fail(v, errors, "invoicenumberMissing", "purchase", "Bitte gib die Rechnungsnummer an.");
        String bought = str(purchase, "purchaseDate");
        if (empty(bought)) {
            fail(v, errors, "purchaseDateMissing", "purchase", "Bitte gib das Kaufdatum an.");
        } else if (!bought.matches("\\d{4}-\\d{2}-\\d{2}") || LocalDate.parse(bought).isBefore(LocalDate.parse(str(c, "validfrompurchase")))
                || LocalDate.parse(bought).isAfter(LocalDate.parse(str(c, "validtopurchase"))) || LocalDate.parse(bought).isAfter(today)) {
            fail(v, errors, "purchaseDateWrong", "purchase", "Das Kaufdatum liegt nicht im Aktionszeitraum.");
        }
        String traderId = str(in, "traderId");
        boolean traderKnown = traderId != null && !filter(mmw.getAsJsonArray("traders"), t -> str(t, "orgunitID").equals(traderId)).isEmpty();
        if (!traderKnown && empty(str(child(child(in, "traderSelection"), "manualTrader"), "company"))) {
            fail(v, errors, "traderMissing", "purchase", "Bitte wähle den Händler.");
        }
        JsonArray selection = in.has("productSelection") && in.get("productSelection").isJsonArray() ? in.getAsJsonArray("productSelection") : new JsonArray();
        JsonArray items = new JsonArray();
        boolean serialErrors = false, imeiErrors = false;
        for (int i = 0; i < selection.size(); i++) {
            JsonObject s = selection.get(i).getAsJsonObject();
            String serial = str(s, "serialnumber"), imei = str(s, "imei");
            List<JsonObject> product = filter(mmw.getAsJsonArray("products"), o -> strings(c, "products").contains(str(o, "id"))
                    && (serial != null && serial.equals(str(o, "serialnumber")) || imei != null && strings(o, "imei").contains(imei)));
            if (empty(serial) && empty(imei)) {
                fail(v, errors, "serialnumberMissing", "product", "Bitte gib Seriennummer oder IMEI an.");
                serialErrors = true;
            } else if (product.isEmpty()) {
                fail(v, errors, empty(serial) ? "imeiInvalid" : "serialnumberNotDelivered", "product", "Das Gerät nimmt an dieser Aktion nicht teil.");
                serialErrors |= !empty(serial);
                imeiErrors |= empty(serial);
            } else if (orders.values().stream().anyMatch(o -> str(o, "campaignID").equals(str(c, "campaignID"))
                    && !filter(o.getAsJsonArray("productSelection"), s2 -> empty(serial) ? imei.equals(str(s2, "imei")) : serial.equals(str(s2, "serialnumber"))).isEmpty())) {
                fail(v, errors, empty(serial) ? "imeiDuplicated" : "serialnumberDuplicated", "product", "Das Gerät ist schon registriert.");
                serialErrors |= !empty(serial);
                imeiErrors |= empty(serial);
            }
            JsonObject item = new JsonObject();
            item.add("productID", product.isEmpty() ? null : product.get(0).get("id"));
            item.addProperty("productPosition", i + 1);
            items.add(item);
        }
        if (c.has("questionGroups")) {
            for (JsonElement question : c.getAsJsonArray("questionGroups")) {
                String id = str(question.getAsJsonObject(), "id");
                boolean answered = in.has("questionGroups") && in.get("questionGroups").isJsonArray() && filter(in.getAsJsonArray("questionGroups"),
                        a -> id.equals(str(a, "id")) && !empty(str(a, "answer"))).size() > 0;
                if (!answered) fail(v, errors, "questionNotAnswered", "questions", "Bitte beantworte alle Fragen.");
            }
        }
        if ("CONSUMERCASHBACK".equals(str(c, "type")) && !ignoreBank) {
            if (empty(str(account, "accountOwner"))) fail(v, errors, "bankOwnerMissing", "bankAccount", "Bitte gib den Kontoinhaber an.");
            String iban = str(account, "iban");
            if (empty(iban)) fail(v, errors, "bankIBANMissing", "bankAccount", "Bitte gib deine IBAN an.");
            else if (!iban.replace(" ", "").matches("DE\\d{20}")) fail(v, errors, "bankIBANNotValid", "bankAccount", "Die IBAN ist ungültig.");
        }
        int count = errors.values().stream().mapToInt(List::size).sum();
        JsonObject status = new JsonObject();
        errors.forEach((k, list) -> status.add(k + "ErrorMessages", GSON.toJsonTree(list)));
        status.addProperty("registrationBlocked", count > 0);
        status.addProperty("hasSerialNumberErrors", serialErrors);
        status.addProperty("hasImeiErrors", imeiErrors);
        status.addProperty("hasCouponNumberErrors", false);
        errors.forEach((k, list) -> v.add(k + "ErrorMessages", GSON.toJsonTree(list)));
        v.addProperty("allErrors", count);
        v.addProperty("hasNonVerifyingErrors", count > 0);
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            o.addProperty("termsAccepted", true);
            o.addProperty("visible", true);
            o.addProperty("campaignStatus", count > 0 ? 1 : 2);
            o.addProperty("campaignStatusLabel", count > 0 ? "Daten ungültig" : "Bereit zur Bearbeitung");
            o.add("validationStatusModel", v);
        }
        JsonObject out = new JsonObject();
        out.addProperty("consumerID", count == 0 ? orders.size() + 7001 : 0);
        out.add("salesOrgBrandID", c.get("salesOrgBrand"));
        out.add("campaignItems", items);
        out.addProperty("registrationDate", today.toString());
        out.add("statusModel", status);
        if (count > 0) {
            json(ex, real ? 400 : 200, out);
            return;
        }
        String order = String.format("MG-%s-%05d", str(c, "campaignID"), orders.size() + 1);
        out.addProperty("ordernumber", order);
        JsonObject stored = out.deepCopy();
        stored.addProperty("id", orders.size() + 1);
        stored.add("campaignID", c.get("campaignID"));
        stored.add("shippingAddress", in.get("shippingAddress"));
        stored.add("productSelection", selection);
        JsonArray purchases = new JsonArray();
        purchases.add(purchase);
        stored.add("purchaseSelection", purchases);
        if (traderKnown) stored.add("trader", filter(mmw.getAsJsonArray("traders"), t -> str(t, "orgunitID").equals(traderId)).get(0));
        orders.put(order, stored);
        record("mmwRegistration", with(in, "ordernumber", out.get("ordernumber")));
        json(ex, 200, out);
    }

    private static void fail(JsonObject v, Map<String, List<String>> errors, String flag, String kind, String message) {
        v.addProperty(flag, true);
        if (!errors.get(kind).contains(message)) errors.get(kind).add(message);
    }

    // ---------------------------------------------------------------- profile server

    private static void profile(HttpExchange ex, String guid) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) { error(ex, 401, "Bearer token missing"); return; }
        if (!guid.equals(ex.getRequestHeaders().getFirst("x-osp-userId"))) { error(ex, 403, "x-osp-userId does not match"); return; }
        Path file = data.resolve("profiles").resolve(guid + ".xml");
        if (!guid.matches("[\\w-]+") || !Files.isRegularFile(file)) { error(ex, 404, "unknown user " + guid); return; }
        send(ex, 200, "text/xml; charset=UTF-8", Files.readAllBytes(file));
    }

    // ---------------------------------------------------------------- helpers

    private static void record(String kind, JsonObject value) {
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(value.deepCopy());
    }

    private static JsonObject deviceOf(String udid) {
        return devices.values().stream().filter(d -> str(d, "udid").equals(udid)).findFirst().orElse(null);
    }

    private static JsonObject statusCode(int status) {
        JsonObject out = new JsonObject();
        out.addProperty("statusCode", String.valueOf(status));
        return out;
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        JsonObject copy = o.deepCopy();
        copy.add(key, value);
        return copy;
    }

    private static List<JsonObject> filter(JsonArray array, java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> result = new ArrayList<>();
        array.forEach(e -> { if (e.isJsonObject() && test.test(e.getAsJsonObject())) result.add(e.getAsJsonObject()); });
        return result;
    }

    private static JsonObject child(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    /** A member as text, or null when o or the member is missing or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** A member that is one value or an array of values, as texts. */
    private static List<String> strings(JsonObject o, String key) {
        List<String> result = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> { if (x.isJsonPrimitive()) result.add(x.getAsString()); });
        else if (e != null && e.isJsonPrimitive()) result.add(e.getAsString());
        return result;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String join(List<String> p, int from) {
        return String.join("/", p.subList(Math.min(from, p.size()), p.size()));
    }

    private static JsonElement read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    private static JsonObject object(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Date date(String text) {
        try {
            return text == null ? null : new SimpleDateFormat(DATE, Locale.ROOT).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date utc(String text) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return text == null ? null : f.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date d) {
        return new SimpleDateFormat(DATE, Locale.ROOT).format(d);
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject out = statusCode(status);
        out.addProperty("message", message);
        json(ex, status, out);
    }

    private static void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String text = GSON.toJson(body).replace("{host}", "http://" + (host == null ? "127.0.0.1" : host));
        send(ex, status, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean none = body == null || status == 204;
        ex.sendResponseHeaders(status, none ? -1 : body.length);
        if (!none) ex.getResponseBody().write(body);
    }
}
