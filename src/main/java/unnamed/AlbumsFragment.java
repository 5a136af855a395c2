/*
 * Shows a three-column grid of albums filtered by a type spinner and a genre spinner, and loads
 * both the album list and the genre list through BackgroundTask. onCreateView inflates the layout
 * and calls initViews, which wires the adapter and views, fills the fixed type spinner, starts the
 * genre load and starts the first album load. Picking an item in either spinner updates typeId or
 * genreId and reloads albums with that pair, and each reload cancels the task before it. A tapped
 * album goes to the handler set through setAlbumClickHandler, if there is one.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.AlbumObject;

import java.util.ArrayList;

public class AlbumsFragment extends Fragment
        implements AdapterView.OnItemSelectedListener {
    public AlbumClickHandler albumClickHandler;
    public AlbumFetcher albumFetcher;
    public AlbumAdapter albumAdapter;
    public ArrayList<AlbumObject> albums;
    public ArrayList<GenreEntry> genres;
    public GenreLoader genreFetcher;
    /**
     * 0 is the genre value before any pick, so the first load in initViews fetches with type 0 and
     * genre 0.
     */
    public int genreId = 0;
    public BackgroundTask loadTask;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public TextView resultText;
    public Activity activity;
    public StringSpinnerAdapter genreAdapter;
    public Spinner genreSpinner;
    public StringSpinnerAdapter typeAdapter;
    public Spinner typeSpinner;
    public int typeId = 0;

    /**
     * Needs activity to be set first, because the fetchers and the adapter are built from it;
     * onCreateView assigns it just before this call.
     */
    public final void initViews(View view) {
        albumFetcher = new AlbumFetcher(activity);
        genreFetcher = new GenreLoader(activity);
        albumAdapter = new AlbumAdapter(activity);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(albumAdapter);

        albumAdapter
                .setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The handler is optional, and with none set a tap does nothing. The
                        // position indexes the adapter's own list, which is the last result passed
                        // to setAlbums.
                        if (AlbumsFragment.this.albumClickHandler != null) {
                            AlbumsFragment.this.albumClickHandler
                                    .onAlbumSelected(albumAdapter.getAlbums().get(position));
                        }
                    }
                });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        resultText = view.findViewById(R.id.txt_result);
        // Hidden here and shown by onPostExecute only when a load returns an empty list.
        resultText.setText("No Track");
        resultText.setVisibility(View.GONE);
        genreSpinner = view.findViewById(R.id.spinner_genres);
        typeSpinner = view.findViewById(R.id.spinner_type);

        // The genre spinner gets no adapter or listener here; setupGenreSpinner does that once the
        // genre load finishes.
        setupTypeSpinner();
        loadGenres();
        loadAlbums();
    }

    public final void loadAlbums() {
        // Cancel a load that is still running before starting a new one
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        albums = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new BackgroundTask(activity) {
            // Each task keeps its own result, so an older, cancelled load that ends late
            // cannot replace the newer one in albums.
            ArrayList<AlbumObject> result;

            @Override
            public void doInBackground() {
                // The result replaces the field in onPostExecute rather than filling the list made
                // above.
                result = albumFetcher.fetchAlbums(typeId, genreId);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                albums = result;
                // The adapter holds the same list object, so the positions it reports on a tap
                // match this result.
                albumAdapter.setAlbums(albums);
                progressBar.setVisibility(View.GONE);
                if (albums.size() > 0) {
                    resultText.setVisibility(View.GONE);
                } else {
                    resultText.setVisibility(View.VISIBLE);
                }
            }
        };
        loadTask.start();
    }

    public final void loadGenres() {
        genres = new ArrayList<>();
        new BackgroundTask(activity) {
            @Override
            public void doInBackground() {
                // The genre spinner is built from this list in onPostExecute, not from the empty
                // list made above.
                genres = genreFetcher.getGenres();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                setupGenreSpinner();
            }
        }.start();
    }

    public final void setupGenreSpinner() {
        // Titles are upper-cased for display, and spinner position i stays mapped to
        // genres.get(i), which onItemSelected relies on to find the genre id.
        String[] genresStrs = new String[genres.size()];
        for (int i = 0; i < genres.size(); i++) {
            genresStrs[i] = genres.get(i).getTitle().toUpperCase();
        }
        this.genreAdapter = new StringSpinnerAdapter(activity, genresStrs);
        this.genreSpinner.setAdapter(genreAdapter);
        this.genreSpinner.setOnItemSelectedListener(this);
    }
    public final void setupTypeSpinner() {
        // Positions 0 to 2 become type ids 1 to 3 in onItemSelected; for example "LATEST" at
        // position 2 gives typeId 3.
        String[] types = new String[]{"BEST OF","TRENDING","LATEST"};
        this.typeAdapter = new StringSpinnerAdapter(activity, types);
        this.typeSpinner.setAdapter(typeAdapter);
        this.typeSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int position, long j) {

        // One listener serves both spinners, told apart by view id; a selection from any other
        // view is ignored.
        switch (spinner.getId()) {
            case R.id.spinner_type :
                // Type ids start at 1
                typeId = position+1;
                loadAlbums();
                typeAdapter.setSelectedPosition(position);
                break;
            case R.id.spinner_genres:
                // The id comes from the genre entry rather than the position, because genre ids
                // are not positional.
                genreId = genres.get(position).getGenreId();
                genreAdapter.setSelectedPosition(position);
                loadAlbums();
                break;
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void setAlbumClickHandler(AlbumClickHandler albumClickHandler) {
        this.albumClickHandler = albumClickHandler;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.track_sort_fragment, container, false);
        activity = getActivity();
        initViews(view);
        return view;
    }
}
