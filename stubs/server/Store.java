/*
 * Stand-in for the app's own server (not served anywhere): its in-memory state.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Accounts, works, orders and the other records of the stand-in server, plus the catalog (voices,
 * samples, products) read from data/catalog.json and the folder of files it serves.
 */
public class Store {
    /** One account. Not VIP and without coins until a test sets it (setRights). */
    public static class User {
        public String userid, sid, name = "", sex = "0", qq = "", weixin = "", telephone = "", email = "", photo = "";
        public String uuid = UUID.randomUUID().toString(), authtype = "", authname = "", password = "";
        public boolean vip;
        public String vipendtime = "";
        public int coins, points, oil, textUsed;
        public String inviter, invited = "";
    }

    final JsonObject catalog;
    final File filesDir;
    final AtomicInteger ids = new AtomicInteger(1000);
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, String> authCodes = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> works = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> albums = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> clones = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> tasks = new ConcurrentHashMap<>();
    final Map<String, Integer> giftCodes = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> coupons = new ConcurrentHashMap<>();
    final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> rightRecords = new CopyOnWriteArrayList<>();

    Store(File dataDir) throws IOException {
        File f = new File(dataDir, "catalog.json");
        catalog = f.isFile()
                ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        filesDir = Files.createTempDirectory("stubserver").toFile();
        filesDir.deleteOnExit();
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    User newUser() {
        User u = new User();
        u.userid = nextId();
        u.sid = UUID.randomUUID().toString().replace("-", "");
        users.put(u.userid, u);
        return u;
    }

    User findBy(String authname) {
        for (User u : users.values()) {
            if (authname.equals(u.authname) || authname.equals(u.telephone) || authname.equals(u.email)) {
                return u;
            }
        }
        return null;
    }

    /** Test hook: makes a user VIP (or not) and sets the coins and the monthly points. */
    public void setRights(String userid, boolean vip, int coins, int points) {
        User u = users.get(userid);
        u.vip = vip;
        u.vipendtime = vip ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 30 * 86400_000L)) : "";
        u.coins = coins;
        u.points = points;
    }

    /** Test hook: counts characters into a user's synthesis allowance, as syntheses would. */
    public void useText(String userid, int characters) {
        users.get(userid).textUsed += characters;
    }

    /** Test hook: the saved work of that id (share 2001), or null. */
    public Map<String, Object> work(String id) {
        return works.get(id);
    }

    /** Test hook: a bought voice-clone slot of a user (3 trainings, 10000 characters, a year); returns its id. */
    public String addCloneSlot(String userid) {
        String id = nextId();
        Map<String, Object> slot = new ConcurrentHashMap<>();
        slot.put("id", id);
        slot.put("userId", userid);
        slot.put("userid", userid);
        slot.put("speakerId", "clone_" + id);
        slot.put("availableTrainingTimes", "3");
        slot.put("textsize", "10000");
        slot.put("createTime", System.currentTimeMillis());
        slot.put("endtime", System.currentTimeMillis() + 365 * 86400_000L);
        clones.put(id, slot);
        return id;
    }

    /**
     * Test hook: the voice actor delivers a real-person order: the recording is served from
     * serverUrl and the order stands at 5 (dubbing finished). Returns the result's address.
     */
    public String deliverOrder(String outTradeNo, String serverUrl, byte[] recording) throws IOException {
        File f = new File(filesDir, outTradeNo + ".mp3");
        Files.write(f.toPath(), recording);
        Map<String, Object> o = orders.get(outTradeNo);
        o.put("resulturl", serverUrl + "/files/" + f.getName());
        o.put("status", "5");
        return (String) o.get("resulturl");
    }

    /** Test hook: a VIP coupon of a user worth the given price, valid for a week; returns its id. */
    public String addCoupon(String userid, String price) {
        String id = nextId();
        long now = System.currentTimeMillis() / 1000, end = now + 7 * 86400;
        coupons.put(id, new ConcurrentHashMap<>(Map.of("id", id, "userid", userid, "price", price, "status", "0",
                "desc", "会员代金券", "start_time", String.valueOf(now), "end_time", String.valueOf(end),
                "endtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(end * 1000)))));
        return id;
    }

    /** Test hook: adds a redeem code worth the given value (points of the oil pack). */
    public void addGiftCode(String code, int value) {
        giftCodes.put(code, value);
    }
}
