package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.Store.ApiError;
import static server.Store.is;
import static server.Store.now;
import static server.Store.num;
import static server.Store.obj;
import static server.Store.open;
import static server.Store.str;

/**
 * Backend stand-in, money side (amounts in fen). Income rows ("incomes", doctor's share
 * amount1, type 4 inquiry / 6 home care) wait for settlement until "_settled"; settled rows,
 * plus referral income ("pullNew"), less the withdrawals not failed, are the withdrawable amount.
 * IncomeRes as MyProfitActivity shows it: todo = withdrawable, done = waiting for settlement,
 * doing = withdrawals under way (cash status 1 review, 2 paying; 3 paid, 4 failed), all = earned.
 */
final class Money {
    private Money() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        s.on("GET", "cashRef/getInComeById", r -> income(st, r.me()));
        s.on("GET", "cashRef/inComeDetail", r -> {
            String month = r.need("date").substring(0, 7);
            long type = r.qn("type", 201);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject i : incomes(st, r.me(), true))
                if ((type == 201 || is(i, "type", type)) && String.valueOf(str(i, "payTime")).startsWith(month))
                    rows.add(obj("amount", str(i, "amount1"), "date", str(i, "payTime").substring(0, 10), "orderNum", str(i, "orderNum"),
                            "payAmount", num(i, "payAmount", 0), "payTime", str(i, "payTime"), "serviceId", str(i, "id"),
                            "serviceName", str(i, "serviceName"), "showAmount", num(i, "amount1", 0),
                            "totalAmount", str(i, "payAmount"), "type", str(i, "type")));
            return obj("amount", sum(rows, "showAmount"), "page", r.page(rows));
        });
        s.on("GET", "users/mcUserIncome/page", r -> {
            String month = r.need("date").substring(0, 7);
            long type = r.qn("type", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : newest(st.rows("pullNew", p -> is(p, "_userId", r.me()) && (type == 0 || is(p, "type", type))
                    && String.valueOf(str(p, "createTime")).startsWith(month)), "createTime")) rows.add(open(p));
            return obj("income", sum(rows, "income"), "page", r.page(rows));
        });
        s.on("GET", "cash/detailedListOfBenefits", r -> {
            String from = r.need("startTime").substring(0, 10), to = r.need("endTime").substring(0, 10);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject i : incomes(st, r.me(), true)) {
                String day = String.valueOf(str(i, "payTime")).substring(0, 10);
                if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) rows.add(open(i));
            }
            return r.page(rows);
        });
        s.on("GET", "cash/settlementDetailsById", r -> {
            JsonObject x = st.find("settlements", "id", r.need("settlementId"));
            if (x == null || !is(x, "_userId", r.me())) throw new ApiError(-1, "结算单不存在");
            return open(x);
        });
        s.on("GET", "cash/pendingSettlementIncome", r -> {
            List<JsonObject> list = incomes(st, r.me(), false);
            return obj("enquiryAmount", sum(of(list, 4), "amount1"), "medicalCareAmount", sum(of(list, 6), "amount1"));
        });
        s.on("GET", "cash/pendingSettlementIncomeList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject i : of(incomes(st, r.me(), false), r.qn("type", 1) == 2 ? 6 : 4)) rows.add(open(i));
            return r.page(rows);
        });

        // ---- withdrawals ----
        s.on("POST", "cash/cashApply", r -> {
            JsonObject card = card(st, r, r.bn("bankCardId", 0));
            long amount = r.bn("applyAmount", 0);
            if (amount <= 0) throw new ApiError(-1, "请输入提现金额");
            if (amount > num(income(st, r.me()), "todo", 0)) throw new ApiError(-1, "提现金额超出可提现金额");
            st.add("cashRecords", obj("cashId", String.valueOf(st.newId()), "_userId", r.me(), "applyUserId", String.valueOf(r.me()),
                    "applyUserName", str(r.user, "name"), "idenName", str(r.user, "name"), "idCard", str(r.user, "idCard"),
                    "bankCard", str(card, "bankCard"), "bankAccount", str(card, "bankName"), "bankAddress", str(card, "bankBranchName"),
                    "reservedCall", str(card, "reservedCall"), "account", str(card, "bankCard"), "paymentAccount", "",
                    "applyAmount", amount, "actualAmount", amount, "taxAmount", 0, "status", 1, "createTime", now(),
                    "processTime", "", "paymentMethod", "银行卡", "checkUserId", "", "cashItemList", new JsonArray()));
            return null;
        });
        s.on("GET", "cash/cashRecordList", r -> r.page(outs(cash(st, r.me()))));
        s.on("GET", "cash/cashDetailById", r -> {
            JsonObject c = st.find("cashRecords", "cashId", r.need("cashId"));
            if (c == null || !is(c, "_userId", r.me())) throw new ApiError(-1, "提现记录不存在");
            JsonObject out = open(c);
            out.addProperty("applyAmount", str(c, "applyAmount"));
            return out;
        });

        // ---- bank cards ----
        s.on("GET", "cash/bankCardList", r -> Store.arr(outs(st.rows("bankCards", c -> is(c, "applyUserId", r.me())))));
        s.on("POST", "cash/sendMsg", r -> {
            String phone = r.need("mobile");
            st.sendCode(phone, "bank");
            return obj("count", st.codesSent(phone, "bank"), "msg", "验证码已发送");
        });
        s.on("POST", "cash/bindBankCard", r -> {
            String no = r.need("bankCard").replace(" ", ""), phone = r.need("reservedCall");
            if (!no.matches("\\d{12,19}")) throw new ApiError(-1, "银行卡号格式错误");
            if (r.b("bankName") == null) throw new ApiError(-1, "请选择开户银行");
            if (!st.rows("bankCards", c -> is(c, "applyUserId", r.me()) && is(c, "bankCard", no)).isEmpty())
                throw new ApiError(-1, "该银行卡已绑定");
            st.checkCode(phone, "bank", r.b("smsCode"));
            boolean first = st.rows("bankCards", c -> is(c, "applyUserId", r.me())).isEmpty();
            st.add("bankCards", obj("bankCardBindingId", st.newId(), "applyUserId", r.me(), "bankCard", no,
                    "bankName", r.b("bankName"), "bankBranchName", r.b("bankBranchName"), "reservedCall", phone, "icon", r.b("icon"),
                    "code", r.b("code"), "background", r.b("background"), "mark", first ? 2 : 1));
            return null;
        });
        s.on("DELETE", "cash/unbindBankCard", r -> {
            JsonObject c = card(st, r, r.qn("bankCardId", 0));
            st.remove("bankCards", c);
            List<JsonObject> left = st.rows("bankCards", x -> is(x, "applyUserId", r.me()));
            if (is(c, "mark", 2) && !left.isEmpty()) left.get(0).addProperty("mark", 2);
            return null;
        });
    }

    /** IncomeRes of a user. */
    static JsonObject income(Store st, long me) {
        long settled = sum(incomes(st, me, true), "amount1") + sum(st.rows("pullNew", p -> is(p, "_userId", me)), "income");
        long pending = sum(incomes(st, me, false), "amount1");
        long doing = 0, out = 0;
        for (JsonObject c : cash(st, me)) {
            if (!is(c, "status", 4)) out += num(c, "applyAmount", 0);
            if (is(c, "status", 1) || is(c, "status", 2)) doing += num(c, "applyAmount", 0);
        }
        return obj("all", settled + pending, "todo", settled - out, "done", pending, "doing", doing);
    }

    private static JsonObject card(Store st, BackendServer.Req r, long id) {
        JsonObject c = st.find("bankCards", "bankCardBindingId", id);
        if (c == null || !is(c, "applyUserId", r.me())) throw new ApiError(-1, "银行卡不存在");
        return c;
    }

    private static List<JsonObject> incomes(Store st, long me, boolean settled) {
        return newest(st.rows("incomes", i -> is(i, "_userId", me) && is(i, "_settled", settled)), "payTime");
    }

    private static List<JsonObject> cash(Store st, long me) {
        return newest(st.rows("cashRecords", c -> is(c, "_userId", me)), "createTime");
    }

    private static List<JsonObject> of(List<JsonObject> list, long type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : list) if (is(i, "type", type)) out.add(i);
        return out;
    }

    private static List<JsonObject> newest(List<JsonObject> list, String field) {
        list.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, field))).reversed());
        return list;
    }

    private static List<JsonObject> outs(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(open(o));
        return out;
    }

    private static long sum(List<JsonObject> list, String field) {
        long n = 0;
        for (JsonObject o : list) n += num(o, field, 0);
        return n;
    }
}
