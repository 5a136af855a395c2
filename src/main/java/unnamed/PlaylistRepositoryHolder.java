package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class PlaylistRepositoryHolder {
    public EntryRepository repository;
    public Context context;
    /**
     * The repository is built over DatabaseProvider.getInstance for this context.
     */
    public PlaylistRepositoryHolder(Context context){
        this.context = context;
        repository = new EntryRepository(DatabaseProvider.getInstance(context), context);
    }
    public ArrayList<PlaylistEntry> getPlaylistEntries(){
        return repository.getEntries();
    }
}
