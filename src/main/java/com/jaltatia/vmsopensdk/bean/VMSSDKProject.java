/*
 * Describes one project node in a tree. It links to its parent through parentID and carries order,
 * level, a has-children flag, an editable flag and a creation time. Instances are Parcelable and
 * compare equal by ID alone, so hash-based collections treat two projects with the same ID as one
 * entry.
 */
package com.jaltatia.vmsopensdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VMSSDKProject implements Parcelable {

    public VMSSDKProject(String id, String parentID, String name, int order, int level, boolean hasChildren, boolean editable, long createTime) {
        mOrder = order;
        mLevel = level;
        mHasChildren = hasChildren;
        mID = id;
        mParentID = parentID;
        mName = name;
        mCreateTime = createTime;
        mEditable = editable;
    }

    /**
     * The field order here is order, level, hasChildren, ID, name, parentID, editable, createTime.
     * This differs from the constructor's argument order, but it must match writeToParcel exactly
     * or later fields are misread.
     */
    protected VMSSDKProject(Parcel in) {
        mOrder = in.readInt();
        mLevel = in.readInt();
        mHasChildren = in.readByte() != 0;
        mID = in.readString();
        mName = in.readString();
        mParentID = in.readString();
        mEditable = in.readByte() != 0;
        mCreateTime = in.readLong();

    }

    public static final Creator<VMSSDKProject> CREATOR = new Creator<VMSSDKProject>() {
        @Override
        public VMSSDKProject createFromParcel(Parcel in) {
            return new VMSSDKProject(in);
        }

        @Override
        public VMSSDKProject[] newArray(int size) {
            return new VMSSDKProject[size];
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

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getParentID() {
        return mParentID;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public boolean isHasChildren() {
        return mHasChildren;
    }

    private int mOrder;
    private int mLevel;
    private boolean mHasChildren;
    private String mID;
    private String mParentID;
    private String mName;
    private boolean mEditable;
    private long mCreateTime;

    /**
     * Only mID takes part in equality, and hashCode uses the same field so the two stay
     * consistent. Both throw NullPointerException when this object's mID is null; a null mID on
     * the other object just yields false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VMSSDKProject project = (VMSSDKProject) o;
        return mID.equals(project.mID);
    }

    @Override
    public int hashCode() {
        return mID.hashCode();
    }

    /**
     * Both booleans are written as single bytes, 1 or 0, which the Parcel constructor turns back
     * into booleans by testing for nonzero.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mOrder);
        out.writeInt(mLevel);
        out.writeByte((byte) (mHasChildren ? 1 : 0));
        out.writeString(mID);
        out.writeString(mName);
        out.writeString(mParentID);
        out.writeByte((byte) (mEditable ? 1 : 0));
        out.writeLong(mCreateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
