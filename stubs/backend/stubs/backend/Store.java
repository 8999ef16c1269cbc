// Stand-in for the backend's database, which cannot be had: accounts, SMS codes, third-party
// bindings, readings and diary days, kept in memory for the life of the process.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

class Store {

    /** UserProfile.DataBean fields an update may set; createTime is set once at registration. */
    private static final String[] PROFILE = {"email", "nickname", "avatar", "birthday", "goal", "periods",
            "menstrualCycle", "menstrualLength", "bindDevice", "bindTime", "bindVersion", "sn"};
    /** The diary fields of HistoryUpdateRequestBean that history/list gives back. */
    private static final String[] DIARY = {"temperatures", "notes", "sexual", "mucousPostion", "mucousStatus",
            "cervicalPosition", "cervicalFirmness", "cervicalOpenness"};
    private static final String[] READING = {"sn", "createTime", "completeTime", "t1", "t2", "t3", "c1", "c2",
            "reagentType", "error"};

    static class User {
        int id;
        String password;
        final JsonObject data = new JsonObject();
        final List<JsonObject> readings = new ArrayList<>();
        final TreeMap<String, JsonObject> diary = new TreeMap<>();
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, User> bindings = new HashMap<>();
    private int nextId = 100001;

    User byEmail(String email) {
        for (User u : users.values()) {
            if (u.data.get("email").getAsString().equalsIgnoreCase(email == null ? "" : email.trim())) {
                return u;
            }
        }
        return null;
    }

