/*
 * Wraps a native device-onboarding context that is held as a long handle. Each public method
 * passes its arguments, plus that handle, to a private native method and returns the native result
 * unchanged. Most operations come in pairs: a "req" form that takes a VMSReqListener and returns
 * an int, and a form without that prefix that returns a VMSSDKResponse straight from its native
 * call. The only state is the handle, which is set once in the constructor and never changed here.
 * The operations cover QR code setup, smart config, the CPE Wi-Fi steps, discovery at an IP
 * address, server address setup and private device addition.
 */
package com.jaltatia.vmsopensdk;

import android.util.Log;

import com.jaltatia.vmsopensdk.bean.CPEWifiScanResult;
import com.jaltatia.vmsopensdk.bean.DeviceAccessServerConfig;
import com.jaltatia.vmsopensdk.bean.VMSSDKDeviceBeanFromOnvif;
import com.jaltatia.vmsopensdk.bean.VMSSDKSendWifiResult;
import com.jaltatia.vmsopensdk.bean.VMSSDKSmartConfigDeviceInfo;
import com.jaltatia.vmsopensdk.openctx.VMSReqListener;
import com.jaltatia.vmsopensdk.openctx.VMSSDKResponse;

import java.util.ArrayList;

public class VMSSDKDeviceAddContext {

    /**
     * Canonical class name, used as the Log tag by the two discover methods.
     */
    public static final String TAG = VMSSDKDeviceAddContext.class.getCanonicalName();

    /**
     * Passed as the last argument to every native call; it is assigned only in the constructor, so
     * every call on one instance addresses the same native context.
     */
    private long mNativePointer;

    /**
     * The handle is stored without any check, so whatever value the caller supplies, zero
     * included, is passed to every later native call.
     */
    public VMSSDKDeviceAddContext(long nativePointer) {
        mNativePointer = nativePointer;
    }

    // native方法设置二维码
    public int onboardSetQRCode(String qrcode) {
        // The int result is returned as produced natively; this class does not interpret it.
        return onboardSetQRCodeNative(qrcode, mNativePointer);
    }

    /**
     * 传入设备型号/devInfo 返回 onboardingType
     *
     * @param deviceModel 设备型号或devInfo
     * @return onboardingType
     */
    public int onboardGetOnboardingType(String deviceModel) {
        // The same string parameter accepts either a device model or a devInfo value, as the doc
        // says; which one it is gets decided natively.
        return onboardGetOnboardingTypeNative(deviceModel, mNativePointer);
    }

    /**
     * 传入设备型号/devInfo 返回 LED 类型
     *
     * @param deviceModel 设备型号或devInfo
     * @return LED 类型
     */
    public int onboardGetLedType(String deviceModel) {
        // Uses the same model-or-devInfo input as onboardGetOnboardingType but calls a separate
        // native method for the LED type.
        return onboardGetLedTypeNative(deviceModel, mNativePointer);
    }

    /**
     * @param codecType    0--> aac  1-->g.711  2-->pcm  3-->pcma  4-->pcmu  5-->mp3  6-->g.726
     * @param audioMode    对讲方式，0--半双工对讲，1--全双工对讲
     * @param ifSampleRate 对讲采样数
     * @param ifSampleSize 对讲采样字节数
     * @param audioChannel 对讲通道， 0--单通道  1--双通道
     */
    public byte[] audioConfigGenerator(int codecType, String audioMode, String ifSampleRate, String ifSampleSize, int audioChannel) {
        // codecType is an int code, but audioMode, the sample rate and the sample size are passed
        // as strings; per the doc, full-duplex mode is "1". The returned byte array comes directly
        // from the native side.
        return audioConfigGeneratorNative(codecType, audioMode, ifSampleRate, ifSampleSize, audioChannel, mNativePointer);
    }

