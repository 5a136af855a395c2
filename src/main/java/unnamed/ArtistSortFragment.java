/*
 * Shows a three-column grid of artists filtered by two spinners: a type spinner with three fixed
 * labels and a genre spinner filled from a background load. onCreateView inflates the layout and
 * calls initViews, which builds the loaders and adapter, fills the type spinner, starts the genre
 * load and starts the first artist load. Choosing a spinner item stores typeId or genreId and
 * reloads the artists. Only the newest artist load is kept in loadTask, and each new load cancels
 * the one before it. Tapping a grid cell adds an ArtistDetailFragment on the back stack, and
 * popDetailIfVisible pops it again.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.ArtistObject;

import java.util.ArrayList;

public class ArtistSortFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Spinner choices set typeId to 1..3 and genreId to a loaded genre's id, so any load that runs
     * before a selection is made uses 0 for both.
     */
    public int typeId = 0;
    public int genreId = 0;
    public Activity activity;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView resultText;
    public ArrayList<ArtistObject> artists;
    public ArrayList<GenreEntry> genres;
    public GenreLoader genreLoader;
    public ArtistLoader artistLoader;
    public StringSpinnerAdapter typeAdapter, genreAdapter;
    public ArtistAdapter artistAdapter;
    public Spinner typeSpinner, genreSpinner;
    public BackgroundTask loadTask;
    public ArtistDetailFragment artistDetailFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.artist_sort_fragment, container, false);
        activity = getActivity();
        initViews(fragmentView);
        return fragmentView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_genres:
                // Spinner positions line up with the genres list because populateGenreSpinner
                // builds its labels in that list's order.
                genreId = genres.get(position).getGenreId();
                genreAdapter.setSelectedPosition(position);
                loadArtists();
                break;
            case R.id.spinner_type:
                // Positions 0..2 map to ids 1..3; for example, "TRENDING" at position 1 gives
                // typeId 2.
                typeId = (position + 1);
                loadArtists();
                typeAdapter.setSelectedPosition(position);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The artist goes to the detail fragment as a Parcelable under "KEY_ARTIST_OBJECT". Using add
     * rather than replace keeps this fragment underneath, and the back stack entry lets a back
     * press remove the detail.
     */
    public final void showArtistDetail(ArtistObject artistObject) {
        artistDetailFragment = new ArtistDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_ARTIST_OBJECT", artistObject);
        artistDetailFragment.setArguments(args);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frameArtist, artistDetailFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public final void loadGenres() {
        // Until the task assigns the loaded list, genres is empty rather than null. The genre
        // spinner gets its adapter and listener only in onPostExecute.
        genres = new ArrayList<>();
        new BackgroundTask(activity) {
            @Override
            public void doInBackground() {
                genres = genreLoader.getGenres();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                populateGenreSpinner();
            }
        }.start();
    }

    public final void loadArtists() {
        // Cancelling and clearing the previous task means a quick run of spinner changes leaves
        // only the last request tracked.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        // The grid keeps showing the adapter's previous list until onPostExecute hands it the new
        // result.
        artists = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new BackgroundTask(activity) {
            // Each task keeps its own result, so an older, cancelled load that ends late
            // cannot replace the newer one in artists.
            ArrayList<ArtistObject> result;

            @Override
            public void doInBackground() {
                // typeId and genreId are read when this runs, not when the task was created.
                result = artistLoader.loadArtists(typeId, genreId);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                artists = result;
                artistAdapter.setArtists(artists);
                progressBar.setVisibility(View.GONE);
                // The "No Track" text is shown only when the load returns an empty list.
                if (artists.size() > 0) {
                    resultText.setVisibility(View.GONE);
                } else {
                    resultText.setVisibility(View.VISIBLE);
                }
            }
        };
        loadTask.start();
    }

    /**
     * Order matters here: the loaders, adapter and views must exist before loadGenres and
     * loadArtists use them.
     */
    public final void initViews(View view) {
        artistLoader = new ArtistLoader(activity);
        genreLoader = new GenreLoader(activity);
        artistAdapter = new ArtistAdapter(activity);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(artistAdapter);
        artistAdapter.setOnItemClickListener(new ArtistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click reads from the adapter's own list, so the position matches the grid
                // that was tapped.
                showArtistDetail(artistAdapter.getArtists().get(position));
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Hidden at first; loadArtists shows it and onPostExecute hides it again.
        progressBar.setVisibility(View.GONE);
        resultText = view.findViewById(R.id.txt_result);
        resultText.setText("No Track");
        resultText.setVisibility(View.GONE);
        // Both spinners must be found before populateTypeSpinner and loadGenres, which attach
        // adapters to them.
        genreSpinner = view.findViewById(R.id.spinner_genres);
        typeSpinner = view.findViewById(R.id.spinner_type);
        // The type spinner is filled at once, while the genre spinner is filled only when
        // loadGenres finishes; loadArtists then starts with the current ids.
        populateTypeSpinner();
        loadGenres();
        loadArtists();
    }

    /**
     * Returns false after popping a visible detail fragment, and true when there was nothing to
     * pop.
     */
    public boolean popDetailIfVisible() {
        if (artistDetailFragment != null && artistDetailFragment.isVisible()) {
            getFragmentManager().popBackStack();
            return false;
        }
        return true;
    }

    public final void populateGenreSpinner() {
        String[] arrayGenres = new String[genres.size()];
        for (int i = 0; i < genres.size(); i++) {
            // Labels are upper-cased for display only; the ids stay in the genres list at the same
            // indexes.
            arrayGenres[i] = genres.get(i).getTitle().toUpperCase();
        }
        genreAdapter = new StringSpinnerAdapter(activity, arrayGenres);
        genreSpinner.setAdapter(genreAdapter);
        // The listener is attached after the adapter, so selections index into the list that was
        // just loaded.
        genreSpinner.setOnItemSelectedListener(this);
    }

    public final void populateTypeSpinner() {
        // The order of these labels sets the typeId mapping in onItemSelected.
        String[] arrayType = new String[]{"BEST OF", "TRENDING", "LATEST"};
        typeAdapter = new StringSpinnerAdapter(activity, arrayType);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(this);
    }

}
