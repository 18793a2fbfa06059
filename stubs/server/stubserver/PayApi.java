package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: /api-payment (balances and their logs, recharges, payments, pay passwords,
 * withdraw applications, transfers, goods and payment channels). Orders paid through Alipay or
 * WeChat wait until the payment platform reports them paid at POST /api-payment/pay/notify
 * (out_trade_no, trade_status=TRADE_SUCCESS); a recharge then fills the balance.
 */
final class PayApi {

    private final Store store;

    PayApi(Store store) {
        this.store = store;
    }

    Answer handle(Req req) {
        String p = req.path.substring("/api-payment/pay".length());
        switch (p) {
            case "/appPay":
                return appPay(req);
            case "/appRechargePay":
                return recharge(req);
            case "/notify":
                return notifyPaid(req);
            case "/pwd/save":
                return savePassword(req);
            case "/pwd/resetPwd":
                return resetPassword(req);
            case "/pwd/update":
                return updatePassword(req);
            case "/pwd/validPwd":
                synchronized (store) {
                    store.checkPayPassword(req.login(), req.param("payPassword"));
                    return Answer.done("支付密码正确");
                }
            case "/pwd/isPassword":
                return Answer.ok(req.login().payPasswordHash == null ? 0 : 1);
            case "/withdraw/apply":
                return withdraw(req);
            case "/balance/get":
                return Answer.ok(Answer.obj("amount", Store.yuan(req.login().balance)));
            case "/balanceLog/list":
                return balanceLog(req);
            case "/goods/getByGoodsCode": {
                Map<String, Object> goods = Catalog.goods(req.param("goodsCode"));
                if (goods == null) {
                    throw new Answer.Fail("404", "商品不存在");
                }
                return Answer.ok(goods);
            }
            case "/channel/list":
                return Answer.ok(Catalog.channels(req.param("channelType")));
            case "/balance/transferAccounts":
                return transfer(req);
            default:
                return null;
        }
    }

