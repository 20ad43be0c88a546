/*
 * Registers the account routes on a BackendServer. Each route is a lambda over one Store, which
 * keeps users, codes, tokens and other rows as Gson JsonObjects. A handler reads the request body
 * and the caller's user record from the Req, changes that record in place, and then returns a
 * value or throws ApiError with a code and message. Login by type 3 sends a code, type 0 checks it
 * and opens an account for an unknown number, and type 1 checks the password. Registration moves
 * the user's step forward in order: identity sets 2, information sets 3, qualifications set 4.
 * Each of these routes refuses when the earlier step is missing.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.Store.ApiError;
import static server.Store.is;
import static server.Store.now;
import static server.Store.num;
import static server.Store.obj;
import static server.Store.str;

/**
 * Backend stand-in, account side: login and SMS codes, password and phone changes, registration
 * steps, OCR of the ID card, the assistant and IM group, invites, feedback, push messages, call
 * signalling and the doctor's signature.
 */
final class Accounts {
    private static final String[] INFO = {"name", "idCard", "headImage", "parentId", "parentName", "cityId", "cityName",
            "areaId", "areaName", "mechanism", "longitude", "latitude", "oneDepartment", "oneDepartmentId", "department",
            "departmentId", "title", "field", "introduction", "category"};
    private static final String[] PAPERS = {"idCard", "licenseCode", "seniorityCode", "licenseUrl", "seniorityUrl",
            "titleUrl", "idCardPositive", "idCardBack"};

    private Accounts() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        s.open("POST", "cas/login", r -> login(st, r));
        s.on("DELETE", "cas/login/logout", r -> {
            st.tokens.remove(r.token);
            return null;
        });
        s.open("PUT", "cas/login/forgetPwd", r -> {
            String phone = r.need("phone");
            JsonObject u = st.userByPhone(phone);
            if (u == null) throw new ApiError(603, "该手机号未注册");
            if ("3".equals(r.b("validType"))) st.sendCode(phone, "pwd");
            else if ("0".equals(r.b("validType"))) {
                st.checkCode(phone, "pwd", r.b("smCode"));
                u.addProperty("_pwd", r.need("newPwd"));
            } else throw new ApiError(400, "validType 错误");
            return null;
        });
        s.on("POST", "sms/send", r -> {
            st.sendCode(r.need("tel"), "7".equals(r.b("type")) ? "bank" : "sms" + r.b("type"));
            return null;
        });
        s.on("POST", "ims/sms/send", r -> {
            if (!r.need("phone").equals(str(r.user, "phone"))) throw new ApiError(1000, "只能向本人手机号发送验证码");
            st.sendCode(r.b("phone"), "sign");
            return null;
        });
        s.on("POST", "users/mcUser/sendCpCode", r -> {
            String phone = r.need("phoneNum");
            if (st.userByPhone(phone) != null) throw new ApiError(-1, "该手机号已被使用");
            st.sendCode(phone, "phone");
            return null;
        });
        s.on("POST", "users/mcUser/checkCpCode", r -> {
            String phone = r.need("phoneNum");
            if (st.userByPhone(phone) != null) throw new ApiError(-1, "该手机号已被使用");
            st.checkCode(phone, "phone", r.b("code"));
            r.user.addProperty("phone", phone);
            return null;
        });
        s.on("POST", "users/logoff/apply", r -> {
            if (!String.valueOf(r.me()).equals(r.b("userId"))) throw new ApiError(1000, "非法操作");
            if (st.find("logoffs", "userId", r.me()) != null) throw new ApiError(-1, "已提交注销申请，请耐心等待");
            st.add("logoffs", obj("userId", r.me(), "channel", r.b("channel"), "content", r.b("content"), "createTime", now()));
            return true;
        });

