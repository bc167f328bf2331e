/*
 * Collects a device's capability flags, bitsets and feature version strings in public fields and
 * answers feature questions from them. Most flags count as supported when positive, while iAudio,
 * iMsgAlarmList and iMsgAlarmSeparateList are read as bitsets. The sound and light alarm checks
 * each test both alarm lists, and the manual alarm check builds on those two checks. Because every
 * field is public and mutable, each answer reflects the field values at the moment of the call.
 */
package com.jaltatia.vmsopensdk.bean;

/**
 * <P>
 * Description:VMS设备能力集信息<br>
 * </p>
 */
public class VMSDeviceModuleSpec {
    /**
     * Bit masks for both alarm bitsets: value 1 marks sound and 2 marks light, so a list value of
     * 3 means both.
     */
    public static final int TPW_IPC_MSG_ALARM_LIST_SOUND = 1;
    public static final int TPW_IPC_MSG_ALARM_LIST_LIGHT = 2;
    public int bLED;
    public int bMotor;
    public int bPTZ;
    public int bChangePwd;
    public int bLocalStorage;
    public int iNetwork;
    public int iMaxChannels;
    public int iRecordPlanMaxSection;
    /**
     * Holds the array passed to the constructor itself, not a copy.
     */
    public int[] iEvents;
    public int bMsgPush;
    public int bFishEye;
    public int iEventNotification;
    public int iPlayback;
    public int iPreview;
    public int iVideoCodec;
    public int iAudio;
    public int iRecordType;
    public int iDownloadType;
    public int bVideoShare;
    public int iDeviceShare;
    public int bTimingReboot;
    public int bBacklightCoexistence;
    public int bWirelessHotspot;
    public int bLensMask;
    public int bTargetTrack;
    public int bPlaybackScale;
    public int bDeviceAlarm;
    public int bDigitalSensitivity;
    public int bImageCapability;
    public int iImageList;
    public int iMsgAlarmList;
    public int bClientConnectionInfo;
    public int bWifiConnectionInfo;
    public int bSmartDetection;
    public int bSupportSmartMsgPushCapability;
    public int bVideoMessage;
    public int bMediaEncrypt;
    public int bMultiUser;
    public int bAuthEncrypt;
    public String pcStorageApiVersion;
    public String pcPassengerFlowVersion;
    public String pcHeatMapVersion;
    public String pcCPEVersion;
    public String pcGreeterVersion;
    public String pcSSLCerVersion;
    public String pcCloudStorageVersion;
    public int bReonboarding; // 0- 未知，1-重新配网，2-当前配网
    public int bSupportAIEnhance; // 设备是否支持AI增强
    public int bSupportLinkageCapability; // 设备是否支持使用图片作为告警联动提醒
    /**
     * Read with the same masks as iMsgAlarmList, and both lists feed the device alarm checks
     * below.
     */
    public int iMsgAlarmSeparateList; // 设备支持的单独开关消息告警列表bitset
    public int bSupportVerificationChangePwd; // 设备是否支持验证码方式修改密码
    public int bSupportCorridor; // 设备是否支持走廊模式
    public int iAlarmScheduleMaxNum; // 设备告警计划最大条数（-1--没有限制）
    public int bSupportTraditionalEnhance; // 设备是否支持传统增强
    public int bSupportFaceEnhance; // 设备是否支持人脸增强
    public int bPersonalizedAudioAlarm; // 设备是否支持个性化声音告警
    public int bSupportMultiSensor;//设备是否支持多传感器上报数据
    public int bSupportPeopleGallery;//设备是否支持陌生人人脸库
    public int bSupportCustomAreaCompensation;//设备是否支持自定义补偿布防区域
    public String pcCustomAreaCompensationResolution; // 自定义补偿布防区域分辨率
    public int bSupportAutoModeExposureLevel; // 设备是否支持自动模式曝光等级
    public int bSupportIRExposureControl; // 设备是否支持红外曝光补光控制
    public int bSupportSmartIRExposureControl;//设备是否支持智能红外曝光补光控制
    public int bSupportWeatherForecast;//设备是否支持天气预测

