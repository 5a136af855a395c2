/*
 * Plays a list of tracks through one MediaPlayer at a time and reports to the rest of the app
 * through broadcast intents. Binding or starting the service runs initialize, which registers a
 * receiver for control actions and creates the track store, preferences and notifier; every
 * playback method relies on those, so one of the two entry points must come first. setPlaylist and
 * playTrack choose a track, prepareCurrentTrack builds a fresh player from a local file or a
 * download URL, and the MediaPlayer callbacks move the PlaybackState field that the control
 * methods check. While playing, a Handler sends a progress tick every second, and a sleep timer
 * thread can close playback after a delay set in preferences.
 */
package com.music.mp3downloader2.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.music.mp3downloader2.model.TrackObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.TrackNotifier;
import unnamed.TrackStore;

public class PlayerServives extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * IDLE while a player is being set up, PREPARED after the async prepare, STARTED or PAUSED
     * from the controls, LOADING_MORE while buffering or seeking, ERROR after a failure and END
     * when no player exists.
     */
    public static enum PlaybackState {
        IDLE, PREPARED, STARTED, PAUSED, STOP, END, ERROR, LOADING_MORE;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Both entry points run initialize, so every bind or start recreates the store,
        // preferences and notifier; the flag there keeps the receiver from being registered twice.
        initialize();
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initialize();

        // Sticky, so the system recreates the service after killing it; onStartCommand ignores the
        // intent, so the null intent of a restart does no harm.
        return START_STICKY;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // playTrack resets the state to IDLE anyway; repeat mode 1 replays the same index, and any
        // other mode defers to playNext's repeat and shuffle rules.
        state = PlaybackState.STARTED;
        if (preferences.getRepeatMode() == 1) {
            playTrack(currentIndex);
        } else {
            playNext();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = PlaybackState.ERROR;
        stopProgressUpdates();
        // Malformed and IO are "extra" codes, which come with MEDIA_ERROR_UNKNOWN as "what".
        if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED || extra == MediaPlayer.MEDIA_ERROR_IO) {
            Toast.makeText(getApplicationContext(), "Please check internet connection!", Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion and skip to the next track.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // LOADING_MORE still counts as playing for the ticks and the notification; when buffering
        // ends, listeners are told playback is ready again.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // set buffering
            state = PlaybackState.LOADING_MORE;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // set playing
            sendBroadcast(new Intent("a.intent.ready.play"));
            state = PlaybackState.STARTED;
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        state = PlaybackState.PREPARED;
        // Nothing starts the player here: the state stays PREPARED, which isActive accepts, so the
        // next togglePlayPause sees a player that is not playing and starts it through resume.
        onReadyToPlay();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Marks STARTED and restarts the ticks that seekTo stopped before seeking.
        sendBroadcast(new Intent("a.intent.ready.play"));
        state = PlaybackState.STARTED;
        startProgressUpdates();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only 1 to 100 reaches listeners, so a 0 percent update is dropped.
        if (percent > 0 && percent <= 100) {
            Intent intent = new Intent("a.intent.buffer.update");
            intent.putExtra("percent", percent);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The system may destroy the service while a track plays: the player, its progress ticks
        // and the sleep timer go with it.
        releasePlayer();
        cancelSleepTimer();
        try {
            if (receiverRegistered) {
                unregisterReceiver(actionReceiver);
                receiverRegistered = false;
            }
            // Playing status holds a track id while one is prepared and -1 when nothing plays; the
            // broadcast asks listeners to read it again.
            preferences.setPlayingStatus(-1);
            sendBroadcast(new Intent("action.intent.track.current.play"));
            clearNotification();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Local binder: clients in the same process call getService to reach this instance directly.
     */
    private LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public PlayerServives getService() {
            return PlayerServives.this;
        }
    }

    /**
     * Shared by reference with whoever called setPlaylist; currentIndex points into it.
     */
    private ArrayList<TrackObject> playlist = new ArrayList<TrackObject>();
    private int currentIndex = 0;
    /**
     * Starts at END, so isActive stays false until a player has been prepared.
     */
    private PlaybackState state = PlaybackState.END;
    /**
     * Replaced for every track and null between releasePlayer and the next prepare.
     */
    MediaPlayer mediaPlayer;

    private Random random = new Random();

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent i) {
            final String action = i.getAction();

            if ("a.intent.play.next".equals(action)) {
                stopProgressUpdates();
                playNext();
            } else if ("a.intent.play.back".equals(action)) {
                stopProgressUpdates();
                playPrevious();
            } else if ("action.INTENT_SHOW_MESSAGE".equals(action)) {
                String show = i.getStringExtra("show");
                String name = i.getStringExtra("name");
                Toast.makeText(getApplicationContext(), show + " " + name, Toast.LENGTH_SHORT).show();
            } else if (action.equals("a.intent.send.pause.play")) {
                togglePlayPause();
            } else if (action.equals("a.intent.sleep.end")) {
                cancelSleepTimer();
            } else if (action.equals("a.intent.sleep.started")) {
                startSleepTimer();
            } else if (action.equals("a.intent.send.pause.close")) {
                // stopAndClose releases the player and clears the panel and status; stopPlayback
                // then releases again, which only stops ticks because the player is already null,
                // and stops the service.
                stopAndClose();
                stopPlayback();
            }
        }
    };

    public void stopAndClose() {
        releasePlayer();
        setPanelOpened(false);
        preferences.setPlayingStatus(-1);
        sendBroadcast(new Intent("action.intent.track.current.play"));
    }

    /**
     * Can be called repeatedly: with no player it only stops the ticks and leaves the state as it
     * was.
     */
    public void releasePlayer() {
        this.stopProgressUpdates();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            state = PlaybackState.END;
        }
    }

    public void clearNotification() {
        if (notificationHelper != null) {
            notificationHelper.cancelNotification();
            // Once hidden, updateNotification posts nothing until setNotificationVisible(true) is
            // called.
            setNotificationVisible(false);
        }
    }

    public void stopPlayback() {
        releasePlayer();
        stopSelf();
    }

    public void setPlaylist(ArrayList<TrackObject> playlist) {
        // Neither the index nor the current track changes; callers set the index and call
        // playTrack themselves.
        this.playlist = playlist;
        sendBroadcast(new Intent("a.intent.set.data.listview.player"));
    }

    private boolean receiverRegistered = false;
    private TrackStore trackHistory;
    private Thread sleepThread;
    private TrackNotifier notificationHelper;
    private SleepTimer sleepTimer;
    private AppPreferences preferences;

    private void initialize() {
        // The flag stops repeated binds or starts from registering the same receiver twice.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("a.intent.play.next");
            intentFilter.addAction("a.intent.play.back");
            intentFilter.addAction("action.INTENT_SAVE_SUCCESSED");
            intentFilter.addAction("action.INTENT_SHOW_MESSAGE");
            intentFilter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
            intentFilter.addAction("a.intent.send.pause.play");
            intentFilter.addAction("a.intent.send.pause.play");
            intentFilter.addAction("a.intent.send.pause.close");
            intentFilter.addAction("a.intent.sleep.end");
            intentFilter.addAction("a.intent.sleep.started");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(actionReceiver, intentFilter);
            receiverRegistered = true;
        }
        trackHistory = new TrackStore(getApplicationContext());
        preferences = new AppPreferences(getApplicationContext());
        notificationHelper = new TrackNotifier(getApplicationContext());
    }


    /**
     * Starts as an empty TrackObject rather than null.
     */
    private TrackObject currentTrack = new TrackObject();

    public void setPanelOpened(boolean panelOpened) {
        this.panelOpened = panelOpened;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    private void startSleepTimer() {
        // A running timer is only marked cancelled, not interrupted, so its thread sleeps out its
        // delay and then returns without acting.
        if (sleepTimer != null) {
            sleepTimer.setCancelled(true);
            sleepTimer = null;
        }
        // Minutes to milliseconds: 15 gives 15 * 60 * 1000 = 900000. Past 35791 minutes the int
        // product wraps negative, and like 0 it starts no timer.
        int time = preferences.getTimeSleep() * 60 * 1000;
        if (time > 0) {
            sleepTimer = new SleepTimer(time);
            sleepThread = new Thread(sleepTimer);
            sleepThread.start();
        }
    }

    public void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.setCancelled(true);
            sleepTimer = null;
        }
    }

    public TrackObject getCurrentTrack() {
        // An empty playlist or an index past its end gives a fresh empty track instead of the
        // stale current one.
        if (playlist != null && playlist.size() > 0 && currentIndex < playlist.size()) {
            return currentTrack;
        }
        return new TrackObject();
    }

    private void prepareCurrentTrack() {
        //reset player
        releasePlayer();
        if (currentTrack != null) {
            // An empty MP3 URL stops here before any player exists, even when a local file is
            // present; onError does not use its player argument, so null is fine, and it leaves
            // the state ERROR.
            if (TextUtils.isEmpty(currentTrack.getUrlMp3())) {
                onError(mediaPlayer, 0, 0);
                Toast.makeText(getApplicationContext(), "Link url is broken. Please, watch another video.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The status and broadcast go out before preparing, so listeners can mark the track
            // while it loads.
            preferences.setPlayingStatus(currentTrack.getId());
            sendBroadcast(new Intent("action.intent.track.current.play"));

            mediaPlayer = new MediaPlayer();
            state = PlaybackState.IDLE;
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                String path = currentTrack.getPath();
                // The local file is used only when the path is non-empty, contains the /MusicMp3/
                // folder and exists on disk; otherwise the player streams from the URL built from
                // urlMp3 and the stored API key.
                if (!TextUtils.isEmpty(path) && path.contains("/MusicMp3/") && fileExists(path)) {
                    mediaPlayer.setDataSource(path);
                    // prepareAsync returns at once; onPrepared or onError follows on a callback.
                    mediaPlayer.prepareAsync();
                } else {
                    String url = AppUtils.buildDownloadUrl(currentTrack.getUrlMp3(), preferences.getApiKey());

                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                }
            } catch (IllegalArgumentException e) {
                onError(mediaPlayer, 0, 0);
                e.printStackTrace();
            } catch (SecurityException e) {
                onError(mediaPlayer, 0, 0);
                e.printStackTrace();
            } catch (IllegalStateException e) {
                onError(mediaPlayer, 0, 0);
                e.printStackTrace();
            } catch (Exception e) {
                // On any setup failure nothing plays. ERROR lets togglePlayPause retry, as after an
                // empty link.
                onError(mediaPlayer, 0, 0);
                e.printStackTrace();
            }
        }
    }

    public ArrayList<TrackObject> getPlaylist() {
        // Returns the live list, not a copy.
        return playlist;
    }

    public boolean isPlaying() {
        // Needs the player to report playing and the state to be active; in LOADING_MORE the
        // player may report not playing, and then this is false.
        return mediaPlayer != null && mediaPlayer.isPlaying() && isActive();
    }

    public PlaybackState getState() {
        return state;
    }

    public int getCurrentPosition() {
        // PREPARED is left out here but allowed in getDuration, so a just-prepared track reports
        // position 0 with a real duration.
        if (mediaPlayer != null && (state == PlaybackState.PAUSED || state == PlaybackState.STARTED || state == PlaybackState.LOADING_MORE)) {
            return mediaPlayer.getCurrentPosition();
        }

        return 0;
    }

    public int getDuration() {
        if (mediaPlayer != null && (state == PlaybackState.PAUSED || state == PlaybackState.PREPARED || state == PlaybackState.STARTED || state == PlaybackState.LOADING_MORE)) {
            return mediaPlayer.getDuration();
        }

        return -1;
    }

    public void playTrack(int i) {
        // Out-of-range indexes wrap: with 5 tracks, playTrack(5) and playTrack(7) play index 0,
        // and playTrack(-1) plays index 4.
        if (i > playlist.size()) {
            currentIndex = 0;
            playTrack(0);
            return;
        } else if (i < 0) {
            currentIndex = playlist.size() - 1;
            playTrack(currentIndex);
            return;
        } else if (i == playlist.size()) {
            setCurrentIndex(0);
            playTrack(0);
            return;
        }
        currentTrack = playlist.get(i);
        //inject history track
        if (trackHistory.hasTrack(currentTrack.getId())) {
            currentTrack = trackHistory.getTrackById(currentTrack.getId());
        }
        currentIndex = i;
        this.stopProgressUpdates();
        // Zeroed so that onReadyToPlay does not move the new track to the old track's position.
        seekPosition = 0;
        state = PlaybackState.IDLE;
        sendBroadcast(new Intent("a.intent.update.content.view"));
        sendBroadcast(new Intent("a.intent.play.loading"));
        prepareCurrentTrack();
        // Runs after prepareCurrentTrack, so the track enters history even when preparing failed.
        addToHistory(currentTrack);
        //check and show ads
        if (preferences.getAdsPlayerCount() == 2) {
            sendBroadcast(new Intent("action.INTENT_SHOW_ADS_PLAYER"));
        }
        preferences.setAdsPlayerCount(preferences.getAdsPlayerCount() + 1);
    }

    public void playNext() {
        // A null or empty playlist does nothing. Repeat mode 1 replays the current track, shuffle
        // may pick the same index again, and otherwise index + 1 wraps to 0 past the end through
        // playTrack.
        if (playlist != null && playlist.size() > 0) {
            if (preferences.getRepeatMode() == 1) {
                playTrack(currentIndex);
                return;
            }

            if (preferences.isRandom()) {
                currentIndex = random.nextInt(playlist.size());
                playTrack(currentIndex);
                return;
            }

            playTrack(currentIndex + 1);
        }
    }

    public void playPrevious() {
        if (playlist != null && playlist.size() > 0) {
            if (preferences.getRepeatMode() == 1) {
                playTrack(currentIndex);
                return;
            }

            if (preferences.isRandom()) {
                currentIndex = random.nextInt(playlist.size());
                playTrack(currentIndex);
                return;
            }

            // At index 0 this asks for -1, which playTrack turns into the last track.
            playTrack(currentIndex - 1);
        }
    }

    /**
     * Milliseconds: set by seekTo and by each tick, zeroed by playTrack, and applied by
     * onReadyToPlay to a freshly prepared player.
     */
    private int seekPosition = 0;

    public void seekTo(final int position) {
        if (mediaPlayer != null && isActive()) {
            this.seekPosition = position;
            // Ticks stop before the seek, so none that onSeekComplete restarts is cancelled.
            stopProgressUpdates();
            // The thread seeks the player of this call, even if a skip replaces the field meanwhile.
            final MediaPlayer player = mediaPlayer;

            Thread th = new Thread(new Runnable() {

                @Override
                public void run() {
                    // LOADING_MORE keeps isActive true while the seek runs; onSeekComplete then
                    // sets STARTED.
                    state = PlaybackState.LOADING_MORE;
                    try {
                        player.seekTo(position);
                    } catch (IllegalStateException e) {
                        // Released by a skip or close meanwhile: there is nothing left to seek.
                        e.printStackTrace();
                    }
                }
            });
            th.start();
        }
    }

    /**
     * Invoke this method when ready to play.
     */
    private void onReadyToPlay() {
        sendBroadcast(new Intent("a.intent.ready.play"));

        getCurrentTrack();

        // Seeks only when a position was kept; a track newly chosen through playTrack has 0 and is
        // not moved.
        if (seekPosition > 0) {
            mediaPlayer.seekTo(seekPosition);
        }
    }


    public int getCurrentIndex() {
        return currentIndex;
    }

    private void addToHistory(TrackObject track) {
        // The history value comes from a running counter, so later plays rank higher. An existing
        // id is updated, not duplicated.
        track.setHistory(preferences.getHistoryCount());
        if (trackHistory.hasTrack(track.getId())) {
            trackHistory.updateTrack(track);
        } else {
            trackHistory.insertTrack(track);
        }
        preferences.setHistoryCount(preferences.getHistoryCount() + 1);
        sendBroadcast(new Intent("action.ACTION_REFRESH_HISTORY"));
    }


    private boolean showNotification = true;

    public void setNotificationVisible(boolean visible) {
        this.showNotification = visible;
    }
    
    public void updateNotification() {
        // Nothing is posted once clearNotification has turned this off.
        if (!showNotification) {
            return;
        }

        // The notifier receives true while STARTED or LOADING_MORE and false in any other state.
        if (getState() == PlaybackState.STARTED || getState() == PlaybackState.LOADING_MORE) {
            notificationHelper.notifyAsync(getCurrentTrack(), true);
        } else {
            notificationHelper.notifyAsync(getCurrentTrack(), false);
        }
    }

    public void togglePlayPause() {
        // When active, the player's own playing flag picks pause or resume; in PREPARED it is not
        // playing yet, so the first toggle starts it.
        if (mediaPlayer != null && isActive()) {
            if (mediaPlayer.isPlaying()) {
                pause();
            } else {
                resume();
            }
        } else {
            if (mediaPlayer != null) {
                // Otherwise this retries the current index only if a player object still exists,
                // the state is ERROR and the URL is longer than 10 characters.
                if (getCurrentTrack().getUrlMp3().length() > 10 && getState() == PlaybackState.ERROR) {
                    playTrack(getCurrentIndex());
                }
            }
        }
    }

    public boolean pause() {
        this.stopProgressUpdates();

        // Outside STARTED and LOADING_MORE only the ticks stop and false is returned; otherwise
        // PAUSED is set at once, before the thread has paused the player.
        if ((state == PlaybackState.STARTED || state == PlaybackState.LOADING_MORE) && mediaPlayer != null) {
            state = PlaybackState.PAUSED;
            // The thread pauses the player of this call, even if a skip or close replaces or
            // clears the field before it runs.
            final MediaPlayer player = mediaPlayer;
            Thread th = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        player.pause();
                    } catch (IllegalStateException e) {
                        // Released meanwhile: there is nothing left to pause.
                        e.printStackTrace();
                    }
                    sendBroadcast(new Intent("a.intent.reload.control"));
                }
            });
            th.start();

            updateNotification();
            return true;
        }
        return false;
    }

    public boolean resume() {
        // STARTED, the ticks and the notification refresh happen at once, even if the thread has
        // not yet started the player, and also when it was already playing.
        if (mediaPlayer != null && isActive()) {
            if (!mediaPlayer.isPlaying()) {
                // As in pause, the thread starts the player of this call.
                final MediaPlayer player = mediaPlayer;
                Thread th = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            player.start();
                        } catch (IllegalStateException e) {
                            // Released meanwhile: there is nothing left to start.
                            e.printStackTrace();
                        }
                        sendBroadcast(new Intent("a.intent.reload.control"));
                    }
                });
                th.start();
            }

            state = PlaybackState.STARTED;
            this.startProgressUpdates();
            updateNotification();

            return true;
        }
        return false;
    }

    public boolean isActive() {
        // ERROR, IDLE, END and STOP count as inactive, so seek, resume and toggling pause do
        // nothing in them.
        return state == PlaybackState.PAUSED || state == PlaybackState.PREPARED || state == PlaybackState.STARTED || state == PlaybackState.LOADING_MORE;
    }

    private boolean panelOpened = false;
    /**
     * Built with no looper argument, so it uses the looper of the thread that creates the service,
     * and the ticks run on that thread.
     */
    private Handler handler = new Handler();
    private boolean progressUpdating = false;

    private void startProgressUpdates() {
        // The flag keeps a second chain of ticks from starting while one is running.
        if (!this.progressUpdating) {
            this.progressUpdating = true;
            this.scheduleProgressUpdate();
        }
    }

    private void scheduleProgressUpdate() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A tick reschedules itself only while playing and while the flag is set, so one
                // pause or state change ends the chain; three seconds of play give about three
                // seekbar broadcasts.
                if ((getState() == PlaybackState.STARTED || getState() == PlaybackState.LOADING_MORE) && progressUpdating) {
                    seekPosition = getCurrentPosition();
                    scheduleProgressUpdate();

                    sendBroadcast(new Intent("a.intent.update.seekbar"));
                }
            }

        }, 1000);
    }

    private void stopProgressUpdates() {
        // A null token removes every pending callback on this handler, which holds only the ticks.
        handler.removeCallbacksAndMessages(null);
        progressUpdating = false;
    }

    public boolean isPanelOpened() {
        return panelOpened;
    }

    public boolean fileExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Sleeps the whole delay on its own thread and only then checks its flags, so cancelling does
     * not wake it early. The close broadcast goes through this service's receiver, which stops
     * playback and the service, and the sleep preference is cleared so the close happens once.
     */
    private class SleepTimer implements Runnable {

        private long delayMillis;
        private boolean cancelled = false;

        public SleepTimer(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public void run() {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException ex) {
                // An interrupt only ends the sleep early; the flags are then checked as usual.
                ex.printStackTrace();
            }
            if (cancelled) {
                return;
            }
            if (preferences.isEnableSleep()) {
                sendBroadcast(new Intent("a.intent.send.pause.close"));
                preferences.setEnableSleep(false);
            }
        }
    }
}