    /**
     * 配网用
     *
     * @param ssid
     * @param password
     * @param userId    用户登录账号
     * @param userToken 用户登录token
     * @apParam deviceName 设备名
     * @apParam bGetTimeZone 是否获取时区
     * @apParam time_out 超时时间
     */
    public int reqSmartConfig(String ssid, String password, String userId, String userToken, String deviceName, boolean bGetTimeZone, int time_out, VMSReqListener<VMSSDKSmartConfigDeviceInfo> reqListener) {
        // Listener form of smart config; the Wi-Fi credentials, account, token, device name,
        // time-zone flag and timeout are passed through in the same order the native signature
        // expects.
        return reqSmartConfigNative(ssid, password, userId, userToken, deviceName, bGetTimeZone, time_out, reqListener, mNativePointer);
    }

    public VMSSDKResponse<VMSSDKSmartConfigDeviceInfo> smartConfig(String ssid, String password, String userId, String userToken, String deviceName, boolean bGetTimeZone, int time_out) {
        // Takes the same inputs as reqSmartConfig without the listener; the device info arrives
        // typed inside the returned response.
        return smartConfigNative(ssid, password, userId, userToken, deviceName, bGetTimeZone, time_out, mNativePointer);
    }

    /**
     * 移动项目地域
     * ps：需要传入的deviceId = deviceId + (parent_id.empty() ? "" : "-" + parent_id)
     *
     * @param deviceIdList 设备id列表，ComponentID = deviceid + "-" + parentid
     * @param projectId    项目id
     * @param regionId     地域id
     */
    public int reqMoveDeviceUnderProjectAndReigon(String[] deviceIdList, String projectId, String regionId, String parentId, VMSReqListener<Void> reqListener) {
        // Per the doc, each id in deviceIdList should already carry its parent suffix; for
        // example, device "abc" with parent "p1" is sent as "abc-p1", and a plain "abc" when there
        // is no parent. parentId is also passed separately.
        return reqMoveDeviceUnderProjectAndReigonNative(deviceIdList, projectId, regionId, parentId, reqListener, mNativePointer);
    }

    public VMSSDKResponse<Void> moveDeviceUnderProjectAndReigon(String[] deviceIdList, String projectId, String regionId, String parentId) {
        // Returns the response for the move directly; its payload type is Void, so only the
        // response itself carries the outcome.
        return moveDeviceUnderProjectAndReigonNative(deviceIdList, projectId, regionId, parentId, mNativePointer);
    }

    /*****************************************************CPE设备添加************************************************/

    /**
     * CPE设备配网前，打开用户手机的SoftAP
     *
     * @param ssid
     * @param password
     * @param timeout  超时时间
     */

    public int reqSoftApInit(String ssid, int password, int timeout) {
        // The password goes in as an int, matching the native signature; there is no listener, so
        // the returned int is the only result.
        return reqSoftApInitNative(ssid, password, timeout, mNativePointer);
    }

    /**
     * app打开手机端SoftAP，查询路由器wifi列表（CPE）
     *
     * @param reqListener
     */
    public int reqDevReqScanWifi(VMSReqListener<ArrayList<CPEWifiScanResult>> reqListener) {
        // Listener form of the router Wi-Fi scan; the listener is typed for a list of
        // CPEWifiScanResult entries.
        return reqDevReqScanWifiNative(reqListener, mNativePointer);
    }

    public VMSSDKResponse<ArrayList<CPEWifiScanResult>> devReqScanWifi(VMSReqListener<ArrayList<CPEWifiScanResult>> reqListener) {
        return devReqScanWifiNative(mNativePointer);
    }

    /**
     * app打开手机端SoftAP，选中路由器wifi并发送wifi信息（CPE）
     *
     * @param sendWifiInfoReq
     * @param reqListener
     */
    public int reqSendWifiInfo(CPEWifiScanResult sendWifiInfoReq, VMSReqListener<VMSSDKSendWifiResult> reqListener) {
        // The native method takes the listener before the request object, which is the reverse of
        // this method's parameter order.
        return reqSendWifiInfoNative(reqListener, sendWifiInfoReq, mNativePointer);
    }