    /**
     * Private, so code outside this class cannot call it; it copies each argument into the field
     * of the same name, and with so many same-typed ints in a row the argument order must match
     * the parameter list exactly or values land in the wrong fields without a compile error.
     */
    private VMSDeviceModuleSpec(int bLED, int bMotor, int bPTZ, int bChangePwd, int bLocalStorage, int iNetwork, int iMaxChannels, int iRecordPlanMaxSection, int[] iEvents, int bMsgPush, int bFishEye, int iEventNotification, int iPlayback, int iPreview, int iVideoCodec, int iAudio, int iRecordType, int iDownloadType, int bVideoShare, int iDeviceShare, int bTimingReboot, int bBacklightCoexistence,
                                int bWirelessHotspot, int bLensMask, int bTargetTrack, int bPlaybackScale, int bDeviceAlarm, int bDigitalSensitivity,int bImageCapability, int iImageList, int iMsgAlarmList,int bClientConnectionInfo, int bWifiConnectionInfo, int bSmartDetection, int bSupportSmartMsgPushCapability, int bVideoMessage,int bMediaEncrypt,int bMultiUser,int bAuthEncrypt, String pcStorageApiVersion, String pcPassengerFlowVersion,
                                String pcHeatMapVersion, String pcCPEVersion, String pcGreeterVersion, String pcSSLCerVersion,String pcCloudStorageVersion,int bReonboarding, int bSupportAIEnhance, int bSupportLinkageCapability, int iMsgAlarmSeparateList, int bSupportVerificationChangePwd, int bSupportCorridor, int iAlarmScheduleMaxNum, int bSupportTraditionalEnhance, int bSupportFaceEnhance, int bPersonalizedAudioAlarm, int bSupportMultiSensor, int bSupportPeopleGallery, int bSupportCustomAreaCompensation,
                                String pcCustomAreaCompensationResolution, int bSupportAutoModeExposureLevel, int bSupportIRExposureControl,int bSupportSmartIRExposureControl, int bSupportWeatherForecast) {
        this.bLED = bLED;
        this.bMotor = bMotor;
        this.bPTZ = bPTZ;
        this.bChangePwd = bChangePwd;
        this.bLocalStorage = bLocalStorage;
        this.iNetwork = iNetwork;
        this.iMaxChannels = iMaxChannels;
        this.iRecordPlanMaxSection = iRecordPlanMaxSection;
        this.iEvents = iEvents;
        this.bMsgPush = bMsgPush;
        this.bFishEye = bFishEye;
        this.iEventNotification = iEventNotification;
        this.iPlayback = iPlayback;
        this.iPreview = iPreview;
        this.iVideoCodec = iVideoCodec;
        this.iAudio = iAudio;
        this.iRecordType = iRecordType;
        this.iDownloadType = iDownloadType;
        this.bVideoShare = bVideoShare;
        this.iDeviceShare = iDeviceShare;
        this.bTimingReboot = bTimingReboot;
        this.bBacklightCoexistence = bBacklightCoexistence;
        this.bWirelessHotspot = bWirelessHotspot;
        this.bLensMask = bLensMask;
        this.bTargetTrack = bTargetTrack;
        this.bPlaybackScale = bPlaybackScale;
        this.bDeviceAlarm = bDeviceAlarm;
        this.bDigitalSensitivity = bDigitalSensitivity;
        this.bImageCapability = bImageCapability;
        this.iImageList = iImageList;
        this.iMsgAlarmList = iMsgAlarmList;
        this.bClientConnectionInfo = bClientConnectionInfo;
        this.bWifiConnectionInfo = bWifiConnectionInfo;
        this.bSmartDetection = bSmartDetection;
        this.bSupportSmartMsgPushCapability = bSupportSmartMsgPushCapability;
        this.bVideoMessage = bVideoMessage;
        this.bMediaEncrypt = bMediaEncrypt;
        this.bMultiUser = bMultiUser;
        this.bAuthEncrypt = bAuthEncrypt;
        this.pcStorageApiVersion = pcStorageApiVersion;
        this.pcPassengerFlowVersion = pcPassengerFlowVersion;
        this.pcHeatMapVersion = pcHeatMapVersion;
        this.pcCPEVersion = pcCPEVersion;
        this.pcGreeterVersion = pcGreeterVersion;
        this.pcSSLCerVersion = pcSSLCerVersion;
        this.pcCloudStorageVersion = pcCloudStorageVersion;
        this.bReonboarding = bReonboarding;
        this.bSupportAIEnhance = bSupportAIEnhance;
        this.bSupportLinkageCapability = bSupportLinkageCapability;
        this.iMsgAlarmSeparateList = iMsgAlarmSeparateList;
        this.bSupportVerificationChangePwd = bSupportVerificationChangePwd;
        this.bSupportCorridor = bSupportCorridor;
        this.iAlarmScheduleMaxNum = iAlarmScheduleMaxNum;
        this.bSupportTraditionalEnhance = bSupportTraditionalEnhance;
        this.bSupportFaceEnhance = bSupportFaceEnhance;
        this.bPersonalizedAudioAlarm = bPersonalizedAudioAlarm;
        this.bSupportMultiSensor = bSupportMultiSensor;
        this.bSupportPeopleGallery = bSupportPeopleGallery;
        this.bSupportCustomAreaCompensation = bSupportCustomAreaCompensation;
        this.pcCustomAreaCompensationResolution = pcCustomAreaCompensationResolution;
        this.bSupportAutoModeExposureLevel = bSupportAutoModeExposureLevel;
        this.bSupportIRExposureControl = bSupportIRExposureControl;
        this.bSupportSmartIRExposureControl = bSupportSmartIRExposureControl;
        this.bSupportWeatherForecast = bSupportWeatherForecast;
    }

