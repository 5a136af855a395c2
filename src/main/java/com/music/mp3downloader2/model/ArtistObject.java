/*
 * Holds one artist's fields as a mutable bean that can travel between Android components as a
 * Parcel. The write order is id, name, image, bio, album count, country, song count, url, so
 * country sits between the two counts. The Parcel constructor has to mirror that order exactly;
 * swapping any two reads of the same type would silently give fields each other's values.
 */
package com.music.mp3downloader2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ArtistObject implements Parcelable {
	private String artistName;
	private String artistImage;
	private String country;
	private String artistBio;
	private int albumCount;
	private int songCount;
	private String artistUrl;
	private int artistId;

	public ArtistObject() {

	}

	public String getArtistBio() {
		return artistBio;
	}

	public int getArtistId() {
		return artistId;
	}

	public String getArtistImage() {
		return artistImage;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistBio(String artistBio) {
		this.artistBio = artistBio;
	}

	public void setArtistUrl(String artistUrl) {
		this.artistUrl = artistUrl;
	}

	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}

	public void setArtistId(int artistId) {
		this.artistId = artistId;
	}

	public void setArtistImage(String artistImage) {
		this.artistImage = artistImage;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}

	@Override
	public int describeContents() {
		// No file descriptors among the fields, so no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.artistId);
		dest.writeString(this.artistName);
		dest.writeString(this.artistImage);
		dest.writeString(this.artistBio);
		dest.writeInt(this.albumCount);
		dest.writeString(this.country);
		dest.writeInt(this.songCount);
		dest.writeString(this.artistUrl);
	}

	/**
	 * Mirrors writeToParcel read for read; a null string written there is restored as null here.
	 */
	public ArtistObject(Parcel in) {
		this.artistId = in.readInt();
		this.artistName = in.readString();
		this.artistImage = in.readString();
		this.artistBio = in.readString();
		this.albumCount = in.readInt();
		this.country = in.readString();
		this.songCount = in.readInt();
		this.artistUrl = in.readString();
	}

	/**
	 * Looked up by name by Android when unparcelling; newArray returns an array of null slots.
	 */
	public static final Parcelable.Creator<ArtistObject> CREATOR = new Parcelable.Creator<ArtistObject>() {
		@Override
		public ArtistObject createFromParcel(Parcel source) {
			return new ArtistObject(source);
		}

		@Override
		public ArtistObject[] newArray(int size) {
			return new ArtistObject[size];
		}
	};
}
