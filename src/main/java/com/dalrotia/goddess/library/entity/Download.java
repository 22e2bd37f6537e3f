/*
 * Tracks the state of one file download so it can be passed between Android components as a
 * Parcelable or stored through Java serialization.
 */
package com.dalrotia.goddess.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Download implements Serializable, Parcelable {
	/**
	 * 等待
	 */
	public final static int STATUS_WAIT = 0;
	/**
	 * 下载中...
	 */
	public final static int STATUS_DOWNLOADING = 1;
	/**
	 * 下载完成
	 */
	public final static int STATUS_COMPLETED = 2;
	/**
	 * 下载取消
	 */
	public final static int STATUS_CANCELED = 3;

	public String title = null;
	public String url = null;
	public String saveAs = null;
	public long totalBytes = 0;
	public long downloadBytes = 0;
	/**
	 * Takes one of the STATUS_ constants; a new instance starts as STATUS_WAIT with both byte
	 * counts at zero.
	 */
	public int status = STATUS_WAIT;

	/**
	 * 文件下载状态
	 */
	public Download() {

	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(saveAs);
		dest.writeLong(totalBytes);
		dest.writeLong(downloadBytes);
		dest.writeInt(status);
	}

	public static final Parcelable.Creator<Download> CREATOR = new Creator<Download>() {

		@Override
		public Download createFromParcel(Parcel source) {
			Download entity = new Download();
			entity.title = source.readString();
			entity.url = source.readString();
			entity.saveAs = source.readString();
			entity.totalBytes = source.readLong();
			entity.downloadBytes = source.readLong();
			entity.status = source.readInt();
			return entity;
		}

		@Override
		public Download[] newArray(int size) {
			return new Download[size];
		}
	};
}
