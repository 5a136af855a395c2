/*
 * Holds one album's fields as a mutable bean that Android can pass between components as a Parcel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order: id,
 * name, image, artist, year, track count, song count, url. A field added to one must be added at
 * the same position in the other, or every later read picks up a shifted value.
 */
package com.music.mp3downloader2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumObject implements Parcelable {
	private String albumName;
	private String albumImage;
	private String albumArtist;
	private String albumYear;
	private String albumUrl;
	private int trackCount;
	private int songCount;

	private int albumId;

	public AlbumObject() {

	}

	public String getAlbumArtist() {
		return albumArtist;
	}

	public int getAlbumId() {
		return albumId;
	}

	public String getAlbumImage() {
		return albumImage;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getAlbumYear() {
		return albumYear;
	}

	public void setAlbumArtist(String albumArtist) {
		this.albumArtist = albumArtist;
	}

	public void setTrackCount(int trackCount) {
		this.trackCount = trackCount;
	}

	public void setAlbumId(int albumId) {

		this.albumId = albumId;
	}

	public void setAlbumImage(String albumImage) {
		this.albumImage = albumImage;
	}

	public void setAlbumUrl(String albumUrl) {
		this.albumUrl = albumUrl;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}

	public void setAlbumYear(String albumYear) {
		this.albumYear = albumYear;
	}

	@Override
	public int describeContents() {
		// None of the fields is a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.albumId);
		dest.writeString(this.albumName);
		dest.writeString(this.albumImage);
		dest.writeString(this.albumArtist);
		dest.writeString(this.albumYear);
		dest.writeInt(this.trackCount);
		dest.writeInt(this.songCount);
		dest.writeString(this.albumUrl);
	}

	/**
	 * Reads back in exactly the order writeToParcel wrote; a string written as null comes back as
	 * null.
	 */
	public AlbumObject(Parcel in) {
		this.albumId = in.readInt();
		this.albumName = in.readString();
		this.albumImage = in.readString();
		this.albumArtist = in.readString();
		this.albumYear = in.readString();
		this.trackCount = in.readInt();
		this.songCount = in.readInt();
		this.albumUrl = in.readString();
	}

	/**
	 * Android finds this static field by name when unparcelling; newArray only allocates, so its
	 * slots start as null.
	 */
	public static final Parcelable.Creator<AlbumObject> CREATOR = new Parcelable.Creator<AlbumObject>() {
		@Override
		public AlbumObject createFromParcel(Parcel source) {
			return new AlbumObject(source);
		}

		@Override
		public AlbumObject[] newArray(int size) {
			return new AlbumObject[size];
		}
	};
}