    private Answer appPay(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            long fee = Store.fen(req.param("totalFee"));
            String subject = req.param("subject", "goodsName");
            String info = store.pay(a, req.param("payType"), fee, req.param("payPassword"),
                    subject == null ? "商品支付" : subject, () -> { });
            return info == null ? Answer.done("支付成功") : Answer.ok(info);
        }
    }

    private Answer recharge(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            long fee = Store.fen(req.param("totalFee"));
            if (fee <= 0) {
                throw new Answer.Fail("400", "充值金额必须大于0");
            }
            String payType = req.param("payType");
            if ("0".equals(payType)) {
                throw new Answer.Fail("400", "不能用零钱充值");
            }
            String info = store.pay(a, payType, fee, null, "零钱充值", () -> { });
            return Answer.ok(Answer.obj("aliPayOrderInfo", info));
        }
    }

    private Answer notifyPaid(Req req) {
        synchronized (store) {
            Store.Order order = store.orders.get(req.param("out_trade_no"));
            if (order == null) {
                return Answer.status(404, "fail");
            }
            if ("TRADE_SUCCESS".equals(req.param("trade_status")) && !"TRADE_SUCCESS".equals(order.state)) {
                order.state = "TRADE_SUCCESS";
                Store.Account a = store.accountById(order.userId);
                String channel = "2".equals(order.payType) ? "微信" : "支付宝";
                if ("零钱充值".equals(order.subject)) {
                    store.addBalanceLog(a, order.totalFee, channel + "充值", null);
                }
                order.onPaid.run();
                store.addMessage(a.id, "支付成功", order.subject + " 已支付 " + Store.yuan(order.totalFee) + " 元", 3);
            }
            return Answer.status(200, "success");
        }
    }

    private String newPassword(Req req, String name) {
        String plain = store.decryptParam(req.param(name));
        if (plain == null || !plain.matches("\\d{6}")) {
            throw new Answer.Fail("400", "支付密码须为6位数字");
        }
        return plain;
    }

    private Answer savePassword(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            if (a.payPasswordHash != null) {
                throw new Answer.Fail("400", "已设置支付密码");
            }
            String plain = newPassword(req, req.param("payPassword") != null ? "payPassword" : "password");
            if (req.param("smsCode") != null) {
                store.checkSmsCode(a.login, req.param("smsCode"));
            }
            a.payPasswordHash = Store.hash(plain);
            return Answer.done("支付密码已设置");
        }
    }

    private Answer resetPassword(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            store.checkSmsCode(a.login, req.param("smsCode"));
            String plain = newPassword(req, req.param("password") != null ? "password" : "payPassword");
            a.payPasswordHash = Store.hash(plain);
            return Answer.done("支付密码已重置");
        }
    }

    private Answer updatePassword(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            store.checkPayPassword(a, req.param("payPassword"));
            a.payPasswordHash = Store.hash(newPassword(req, "newPayPassword"));
            return Answer.done("支付密码已修改");
        }
    }

    private Answer withdraw(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            long fee = Store.fen(req.param("totalFee"));
            if (fee <= 0) {
                throw new Answer.Fail("400", "提现金额必须大于0");
            }
            String account = store.decryptParam(req.param("payeeAccount"));
            if (account == null || account.trim().isEmpty()) {
                throw new Answer.Fail("400", "请填写收款账号");
            }
            store.checkPayPassword(a, req.param("payPassword"));
            if (a.balance < fee) {
                throw new Answer.Fail("603", "余额不足");
            }
            store.addBalanceLog(a, -fee, "零钱提现", null);
            long id = store.newId();
            store.withdraws.add(Answer.obj("id", id, "userId", a.id, "withdrawType", req.param("withdrawType"),
                    "payeeAccount", account.trim(), "totalFee", fee, "status", "0",
                    "time", Store.time(System.currentTimeMillis())));
            store.addMessage(a.id, "提现申请", "提现 " + Store.yuan(fee) + " 元到 " + account.trim() + " 的申请已提交", 3);
            return Answer.ok(String.valueOf(id));
        }
    }

    private Answer transfer(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            String phone = store.decryptParam(req.param("phone"));
            Store.Account to = store.accountByLogin(phone);
            if (to == null) {
                throw new Answer.Fail("404", "收款人不存在");
            }
            if (to.id == a.id) {
                throw new Answer.Fail("400", "不能转账给自己");
            }
            long fee = Store.fen(req.param("amount", "totalFee"));
            if (fee <= 0) {
                throw new Answer.Fail("400", "转账金额必须大于0");
            }
            store.checkPayPassword(a, req.param("payPassword"));
            if (a.balance < fee) {
                throw new Answer.Fail("603", "余额不足");
            }
            store.addBalanceLog(a, -fee, "转账给" + to.shownName(), to.id);
            store.addBalanceLog(to, fee, "收到" + a.shownName() + "的转账", a.id);
            store.addMessage(to.id, "收到转账", a.shownName() + " 向你转账 " + Store.yuan(fee) + " 元", 3);
            return Answer.ok("T" + store.newId());
        }
    }

    private Answer balanceLog(Req req) {
        synchronized (store) {
            Store.Account a = req.login();
            Calendar c = Calendar.getInstance();
            String month = req.param("month");
            if (month != null && month.matches("\\d{4}-\\d{1,2}")) {
                String[] ym = month.split("-");
                c.set(Integer.parseInt(ym[0]), Integer.parseInt(ym[1]) - 1, 1, 0, 0, 0);
            } else {
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
            }
            c.set(Calendar.MILLISECOND, 0);
            long start = c.getTimeInMillis();
            c.add(Calendar.MONTH, 1);
            long end = c.getTimeInMillis();
            String other = req.param("userId");
            Long otherId = other != null && other.matches("\\d+") ? Long.valueOf(other) : null;

            long before = 0, income = 0, expenditure = 0;
            List<Store.BalanceLog> inMonth = new ArrayList<>();
            for (Store.BalanceLog log : store.balanceLogs) {
                if (log.userId != a.id) {
                    continue;
                }
                if (log.time < start) {
                    before += log.amount;
                } else if (log.time < end) {
                    if (otherId != null && !otherId.equals(log.toUserId)) {
                        continue;
                    }
                    if (log.amount >= 0) income += log.amount; else expenditure -= log.amount;
                    inMonth.add(0, log);
                }
            }
            int pageNum = Math.max(1, req.intParam("pageNum", 1));
            int pageSize = req.intParam("pageSize", 10);
            List<Store.BalanceLog> page = Store.page(inMonth, pageNum - 1, pageSize);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.BalanceLog log : page) {
                Store.Account peer = log.toUserId == null ? null : store.accountById(log.toUserId);
                rows.add(Answer.obj("remark", log.remark, "gmtCreate", Store.time(log.time),
                        "amount", (log.amount >= 0 ? "+" : "-") + Store.yuan(Math.abs(log.amount)),
                        "toUserId", log.toUserId == null ? null : String.valueOf(log.toUserId),
                        "baseUrl", peer == null ? null : Store.baseUrl(req),
                        "imgageUrl", peer == null ? null : peer.imageUrl));
            }
            boolean last = pageNum * (long) (pageSize <= 0 ? 20 : pageSize) >= inMonth.size();
            return Answer.ok(Answer.obj("lastMonthTotalAmount", Store.yuan(before), "income", Store.yuan(income),
                    "expenditure", Store.yuan(expenditure), "thisMonthTotalAmount", Store.yuan(before + income - expenditure),
                    "list", Answer.obj("list", rows, "isLastPage", last)));
        }
    }
}