    public VMSSDKResponse<VMSSDKSendWifiResult> sendWifiInfo(CPEWifiScanResult sendWifiInfoReq) {
        // The chosen scan result itself is the request; the send result comes back inside the
        // response.
        return sendWifiInfoNative(sendWifiInfoReq, mNativePointer);
    }

    /**
     * app打开手机端SoftAP，app获取连接状态（CPE）
     *
     * @param connectType 连接方式, 0:CmdSetGet_cmdGetCpeWifiConnectionStatus, 1: CmdSetGet_cmdGetCpeWifiConnectionStatusWithEthernetPort
     * @param reqListener
     */
    public int reqGetConnectStatus(int connectType, VMSReqListener<Integer> reqListener) {
        // Per the doc, connectType 0 and 1 select two different connection-status commands, the
        // second of which includes the Ethernet port.
        return reqGetConnectStatusNative(connectType, reqListener, mNativePointer);
    }

    public VMSSDKResponse<Integer> getConnectStatus(int connectType) {
        // The connection status is returned as an Integer inside the response; this method does
        // not map it to any meaning.
        return getConnectStatusNative(connectType, mNativePointer);
    }

    /*****************************************************CPE设备添加************************************************/
    public int reqDevDiscover(String deviceIPAddress, VMSReqListener<ArrayList<VMSSDKDeviceBeanFromOnvif>> reqCallback) {
        // Logs at debug level before forwarding, so listener-based discovery shows up in the log
        // as "discover".
        Log.d(TAG, "discover");
        return reqDevDiscoverNative(deviceIPAddress, reqCallback, mNativePointer);
    }

    public VMSSDKResponse<ArrayList<VMSSDKDeviceBeanFromOnvif>> devDiscover(String deviceIPAddress) {
        // The different log text, "Sync discover", lets the log tell this path apart from
        // reqDevDiscover.
        Log.d(TAG, "Sync discover");
        return devDiscoverNative(deviceIPAddress, mNativePointer);
    }

    /**
     * 获取ladon二维码
     *
     * @param appid       厂商appid
     * @param productType iotcare产品类型
     * @param appType     自定义
     * @param userToken   用户登录token
     * @param reqListener
     */
    public int reqGetDeviceQRCode(String appid, int productType, String appType, String userToken, VMSReqListener<String> reqListener) {
        // productType is an int code and appType a free-form string, per the doc; the QR code text
        // goes to the listener as a String.
        return reqGetDeviceQRCodeNative(appid, productType, appType, userToken, reqListener, mNativePointer);
    }

    public VMSSDKResponse<String> getDeviceQRCode(String appid, int productType, String appType, String userToken) {
        // Same inputs as reqGetDeviceQRCode; the QR code text comes back inside the returned
        // response.
        return getDeviceQRCodeNative(appid, productType, appType, userToken, mNativePointer);
    }

    /**
     * 设置设备服务器地址
     *
     * @param isSameServer      是否是同一个server
     * @param pushServer        推送域名
     * @param pushPort          推送端口
     * @param Iot_Server        cloud域名
     * @param standbyPushPort   备用推送端口
     * @param Iot_account       厂商账号
     * @param Iot_password      上述账号对应的密码
     * @param account_id
     * @param reqListener
     */
    public int reqSetDeviceServersAddress(boolean isSameServer, String pushServer, int pushPort, String Iot_Server, int standbyPushPort,
                                          String Iot_account, String Iot_password, String account_id, int equipment, VMSReqListener<String> reqListener) {
        // The arguments are passed positionally, and several neighbours share a type (String,
        // String and int, int), so swapping any of them here would still compile but send the
        // wrong values to the native side.
        return reqSetDeviceServersAddressNative(isSameServer, pushServer, pushPort, Iot_Server, standbyPushPort, Iot_account, Iot_password, account_id, equipment, reqListener, mNativePointer);
    }

