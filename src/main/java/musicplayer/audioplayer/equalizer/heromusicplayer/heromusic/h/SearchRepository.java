/*
 * Lazily created single SearchRepository holding one Retrofit SearchApi with a scalars converter,
 * so the suggestion response arrives as plain text. search starts an asynchronous call and returns
 * at once a LiveData that is filled in later.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.h;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class SearchRepository {
    private static SearchRepository instance;
    private SearchApi api = new Retrofit.Builder().baseUrl(Constants.suggestBaseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build().create(SearchApi.class);
    SearchRepository(){ }
    public static SearchRepository getInstance() {
        if (instance == null) {
            instance = new SearchRepository();
        }
        return instance;
    }
    public LiveData<String> search(String query){
        // A new LiveData is made per call; it gets a value only when a response has a non-null
        // body, and nothing is posted on failure, so observers may never be notified.
        final MutableLiveData<String> result = new MutableLiveData<>();
        Call<String> suggestions = api.searchSuggestions(Constants.suggestClient, Constants.suggestSecondClient, Constants.suggestDataSource, query);
        suggestions.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.body()!=null){
                    // postValue is used because it may be called from any thread, unlike setValue.
                    result.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
        return result;
    }
}
