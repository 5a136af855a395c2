/*
 * Gives callers the genre list in one call: getGenres forwards to a GenreDao and returns its list
 * as it is, which is empty after a read error.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class GenreLoader {
    public GenreDao repository;
    public Context context;
    /**
     * The repository is built over DatabaseProvider.getInstance for this context.
     */
    public GenreLoader(Context context){
        this.context = context;
        repository = new GenreDao(DatabaseProvider.getInstance(context), context);
    }
    public ArrayList<GenreEntry> getGenres(){
        return repository.getGenres();
    }
}