    public VMSSDKResponse<String> SetDeviceServersAddress(boolean isSameServer, String pushServer, int pushPort, String Iot_Server, int standbyPushPort,
                                                          String Iot_account, String Iot_password, String account_id, int equipment) {
        // Takes the same ten values as reqSetDeviceServersAddress without the listener; the
        // positional-order rule applies in the same way here.
        return setDeviceServersAddressNative(isSameServer, pushServer, pushPort, Iot_Server, standbyPushPort, Iot_account, Iot_password, account_id, equipment, mNativePointer);
    }

    /**
     * 添加私有设备
     *
     * @param login_name  用户账号
     * @param login_pass  用户密码
     * @param deviceName  设备名
     * @param deviceModel 设备型号/设备SN
     * @param exCmd       "{"configId":"***","requestFrom":"OTHER","timeZoneId":"Asia/Shanghai","handinVer":1,
     *                    "transactionId":"交易id","featureType":1}"
     * @param extraInfo   附加信息
     * @param reqListener
     */
    public int reqPriAddDevice(String login_name, String login_pass, String deviceName, String deviceModel,
                               String exCmd, String extraInfo, VMSReqListener<String> reqListener) {
        // exCmd is a JSON string, shaped as in the doc, and is forwarded as text without being
        // parsed or checked in Java.
        return reqPriAddDeviceNative(login_name, login_pass, deviceName, deviceModel, exCmd, extraInfo, reqListener, mNativePointer);
    }

    public VMSSDKResponse<String> priAddDevice(String login_name, String login_pass, String deviceName,
                                               String deviceModel, String exCmd, String extraInfo) {
        // Takes the same six strings as reqPriAddDevice; the add result comes back as a String
        // inside the response.
        return priAddDeviceNative(login_name, login_pass, deviceName, deviceModel, exCmd, extraInfo, mNativePointer);
    }

    public int reqPriGetServerInfo(VMSReqListener<DeviceAccessServerConfig> reqListener) {
        // Needs no input beyond the listener; the server configuration is delivered typed as
        // DeviceAccessServerConfig.
        return reqPriGetServerInfoNative(reqListener, mNativePointer);
    }

    public VMSSDKResponse<DeviceAccessServerConfig> priGetServerInfo() {
        // Returns the server configuration inside a response rather than through a listener.
        return priGetServerInfoNative(mNativePointer);
    }

    // native methods
    private native int onboardSetQRCodeNative(String qrcode, long pointer);

    /**
     * Each native method takes the context handle as its last parameter. JNI binds these by class,
     * method name and signature, so renaming one or changing its parameter types requires a
     * matching native change.
     */
    private native int onboardGetOnboardingTypeNative(String deviceModel, long pointer);

    private native int onboardGetLedTypeNative(String deviceModel, long pointer);

    private native byte[] audioConfigGeneratorNative(int codecType, String audioMode, String ifSampleRate, String ifSampleSize, int audioChannel, long pointer);

    private native VMSSDKResponse<String> bindDeviceByIPNative(String devName, String userId, int type, String currentOrgId, String networkIP, int sdCardFormat, long pointer);

    private native int reqDevBindByQRCodeNative(String ubicKey, String deviceType, String requestId, String qrCode, VMSReqListener<String> reqListener, long pointer);

    private native VMSSDKResponse<String> devBindByQRCodeNative(String ubicKey, String deviceType, String requestId, String qrCode, long pointer);

    private native int reqBindDeviceByIPNative(String username, String password, int httpPort, String ip, String deviceId, int channelIdx, VMSReqListener<String> reqListener, long pointer);

    private native VMSSDKResponse<String> priAddDeviceNative(String login_name, String login_pass, String deviceName, String deviceModel, String exCmd, String extraInfo, long pointer);

