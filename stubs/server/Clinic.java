/*
 * Registers the clinical API routes on a BackendServer, each a lambda over rows of the shared
 * Store tables, such as orders, homeCare, patients, prescriptions, settings and doorServices. Many
 * handlers limit rows to the calling doctor through mine, which matches doctorId to the token's
 * user and hides rows flagged doctorDelete. Order actions go through move, which refuses unless
 * the order is still in the expected status and then stamps the times. Finishing an order also
 * books an income row worth 80 percent of payAmount, or of totalAmount when payAmount is missing.
 * A prescription batch is validated as a whole before the code check and then stored with
 * checkStatus 1. A pharmacist (identity 3) takes a prescription (2), releases it (1), rejects it
 * with a remark (3) or approves it after a code check (4). pdfLines turns a prescription's current
 * state into the text of the PDF that BackendServer serves.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Store.ApiError;
import static server.Store.is;
import static server.Store.now;
import static server.Store.num;
import static server.Store.obj;
import static server.Store.open;
import static server.Store.str;

/**
 * Backend stand-in, clinical side: patients and their records, inquiry and home-care orders with
 * their states (201 paid and waiting, 202 accepted, 301 finished, 402 not accepted in time,
 * 405 refused), home counts, consultation settings, door-service items, prescriptions and their
 * audit (checkStatus 1 in the pool, 2 taken, 3 rejected, 4 approved).
 */
final class Clinic {
    static final long ACCEPT_LIMIT = 24L * 3600 * 1000;
    /** Share of a paid order that becomes the doctor's income when the order is finished. */
    static final long SHARE_PERCENT = 80;

