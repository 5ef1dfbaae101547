// Stand-in for the app's server: the state (accounts, studios, orders, red packets) and the
// logic of every "shangjia/" route. Loaded from data.json and changed by the calls.
package com.galriria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Store {

    /** A failed call: the reply gets status 1 with this code and message. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final int PAGE_SIZE = 5;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final JsonObject data;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    /** phone -> last SMS code sent (null once used by login). */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** sid -> phone of the signed-in owner. */
    private final Map<String, String> sessions = new HashMap<>();

    Store(String json, String base) {
        this.base = base;
        this.data = JsonParser.parseString(json.replace("{base}", base)).getAsJsonObject();
    }

    synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Runs one route; returns the model fields of the reply or throws Fail. */
    synchronized JsonObject call(String route, Map<String, String> p) {
        switch (route) {
            case "signup/sendValidCode": return sendValidCode(p);
            case "signup/login": return login(p);
            case "signup/logout": return logout(p);
            case "sysconf/index": return reply("banner_list", data.get("banners"));
            default:
        }
        JsonObject owner = owner(p);
        switch (route) {
            case "signup/setAgreement": return setAgreement(owner, p);
            case "sysconf/getShangjiaConfig": return config(owner);
            case "notice/getNoticeList": return reply("notice_list", data.get("notices"));
            case "studio/getList": return shops(owner, p);
            case "beautician/getBeaList": return reply("bea", filter("beauticians", studio(owner, p, true), null));
            case "service/getServiceList": return services(studio(owner, p, true));
            case "order/getOrderOverView": return overview(studio(owner, p, true));
            case "order/getOrderList": return orders(studio(owner, p, true), p);
            case "user/my": return my(studio(owner, p, false));
            case "studio/getToolConfig": return reply("mytool", data.get("tools"));
            case "sysconf/getCityList": return reply("city_list", data.get("cities"));
            case "info/getServeList": return serves(owner);
            case "bonus/getBonusList": return bonuses(studio(owner, p, true), p);
            case "bonus/createBonus": return createBonus(studio(owner, p, true), p);
            case "bonus/stopBonus": return stopBonus(studio(owner, p, true), p);
            case "bonus/verifyCode": return showCode(studio(owner, p, true), p.get("bonus_code"));
            case "bonus/scanCode": return showCode(studio(owner, p, true), codeOfScan(p.get("encode")));
            case "bonus/useBonus": return useBonus(studio(owner, p, true), p);
            default: throw new Fail("404", "Unknown route: " + route);
        }
    }

    // ---- account ----

    private JsonObject sendValidCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("\\d{11}")) throw new Fail("2100", "Enter an 11-digit phone number");
        if (findOwner(phone) == null) throw new Fail("2101", "No account for this phone");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("code for " + phone + ": " + code);
        return new JsonObject();
    }

    private JsonObject login(Map<String, String> p) {
        String phone = p.get("phone");
        JsonObject owner = phone == null ? null : findOwner(phone);
        if (owner == null) throw new Fail("2101", "No account for this phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(p.get("valid_code"))) throw new Fail("2102", "Wrong or used verification code");
        smsCodes.remove(phone);
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(sid, phone);
        JsonObject r = studioInfo(owner);
        r.addProperty("sid", sid);
        r.addProperty("res_suid", owner.get("suid").getAsString());
        r.addProperty("access_agreement", owner.get("agreed").getAsInt());
        r.addProperty("agreement_id", data.getAsJsonObject("agreement").get("id").getAsInt());
        r.addProperty("agreement_url", data.getAsJsonObject("agreement").get("url").getAsString());
        return r;
    }

    /** Ends the session if there is one; an unknown or ended session is not an error. */
    private JsonObject logout(Map<String, String> p) {
        String sid = p.get("sid");
        JsonObject owner = sid == null || !sessions.containsKey(sid) ? null : findOwner(sessions.get(sid));
        if (owner != null && owner.get("suid").getAsString().equals(p.get("suid"))) sessions.remove(sid);
        return new JsonObject();
    }

    private JsonObject setAgreement(JsonObject owner, Map<String, String> p) {
        checkPhone(owner, p);
        String id = String.valueOf(data.getAsJsonObject("agreement").get("id").getAsInt());
        if (!id.equals(p.get("agreement_id"))) throw new Fail("2103", "This agreement is out of date");
        owner.addProperty("agreed", 1);
        return studioInfo(owner);
    }

    private JsonObject config(JsonObject owner) {
        JsonObject r = new JsonObject();
        r.addProperty("access_agreement", owner.get("agreed").getAsInt());
        r.addProperty("agreement_id", data.getAsJsonObject("agreement").get("id").getAsInt());
        r.addProperty("agreement_url", data.getAsJsonObject("agreement").get("url").getAsString());
        return r;
    }

    /** res_studio_count and res_studio_info: the one studio, or studio_id "0" for none or several. */
    private JsonObject studioInfo(JsonObject owner) {
        JsonArray ids = owner.getAsJsonArray("studios");
        JsonObject info = new JsonObject();
        String id = ids.size() == 1 ? ids.get(0).getAsString() : "0";
        JsonObject s = ids.size() == 1 ? data.getAsJsonObject("studios").getAsJsonObject(id) : null;
        info.addProperty("studio_id", id);
        info.addProperty("studio_name", s == null ? "" : s.get("name").getAsString());
        info.addProperty("studio_level", s == null ? 0 : s.get("level").getAsInt());
        JsonObject r = new JsonObject();
        r.addProperty("res_studio_count", ids.size());
        r.add("res_studio_info", info);
        return r;
    }

    private JsonObject shops(JsonObject owner, Map<String, String> p) {
        checkPhone(owner, p);
        JsonArray list = new JsonArray();
        for (JsonElement id : owner.getAsJsonArray("studios")) {
            JsonObject s = data.getAsJsonObject("studios").getAsJsonObject(id.getAsString());
            JsonObject shop = new JsonObject();
            shop.addProperty("studio_id", id.getAsString());
            shop.addProperty("name", s.get("name").getAsString());
            shop.addProperty("pic_square", base + "/img/studio-" + id.getAsString() + ".png");
            shop.addProperty("studio_level", s.get("level").getAsInt());
            list.add(shop);
        }
        return reply("res_studio_list", list);
    }

    // ---- studio data ----

    private JsonObject services(String studio) {
        JsonObject r = new JsonObject();
        r.add("onlineService", filter("services", studio, o -> o.get("online").getAsInt() == 1));
        r.add("unUsedService", filter("services", studio, o -> o.get("online").getAsInt() != 1));
        for (String k : new String[]{"onlineService", "unUsedService"}) {
            for (JsonElement e : r.getAsJsonArray(k)) {
                JsonObject s = e.getAsJsonObject();
                s.addProperty("weixin_thumb", base + "/img/service-" + s.get("service_id").getAsString() + ".png");
                s.addProperty("detail_url", base + "/page/service-" + s.get("service_id").getAsString());
            }
        }
        return r;
    }

    private JsonObject overview(String studio) {
        int finished = 0, paid = 0, amount = 0;
        JsonArray perBea = new JsonArray();
        for (JsonElement e : filter("beauticians", studio, null)) {
            JsonObject b = e.getAsJsonObject();
            String buid = b.get("buid").getAsString();
            JsonArray orders = filter("orders", studio, o -> buid.equals(o.get("buid").getAsString()));
            int done = 0;
            for (JsonElement oe : orders) {
                JsonObject o = oe.getAsJsonObject();
                if (o.get("status").getAsInt() == 3) {
                    done++;
                    amount += o.get("price").getAsInt();
                } else {
                    paid++;
                }
            }
            finished += done;
            JsonObject row = new JsonObject();
            row.addProperty("name", b.get("user_name").getAsString());
            row.addProperty("buid", buid);
            row.addProperty("finish_num", String.valueOf(done));
            row.addProperty("undisposed_num", String.valueOf(orders.size() - done));
            perBea.add(row);
        }
        JsonObject accu = new JsonObject();
        accu.addProperty("finish_num", finished);
        accu.addProperty("pay_num", paid);
        accu.addProperty("finish_amount", amount);
        JsonObject first = data.getAsJsonArray("notices").get(0).getAsJsonObject();
        JsonObject notice = new JsonObject();
        notice.addProperty("id", "1");
        notice.addProperty("title", first.get("title").getAsString());
        notice.addProperty("url", first.get("content_url").getAsString());
        notice.addProperty("img", base + "/img/notice-1.png");
        JsonObject r = reply("bea_order_accu_list", perBea);
        r.add("notice", notice);
        r.add("order_accu", accu);
        return r;
    }

    /** order_type 1 = served (status 3), 2 = not yet served (status 1 or 2). */
    private JsonObject orders(String studio, Map<String, String> p) {
        String buid = p.get("buid");
        int type = intParam(p, "order_type", 0);
        JsonArray all = filter("orders", studio, o -> (buid == null || buid.equals(o.get("buid").getAsString()))
                && (type <= 0 || (type == 1) == (o.get("status").getAsInt() == 3)));
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            JsonObject bea = find("beauticians", "buid", o.get("buid").getAsString());
            o.addProperty("bea_name", bea == null ? "" : bea.get("user_name").getAsString());
            o.addProperty("bea_avater", bea == null ? "" : bea.get("avatar").getAsString());
            o.addProperty("cus_avater", base + "/img/customer-" + o.get("order_id").getAsString() + ".png");
            o.addProperty("detail_url", base + "/page/order-" + o.get("order_id").getAsString());
        }
        return page(all, p, "order_list");
    }

    private JsonObject my(String studio) {
        JsonObject r = reply("myTab", data.get("my_tab"));
        if (studio != null) {
            JsonObject info = new JsonObject();
            info.addProperty("studio_id", studio);
            info.addProperty("name", data.getAsJsonObject("studios").getAsJsonObject(studio).get("name").getAsString());
            info.addProperty("pic_url", base + "/img/studio-" + studio + ".png");
            info.addProperty("detail_url", base + "/page/studio-" + studio);
            JsonObject counts = new JsonObject();
            counts.addProperty("beaCount", String.valueOf(filter("beauticians", studio, null).size()));
            counts.addProperty("serviceCount", String.valueOf(filter("services", studio, null).size()));
            r.add("beaStudioInfo", info);
            r.add("beaStudioData", counts);
        }
        return r;
    }

    private JsonObject serves(JsonObject owner) {
        JsonObject r = reply("serve_list", data.get("serves"));
        r.add("notice", data.getAsJsonArray("notices").get(0));
        r.addProperty("isApply", owner.get("applied").getAsInt());
        r.addProperty("aptitude_url", data.get("aptitude_url").getAsString());
        return r;
    }

    // ---- red packets ----

    private JsonObject bonuses(String studio, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : filter("bonuses", studio, null)) {
            JsonObject b = e.getAsJsonObject();
            JsonObject rp = new JsonObject();
            for (String k : new String[]{"bonus_id", "bonus_name", "st_time", "et_time", "expire_time"}) rp.add(k, b.get(k));
            int accepted = 0, used = 0;
            for (JsonElement c : b.getAsJsonArray("codes")) {
                int state = c.getAsJsonObject().get("state").getAsInt();
                if (state >= 1) accepted++;
                if (state == 2) used++;
            }
            rp.addProperty("accepte_count", accepted);
            rp.addProperty("used_count", used);
            rp.addProperty("status", expired(b) ? 3 : b.get("stopped").getAsInt() == 1 ? 2 : 1);
            rp.addProperty("share_url", shareUrl(b));
            list.add(rp);
        }
        return page(list, p, "bonusList");
    }

    private JsonObject createBonus(String studio, Map<String, String> p) {
        String name = p.getOrDefault("bonus_name", "").trim();
        if (name.isEmpty()) throw new Fail("2201", "Enter a name for the red packet");
        int count = intParam(p, "bonus_count", 0);
        if (count < 1 || count > 1000) throw new Fail("2202", "The number of red packets must be 1 to 1000");
        long st = day(p, "st_time", 0), et = day(p, "et_time", 86399), expire = day(p, "expire_time", 86399);
        if (st > et || et > expire) throw new Fail("2204", "Dates must run start <= end <= expiry");
        int id = 700;
        for (JsonElement e : data.getAsJsonArray("bonuses")) id = Math.max(id, e.getAsJsonObject().get("bonus_id").getAsInt());
        JsonObject b = new JsonObject();
        b.addProperty("studio_id", studio);
        b.addProperty("bonus_id", String.valueOf(id + 1));
        b.addProperty("bonus_name", name);
        b.addProperty("remark", p.getOrDefault("remark", ""));
        b.addProperty("service_phone", p.getOrDefault("service_phone", ""));
        b.addProperty("st_time", st);
        b.addProperty("et_time", et);
        b.addProperty("expire_time", expire);
        b.addProperty("stopped", 0);
        JsonArray codes = new JsonArray();
        for (int i = 0; i < count; i++) {
            String code;
            do {
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < 8; j++) sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
                code = sb.toString();
            } while (findCode(code) != null);
            JsonObject c = new JsonObject();
            c.addProperty("code", code);
            c.addProperty("state", 0);
            c.addProperty("cus", "");
            codes.add(c);
        }
        b.add("codes", codes);
        JsonArray all = new JsonArray();
        all.add(b);
        all.addAll(data.getAsJsonArray("bonuses"));
        data.add("bonuses", all);
        System.out.println("created red packet " + (id + 1) + " with codes " + codes);
        JsonObject r = new JsonObject();
        r.addProperty("bonus_url", shareUrl(b));
        return r;
    }

    private JsonObject stopBonus(String studio, Map<String, String> p) {
        JsonObject b = find("bonuses", "bonus_id", p.get("bonus_id"));
        if (b == null || !studio.equals(b.get("studio_id").getAsString())) throw new Fail("2301", "Unknown red packet");
        if (expired(b)) throw new Fail("2302", "This red packet has expired");
        if (b.get("stopped").getAsInt() == 1) throw new Fail("2303", "This red packet is already stopped");
        b.addProperty("stopped", 1);
        return new JsonObject();
    }

    /** The QR text is the code itself or ends with it after ':', '=' or '/'. */
    private static String codeOfScan(String encode) {
        if (encode == null) return null;
        String s = encode.trim();
        return s.substring(Math.max(s.lastIndexOf(':'), Math.max(s.lastIndexOf('='), s.lastIndexOf('/'))) + 1);
    }

    private JsonObject showCode(String studio, String code) {
        JsonObject[] found = usableCode(studio, code, false);
        JsonObject b = found[0], c = found[1];
        JsonObject show = new JsonObject();
        for (String k : new String[]{"bonus_id", "bonus_name", "remark", "studio_id"}) show.add(k, b.get(k));
        show.addProperty("studio_name", data.getAsJsonObject("studios").getAsJsonObject(studio).get("name").getAsString());
        show.addProperty("bonus_code", c.get("code").getAsString());
        show.addProperty("suid", c.get("cus").getAsString());
        show.add("et_time", b.get("expire_time"));
        show.addProperty("status", c.get("state").getAsInt() == 2 ? 1 : expired(b) ? 2 : 0);
        return reply("bonus", show);
    }

    private JsonObject useBonus(String studio, Map<String, String> p) {
        JsonObject c = usableCode(studio, p.get("bonus_code"), true)[1];
        c.addProperty("state", 2);
        return new JsonObject();
    }

    /** {bonus, code} for a code of this studio that was given out; with forUse, it must be unused and unexpired. */
    private JsonObject[] usableCode(String studio, String code, boolean forUse) {
        JsonObject[] found = code == null ? null : findCode(code.trim().toUpperCase());
        if (found == null || !studio.equals(found[0].get("studio_id").getAsString()) || found[1].get("state").getAsInt() == 0)
            throw new Fail("2401", "Unknown red packet code");
        if (forUse && found[1].get("state").getAsInt() == 2) throw new Fail("2402", "This red packet has already been used");
        if (forUse && expired(found[0])) throw new Fail("2403", "This red packet has expired");
        return found;
    }

    private JsonObject[] findCode(String code) {
        for (JsonElement e : data.getAsJsonArray("bonuses")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("codes")) {
                if (c.getAsJsonObject().get("code").getAsString().equals(code))
                    return new JsonObject[]{e.getAsJsonObject(), c.getAsJsonObject()};
            }
        }
        return null;
    }

    /** The customer's share page: gives out the next free code of a running red packet (null when none). */
    synchronized String handOut(String bonusId) {
        JsonObject b = find("bonuses", "bonus_id", bonusId);
        if (b == null || expired(b) || b.get("stopped").getAsInt() == 1) return null;
        for (JsonElement e : b.getAsJsonArray("codes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("state").getAsInt() == 0) {
                c.addProperty("state", 1);
                c.addProperty("cus", "c" + (100 + random.nextInt(900)));
                return c.get("code").getAsString();
            }
        }
        return null;
    }

    private String shareUrl(JsonObject b) {
        return base + "/bonus/" + b.get("bonus_id").getAsString();
    }

    private static boolean expired(JsonObject b) {
        return b.get("expire_time").getAsLong() < System.currentTimeMillis() / 1000;
    }

    private static long day(Map<String, String> p, String key, int plusSeconds) {
        try {
            return LocalDate.parse(p.getOrDefault(key, "")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + plusSeconds;
        } catch (DateTimeParseException e) {
            throw new Fail("2203", "Dates must be yyyy-MM-dd: " + key);
        }
    }

    // ---- helpers ----

    /** The owner of a valid session (params sid and suid), else Fail 1010. */
    private JsonObject owner(Map<String, String> p) {
        String phone = sessions.get(p.getOrDefault("sid", ""));
        JsonObject owner = phone == null ? null : findOwner(phone);
        if (owner == null || !owner.get("suid").getAsString().equals(p.get("suid")))
            throw new Fail("1010", "Please sign in again");
        return owner;
    }

    private static void checkPhone(JsonObject owner, Map<String, String> p) {
        String phone = p.get("phone");
        if (phone != null && !phone.equals(owner.get("phone").getAsString()))
            throw new Fail("1102", "The phone does not match the signed-in account");
    }

    /** The studio_id param if it is one of the owner's studios; null if absent and not required. */
    private static String studio(JsonObject owner, Map<String, String> p, boolean required) {
        String id = p.get("studio_id");
        if (id == null || id.isEmpty() || "0".equals(id)) {
            if (required) throw new Fail("1100", "Choose a studio first");
            return null;
        }
        for (JsonElement e : owner.getAsJsonArray("studios")) if (e.getAsString().equals(id)) return id;
        throw new Fail("1101", "Unknown studio");
    }

    private JsonObject findOwner(String phone) {
        return find("owners", "phone", phone);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Copies of the studio's entries of a list that pass the test. */
    private JsonArray filter(String list, String studio, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("studio_id").getAsString().equals(studio) && (test == null || test.test(o))) out.add(o.deepCopy());
        }
        return out;
    }

    /** Page pageid (from 1) of the list; the reply's pageid is the next page or -1 after the last. */
    private static JsonObject page(JsonArray all, Map<String, String> p, String key) {
        int page = Math.max(1, intParam(p, "pageid", 1));
        List<JsonElement> items = new ArrayList<>(all.asList());
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE), to = Math.min(items.size(), from + PAGE_SIZE);
        JsonArray list = new JsonArray();
        items.subList(from, to).forEach(list::add);
        JsonObject r = reply(key, list);
        r.addProperty("pageid", to < items.size() ? page + 1 : -1);
        return r;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail("1104", "Not a number: " + key);
        }
    }

    private static JsonObject reply(String key, JsonElement value) {
        JsonObject r = new JsonObject();
        r.add(key, value.deepCopy());
        return r;
    }
}
