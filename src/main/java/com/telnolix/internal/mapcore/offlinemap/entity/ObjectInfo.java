/*
 * Holds the fields that the province, city and district entries share: name, area code, spellings,
 * version, relative address, download state and sizes. These fields can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, and CREATOR rebuilds instances through that constructor. The subclasses add
 * their own fields through ordinary constructors.
 */
package com.telnolix.internal.mapcore.offlinemap.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 代表一个离线对象的描述类Objectinfo
 */

public class ObjectInfo implements Parcelable {
    public static final String TAG = "ObjectInfo";
    private String mName; // 名称
    private int mAdCode; // 区域代码
    private String mPinyin; // 城市名的拼音
    private String mJianpin;// 城市名的简拼
    private int mVersion; // 离线包的版本
    private String mUri; // 相对地址
    private int mState;// 用来标识下载状态的
    private int mDownloadsize; // 下载了多少K用来直接显示
    private int mFilesize; // 离线数据的文件大小,单位K
    // 默认0，可不赋值 1为全国线路离线
    private int mType;

    /**
     * Here adCode comes after url, while the parcel writes adCode second; only the two parcel
     * methods have to agree with each other.
     */
    public ObjectInfo(String name, String pinyin, String jianpin, String url, int adCode,
                      int version, int downloadstate, int downloadsize, int filesize, int type) {

        this.mName = name;
        this.mAdCode = adCode;
        this.mPinyin = pinyin;
        this.mJianpin = jianpin;
        this.mVersion = version;
        this.mUri = url;
        this.mState = downloadstate;
        this.mDownloadsize = downloadsize;
        this.mFilesize = filesize;
        this.mType = type;
    }

    // 从序列化中获取元素
    public ObjectInfo(Parcel parcel) {
        // Reads strings and ints in exactly the order writeToParcel writes them. Adding, removing
        // or reordering a field on one side only shifts every later read onto the wrong value.
        // strCoordRect is not read, so it stays null.
        this.mName = parcel.readString(); // 名称
        this.mAdCode = parcel.readInt(); // 区域代码
        this.mPinyin = parcel.readString(); // 城市名的拼音
        this.mJianpin = parcel.readString();// 城市名的简拼
        this.mVersion = parcel.readInt(); // 离线包的版本
        this.mUri = parcel.readString(); // 相对地址
        this.mState = parcel.readInt();// 用来标识下载状态的
        this.mDownloadsize = parcel.readInt(); // 下载了多少K用来直接显示
        this.mFilesize = parcel.readInt(); // 离线数据的文件大小,单位K
        this.mType = parcel.readInt();
    }

    public int getType() {
        return mType;
    }

    public int getAdCode() {
        return mAdCode;
    }

    public String getPinyin() {
        return mPinyin;
    }

    public String getJianpin() {
        return mJianpin;
    }

    public String getUrl() {
        return mUri;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getName() {
        return mName;
    }

    public int getState() {
        return mState;
    }

    public int getDownloadsize() {
        return mDownloadsize;
    }

    public int getFilesize() {
        return mFilesize;
    }

    /**
     * Set only through its setter and never written to or read from a Parcel, so a parcelled copy
     * loses it.
     */
    private String strCoordRect;

    public String getStrCoordRect() {
        return strCoordRect;
    }

    public void setStrCoordRect(String strCoordRect) {
        this.strCoordRect = strCoordRect;
    }

    public void setAdCode(int adCode) {
        this.mAdCode = adCode;
    }

    public void setPinyin(String pinyin) {
        this.mPinyin = pinyin;
    }

    public void setJianpin(String jianpin) {
        this.mJianpin = jianpin;
    }

    public void setUrl(String uri) {
        this.mUri = uri;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setState(int downloadstate) {
        this.mState = downloadstate;
    }

    public void setDownloadsize(int downloadsize) {
        this.mDownloadsize = downloadsize;
    }

    public void setFilesize(int filesize) {
        this.mFilesize = filesize;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the ten ObjectInfo fields; subclass fields such as city or district lists
        // and codes are not included.
        dest.writeString(mName); // 名称
        dest.writeInt(mAdCode); // 区域代码
        dest.writeString(mPinyin); // 城市名的拼音
        dest.writeString(mJianpin);// 城市名的简拼
        dest.writeInt(mVersion); // 离线包的版本
        dest.writeString(mUri); // 相对地址
        dest.writeInt(mState);// 用来标识下载状态的
        dest.writeInt(mDownloadsize); // 下载了多少K用来直接显示
        dest.writeInt(mFilesize); // 离线数据的文件大小,单位K
        dest.writeInt(mType);
    }

    public static final Creator<ObjectInfo> CREATOR = new Creator<ObjectInfo>() {
        @Override
        public ObjectInfo createFromParcel(Parcel source) {
            // Always creates a base ObjectInfo, even when a subclass instance was written, so the
            // subclass type and its fields do not survive the round trip.
            return new ObjectInfo(source);
        }

        @Override
        public ObjectInfo[] newArray(int size) {
            return new ObjectInfo[size];
        }
    };
}
