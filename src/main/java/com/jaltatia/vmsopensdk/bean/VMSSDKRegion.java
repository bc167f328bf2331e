/*
 * Describes one region node in a tree: its ID, parent ID, owning project ID, order, level and
 * has-children flag. It also holds the id, name and IP text of an associated media server. It is
 * Parcelable, written and read field by field in the same order as the constructor's parameters.
 * It does not override equals, so two regions with the same ID remain distinct objects.
 */
package com.jaltatia.vmsopensdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VMSSDKRegion implements Parcelable {

    public VMSSDKRegion(String ID, String parentID, String name, String projectID, int order, int level,
                        boolean hasChildren, int mediaServerID, String mediaServerName, String mediaServerIP) {
        mID = ID;
        mParentID = parentID;
        mName = name;
        mProjectID = projectID;
        mOrder = order;
        mLevel = level;
        mHasChildren = hasChildren;
        mMediaServerID = mediaServerID;
        mMediaServerName = mediaServerName;
        mMediaServerIP = mediaServerIP;
    }

    /**
     * Reads four strings, two ints, a byte flag, an int and two strings, the exact sequence
     * writeToParcel produces. Reordering either side misassigns every later field.
     */
    protected VMSSDKRegion(Parcel in) {
        mID = in.readString();
        mParentID = in.readString();
        mName = in.readString();
        mProjectID = in.readString();
        mOrder = in.readInt();
        mLevel = in.readInt();
        mHasChildren = in.readByte() != 0;
        mMediaServerID = in.readInt();
        mMediaServerName = in.readString();
        mMediaServerIP = in.readString();
    }

    public static final Creator<VMSSDKRegion> CREATOR = new Creator<VMSSDKRegion>() {
        @Override
        public VMSSDKRegion createFromParcel(Parcel in) {
            return new VMSSDKRegion(in);
        }

        @Override
        public VMSSDKRegion[] newArray(int size) {
            return new VMSSDKRegion[size];
        }
    };

    public String getID() {
        return mID;
    }

    public String getName() {
        return mName;
    }

    public int getOrder() {
        return mOrder;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getParentID() {
        return mParentID;
    }

    public String getProjectID() {
        return mProjectID;
    }

    public int getMediaServerID() {
        return mMediaServerID;
    }

    public String getMediaServerName() {
        return mMediaServerName;
    }

    public String getMediaServerIP() {
        return mMediaServerIP;
    }

    /**
     * Returns the flag as given to the constructor, or as read back from a byte, where any nonzero
     * byte means true.
     */
    public boolean hasChildren() {
        return mHasChildren;
    }

    private String mID;
    private String mParentID;
    private String mName;
    private String mProjectID;
    private int mOrder;
    private int mLevel;
    private boolean mHasChildren;
    private int mMediaServerID;
    private String mMediaServerName;
    private String mMediaServerIP;

    /**
     * hasChildren is written as one byte, 1 or 0, and mMediaServerID as an int between the flag
     * and the two server strings, matching the read sequence.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mID);
        out.writeString(mParentID);
        out.writeString(mName);
        out.writeString(mProjectID);
        out.writeInt(mOrder);
        out.writeInt(mLevel);
        out.writeByte((byte) (mHasChildren ? 1 : 0));
        out.writeInt(mMediaServerID);
        out.writeString(mMediaServerName);
        out.writeString(mMediaServerIP);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