    /**
     * Requires both of the two low bits of iAudio: 1 or 2 gives false, 3 or 7 gives true, and
     * higher bits are ignored.
     */
    public boolean isSupportAudio() {
        return (iAudio & 3) == 3;
    }

    /**
     * Any positive value counts as supported; zero or a negative value does not.
     */
    public boolean isSupportMsgPush() {
        return bMsgPush > 0;
    }

    /**
     * Looks only at the separate list, unlike isSupportDeviceLightAlarm; with
     * iMsgAlarmSeparateList 3, 3 & 2 is 2, so this returns true.
     */
    public boolean isSupportSeparateLightAlarm() {
        return (iMsgAlarmSeparateList & TPW_IPC_MSG_ALARM_LIST_LIGHT) > 0;
    }

    /**
     * Same test with mask 1; with iMsgAlarmSeparateList 2, 2 & 1 is 0, so this returns false.
     */
    public boolean isSupportSeparateSoundAlarm() {
        return (iMsgAlarmSeparateList & TPW_IPC_MSG_ALARM_LIST_SOUND) > 0;
    }

    /**
     * True when either alarm kind is found in either list; for example iMsgAlarmList 0 with
     * iMsgAlarmSeparateList 2 gives true through the light check.
     */
    public boolean isSupportManualAlarm() {
        return isSupportDeviceLightAlarm() || isSupportDeviceSoundAlarm();
    }

    /**
     * A device counts as motor capable if it reports a motor or PTZ, and either flag above zero is
     * enough.
     */
    public boolean isSupportMotor() {
        return bMotor > 0 || bPTZ > 0;
    }

    /**
     * Positive means sharing is supported; zero or negative means it is not.
     */
    public boolean isDeviceSupportShare() {
        return iDeviceShare > 0;
    }

    /**
     * Positive means multi-sensor data is supported.
     */
    public boolean isSupportMultiSensor() {
        return bSupportMultiSensor > 0;
    }

    /**
     * <p>
     * 是否支持发送平台声音告警,1-声音告警，2-灯光告警，3-灯光且声音告警。用bitset
     * </p>
     */
    public boolean isSupportDeviceSoundAlarm() {
        // Sound counts if bit 1 is set in either list; with iMsgAlarmList 2 and
        // iMsgAlarmSeparateList 1 the first test fails and the second passes.
        return (iMsgAlarmList & TPW_IPC_MSG_ALARM_LIST_SOUND) > 0 || (iMsgAlarmSeparateList & TPW_IPC_MSG_ALARM_LIST_SOUND) > 0;
    }

    /**
     * <p>
     * 是否支持发送平台灯光告警,1-声音告警，2-灯光告警，3-灯光且声音告警。用bitset
     * </p>
     */
    public boolean isSupportDeviceLightAlarm() {
        // Light counts if bit 2 is set in either list; iMsgAlarmList 3 passes the first test, so
        // the separate list is not read.
        return (iMsgAlarmList & TPW_IPC_MSG_ALARM_LIST_LIGHT) > 0 || (iMsgAlarmSeparateList & TPW_IPC_MSG_ALARM_LIST_LIGHT) > 0;
    }
}
