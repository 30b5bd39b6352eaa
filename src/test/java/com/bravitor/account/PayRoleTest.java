/*
 * Drives the game's pay and role calls through JSBridge in each server mode. It checks what the
 * AccountServer received, what the channel SDK classes hold, and what the shell logged or toasted.
 * Every test first goes through loggedIn, which launches, waits for activation, loads and logs in,
 * so pay and role calls always run after a login. pay and submitRole post a JSON string as the
 * game would and then run the main looper. order and submitRole read the results back from
 * server.calls and server.roles.
 */
package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravitor.account.activity.LoginSDKActivity;
import com.shunchen.rh.sdk.aa.ShunChenVSDK;
import com.shunchen.rh.sdk.b.ShunChenPayParamsBean;
import com.shunchen.rh.sdk.i.IShunChenPayStateByGone;
import com.shunchen.rh.sdk.p.ShunChenVPay;
import com.shunchen.rh.sdk.p.ShunChenVUser;
import com.u8.control.PreferenceUtils;
import com.u8.sdk.SdkConfig;

import java.net.URLDecoder;
import java.util.Map;
import java.util.function.BooleanSupplier;

import main.AppTestBase;
import main.JSBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 7 and 8: pay and role data from the game, with BraviTorSDK's role and order rules.
 */
public class PayRoleTest extends AppTestBase {
    /**
     * Each row holds the game's role type, the actionType expected at /role/report and the data
     * type expected on the channel user. The numeric types "1" to "3" must map exactly as the
     * three named types do.
     */
    private static final String[][] ROLE_TYPES = {{"createRole", "1", "2"}, {"enterServer", "0", "3"},
            {"levelUp", "2", "4"}, {"1", "0", "3"}, {"2", "1", "2"}, {"3", "2", "4"}};

    @Test
    public void channelPayOrdersAtServerAndAnswersUnpaidAndRefusalShowsToast() throws Exception {
        // In channel mode this order is answered as unpaid, so the hz log must show the failure
        // text, and the order created at the server carries the shipped product number 1001.
        loggedIn(SdkConfig.SDK_CHANNEL);
        pay("o1", 600);
        assertLogged("hz", "支付失败");
        JSONObject order = order("o1");
        assertEquals("1001", order.getString("productNo"));

        // A zero price is refused at order creation, and the refusal must reach the player as this
        // exact toast, error code 400 included.
        pay("o2", 0);
        String toast = "下单异常 错误码:400  错误信息:金额错误";
        waitFor(() -> ShadowToast.showedToast(toast));
        assertTrue(ShadowToast.showedToast(toast));
    }

    @Test
    public void ownPayInModeThreeCarriesTheChannelLoginsUidAndAnswersUnpaidThenPaid() throws Exception {
        // The login is kept so the /pay/create query can be checked for the channel login's uid,
        // which differs from the game's userId u1.
        JSONObject login = loggedIn(SdkConfig.SDK_CHANNEL_BRAVITOR);
        pay("o1", 600);
        assertLogged("XIUZHEN", "\"status\":0");
        String uid = "uid=" + login.getString("uid") + "&";
        assertTrue(server.calls.stream().anyMatch(c -> c.startsWith("/pay/create?") && c.contains(uid) && c.contains("cpOrderNo=o1")
                && c.contains("productName=%E5%85%83%E5%AE%9D") && c.contains("userId=u1") && c.contains("productNo=1001")));

        // Once the server marks o1 as paid, asking for the same order again answers status 1
        // instead of 0.
        server.setPaid("o1");
        pay("o1", 600);
        assertLogged("XIUZHEN", "\"status\":1");
    }

    @Test
    public void channelRoleReportsToServerAndChannelAndUnknownTypeSendsNothing() throws Exception {
        loggedIn(SdkConfig.SDK_CHANNEL);
        // deleteRole is not a known type, so the channel user gets no extra data. submitRole's
        // wait for r0 runs out and returns null, which is not used.
        submitRole("deleteRole", "r0");
        assertNull(ShunChenVUser.getInstance().getExtraData());

        Map<String, String> role = submitRole("createRole", "r1");
        assertEquals("1", role.get("actionType"));
        assertEquals("1", role.get("gender"));
        assertEquals(2, ShunChenVUser.getInstance().getExtraData().getDataType());
        assertFalse(server.roles.containsKey("r0"));
        // Only createRole was reported, so exactly one /role/report call exists.
        assertEquals(1, server.calls.stream().filter(c -> c.startsWith("/role/report?")).count());
        assertEquals("2", submitRole("levelUp", "r2", "").get("actionType")); // no balance: the channel skips it
        // The channel user still holds createRole's data type 2, not levelUp's 4.
        assertEquals(2, ShunChenVUser.getInstance().getExtraData().getDataType());
    }

    @Test
    public void ownCreateRoleReportsWithLoggedInUid() throws Exception {
        loggedIn(SdkConfig.SDK_BRAVITOR);
        Map<String, String> role = submitRole("createRole", "r1");
        // In own mode the reported uid is the current account of LoginSDKActivity, the one created
        // by quick registration on the login screen.
        assertEquals(LoginSDKActivity.getCurrentAccount().uid, role.get("uid"));
        assertEquals("1", role.get("actionType"));
    }

