/*
 * Robolectric tests of VMSSDKDeviceAddContext, taken from a logged-in VMSSDKContext, for getting
 * new cameras onto Wi-Fi and into a project. setUp resets VmsStandIn and seeds project p1 with
 * region 2, one Wi-Fi network with its password, and two new cameras SN1 and SN2 with their local
 * addresses. One test runs smart config, discovery, adding and moving into a region. The other
 * runs a soft AP Wi-Fi scan, sends credentials and checks the connect status and discovery.
 */
package com.jaltatia.vmsopensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.jaltatia.vmsopensdk.bean.CPEWifiScanResult;
import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;
import com.jaltatia.vmsopensdk.bean.VMSSDKSmartConfigDeviceInfo;
import com.jaltatia.vmsopensdk.openctx.VMSReqListener;
import com.jaltatia.vmsopensdk.openctx.VMSSDKResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import shadows.jaltatia.VmsStandIn;

@RunWith(RobolectricTestRunner.class)
public class VMSSDKDeviceAddContextTest {
    private VMSSDKContext mContext;
    private VMSSDKDeviceAddContext mAdd;

    @Before
    public void setUp() {
        VmsStandIn.reset();
        VmsStandIn.addProject("p1", null, "Farm");
        VmsStandIn.addRegion("2", null, "p1", "Pig houses");
        VmsStandIn.addWifi("PigNet", "oink1234");
        VmsStandIn.addNewCamera("SN1", "192.168.1.20");
        VmsStandIn.addNewCamera("SN2", "192.168.1.21");
        mContext = new VMSSDKContext();
        mContext.setServerAddress("203.0.113.10", 8888);
        mContext.loginServer("farmer", "secret");
        mAdd = mContext.getDevAddContext();
    }

    /**
     * Same helper as in VMSSDKContextTest: queues the listener's response, ignores the request's
     * return value and waits at most 30 s.
     */
    private static <T> VMSSDKResponse<T> await(Function<VMSReqListener<T>, Integer> request) throws InterruptedException {
        BlockingQueue<VMSSDKResponse<T>> answers = new LinkedBlockingQueue<>();
        request.apply(response -> answers.add(response) ? 0 : -1);
        VMSSDKResponse<T> response = answers.poll(30, TimeUnit.SECONDS);
        assertNotNull("no answer", response);
        return response;
    }

    @Test
    public void smartConfigThenOnvifDiscoveryAndAdding() throws Exception {
        assertTrue(mAdd.audioConfigGenerator(2, "PigNet", "oink1234", "", 0).length > 0);
        // A wrong password must fail with a nonzero code, and the right one must succeed with 0.
        assertNotEquals(0, await((VMSReqListener<VMSSDKSmartConfigDeviceInfo> l) ->
                mAdd.reqSmartConfig("PigNet", "wrong", "farmer", "token", "cam", false, 60, l)).getErrCode());
        assertEquals(0, await((VMSReqListener<VMSSDKSmartConfigDeviceInfo> l) ->
                mAdd.reqSmartConfig("PigNet", "oink1234", "farmer", "token", "cam", false, 60, l)).getErrCode());

        // After the successful smart config, discovery with an empty address finds one camera, and
        // discovery at SN2's address finds none.
        assertEquals(1, mAdd.devDiscover("").getData().size());
        assertEquals("SN2 is on no Wi-Fi", 0, mAdd.devDiscover("192.168.1.21").getData().size());
        // Adding SN1 answers with its serial; after it is moved into p1 and region 2, region 2's
        // first device carries the name given at adding.
        assertEquals("SN1", await((VMSReqListener<String> l) ->
                mAdd.reqPriAddDevice("farmer", "secret", "Sow house", "SN1", "{}", "", l)).getData());
        assertEquals(0, mAdd.moveDeviceUnderProjectAndReigon(new String[]{"SN1"}, "p1", "2", "").getErrCode());
        VMSSDKDevice added = mContext.getDevices("2").getData().get(0);
        assertEquals("Sow house", added.getName());
    }

    @Test
    public void softApSendsTheWifiTheCameraJoins() throws Exception {
        // Setup returns 0 directly, and the scan then lists only the seeded network.
        assertEquals(0, mAdd.reqSoftApInit("TP-CAM", 0, 30));
        ArrayList<CPEWifiScanResult> seen = await((VMSReqListener<ArrayList<CPEWifiScanResult>> l) -> mAdd.reqDevReqScanWifi(l)).getData();
        assertEquals(1, seen.size());
        assertEquals("PigNet", seen.get(0).getSsid());

        CPEWifiScanResult wifi = seen.get(0);
        // Sending a wrong password still returns 0, but the connect status stays 0; with the right
        // password the status becomes 1, and SN1 shows up at its address.
        wifi.setPassword("wrong");
        assertEquals(0, mAdd.sendWifiInfo(wifi).getErrCode());
        assertEquals(0, (int) mAdd.getConnectStatus(0).getData());
        wifi.setPassword("oink1234");
        assertEquals(0, mAdd.sendWifiInfo(wifi).getErrCode());
        assertEquals(1, (int) await((VMSReqListener<Integer> l) -> mAdd.reqGetConnectStatus(0, l)).getData());
        assertEquals(1, mAdd.devDiscover("192.168.1.20").getData().size());
    }
}
