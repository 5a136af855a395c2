/*
 * Runs the app's main screen: a five-page ViewPager driven by a bottom bar, a sliding-up player
 * panel bound to PlayerServives, a background download worker, and IronSource banner and
 * interstitial ads. Components talk mostly through broadcasts: the download worker and other
 * senders post action strings, and actionReceiver turns them into UI updates, new worker threads
 * or playback calls. The worker reads queued tracks from TrackStore, marks them, streams one file
 * at a time into the public Downloads folder and then recurses to the next track. It shares the
 * static downloading flag and downloadThread reference with the main thread. onStart starts and
 * binds the service, and playerService is non-null only between onServiceConnected and
 * disconnection or onDestroy, so most player handlers check it first.
 */
package com.music.mp3downloader2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSettings;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.music.mp3downloader2.model.TrackObject;
import com.music.mp3downloader2.player.PlayerServives;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.ArtistSortFragment;
import unnamed.BackgroundTask;
import unnamed.ColorScheme;
import unnamed.DownloadFragment;
import unnamed.MoreFragment;
import unnamed.MusicFragment;
import unnamed.NewAppDialogFragment;
import unnamed.PlaylistHelper;
import unnamed.SearchFragment;
import unnamed.SectionsPagerAdapter;
import unnamed.TimeFormatter;
import unnamed.TrackAdapter;
import unnamed.TrackStore;

