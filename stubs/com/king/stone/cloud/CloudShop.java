/*
 * The demo shop behind the cloud stand-in ({@link CloudStandIn}): loads stubs/cloud/demo-shop.json
 * and stubs/cloud/tables.sql, answers each cloud endpoint the program calls in the shape its
 * callers parse, and keeps what it is sent (pushed and settled orders, online-order tasks,
 * members and recharges, printers, supply receipts) so later answers show it.
 * The terminal registration / licence endpoints always refuse and the payment gateway answers
 * unpaid.
 * <p>
 * Endpoints (by path, on whichever host the code names): login, mobile/mobileLogin.do, user/login;
 * downSql (the tables' SQL of stubs/cloud/tables.sql), cloud/downLoadData.do, downLoadTableInfo.do,
 * synPull/*, openapi/data/*.do; data/terminalMachine/newLogin and base/terminalMachine/login
 * (refused); crm/* and tapi/* (members, cards, plans, recharges, coupons); k3/detail, k3/pushOrder,
 * k3/finishTask, openapi/orders/*.do, order/order/sync, order/upload, index.php?r=synPushData/set,
 * getOrder, updateOrder, releaseOrder, getHistoryOrder, getFreeTable, invalidOrderDelete,
 * handoverMigrate; api/pay/*, xdkPay/*, synPush/getMember (unpaid); openapi/data/paysecret.do;
 * data/api/ads and pictures; data/app/ks/{shopId} and the offered package; printer/add|edit|delete on service.example;
 * Feieyun's Api/Open (apiname); the supply ERP {groupNo}/passport, asset, buy/cgsh, buy/pssh and
 * the goods picture upload.
 */