        // ---- user info and registration ----
        s.on("GET", "users/mcUser/byId", r -> {
            JsonObject u = st.user(r.qn("userId", r.me()));
            if (u == null) throw new ApiError(601, "用户不存在");
            return st.people(u);
        });
        s.on("GET", "users/mcUser/authByToken", r -> st.people(r.user));
        s.on("PUT", "users/mcUser/saveIdentity", r -> {
            long id = r.bn("identity", 0);
            if (num(r.user, "step", 0) >= 2) throw new ApiError(-1, "身份一旦选择不可更改");
            if (id < 1 || id > 3) throw new ApiError(400, "身份错误");
            r.user.addProperty("identity", id);
            r.user.addProperty("step", 2);
            return st.people(r.user);
        });
        s.on("PUT", "users/mcUser/saveInformation", r -> {
            if (num(r.user, "step", 0) < 2) throw new ApiError(-1, "请先选择身份");
            if (r.b("name") == null) throw new ApiError(-1, "请填写姓名");
            copy(r.body, r.user, INFO);
            if (num(r.user, "step", 0) < 3) r.user.addProperty("step", 3);
            return st.people(r.user);
        });
        BackendServer.Handler papers = r -> {
            if (r.b("licenseCode") == null) throw new ApiError(-1, "请填写执业证书编码");
            copy(r.body, r.user, PAPERS);
            r.user.addProperty("step", 4);
            r.user.addProperty("examine", 1);
            r.user.addProperty("reason", "");
            return st.people(r.user);
        };
        s.on("PUT", "users/mcUser/saveQualifications", r -> {
            if (num(r.user, "step", 0) < 3) throw new ApiError(-1, "请先完善基本信息");
            return papers.handle(r);
        });
        s.on("PUT", "users/mcUser/updateQualifications", r -> {
            if (num(r.user, "examine", 0) != 3) throw new ApiError(-1, "当前审核状态不可修改资质");
            return papers.handle(r);
        });
        s.on("GET", "merchandise/medicalcontext/department", r -> st.db.get("departments"));
        s.on("POST", "user-ocr/auth", r -> {
            String front = r.b("frontUrl"), back = r.b("backUrl");
            if (!uploaded(st, front) || !uploaded(st, back)) throw new ApiError(-1, "请先上传身份证正反面照片");
            String card = str(r.user, "idCard");
            JsonObject info = obj("realName", str(r.user, "name"), "idCard", card, "isIdenAuthen", 0, "isOcr", 1,
                    "isEqual", card != null && card.length() == 18, "address", str(r.user, "cityName"),
                    "birthday", card != null && card.length() == 18 ? card.substring(6, 10) + "-" + card.substring(10, 12) + "-" + card.substring(12, 14) : null);
            r.user.addProperty("idCardPositive", front);
            r.user.addProperty("idCardBack", back);
            r.user.add("_ocr", info);
            return info;
        });
        s.on("POST", "user-ocr/updateUserOcrInfo", r -> {
            String card = r.need("idCard");
            if (r.b("realName") == null || !card.matches("\\d{17}[\\dXx]")) throw new ApiError(-1, "请填写正确的姓名和身份证号");
            r.user.add("_ocr", r.body);
            r.user.addProperty("idCard", card);
            r.user.addProperty("name", r.b("realName"));
            return null;
        });
        s.on("GET", "users/asistant/detail", r -> st.people(st.user(num(r.user, "_assistant", 0))));
        s.on("GET", "users/asistant/group/member", r -> group(st, r));

        // ---- signature ----
        s.on("GET", "merchandise/prescription/sign", r -> str(r.user, "_sign"));
        s.on("GET", "merchandise/prescription/signUrl", r -> str(r.user, "_sign"));

        // ---- invites and feedback ----
        s.on("GET", "users/mcUser/shareUrl", r -> st.inviteUrl(r.me()));
        s.on("GET", "users/mcUser/inviteUrl", r -> st.base + "/invite.html?kind=care&inviter=" + r.me());
        s.on("GET", "users/mcUser/visitList", r -> r.page(invites(st, r.me(), "visit")));
        s.on("GET", "users/mcUser/inviteList", r -> r.page(invites(st, r.me(), "care")));
        s.on("POST", "feedback/save", r -> {
            if (r.b("content") == null) throw new ApiError(-1, "请填写问题描述");
            long id = st.newId();
            st.add("feedbacks", obj("id", id, "userId", r.me(), "contact", r.b("contact"), "content", r.b("content"),
                    "img", r.b("img"), "createTime", now()));
            return String.valueOf(id);
        });

