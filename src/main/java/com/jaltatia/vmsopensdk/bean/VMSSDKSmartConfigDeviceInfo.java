package com.jaltatia.vmsopensdk.bean;

/** The device that joined the Wi-Fi in a smart config. */
public class VMSSDKSmartConfigDeviceInfo {
}
