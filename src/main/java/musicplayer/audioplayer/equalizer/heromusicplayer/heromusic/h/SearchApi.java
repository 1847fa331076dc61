/*
 * Retrofit GET on the search path that returns the raw body as a String; both client values go out
 * under the same "client" query key.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.h;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {
    @GET("search")
    Call<String> searchSuggestions(
            @Query("client") String client,
            @Query("client") String secondClient,
            @Query("ds") String dataSource,
            @Query("q") String query
    );
}
