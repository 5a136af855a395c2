-- Schema of src/main/assets/DataOLDB.db, the database PrebuiltDatabaseHelper copies on first
-- start (name DataOLDB.db, version 1). The app never creates tables itself, so this file and
-- the asset must stay in step.
--
-- Rebuild the asset from this file:
--   rm -f src/main/assets/DataOLDB.db
--   sqlite3 src/main/assets/DataOLDB.db < src/main/db/schema.sql
--
-- Adding a catalogue: insert the tracks into TrackTable (status, favorite and history 0, path
-- empty) and link each one to its album, artist, type (1 BEST OF, 2 TRENDING, 3 LATEST) and
-- genre; albums and artists go into AlbumTable and ArtistTable with their own type and genre
-- links. Put the INSERTs in a second file and run it after this one, e.g.
--   sqlite3 src/main/assets/DataOLDB.db < catalogue.sql
-- Installed apps keep their copied database: a new catalogue reaches them only on a new install
-- (or after the app's data is cleared).

-- One row per track. trackId is the key that every lookup and update matches on; as the
-- primary key it makes insertWithOnConflict(CONFLICT_IGNORE) skip a second row with the same
-- trackId. id is written by TrackDao.insertTrack too and holds the same value.
CREATE TABLE TrackTable (
    id INTEGER,
    name TEXT,
    image TEXT,
    description TEXT,
    genresId INTEGER,
    playlistId INTEGER,
    author TEXT,
    trackId INTEGER PRIMARY KEY,
    urlMp3 TEXT,
    type INTEGER,
    albumId INTEGER,
    artistId INTEGER,
    favorite INTEGER DEFAULT 0,
    history INTEGER DEFAULT 0,
    path TEXT,
    status INTEGER DEFAULT 0
);

-- Track links read by TrackDao.
CREATE TABLE TrackAlbumTable (trackId INTEGER, albumId INTEGER);
CREATE TABLE TrackArtistTable (trackId INTEGER, artistId INTEGER);
CREATE TABLE trackPlaylistTable (trackId INTEGER, playlistId INTEGER);
CREATE TABLE TrackTypeTable (trackId INTEGER, typeId INTEGER);
CREATE TABLE TrackGenresTable (trackId INTEGER, genresId INTEGER);

-- Genres for the spinners (GenreDao). Genre 0 stands for all genres: the filters return
-- every row for it.
CREATE TABLE GenresTable (genresId INTEGER PRIMARY KEY, name TEXT);

-- Albums (AlbumFetcher) and their type and genre links.
CREATE TABLE AlbumTable (
    albumId INTEGER PRIMARY KEY,
    albumName TEXT,
    albumImage TEXT,
    albumArtist TEXT,
    albumYear TEXT,
    albumUrl TEXT,
    trackCount INTEGER DEFAULT 0,
    songCount INTEGER DEFAULT 0
);
CREATE TABLE AlbumTypeTable (albumId INTEGER, typeId INTEGER);
CREATE TABLE AlbumGenresTable (albumId INTEGER, genresId INTEGER);

-- Artists (ArtistLoader) and their type and genre links.
CREATE TABLE ArtistTable (
    artistId INTEGER PRIMARY KEY,
    artistName TEXT,
    artistImage TEXT,
    country TEXT,
    artistBio TEXT,
    albumCount INTEGER DEFAULT 0,
    songCount INTEGER DEFAULT 0,
    artistUrl TEXT
);
CREATE TABLE ArtistTypeTable (artistId INTEGER, typeId INTEGER);
CREATE TABLE ArtistGenresTable (artistId INTEGER, genresId INTEGER);

-- The person's playlists (PlaylistRepository); their tracks are linked in trackPlaylistTable.
CREATE TABLE PlaylistTable (playlistId INTEGER PRIMARY KEY, name TEXT, image TEXT, count INTEGER DEFAULT 0);

-- Android reads this table when it opens the file; without it SQLiteOpenHelper would create it.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- SQLiteOpenHelper compares this with DATABASE_VERSION; 1 means onCreate/onUpgrade never run.
PRAGMA user_version = 1;

INSERT INTO GenresTable (genresId, name) VALUES (0, 'All');
INSERT INTO GenresTable (genresId, name) VALUES (1, 'Pop');
INSERT INTO GenresTable (genresId, name) VALUES (2, 'Rock');
INSERT INTO GenresTable (genresId, name) VALUES (3, 'Hip Hop');
INSERT INTO GenresTable (genresId, name) VALUES (4, 'Electronic');
INSERT INTO GenresTable (genresId, name) VALUES (5, 'Jazz');
