/*
 * Holds three capability words for sound alarm, light alarm and message push. Each word is a long
 * used as a bit set, and each support check ANDs one of the shared single-bit masks below into the
 * matching word. The same mask constants are tested against all three words. Instances are built
 * directly from the three words or rebuilt from a Parcel. writeToParcel and the Parcel constructor
 * must handle the three longs in one fixed order.
 */
package com.jaltatia.vmsopensdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VMSSDKLinkageCapability implements Parcelable {
    /**
     * Each mask sets exactly one bit, from bit 0 (0x1) up to bit 18 (0x40000). FC, FG and CRY sit
     * at bits 25, 26 and 30. No mask here uses bits 19 to 24, 27 to 29, or any bit above 30 of the
     * long words.
     */
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_MD = 0x00000001;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_OD = 0x00000002;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LCD = 0x00000004;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ID = 0x00000008;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ER = 0x00000010;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LR = 0x00000020;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WD = 0x00000040;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PG = 0x00000080;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FM = 0x00000100;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PD = 0x00000200;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TL = 0x00000400;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TT = 0x00000800;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TLT = 0x00001000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WFD = 0x00002000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_SC = 0x00004000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_AE = 0x00008000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FD = 0x00010000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PPD = 0x00020000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_CD = 0x00040000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FC = 0x02000000;
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FG = 0x04000000;
    /**
     * CRY is tested only against the sound and light words; the message-push checks end with FG.
     */
    public static final int TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_CRY = 0x40000000;

    /**
     * These words are assigned only in the two constructors, so they stay fixed for the object's
     * life.
     */
    private long mSoundAlarmCapability;
    private long mLightAlarmCapability;
    private long mMsgPushCapability;

    /**
     * The argument order is sound, light, then message push, the same order the Parcel constructor
     * reads and writeToParcel writes. Because all three words share the same masks, swapping two
     * arguments silently swaps which checks answer for which word.
     */
    public VMSSDKLinkageCapability(long soundAlarmCapability, long lightAlarmCapability, long msgPushCapability) {
        mSoundAlarmCapability = soundAlarmCapability;
        mLightAlarmCapability = lightAlarmCapability;
        mMsgPushCapability = msgPushCapability;
    }

    /**
     * Factory the Android framework uses to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, so it consumes exactly the three longs that writeToParcel produced.
     */
    public static final Creator<VMSSDKLinkageCapability> CREATOR = new Creator<VMSSDKLinkageCapability>() {
        @Override
        public VMSSDKLinkageCapability createFromParcel(Parcel in) {
            return new VMSSDKLinkageCapability(in);
        }

        @Override
        public VMSSDKLinkageCapability[] newArray(int size) {
            return new VMSSDKLinkageCapability[size];
        }
    };

    /**
     * The raw getters return the whole word, so callers can test several masks at once or bits
     * that have no dedicated check.
     */
    public long getLightAlarmCapability() {
        return mLightAlarmCapability;
    }

    public long getMsgPushCapability() {
        return mMsgPushCapability;
    }

    public long getSoundAlarmCapability() {
        return mSoundAlarmCapability;
    }

    /**
     * Each check widens the int mask to long and ANDs it into the word. Every mask is a single
     * positive bit, so the result is either 0 or the mask itself, and > 0 means the bit is set.
     * For example, a message-push word of 0x205 gives true here (0x205 & 0x1 = 0x1), true for LCD
     * (0x4) and PD (0x200), and false for OD (0x205 & 0x2 = 0).
     */
    public boolean isSupportMdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_MD) > 0;
    }

    public boolean isSupportIdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ID) > 0;
    }

    public boolean isSupportLcdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LCD) > 0;
    }

    public boolean isSupportPpdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PPD) > 0;
    }

    public boolean isSupportFdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FD) > 0;
    }

    public boolean isSupportErMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ER) > 0;
    }

    public boolean isSupportLrMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LR) > 0;
    }

    public boolean isSupportOdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_OD) > 0;
    }

    public boolean isSupportWdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WD) > 0;
    }

    public boolean isSupportPgMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PG) > 0;
    }

    public boolean isSupportFmMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FM) > 0;
    }

    public boolean isSupportPdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PD) > 0;
    }

    public boolean isSupportCdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_CD) > 0;
    }

    public boolean isSupportTltMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TLT) > 0;
    }

    public boolean isSupportTlMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TL) > 0;
    }

    public boolean isSupportTtMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TT) > 0;
    }

    public boolean isSupportAeMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_AE) > 0;
    }

    public boolean isSupportWfdMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WFD) > 0;
    }

    public boolean isSupportScMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_SC) > 0;
    }

    /**
     * FC and FG test bits 25 and 26 (0x02000000 and 0x04000000), well above the contiguous low
     * group of masks.
     */
    public boolean isSupportFcMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FC) > 0;
    }

    public boolean isSupportFgMsgPush() {
        return (mMsgPushCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FG) > 0;
    }

    /**
     * The sound-alarm checks mirror the message-push ones bit for bit but read
     * mSoundAlarmCapability. A word of 0 makes every one of them false.
     */
    public boolean isSupportMdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_MD) > 0;
    }

    public boolean isSupportIdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ID) > 0;
    }

    public boolean isSupportLcdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LCD) > 0;
    }

    public boolean isSupportPpdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PPD) > 0;
    }

    public boolean isSupportFdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FD) > 0;
    }

    public boolean isSupportErSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ER) > 0;
    }

    public boolean isSupportLrSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LR) > 0;
    }

    public boolean isSupportOdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_OD) > 0;
    }

    public boolean isSupportWdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WD) > 0;
    }

    public boolean isSupportPgSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PG) > 0;
    }

    public boolean isSupportFmSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FM) > 0;
    }

    public boolean isSupportPdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PD) > 0;
    }

    public boolean isSupportCdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_CD) > 0;
    }

    public boolean isSupportTltSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TLT) > 0;
    }

    public boolean isSupportTlSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TL) > 0;
    }

    public boolean isSupportTtSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TT) > 0;
    }

    public boolean isSupportAeSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_AE) > 0;
    }

    public boolean isSupportWfdSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WFD) > 0;
    }

    public boolean isSupportScSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_SC) > 0;
    }

    public boolean isSupportFcSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FC) > 0;
    }

    public boolean isSupportFgSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FG) > 0;
    }

    /**
     * CRY is bit 30 (0x40000000), which is still positive as an int, so widening to long adds no
     * sign bits and the > 0 test still holds.
     */
    public boolean isSupportCryDetSoundAlarm() {
        return (mSoundAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_CRY) > 0;
    }

    /**
     * The light-alarm checks apply the same masks to mLightAlarmCapability. One event kind can
     * therefore be supported for light but not for sound or push, and the reverse.
     */
    public boolean isSupportMdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_MD) > 0;
    }

    public boolean isSupportIdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ID) > 0;
    }

    public boolean isSupportLcdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LCD) > 0;
    }

    public boolean isSupportPpdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PPD) > 0;
    }

    public boolean isSupportFdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FD) > 0;
    }

    public boolean isSupportErLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_ER) > 0;
    }

    public boolean isSupportLrLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_LR) > 0;
    }

    public boolean isSupportOdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_OD) > 0;
    }

    public boolean isSupportWdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WD) > 0;
    }

    public boolean isSupportPgLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PG) > 0;
    }

    public boolean isSupportFmLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FM) > 0;
    }

    public boolean isSupportPdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_PD) > 0;
    }

    public boolean isSupportCdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_CD) > 0;
    }

    public boolean isSupportTltLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TLT) > 0;
    }

    public boolean isSupportTlLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TL) > 0;
    }

    public boolean isSupportTtLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_TT) > 0;
    }

    public boolean isSupportAeLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_AE) > 0;
    }

    public boolean isSupportWfdLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_WFD) > 0;
    }

    public boolean isSupportScLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_SC) > 0;
    }

    public boolean isSupportFcLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FC) > 0;
    }

    public boolean isSupportFgLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_FG) > 0;
    }

    public boolean isSupportCryDetLightAlarm() {
        return (mLightAlarmCapability & TPW_IPC_LINKAGE_CAPABILITY_BIT_MASK_CRY) > 0;
    }

    /**
     * Reads the three longs in the order writeToParcel wrote them: sound, light, message push. A
     * new field must be added at the same position in both methods, or every later value shifts
     * into the wrong word.
     */
    public VMSSDKLinkageCapability(Parcel in) {
        mSoundAlarmCapability = in.readLong();
        mLightAlarmCapability = in.readLong();
        mMsgPushCapability = in.readLong();

    }

    /**
     * Each word is written as a full 64-bit long, so bits that no check reads still survive a
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(mSoundAlarmCapability);
        out.writeLong(mLightAlarmCapability);
        out.writeLong(mMsgPushCapability);
    }

    /**
     * Returns 0 because the object carries only primitive longs and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