/**
 * One onClick switch serves every registered button, the SeekBar callbacks handle user seeking,
 * and the InterstitialListener methods receive IronSource interstitial events because
 * initIronSourceSdk registers this activity as the listener.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, InterstitialListener {
    /**
     * Passed to IronSource.init as the app key by way of initAdsSdk and initIronSourceSdk.
     */
    private final String ironSourceAppKey="IRONSOURCE_APP_KEY";
    private final String logTag="MainActivity";
    private AppPreferences settings;
    private Activity activity;
    private TrackStore trackStorage;
    /**
     * The five tab indices must match the order in which initViewPager adds the pages, because
     * selectTab passes them straight to viewPager.setCurrentItem and onPageSelected passes page
     * positions back into selectTab.
     */
    private final int musicTab = 0;
    private final int artistTab = 1;
    private final int searchTab = 2;
    private final int downloadTab = 3;
    private final int moreTab = 4;
    /**
     * Written only by selectTab; applyTabColors reads it to pick the tinted icon, and
     * onBackPressed reads it to decide which fragment is asked about going back.
     */
    private int currentTab = musicTab;
    /**
     * Filled from the launch intent's "strVersionApp" extra in onCreate; checkForUpdate skips its
     * work while it is empty.
     */
    private String versionApp = "";
    private ViewPager viewPager;
    /**
     * These are static, so they outlive this activity instance. A thread recorded by an earlier
     * instance keeps onCreate and the receiver from starting another. Both fields are written from
     * the download thread and from the main thread, so they are volatile: each thread sees the
     * other's last write.
     */
    public static volatile boolean downloading = false;
    public static volatile Thread downloadThread = null;
    /**
     * Replaced with a fresh list from TrackStore on each pass of processDownloadQueue; only its
     * first element is ever used.
     */
    private ArrayList<TrackObject> trackQueue = new ArrayList<TrackObject>();

    /**
     * Registered in registerActionReceiver and unregistered in onDestroy; onReceive runs on the
     * main thread and dispatches on the action string, so a new action needs both a branch here
     * and an entry in the filter.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // A finished save resets the adapter's percent to 0 and redraws the list, so the
            // stored progress from the completed file is not carried over to the next track.
            if ("action.INTENT_SAVE_SUCCESSED".equals(action)) {
                AppUtils.isOnline(getApplicationContext());

                if (getTrackAdapter() != null) {
                    getTrackAdapter().setPercent(0);
                    getTrackAdapter().notifyDataSetChanged();
                }

            } else if ("action.INTENT_LOAD_STATUS_SAVE_FILE".equals(action)) {
                // A new worker starts only when none is recorded and the device is online. The
                // worker itself sends this action while it is still recorded, so that case only
                // refreshes the list; after a failure, downloadTrack clears downloadThread before
                // sending it, which lets this branch resume the queue.
                if(downloadThread == null){
                    if(AppUtils.isOnline(getApplicationContext())){
                        startDownloadThread();
                    }
                }

                if (getTrackAdapter() != null) {
                    getTrackAdapter().notifyDataSetChanged();
                }

            } else if ("action.INTENT_DELETE_FILE_SS".equals(action)) {
                // Clearing the flag makes a running copy loop stop at its next chunk and store
                // status 0; clearing the reference lets the next trigger start a fresh worker.
                setDownloading(false);
                downloadThread = null;
            } else if ("action.INTENT_CANCEL_SAVE_FILE".equals(action)) {
                // Only the flag is cleared here, so the reference stays set; the running loop
                // stops, and downloadTrack then goes back to processDownloadQueue on the same
                // thread.
                setDownloading(false);
            }else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                // On a connected network the worker is restarted after a 3000 ms delay, and only
                // if none is recorded by then; on loss of connectivity the flag and reference are
                // cleared so the copy loop stops and a later reconnection can start a new worker.
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                        // onReceive runs on the main thread, so this Handler posts the delayed
                        // restart onto the main looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(downloadThread == null){
                                    startDownloadThread();
                                }
                            }
                        }, 3000);
                    } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                        setDownloading(false);
                        downloadThread = null;
                    }
                }
            } else if (action.equals("a.intent.item.clickplay")) {
                // The list and start position come from the intent extras, with position 0 when
                // none is given; the request is dropped when the service is not yet bound.
                ArrayList<TrackObject> trackObjects = intent.getParcelableArrayListExtra("KEY_LIST_TRACKS");
                int position = intent.getIntExtra("KEY_POSITION",0);
                if(getPlayerService() != null && trackObjects.size() > 0){
                    getPlayerService().setPlaylist(trackObjects);
                    getPlayerService().playTrack(position);
                }
            }else if("a.intent.ready.play".equals(action)){
                // Sent when the player is ready; togglePlayPause decides whether to resume or keep
                // the player paused.
                togglePlayPause();
            }else if("a.intent.play.loading".equals(action)){
                // Both spinners stay visible until updatePlayButton sees the service playing and
                // hides them.
                getHeaderProgress().setVisibility(View.VISIBLE);
                getPlayProgress().setVisibility(View.VISIBLE);
            }else if("a.intent.update.seekbar".equals(action)){
                // Each tick copies the service position into the seek bar and time text.
                updateSeekProgress();
            }else if ("a.intent.buffer.update".equals(action)) {
                int percent = intent.getIntExtra("percent",0);
                // The buffered percent arrives as 0 to 100 and is scaled to the seek bar range by
                // updateBufferProgress.
                updateBufferProgress(percent);
            }else if ("a.intent.update.content.view".equals(action)) {
                // Rebuilds the whole player UI for the current track: playlist, cover art,
                // duration, panel state, buttons, texts, a seek bar reset to 0, and the
                // notification.
                if(getPlayerService() != null){
                    getTrackAdapter().setTracks(getPlayerService().getPlaylist());
                    TrackObject _track = getPlayerService().getCurrentTrack();
                    updateCoverArt(_track);
                    // setDuration must run before refreshDuration below, which uses trackDuration
                    // as the seek bar maximum and total time.
                    setDuration(getPlayerService().getDuration());

                    // The service's panelOpened flag decides the panel state here. While it is
                    // false, the panel opens fully once and the flag is set true, so later track
                    // changes only collapse the panel. Closing the player clears it again.
                    if(!isPanelExpanded()) {
                        if(getPlayerService().isPanelOpened()) {
                            getSlidingLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        } else{
                            getSlidingLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                            getPlayerService().setPanelOpened(true);
                        }
                    }
                    updatePlayButton();
                    getTitleText().setText(_track.getName());
                    getArtistText().setText(_track.getAuthor());
                    // Both primary and secondary progress restart from 0 for the new track;
                    // refreshDuration may then set the secondary progress to full for a downloaded
                    // file.
                    getSeekBar().setProgress(0);
                    getSeekBar().setSecondaryProgress(0);
                    getCurrentTimeText().setText("00:00");
                    updateRepeatShuffleIcons();
                    refreshDuration();

                    // The service index is zero-based; showTrackInfo adds one when it builds the
                    // counter text.
                    showTrackInfo(_track.getName(),getPlayerService().getCurrentIndex(),getPlayerService().getPlaylist().size());
                    getPlayerService().setNotificationVisible(true);
                    getPlayerService().updateNotification();
                    // Runs pending transactions of the framework fragment manager, which is
                    // separate from the support manager used by the ViewPager.
                    getFragmentManager().executePendingTransactions();
                }
            }
            else if("action.INTENT_SHOW_ADS_PLAYER".equals(action)){
                // How an interstitial is requested here depends on the player ad setting checked
                // in showPlayerAdsIfDue.
                showPlayerAdsIfDue();
            }else if("action.INTENT_SHOW_ADS_DOWNLOAD".equals(action)){
                // Counted against the download ad interval in showDownloadAdsIfDue.
                showDownloadAdsIfDue();
            }else if("a.intent.reload.control".equals(action)){
                updatePlayButton();
            }
            else if(intent.getAction().equals("a.intent.send.pause.close"))
            {
                // The notification and playback are stopped, the service is stopped and its
                // pointer cleared before finishing; onDestroy then finds playerService null and
                // skips its own stop.
                if(getPlayerService() != null){
                    getPlayerService().clearNotification();
                    getPlayerService().stopPlayback();
                    stopService(new Intent(MainActivity.this, PlayerServives.class));
                    setPlayerService(null);
                }
                finish();
            }else if(action.equals("action.INTENT_PERCENT_UPDATE")){
                // Only the adapter's stored percent changes here; the list is redrawn by other
                // branches such as the load-status one.
                if (getTrackAdapter() != null) {
                    int percent = intent.getIntExtra("percent",0);
                    getTrackAdapter().setPercent(percent);
                }
            }
        }
    };
    /**
     * Decoded once in findPlayerViews and shown by loadCoverImage while a track's cover is still
     * loading.
     */
    private Bitmap defaultCoverBitmap;
    private TrackAdapter trackAdapter;
    private RecyclerView trackRecyclerView;
    private ColorScheme themeColors;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView artistText;
    private TextView titleText;
    private ImageView shuffleButton;
    private ImageView repeatButton;
    private ImageView backButton;
    private ImageView playPauseButton;
    private ImageView nextButton;
    private ImageView playHeaderButton;
    private SeekBar playerSeekBar;
    private SlidingUpPanelLayout slidingLayout;
    private Animation rotateAnimation;
    private LinearLayout slidingHeader;
    private ImageView slidingCover;
    private ProgressBar playProgress;
    private ProgressBar headerProgress;
    private TextView trackNameText;
    private TextView trackNameMarqueeText;
    private TextView trackCountText;
    private View playlistView;
    private View circleLayout;
    /**
     * Both stay 0 until the post in findPlayerViews measures the cover root after layout; while
     * either is 0, handleCoverAnimation keeps the size from resources.
     */
    private float rootWidth = 0, rootHeight = 0;
    private ImageView backgroundImage,bottomMusicIcon,bottomRadioIcon,bottomSearchIcon,bottomDownloadIcon,bottomMoreIcon;
    private CircleImageView coverImage;
    private LinearLayout bottomMusicLayout,bottomRadioLayout,bottomSearchLayout,bottomDownloadLayout,bottomMoreLayout;
    private TextView bottomMusicText,bottomRadioText,bottomSearchText,bottomDownloadText,bottomMoreText;

    private MusicFragment musicFragment;
    private ArtistSortFragment artistFragment;
    private SearchFragment searchFragment;
    private DownloadFragment downloadFragment;
    private MoreFragment moreFragment;
    private SectionsPagerAdapter pagerAdapter;
    private AlertDialog loadingDialog;
    private FrameLayout bannerFooter;
    private IronSourceBannerLayout bannerLayout;

    /**
     * The cover side starts at the image_cover_player dimension and, once the root is measured, is
     * taken from its shorter side: 3.8/5 of it on phones and 2.5/4 on tablets. Example: a 1000 by
     * 1500 phone root gives 760 pixels; a tablet gives 625. Equal sides keep the dimension
     * default. The layout is then made square and centred and the rotate animation started on the
     * cover.
     */
    private void handleCoverAnimation() {

        int h = getResources().getDimensionPixelSize(R.dimen.image_cover_player);
        if(rootWidth > 0 && rootHeight > 0){
            if(rootWidth > rootHeight){
                h = !AppUtils.isTablet(activity) ? (int) (rootHeight*3.8/5) : (int) (rootHeight*2.5/4);
            }else if(rootWidth < rootHeight){
                h = !AppUtils.isTablet(activity) ? (int) (rootWidth*3.8/5) : (int) (rootWidth*2.5/4);
            }
        }
        // Width and height are both h, so the circular cover layout stays square.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(h, h);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleLayout.setLayoutParams(p);
        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_infinte);
        coverImage.startAnimation(rotateAnimation);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }
    /**
     * Assigned in the instance initializer below, so it exists before onCreate runs any post that
     * reaches postUiMessage.
     */
    private Handler uiHandler;
    /**
     * Mirrors the sliding panel state; the panel listener sets it and the content-view branch of
     * actionReceiver reads it.
     */
    private boolean panelExpanded = false;
    private boolean firstRun = true;
    /**
     * Set true on connection and false on disconnection.
     */
    private boolean serviceBound = false;
    /**
     * The binder is cast to PlayerServives.LocalBinder to get the service object; onDestroy
     * unbinds with this connection and then sets it to null so it is not unbound twice.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PlayerServives.LocalBinder binder = (PlayerServives.LocalBinder) service;
            // get service
            setPlayerService(binder.getService());

            serviceBound = true;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            setPlayerService(null);
            serviceBound = false;
        }
    };
    /**
     * Null until onServiceConnected and again after disconnection, the close action or onDestroy;
     * the methods below that touch the player check it first.
     */
    private PlayerServives playerService;
    /**
     * Last position read from the service in updateSeekProgress or chosen by the user in
     * onStopTrackingTouch.
     */
    private int playPosition = 0;

    private PlayerServives getPlayerService() {
        return playerService;
    }
    private PlayerServives setPlayerService(PlayerServives Service) {
        return playerService = Service;
    }
    private ProgressBar getHeaderProgress() {
        return headerProgress;
    }
    private ProgressBar getPlayProgress() {
        return playProgress;
    }
    private String getVersionApp() {
        return versionApp;
    }

    /**
     * Serves as the seek bar maximum and as the base of updateBufferProgress; values of 3000 or
     * less are treated by updateSeekProgress as not yet known.
     */
    private int trackDuration = 0;

    private int setDuration(int duration) {
        return this.trackDuration = duration;
    }
    private boolean isPanelExpanded() {
        return panelExpanded;
    }
    private boolean setPanelExpanded(boolean b) {
        return panelExpanded = b;
    }

    private SlidingUpPanelLayout getSlidingLayout() {
        return slidingLayout;
    }

    private TextView getTitleText() {
        return titleText;
    }

    private TextView getArtistText() {
        return artistText;
    }

    private SeekBar getSeekBar() {
        return playerSeekBar;
    }

    private TextView getCurrentTimeText() {
        return currentTimeText;
    }


    /**
     * The order matters: settings and colors come first, activity is set before findPlayerViews
     * uses it, and the receiver is registered only after the views its handlers touch exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = new AppPreferences(this);
        themeColors = settings.getColorStore();
        // Must be set before findPlayerViews, which decodes the default cover and builds the
        // TrackAdapter through this field.
        activity = this;
        trackStorage = new TrackStore(this);
        AppUtils.setup(this);
        // initBottomBar has to come before initViewPager, whose selectTab(0) writes to the bottom
        // bar labels and icons; applyTheme needs them as well.
        initBottomBar();
        initViewPager();
        findPlayerViews();
        initSlidingPanel();
        applyTheme();

        // The static reference may still hold a worker started by an earlier instance of this
        // activity, in which case no second one is started.
        if(downloadThread == null){
            startDownloadThread();
        }

        // Registers a test device with the Facebook ads SDK settings.
        AdSettings.addTestDevice("TEST_DEVICE_HASH");

        // The loading dialog is built before the ad setup because the interstitial callbacks
        // dismiss it.
        initLoadingDialog();
        initIronSourceAds();
        registerActionReceiver();
        // versionApp must be read from the extras before checkForUpdate starts its thread.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            versionApp = bundle.getString("strVersionApp");
        }
        checkForUpdate();
    }

    /**
     * The IronSource integration is checked, then the banner footer is found before initAdsSdk,
     * because initIronSourceSdk either adds a banner to the footer or hides it.
     */
    private void initIronSourceAds() {
        Log.e("MainActivity ","firstInitIronsourceAds 01");
        IntegrationHelper.validateIntegration(this);
        initBannerFooter();
        initAdsSdk();
        IronSource.getAdvertiserId(this);
        // Lets the SDK follow network state changes itself.
        IronSource.shouldTrackNetworkState(this,true);
    }

    /**
     * Looks up the player panel views, wires their click and seek listeners, builds the playlist
     * RecyclerView, and schedules the cover sizing after the first layout.
     */
    private void findPlayerViews() {
        slidingCover = findViewById(R.id.img_cover_sliding);
        repeatButton = findViewById(R.id.btn_repeat);
        repeatButton.setOnClickListener(this);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        playPauseButton = findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(this);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        shuffleButton = findViewById(R.id.btn_shuffle);
        shuffleButton.setOnClickListener(this);
        playHeaderButton = findViewById(R.id.btn_play_header);
        // The click listener goes on the header button's container, and onClick treats it the same
        // as the main play/pause button.
        playHeaderLayout =  findViewById(R.id.layout_btn_play_header);
        playHeaderLayout.setOnClickListener(this);
        playerSeekBar = findViewById(R.id.seekbar_player);
        playerSeekBar.setOnSeekBarChangeListener(this);
        currentTimeText = findViewById(R.id.txt_current_time);
        currentTimeText.setText("00:00");
        totalTimeText = findViewById(R.id.txt_total_time);
        totalTimeText.setText("00:00");
        artistText = findViewById(R.id.txt_artist);
        titleText = findViewById(R.id.txt_name);
        trackNameText = findViewById(R.id.txt_name_track);
        trackNameMarqueeText = findViewById(R.id.txt_name_track_01);
        trackCountText = findViewById(R.id.txt_count_track);
        playProgress = findViewById(R.id.progressBar_play);
        headerProgress = findViewById(R.id.progressBar_play_header);
        // Both spinners start hidden and appear only on the loading broadcast.
        headerProgress.setVisibility(View.GONE);
        playProgress.setVisibility(View.GONE);
        //set cover image
        defaultCoverBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_custom);
        coverImage = findViewById(R.id.image_cover_player);
        backgroundImage = findViewById(R.id.image_background_player);

        findViewById(R.id.btn_back_down).setOnClickListener(this);

        findViewById(R.id.btn_playlist_player).setOnClickListener(this);

        findViewById(R.id.btn_add_playlist_players).setOnClickListener(this);
        findViewById(R.id.btn_option_player).setOnClickListener(this);

        trackAdapter = new TrackAdapter(activity);
        trackRecyclerView = findViewById(R.id.recycler_view_player);
        trackRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        trackRecyclerView.setLayoutManager(layoutManager);
        trackRecyclerView.setNestedScrollingEnabled(false);
        trackRecyclerView.setAdapter(trackAdapter);
        // A tap replays the adapter's current list from the tapped position through
        // AppUtils.playTracks.
        trackAdapter.setItemClickListener(new TrackAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                AppUtils.playTracks(getActivity(),position, getTrackAdapter().getTracks());
            }
        });
        playlistView = findViewById(R.id.view_playlist_player);
        // The playlist overlay stays hidden until btn_playlist_player shows it;
        // btn_back_playlist_player hides it again.
        playlistView.setVisibility(View.GONE);
        findViewById(R.id.btn_back_playlist_player).setOnClickListener(this);
        circleLayout = findViewById(R.id.view_circle_image);
        final RelativeLayout root = findViewById(R.id.view_circle_root);
        // post runs after the root's first layout pass, so getHeight and getWidth return real
        // sizes; the message then calls handleCoverAnimation through uiHandler.
        root.post(new Runnable() {
            public void run() {

                rootHeight = root.getHeight();
                rootWidth = root.getWidth();
                Log.e("new Runnable() {...}", "run---->height : " + rootHeight
                        + " ---- root.getWidth() :" + rootWidth
                        + " ---- root.getHeight() :" + rootHeight);

                postUiMessage(1);
            }
        });
    }

    /**
     * Wires the panel listener that keeps the collapsed header and panelExpanded in step with the
     * panel, then hides the panel until the first track update opens it.
     */
    private void initSlidingPanel() {
        slidingLayout = findViewById(R.id.sliding_layout);
        slidingHeader = findViewById(R.id.layout_sliding_heder);
        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The collapsed-state header shows while the panel is less than half open. The
                // collapsed, expanded and hidden callbacks keep panelExpanded in sync for the
                // track-update handler.
                if (slideOffset < 0.5) {
                    showSlidingHeader();
                } else {
                    hideSlidingHeader();
                }
            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {
                // Close hides the panel from any state; hidden is not expanded, so the next track
                // opens it again.
                setPanelExpanded(false);
            }

            @Override
            public void onPanelCollapsed(View panel) {
                showSlidingHeader();
                setPanelExpanded(false);
            }

            @Override
            public void onPanelExpanded(View panel) {
                hideSlidingHeader();
                setPanelExpanded(true);
            }
        });
        // Hidden at start; the content-view branch of actionReceiver expands or collapses it once
        // a track is loaded.
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        findViewById(R.id.btn_close_player).setOnClickListener(this);

    }
    /**
     * The new thread is stored in the static field before it starts, so other checks see a worker
     * recorded at once; callers in this activity check for null first, since this method itself
     * does not.
     */
    public void startDownloadThread(){
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                processDownloadQueue();
            }
        });
        downloadThread.start();
    }

    /**
     * Runs on the worker thread and does nothing unless the save status setting is above 0. The
     * first running track is downloaded when its status is 2; with any other status it is set to
     * 2, stored, announced with a load-status broadcast and a 0 percent update, and the method
     * recurses. The next pass reads the queue again and, when that track comes back first, now
     * takes the status-2 branch. An empty queue clears downloadThread so a later trigger can start
     * a new worker.
     */
    private void processDownloadQueue() {
        if(settings.getSaveStatus() > 0){
            trackQueue = trackStorage.getRunningTracks();
            if(trackQueue.size() > 0){
                TrackObject _track = trackQueue.get(0);
                if(_track.getStatus() == 2){
                    // A track with status 2 is only fetched while the device is online.
                    if(AppUtils.isOnline(MainActivity.this)){
                        downloadTrack(_track);
                    }
                }else {
                    _track.setStatus(2);
                    trackStorage.updateTrack(_track);
                    sendBroadcast(new Intent("action.INTENT_LOAD_STATUS_SAVE_FILE"));
                    Intent i = new Intent("action.INTENT_PERCENT_UPDATE");
                    i.putExtra("percent",0);
                    sendBroadcast(i);
                    processDownloadQueue();
                }
            }else{
                downloadThread = null;
            }
        }
    }

    /**
     * Builds the download URL from the track's address and the stored API key, announces the
     * start, sets downloading and streams the response into Downloads/MusicMp3/<id>.mp3. Progress
     * is broadcast in 10 percent steps. On success the track gets status 3 and its path; on a
     * stop, status 0; on any exception, status 4 and the file is deleted. Each outcome other than
     * an exception continues with processDownloadQueue on the same thread.
     */
    private void downloadTrack(final TrackObject _track) {
        int count;
        int stepsSent = 0;
        String path = "";
        String trackUrl = AppUtils.buildDownloadUrl(_track.getUrlMp3(),settings.getApiKey());
        // A null URL from AppUtils.buildDownloadUrl skips the download and leaves the track
        // unchanged.
        if (trackUrl != null) {
            try {
                Intent in2 = new Intent("action.INTENT_SHOW_MESSAGE");
                in2.putExtra("show","Start download");
                in2.putExtra("name",_track.getName());
                sendBroadcast(in2);
                downloading = true;
                URL url = new URL(trackUrl);
                URLConnection connection = url.openConnection();
                // Each of connecting and each read fails after 5000 ms without progress, which
                // lands in the catch block as a failed download.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                // getContentLength returns -1 when the server sends no length; the percent below
                // is then negative and no progress broadcast is sent.
                int lengthOfFile = connection.getContentLength();
                // Read from the connection set up above, so its timeouts hold for the transfer.
                InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                // refreshDuration treats a track whose path contains "/MusicMp3/" as a local file
                // and shows its buffer as full, so this folder name ties the two together.
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS+"/MusicMp3/");
                if (!folder.isDirectory()) {
                    folder.mkdirs();
                }
                // The file name comes from the track id, so downloading the same track again
                // writes over the earlier file.
                path = folder.getAbsolutePath() + "/" + _track.getId() + ".mp3";
                OutputStream output = new FileOutputStream(path);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    // The flag is checked once per chunk, so a cancel, delete or connectivity-loss
                    // broadcast stops the copy within one 1024-byte read.
                    if (downloading) {
                        total += count;
                        // Worked example with a length of 1,000,000 bytes: the first broadcast
                        // comes once total reaches 100,000 (percent 10, and stepsSent becomes 1),
                        // and the next one at 200,000. stepsSent advances by at most one per chunk.
                        int percent = (int) ((total * 100) / lengthOfFile);
                        if (percent >= (stepsSent + 1) * 10) {
                            stepsSent++;
                            Intent in1 = new Intent("action.INTENT_PERCENT_UPDATE");
                            in1.putExtra("percent",percent);
                            sendBroadcast(in1);
                        }
                        output.write(data, 0, count);
                    } else {
                        _track.setStatus(0);
                        trackStorage.updateTrack(_track);
                        break;
                    }
                }
                //Flushing output
                output.flush();
                // The streams are closed on the normal path and after a stop; the flag then
                // decides how the track is recorded.
                output.close();
                input.close();
                // On success the next track starts before downloading is reset here; downloadTrack
                // sets the flag back to true itself when it begins.
                if(downloading){
                    _track.setStatus(3);
                    _track.setPath(path);
                    trackStorage.updateTrack(_track);
                    Intent intentDownload = new Intent("action.INTENT_SAVE_SUCCESSED");
                    intentDownload.putExtra("KEY_TRACK_OBJECT",_track);
                    sendBroadcast(intentDownload);
                    Intent in3 = new Intent("action.INTENT_SHOW_MESSAGE");
                    in3.putExtra("show","Download complete");
                    in3.putExtra("name",_track.getName());
                    sendBroadcast(in3);
                    processDownloadQueue();
                    downloading = false;
                }else {
                    // After a stop the track already has status 0, and the worker checks the queue
                    // again.
                    processDownloadQueue();
                }
            } catch (Exception e) {
                // Status 4 is stored and the file at path is deleted; path is still empty when the
                // failure happened before the file was opened.
                _track.setStatus(4);
                trackStorage.updateTrack(_track);
                AppUtils.deleteFile(path);
                // This thread ends here, so its reference is cleared: the broadcast then starts a
                // fresh thread for the rest of the queue instead of finding a dead one recorded.
                downloadThread = null;
                sendBroadcast(new Intent("action.INTENT_LOAD_STATUS_SAVE_FILE"));
                e.printStackTrace();
            }
        }
    }

    /**
     * downloading is static, so this write reaches the running worker and every instance of the
     * activity.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * Moves the pager, records the tab, retints the icons, and marks exactly one label selected so
     * the ColorStateList from applyBottomTextColors colors it. When the page actually changes,
     * setCurrentItem triggers onPageSelected, which calls this method again with the same position
     * and also collapses the player panel. A position outside 0 to 4 updates currentTab but no
     * label.
     */
    private void selectTab(int pos) {
        viewPager.setCurrentItem(pos);
        currentTab = pos;
        switch (pos) {
            case musicTab:
                applyTabColors(themeColors);
                bottomMusicText.setSelected(true);
                bottomRadioText.setSelected(false);
                bottomSearchText.setSelected(false);
                bottomDownloadText.setSelected(false);
                bottomMoreText.setSelected(false);
                break;
            case artistTab:
                applyTabColors(themeColors);
                bottomMusicText.setSelected(false);
                bottomRadioText.setSelected(true);
                bottomSearchText.setSelected(false);
                bottomDownloadText.setSelected(false);
                bottomMoreText.setSelected(false);
                break;
            case searchTab:
                applyTabColors(themeColors);
                bottomMusicText.setSelected(false);
                bottomRadioText.setSelected(false);
                bottomSearchText.setSelected(true);
                bottomDownloadText.setSelected(false);
                bottomMoreText.setSelected(false);
                break;
            case downloadTab:
                applyTabColors(themeColors);
                bottomMusicText.setSelected(false);
                bottomRadioText.setSelected(false);
                bottomSearchText.setSelected(false);
                bottomDownloadText.setSelected(true);
                bottomMoreText.setSelected(false);
                break;
            case moreTab:
                applyTabColors(themeColors);
                bottomMusicText.setSelected(false);
                bottomRadioText.setSelected(false);
                bottomSearchText.setSelected(false);
                bottomDownloadText.setSelected(false);
                bottomMoreText.setSelected(true);
                break;
        }
    }

    /**
     * An expanded or anchored panel is collapsed first. Otherwise the current tab decides: the
     * music, artist and more fragments get their own check and the exit dialog appears only when
     * it returns true, while search and download show it straight away. super is not called, so
     * back never closes the activity directly.
     */
    @Override
    public void onBackPressed() {
        if (slidingLayout != null &&
                (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                        || slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            if (currentTab == musicTab) {
                if (musicFragment.handleBackPressed()) {
                    showExitDialog();
                }
            } else if (currentTab == artistTab) {
                if (artistFragment.popDetailIfVisible()) {
                    showExitDialog();
                }
            } else if (currentTab == searchTab) {
                showExitDialog();
            } else if (currentTab == downloadTab) {
                showExitDialog();
            } else if (currentTab == moreTab) {
                if (moreFragment.isAtRoot()) {
                    showExitDialog();
                }
            }
        }
    }

    /**
     * The listener and user id are set before init so interstitial callbacks reach this activity.
     * A banner setting of 1 or 2 builds the banner; any other value hides the footer.
     */
    private void initIronSourceSdk(String userId,final String appKey) {
        IronSource.setInterstitialListener(this);
        IronSource.setUserId(userId);
        IronSource.init(this,appKey);
        if(settings.getShowBanner() == 1){
            initBannerAd();
        }else if(settings.getShowBanner() == 2){
            initBannerAd();
        }else{
            bannerFooter.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the five pages in the order the tab constants assume, with a title for each, selects
     * tab 0 before the page listener is attached, then lets page swipes drive selectTab and
     * collapse the panel.
     */
    private void initViewPager() {

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        List<Fragment> pages = new ArrayList<Fragment>();
        musicFragment = new MusicFragment();
        artistFragment = new ArtistSortFragment();
        searchFragment = new SearchFragment();
        downloadFragment = new DownloadFragment();
        moreFragment = new MoreFragment();
        pages.add(musicFragment);
        pages.add(artistFragment);
        pages.add(searchFragment);
        pages.add(downloadFragment);
        pages.add(moreFragment);
        List<String> titles = new ArrayList<String>();
        titles.add("Music");
        titles.add("Artist");
        titles.add("Search");
        titles.add("Downloaded");
        titles.add("More");
        pagerAdapter.setPages(pages, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The limit equals the page count, so the ViewPager keeps all five fragments alive instead
        // of recreating them on swipes.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        selectTab(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                collapsePanel();
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Looks up the bottom bar; each of the five layouts sends its clicks to onClick, which maps
     * them to selectTab.
     */
    private void initBottomBar() {

        bottomMusicLayout = findViewById(R.id.ll_bottom_music);
        bottomMusicLayout.setOnClickListener(this);

        bottomRadioLayout = findViewById(R.id.ll_bottom_radio);
        bottomRadioLayout.setOnClickListener(this);

        bottomSearchLayout = findViewById(R.id.ll_bottom_search);
        bottomSearchLayout.setOnClickListener(this);

        bottomDownloadLayout = findViewById(R.id.ll_bottom_download);
        bottomDownloadLayout.setOnClickListener(this);

        bottomMoreLayout = findViewById(R.id.ll_bottom_more);
        bottomMoreLayout.setOnClickListener(this);

        bottomMusicIcon = findViewById(R.id.ic_bottom_music);
        bottomRadioIcon = findViewById(R.id.ic_bottom_radio);
        bottomSearchIcon = findViewById(R.id.ic_bottom_search);
        bottomDownloadIcon = findViewById(R.id.ic_bottom_download);
        bottomMoreIcon = findViewById(R.id.ic_bottom_more);

        bottomMusicText = findViewById(R.id.txt_bottom_music);
        bottomRadioText = findViewById(R.id.txt_bottom_radio);
        bottomSearchText = findViewById(R.id.txt_bottom_search);
        bottomDownloadText = findViewById(R.id.txt_bottom_download);
        bottomMoreText = findViewById(R.id.txt_bottom_more);
    }

    private void initBannerFooter() {
        bannerFooter = findViewById(R.id.banner_footer);
    }

    /**
     * The dialog cannot be dismissed by the user; showLoadingDialog shows it and
     * dismissLoadingDialog closes it.
     */
    private void initLoadingDialog() {
        View loadingView = LayoutInflater.from(this).inflate(R.layout.view_dialog_loading, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(false);
        alertBuilder.setView(loadingView);
        loadingDialog = alertBuilder.create();
        // A transparent background lets only the inflated view show. The dialog cannot be
        // cancelled by the user and is closed through dismissLoadingDialog.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Each action that actionReceiver handles must be listed here. The receiver is registered as
     * not exported, so other apps cannot send these actions to it.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.INTENT_SAVE_SUCCESSED");
        intentFilter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
        intentFilter.addAction("action.INTENT_CANCEL_SAVE_FILE");
        intentFilter.addAction("action.INTENT_DELETE_FILE_SS");
        intentFilter.addAction("a.intent.item.clickplay");
        intentFilter.addAction("a.intent.send.pause.close");
        intentFilter.addAction("a.intent.buffer.update");
        intentFilter.addAction("a.intent.update.seekbar");
        intentFilter.addAction("a.intent.play.loading");
        intentFilter.addAction("a.intent.ready.play");
        intentFilter.addAction("a.intent.reload.control");
        intentFilter.addAction("a.intent.update.content.view");
        intentFilter.addAction("action.INTENT_SHOW_ADS_DOWNLOAD");
        intentFilter.addAction("action.INTENT_SHOW_ADS_PLAYER");
        intentFilter.addAction("action.INTENT_PERCENT_UPDATE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Rereads the color scheme so a theme change in settings reaches the labels, icons and status
     * bar.
     */
    private void applyTheme() {
        themeColors = settings.getColorStore();
        applyBottomTextColors(themeColors);
        applyStatusBarColor(themeColors);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void applyStatusBarColor(ColorScheme colors) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // and the translucent status flag is cleared.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            getWindow().setStatusBarColor(colors.getStatusBarColor());
        }
    }

    /**
     * ColorStateList takes the first matching state set: selected labels match state_selected and
     * get the theme color, and the empty set matches the rest with the normal menu color. The same
     * selector is shared by all five labels.
     */
    private void applyBottomTextColors(ColorScheme themeColors) {
        ColorStateList selector = new ColorStateList(
                new int[][]
                        {
                                new int[] {android.R.attr.state_selected },
                                new int[] { }
                        },
                new int[] {
                        themeColors.getSelectedColor(),
                        ContextCompat.getColor(this, R.color.menu_bottom_content_normal),
                }
        );
        bottomMusicText.setTextColor(selector);
        bottomRadioText.setTextColor(selector);
        bottomSearchText.setTextColor(selector);
        bottomDownloadText.setTextColor(selector);
        bottomMoreText.setTextColor(selector);
        applyTabColors(themeColors);
    }

    /**
     * Tints the icon of currentTab with the theme color and the other four with the normal menu
     * color; a currentTab outside 0 to 4 leaves the icons as they were.
     */
    private void applyTabColors(ColorScheme themeColors) {
        if (currentTab == musicTab){
            bottomMusicIcon.setColorFilter(themeColors.getSelectedColor());
            bottomRadioIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomSearchIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomDownloadIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomMoreIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
        }else if (currentTab == artistTab){
            bottomMusicIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomRadioIcon.setColorFilter(themeColors.getSelectedColor());
            bottomSearchIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomDownloadIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomMoreIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
        }else if (currentTab == searchTab){
            bottomMusicIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomRadioIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomSearchIcon.setColorFilter(themeColors.getSelectedColor());
            bottomDownloadIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomMoreIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
        }else if (currentTab == downloadTab){
            bottomMusicIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomRadioIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomSearchIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomDownloadIcon.setColorFilter(themeColors.getSelectedColor());
            bottomMoreIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
        }else if (currentTab == moreTab){
            bottomMusicIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomRadioIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomSearchIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomDownloadIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomMoreIcon.setColorFilter(themeColors.getSelectedColor());
        }
    }

    private View playHeaderLayout;

    /**
     * The type goes into the bundle under "message1"; handlerCallback only reacts to type 1, which
     * sizes and animates the cover.
     */
    private void postUiMessage(int type) {
        Message message = new Message();
        Bundle bd = new Bundle();
        bd.putInt("message1", type);
        message.setData(bd);
        uiHandler.sendMessage(message);
    }
    Handler.Callback handlerCallback = new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            int ms = msg.getData().getInt("message1");
            if (ms == 1) {
                handleCoverAnimation();
            }
            // Returning false lets Handler run its own handleMessage after the callback.
            return false;
        }
    };
    {
        // The instance initializer runs while the activity is constructed on the main thread, so
        // this Handler uses the main looper.
        uiHandler = new Handler(handlerCallback);
    }

    private void showSlidingHeader() {
        slidingHeader.setVisibility(View.VISIBLE);
    }

    private void hideSlidingHeader() {
        slidingHeader.setVisibility(View.GONE);
    }

    /**
     * Scales the buffered percent to the seek bar range. Example: 40 percent of a duration of
     * 200000 gives a secondary progress of 80000.
     */
    public void updateBufferProgress(int percent) {
        int secPercent = (percent * this.trackDuration) / 100;
        playerSeekBar.setSecondaryProgress(secPercent);
    }

    // Once the player is ready, a paused player stays paused; any other state resumes playback.
    private void togglePlayPause() {
        if (playerService != null && playerService.isActive()) {
            if (playerService.getState() == PlayerServives.PlaybackState.PAUSED) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    /**
     * Does nothing when the service is missing or inactive; otherwise resumes, shows pause icons
     * and refreshes the duration.
     */
    public void resumePlayback() {

        if (playerService == null || !playerService.isActive()) {
            return;
        }
        this.playerService.resume();
        playHeaderButton.setImageResource(R.drawable.ic_pause_no_circle);
        playPauseButton.setImageResource(R.drawable.ic_pause_circle);
        refreshDuration();
    }

    /**
     * The counter shows a one-based position: index 0 in a queue of 12 reads "1/12". The marquee
     * only scrolls while the view is selected.
     */
    public void showTrackInfo(String title, int currentIndex, int queueSize) {
        trackNameText.setText(title);
        trackNameMarqueeText.setText(title);
        trackNameMarqueeText.setSelected(true);
        trackNameMarqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        trackCountText.setText((currentIndex + 1) + "/" + queueSize);
    }

    /**
     * setProgress also fires onProgressChanged, which writes the same time text again. A duration
     * of 3000 or less is read again from the service and the total time refreshed.
     */
    private void updateSeekProgress() {

        if (playerService == null || !playerService.isActive()) {
            return;
        }
        playPosition = playerService.getCurrentPosition();
        currentTimeText.setText(TimeFormatter.formatTime(playPosition));
        playerSeekBar.setProgress(playPosition);
        if (this.trackDuration <= 3000) {
            this.trackDuration = playerService.getDuration();
            refreshDuration();
        }
    }


    /**
     * Sets the total time and seek bar maximum from trackDuration. A track whose path lies in the
     * MusicMp3 download folder has nothing to buffer, so its secondary progress is set to the full
     * duration. Its callers reach it only after checking that playerService is non-null.
     */
    private void refreshDuration() {
        totalTimeText.setText(TimeFormatter
                .formatTime(this.trackDuration) + "");
        playerSeekBar.setMax(this.trackDuration);
        if (getPlayerService().getCurrentTrack() != null &&
                getPlayerService().getCurrentTrack().getPath() != null
                && getPlayerService().getCurrentTrack().getPath().contains("/MusicMp3/")) {
            playerSeekBar.setSecondaryProgress(this.trackDuration);
        }
    }

    /**
     * The icons switch to play even when no active service was paused.
     */
    public void pausePlayback() {

        if (playerService != null && playerService.isActive()) {
            this.playerService.pause();
        }
        playHeaderButton.setImageResource(R.drawable.ic_play_no_circle);
        playPauseButton.setImageResource(R.drawable.ic_play_circle);
    }

    /**
     * Playing shows pause icons and hides both loading spinners; any other state shows play icons.
     */
    private void updatePlayButton() {
        if (playerService == null)
            return;
        if (playerService.isPlaying()) {
            playHeaderButton.setImageResource(R.drawable.ic_pause_no_circle);
            playPauseButton.setImageResource(R.drawable.ic_pause_circle);
            headerProgress.setVisibility(View.GONE);
            playProgress.setVisibility(View.GONE);
        } else {
            playHeaderButton.setImageResource(R.drawable.ic_play_no_circle);
            playPauseButton.setImageResource(R.drawable.ic_play_circle);
        }
    }

    /**
     * Repeat mode 2 shows the repeat icon as selected, mode 1 the repeat-one icon, and any other
     * value the plain icon; shuffle follows settings.isRandom().
     */
    private void updateRepeatShuffleIcons() {
        settings.getColorStore();
        if (settings.isRandom()) {
            shuffleButton.setImageResource(R.drawable.ic_shuffle_selected);
        } else {
            shuffleButton.setImageResource(R.drawable.ic_shuffle);
        }
        if (settings.getRepeatMode() == 2) {
            repeatButton.setImageResource(R.drawable.ic_repeat_selected);
        } else if (settings.getRepeatMode() == 1) {
            repeatButton.setImageResource(R.drawable.ic_repeat_selected_one);
        }else{
            repeatButton.setImageResource(R.drawable.ic_repeat);
        }
    }

    /**
     * Cover and blurred background are both loaded from the same formatted image URL.
     */
    private void updateCoverArt(TrackObject _track) {
        loadCoverImage(AppUtils.formatImageUrl(_track.getImage()));
        loadBlurredBackground(AppUtils.formatImageUrl(_track.getImage()));
    }

    /**
     * The bitmap passes from doInBackground to onPostExecute through the task's own field, then
     * goes to the background view blurred with AppUtils.blurBitmap.
     */
    public void loadBlurredBackground(final String url) {

        new BackgroundTask(this) {
            private Bitmap bmp;
            @Override
            public void doInBackground() {
                bmp = AppUtils.downloadBitmap(MainActivity.this.getActivity(),url);
            }
            @Override
            public void onPostExecute() {
                super.onPostExecute();
                getBackgroundImage().setImageBitmap(AppUtils.blurBitmap(MainActivity.this.getActivity(),bmp,1.0F, 8));
            }
        }.start();
    }

    public void loadCoverImage(final String url) {

        // The default cover is shown at once so the previous track's art does not stay up while
        // the new one loads.
        coverImage.setImageBitmap(defaultCoverBitmap);
        new BackgroundTask(this) {
            private Bitmap bmp;
            @Override
            public void doInBackground() {
                bmp = AppUtils.downloadBitmap(MainActivity.this.getActivity(),url);
            }
            @Override
            public void onPostExecute() {
                super.onPostExecute();
                getCoverImage().setImageBitmap(bmp);
                // The same bitmap fills both the large player cover and the small cover in the
                // collapsed header.
                getSlidingCoverImage().setImageBitmap(bmp);
            }
        }.start();
    }

    public CircleImageView getCoverImage() {
        return coverImage;
    }

    private ImageView getSlidingCoverImage() {
        return slidingCover;
    }

    private ImageView getBackgroundImage() {
        return backgroundImage;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_add_playlist_players:
                PlaylistHelper.addToPlaylist(activity,playerService.getCurrentTrack());
                break;
            case R.id.btn_close_player:
                // Hiding the panel fires onPanelHidden, which clears panelExpanded so the next
                // track update opens the panel again.
                playerService.stopAndClose();
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                break;

            case R.id.btn_back_playlist_player:
                playlistView.setVisibility(View.GONE);
                break;
            case R.id.btn_playlist_player:
                playlistView.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_option_player:
                AppUtils.shareText(activity,playerService.getCurrentTrack().getUrlMp3());
                break;

            case R.id.btn_repeat:
               cycleRepeat();
                break;
            case R.id.btn_back:
                // Previous and next are requested by broadcast rather than by a direct service
                // call; actionReceiver does not list these actions.
                sendBroadcast(new Intent("a.intent.play.back"));
                break;
            case R.id.btn_play_pause:
            case R.id.layout_btn_play_header:
                handlePlayClick();
                break;
            case R.id.btn_next:
                sendBroadcast(new Intent("a.intent.play.next"));
                break;
            case R.id.btn_back_down:
                collapsePanel();
                break;
            case R.id.btn_shuffle:
               toggleShuffle();
                break;
            case R.id.ll_bottom_music:
                selectTab(musicTab);
                break;
            case R.id.ll_bottom_radio:
                selectTab(artistTab);
                break;
            case R.id.ll_bottom_search:
                selectTab(searchTab);
                break;
            case R.id.ll_bottom_download:
                selectTab(downloadTab);
                break;
            case R.id.ll_bottom_more:
                selectTab(moreTab);
                break;

            default:
                break;
        }
    }

    private void toggleShuffle() {
        // Flips only the stored settings.isRandom() flag, which playNext and playPrevious read.
        if(settings.isRandom()){
            settings.setRandom(false);
        }else{
            settings.setRandom(true);
        }
        updateRepeatShuffleIcons();
    }

    /**
     * Cycles the stored repeat mode 0 to 1 to 2 and back to 0; any other stored value moves to 1.
     * The icons are then redrawn from the new setting.
     */
    private void cycleRepeat() {
        if (settings.getRepeatMode() == 2) {
            settings.setRepeatMode(0);
        }else if (settings.getRepeatMode() == 1) {
            settings.setRepeatMode(2);
        }else{
            settings.setRepeatMode(1);
        }
        updateRepeatShuffleIcons();
    }

    /**
     * With an active service, STARTED pauses and any other state resumes. With an inactive
     * service, the current track is replayed from its index only when the state is ERROR and its
     * URL is longer than 10 characters.
     */
    private void handlePlayClick() {
        if (playerService != null && playerService.isActive()) {
            if (playerService.getState() == PlayerServives.PlaybackState.STARTED) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }else{
            if(playerService != null && playerService.getCurrentTrack().getUrlMp3().length() > 10) {
                if(playerService.getState() ==PlayerServives.PlaybackState.ERROR ){
                    playerService.playTrack(playerService.getCurrentIndex());
                }
            }
        }
    }

    /**
     * Acts only on an expanded or anchored panel, so a hidden panel stays hidden when the page
     * changes.
     */
    private void collapsePanel() {
        if (slidingLayout != null &&
                (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                        || slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    private Activity getActivity() {
        return activity;
    }

    private TrackAdapter getTrackAdapter() {
        return trackAdapter;
    }

    /**
     * The ad is shown for download ad settings 0, 1 and 2; any other value leaves a loaded ad
     * unshown.
     */
    @Override
    public void onInterstitialAdReady() {
        Log.e("MainActivity","onInterstitialAdReady 0002");
        if(settings.getShowIntersDowned() == 0){
            showInterstitial();
        }else if(settings.getShowIntersDowned() == 1){
            showInterstitial();
        }else if(settings.getShowIntersDowned() == 2){
            showInterstitial();
        }

    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        // Dismissing on failure keeps the non-cancelable loading dialog from staying on screen.
        dismissLoadingDialog();
        Log.e("MainActivity ","AdLoadFailed Failed = "+IronSource.isInterstitialReady());
    }

    @Override
    public void onInterstitialAdOpened() {
        Log.e("MainActivity ","AdOpened = "+IronSource.isInterstitialReady());
    }

    @Override
    public void onInterstitialAdClosed() {
        // Closing the ad also closes the loading dialog if it is still showing.
        dismissLoadingDialog();
        Log.e("MainActivity","AdClosed = "+IronSource.isInterstitialReady());
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.e("MainActivity","AdShowSucceeded = "+IronSource.isInterstitialReady());
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        Log.e("MainActivity","ShowFailed = "+IronSource.isInterstitialReady());
        // A failed show dismisses the loading dialog just as a failed load does.
        dismissLoadingDialog();
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.e("MainActivity","AdClicked = "+IronSource.isInterstitialReady());
    }

    /**
     * showInterstitial is called only when IronSource reports an ad ready; otherwise the call only
     * logs.
     */
    public void showInterstitial() {
        if (IronSource.isInterstitialReady()) {
            Log.e("MainActivity","showInterstitial 777");
            IronSource.showInterstitial();
        }
        Log.e("MainActivity","ready 99 = "+IronSource.isInterstitialReady());
    }

    /**
     * Requests a load and dismisses the loading dialog at once; the ad itself is shown later from
     * onInterstitialAdReady.
     */
    public void loadInterstitialAd() {
        IronSource.loadInterstitial();
        dismissLoadingDialog();
        Log.e("MainActivity","loadInterstitialAdsIronSource 0001");
    }

    /**
     * The advertiser id doubles as the IronSource user id.
     */
    private void initAdsSdk() {
        initIronSourceSdk(IronSource.getAdvertiserId(this),ironSourceAppKey);
    }

    /**
     * The banner fills the footer at child index 0, and the footer is made visible once the banner
     * loads; load failures are only logged.
     */
    private void initBannerAd() {
        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        bannerFooter.addView(bannerLayout, 0, layoutParams);
        if (bannerLayout != null) {
            bannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Log.d(logTag, "onBannerAdLoaded");
                    getBannerFooter().setVisibility(View.VISIBLE);
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    Log.d(logTag, "onBannerAdLoadFailed " + error);
                }

                @Override
                public void onBannerAdClicked() {
                    Log.d(logTag, "onBannerAdClicked");
                }

                @Override
                public void onBannerAdScreenPresented() {
                    Log.d(logTag, "onBannerAdScreenPresented");
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    Log.d(logTag, "onBannerAdScreenDismissed");
                }

                @Override
                public void onBannerAdLeftApplication() {
                    Log.d(logTag, "onBannerAdLeftApplication");
                }
            });
            IronSource.loadBanner(bannerLayout);
        } else {
            Toast.makeText(this, "Banner null", Toast.LENGTH_LONG).show();
        }
    }

    public FrameLayout getBannerFooter() {
        return bannerFooter;
    }

    /**
     * Player ad settings 0, 1 and 2 each show the loading dialog and request an interstitial; any
     * other value does nothing.
     */
    private void showPlayerAdsIfDue() {
        if(settings.getShowIntersPlayer() == 0){
            showLoadingDialog();
            loadInterstitialAd();
        }else if(settings.getShowIntersPlayer() == 1){
            showLoadingDialog();
            loadInterstitialAd();
        }else if(settings.getShowIntersPlayer() == 2){
            showLoadingDialog();
            loadInterstitialAd();
        }
    }

    /**
     * An ad is requested when the stored counter is a multiple of the interval. Example: with an
     * interval of 3, counts 0, 3 and 6 request one and 1, 2, 4 and 5 do not. The counter goes up
     * by one on each call either way.
     */
    private void showDownloadAdsIfDue() {
        if(settings.getAdsDownCount() % settings.getNumberShowIntersDowned() == 0){
            Log.e("MainActivity =","showAdsByActionDownload");
            if(settings.getShowIntersDowned() == 0){
                showLoadingDialog();
                loadInterstitialAd();
            }else if(settings.getShowIntersDowned() == 1){
                showLoadingDialog();
                loadInterstitialAd();
            }else if(settings.getShowIntersDowned() == 2){
                showLoadingDialog();
                loadInterstitialAd();
            }
        }
        settings.setAdsDownCount(settings.getAdsDownCount() + 1);
    }

    /**
     * Shows the non-cancelable dialog while an ad loads; it is skipped if initLoadingDialog has
     * not run yet.
     */
    private void showLoadingDialog() {
        if(loadingDialog != null){
            loadingDialog.show();
        }
    }

    /**
     * Checks isShowing first, so the several ad callbacks that call it can repeat it without
     * effect.
     */
    private void dismissLoadingDialog() {
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs on a new thread. The version string is split on ";" and its first field parsed as an
     * int; a non-zero id shows NewAppDialogFragment with the full string and cancelling turned
     * off. Example: "3;x" shows the dialog and "0;x" does not. A first field that is not a number
     * throws, and the exception is only printed.
     */
    private void checkForUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(getVersionApp())){
                    try {
                        final String[] versionArray = getVersionApp().split(";");
                        if(versionArray.length > 0){
                            int id = Integer.parseInt(versionArray[0]);
                            if(id != 0){
                                NewAppDialogFragment fragment = new NewAppDialogFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("strVersionApp",getVersionApp());
                                fragment.setArguments(bundle);
                                fragment.setCancelable(false);
                                fragment.show(getSupportFragmentManager(),"dialogupdates");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * The dialog can be cancelled. "Exit" finishes the activity, and "Ok" cancels the dialog and
     * opens the app's store listing built from the package name.
     */
    private void showExitDialog() {

        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Rate for us")
                .setMessage(activity.getResources().getString(R.string.exit_app_messager))
                .setCancelable(true)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        AppUtils.openUrl(getActivity(),"https://play.google.com/store/apps/details?id=" + getPackageName());
                    }
                });

        ad.create().show();

    }

    /**
     * Stops playback and the service when one is still attached, unbinds and nulls the connection
     * so it is not unbound again, then unregisters the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerService != null) {
            playerService.stopPlayback();
            stopService(new Intent(this, PlayerServives.class));
            playerService = null;
        }
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        unregisterReceiver(actionReceiver);
    }

    /**
     * startService comes before bindService so the service is started and not only bound, and
     * unbinding does not by itself end it.
     */
    @Override
    public void onStart() {
        super.onStart();
        Intent playerIntent = new Intent(this, PlayerServives.class);
        startService(playerIntent);
        bindService(playerIntent, serviceConnection, Context.BIND_IMPORTANT);
    }


    /**
     * Fires for user drags and for setProgress calls from code, so the time text follows both.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentTimeText.setText(TimeFormatter.formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /**
     * The seek happens only on release, so dragging the thumb changes the time text without
     * seeking the player at each step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        currentTimeText.setText(TimeFormatter.formatTime(seekBar.getProgress()));
        playPosition = seekBar.getProgress();
        playerService.seekTo(seekBar.getProgress());
        playerSeekBar.setProgress(seekBar.getProgress());
    }
}
