/*
 * ViewModel keeping the latest query; each getSuggestions call starts a new repository request
 * with it and returns that request's own LiveData, so setQuery must come first.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.i;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.h.SearchRepository;

public class SearchViewModel extends ViewModel {
    private String query;

    public void setQuery(String query){
        this.query = query;
        getSuggestions();
    }
    public LiveData<String> getSuggestions(){
        return SearchRepository.getInstance().search(query);
    }
}