        // ---- push binding, messages, call signalling ----
        s.on("POST", "ims/jpush/login", r -> {
            if (r.b("rid") == null) throw new ApiError(400, "缺少 rid");
            r.user.addProperty("_rid", r.b("rid"));
            return null;
        });
        s.on("POST", "ims/jpush/message/query", r -> {
            List<JsonObject> list = messages(st, r.me(), r.bn("type", 0));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : list) out.add(Store.open(m));
            return r.page(out);
        });
        s.on("GET", "ims/jpush/message/queryOutline", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (int type = 1; type <= 2; type++) {
                List<JsonObject> list = messages(st, r.me(), type);
                int unread = 0;
                for (JsonObject m : list) if (!is(m, "isRead", 1)) unread++;
                JsonObject last = list.isEmpty() ? new JsonObject() : list.get(0);
                out.add(obj("type", type, "title", list.isEmpty() ? (type == 1 ? "系统消息" : "订单消息") : str(last, "title"),
                        "content", str(last, "content"), "headUrl", str(last, "headUrl"), "show", list.isEmpty() ? 0 : 1,
                        "createTime", list.isEmpty() ? now() : str(last, "createTime"), "unHandleCount", unread));
            }
            return Store.arr(out);
        });
        s.on("POST", "ims/jpush/message/updateReadAll", r -> {
            for (JsonObject m : messages(st, r.me(), r.bn("type", 0))) m.addProperty("isRead", 1);
            return null;
        });
        s.on("POST", "ims/jpush/call", r -> {
            if (r.body.size() == 0) throw new ApiError(400, "缺少呼叫信息");
            JsonObject c = r.body.deepCopy();
            c.addProperty("_kind", "call");
            c.addProperty("_from", r.me());
            c.addProperty("_time", now());
            st.add("calls", c);
            return null;
        });
        s.on("POST", "ims/jpush/callback", r -> {
            String t = r.need("pushType");
            if (!t.matches("CALL_BACK_(OFF|ANSWER|BUSY|REFUSE)")) throw new ApiError(400, "未知的回调类型");
            JsonObject c = r.body.deepCopy();
            c.addProperty("_kind", "callback");
            c.addProperty("_from", r.me());
            c.addProperty("_time", now());
            st.add("calls", c);
            return null;
        });
    }

    private static Object login(Store st, BackendServer.Req r) {
        String tel = r.need("tel"), type = r.need("type");
        JsonObject u = st.userByPhone(tel);
        if ("3".equals(type)) {
            st.sendCode(tel, "login");
            return new JsonObject();
        } else if ("0".equals(type)) {
            st.checkCode(tel, "login", r.b("smCode"));
            if (u == null) {
                // a code login of an unknown number opens a new account at registration step 0
                u = obj("id", st.newId(), "phone", tel, "name", "", "identity", 0, "step", 0, "examine", 0,
                        "isSetUp", 1, "status", 1, "createTime", now());
                st.add("users", u);
            }
        } else if ("1".equals(type)) {
            if (u == null) throw new ApiError(601, "账号不存在");
            if (r.b("password") == null || !r.b("password").equalsIgnoreCase(str(u, "_pwd"))) throw new ApiError(602, "密码错误");
        } else throw new ApiError(400, "登录类型错误");
        String token = st.issueToken(num(u, "id", 0));
        JsonObject meta = st.people(u);
        meta.addProperty("token", token);
        return obj("id", num(u, "id", 0), "token", token, "metaData", meta);
    }

    private static void copy(JsonObject from, JsonObject to, String[] keys) {
        for (String k : keys) if (from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k).deepCopy());
    }

    /** True when a URL points at an object this server holds (an OSS upload). */
    static boolean uploaded(Store st, String url) {
        if (url == null || !url.startsWith(st.base + "/")) return false;
        String key = url.substring(st.base.length() + 1).replaceAll("\\?.*", "");
        return st.objects.containsKey(key);
    }

    private static JsonObject group(Store st, BackendServer.Req r) {
        String id = r.need("id");
        JsonObject o = st.find("orders", "groupId", id);
        if (o == null || !is(o, "doctorId", r.me())) throw new ApiError(-1, "群组不存在");
        JsonObject p = st.find("patients", "id", str(o, "patientId"));
        List<JsonElement> members = new ArrayList<>();
        members.add(obj("id", r.me(), "imId", r.me() + "mc", "name", str(r.user, "name"), "headImage", str(r.user, "headImage"), "role", 1));
        JsonObject a = st.user(num(r.user, "_assistant", 0));
        if (a != null)
            members.add(obj("id", num(a, "id", 0), "imId", str(a, "id") + "mc", "name", str(a, "name"), "headImage", str(a, "headImage"), "role", 2));
        members.add(obj("id", num(o, "createUid", 0), "imId", str(o, "createUid") + "ca", "name", str(p, "name"), "headImage", str(p, "headImgUrl"), "role", 3));
        return obj("id", id, "name", str(p, "name"), "headImage", str(p, "headImgUrl"), "members", Store.arr(members));
    }

    private static List<JsonObject> invites(Store st, long me, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : st.rows("invites", i -> is(i, "_inviter", me) && is(i, "_kind", kind))) out.add(Store.open(i));
        out.sort(Comparator.comparing((JsonObject i) -> String.valueOf(str(i, "register"))).reversed());
        return out;
    }

    /** A user's messages of one type (1 system, 2 order), newest first. */
    private static List<JsonObject> messages(Store st, long me, long type) {
        List<JsonObject> list = st.rows("messages", m -> is(m, "_userId", me) && is(m, "type", type));
        list.sort(Comparator.comparing((JsonObject m) -> String.valueOf(str(m, "createTime"))).reversed());
        return list;
    }
}
