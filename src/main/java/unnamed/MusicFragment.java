/*
 * Hosts a two-page ViewPager, tracks and albums, with tabs linked to it, and opens an album's
 * track list when the albums page reports a selection. onCreateView loads the theme colors before
 * calling setupViewPager, which needs them for the tab indicator. The album detail is added over
 * frameMusic through the activity's fragment manager with a back stack entry, and
 * handleBackPressed pops it while it is visible. Playlist selections are received but ignored.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.AlbumObject;
import com.music.mp3downloader2.model.MyPlayListObject;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends Fragment implements AlbumClickHandler {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TrackListFragment trackFragment;
    public AlbumsFragment albumFragment;
    public AlbumTracksFragment albumDetailFragment;
    public SectionsPagerAdapter adapter;

    public AppPreferences preferences;
    public Activity activity;
    public ColorScheme themeColors;

    /**
     * view album details
     */

    @Override
    public void onAlbumSelected(AlbumObject albumObject) {
        openAlbumDetail(albumObject);
    }

    @Override
    public void onPlaylistSelected(MyPlayListObject playlistObject) {

    }

    public final void openAlbumDetail(AlbumObject albumObject) {
        // Each call makes a new detail fragment and overwrites the field, so handleBackPressed
        // checks only the latest one.
        albumDetailFragment = new AlbumTracksFragment();

        Bundle data = new Bundle();
        // The album reaches the detail fragment only through its arguments, under the
        // KEY_ALBUM_OBJECT key.
        data.putParcelable("KEY_ALBUM_OBJECT", albumObject);
        albumDetailFragment.setArguments(data);

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.frameMusic, albumDetailFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * view pager
     */
    public final void setupViewPager(View parentView) {
        viewPager = parentView.findViewById(R.id.viewpager);
        adapter = new SectionsPagerAdapter(getChildFragmentManager());

        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        trackFragment = new TrackListFragment();
        albumFragment = new AlbumsFragment();
        // Album clicks on the albums page come back here through onAlbumSelected.
        albumFragment.setAlbumClickHandler(this);

        fragments.add(trackFragment);
        fragments.add(albumFragment);

        titles.add("Track");
        titles.add("Albums");

        adapter.setPages(fragments, titles);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With a limit equal to the page count (2 here), neither page is destroyed when the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        tabLayout = parentView.findViewById(R.id.tab_layout);
        // Passing false turns off auto-refresh, so the tabs are built once from the adapter titles
        // and are not rebuilt if the adapter changes later.
        tabLayout.setupWithViewPager(viewPager, false);
        tabLayout.setSelectedTabIndicatorColor(themeColors.getTabIndicatorColor());
    }

    public boolean handleBackPressed() {
        if (albumDetailFragment != null && albumDetailFragment.isVisible()) {
            getFragmentManager().popBackStack();
            // Returns false after popping a visible detail and true otherwise, so the caller can
            // tell whether this fragment used the press.
            return false;
        }

        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_fragment, container, false);
        activity = getActivity();
        preferences = new AppPreferences(getActivity());
        themeColors = preferences.getColorStore();

        setupViewPager(view);

        return view;
    }
}
