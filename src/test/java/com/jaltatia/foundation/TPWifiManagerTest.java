/*
 * Drives the Wi-Fi manager against Robolectric's shadow Wi-Fi service. Each test fakes the
 * networks in range and the phone's current connection, subscribes to the manager's events, sends
 * scan or connect requests and waits for the event whose reqID matches the returned request ID.
 * Where the manager waits on the system, the test sends the network or supplicant broadcast
 * itself.
 */
package com.jaltatia.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;

import com.jaltatia.foundation.bean.TPWifiScanResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TPWifiManagerTest {
    /**
     * Events are added while the test streams over the list in its polling loops; copy-on-write
     * lets that iteration run alongside the adds.
     */
    private final List<TPWifiManager.WifiEvent> mEvents = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        TPWifiManager.deInit();
    }

    /**
     * Fails the test if no event carries reqID within 30 s of real time. Each turn first runs
     * meanwhile, so a test can act as the system between steps. It then advances the main looper
     * 20 ms and sleeps 10 ms so other threads progress, and it returns the first matching event.
     */
    private TPWifiManager.WifiEvent await(int reqID, Runnable meanwhile) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        BooleanSupplier answered = () -> mEvents.stream().anyMatch(event -> event.reqID == reqID);
        while (!answered.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            meanwhile.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return mEvents.stream().filter(event -> event.reqID == reqID).findFirst().get();
    }

    /** Whether the condition comes true within the time, the main looper running meanwhile. */
    private static boolean within(long millis, BooleanSupplier condition) throws InterruptedException {
        // Returns false at the deadline instead of failing, so callers can assert that something
        // happens or, with assertFalse, that it does not.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return true;
    }

    /** The phone on the Office network with these networks in range; its Wi-Fi info, for the test to change. */
    private static ShadowWifiInfo phoneOnOffice(WifiManager wifiManager, ScanResult... inRange) throws Exception {
        shadowOf(wifiManager).setScanResults(Arrays.asList(inRange));
        // With SSID Office, a completed supplicant state and an address, the phone counts as
        // joined to Office; the shadow is returned so a test can change the SSID later.
        ShadowWifiInfo phone = shadowOf(wifiManager.getConnectionInfo());
        phone.setSSID("Office");
        phone.setSupplicantState(SupplicantState.COMPLETED);
        phone.setInetAddress(InetAddress.getByName("192.168.1.5"));
        return phone;
    }

    /** The system's word that the phone joined a Wi-Fi network. */
    private static Intent connected() {
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    @SuppressWarnings("unchecked")
    private static List<String> ssids(TPWifiManager.WifiEvent event) {
        // A scan answer's payload is a list of scan results; only their SSIDs are compared.
        return ((List<TPWifiScanResult>) event.payload).stream().map(TPWifiScanResult::getSsid).collect(Collectors.toList());
    }

    @Test
    public void scansThroughTheMatcherAndConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        phoneOnOffice(wifiManager,
                ShadowScanResult.newInstance("PigNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("Office", "00:11:22:33:44:66", "[ESS]", -70, 2437),
                ShadowScanResult.newInstance("Corp", "00:11:22:33:44:77", "[WPA2-EAP-CCMP][ESS]", -40, 2462));
        TPWifiManager manager = TPWifiManager.getInstance(app);
        manager.registerSubscriber(mEvents::add);

        // The default matcher with an empty string keeps the PSK and open networks and drops the
        // EAP one; the expected list also fixes the order, Office before the stronger PigNet.
        TPWifiManager.WifiEvent all = await(manager.scan(new TPWifiManager.DefaultWifiMatcher(""), null), () -> { });
        assertEquals("EAP left out", Arrays.asList("Office", "PigNet"), ssids(all));
        // Any lambda serves as a matcher; this one keeps only WPA2-PSK, leaving PigNet.
        TPWifiManager.WifiEvent secured = await(manager.scan(wifi -> wifi.getAuth() == TPWifiManager.AUTH_WPA2_PSK, null), () -> { });
        assertEquals(Arrays.asList("PigNet"), ssids(secured));
        assertTrue(manager.isConnectedWifi("Office"));

        TPWifiScanResult pigNet = new TPWifiScanResult("PigNet", null, 0, TPWifiManager.AUTH_WPA2_PSK, TPWifiManager.ENCRYPT_CCMP);
        pigNet.setPassword("oink1234");
        Intent connected = connected();
        // The test plays the system: it sends the connected broadcast only once the phone reports
        // PigNet, that is after the manager has switched it. The check uses contains because
        // WifiInfo wraps SSIDs in quotes.
        TPWifiManager.WifiEvent joined = await(manager.connect(pigNet, false), () -> {
            if (wifiManager.getConnectionInfo().getSSID().contains("PigNet")) {
                app.sendBroadcast(connected); // the system's word that the phone joined
            }
        });
        assertEquals(TPWifiManager.WIFI_EC_OK, joined.param1);
        assertEquals("PigNet", manager.getCurrentSSID());
        // getCurrentSSID gives the bare name, while the saved configuration holds the password in
        // quotes, the form WifiConfiguration takes for a passphrase.
        assertEquals("\"oink1234\"", new ArrayList<>(wifiManager.getConfiguredNetworks()).get(0).preSharedKey);
    }

    @Test
    public void connectWaitsWhileThePhoneAssociatesAndASubscriberMayLeaveOnItsEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ShadowWifiInfo phone = phoneOnOffice(wifiManager,
                ShadowScanResult.newInstance("PigNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412));
        TPWifiManager manager = TPWifiManager.getInstance(app);
        manager.registerSubscriber(new TPWifiManager.WifiEventSubscriber() {
            @Override
            public void onEventMainThread(TPWifiManager.WifiEvent event) {
                if (event.msgID == TPWifiManager.WIFI_MSG_CONNECT) {
                    // The subscriber leaves inside its own dispatch, yet it still records this
                    // event below.
                    manager.unRegisterSubscriber(this); // it waits for the connect answer only
                }
                mEvents.add(event);
            }
        });
        TPWifiScanResult pigNet = new TPWifiScanResult("PigNet", null, 0, TPWifiManager.AUTH_WPA2_PSK, TPWifiManager.ENCRYPT_CCMP);
        pigNet.setPassword("oink1234");
        int reqID = manager.connect(pigNet, false);

        Intent associating = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // Waits until the manager registers for supplicant state changes, so the broadcast below
        // has a receiver.
        assertTrue(within(30000, () -> shadowOf(app).hasReceiverForIntent(associating)));
        phone.setSSID("Office"); // still reported while the phone associates with PigNet
        app.sendBroadcast(associating.putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.ASSOCIATING));
        // The reported SSID must stay Office for a second: the manager may not enable PigNet again
        // just because the phone is still associating.
        assertFalse("PigNet enabled again", within(1000, () -> wifiManager.getConnectionInfo().getSSID().contains("PigNet")));

        phone.setSSID("PigNet");
        app.sendBroadcast(connected());
        assertEquals(TPWifiManager.WIFI_EC_OK, await(reqID, () -> { }).param1);
        // No log line may contain the password set above.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("oink1234")));
    }
}