    User byId(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    User create(String email, String password) {
        User u = new User();
        u.id = nextId++;
        u.password = password;
        for (String key : PROFILE) {
            u.data.addProperty(key, "");
        }
        u.data.addProperty("email", email.trim());
        // a new account has no periods yet and period length 0 (LoginWebRequest then skips the
        // cycle requests); its cycle length starts at the usual 28 days until AboutYouActivity sets it
        u.data.addProperty("menstrualCycle", 28);
        u.data.addProperty("menstrualLength", 0);
        u.data.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        users.put(u.id, u);
        return u;
    }

    void bind(User u, String unionId, String thirdType) {
        if (unionId != null && unionId.length() > 0) {
            bindings.put(thirdType + ":" + unionId, u);
        }
    }

    User bound(String unionId, String thirdType) {
        return bindings.get(thirdType + ":" + unionId);
    }

    JsonObject profile(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        o.addProperty("userId", u.id);
        o.add("data", u.data.deepCopy());
        return o;
    }

    /** Sets every profile field the request carries (UpdateResquestBean / UpdateAccountRequestBean). */
    void update(User u, JsonObject body) {
        for (String key : PROFILE) {
            if (body.has(key) && !body.get(key).isJsonNull()) {
                u.data.add(key, body.get(key));
            }
        }
    }

    int getInt(User u, String key) {
        return u.data.get(key).getAsInt();
    }

    /** Stores a reading (UploadDataRequestBean); the same sn and completeTime replace an earlier copy. */
    void addReading(User u, JsonObject reading) {
        u.readings.removeIf(r -> text(r, "completeTime").equals(text(reading, "completeTime"))
                && text(r, "sn").equals(text(reading, "sn")));
        u.readings.add(reading);
    }

    String maxComplete(User u) {
        String max = "";
        for (JsonObject r : u.readings) {
            if (text(r, "completeTime").compareTo(max) > 0) {
                max = text(r, "completeTime");
            }
        }
        return max;
    }

    /** Merges the diary fields the request carries into its day (the first 10 characters of createTime). */
    void saveDiary(User u, JsonObject body) {
        String day = text(body, "createTime");
        day = day.length() >= 10 ? day.substring(0, 10) : LocalDateTime.now().toLocalDate().toString();
        JsonObject entry = u.diary.computeIfAbsent(day, k -> new JsonObject());
        for (String key : DIARY) {
            if (body.has(key) && !body.get(key).isJsonNull()) {
                entry.add(key, body.get(key));
            }
        }
    }

    /**
     * One ListBean per day from start to end (yyyy-MM-dd, both included) with a diary entry or
     * readings, newest first, at most limit days.
     */
    JsonArray historyList(User u, String start, String end, int limit) {
        TreeMap<String, List<JsonObject>> byDay = new TreeMap<>(Comparator.reverseOrder());
        for (String day : u.diary.keySet()) {
            byDay.put(day, new ArrayList<JsonObject>());
        }
        for (JsonObject r : u.readings) {
            String complete = text(r, "completeTime");
            if (complete.length() >= 10) {
                byDay.computeIfAbsent(complete.substring(0, 10), k -> new ArrayList<JsonObject>()).add(r);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : byDay.entrySet()) {
            String day = e.getKey();
            if (day.compareTo(start.substring(0, 10)) < 0 || day.compareTo(end.substring(0, 10)) > 0
                    || list.size() >= limit) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("createTime", day + " 00:00:00");
            item.addProperty("userId", u.id);
            item.addProperty("temperatures", 0.0);
            JsonObject diary = u.diary.get(day);
            if (diary != null) {
                for (String key : diary.keySet()) {
                    item.add(key, diary.get(key));
                }
            }
            List<JsonObject> readings = e.getValue();
            readings.sort(Comparator.comparing(r -> text(r, "completeTime")));
            JsonArray datas = new JsonArray();
            Double lh = null, e3g = null;
            for (JsonObject r : readings) {
                JsonObject d = new JsonObject();
                for (String key : READING) {
                    if (r.has(key)) {
                        d.add(key, r.get(key));
                    }
                }
                d.addProperty("ovulation", zero(value(r, "t1")));
                d.addProperty("e3g", zero(value(r, "t2")));
                d.addProperty("hcg", zero(value(r, "t3")));
                datas.add(d);
                lh = max(lh, value(r, "t1"));
                e3g = max(e3g, value(r, "t2"));
            }
            if (!readings.isEmpty()) {
                JsonObject last = readings.get(readings.size() - 1);
                item.addProperty("ovulation", lh);
                item.addProperty("e3g", e3g);
                item.addProperty("lastOvulation", value(last, "t1"));
                item.addProperty("lastE3g", value(last, "t2"));
                item.addProperty("lastHcg", value(last, "t3"));
            }
            item.add("datas", datas);
            list.add(item);
        }
        return list;
    }

    /** The user's period days (the JSON text of day strings in periods), sorted, without repeats. */
    TreeSet<String> periodDays(User u) {
        TreeSet<String> days = new TreeSet<>();
        try {
            for (JsonElement e : JsonParser.parseString(u.data.get("periods").getAsString()).getAsJsonArray()) {
                if (e.getAsString().matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                    days.add(e.getAsString().substring(0, 10));
                }
            }
        } catch (RuntimeException e) {
            // no periods yet ("") or not a list: no days
        }
        return days;
    }

    /** Valid LH values by day, for the cycles' avgLH. */
    Map<String, List<Double>> lhByDay(User u) {
        Map<String, List<Double>> map = new TreeMap<>();
        for (JsonObject r : u.readings) {
            Double lh = value(r, "t1");
            if (lh != null && text(r, "completeTime").length() >= 10) {
                map.computeIfAbsent(text(r, "completeTime").substring(0, 10), k -> new ArrayList<Double>()).add(lh);
            }
        }
        return map;
    }

    /**
     * A reading's value (t1 LH, t2 E3G, t3 HCG) as MainActivity.getOvulation/getE3g/getHcg read it:
     * null when absent, not positive, or when the reading has an error (error other than empty or 0).
     */
    static Double value(JsonObject reading, String key) {
        try {
            String error = text(reading, "error").trim();
            if (error.length() > 0 && Double.parseDouble(error) != 0) {
                return null;
            }
            double v = Double.parseDouble(text(reading, key));
            return v > 0 ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double zero(Double v) {
        return v == null ? 0 : v;
    }

    private static Double max(Double a, Double b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        return Math.max(a, b);
    }

    /** The string value of a member, "" when absent or null. */
    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