    private Clinic() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        // ---- patients and records ----
        s.on("GET", "users/patient/getAll", r -> r.page(patients(st, r.me())));
        s.on("GET", "order/patientRecord", r -> Store.arr(outs(sorted(st.rows("orders", o -> mine(o, r) && ofPatient(o, r.need("patientId")))))));
        s.on("GET", "order/getCase", r -> {
            JsonObject o = order(st, r, "orders");
            return obj("orderNum", str(o, "orderNum"), "allergyHistoryDescription", str(o, "allergyHistoryDescription"),
                    "familyHistoryDescription", str(o, "familyHistoryDescription"), "diseaseHistoryDescription",
                    str(o, "diseaseHistoryDescription"), "suggest", str(o, "suggest"), "saveType", num(o, "saveType", 0));
        });
        s.on("POST", "order/upsertCase", r -> {
            JsonObject o = order(st, r, "orders");
            if (is(o, "saveType", 1)) throw new ApiError(-1, "病历已签名，不能再修改");
            long type = r.bn("saveType", 0);
            JsonObject c = o.deepCopy();
            for (String k : new String[]{"allergyHistoryDescription", "familyHistoryDescription", "diseaseHistoryDescription", "suggest"})
                if (r.b(k) != null) c.addProperty(k, r.b(k));
            if (type == 1) {
                if (str(c, "suggest") == null || str(c, "diseaseHistoryDescription") == null) throw new ApiError(-1, "请填写完整病历");
                st.checkCode(str(r.user, "phone"), "sign", r.b("smsCode"));
                c.addProperty("inquiryResult", str(c, "suggest"));
            }
            for (String k : new String[]{"allergyHistoryDescription", "familyHistoryDescription", "diseaseHistoryDescription", "suggest", "inquiryResult"})
                if (c.has(k)) o.add(k, c.get(k));
            o.addProperty("saveType", type);
            o.addProperty("updateTime", now());
            return null;
        });
        s.on("GET", "order/patientInquiryRecord", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject o : sorted(st.rows("orders", o -> ofPatient(o, r.need("patientId")) && is(o, "status", 301)))) {
                JsonObject d = st.user(num(o, "doctorId", 0));
                out.add(obj("createTime", str(o, "createTime"), "department", str(o, "department"), "doctorId", num(o, "doctorId", 0),
                        "inquiryResult", str(o, "inquiryResult"), "name", str(d, "name"), "oneDepartment", str(d, "oneDepartment"),
                        "orderNum", str(o, "orderNum"), "type", num(o, "type", 0)));
            }
            return r.page(out);
        });
        s.on("GET", "users/health/getHealthRecord", r -> {
            String u = r.need("userId");
            return obj("offlineCaseList", latest(st, "offlineCases", u, "medicalTime"),
                    "operationVOList", latest(st, "operations", u, "operateDate"),
                    "physicalExaminationVOList", latest(st, "examinations", u, "examinationDate"));
        });
        s.on("GET", "users/health/getHealthInfo", r -> {
            JsonObject p = patientOfUser(st, r.need("userId"));
            return obj("healthInfoList", p.has("healthInfoList") ? p.get("healthInfoList") : new JsonArray());
        });
        s.on("GET", "users/physicalExamination/listByPage", r -> r.page(records(st, "examinations", r.need("userId"), "examinationDate")));
        s.on("GET", "users/operation/listByPage", r -> r.page(records(st, "operations", r.need("userId"), "operateDate")));
        s.on("GET", "users/userOfflineCase/listByPage", r -> r.page(records(st, "offlineCases", r.need("userId"), "medicalTime")));
        s.on("GET", "users/userHealth/getCaseDetailById", r -> {
            JsonObject c = st.find("offlineCases", "id", r.need("id"));
            if (c == null) throw new ApiError(-1, "病历不存在");
            JsonObject p = patientOfUser(st, str(c, "userId")), out = open(c);
            for (String[] k : new String[][]{{"name", "name"}, {"sex", "sex"}, {"idCard", "idCard"}, {"patientPhone", "phone"},
                    {"age", "age"}, {"allergyHistory", "allergyHistory"}, {"familyHistory", "familyHistory"}, {"diseaseHistory", "diseaseHistory"}})
                if (p.has(k[1])) out.add(k[0], p.get(k[1]));
            return out;
        });
        s.on("GET", "medicalAppUser/getAppUserDOByUserId", r -> {
            JsonObject p = patientOfUser(st, r.need("userId"));
            return obj("userId", str(p, "appUserId"), "nickName", str(p, "nickName"), "realName", str(p, "name"), "headImgUrl", str(p, "headImgUrl"));
        });
        s.on("GET", "medicalAppUser/getHomeNum", r -> {
            List<JsonObject> done = st.rows("orders", o -> mine(o, r) && (is(o, "status", 202) || is(o, "status", 301)));
            done.addAll(st.rows("homeCare", o -> mine(o, r) && (is(o, "status", 202) || is(o, "status", 301))));
            String month = now().substring(0, 7);
            int m = 0, praise = 0, rated = 0;
            for (JsonObject o : done) {
                if (String.valueOf(str(o, "createTime")).startsWith(month)) m++;
                if (num(o, "evaluation", 0) > 0) rated++;
                if (num(o, "evaluation", 0) >= 4) praise++;
            }
            return obj("totalOrderNum", done.size(), "monthNum", m, "praiseNum", praise, "evaluateNum", rated);
        });

        // ---- inquiry orders ----
        s.on("GET", "order/orderList", r -> r.page(outs(sorted(st.rows("orders", o -> mine(o, r) && statusIn(o, r.q("status")))))));
        s.on("GET", "order/orderDetail", r -> open(order(st, r, "orders")));
        s.on("GET", "order/latestOrder", r -> {
            List<JsonObject> list = sorted(st.rows("orders", o -> mine(o, r) && ofPatient(o, r.need("patientId"))));
            return list.isEmpty() ? null : open(list.get(0));
        });
        s.on("POST", "order/acceptOrder", r -> move(order(st, r, "orders"), 201, 202, "startTime"));
        s.on("POST", "order/finishOrder", r -> {
            JsonObject o = order(st, r, "orders");
            move(o, 202, 301, "endTime");
            o.addProperty("callDuration", num(o, "callDuration", 0) + r.bn("callDuration", 0));
            earn(st, o, 4, "专家问诊", str(o, "patientName"));
            return null;
        });
        s.on("POST", "order/doctorReceiveOutOfTime", r -> timeout(order(st, r, "orders")));
        s.on("POST", "order/deleteOrder", r -> delete(order(st, r, "orders")));
        s.on("GET", "order/inquiryDetail", r -> {
            JsonObject o = st.find("orders", "orderNum", r.need("orderNum"));
            if (o == null) throw new ApiError(-1, "订单不存在");
            JsonObject d = st.user(num(o, "doctorId", 0)), out = open(o);
            out.addProperty("diffTime", Math.max(0, Store.millis(str(o, "endTime")) - Store.millis(str(o, "startTime"))) / 1000);
            for (String k : new String[]{"departmentId", "oneDepartment", "oneDepartmentId", "mechanism", "title", "field"})
                if (d != null && d.has(k) && !out.has(k)) out.add(k, d.get(k));
            if (d != null) out.addProperty("name", str(d, "name")); // the record names the doctor who answered
            out.addProperty("serialNumber", str(o, "orderNum"));
            out.addProperty("saveType", String.valueOf(num(o, "saveType", 0)));
            return out;
        });

        // ---- home-care orders ----
        s.on("GET", "homeCare/acceptList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : st.rows("orders", o -> mine(o, r) && is(o, "status", 201))) out.add(obj("inquiryOrder", open(o), "_t", str(o, "createTime")));
            for (JsonObject o : st.rows("homeCare", o -> mine(o, r) && is(o, "status", 201))) out.add(obj("homeCareOrder", open(o), "_t", str(o, "createTime")));
            out.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "_t"))).reversed());
            for (JsonObject o : out) o.remove("_t");
            return Store.arr(out);
        });
        s.on("GET", "homeCare/todoList", r -> {
            String day = r.need("date");
            List<JsonObject> list = st.rows("homeCare", o -> mine(o, r) && is(o, "status", 202) && String.valueOf(str(o, "appointmentTime")).startsWith(day));
            list.sort(Comparator.comparing(o -> String.valueOf(str(o, "appointmentTime"))));
            return Store.arr(outs(list));
        });
        s.on("GET", "homeCare/orderList", r -> r.page(outs(sorted(st.rows("homeCare", o -> mine(o, r) && statusIn(o, r.q("status")))))));
        s.on("GET", "homeCare/orderDetail", r -> open(order(st, r, "homeCare")));
        s.on("POST", "homeCare/acceptOrder", r -> move(order(st, r, "homeCare"), 201, 202, "acceptTime"));
        s.on("POST", "homeCare/refuseOrder", r -> move(order(st, r, "homeCare"), 201, 405, "updateTime"));
        s.on("POST", "homeCare/finishOrder", r -> {
            JsonObject o = order(st, r, "homeCare");
            move(o, 202, 301, "finishTime");
            earn(st, o, 6, "上门医护", str(o, "patientName"));
            return null;
        });
        s.on("POST", "homeCare/deleteOrder", r -> delete(order(st, r, "homeCare")));
        s.on("POST", "homeCare/doctorReceiveOutOfTime", r -> timeout(order(st, r, "homeCare")));

        // ---- consultation settings ----
        s.on("GET", "merchandise/medicalmerchandise/textmerchandise", r -> setting(st, r, "textSettings", obj("availableDayOfWeek", new JsonArray())));
        s.on("POST", "merchandise/medicalmerchandise/textmerchandise", r -> {
            long start = r.bn("availableHourStart", -1), end = r.bn("availableHourEnd", -1);
            if (r.bn("price", -1) < 0 || start < 0 || end > 24 || start >= end) throw new ApiError(-1, "请设置正确的价格和接诊时间");
            days(r.body.get("availableDayOfWeek"));
            save(st, r, "textSettings");
            r.user.addProperty("isSetUp", 2);
            return null;
        });
        s.on("GET", "merchandise/medicalmerchandise/voicemerchandise", r -> setting(st, r, "voiceSettings", obj("status", 0)));
        s.on("POST", "merchandise/medicalmerchandise/voicemerchandise", r -> {
            JsonArray defs = r.body.has("voiceDefinitions") && r.body.get("voiceDefinitions").isJsonArray() ? r.body.getAsJsonArray("voiceDefinitions") : new JsonArray();
            JsonArray week = new JsonArray();
            for (JsonElement d : defs) {
                if (num(d.getAsJsonObject(), "price", 0) < 0) throw new ApiError(-1, "价格不能为负");
                week.add(d.getAsJsonObject().get("dayOfWeek"));
                // every day may be opened, so each keeps isHaveTime 1 (the app reads 0 as a day that takes no slots)
                d.getAsJsonObject().addProperty("isHaveTime", 1);
            }
            days(week);
            save(st, r, "voiceSettings");
            return null;
        });

        // ---- door-service catalogue and the doctor's items ----
        s.on("GET", "merchandise/medicalcontext/projectType", r -> {
            Set<String> types = new LinkedHashSet<>();
            for (JsonObject p : st.table("projects")) types.add(str(p, "type"));
            JsonArray a = new JsonArray();
            types.forEach(a::add);
            return a;
        });
        s.on("GET", "merchandise/medicalcontext/project", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : st.rows("projects", p -> is(p, "type", r.need("type"))
                    && (r.q("status") == null || is(p, "status", r.q("status")))
                    && (r.q("role") == null || !p.has("roles") || p.get("roles").toString().matches(".*\\b" + r.q("role") + "\\b.*"))))
                out.add(obj("id", str(p, "id"), "projectName", str(p, "projectName")));
            return r.page(out);
        });
        s.on("GET", "merchandise/medicalHoneCare/getProjectComList", r -> Store.arr(outs(st.rows("doorServices", d -> mine(d, r)))));
        s.on("POST", "merchandise/medicalHoneCare/addProject", r -> {
            JsonObject p = st.find("projects", "id", r.need("projectId"));
            if (p == null) throw new ApiError(-1, "服务项目不存在");
            if (item(st, r, false) != null) throw new ApiError(-1, "该服务项目已添加");
            JsonObject d = obj("doctorId", r.me(), "projectId", r.b("projectId"), "type", 0, "orderNum", 0,
                    "projectUrl", str(p, "projectUrl"), "synopsis", str(p, "synopsis"));
            fill(d, r, p);
            st.add("doorServices", d);
            return null;
        });
        s.on("PUT", "merchandise/medicalHoneCare/updateProjectCom", r -> {
            JsonObject d = item(st, r, true);
            if (is(d, "type", 0)) throw new ApiError(-1, "请下架项目之后再进行编辑");
            fill(d, r, st.find("projects", "id", str(d, "projectId")));
            return null;
        });
        s.on("PUT", "merchandise/medicalHoneCare/updateShelf", r -> {
            long t = r.bn("type", -1);
            if (t != 0 && t != 1) throw new ApiError(400, "上下架状态错误");
            item(st, r, true).addProperty("type", t);
            return null;
        });
        s.on("PUT", "merchandise/medicalHoneCare/deleteProject", r -> {
            JsonObject d = item(st, r, true);
            if (is(d, "type", 0)) throw new ApiError(-1, "请下架项目之后再进行删除");
            st.remove("doorServices", d);
            return null;
        });

        // ---- prescriptions ----
        s.on("GET", "merchandise/prescription/getDiagnosisTagPageList", r -> r.page(st.rows("diagnosisTags",
                t -> r.q("chineseName") == null || String.valueOf(str(t, "chineseName")).contains(r.q("chineseName")))));
        s.on("GET", "merchandise/xzt/commodity/list", r -> r.page(st.rows("medicines",
                m -> (r.q("name") == null || String.valueOf(str(m, "name")).contains(r.q("name")))
                        && (r.q("shopCode") == null || is(m, "shopCode", r.q("shopCode")))
                        && (!"1".equals(r.q("chineseMedicine")) || is(m, "type", 0)))));
        s.on("POST", "merchandise/prescription/add", r -> addPrescriptions(st, r));
        s.on("GET", "merchandise/prescription/byid", r -> {
            JsonObject p = st.find("prescriptions", "pid", r.need("id"));
            if (p == null || !(mine(p, r) || is(r.user, "identity", 3))) throw new ApiError(-1, "处方不存在");
            return prescription(st, p);
        });
        s.on("GET", "merchandise/prescription/byorder", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : sorted(st.rows("prescriptions", p -> is(p, "consultationOrderNum", r.need("orderNum"))
                    && (mine(p, r) || is(r.user, "identity", 3))))) a.add(prescription(st, p));
            return a;
        });

        // ---- audit (pharmacists) ----
        s.on("GET", "merchandise/prescription/findByPageForCheck", r -> {
            pharmacist(r);
            long cs = r.qn("checkStatus", 1);
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : sorted(st.rows("prescriptions", p -> is(p, "checkStatus", cs)
                    && (cs == 1 || is(p, "pharmacistId", r.me()))))) {
                JsonObject o = st.find("orders", "orderNum", str(p, "consultationOrderNum"));
                out.add(obj("checkStatus", cs, "code", str(p, "code"), "createTime", str(p, "createTime"),
                        "doctorName", str(p, "doctorName"), "orderNo", str(p, "consultationOrderNum"), "patientName", str(o, "patientName"),
                        "pdfUrl", pdfUrl(st, p), "ppId", str(p, "pid"), "type", String.valueOf(num(p, "type", 0)),
                        "remark", str(p, "remark") == null ? "" : str(p, "remark")));
            }
            return r.page(out);
        });
        s.on("GET", "merchandise/prescription/statistic", r -> {
            pharmacist(r);
            return obj("noPass", st.rows("prescriptions", p -> is(p, "checkStatus", 3) && is(p, "pharmacistId", r.me())).size(),
                    "noTake", st.rows("prescriptions", p -> is(p, "checkStatus", 1)).size(),
                    "pass", st.rows("prescriptions", p -> is(p, "checkStatus", 4) && is(p, "pharmacistId", r.me())).size(),
                    "pharmacistId", r.me());
        });
        s.on("POST", "merchandise/prescription/check", r -> check(st, r));
    }

    // ---- orders ----

    /** An order list's status filter: none for all, else one status or a comma list. */
    private static boolean statusIn(JsonObject o, String status) {
        return status == null || status.isEmpty() || Arrays.asList(status.split(",")).contains(str(o, "status"));
    }

    private static boolean mine(JsonObject o, BackendServer.Req r) {
        return is(o, "doctorId", r.me()) && !is(o, "doctorDelete", 1);
    }

    private static boolean ofPatient(JsonObject o, String id) {
        return is(o, "patientId", id) || is(o, "createUid", id);
    }

    private static JsonObject order(Store st, BackendServer.Req r, String table) {
        JsonObject o = st.find(table, "orderNum", r.need("orderNum"));
        if (o == null || !mine(o, r)) throw new ApiError(-1, "订单不存在");
        return o;
    }

    private static Object move(JsonObject o, int from, int to, String stamp) {
        if (!is(o, "status", from)) throw new ApiError(-1, "订单状态已变更，请刷新");
        o.addProperty("status", to);
        o.addProperty(stamp, now());
        o.addProperty("updateTime", now());
        return null;
    }

    /** Cancels an order that was not accepted within 24 hours of payment. */
    private static Object timeout(JsonObject o) {
        if (is(o, "status", 201) && Store.millis(str(o, "payTime")) + ACCEPT_LIMIT > System.currentTimeMillis() + 60_000)
            throw new ApiError(-1, "订单未超时");
        return move(o, 201, 402, "updateTime");
    }

    private static Object delete(JsonObject o) {
        if (num(o, "status", 0) < 300) throw new ApiError(-1, "未结束的订单不能删除");
        o.addProperty("doctorDelete", 1);
        return null;
    }

    /** Books the doctor's share of a finished order as income waiting for settlement. */
    private static void earn(Store st, JsonObject o, int type, String service, String patient) {
        long paid = num(o, "payAmount", num(o, "totalAmount", 0));
        st.add("incomes", obj("id", st.newId(), "_userId", num(o, "doctorId", 0), "_settled", false, "type", type,
                "orderNum", str(o, "orderNum"), "serviceName", service, "payAmount", paid, "amount1", paid * SHARE_PERCENT / 100,
                "payTime", str(o, "payTime"), "department", str(o, "department"), "serviceUserName", patient));
    }

    private static List<JsonObject> sorted(List<JsonObject> list) {
        list.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "createTime"))).reversed());
        return list;
    }

    private static List<JsonObject> outs(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(open(o));
        return out;
    }

    // ---- patients ----

    private static List<JsonObject> patients(Store st, long me) {
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject o : sorted(st.rows("orders", o -> is(o, "doctorId", me))))
            latest.putIfAbsent(str(o, "patientId"), o);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : latest.values()) {
            JsonObject p = st.find("patients", "id", str(o, "patientId"));
            if (p == null) continue;
            JsonObject row = obj("id", num(p, "id", 0), "patientId", num(p, "id", 0), "appUserId", num(p, "appUserId", 0),
                    "createUid", num(o, "createUid", 0), "name", str(p, "name"), "patientName", str(p, "name"), "sex", num(p, "sex", 0),
                    "age", num(p, "age", 0), "idCard", str(p, "idCard"), "phone", str(p, "phone"), "headImgUrl", str(p, "headImgUrl"),
                    "department", str(o, "department"), "lastUpdateTime", str(o, "createTime"));
            out.add(row);
        }
        return out;
    }

    private static JsonObject patientOfUser(Store st, String appUserId) {
        JsonObject p = st.find("patients", "appUserId", appUserId);
        if (p == null) throw new ApiError(-1, "用户不存在");
        return p;
    }

    private static List<JsonObject> records(Store st, String table, String userId, String dateField) {
        List<JsonObject> list = st.rows(table, o -> is(o, "userId", userId));
        list.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, dateField))).reversed());
        return outs(list);
    }

    private static JsonArray latest(Store st, String table, String userId, String dateField) {
        List<JsonObject> list = records(st, table, userId, dateField);
        return Store.arr(list.subList(0, Math.min(3, list.size())));
    }

    // ---- settings and door-service items ----

    private static JsonElement setting(Store st, BackendServer.Req r, String table, JsonObject empty) {
        JsonObject row = st.find(table, "_userId", r.me());
        return row == null ? empty : open(row);
    }

    private static void save(Store st, BackendServer.Req r, String table) {
        JsonObject row = st.find(table, "_userId", r.me());
        if (row != null) st.remove(table, row);
        row = r.body.deepCopy();
        row.addProperty("_userId", r.me());
        st.add(table, row);
    }

    private static void days(JsonElement list) {
        if (list != null && list.isJsonArray()) for (JsonElement d : list.getAsJsonArray())
            if (d.isJsonNull() || d.getAsLong() < 0 || d.getAsLong() > 6) throw new ApiError(-1, "接诊日期错误");
    }

    private static JsonObject item(Store st, BackendServer.Req r, boolean needed) {
        String id = r.need("projectId");
        for (JsonObject d : st.rows("doorServices", d -> mine(d, r) && is(d, "projectId", id))) return d;
        if (needed) throw new ApiError(-1, "服务项目不存在");
        return null;
    }

    private static void fill(JsonObject d, BackendServer.Req r, JsonObject project) {
        String start = r.b("startTime"), end = r.b("endTime");
        if (r.bn("price", 0) <= 0) throw new ApiError(-1, "请填写服务价格");
        if (start == null || end == null || !start.matches("\\d\\d:\\d\\d:\\d\\d") || !end.matches("\\d\\d:\\d\\d:\\d\\d") || start.compareTo(end) >= 0)
            throw new ApiError(-1, "请设置正确的服务时间");
        d.addProperty("name", r.b("name") != null ? r.b("name") : str(project, "projectName"));
        d.addProperty("price", r.bn("price", 0));
        d.addProperty("startTime", start);
        d.addProperty("endTime", end);
    }

    // ---- prescriptions ----

    private static JsonObject pharmacist(BackendServer.Req r) {
        if (!is(r.user, "identity", 3)) throw new ApiError(1000, "无审方权限");
        return r.user;
    }

    private static String pdfUrl(Store st, JsonObject p) {
        return st.base + "/files/prescription/" + str(p, "pid") + ".pdf";
    }

    private static Object addPrescriptions(Store st, BackendServer.Req r) {
        JsonArray list = r.body.has("list") && r.body.get("list").isJsonArray() ? r.body.getAsJsonArray("list") : new JsonArray();
        if (list.size() == 0) throw new ApiError(-1, "请添加处方");
        if (str(r.user, "_sign") == null) throw new ApiError(-1, "请先设置签名");
        for (JsonElement e : list) {
            JsonObject q = e.getAsJsonObject(), o = st.find("orders", "orderNum", str(q, "consultationOrderNum"));
            if (o == null || !mine(o, r)) throw new ApiError(-1, "问诊订单不存在");
            if (!q.has("medicines") || q.getAsJsonArray("medicines").size() == 0) throw new ApiError(-1, "请添加药品");
            if (!q.has("diagnosisTags") || q.getAsJsonArray("diagnosisTags").size() == 0) throw new ApiError(-1, "请添加诊断");
            JsonObject old = str(q, "id") == null ? null : st.find("prescriptions", "pid", str(q, "id"));
            if (old != null && (!mine(old, r) || !is(old, "checkStatus", 3))) throw new ApiError(-1, "只能重开未通过的处方");
        }
        st.checkCode(str(r.user, "phone"), "sign", r.b("code"));
        JsonArray ids = new JsonArray();
        for (JsonElement e : list) {
            JsonObject q = e.getAsJsonObject(), p = q.deepCopy();
            JsonObject old = str(q, "id") == null ? null : st.find("prescriptions", "pid", str(q, "id"));
            if (old != null) old.addProperty("reOpen", 1);
            long total = 0;
            for (JsonElement m : q.getAsJsonArray("medicines"))
                total += num(m.getAsJsonObject(), "price", num(m.getAsJsonObject(), "salePrice", 0)) * Math.max(1, num(m.getAsJsonObject(), "count", 1));
            String pid = String.valueOf(st.newId());
            p.remove("id");
            p.addProperty("pid", pid);
            if (str(p, "code") == null) p.addProperty("code", "RX" + pid);
            p.addProperty("doctorId", r.me());
            p.addProperty("doctorName", str(r.user, "name"));
            p.addProperty("totalPrice", total);
            p.addProperty("checkStatus", 1);
            p.addProperty("reOpen", 0);
            p.addProperty("status", 1);
            p.addProperty("createTime", now());
            p.addProperty("proposalUrl", str(r.user, "_sign"));
            st.add("prescriptions", p);
            ids.add(pid);
        }
        return ids;
    }

    private static JsonObject prescription(Store st, JsonObject p) {
        JsonObject out = open(p), o = st.find("orders", "orderNum", str(p, "consultationOrderNum"));
        if (o != null) out.add("order", obj("age", num(o, "age", 0), "department", str(o, "department"),
                "patientName", str(o, "patientName"), "sexName", is(o, "sex", 1) ? "男" : "女"));
        out.addProperty("receiptUrl", pdfUrl(st, p));
        return out;
    }

    private static Object check(Store st, BackendServer.Req r) {
        JsonObject me = pharmacist(r), p = st.find("prescriptions", "pid", r.need("ppId"));
        if (p == null) throw new ApiError(-1, "处方不存在");
        long to = r.bn("checkStatus", 0);
        if (to == 2) {
            if (!is(p, "checkStatus", 1)) throw new ApiError(707, "该处方已被领取", 707);
            p.addProperty("pharmacistId", r.me());
            p.addProperty("pharmacistName", str(me, "name"));
            p.addProperty("pharmacistImg", str(me, "headImage"));
        } else if (to == 1 || to == 3 || to == 4) {
            if (!is(p, "checkStatus", 2) || !is(p, "pharmacistId", r.me())) throw new ApiError(-1, "该处方不在您的审方列表中");
            if (to == 1) {
                p.remove("pharmacistId");
                p.remove("pharmacistName");
                p.remove("pharmacistImg");
            }
            if (to == 3) {
                if (r.b("remark") == null) throw new ApiError(-1, "请填写驳回原因");
                p.addProperty("remark", r.b("remark"));
            }
            if (to == 4) {
                st.checkCode(str(me, "phone"), "sign", r.b("code"));
                p.addProperty("pharmacistUrl", str(me, "_sign") != null ? str(me, "_sign") : str(me, "headImage"));
            }
        } else throw new ApiError(400, "审核状态错误");
        p.addProperty("checkStatus", to);
        p.addProperty("checkTime", now());
        return null;
    }

    /** Text lines of a prescription's PDF, from its current state. */
    static List<String> pdfLines(Store st, JsonObject p) {
        JsonObject o = st.find("orders", "orderNum", str(p, "consultationOrderNum"));
        List<String> l = new ArrayList<>();
        l.add("互联网诊疗处方笺");
        l.add("处方编号: " + str(p, "code") + "    开具时间: " + str(p, "createTime"));
        l.add("姓名: " + str(o, "patientName") + "    性别: " + (is(o, "sex", 1) ? "男" : "女") + "    年龄: " + str(o, "age") + "    科室: " + str(o, "department"));
        StringBuilder tags = new StringBuilder();
        for (JsonElement t : p.has("diagnosisTags") ? p.getAsJsonArray("diagnosisTags") : new JsonArray())
            tags.append(tags.length() > 0 ? ", " : "").append(str(t.getAsJsonObject(), "chineseName"));
        l.add("诊断: " + tags);
        l.add("过敏史: " + (str(p, "allergyHistoryDescription") == null ? "无" : str(p, "allergyHistoryDescription")));
        l.add("Rp.");
        for (JsonElement m : p.has("medicines") ? p.getAsJsonArray("medicines") : new JsonArray()) {
            JsonObject d = m.getAsJsonObject();
            l.add("  " + str(d, "name") + "  x" + num(d, "count", 1) + (str(d, "unit") == null ? "" : str(d, "unit"))
                    + (str(d, "frequency") == null ? "" : "  " + str(d, "frequency")) + (str(d, "takeWay") == null ? "" : "  " + str(d, "takeWay")));
        }
        l.add("金额: " + String.format("%.2f", num(p, "totalPrice", 0) / 100.0) + " 元");
        l.add("医师: " + str(p, "doctorName") + "    审核药师: " + (str(p, "pharmacistName") == null ? "-" : str(p, "pharmacistName")));
        String[] state = {"", "待审核", "审核中", "未通过: " + str(p, "remark"), "已通过"};
        l.add("审核状态: " + state[(int) Math.max(0, Math.min(4, num(p, "checkStatus", 0)))]);
        return l;
    }
}
