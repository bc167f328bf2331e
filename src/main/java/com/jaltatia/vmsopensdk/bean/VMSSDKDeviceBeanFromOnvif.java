package com.jaltatia.vmsopensdk.bean;

/** A device found by ONVIF discovery. */
public class VMSSDKDeviceBeanFromOnvif {
}
