package musicplayer.audioplayer.equalizer.heromusicplayer.heromusic;

/**
 * Settings of the online part. The suggestion service is read from the system property
 * "suggest.url" and defaults to this machine, where stubs/suggest/SuggestServer answers.
 */
public class Constants {
    public static String suggestBaseUrl = System.getProperty("suggest.url", "http://127.0.0.1:8089/complete/");
    public static String suggestClient = "firefox";
    public static String suggestSecondClient = "youtube";
    public static String suggestDataSource = "yt";
    /** 1 when the watched link is a playlist; PlayerServices plays the list and sets it back to 0. */
    public static int playlistMode = 0;
}
