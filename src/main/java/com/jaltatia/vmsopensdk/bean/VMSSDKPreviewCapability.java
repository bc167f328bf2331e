/*
 * Carries preview and playback capability flags, an extra-stream count and array, and three lists
 * of supported version strings. It also converts a list of network-type names into a bit mask. The
 * object crosses process boundaries as a Parcelable, so writeToParcel and the Parcel constructor
 * must stay in step. That includes the extra-stream array, which is written only when present.
 * getVideoType reads no instance state.
 */
package com.jaltatia.vmsopensdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VMSSDKPreviewCapability implements Parcelable {

    /**
     * Network types are single bits so getVideoType can OR several together: local is 0x1, p2p is
     * 0x2 and relay is 0x4. NONE (0) is what an input with no recognised name produces.
     */
    public static final int TPW_IPC_VIDEO_NETWORK_NONE = 0x0;
    public static final int TPW_IPC_VIDEO_NETWORK_LOCAL = 0x1;
    public static final int TPW_IPC_VIDEO_NETWORK_P2P = 0x1 << 1;
    public static final int TPW_IPC_VIDEO_NETWORK_RELAY = 0x1 << 2;

    private ArrayList<String> mRelaySupportVersionList;
    private ArrayList<String> mP2PSupportVersionList;
    private ArrayList<String> mStreamSupportVersionList;

    private int mDownloadType;
    private boolean mMediaEncrypt;
    private boolean mAuthEncrypt;
    private boolean mMsgPush;
    private int mPlayback;
    private int mPreview;
    private int[] mExStreams;
    private int mExStreamNum;
    /**
     * These are exact, case-sensitive strings matched by getVideoType; any other spelling is
     * ignored.
     */
    public static final String TPW_IPC_VIDEO_LOCAL = "local";
    public static final String TPW_IPC_VIDEO_P2P = "p2p";
    public static final String TPW_IPC_VIDEO_RELAY = "relay";

    /**
     * The array and the lists are assigned as passed rather than copied, so later changes the
     * caller makes to them show through the getters.
     */
    public VMSSDKPreviewCapability(boolean mediaEncrypt, boolean authEncrypt, boolean msgPush, int playback, int preview, int downloadType, int[] exStreams, int exStreamNum, ArrayList<String> streamSupportVersionList, ArrayList<String> relaySupportVersionList, ArrayList<String> p2PSupportVersionList) {
        mMediaEncrypt = mediaEncrypt;
        mAuthEncrypt = authEncrypt;
        mMsgPush = msgPush;
        mPlayback = playback;
        mPreview = preview;
        mDownloadType = downloadType;
        mExStreams = exStreams;
        mExStreamNum = exStreamNum;
        mStreamSupportVersionList = streamSupportVersionList;
        mRelaySupportVersionList = relaySupportVersionList;
        mP2PSupportVersionList = p2PSupportVersionList;
    }

    public static final Creator<VMSSDKPreviewCapability> CREATOR = new Creator<VMSSDKPreviewCapability>() {
        @Override
        public VMSSDKPreviewCapability createFromParcel(Parcel in) {
            return new VMSSDKPreviewCapability(in);
        }

        @Override
        public VMSSDKPreviewCapability[] newArray(int size) {
            return new VMSSDKPreviewCapability[size];
        }
    };

    /**
     * Builds a mask from names. For example, ["p2p", "relay"] gives 0x2 | 0x4 = 6, and an empty
     * list or only unknown names gives 0. Repeated names add nothing because OR-ing the same bit
     * again changes nothing. A null list, or a null element reaching the String switch, throws
     * NullPointerException.
     */
    public int getVideoType(List<String> type) {
        int mask = 0;
        for (String s : type) {
            switch (s) {
                case TPW_IPC_VIDEO_LOCAL:
                    mask = mask | TPW_IPC_VIDEO_NETWORK_LOCAL;
                    break;
                case TPW_IPC_VIDEO_P2P:
                    mask = mask | TPW_IPC_VIDEO_NETWORK_P2P;
                    break;
                case TPW_IPC_VIDEO_RELAY:
                    mask = mask | TPW_IPC_VIDEO_NETWORK_RELAY;
                    break;
            }
        }
        return mask;
    }

    public boolean isAuthEncrypt() {
        return mAuthEncrypt;
    }

    public boolean isMediaEncrypt() {
        return mMediaEncrypt;
    }

    public boolean isMsgPush() {
        return mMsgPush;
    }

    /**
     * Playback and preview are stored as ints, and any nonzero value counts as supported.
     */
    public boolean isPlayback() {
        return mPlayback != 0;
    }

    public boolean isPreview() {
        return mPreview != 0;
    }

    public int getDownloadType() {
        return mDownloadType;
    }

    public ArrayList<String> getP2PSupportVersionList() {
        return mP2PSupportVersionList;
    }

    public ArrayList<String> getRelaySupportVersionList() {
        return mRelaySupportVersionList;
    }

    public ArrayList<String> getStreamSupportVersionList() {
        return mStreamSupportVersionList;
    }

    /**
     * Reads in writeToParcel order. The int array is read only when the preceding count is
     * nonzero, matching the writer, which writes either the count plus the array or a lone 0. With
     * a count of 0, mExStreams stays null.
     */
    protected VMSSDKPreviewCapability(Parcel in) {
        mMediaEncrypt = in.readByte() != 0;
        mAuthEncrypt = in.readByte() != 0;
        mMsgPush = in.readByte() != 0;
        mPlayback = in.readInt();
        mPreview = in.readInt();
        mDownloadType = in.readInt();
        mExStreamNum = in.readInt();
        if (mExStreamNum != 0) {
            mExStreams = in.createIntArray();
        }
        mStreamSupportVersionList = in.createStringArrayList();
        mRelaySupportVersionList = in.createStringArrayList();
        mP2PSupportVersionList = in.createStringArrayList();

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (mMediaEncrypt ? 1 : 0));
        out.writeByte((byte) (mAuthEncrypt ? 1 : 0));
        out.writeByte((byte) (mMsgPush ? 1 : 0));
        out.writeInt(mPlayback);
        out.writeInt(mPreview);
        out.writeInt(mDownloadType);
        // Writing the array needs both a non-null array and a nonzero count. If either is missing
        // only 0 is written, so the reader restores a null array and a zero count even if one of
        // them had been set.
        if (mExStreams != null && mExStreamNum != 0) {
            out.writeInt(mExStreamNum);
            out.writeIntArray(mExStreams);
        } else {
            out.writeInt(0);
        }
        out.writeStringList(mStreamSupportVersionList);
        out.writeStringList(mRelaySupportVersionList);
        out.writeStringList(mP2PSupportVersionList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