    private native int reqPriAddDeviceNative(String login_name, String login_pass, String deviceName, String deviceModel, String exCmd, String extraInfo, VMSReqListener<String> reqListener, long pointer);

    private native VMSSDKResponse<DeviceAccessServerConfig> priGetServerInfoNative(long pointer);

    private native int reqPriGetServerInfoNative(VMSReqListener<DeviceAccessServerConfig> reqListener, long pointer);

    private native int reqSetDeviceServersAddressNative(boolean isSameServer, String pushServer, int pushPort, String Iot_Server, int standbyPushPort,
                                                        String Iot_account, String Iot_password, String account_id, int equipment, VMSReqListener<String> reqListener, long pointer);

    private native VMSSDKResponse<String> getDeviceQRCodeNative(String appid, int productType, String appType, String userToken, long pointer);

    private native int reqGetDeviceQRCodeNative(String appid, int productType, String appType, String userToken, VMSReqListener<String> reqListener, long pointer);

    private native VMSSDKResponse<String> setDeviceServersAddressNative(boolean isSameServer, String pushServer, int pushPort, String Iot_Server, int standbyPushPort,
                                                                        String Iot_account, String Iot_password, String account_id, int equipment, long pointer);

    private native VMSSDKResponse<ArrayList<VMSSDKDeviceBeanFromOnvif>> devDiscoverNative(String deviceIPAddress, long pointer);

    private native int reqDevDiscoverNative(String deviceIPAddress, VMSReqListener<ArrayList<VMSSDKDeviceBeanFromOnvif>> reqCallback, long pointer);

    private native VMSSDKResponse<Integer> getConnectStatusNative(int connectType, long pointer);

    private native int reqGetConnectStatusNative(int connectType, VMSReqListener<Integer> reqListener, long pointer);

    private native VMSSDKResponse<VMSSDKSendWifiResult> sendWifiInfoNative(CPEWifiScanResult sendWifiInfoReq, long pointer);

    private native int reqSendWifiInfoNative(VMSReqListener<VMSSDKSendWifiResult> reqListener, CPEWifiScanResult sendWifiInfoReq, long pointer);

    private native VMSSDKResponse<ArrayList<CPEWifiScanResult>> devReqScanWifiNative(long pointer);

    private native int reqDevReqScanWifiNative(VMSReqListener<ArrayList<CPEWifiScanResult>> reqListener, long pointer);

    /**
     * The password here is an int, which matches the public reqSoftApInit.
     */
    private native int reqSoftApInitNative(String ssid, int password, int timeout, long pointer);

    private native int reqSmartConfigNative(String ssid, String password, String userId, String userToken, String deviceName, boolean bGetTimeZone, int time_out, VMSReqListener<VMSSDKSmartConfigDeviceInfo> reqListener, long pointer);

    private native VMSSDKResponse<VMSSDKSmartConfigDeviceInfo> smartConfigNative(String ssid, String password, String userId, String userToken, String deviceName, boolean bGetTimeZone, int time_out, long pointer);

    private native int reqMoveDeviceUnderProjectAndReigonNative(String[] deviceIdList, String projectId, String regionId, String parentId, VMSReqListener<Void> reqListener, long pointer);

    private native VMSSDKResponse<Void> moveDeviceUnderProjectAndReigonNative(String[] deviceIdList, String projectId, String regionId, String parentId, long pointer);

    /**
     * Takes a device id and a checkDataJ string as text, plus a listener typed Void.
     */
    private native int reqGetDeviceStatusNative(String devId, String checkDataJ, VMSReqListener<Void> reqListener, long pointer);

    private native VMSSDKResponse<Void> getDeviceStatusNative(String devId, String checkDataJ, long pointer);

    /**
     * Takes only the handle and returns an int array produced natively.
     */
    private native int[] onGetDeviceStatusNative(long pointer);
}
