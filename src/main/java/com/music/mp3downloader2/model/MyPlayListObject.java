/*
 * Describes one user playlist (id, name, image, item count) and can be passed between Android
 * components as a Parcel. Fields default to 0 and empty strings, so an instance from the
 * no-argument constructor never holds null, though the setters, the four-argument constructor or a
 * Parcel can still put null in.
 */
package com.music.mp3downloader2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyPlayListObject implements Parcelable {
	private int playlistId = 0;
	private String name = "";
	private String image = "";
	private int count = 0;

	public MyPlayListObject() {

	}

	public int getCount() {
		return count;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public int getPlaylistId() {
		return playlistId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
	}

	public MyPlayListObject(int playlistId, String name, String image, int count) {
		this.playlistId = playlistId;
		this.name = name;
		this.image = image;
		this.count = count;
	}

	@Override
	public String toString() {
		// Puts each field after the first on its own line, for logging.
		return "MyPlayListObject [playlistId=" + playlistId + ",\n name=" + name + ",\n image=" + image + ",\n count=" + count
				+ "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is id, name, image, count; the Parcel constructor must read in the same order.
		dest.writeInt(this.playlistId);
		dest.writeString(this.name);
		dest.writeString(this.image);
		dest.writeInt(this.count);
	}

	public MyPlayListObject(Parcel in) {
		this.playlistId = in.readInt();
		this.name = in.readString();
		this.image = in.readString();
		this.count = in.readInt();
	}

	/**
	 * Android looks this field up by name; newArray only allocates an array of null slots.
	 */
	public static final Parcelable.Creator<MyPlayListObject> CREATOR = new Parcelable.Creator<MyPlayListObject>() {
		@Override
		public MyPlayListObject createFromParcel(Parcel source) {
			return new MyPlayListObject(source);
		}

		@Override
		public MyPlayListObject[] newArray(int size) {
			return new MyPlayListObject[size];
		}
	};
}
