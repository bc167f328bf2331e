package com.jaltatia.vmsopensdk;

import static org.junit.Assert.assertEquals;


import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;
import com.jaltatia.vmsopensdk.openctx.VMSSDKResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import shadows.jaltatia.VmsStandIn;

@RunWith(RobolectricTestRunner.class)
public class VMSSDKContextTest {
    private final BlockingQueue<VMSSDKResponse<?>> mAnswers = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        VmsStandIn.reset();
        VmsStandIn.addProject("p1", null, "Farm");
        VmsStandIn.addRegion("2", null, "p1", "Pig houses");
        VmsStandIn.addRegion("21", "2", "p1", "House 1");
        VmsStandIn.addRegion("3", null, "p1", "Office");
        VmsStandIn.addDevice("d1", "21", "cam-101", 0, TPSDKCommon.DevState.IPC_DEV_STATE_ONLINE, false, false);
        VmsStandIn.addDevice("d2", "3", "cam-102", 0, TPSDKCommon.DevState.IPC_DEV_STATE_ONLINE, false, false);
    }

    private VMSSDKResponse<?> answer() throws InterruptedException {
        VMSSDKResponse<?> response = mAnswers.poll(5, TimeUnit.SECONDS);
        if (response == null) {
            throw new AssertionError("no answer");
        }
        return response;
    }

    @Test
    public void loginThenDevicesInRegion() throws Exception {
        VMSSDKContext context = VMSOpenSDK.getInstance().getSDKContext();
        context.setServerAddress("203.0.113.10", 8888);
        context.enableAsyncCall();
        context.reqLoginServer("farmer", "secret", response -> mAnswers.add(response) ? 0 : -1);
        assertEquals(0, answer().getErrCode());

        context.reqGetDeviceInRegion("2", new ArrayList<>(Arrays.asList(0, 1)), response -> mAnswers.add(response) ? 0 : -1);
        VMSSDKResponse<?> devices = answer();

        assertEquals(0, devices.getErrCode());
        List<String> names = new ArrayList<>();
        for (Object device : (List<?>) devices.getData()) {
            names.add(((VMSSDKDevice) device).getName());
        }
        assertEquals(Arrays.asList("cam-101"), names);
    }
}
