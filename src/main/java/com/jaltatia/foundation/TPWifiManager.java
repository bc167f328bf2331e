/*
 * Wraps the platform WifiManager in one shared instance that runs Wi-Fi scans and connection
 * attempts on its own background thread and reports the outcomes to subscribers on the main
 * thread. scan, scanDelayed and connect each take a new request ID and queue a WifiRequestMessage
 * to WifiHandler. The handler runs doScan or doConnect, which register a temporary receiver and
 * wait on mScanLock or mConnectLock until that receiver calls notifyAll or a timeout passes.
 * postEvent then delivers a WifiEvent carrying the request ID and an error code, and a receiver
 * kept for the instance's whole life turns Wi-Fi connect and disconnect broadcasts into
 * state-changed events. getInstance must come first; deInit quits the thread and unregisters that
 * receiver.
 */
package com.jaltatia.foundation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jaltatia.foundation.bean.TPWifiScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TPWifiManager
{
    /**
     * Serves as both the log tag and the name of the worker HandlerThread.
     */
    private static final String TAG = TPWifiManager.class.getSimpleName();

    /**
     * reqID used for unsolicited state-change events; IDs from getNextReqID start at 0xC0C1 and
     * count upward, so they stay apart from this value.
     */
    public static final int WIFI_STATE_CHANGE_BROADCAST_ID = 0;

    /**
     * Error codes delivered in WifiEvent.param1 for scan and connect results.
     */
    public static final int WIFI_EC_OK   = 0;
    public static final int WIFI_EC_GENERAL = -1;
    public static final int WIFI_EC_TIMEOUT = -2;
    public static final int WIFI_EC_AUTH = -3;

    /**
     * WIFI_MSG_SCAN and WIFI_MSG_CONNECT have the same values as WifiRequestMessage.REQ_SCAN and
     * REQ_CONNECT, which lets WifiHandler switch on a request built with these constants.
     */
    public static final int WIFI_MSG_SCAN   = 0;
    public static final int WIFI_MSG_CONNECT = 1;
    public static final int WIFI_MSG_STATE_CHANGED = 2;

    /**
     * Values carried in param1 of WIFI_MSG_STATE_CHANGED events.
     */
    public static final int STATE_CONNECTED = 0;
    public static final int STATE_DISCONNECTED = 1;

    /**
     * Codes returned by both getAuth overloads; AUTH_UNKNOWN marks EAP or other unsupported
     * security, which DefaultWifiMatcher filters out and createWifiConfiguration refuses.
     */
    public static final int AUTH_UNKNOWN = -1;
    public static final int AUTH_NONE = 0;
    public static final int AUTH_WEP  = 1;
    public static final int AUTH_WPA_PSK  = 2;
    public static final int AUTH_WPA2_PSK = 3;
    public static final int AUTH_WPA_WPA2_PSK = 4;
    public static final int ENCRYPT_UNKNOWN = -1;
    public static final int ENCRYPT_NONE = 0;
    public static final int ENCRYPT_TKIP = 1;
    public static final int ENCRYPT_CCMP = 2;
    public static final int ENCRYPT_CCMP_TKIP = 3;

    /**
     * Milliseconds: the whole connect loop may run 30 s and the scan loop 10 s.
     */
    private static final long CONNECT_TIMEOUT = 30 * 1000;
    private static final long SCAN_TIMEOUT = 10 * 1000;

    /**
     * Static counter advanced by getNextReqID; the first ID handed out is 0xC0C1.
     */
    private static int sReqID = 0xC0C0;

    /**
     * Set by getInstance on first use and cleared by deInit.
     */
    private static TPWifiManager sTPWifiManager;

    private Context mContext;

    /**
     * A copy-on-write list lets postEvent iterate on the main thread while other threads, or a
     * subscriber inside its own callback, register or unregister.
     */
    private List<WifiEventSubscriber> mWifiEventSubscriberList;
    /**
     * Monitors the worker thread waits on; the broadcast receivers call notifyAll on them to end
     * the wait early.
     */
    private final Object mScanLock;
    private final Object mConnectLock;

    private WifiManager mWifiManager;
    private WifiHandler mHandler;
    private HandlerThread mThread;
    private Handler mMainHandler;
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Set under mConnectLock by EnableWifiReceiver when the supplicant reports an authentication
     * error for the target SSID; doConnect reads and clears it under the same lock.
     */
    private boolean mHasAuthError;

    /**
     * Callbacks are always invoked on the main looper through mMainHandler.
     */
    public interface WifiEventSubscriber
    {
        public void onEventMainThread(WifiEvent event);
    }

    /**
     * Result delivered to subscribers: reqID echoes the request (or
     * WIFI_STATE_CHANGE_BROADCAST_ID), param1 holds the error code or connection state, and
     * payload is the sorted scan list for scan events and null otherwise. Every postEvent call in
     * this class passes 0 for param2.
     */
    public class WifiEvent
    {
        public int msgID;
        public int param1;
        public int param2;
        public int reqID;
        public Object payload;

        public WifiEvent(int msgID, int reqID)
        {
            this.msgID = msgID;
            this.reqID = reqID;
        }

        public WifiEvent(int msgID, int reqID, int param1, int param2, Object payload)
        {
            this.msgID = msgID;
            this.reqID = reqID;
            this.param1 = param1;
            this.param2 = param2;
            this.payload = payload;
        }

        /**
         * Labels param1 as errorCode, e.g. "WifiEvent( msgID = 1 , errorCode = -2 )" for a
         * timed-out connect.
         */
        public String toString()
        {
            return getClass().getSimpleName()
                    + String.format("( msgID = %d , errorCode = %d )", msgID, param1);
        }
    }

    /**
     * Work item sent to WifiHandler as Message.obj. For scans param1 is the matcher and param2 the
     * comparator; for connects param1 is the TPWifiScanResult and param2 a boxed Boolean force
     * flag.
     */
    protected final class WifiRequestMessage
    {
        protected int msgID;
        protected int reqID;
        protected Object param1;
        protected Object param2;

        public WifiRequestMessage(int msgID, int reqID)
        {
            this.msgID = msgID;
            this.reqID = reqID;
        }

        public WifiRequestMessage(int msgID, int reqID, Object param1, Object param2)
        {
            this.msgID = msgID;
            this.reqID = reqID;
            this.param1 = param1;
            this.param2 = param2;
        }

        protected static final int REQ_SCAN = 0;
        protected static final int REQ_CONNECT = 1;
    }

    /**
     * Starts the worker thread and registers the state receiver at once, so state-change events
     * flow from creation until stop. The context is kept because receivers are registered and
     * unregistered through it on every scan and connect.
     */
    private TPWifiManager(Context context)
    {
        mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        mWifiEventSubscriberList = new CopyOnWriteArrayList<WifiEventSubscriber>();

        this.mScanLock = new Object();
        this.mConnectLock = new Object();

        mThread = new HandlerThread(TAG);
        mThread.start();

        mHandler = new WifiHandler(mThread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());

        mNetworkReceiver = new WifiStateChangedReceiver();
        mContext.registerReceiver(mNetworkReceiver, new IntentFilter(
                WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /**
     * The first call builds the instance from its context; later calls return that same instance
     * and ignore the argument.
     */
    public static TPWifiManager getInstance(Context context)
    {
        synchronized (TPWifiManager.class)
        {
            if (sTPWifiManager == null)
            {
                synchronized (TPWifiManager.class)
                {
                    if (sTPWifiManager == null)
                    {
                        sTPWifiManager = new TPWifiManager(context);
                    }
                }
            }

            return sTPWifiManager;
        }
    }

    /**
     * After this, the next getInstance builds a fresh instance with a new worker thread and
     * receiver.
     */
    public static void deInit()
    {
        synchronized (TPWifiManager.class)
        {
            if (sTPWifiManager != null)
            {
                synchronized (TPWifiManager.class)
                {
                    if (sTPWifiManager != null)
                    {
                        sTPWifiManager.stop();
                        sTPWifiManager = null;
                    }
                }
            }
        }
    }

    /**
     * Quitting the looper drops any queued requests that have not started; the receiver is
     * unregistered from the same context it was registered with.
     */
    private void stop()
    {
        if (mHandler != null)
        {
            mHandler.getLooper().quit();
        }

        if (mContext != null)
        {
            if (mNetworkReceiver != null)
            {
                mContext.unregisterReceiver(mNetworkReceiver);
            }
        }
    }

    /**
     * Synchronized on the instance although the counter is static; with the single shared instance
     * this still serializes every increment.
     */
    private synchronized int getNextReqID()
    {
        return ++sReqID;
    }

    public void registerSubscriber(WifiEventSubscriber subscriber)
    {
        mWifiEventSubscriberList.add(subscriber);
    }

    public void unRegisterSubscriber(WifiEventSubscriber subscriber)
    {
        mWifiEventSubscriberList.remove(subscriber);
    }

    /**
     * Builds the event on the calling thread and posts one runnable to the main looper, so every
     * subscriber is called on the main thread, in registration order, with the same WifiEvent
     * object.
     */
    private void postEvent(final int msgID, int reqID, int param1, int param2, Object payload)
    {
        final WifiEvent event = new WifiEvent(msgID, reqID, param1, param2, payload);
        mMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (WifiEventSubscriber subscriber : mWifiEventSubscriberList)
                {
                    subscriber.onEventMainThread(event);
                }
            }
        });
    }

    /**
     * Returns the request ID to match against the later WIFI_MSG_SCAN event, or -1 when the
     * message could not be queued, e.g. after the looper has quit.
     */
    public int scan(IWiFiMatcher wiFiMatcher, Comparator<TPWifiScanResult> comparator)
    {
        return this.scanDelayed(0, wiFiMatcher, comparator);
    }

    /**
     * A null matcher or comparator is replaced with the defaults in handleScan, not here.
     */
    public int scanDelayed(long delayMillis, IWiFiMatcher wiFiMatcher,
            Comparator<TPWifiScanResult> comparator)
    {
        final int reqID = getNextReqID();
        final WifiRequestMessage requestMsg = new WifiRequestMessage(WIFI_MSG_SCAN, reqID,
                wiFiMatcher, comparator);

        if (mHandler.submitDelayed(requestMsg, delayMillis))
        {
            return reqID;
        }
        else
        {
            return -1;
        }
    }

    /**
     * The flag is autoboxed into param2 and unboxed again in handleConnect; the result arrives as
     * a WIFI_MSG_CONNECT event with this reqID.
     */
    public int connect(TPWifiScanResult wifiScanResult, boolean isForce)
    {
        final int reqID = getNextReqID();
        final WifiRequestMessage requestMsg = new WifiRequestMessage(WIFI_MSG_CONNECT, reqID);
        requestMsg.param1 = wifiScanResult;
        requestMsg.param2 = isForce;

        if (mHandler.submit(requestMsg))
        {
            return reqID;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Scans with a matcher that accepts any non-empty SSID whose auth is known, sorted strongest
     * first.
     */
    private List<TPWifiScanResult> doScan()
    {
        return doScan(new DefaultWifiMatcher(""), new DefaultWifiSortComparetor());
    }

    /**
     * Blocks the worker thread until at least one matching network is seen or SCAN_TIMEOUT passes;
     * an empty list is returned when the matcher is null or Wi-Fi cannot be enabled.
     */
    private List<TPWifiScanResult> doScan(IWiFiMatcher wiFiMatcher,
            Comparator<TPWifiScanResult> comparator)
    {
        TPLog.d(TAG, "Scan begin...");

        List<TPWifiScanResult> res = new ArrayList<TPWifiScanResult>();

        if (wiFiMatcher == null)
        {
            TPLog.w(TAG, "WifiMatcher is null!");
            return res;
        }

        // enableWifi may itself block for about 10 s before this loop starts.
        if (!enableWifi())
        {
            TPLog.w(TAG, "EnableWifi failed!");
            return res;
        }

        // The receiver is registered before the first startScan so the results broadcast is not
        // missed; it only wakes the wait below.
        ScanResultReceiver receiver = new ScanResultReceiver();
        IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mContext.registerReceiver(receiver, intentFilter);

        long start = System.currentTimeMillis();
        long left = SCAN_TIMEOUT;

        // These maps live across loop passes, so a network already handled in an earlier pass is
        // not added again.
        Map<String, ScanResult> ssidResultMap = new HashMap<String, ScanResult>();
        Map<String, ScanResult> bssidResultMap = new HashMap<String, ScanResult>();

        // Each pass starts a scan, waits for the results broadcast or the remaining time, then
        // reads the cached results. For example, a broadcast after 3 s with no match leaves left =
        // 7000 and a new scan starts; a pass that finds a match breaks out at once.
        while (left > 0)
        {
            if (mWifiManager.startScan())
            {
                TPLog.d(TAG, "start scan successfully");
            }
            else
            {
                TPLog.d(TAG, "start scan failed");
            }
            synchronized (mScanLock)
            {
                try
                {
                    // Returns on notifyAll from ScanResultReceiver or on timeout; an interrupt is
                    // only printed and treated like a wakeup.
                    mScanLock.wait(left);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            List<ScanResult> result = mWifiManager.getScanResults();
            if (result.isEmpty())
            {
                TPLog.d(TAG, "scanResult is empty");
            }
            addScanResults(res, result, ssidResultMap, bssidResultMap, wiFiMatcher);

            // Stopping at the first non-empty pass means the list holds whatever matched up to
            // that point, not necessarily every nearby network.
            if (!res.isEmpty())
            {
                break;
            }
            left = SCAN_TIMEOUT - (System.currentTimeMillis() - start);
        }

        // Unregistered before sorting; the comparator decides the order of the returned list and
        // of the event payload.
        mContext.unregisterReceiver(receiver);
        Collections.sort(res, comparator);

        return res;
    }

    /**
     * Asks once to turn Wi-Fi on, then polls once a second up to 10 times and returns the final
     * state. If Wi-Fi is already on, it returns true without sleeping.
     */
    private boolean enableWifi()
    {
        int limit = 10;

        TPLog.d(TAG, "enableWifi");
        while ((!mWifiManager.isWifiEnabled()) && limit > 0)
        {
            TPLog.d(TAG, "retry : " + limit);
            // setWifiEnabled is only called on the first pass; later passes just wait for the
            // state to change.
            if (limit == 10)
            {
                mWifiManager.setWifiEnabled(true);
            }

            limit--;

            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        TPLog.d(TAG, "Wifi enabled? " + mWifiManager.isWifiEnabled());

        return mWifiManager.isWifiEnabled();
    }

    /**
     * Deduplicates by SSID: the first access point seen for an SSID wins and later BSSIDs with
     * that SSID are logged and dropped, while a repeated BSSID is only logged. Entries the matcher
     * rejects are still stored in the maps, so later passes skip them instead of testing them
     * again. The signal level stored is the 0–4 bucket from calculateSignalLevel.
     */
    private void addScanResults(List<TPWifiScanResult> results, List<ScanResult> scanResults,
        Map<String, ScanResult> ssidResultMap, Map<String, ScanResult> bssidResultMap,
        IWiFiMatcher wiFiMatcher)
    {
        for (ScanResult scanResult : scanResults)
        {
            if (bssidResultMap.containsKey(scanResult.BSSID))
            {
                ScanResult existScanResult = bssidResultMap.get(scanResult.BSSID);
                TPLog.w(TAG, "ScanResult'BSSID conflict ! Already has BSSID: "
                    + existScanResult.BSSID + "#SSID: " + existScanResult.SSID
                    + "#New found SSID: " + scanResult.SSID);
            }

            if (ssidResultMap.containsKey(scanResult.SSID))
            {
                TPLog.w(TAG, "ScanResult'SSID conflict ! Already has SSID: " + scanResult.SSID);
            }
            else
            {
                ssidResultMap.put(scanResult.SSID, scanResult);
                bssidResultMap.put(scanResult.BSSID, scanResult);

                TPWifiScanResult newWifi = new TPWifiScanResult(scanResult.SSID,
                    scanResult.BSSID, calculateSignalLevel(scanResult.level),
                    getAuth(scanResult), getEncryption(scanResult));

                if (wiFiMatcher != null && wiFiMatcher.match(newWifi))
                {
                    results.add(newWifi);
                }
                else
                {
                    TPLog.w(TAG, "Match fail! Invalid wifi : " + newWifi.toString());
                }
            }

        }
    }

    /**
     * Returns WIFI_EC_OK at once if already connected to the SSID, WIFI_EC_GENERAL for an empty
     * SSID, a network not found by scan or no usable network ID, WIFI_EC_AUTH for a missing
     * password or a supplicant authentication error, and WIFI_EC_TIMEOUT after 30 s.
     */
    private int doConnect(TPWifiScanResult wifiScanResult, boolean isForce)
    {
        TPLog.d(TAG, "connect wifi : " + wifiScanResult.toString());

        if (TextUtils.isEmpty(wifiScanResult.getSsid()))
        {
            TPLog.w(TAG, "SSID is empty!");
            return WIFI_EC_GENERAL;
        }

        if (isConnectedWifi(wifiScanResult.getSsid()))
        {
            TPLog.d(TAG, wifiScanResult.getSsid() + " is the connected wifi");
            return WIFI_EC_OK;
        }

        // Hidden networks skip the scan and keep the caller's auth and password as given; visible
        // ones are replaced by the fresh scan entry so auth and encryption come from the live
        // capabilities.
        if (!wifiScanResult.isHidden())
        {
            List<TPWifiScanResult> list = doScan(new DefaultWifiMatcher(""),
            new DefaultWifiSortComparetor());
            boolean found = false;
            for (TPWifiScanResult wifi : list)
            {
                if (wifiScanResult.getSsid().equals(wifi.getSsid()))
                {
                    TPLog.d(TAG, "SSID is found ");
                    found = true;
                    // The entry built from the scan gets no password here, so the caller's
                    // password is copied onto it before it replaces the caller's object.
                    wifi.setPassword(wifiScanResult.getPassword());
                    wifiScanResult = wifi;
                    break;
                }
            }

            if (!found)
            {
                TPLog.w(TAG, "SSID not found");
                return WIFI_EC_GENERAL;
            }
        }

        // Checked again because the scan can take seconds, during which the device may have joined
        // the network by itself.
        if (isConnectedWifi(wifiScanResult.getSsid()))
        {
            TPLog.d(TAG, wifiScanResult.getSsid() + " is the connected wifi");
            return WIFI_EC_OK;
        }

        // Example: a secured network with no password passes only if a saved configuration without
        // KeyMgmt.NONE exists, in which case that saved network is reused; AUTH_WPA2_PSK with an
        // empty password and no saved entry returns WIFI_EC_AUTH.
        WifiConfiguration cfg = getWifiConfiguration(wifiScanResult.getSsid());

        // A secured network needs either a saved secured configuration or a password
        if (!(cfg != null && !cfg.allowedKeyManagement.get(KeyMgmt.NONE))
        && wifiScanResult.getAuth() != AUTH_NONE && TextUtils.isEmpty(wifiScanResult.getPassword()))
        {
            TPLog.d(TAG,
            "Auth Error For WifiConfiguration Configured With NoPassword And Wifi Needs Auth");
            return WIFI_EC_AUTH;
        }

        // getNetworkId may delete the saved configuration and add a new one, depending on isForce
        // and the password.
        int netId = getNetworkId(wifiScanResult, isForce);
        if (netId == -1)
        {
            TPLog.e(TAG, "netId is -1.Can't enableNetwork");
            return WIFI_EC_GENERAL;
        }

        // left is computed right after start, so the first pass gets almost the full 30 s.
        long start = System.currentTimeMillis();
        long left = CONNECT_TIMEOUT - (System.currentTimeMillis() - start);
        while (left > 0)
        {
            // Each pass re-enables the network, registers a fresh EnableWifiReceiver and waits for
            // the remaining time. When enableNetwork returns false the pass does not wait and the
            // loop retries immediately until the 30 s are used up.
            if (enableNetwork(netId))
            {
                EnableWifiReceiver receiver = new EnableWifiReceiver(wifiScanResult.getSsid());
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                mContext.registerReceiver(receiver, intentFilter);
                synchronized (mConnectLock)
                {
                    try
                    {
                        mConnectLock.wait(left);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    // The receiver is unregistered and the auth flag read and cleared while
                    // holding mConnectLock, the same lock the receiver holds when it sets the
                    // flag.
                    mContext.unregisterReceiver(receiver);

                    if (mHasAuthError)
                    {
                        mHasAuthError = false;
                        return WIFI_EC_AUTH;
                    }
                }

                // A wakeup caused by a connection to some other network falls through here and the
                // loop enables the target again.
                if (isConnectedWifi(wifiScanResult.getSsid()))
                {
                    return WIFI_EC_OK;
                }
            }

            left = CONNECT_TIMEOUT - (System.currentTimeMillis() - start);
        }

        return WIFI_EC_TIMEOUT;
    }

    /**
     * Reuses the saved configuration when isForce is false, when forced but a secured network has
     * no password, or when forced and both the request and the saved entry are open. Otherwise it
     * removes the saved entry and adds a new one; e.g. forced AUTH_WPA2_PSK with password "x"
     * replaces it. Returns -1 for an empty SSID or an unbuildable configuration, and addNetwork
     * returns -1 on failure.
     */
    private int getNetworkId(TPWifiScanResult wifiScanResult, boolean isForce)
    {
        TPLog.w(TAG, "getNetworkId : " + wifiScanResult.getSsid());
        if (TextUtils.isEmpty(wifiScanResult.getSsid()))
        {
            TPLog.w(TAG, "SSID is empty!");
            return -1;
        }

        WifiConfiguration config = getWifiConfiguration(wifiScanResult.getSsid());
        if (config != null)
        {
            if (!isForce)
            {
                TPLog.d(TAG, "Use old WifiConfiguration!");
                return config.networkId;
            }
            else if (wifiScanResult.getAuth() != AUTH_NONE
                        && TextUtils.isEmpty(wifiScanResult.getPassword()))
            {
                TPLog.d(TAG, "Use old WifiConfiguration!");
                return config.networkId;
            }
            else if (wifiScanResult.getAuth() == AUTH_NONE
                && getAuth(config) == AUTH_NONE)
            {
                TPLog.d(TAG, "Use old WifiConfiguration!");
                return config.networkId;
            }

            removeWifiConfiguration(config);
        }

        config = createWifiConfiguration(wifiScanResult);
        if (config == null)
        {
            TPLog.w(TAG, "Configuration is null");
            return -1;
        }

        return mWifiManager.addNetwork(config);
    }

    /**
     * The SSID is wrapped in double quotes, as WifiConfiguration expects for a text SSID. Open
     * networks get KeyMgmt.NONE; WEP gets key 0 with KeyMgmt.NONE; all three WPA codes map to
     * WPA_PSK with a quoted passphrase. Returns null for an empty password on a secured network or
     * for any other auth code, including AUTH_UNKNOWN.
     */
    private WifiConfiguration createWifiConfiguration(TPWifiScanResult wifiScanResult)
    {
        TPLog.w(TAG, "CreateWifiConfiguration : " + wifiScanResult.getSsid());
        if (TextUtils.isEmpty(wifiScanResult.getSsid()))
        {
            TPLog.w(TAG, "SSID is empty!");
            return null;
        }

        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + wifiScanResult.getSsid() + "\"";

        if (wifiScanResult.getAuth() == AUTH_NONE)
        {
            config.wepKeys[0] = null;
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(KeyMgmt.NONE);
        }
        else if (wifiScanResult.getAuth() == AUTH_WEP)
        {
            if (TextUtils.isEmpty(wifiScanResult.getPassword()))
            {
                TPLog.w(TAG, "Password is empty!");
                return null;
            }

            TPLog.i(TAG, "----WEP CONFIG");
            // hiddenSSID makes the supplicant probe for the network by name, so it can be joined
            // even when the SSID is not broadcast.
            config.hiddenSSID = true;
            config.wepKeys[0] = wifiScanResult.getPassword();
            config.allowedKeyManagement.set(KeyMgmt.NONE);
        }
        else if ((wifiScanResult.getAuth() == AUTH_WPA_PSK)
        || (wifiScanResult.getAuth() == AUTH_WPA2_PSK)
        || (wifiScanResult.getAuth() == AUTH_WPA_WPA2_PSK))
        {
            if (TextUtils.isEmpty(wifiScanResult.getPassword()))
            {
                TPLog.w(TAG, "Password is empty!");
                return null;
            }

            config.preSharedKey = "\"" + wifiScanResult.getPassword() + "\"";
            config.hiddenSSID = true;
            config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
        }
        else
        {
            TPLog.w(TAG, "Unsupport auth : " + wifiScanResult.getAuth());
            return null;
        }

        return config;
    }

    /**
     * Null-safe wrapper that compares only the SSID of the given entry.
     */
    public boolean isWifiConnected(TPWifiScanResult wifiScanResult)
    {
        return wifiScanResult != null ? isConnectedWifi(wifiScanResult.getSsid()) : false;
    }

    /**
     * Counts as connected only with a non-zero IP address, a COMPLETED supplicant state and an
     * equal current SSID, so a link that is associated but still waiting for DHCP reports false.
     */
    public boolean isConnectedWifi(String ssid)
    {
        TPLog.d(TAG, "IsConnectedWifi ? ssid:" + ssid);
        if (TextUtils.isEmpty(ssid))
        {
            TPLog.d(TAG, "Ssid is empty");
            return false;
        }

        if (getIPAddress() == 0)
        {
            TPLog.d(TAG, "mIp is 0");
            return false;
        }

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null)
        {
            TPLog.w(TAG, "WifiInfo is null");
            return false;
        }

        SupplicantState state = wifiInfo.getSupplicantState();
        TPLog.d(TAG, "SupplicantState = " + state);

        if (state != SupplicantState.COMPLETED)
        {
            TPLog.w(TAG, "state is not completed");
            return false;
        }

        String connectedWifi = getCurrentSSID();
        if (!ssid.equals(connectedWifi))
        {
            TPLog.d(TAG, "ssid is not equal.Current connected ssid is " + connectedWifi);
            return false;
        }
        return true;
    }

    /**
     * From API 17 the platform returns the SSID wrapped in double quotes when it decodes as UTF-8;
     * the quotes are stripped so it compares equal to bare SSIDs from scan results.
     */
    public String getCurrentSSID()
    {
        TPLog.d(TAG, "GetConnectedSSID");
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null)
        {
            TPLog.w(TAG, "WifiInfo is null");
            return null;
        }

        String res = wifiInfo.getSSID();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            res = removeDoubleQuotes(res);
        }

        return res;
    }

    /**
     * Asks ConnectivityManager rather than WifiManager and is true only in the CONNECTED state,
     * not while connecting.
     */
    public boolean isWifiConnected()
    {
        NetworkInfo mWifi = ((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        State wifiState = mWifi.getState();
        TPLog.i(TAG, "wifiState=" + wifiState);
        if (wifiState == NetworkInfo.State.CONNECTED)
        {
            return true;
        }
        return false;
    }

    /**
     * An empty password makes an open configuration; any other password is always treated as
     * WPA-PSK. Exactly 64 hex digits are stored raw as the key, while anything else, e.g.
     * hello123, is stored quoted as a passphrase.
     */
    private WifiConfiguration CreateWifiInfo(String SSID, String Password)
    {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + SSID + "\"";
        config.hiddenSSID = true;

        if (TextUtils.isEmpty(Password))
        {
            config.allowedKeyManagement.set(KeyMgmt.NONE);
        }
        else
        {
            config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);

            if (Password.matches("[0-9A-Fa-f]{64}"))
            {
                // Password is a 256-bit hex-encoded key.
                config.preSharedKey = Password;
            }
            else
            {
                // Password is a passphrase.
                config.preSharedKey = '"' + Password + '"';
            }

        }

        return config;
    }

    /**
     * Replaces any saved entry for the SSID with a new one; add and save failures are only logged.
     */
    public void updateWifiConfiguration(String SSID, String Password)
    {
        removeWifiConfiguration(getWifiConfiguration(SSID));
        WifiConfiguration mWifiConfiguration = CreateWifiInfo(SSID, Password);

        int networkId = mWifiManager.addNetwork(mWifiConfiguration);
        if (networkId == -1)
        {
            TPLog.d(TAG, "add error");
        }
        if (!mWifiManager.saveConfiguration())
        {
            TPLog.d(TAG, "Save Configuration Error");
        }
    }

    /**
     * Matches the saved entry whose SSID equals the quoted name exactly and returns the first such
     * entry; null when there is none or the platform returns no list.
     */
    private WifiConfiguration getWifiConfiguration(String ssid)
    {
        List<WifiConfiguration> cfgs = mWifiManager.getConfiguredNetworks();

        if (cfgs != null && cfgs.size() > 0)
        {
            for (WifiConfiguration cfg : cfgs)
            {
                if (cfg.SSID != null && cfg.SSID.equals("\"" + ssid + "\""))
                {
                    return cfg;
                }
            }
        }

        return null;
    }

    /**
     * Same removal as removeWifiConfiguration, but looks the entry up by SSID first and logs with
     * the name.
     */
    private void removeOldWifiConfig(String ssid)
    {
        TPLog.d(TAG, "RemoveOldWifiConfig ： " + ssid);
        if (TextUtils.isEmpty(ssid))
        {
            return;
        }

        WifiConfiguration config = getWifiConfiguration(ssid);
        if (config == null || config.networkId == -1)
        {
            TPLog.d(TAG, "No such wifi configuration");
            return;
        }

        if (mWifiManager.removeNetwork(config.networkId))
        {
            mWifiManager.saveConfiguration();
            TPLog.d(TAG, "RemoveNetwork " + ssid + " succ!");
        }
        else
        {
            TPLog.w(TAG, "RemoveNetwork " + ssid + " fail!");
        }
    }

    /**
     * Ignores null or unsaved entries (networkId -1); the removal is persisted with
     * saveConfiguration only when it succeeds.
     */
    private void removeWifiConfiguration(WifiConfiguration config)
    {
        if (config == null || config.networkId == -1)
        {
            TPLog.d(TAG, "No such wifi configuration");
            return;
        }

        if (mWifiManager.removeNetwork(config.networkId))
        {
            mWifiManager.saveConfiguration();
            TPLog.d(TAG, "removeWifiConfiguration success!");
        }
        else
        {
            TPLog.w(TAG, "removeWifiConfiguration fail!");
        }
    }

    /**
     * Disables the current network (and disconnects if connected) before enabling the target with
     * disableOthers set, then saves and calls reconnect. The return value is only that of
     * enableNetwork; a failed save is logged.
     */
    private boolean enableNetwork(int netId)
    {
        TPLog.d(TAG, "EnableNetwork netId=" + netId);
        int currentId = getNetworkId();
        if (currentId != -1)
        {
            TPLog.d(TAG, "disable current netId : " + currentId);
            mWifiManager.disableNetwork(getNetworkId());
            if (isWifiConnected())
            {
                mWifiManager.disconnect();
            }

        }
        boolean enableWifiResult = mWifiManager.enableNetwork(netId, true);
        TPLog.d(TAG, "enableResult : " + enableWifiResult);

        if (!enableWifiResult)
        {
            TPLog.w(TAG, "Unknown error while calling WiFiManager.enableNetwork");
        }
        if (!mWifiManager.saveConfiguration())
        {
            TPLog.e(TAG, "Unknown error while calling WiFiManager.saveConfiguration()");
        }
        mWifiManager.reconnect();
        return enableWifiResult;
    }

    /**
     * Tests the upper-cased capability string in order: "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" gives
     * AUTH_WPA_WPA2_PSK, "[WPA2-EAP-CCMP]" gives AUTH_UNKNOWN via "EAP", and "[ESS]" gives
     * AUTH_NONE. "WPA-PSK" is not a substring of "WPA2-PSK", so the two checks stay distinct.
     */
    private int getAuth(ScanResult res)
    {
        final String capabilities = res.capabilities.toUpperCase(Locale.US);
        if (capabilities.contains("WPA2-PSK") && capabilities.contains("WPA-PSK"))
        {
            return AUTH_WPA_WPA2_PSK;
        }
        else if (capabilities.contains("WPA2-PSK"))
        {
            return AUTH_WPA2_PSK;
        }
        else if (capabilities.contains("WPA-PSK"))
        {
            return AUTH_WPA_PSK;
        }
        else if (capabilities.contains("WEP"))
        {
            return AUTH_WEP;
        }
        else if (capabilities.contains("EAP") || capabilities.contains("WPA") || capabilities.contains("RSN"))
        {
            return AUTH_UNKNOWN;
        }

        return AUTH_NONE;
    }

    /**
     * "[WPA2-PSK-CCMP+TKIP]" gives ENCRYPT_CCMP_TKIP; a WEP or open network has neither cipher
     * name and gives ENCRYPT_NONE.
     */
    private int getEncryption(ScanResult res)
    {
        final String capabilities = res.capabilities.toUpperCase(Locale.US);
        if (capabilities.contains("CCMP+TKIP"))
        {
            return ENCRYPT_CCMP_TKIP;
        }
        else if (capabilities.contains("CCMP"))
        {
            return ENCRYPT_CCMP;
        }
        else if (capabilities.contains("TKIP"))
        {
            return ENCRYPT_TKIP;
        }

        return ENCRYPT_NONE;
    }

    /**
     * Returns the auth of the saved entry whose quoted SSID and network ID both match the current
     * connection; in every other case it returns AUTH_NONE.
     */
    public int getAuth()
    {
        WifiInfo info = mWifiManager.getConnectionInfo();

        List<WifiConfiguration> cfgs = mWifiManager.getConfiguredNetworks();
        if (cfgs != null)
        {
            String ssid = "\"" + getCurrentSSID() + "\"";
            Iterator<WifiConfiguration> i = cfgs.iterator();
            while (i.hasNext())
            {
                WifiConfiguration config = i.next();
                if (ssid.equals(config.SSID))
                {
                    if (info.getNetworkId() == config.networkId)
                    {
                        return getAuth(config);
                    }
                }
            }
        }

        return AUTH_NONE;
    }

    /**
     * Any saved entry with WPA_PSK reads back as AUTH_WPA_PSK, so a network created here as WPA2
     * or mixed reports AUTH_WPA_PSK. EAP or 802.1X gives AUTH_UNKNOWN; otherwise the presence of
     * WEP key 0 decides between AUTH_WEP and AUTH_NONE.
     */
    private int getAuth(WifiConfiguration configuration)
    {
        if (configuration.allowedKeyManagement.get(KeyMgmt.WPA_PSK))
        {
            return AUTH_WPA_PSK;
        }
        else if (configuration.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
            || configuration.allowedKeyManagement.get(KeyMgmt.IEEE8021X))
        {
            return AUTH_UNKNOWN;
        }
        else
        {
            if (configuration.wepKeys[0] == null)
                return AUTH_NONE;
            else
                return AUTH_WEP;
        }
    }

    /**
     * Enables every saved network with disableOthers false; any exception, including one from a
     * null list, is caught and printed.
     */
    public void enableAllNetwork()
    {
        List<WifiConfiguration> cfgs = mWifiManager.getConfiguredNetworks();

        try
        {
            for (int i = 0; i < cfgs.size(); i++)
            {
                mWifiManager.enableNetwork(cfgs.get(i).networkId, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return;
    }

    /**
     * Returns null when the platform gives no connection info.
     */
    public String getMacAddress()
    {
        final WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null)
        {
            return null;
        }

        return info.getMacAddress();
    }

    /**
     * Returns 0 when there is no connection info.
     */
    public int getRssi()
    {
        final WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null)
        {
            return 0;
        }

        return info.getRssi();
    }

    public String getBSSID()
    {
        final WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null)
        {
            return null;
        }

        return info.getBSSID();
    }

    /**
     * Returns 0 when there is no connection info; isConnectedWifi treats 0 as not connected.
     */
    public int getIPAddress()
    {
        final WifiInfo info = mWifiManager.getConnectionInfo();

        if (info == null)
        {
            return 0;
        }

        return info.getIpAddress();
    }

    public String getIPAddressString()
    {
        return ipIntToString(getIPAddress());
    }

    /**
     * A zero or missing netmask becomes 0xffffff, which ipIntToString renders as 255.255.255.0.
     */
    public int getNetWorkMask()
    {
        final DhcpInfo info = mWifiManager.getDhcpInfo();

        int mask = info == null ? 0 : info.netmask;
        return mask == 0 ? 0xffffff : mask;
    }

    public String getNetWorkMaskString()
    {
        return ipIntToString(getNetWorkMask());
    }

    /**
     * Returns 0 when there is no DHCP info.
     */
    public int getGateWay()
    {
        final DhcpInfo info = mWifiManager.getDhcpInfo();
        return info == null ? 0 : info.gateway;
    }

    public String getGateWayString()
    {
        return ipIntToString(getGateWay());
    }

    /**
     * Returns 0 when there is no connection info; otherwise it returns the platform's value, which
     * is -1 while not associated, as enableNetwork relies on.
     */
    public int getNetworkId()
    {
        final WifiInfo info = mWifiManager.getConnectionInfo();

        if (info == null)
        {
            return 0;
        }

        return info.getNetworkId();
    }

    public String getConnectIP()
    {
        return ipIntToString(getIPAddress());
    }

    /**
     * Returns null when there is no DHCP info, otherwise the DHCP server address in dotted form.
     */
    public String getServerAddress()
    {
        DhcpInfo mDhcpInfo = mWifiManager.getDhcpInfo();
        if (mDhcpInfo == null)
        {
            return null;
        }
        else
        {
            return ipIntToString(mDhcpInfo.serverAddress);
        }
    }

    public String getLocalIpAddress()
    {
        DhcpInfo mDhcpInfo = mWifiManager.getDhcpInfo();
        if (mDhcpInfo == null)
        {
            return null;
        }
        else
        {
            return ipIntToString(mDhcpInfo.ipAddress);
        }
    }

    public static String ipIntToString(int addr)
    {
        return new StringBuffer().append(addr & 0xff).append('.').append((addr >>= 8) & 0xff)
        .append('.').append((addr >>= 8) & 0xff).append('.').append((addr >>= 8) & 0xff)
        .toString();
    }

    /**
     * The length check keeps a lone quote character unchanged; "\"Home\"" becomes "Home".
     */
    public static String removeDoubleQuotes(String str)
    {
        int len = str.length();
        if ((len > 1) && (str.charAt(0) == '"') && (str.charAt(len - 1) == '"'))
        {
            return str.substring(1, len - 1);
        }

        return str;
    }

    /**
     * Buckets an RSSI into five levels, 0 to 4, using the platform formula.
     */
    public static int calculateSignalLevel(int rssi)
    {
        return WifiManager.calculateSignalLevel(rssi, 5);
    }

    /**
     * A null prefix is stored as the empty string, which every non-empty SSID starts with, so the
     * default accepts any named network whose auth is known.
     */
    public static class DefaultWifiMatcher implements IWiFiMatcher
    {
        private String ssidPrefix;

        public DefaultWifiMatcher(String ssidPrefix)
        {
            this.ssidPrefix = ssidPrefix;
            if (ssidPrefix == null)
            {
                this.ssidPrefix = "";
            }
        }

        @Override
        public boolean match(TPWifiScanResult wifi)
        {
            return wifi != null && !TextUtils.isEmpty(wifi.getSsid()) && wifi.getAuth() != AUTH_UNKNOWN
                    && wifi.getSsid().startsWith(ssidPrefix);
        }
    }

    /**
     * Orders higher getRssi values first and breaks ties by SSID ascending: (3,"B") comes before
     * (2,"A"), and (3,"A") before (3,"B").
     */
    public static class DefaultWifiSortComparetor implements Comparator<TPWifiScanResult>
    {
        @Override
        public int compare(TPWifiScanResult lhs, TPWifiScanResult rhs)
        {
            if (lhs.getRssi() > rhs.getRssi())
            {
                return -1;
            }
            else if (lhs.getRssi() < rhs.getRssi())
            {
                return 1;
            }
            else
            {
                return lhs.getSsid().compareTo(rhs.getSsid());
            }
        }
    }

    /**
     * Runs on mThread, so scan and connect requests execute one at a time in submission order; a
     * 30 s connect delays any scan queued behind it.
     */
    protected final class WifiHandler extends Handler
    {
        public WifiHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Every message in this class is sent through submitDelayed, so obj is always a
            // WifiRequestMessage.
            final WifiRequestMessage requestMsg = (WifiRequestMessage)msg.obj;
            switch(requestMsg.msgID)
            {
                case WifiRequestMessage.REQ_SCAN:
                    handleScan(requestMsg);
                    break;
                case WifiRequestMessage.REQ_CONNECT:
                    handleConnect(requestMsg);
                    break;
            }
        }

        protected boolean submit(WifiRequestMessage requestMsg)
        {
            return this.submitDelayed(requestMsg, 0);
        }

        /**
         * Returns false when the looper has quit, which scanDelayed and connect turn into -1.
         */
        protected boolean submitDelayed(WifiRequestMessage requestMsg, long delayMills)
        {
            Message msg = obtainMessage();
            msg.obj = requestMsg;
            return sendMessageDelayed(msg, delayMills);
        }

        /**
         * The error code is WIFI_EC_OK only for a non-empty list; an empty list is still sent as
         * the payload with WIFI_EC_GENERAL.
         */
        protected void handleScan(WifiRequestMessage requestMsg)
        {
            IWiFiMatcher wiFiMatcher = requestMsg.param1 != null ? (IWiFiMatcher)requestMsg.param1
                    : new DefaultWifiMatcher("");
            Comparator<TPWifiScanResult> comparator = requestMsg.param2 != null ? (Comparator<TPWifiScanResult>)requestMsg.param2
                    : new DefaultWifiSortComparetor();

            List<TPWifiScanResult> res = doScan(wiFiMatcher, comparator);
            int errorCode = WIFI_EC_GENERAL;
            if (res != null && !res.isEmpty())
            {
                errorCode = WIFI_EC_OK;
            }

            postEvent(WIFI_MSG_SCAN, requestMsg.reqID, errorCode, 0, res);
        }

        protected void handleConnect(WifiRequestMessage requestMsg)
        {
            TPWifiScanResult scanResult = (TPWifiScanResult)requestMsg.param1;
            Boolean isForce = (Boolean)requestMsg.param2;

            int errorCode = doConnect(scanResult, isForce);

            postEvent(WIFI_MSG_CONNECT, requestMsg.reqID, errorCode, 0, null);
        }
    }

    /*--------------------------------------Receiver---------------------------------------*/

    private final class ScanResultReceiver extends BroadcastReceiver
    {
        /**
         * Runs on the main thread; any scan-results broadcast, even one for a scan not started
         * here, wakes doScan's wait, which then simply reads the current results.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            TPLog.d(TAG, "ScanResultReceiver onReceive thread id = " + Thread.currentThread().getId());
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction()))
            {
                synchronized (mScanLock)
                {
                    mScanLock.notifyAll();
                }
            }
        }
    }

    /**
     * A Wi-Fi CONNECTED broadcast wakes doConnect whatever the network, and doConnect then checks
     * the SSID. A supplicant change is acted on only when the current SSID equals the target, and
     * only ERROR_AUTHENTICATING sets the auth flag.
     */
    private final class EnableWifiReceiver extends BroadcastReceiver
    {
        private String mSsid;

        public EnableWifiReceiver(String ssid)
        {
            this.mSsid = ssid;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            TPLog.d(TAG, "EnableWifiReceiver.onReceive " + action);
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action))
            {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                int type = netInfo.getType();
                State state = netInfo.getState();
                if (ConnectivityManager.TYPE_WIFI == type && State.CONNECTED == state)
                {
                    synchronized (mConnectLock)
                    {
                        mConnectLock.notifyAll();
                    }
                }
            }
            else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action))
            {
                SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                String connectedWifi = getCurrentSSID();
                TPLog.d(TAG, "SUPPLICANT state:" + state.toString() + " connect wifi: " + getCurrentSSID());

                if (!mSsid.equals(connectedWifi))
                {
                    TPLog.d(TAG, "current SSID is not the connected id");
                    return;
                }

                if (intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR))
                {
                    int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    TPLog.d(TAG, "EXTRA_SUPPLICANT_ERROR = " + errorCode);
                    if (errorCode == WifiManager.ERROR_AUTHENTICATING)
                    {
                        TPLog.d(TAG, "mSsid = " + mSsid);
                        TPLog.d(TAG, "WifiInfo's ssid = " + connectedWifi);
                        if (mSsid.equals(connectedWifi))
                        {
                            synchronized (mConnectLock)
                            {
                                mHasAuthError = true;
                                mConnectLock.notifyAll();
                            }
                        }
                    }
                }
                else
                {
                    TPLog.d(TAG, "SUPPLICANT has no error");
                }

            }

        }
    }

    /**
     * Forwards only CONNECTED and DISCONNECTED for Wi-Fi; intermediate states such as CONNECTING
     * produce no event. postEvent re-posts to the main looper, so subscribers run on a later pass
     * of the loop, not inside this receiver.
     */
    private final class WifiStateChangedReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action))
            {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                int type = netInfo.getType();
                if (ConnectivityManager.TYPE_WIFI == type)
                {
                    State state = netInfo.getState();
                    if (State.CONNECTED == state)
                    {
                        postEvent(WIFI_MSG_STATE_CHANGED, WIFI_STATE_CHANGE_BROADCAST_ID, STATE_CONNECTED, 0, null);
                    }
                    else if (State.DISCONNECTED == state)
                    {
                        postEvent(WIFI_MSG_STATE_CHANGED, WIFI_STATE_CHANGE_BROADCAST_ID, STATE_DISCONNECTED, 0, null);
                    }
                }
            }
        }
    }
}