    @Test
    public void roleTypesMapToActionAndDataTypes() throws Exception {
        loggedIn(SdkConfig.SDK_CHANNEL);
        for (String[] type : ROLE_TYPES) {
            Map<String, String> role = submitRole(type[0], "r" + type[0]);
            // The type name is the assertion message, so a failing row names itself.
            assertEquals(type[0], type[1], role.get("actionType"));
            assertEquals(type[0], Integer.parseInt(type[2]), ShunChenVUser.getInstance().getExtraData().getDataType());
        }
    }

    @Test
    public void channelPayCarriesAmountKeptRoleAndPriceInYuan() throws Exception {
        loggedIn(SdkConfig.SDK_CHANNEL);
        // ShunChenVPay is set to succeed. The pay listener is wrapped so the order the channel
        // pays is captured in paid[0], while the original listener still runs and logs.
        ShunChenVPay.setPaid(true);
        IShunChenPayStateByGone listener = ShunChenVSDK.getInstance().getGoPay();
        ShunChenPayParamsBean[] paid = new ShunChenPayParamsBean[1];
        ShunChenVSDK.getInstance().setGoPay(new IShunChenPayStateByGone() {
            @Override
            public void getPayResultBySuc(ShunChenPayParamsBean order) {
                paid[0] = order;
                listener.getPayResultBySuc(order);
            }

            @Override
            public void getPayResultByFailed(Object o) {
                listener.getPayResultByFailed(o);
            }

            @Override
            public void getPayResultByErrCatch(Exception e) {
                listener.getPayResultByErrCatch(e);
            }
        });
        // The role is submitted before paying because the order must carry the kept role's zone 1
        // and role id r1.
        submitRole("createRole", "r1");
        pay("o1", 600);
        assertLogged("hz", "支付成功");

        JSONObject order = order("o1");
        // The server order keeps the price as given, 600, while the channel receives it divided by
        // 100: 600 / 100 = 6.
        assertEquals("600", order.getString("amount"));
        assertEquals(1, order.getInt("zoneId"));
        assertEquals("r1", order.getString("roleId"));
        assertEquals(6, paid[0].getPrice());
        assertEquals("r1", paid[0].getRoleId());
        assertEquals("1", paid[0].getServerId());
    }

    /**
     * Waits on the is_device_active preference so login starts only after activation. In own mode
     * ownLoginScreen plays the login screen before onLogin reads what the game received.
     */
    private JSONObject loggedIn(int mode) throws Exception {
        launch(mode);
        sdkReady();
        waitFor(() -> PreferenceUtils.getPrefBoolean("is_device_active", false));
        JSBridge.loadFinish();
        JSBridge.login();
        idle(50);
        if (mode == SdkConfig.SDK_BRAVITOR) {
            ownLoginScreen();
        }
        return onLogin();
    }

    /**
     * price is an int in hundredths of what the channel is charged, so 600 reaches the channel as
     * 6.
     */
    private static void pay(String orderId, int price) throws Exception {
        JSBridge.pay(new JSONObject().put("orderId", orderId).put("orderName", "元宝").put("userId", "u1")
                .put("price", price).put("userpara", "p1").put("payTitle", "充值").toString());
        idle(50);
    }

    private Map<String, String> submitRole(String type, String roleId) throws Exception {
        return submitRole(type, roleId, "0");
    }

    /**
     * balance fills balancenum, and the two-argument form passes "0". The JSON is built with
     * String.format, so type, roleId and balance must not contain quotes. Afterwards it waits for
     * the server to hold roleId and returns that role's fields, or null if the wait runs out.
     */
    private Map<String, String> submitRole(String type, String roleId, String balance) throws Exception {
        JSBridge.submitRoleData(String.format("{\"type\":\"%s\",\"zoneid\":1,\"zonename\":\"一区\",\"roleid\":\"%s\","
                + "\"rolename\":\"剑仙\",\"rolelevel\":\"1\",\"vip\":\"0\",\"power\":100,\"gender\":\"男\","
                + "\"partyname\":\"\",\"balancenum\":\"%s\"}", type, roleId, balance));
        idle(50);
        waitFor(() -> server.roles.containsKey(roleId));
        return server.roles.get(roleId);
    }

    /**
     * Scans every /order/create call, splits it on ? and & into pairs and URL-decodes the json=
     * value. The first order whose orderNo matches is returned. The lock on server.calls is held
     * for the whole scan, as called() in AppTestBase also does.
     */
    private JSONObject order(String orderId) throws Exception {
        synchronized (server.calls) {
            for (String call : server.calls) {
                for (String pair : call.split("[?&]")) {
                    if (call.startsWith("/order/create?") && pair.startsWith("json=")) {
                        JSONObject order = new JSONObject(URLDecoder.decode(pair.substring(5), "UTF-8"));
                        if (order.getString("orderNo").equals(orderId)) {
                            return order;
                        }
                    }
                }
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /**
     * Waits until a log line under tag contains text, then asserts, so a slow callback is allowed
     * time and a missing one fails with tag and text as the message.
     */
    private static void assertLogged(String tag, String text) throws Exception {
        BooleanSupplier seen = () -> ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
        waitFor(seen);
        assertTrue(tag + " " + text, seen.getAsBoolean());
    }
}
