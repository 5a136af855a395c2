/*
 * Carries one track's values between the screens and the player, and across Android components as
 * a Parcelable. A track is filled through its setters after the no-argument constructor.
 * writeToParcel flattens the fields in a fixed sequence, and the Parcel constructor reads them
 * back in that same sequence. CREATOR is what Android calls to rebuild a track, or an array of
 * tracks, from a Parcel, for example from the KEY_LIST_TRACKS extra that AppUtils.playTracks puts
 * on its broadcast.
 */
package com.music.mp3downloader2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track, with one field per TrackTable column and one getter and setter per field. Strings
 * start as "" so a new, empty track is safe where callers use it unchecked.
 */
public class TrackObject implements Parcelable {
	/**
	 * The int fields have no start value of their own, so a new track reports 0 for each of them,
	 * id included.
	 */
	private int id;
	private String name = "";
	private String image = "";
	private String description = "";
	private int genresId;
	private int playlistId;
	private String author = "";
	private String urlMp3 = "";
	private int type;
	private int albumId;
	private int artistId;
	private int favorite;
	private int history;
	private String path = "";
	private int status;

	/**
	 * Leaves every field at its default; callers fill the track through the setters.
	 */
	public TrackObject() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Accepts null, which replaces the "" start value, and getName then returns null; the other
	 * string setters behave the same way.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getGenresId() {
		return genresId;
	}

	public void setGenresId(int genresId) {
		this.genresId = genresId;
	}

	public int getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUrlMp3() {
		return urlMp3;
	}

	public void setUrlMp3(String urlMp3) {
		this.urlMp3 = urlMp3;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public int getArtistId() {
		return artistId;
	}

	public void setArtistId(int artistId) {
		this.artistId = artistId;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public int getHistory() {
		return history;
	}

	public void setHistory(int history) {
		this.history = history;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor, so no special-contents flag is
		// reported.
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor exactly. A new field has to go at the
	 * same position in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ints and strings are interleaved here, so reading one of them with the wrong call type
		// shifts every later field.
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.image);
		dest.writeString(this.description);
		dest.writeInt(this.genresId);
		dest.writeInt(this.playlistId);
		dest.writeString(this.author);
		dest.writeString(this.urlMp3);
		dest.writeInt(this.type);
		dest.writeInt(this.albumId);
		dest.writeInt(this.artistId);
		dest.writeInt(this.favorite);
		dest.writeInt(this.history);
		dest.writeString(this.path);
		dest.writeInt(this.status);
	}

	/**
	 * Reads in the same order writeToParcel wrote. A string written as null comes back null.
	 */
	public TrackObject(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.image = in.readString();
		this.description = in.readString();
		this.genresId = in.readInt();
		this.playlistId = in.readInt();
		this.author = in.readString();
		this.urlMp3 = in.readString();
		this.type = in.readInt();
		this.albumId = in.readInt();
		this.artistId = in.readInt();
		this.favorite = in.readInt();
		this.history = in.readInt();
		this.path = in.readString();
		this.status = in.readInt();
	}

	/**
	 * Android finds this field by its name to unparcel the class, so it must stay public, static,
	 * final and named CREATOR.
	 */
	public static final Parcelable.Creator<TrackObject> CREATOR = new Parcelable.Creator<TrackObject>() {
		@Override
		public TrackObject createFromParcel(Parcel source) {
			return new TrackObject(source);
		}

		@Override
		public TrackObject[] newArray(int size) {
			// Returns an array of nulls of the given size, which the Parcel fills in when it reads
			// a typed array.
			return new TrackObject[size];
		}
	};
}