package com.king.stone.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class CloudShop {

    private final File dataDir;
    private JsonObject data;
    private final String tableSql;

    /** Every request body that was sent, by endpoint path (last segments), oldest first. */
    private final List<String[]> received = new ArrayList<>();
    /** Orders pushed to the online-order server (k3/pushOrder), by shopOrderId. */
    private final JsonObject pushedOrders = new JsonObject();
    /** Settled and synced orders (openapi/orders/*, order/order/sync, order/upload, synPushData). */
    private final JsonArray uploadedOrders = new JsonArray();
    private final Set<String> finishedTasks = new LinkedHashSet<>();
    /** Orders kept by updateOrder / releaseOrder, by shopOrderId. */
    private final JsonObject orders = new JsonObject();
    /** Files sent to the goods picture upload, by the path they are served under. */
    private final Map<String, byte[]> files = new java.util.HashMap<>();
    private int nextId = 90000;

    public CloudShop(File dataDir) throws IOException {
        this.dataDir = dataDir;
        tableSql = new String(Files.readAllBytes(new File(dataDir, "tables.sql").toPath()), StandardCharsets.UTF_8);
        reset();
    }

    /** Back to the demo shop as its data file has it: forgets everything that was sent. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "demo-shop.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        received.clear();
        for (String key : new ArrayList<>(pushedOrders.keySet())) {
            pushedOrders.remove(key);
        }
        while (uploadedOrders.size() > 0) {
            uploadedOrders.remove(0);
        }
        finishedTasks.clear();
        for (String key : new ArrayList<>(orders.keySet())) {
            orders.remove(key);
        }
        files.clear();
    }

    /** What was sent to the given endpoint (path ending), oldest first. */
    public synchronized List<String> received(String pathEnd) {
        List<String> bodies = new ArrayList<>();
        for (String[] r : received) {
            if (r[0].endsWith(pathEnd)) {
                bodies.add(r[1]);
            }
        }
        return bodies;
    }

    /** The orders uploaded by the settle / sync / history upload calls. */
    public synchronized JsonArray uploadedOrders() {
        return uploadedOrders.deepCopy();
    }

    /** A copy of the demo shop's data, as it stands with the changes sent so far. */
    public synchronized JsonObject data() {
        return data.deepCopy();
    }

    public synchronized CloudResponse handle(CloudRequest r) throws Exception {
        String path = r.path;
        received.add(new String[]{path + (r.query.containsKey("r") ? "?r=" + r.query.get("r") : ""), r.bodyText()});
        String host = r.host == null ? "" : r.host.toLowerCase(Locale.ROOT);

        // images (ads, goods pictures)
        if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
            if (files.containsKey(path)) {
                return new CloudResponse(200, URLConnection.guessContentTypeFromName(path), files.get(path));
            }
            // Unlike a real file host, a picture path that nothing was uploaded to still answers
            // 200 with a plain one-colour PNG made from the path (see png), so a missing ad or
            // goods picture never shows up as a 404 here.
            return new CloudResponse(200, "image/png", png(path));
        }
        // licence / registration: always refused
        if (path.endsWith("/terminalMachine/newLogin")) {
            JsonObject d = new JsonObject();
            d.addProperty("shopId", r.param("shopId"));
            d.addProperty("message", data.get("registrationRefusal").getAsString());
            d.add("sers", new JsonArray());
            return refuse(d);
        }
        if (path.endsWith("/terminalMachine/login")) {
            return refuse(null);
        }
        // payment gateway: never paid
        if (path.contains("/api/pay/") || path.contains("/xdkPay/") || path.endsWith("/synPush/getMember")) {
            return unpaid(r);
        }
        // Feieyun printer cloud
        if (host.contains("feieyun") || path.contains("/Api/Open")) {
            return feieyun(r);
        }
        // vendor printer server
        if (host.equals("service.example")) {
            return vendorPrinter(r);
        }
        // supply ERP
        JsonObject erp = erp(r, path);
        if (erp != null) {
            return CloudResponse.json(erp);
        }
        if (path.contains("/uploadService/upload/") || path.contains("/sys-file/") || path.contains("/sys-file//")) {
            // keeps the file under the group number (the path's last segment); the program joins
            // key and value into the file's address
            Map.Entry<String, byte[]> file = r.multipartFile();
            if (file == null || file.getValue().length == 0) {
                return CloudResponse.json(failJson("1", "没有上传文件"));
            }
            String name = lastSegment(path) + "/" + (++nextId) + "-" + file.getKey();
            files.put("/files/" + name, file.getValue());
            JsonObject img = new JsonObject();
            img.addProperty("status", "0");
            img.addProperty("fileName", file.getKey());
            img.addProperty("value", name);
            img.addProperty("key", "http://data.example/files/");
            img.addProperty("message", "上传成功");
            return CloudResponse.json(ok(img));
        }
        // POS: login and base data
        if (path.endsWith("/downSql")) {
            return CloudResponse.json(ok(new JsonPrimitive(tableSql)));
        }
        if (path.endsWith("/cloud/downLoadData.do")) {
            return CloudResponse.json(ok(baseData()));
        }
        if (path.endsWith("/downLoadTableInfo.do")) {
            return CloudResponse.json(ok(hallTables()));
        }
        if (path.endsWith("/cloud/login") || path.equals("/login")) {
            return onlineLogin(r);
        }
        if (path.endsWith("/mobile/mobileLogin.do") || path.endsWith("/user/login")) {
            return userLogin(r);
        }
        if (path.contains("/synPull/") || path.matches(".*/openapi/data/(goods|payment|shop|order)\\.do")) {
            return synPull(path);
        }
        if (path.endsWith("/openapi/data/paysecret.do")) {
            return CloudResponse.json(ok(data.get("paySecret")));
        }
        if (path.endsWith("/data/api/ads")) {
            return CloudResponse.json(ok(data.get("ads")));
        }
        if (path.contains("/data/app/ks/")) {
            // a newer version than the caller's, or nothing
            boolean newer = intOf(str(data.getAsJsonObject("appUpdate"), "version")) > intOf(firstNonEmpty(r.param("ver"), "0"));
            return CloudResponse.json(new JsonPrimitive(newer ? appUpdate() : ""));
        }
        if (path.endsWith(".apk")) {
            // the offered version's package, or none
            return str(data.getAsJsonObject("appUpdate"), "url1").endsWith(path)
                    ? new CloudResponse(200, "application/vnd.android.package-archive", appPackage())
                    : CloudResponse.text(404, "no package on the stand-in");
        }
        // member CRM
        if (path.contains("/crm/") || path.contains("/tapi/")) {
            return member(r, path);
        }
        // online-order tasks and order sync
        if (path.endsWith("/k3/detail")) {
            return CloudResponse.json(ok(pendingTasks()));
        }
        if (path.endsWith("/k3/pushOrder")) {
            return pushOrder(r);
        }
        if (path.endsWith("/k3/finishTask")) {
            JsonObject body = json(r);
            String taskId = str(body, "taskId");
            finishedTasks.add(taskId);
            JsonObject result = new JsonObject();
            result.addProperty("taskId", intOf(taskId));
            result.addProperty("orderId", str(body, "orderId"));
            return CloudResponse.json(ok(result));
        }
        if (path.endsWith("/openapi/orders/save.do")) {
            return CloudResponse.json(ok(savedOrderIds(r)));
        }
        if (path.endsWith("/openapi/orders/settle.do") || path.endsWith("/openapi/orders/sync.do")) {
            keepOrders(r);
            return CloudResponse.json(ok(new JsonArray()));
        }
        if (path.endsWith("/order/order/sync")) {
            return CloudResponse.json(ok(syncOrder(r)));
        }
        if (path.endsWith("/updateOrder") || path.endsWith("/releaseOrder")) {
            return onlineOrder(r, path.endsWith("/releaseOrder"));
        }
        if (path.endsWith("/getOrder")) {
            JsonObject order = orders.has(str(json(r), "shopOrderId")) ? orders.getAsJsonObject(str(json(r), "shopOrderId")) : null;
            return order == null ? fail("1", "订单不存在") : CloudResponse.json(ok(order.deepCopy()));
        }
        if (path.endsWith("/getHistoryOrder")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : orders.entrySet()) {
                list.add(e.getValue().deepCopy());
            }
            return CloudResponse.json(ok(list));
        }
        if (path.endsWith("/getFreeTable")) {
            for (JsonElement t : data.getAsJsonObject("baseData").getAsJsonArray("tables")) {
                if (!tableInUse(str(t.getAsJsonObject(), "tablesId"))) {
                    return CloudResponse.json(ok(t.deepCopy()));
                }
            }
            return fail("1", "没有空闲的桌台");
        }
        if (path.endsWith("/order/upload") || path.endsWith("/index.php")
                || path.matches(".*/(invalidOrderDelete|handoverMigrate)$")) {
            keepOrders(r);
            return CloudResponse.json(ok(path.endsWith("/index.php") ? new JsonPrimitive("ok") : new JsonObject()));
        }
        return CloudResponse.text(404, "the cloud stand-in has no answer for " + r.method + " " + path);
    }

    // ---------------------------------------------------------------- answers

    private static JsonObject ok(JsonElement payload) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "0");
        body.addProperty("code", "0");
        body.addProperty("state", "OK");
        body.addProperty("msg", "成功");
        body.add("data", payload == null ? JsonNull.INSTANCE : payload);
        return body;
    }

    private static CloudResponse fail(String status, String msg) {
        return CloudResponse.json(failJson(status, msg));
    }

    private static JsonObject failJson(String status, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("code", status);
        body.addProperty("msg", msg);
        body.addProperty("message", msg);
        return body;
    }

    private CloudResponse refuse(JsonElement payload) {
        String msg = data.get("registrationRefusal").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("status", "1");
        body.addProperty("code", "1");
        body.addProperty("state", "FAIL");
        body.addProperty("msg", msg);
        body.addProperty("message", msg);
        if (payload != null) {
            body.add("data", payload);
        }
        return CloudResponse.json(body);
    }

    /**
     * The payment gateway: the customer has not paid, whatever is asked. A charge answers that it
     * waits for the customer (code -50); a query finds the order unpaid (status 0, paid is 2).
     */
    private CloudResponse unpaid(CloudRequest r) {
        String orderNo = firstNonEmpty(r.param("out_trade_no"), r.param("out_order_no"), r.param("orderNo"), "");
        JsonObject pay = new JsonObject();
        pay.addProperty("out_order_no", orderNo);
        pay.addProperty("trade_no", "");
        pay.addProperty("money", firstNonEmpty(r.param("total_fee"), r.param("money"), "0"));
        pay.addProperty("status", "0");
        JsonObject body = new JsonObject();
        boolean query = r.path.contains("query") || r.path.endsWith("/synPush/getMember");
        if (query) {
            // the query answers normally: the order is there, its status is unpaid (only "2" is paid)
            body.addProperty("code", "0");
            body.addProperty("status", "1");
            body.addProperty("msg", "订单未支付");
            body.add("data", pay);
        } else {
            // the charge is not made: the gateway is still waiting for the customer (-50)
            body.addProperty("code", "-50");
            body.addProperty("status", "-50");
            body.addProperty("msg", "等待用户支付");
            body.add("data", pay);
        }
        return CloudResponse.json(body);
    }

    private CloudResponse onlineLogin(CloudRequest r) throws Exception {
        JsonObject body = json(r);
        String phone = str(body, "phone");
        String password = str(body, "password");
        String shopId = str(body, "shopId");
        if (!shopId.isEmpty() && !shopId.equals(str(data.getAsJsonObject("shop"), "shopId"))) {
            return fail("1", "门店编号不存在");
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (phone.equals(str(u, "phone")) && password.equalsIgnoreCase(md5(str(u, "password")))) {
                JsonObject shop = data.getAsJsonObject("shop");
                JsonObject login = new JsonObject();
                login.addProperty("ncode", str(u, "ncode"));
                login.addProperty("realName", str(u, "realName"));
                login.addProperty("userName", str(u, "userName"));
                login.addProperty("userType", str(u, "userType"));
                login.addProperty("token", UUID.randomUUID().toString());
                login.addProperty("shopId", str(shop, "shopId"));
                login.addProperty("tenantId", str(shop, "tenantId"));
                login.addProperty("shopName", str(shop, "name"));
                login.addProperty("shopLogo", str(shop, "shopLogo"));
                login.addProperty("addr", str(shop, "addr"));
                login.addProperty("shopType", str(shop, "shopType"));
                login.addProperty("shopLon", str(shop, "shopLon"));
                login.addProperty("shopLat", str(shop, "shopLat"));
                login.addProperty("qrcode", str(shop, "qrcode"));
                login.addProperty("mobservice", "");
                login.add("operates", operatesOf(str(u, "userId")));
                return CloudResponse.json(ok(login));
            }
        }
        return fail("1", "账号或密码错误");
    }

    private CloudResponse userLogin(CloudRequest r) {
        String name = firstNonEmpty(r.param("userName"), r.param("manager_name"), r.param("cashier_name"), r.param("name"), "");
        String password = firstNonEmpty(r.param("password"), r.param("pwd"), "");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if ((name.equals(str(u, "userName")) || name.equals(str(u, "phone")) || name.equals(str(u, "code")))
                    && (password.equals(str(u, "password")) || password.equalsIgnoreCase(md5(str(u, "password"))))) {
                JsonObject user = publicUser(u);
                user.addProperty("token", UUID.randomUUID().toString());
                user.addProperty("username", str(u, "userName"));
                user.addProperty("manager_name", str(u, "userName"));
                return CloudResponse.json(ok(user));
            }
        }
        return fail("1", "账号或密码错误");
    }

    private JsonArray operatesOf(String userId) {
        JsonObject base = data.getAsJsonObject("baseData");
        Set<String> roles = new LinkedHashSet<>();
        for (JsonElement e : base.getAsJsonArray("userRole")) {
            if (userId.equals(str(e.getAsJsonObject(), "userId"))) {
                roles.add(str(e.getAsJsonObject(), "roleId"));
            }
        }
        Set<String> ops = new LinkedHashSet<>();
        for (JsonElement e : base.getAsJsonArray("roleOperate")) {
            if (roles.contains(str(e.getAsJsonObject(), "roleId"))) {
                ops.add(str(e.getAsJsonObject(), "opId"));
            }
        }
        JsonArray operates = new JsonArray();
        for (JsonElement e : base.getAsJsonArray("operate")) {
            if (ops.contains(str(e.getAsJsonObject(), "opId"))) {
                operates.add(e.deepCopy());
            }
        }
        return operates;
    }

    private static JsonObject publicUser(JsonObject u) {
        JsonObject user = u.deepCopy();
        user.remove("password");
        user.addProperty("md5Password", md5(str(u, "password")));
        return user;
    }

    private JsonObject baseData() {
        JsonObject base = data.getAsJsonObject("baseData").deepCopy();
        JsonArray users = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.add(publicUser(e.getAsJsonObject()));
        }
        base.add("users", users);
        base.add("shop", data.getAsJsonObject("shop").deepCopy());
        base.addProperty("dataType", 0);
        return base;
    }

    private JsonArray hallTables() {
        JsonObject base = data.getAsJsonObject("baseData");
        JsonArray halls = new JsonArray();
        for (JsonElement h : base.getAsJsonArray("hall")) {
            JsonObject hall = h.getAsJsonObject().deepCopy();
            JsonArray tables = new JsonArray();
            for (JsonElement t : base.getAsJsonArray("tables")) {
                if (str(hall, "hallId").equals(str(t.getAsJsonObject(), "hallId"))) {
                    tables.add(t.deepCopy());
                }
            }
            hall.add("tableList", tables);
            halls.add(hall);
        }
        return halls;
    }

    /** The SynPull answers: the demo shop keeps no data for the retail tables, so each is empty. */
    private CloudResponse synPull(String path) {
        JsonObject payload = new JsonObject();
        if (path.endsWith("/synPull/userId")) {
            payload.addProperty("user_id", str(data.getAsJsonArray("users").get(0).getAsJsonObject(), "userId"));
        }
        return CloudResponse.json(ok(payload));
    }

    private String appUpdate() {
        JsonObject u = data.getAsJsonObject("appUpdate");
        return "message={" + str(u, "message") + "}#method=1#must=" + str(u, "must") + "#version={" + str(u, "version") + "}#url1="
                + str(u, "url1") + "#md5=" + md5(appPackage());
    }

    /** The offered version's package file: a few bytes named after it, standing in for the APK. */
    private byte[] appPackage() {
        return ("kingpos " + str(data.getAsJsonObject("appUpdate"), "version")).getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- member CRM

    private CloudResponse member(CloudRequest r, String path) {
        JsonObject body = json(r);
        JsonArray members = data.getAsJsonArray("members");
        if (path.endsWith("/crm/getCardByApp") || path.endsWith("/crm/getCardByParam")) {
            JsonObject m = findMember(body);
            if (m == null) {
                return fail("1", "会员不存在");
            }
            return CloudResponse.json(ok(memberView(m, intOf(str(body, "quans")) == 1)));
        }
        if (path.endsWith("/crm/hardCardRegister")) {
            String phone = str(body, "phone");
            for (JsonElement e : members) {
                if (!phone.isEmpty() && phone.equals(str(e.getAsJsonObject(), "phone"))) {
                    return fail("1", "该手机号已注册会员");
                }
            }
            JsonObject m = new JsonObject();
            int id = members.size() + 1;
            m.addProperty("id", id);
            m.addProperty("memberId", "M" + String.format(Locale.ROOT, "%04d", id));
            m.addProperty("memberCode", firstNonEmpty(str(body, "memberCode"), "VIP" + String.format(Locale.ROOT, "%04d", id)));
            m.addProperty("memberName", str(body, "memberName"));
            m.addProperty("nickName", str(body, "memberName"));
            m.addProperty("phone", phone);
            m.addProperty("hardCardNo", str(body, "hardCardNo"));
            m.addProperty("cardSn", str(body, "cardSn"));
            m.addProperty("isIcCard", intOf(str(body, "isIcCard")));
            // no rate given: none kept (an empty rate is no number the card can be read back with)
            if (!str(body, "currRate").isEmpty()) {
                m.addProperty("currRate", dec(str(body, "currRate")));
            }
            m.addProperty("status", 1);
            m.addProperty("shopId", intOf(str(data.getAsJsonObject("shop"), "shopId")));
            m.addProperty("shopName", str(data.getAsJsonObject("shop"), "name"));
            m.addProperty("balance", 0);
            m.addProperty("payBalance", 0);
            m.addProperty("storePrinBalance", 0);
            m.addProperty("storeGiveBalance", 0);
            m.addProperty("integralBalance", 0);
            m.addProperty("discount", 1);
            m.add("quans", new JsonArray());
            members.add(m);
            JsonObject registered = ok(memberView(m, false));
            registered.addProperty("message", "会员注册成功");
            return CloudResponse.json(registered);
        }
        if (path.endsWith("/crm/getCardPlan")) {
            return CloudResponse.json(ok(data.get("cardPlans")));
        }
        if (path.endsWith("/crm/cardRechargeJxe")) {
            JsonObject m = findMember(body);
            if (m == null) {
                return fail("1", "会员不存在");
            }
            BigDecimal pay = dec(str(body, "payMoney"));
            // a plan named with no gift in the request: the plan's gift (giveAmount, giveInterge)
            JsonObject plan = null;
            for (JsonElement e : data.getAsJsonArray("cardPlans")) {
                if (str(e.getAsJsonObject(), "id").equals(str(body, "planId"))) {
                    plan = e.getAsJsonObject();
                }
            }
            BigDecimal give = dec(firstNonEmpty(str(body, "giveAmount"), str(plan, "giveAmount")));
            BigDecimal integral = dec(firstNonEmpty(str(body, "giveIntegral"), str(plan, "giveInterge")));
            add(m, "storePrinBalance", pay);
            add(m, "storeGiveBalance", give);
            add(m, "balance", pay.add(give));
            add(m, "payBalance", pay.add(give));
            add(m, "integralBalance", integral);
            add(m, "totalIntegral", integral);
            JsonArray recharges = data.has("recharges") ? data.getAsJsonArray("recharges") : new JsonArray();
            recharges.add(body.deepCopy());
            data.add("recharges", recharges);
            return CloudResponse.json(ok(memberView(m, false)));
        }
        if (path.endsWith("/crm/cardExpense")) {
            JsonObject m = findMember(body);
            if (m == null) {
                return fail("1", "会员不存在");
            }
            BigDecimal pay = dec(str(body, "payMoney"));
            JsonArray codes = body.has("codes") ? body.getAsJsonArray("codes") : new JsonArray();
            // the unused coupons it names pay their amount; the balance pays what is left
            for (JsonElement code : codes) {
                JsonObject c = code.isJsonNull() ? null : coupon(code.getAsString());
                if (c != null && intOf(str(c, "status")) == 0) {
                    pay = pay.subtract(dec(str(c, "amount"))).max(BigDecimal.ZERO);
                }
            }
            if (dec(str(m, "balance")).compareTo(pay) < 0) {
                return fail("1", "会员卡余额不足");
            }
            add(m, "balance", pay.negate());
            add(m, "payBalance", pay.negate());
            useCoupons(codes);
            return CloudResponse.json(ok(memberView(m, false)));
        }
        if (path.endsWith("/tapi/couponlist")) {
            String memberId = str(body, "cno");
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if ((memberId.equals(str(c, "memberId")) || memberId.equals(memberCodeOf(str(c, "memberId")))) && intOf(str(c, "status")) == 0) {
                    list.add(c.deepCopy());
                }
            }
            JsonObject res = new JsonObject();
            res.add("data", list);
            JsonObject page = new JsonObject();
            page.addProperty("currentPage", 1);
            page.addProperty("perPage", list.size());
            page.addProperty("totalItems", list.size());
            res.add("pageOptions", page);
            return CloudResponse.json(errOk(res));
        }
        if (path.endsWith("/tapi/usebyscan") || path.endsWith("/tapi/usebyscannew")) {
            JsonArray codes = body.has("ticketCode") ? body.getAsJsonArray("ticketCode") : new JsonArray();
            JsonArray found = new JsonArray();
            for (JsonElement code : codes) {
                JsonObject c = coupon(code.isJsonNull() ? "" : code.getAsString());
                if (c == null || intOf(str(c, "status")) != 0) {
                    return path.endsWith("new") ? fail("1", "券码无效或已使用") : errFail("券码无效或已使用");
                }
                found.add(c.deepCopy());
            }
            int operation = intOf(str(body, "operation_type"));
            if (operation == 1) {
                useCoupons(codes);
            }
            if (path.endsWith("new")) {
                if (operation == 3) {
                    JsonObject m = findMember(body);
                    if (m == null && found.size() > 0) {
                        m = memberById(str(found.get(0).getAsJsonObject(), "memberId"));
                    }
                    if (m == null) {
                        return fail("1", "会员不存在");
                    }
                    JsonObject view = memberView(m, false);
                    JsonArray quans = new JsonArray();
                    for (JsonElement c : found) {
                        quans.add(memberCoupon(c.getAsJsonObject()));
                    }
                    view.add("quans", quans);
                    return CloudResponse.json(ok(view));
                }
                return CloudResponse.json(ok(found));
            }
            if (operation == 2) {
                return CloudResponse.json(errOk(new JsonPrimitive("ok")));
            }
            if (operation == 3) {
                JsonObject q = new JsonObject();
                q.add("quans", found);
                if (found.size() > 0) {
                    JsonObject m = memberById(str(found.get(0).getAsJsonObject(), "memberId"));
                    if (m != null) {
                        q.add("member", memberView(m, false));
                    }
                }
                return CloudResponse.json(errOk(q));
            }
            return CloudResponse.json(errOk(found));
        }
        return fail("1", "未知的会员接口");
    }

    private static JsonObject errOk(JsonElement res) {
        JsonObject body = new JsonObject();
        body.addProperty("errcode", "0");
        body.addProperty("errmsg", "ok");
        body.add("res", res);
        return body;
    }

    private static CloudResponse errFail(String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("errcode", "1");
        body.addProperty("errmsg", msg);
        return CloudResponse.json(body);
    }

    private JsonObject findMember(JsonObject body) {
        String[] keys = {"memberId", "memberCode", "phone", "hardCardNo", "cardSn"};
        for (String key : keys) {
            String value = str(body, key);
            if (value.isEmpty()) {
                continue;
            }
            for (JsonElement e : data.getAsJsonArray("members")) {
                JsonObject m = e.getAsJsonObject();
                for (String field : new String[]{"memberId", "memberCode", "phone", "hardCardNo", "cardSn", "wecatCardCode"}) {
                    if (value.equals(str(m, field))) {
                        return m;
                    }
                }
            }
        }
        return null;
    }

    private JsonObject memberById(String memberId) {
        for (JsonElement e : data.getAsJsonArray("members")) {
            if (memberId.equals(str(e.getAsJsonObject(), "memberId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String memberCodeOf(String memberId) {
        JsonObject m = memberById(memberId);
        return m == null ? "" : str(m, "memberCode");
    }

    private JsonObject memberView(JsonObject m, boolean withCoupons) {
        JsonObject view = m.deepCopy();
        view.remove("passWord");
        JsonArray quans = new JsonArray();
        if (withCoupons) {
            for (JsonElement e : data.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (str(m, "memberId").equals(str(c, "memberId")) && intOf(str(c, "status")) == 0) {
                    quans.add(memberCoupon(c));
                }
            }
        }
        view.add("quans", quans);
        return view;
    }

    /** A coupon as the member's card lists it (WXMember.quans). */
    private static JsonObject memberCoupon(JsonObject c) {
        JsonObject q = new JsonObject();
        q.addProperty("id", intOf(str(c, "template_id")));
        q.addProperty("ticketCode", couponCode(c));
        q.addProperty("templateId", intOf(str(c, "template_id")));
        q.addProperty("templateName", str(c, "title"));
        q.addProperty("type", intOf(str(c, "type")));
        q.addProperty("amount", dec(str(c, "amount")));
        q.addProperty("discount", dec(str(c, "discount")));
        q.addProperty("enableAmount", dec(str(c, "enable_amount")));
        q.addProperty("factAmount", dec(str(c, "fact_amount")));
        q.addProperty("mixUse", "true".equals(str(c, "mix_use")) ? 1 : 0);
        q.addProperty("maxUse", intOf(str(c, "max_use")));
        q.addProperty("memberId", str(c, "memberId"));
        q.addProperty("shopId", str(c, "sids"));
        q.addProperty("ticketStatus", intOf(str(c, "status")));
        q.addProperty("sdate", str(c, "effective_time"));
        q.addProperty("edate", str(c, "failure_time"));
        return q;
    }

    /** A coupon's code: the first of its coupon_ids. */
    private static String couponCode(JsonObject c) {
        JsonElement ids = c.get("coupon_ids");
        if (ids != null && ids.isJsonArray()) {
            return ids.getAsJsonArray().size() == 0 ? "" : ids.getAsJsonArray().get(0).getAsString();
        }
        return str(c, "coupon_ids");
    }

    private JsonObject coupon(String code) {
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            if (code.equals(couponCode(e.getAsJsonObject()))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void useCoupons(JsonArray codes) {
        for (JsonElement code : codes) {
            JsonObject c = code.isJsonNull() ? null : coupon(code.getAsString());
            if (c != null) {
                c.addProperty("status", 1);
            }
        }
    }

    // ---------------------------------------------------------------- orders

    private JsonArray pendingTasks() {
        JsonArray tasks = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("onlineTasks")) {
            if (!finishedTasks.contains(str(e.getAsJsonObject(), "taskId"))) {
                tasks.add(e.deepCopy());
            }
        }
        return tasks;
    }

    private CloudResponse pushOrder(CloudRequest r) {
        JsonObject body = json(r);
        String shopOrderId = str(body, "shopOrderId");
        pushedOrders.add(shopOrderId.isEmpty() ? String.valueOf(++nextId) : shopOrderId, body.deepCopy());
        JsonObject result = new JsonObject();
        String orderId = str(body, "orderId");
        result.addProperty("orderId", orderId.isEmpty() ? "W" + (++nextId) : orderId);
        result.addProperty("shopOrderId", intOf(shopOrderId));
        result.addProperty("taskId", intOf(str(body, "taskId")));
        result.addProperty("qrcode", "http://q.shortlink.example/market/JX" + str(data.getAsJsonObject("shop"), "tenantId") + "/pwm/" + shopOrderId);
        return CloudResponse.json(ok(result));
    }

    /**
     * updateOrder / releaseOrder: the order is kept (by its upload shopOrderId) and sent back; a
     * released or settled order frees its table.
     */
    private CloudResponse onlineOrder(CloudRequest r, boolean release) {
        keepOrders(r);
        JsonObject body = json(r);
        if (!body.has("reOrder") || !body.get("reOrder").isJsonObject()) {
            return fail("1", "订单数据为空");
        }
        JsonObject order = body.getAsJsonObject("reOrder").deepCopy();
        String shopOrderId = str(order, "shopOrderId");
        if (release || "true".equals(str(body, "isSettle"))) {
            order.addProperty("tableId", release ? "" : str(order, "tableId"));
            order.addProperty("released", true);
        }
        if (body.has("reDetails")) {
            order.add("reDetails", body.get("reDetails").deepCopy());
        }
        orders.add(shopOrderId, order);
        return CloudResponse.json(ok(order.deepCopy()));
    }

    private boolean tableInUse(String tableId) {
        for (Map.Entry<String, JsonElement> e : orders.entrySet()) {
            JsonObject order = e.getValue().getAsJsonObject();
            if (tableId.equals(str(order, "tableId")) && !order.has("released")) {
                return true;
            }
        }
        return false;
    }

    /** Pushed orders, by shopOrderId. */
    public synchronized JsonObject pushedOrders() {
        return pushedOrders.deepCopy();
    }

    /**
     * order/order/sync: keeps the order and answers with its cloud order id; a settled order
     * (orderStatus 5) goes into the cloud's history (isHis 1).
     */
    private JsonObject syncOrder(CloudRequest r) {
        keepOrders(r);
        JsonElement body = parse(r.bodyText());
        JsonObject order = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        if (order.has("order") && order.get("order").isJsonObject()) {
            order = order.getAsJsonObject("order");
        }
        String shopOrderId = firstNonEmpty(str(order, "shopOrderId"), str(order, "shop_order_id"));
        JsonObject result = new JsonObject();
        result.addProperty("isOk", shopOrderId.isEmpty() ? 0 : 1);
        result.addProperty("shopOrderId", shopOrderId);
        result.addProperty("orderId", firstNonEmpty(str(order, "orderId"), str(order, "order_id"), "C" + (++nextId)));
        result.addProperty("isHis", "5".equals(firstNonEmpty(str(order, "orderStatus"), str(order, "order_status"))) ? 1 : 0);
        return result;
    }

    private JsonArray savedOrderIds(CloudRequest r) {
        keepOrders(r);
        JsonArray ids = new JsonArray();
        JsonElement body = parse(r.bodyText());
        JsonArray orders = body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        if (orders.size() == 0 && body != null && body.isJsonObject()) {
            orders.add(body);
        }
        for (JsonElement o : orders) {
            JsonObject order = o.isJsonObject() ? o.getAsJsonObject() : new JsonObject();
            JsonObject id = new JsonObject();
            int n = ++nextId;
            id.addProperty("orderId", firstNonEmpty(str(order, "orderId"), String.valueOf(n)));
            id.addProperty("orderNumber", firstNonEmpty(str(order, "orderNumber"), "NO" + n));
            id.addProperty("logId", String.valueOf(n));
            id.addProperty("status", "0");
            id.add("detail", new JsonArray());
            ids.add(id);
        }
        return ids;
    }

    private void keepOrders(CloudRequest r) {
        JsonElement body = parse(r.bodyText());
        if (body == null) {
            JsonObject form = new JsonObject();
            for (Map.Entry<String, String> e : r.params().entrySet()) {
                form.addProperty(e.getKey(), e.getValue());
            }
            body = form;
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("path", r.path);
        kept.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        kept.add("body", body);
        uploadedOrders.add(kept);
    }

    // ---------------------------------------------------------------- printers

    private CloudResponse vendorPrinter(CloudRequest r) {
        String p = r.path.toLowerCase(Locale.ROOT);
        if (!data.has("vendorPrinters")) {
            // the shop's printers, as its base data has them
            data.add("vendorPrinters", data.getAsJsonObject("baseData").getAsJsonArray("printer").deepCopy());
        }
        JsonArray printers = data.getAsJsonArray("vendorPrinters");
        JsonObject body = new JsonObject();
        body.addProperty("code", "0");
        body.addProperty("msg", "成功");
        JsonObject sent = json(r);
        if (p.contains("del")) {
            String id = firstNonEmpty(r.param("id"), r.param("printerId"), lastSegment(r.path));
            for (int i = 0; i < printers.size(); i++) {
                if (id.equals(str(printers.get(i).getAsJsonObject(), "id"))) {
                    printers.remove(i);
                    return CloudResponse.json(body);
                }
            }
            body.addProperty("code", "1");
            body.addProperty("msg", "打印机不存在");
            return CloudResponse.json(body);
        }
        if (p.contains("edit") || p.contains("update") || p.contains("modify")) {
            String id = str(sent, "id");
            for (JsonElement e : printers) {
                if (id.equals(str(e.getAsJsonObject(), "id"))) {
                    for (Map.Entry<String, JsonElement> f : sent.entrySet()) {
                        e.getAsJsonObject().add(f.getKey(), f.getValue());
                    }
                    return CloudResponse.json(body);
                }
            }
            body.addProperty("code", "1");
            body.addProperty("msg", "打印机不存在");
            return CloudResponse.json(body);
        }
        JsonObject added = sent.deepCopy();
        added.addProperty("id", ++nextId);
        added.addProperty("shopId", str(data.getAsJsonObject("shop"), "shopId"));
        added.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        printers.add(added);
        if (intOf(str(added, "cloudType")) == 1) {
            // a cloud printer is registered with Feieyun, as printerAddlist does
            data.getAsJsonObject("feieyunPrinters").addProperty(str(added, "prnCode"),
                    str(added, "prnCode") + "#" + str(added, "prnKey") + "#" + str(added, "name"));
        }
        body.add("data", added);
        return CloudResponse.json(body);
    }

    /** Feieyun's open API: one URL, the action in the form field apiname. */
    private CloudResponse feieyun(CloudRequest r) {
        String api = firstNonEmpty(r.param("apiname"), lastSegment(r.path), "");
        JsonObject clouds = data.has("feieyunPrinters") ? data.getAsJsonObject("feieyunPrinters") : new JsonObject();
        data.add("feieyunPrinters", clouds);
        JsonObject body = new JsonObject();
        body.addProperty("msg", "ok");
        body.addProperty("ret", 0);
        body.addProperty("serverExecutedTime", 1);
        if (api.contains("printerAddlist")) {
            JsonArray okList = new JsonArray();
            JsonArray noList = new JsonArray();
            for (String line : firstNonEmpty(r.param("printerContent"), "").split("\\\\n|\n")) {
                // Only the serial before the first # is read and the key after it is never
                // checked, whereas Feieyun refuses a serial whose key does not match; here any
                // line with a serial not yet in feieyunPrinters is added.
                String sn = line.split("#")[0].trim();
                if (sn.isEmpty()) {
                    continue;
                }
                if (clouds.has(sn)) {
                    noList.add(line + "（错误：已被添加过）");
                } else {
                    clouds.add(sn, new JsonPrimitive(line));
                    okList.add(line);
                }
            }
            JsonObject d = new JsonObject();
            d.add("ok", okList);
            d.add("no", noList);
            body.add("data", d);
        } else if (api.contains("printerDelList")) {
            JsonArray okList = new JsonArray();
            JsonArray noList = new JsonArray();
            for (String sn : firstNonEmpty(r.param("snlist"), "").split("-")) {
                if (clouds.remove(sn.trim()) != null) {
                    okList.add(sn);
                } else if (!sn.trim().isEmpty()) {
                    noList.add(sn + "（错误：不存在）");
                }
            }
            JsonObject d = new JsonObject();
            d.add("ok", okList);
            d.add("no", noList);
            body.add("data", d);
        } else if (api.contains("printerEdit")) {
            String sn = firstNonEmpty(r.param("sn"), "");
            if (!clouds.has(sn)) {
                body.addProperty("ret", 1002);
                body.addProperty("msg", "打印机编号错误");
            } else {
                // The name and card number sent are ignored and the stored line stays as it was,
                // whereas Feieyun's printerEdit changes them; here the call only checks that the
                // serial is registered.
                body.addProperty("data", true);
            }
        } else if (api.contains("printMsg") || api.contains("printLabelMsg")) {
            String sn = firstNonEmpty(r.param("sn"), "");
            if (!clouds.has(sn)) {
                body.addProperty("ret", 1002);
                body.addProperty("msg", "打印机编号错误");
            } else {
                JsonArray printed = data.has("feieyunPrinted") ? data.getAsJsonArray("feieyunPrinted") : new JsonArray();
                JsonObject job = new JsonObject();
                job.addProperty("sn", sn);
                job.addProperty("content", firstNonEmpty(r.param("content"), ""));
                // the printer is online: the job is printed at once
                job.addProperty("orderId", sn + "_" + (++nextId));
                job.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
                // Each job sent through printMsg is stored as printed, whereas Feieyun holds a job
                // until the device prints it; so such a job reads as printed in queryOrderState
                // and is never counted as waiting or dropped by delPrinterSqs.
                job.addProperty("printed", true);
                printed.add(job);
                data.add("feieyunPrinted", printed);
                body.addProperty("data", str(job, "orderId"));
            }
        } else if (api.contains("queryOrderState")) {
            JsonObject job = null;
            for (JsonElement e : feieyunJobs()) {
                if (str(e.getAsJsonObject(), "orderId").equals(firstNonEmpty(r.param("orderid"), ""))) {
                    job = e.getAsJsonObject();
                }
            }
            if (job == null) {
                body.addProperty("ret", 1002);
                body.addProperty("msg", "订单编号错误");
            } else {
                body.add("data", job.get("printed"));
            }
        } else if (api.contains("queryOrderInfoByDate")) {
            int print = 0;
            int waiting = 0;
            for (JsonElement e : feieyunJobs()) {
                JsonObject job = e.getAsJsonObject();
                if (str(job, "sn").equals(r.param("sn")) && str(job, "date").equals(r.param("date"))) {
                    if (job.get("printed").getAsBoolean()) {
                        print++;
                    } else {
                        waiting++;
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("print", print);
            d.addProperty("waiting", waiting);
            body.add("data", d);
        } else if (api.contains("queryPrinterStatus")) {
            // Online here only means the serial is in feieyunPrinters, and no device is asked, so
            // an added printer always reads online and the abnormal-state answer never comes,
            // unlike Feieyun, which reports the device's own state.
            body.addProperty("data", clouds.has(firstNonEmpty(r.param("sn"), "")) ? "在线，工作状态正常。" : "离线。");
        } else if (api.contains("delPrinterSqs")) {
            String sn = firstNonEmpty(r.param("sn"), "");
            if (!clouds.has(sn)) {
                body.addProperty("ret", 1002);
                body.addProperty("msg", "打印机编号错误");
            } else {
                // the printer's waiting jobs are dropped
                JsonArray jobs = feieyunJobs();
                for (int i = jobs.size() - 1; i >= 0; i--) {
                    if (str(jobs.get(i).getAsJsonObject(), "sn").equals(sn) && !jobs.get(i).getAsJsonObject().get("printed").getAsBoolean()) {
                        jobs.remove(i);
                    }
                }
                body.addProperty("data", true);
            }
        } else {
            body.addProperty("ret", -2);
            body.addProperty("msg", "参数错误 : apiname");
        }
        return CloudResponse.json(body);
    }

    /** The jobs sent to Feieyun's printers, oldest first. */
    private JsonArray feieyunJobs() {
        return data.has("feieyunPrinted") ? data.getAsJsonArray("feieyunPrinted") : new JsonArray();
    }

    // ---------------------------------------------------------------- supply ERP

    /** The supply ERP under /{groupNo}/..., or null when the path is not one of it. */
    private JsonObject erp(CloudRequest r, String path) {
        JsonObject erp = data.getAsJsonObject("erp");
        String prefix = "/" + str(erp, "groupNo") + "/";
        int at = path.indexOf(prefix);
        if (at < 0 || !path.endsWith(".do")) {
            return null;
        }
        String action = path.substring(at + prefix.length());
        if (action.equals("passport/login.do")) {
            for (JsonElement e : erp.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (str(u, "userName").equals(r.param("user_name")) && str(u, "password").equals(r.param("password"))) {
                    String token = "erp-" + UUID.randomUUID();
                    u.addProperty("token", token);
                    return userAnswer(u, token);
                }
            }
            return failJson("1", "用户名或密码错误");
        }
        JsonObject user = erpUser(r.header("authorization"));
        if (user == null) {
            JsonObject body = new JsonObject();
            body.addProperty("status", "401");
            body.addProperty("code", "401");
            body.addProperty("msg", "请重新登录");
            return body;
        }
        switch (action) {
            case "passport/user_info.do":
                return userAnswer(user, str(user, "token"));
            case "passport/change_rest.do":
                for (JsonElement e : erp.getAsJsonArray("restaurants")) {
                    if (str(e.getAsJsonObject(), "code").equals(r.param("rest_code"))) {
                        user.addProperty("restCode", str(e.getAsJsonObject(), "code"));
                        user.addProperty("restName", str(e.getAsJsonObject(), "name"));
                        return userAnswer(user, str(user, "token"));
                    }
                }
                return failJson("1", "门店不存在");
            case "asset/manage_rest.do":
                return ok(erp.get("restaurants"));
            case "asset/base.do":
                return ok(erp.get("warehouses"));
            case "asset/supplier.do":
                return ok(erp.get("suppliers"));
            default:
                break;
        }
        String kind = action.startsWith("buy/cgsh/") ? "purchaseOrders" : action.startsWith("buy/pssh/") ? "distributionOrders" : null;
        if (kind == null) {
            return null;
        }
        JsonArray orders = erp.getAsJsonArray(kind);
        JsonObject sent = json(r);
        String verb = action.substring(9);
        if (verb.equals("list.do")) {
            int checked = intOf(firstNonEmpty(r.param("is_check"), str(sent, "is_check"), "-1"));
            String supplier = firstNonEmpty(r.param("supplier_code"), str(sent, "supplier_code"));
            JsonArray list = new JsonArray();
            for (JsonElement e : orders) {
                JsonObject order = e.getAsJsonObject().getAsJsonObject("order");
                if ((checked < 0 || (checked == 1) == order.get("is_check").getAsBoolean())
                        && (supplier.isEmpty() || supplier.equals(str(order, "supplier_code")))) {
                    list.add(order.deepCopy());
                }
            }
            // the requested page of the list (page_num from 1, page_size orders a page)
            int pageNum = Math.max(1, intOf(firstNonEmpty(r.param("page_num"), str(sent, "page_num"), "1")));
            int pageSize = Math.max(1, intOf(firstNonEmpty(r.param("page_size"), str(sent, "page_size"), "20")));
            JsonArray pageList = new JsonArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(list.size(), pageNum * pageSize); i++) {
                pageList.add(list.get(i));
            }
            JsonObject body = ok(pageList);
            JsonObject page = new JsonObject();
            page.addProperty("current_page", pageNum);
            page.addProperty("total_count", list.size());
            page.addProperty("page_size", pageSize);
            body.add("page", page);
            return body;
        }
        String code = firstNonEmpty(r.param("code"), r.param("order_code"), str(sent, "code"), str(sent, "order_code"));
        JsonObject found = null;
        for (JsonElement e : orders) {
            if (str(e.getAsJsonObject().getAsJsonObject("order"), "code").equals(code)) {
                found = e.getAsJsonObject();
            }
        }
        if (found == null) {
            return failJson("1", "单据不存在");
        }
        JsonObject order = found.getAsJsonObject("order");
        switch (verb) {
            case "order.do": {
                JsonObject body = ok(null);
                body.remove("data");
                body.add("order", order.deepCopy());
                body.add("list", found.get("list").deepCopy());
                return body;
            }
            case "edit.do":
                if (order.get("is_check").getAsBoolean()) {
                    return failJson("1", "单据已审核，不能修改");
                }
                for (String key : new String[]{"order_time", "received_time", "base_code", "remark", "received_man_code"}) {
                    String value = firstNonEmpty(r.param(key), r.param(key.toUpperCase(Locale.ROOT)), str(sent, key));
                    if (!value.isEmpty()) {
                        order.addProperty(key, value);
                    }
                }
                // the warehouse's name goes with its code
                for (JsonElement e : erp.getAsJsonArray("warehouses")) {
                    if (str(e.getAsJsonObject(), "code").equals(str(order, "base_code"))) {
                        order.addProperty("base_name", str(e.getAsJsonObject(), "name"));
                    }
                }
                return ok(new JsonObject());
            case "item_edit.do": {
                if (order.get("is_check").getAsBoolean()) {
                    return failJson("1", "单据已审核，不能修改");
                }
                String id = firstNonEmpty(r.param("id"), str(sent, "id"));
                for (JsonElement e : found.getAsJsonArray("list")) {
                    JsonObject item = e.getAsJsonObject();
                    if (str(item, "id").equals(id)) {
                        for (String key : new String[]{"number", "total_money", "unit_code", "pic", "remark", "material_code", "diff_type", "diff_desc"}) {
                            String value = firstNonEmpty(r.param(key), str(sent, key));
                            if (!value.isEmpty()) {
                                item.addProperty(key, value);
                            }
                        }
                        if (!firstNonEmpty(r.param("number"), str(sent, "number")).isEmpty()
                                && firstNonEmpty(r.param("total_money"), str(sent, "total_money")).isEmpty()) {
                            item.addProperty("total_money", dec(str(item, "number")).multiply(dec(str(item, "price"))));
                        }
                        BigDecimal total = BigDecimal.ZERO;
                        for (JsonElement i : found.getAsJsonArray("list")) {
                            total = total.add(dec(str(i.getAsJsonObject(), "total_money")));
                        }
                        order.addProperty("total_money", total);
                        return ok(new JsonObject());
                    }
                }
                return failJson("1", "明细不存在");
            }
            case "check.do":
                order.addProperty("is_check", true);
                order.addProperty("state_text", "已审核");
                order.addProperty("check_man_name", str(user, "employeeName"));
                order.addProperty("check_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                return ok(new JsonObject());
            case "uncheck.do":
                order.addProperty("is_check", false);
                order.addProperty("state_text", "未审核");
                return ok(new JsonObject());
            default:
                return null;
        }
    }

    private JsonObject erpUser(String authorization) {
        if (authorization == null || authorization.trim().isEmpty()) {
            return null;
        }
        String token = authorization.replace("Bearer", "").trim();
        for (JsonElement e : data.getAsJsonObject("erp").getAsJsonArray("users")) {
            if (token.equals(str(e.getAsJsonObject(), "token"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userAnswer(JsonObject u, String token) {
        JsonObject user = u.deepCopy();
        user.remove("password");
        user.remove("token");
        JsonObject body = ok(null);
        body.remove("data");
        body.addProperty("token", token);
        body.add("user", user);
        return body;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject json(CloudRequest r) {
        JsonObject body = r.json();
        if (body == null) {
            body = new JsonObject();
            for (Map.Entry<String, String> e : r.params().entrySet()) {
                JsonElement value = parse(e.getValue());
                body.add(e.getKey(), value != null && (value.isJsonObject() || value.isJsonArray()) ? value : new JsonPrimitive(e.getValue()));
            }
        }
        return body;
    }

    private static JsonElement parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonNull() ? null : e;
        } catch (Exception e) {
            return null;
        }
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intOf(String s) {
        try {
            return new BigDecimal(s.trim()).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    private static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    private static void add(JsonObject o, String key, BigDecimal amount) {
        o.addProperty(key, dec(str(o, key)).add(amount));
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (v != null && !v.trim().isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private static String lastSegment(String path) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 64x40 PNG of one colour, taken from the picture's name, for ads and goods pictures. */
    private static byte[] png(String name) throws IOException {
        int w = 64;
        int h = 40;
        int rgb = 0x3060c0 ^ (name.hashCode() & 0x7f7f7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        int n = body.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
