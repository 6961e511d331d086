package com.king.stone.ksb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dh.library.testing.TestDatabase;
import com.dh.library.util.SPUtil;
import com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LanServers;
import com.king.stone.testing.LoginTesting;
import com.koushikdutta.async.AsyncServerSocket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The LAN servers of the cashier: the handheld server (port 8080) and the master for slaves (port 2004). */
@RunWith(RobolectricTestRunner.class)
public class LanServersTest {

    private static final String WHO = "\"shopId\":\"10001\",\"userId\":\"1\",\"userCode\":\"123456\",\"version\":\"1\"";

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        CloudStandInHelper.start().reset();
        LoginTesting.online();
        LoginTesting.freshPreferences();
        SPUtil.setSPData("SID", "10001");
        SPUtil.setSPData("ShopId", "10001");
        SPUtil.setSPData("SMI_SN", "SN0000001");
        LoginTesting.sync();
    }

    /** A handheld tests the link, logs in, downloads the shop and its tables, orders on a table, totals, prints and clears it. */
    @Test
    public void handheldServerAnswers() throws Exception {
        AsyncServerSocket socket = LanServers.listen(ArtemisHttpServer.getInstance(RuntimeEnvironment.getApplication()), 8080);
        try {
            assertEquals(0, post("/test", "{\"deviceId\":\"PDA1\",\"shopId\":\"10001\"}").getInt("status"));
            assertEquals("张店长", post("/mobLogin.do", "{\"workNum\":\"1\",\"code\":\"123456\",\"shopId\":\"10001\"}").getJSONObject("data").getString("name"));
            assertTrue(post("/downLoadTableInfo.do", "{" + WHO + "}").toString().contains("A01"));
            assertTrue(post("/downLoadData.do", "{" + WHO + ",\"table\":{\"menu\":\"0\",\"tables\":\"0\"}}").toString().contains("宫保鸡丁"));
            JSONObject ordered = post("/feeMenu.do", "{" + WHO + ",\"tableId\":\"101\",\"peopleNum\":\"2\",\"palmName\":\"PDA1\","
                    + "\"info\":[{\"menuId\":\"1001\",\"mnty\":\"0\",\"num\":\"2\",\"unit\":\"份\",\"price\":\"38.00\",\"discount\":\"1\",\"isFree\":\"0\",\"mlsts\":[]}]}");
            assertEquals(ordered.toString(), 0, ordered.getInt("status"));
            assertEquals("76", CheckstandTest.rows("SELECT amount FROM re_orders").replaceAll("[\\[\\]]", ""));
            assertEquals(76, post("/calculateTotal.do", "{" + WHO + ",\"tableId\":\"101\"}").getJSONObject("data").getInt("menuAmount"));
            assertEquals(0, post("/printByType.do", "{" + WHO + ",\"tableId\":\"101\",\"type\":\"1\"}").getInt("status"));
            assertEquals("清台成功", post("/clear.do", "{" + WHO + ",\"tableId\":\"101\"}").getString("message"));
        } finally {
            socket.stop();
        }
    }

    private static JSONObject post(String path, String json) throws Exception {
        return LanServers.post(8080, path, json);
    }
}
