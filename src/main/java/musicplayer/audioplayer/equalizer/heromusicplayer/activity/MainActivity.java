/*
 * Hosts the library pager once read access to audio is held, and asks for it otherwise. The
 * pager's four fragments stay attached, so setAutoLoad and setReloadNeeded reach them through the
 * fragment manager and pass flags on from other screens. The toolbar's equalizer item opens
 * ActivityEqualizer; other items go to the superclass.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.FoldersFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.GenresFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.PlaylistFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.SongsFragment;

/**
 * The library: tabs Songs, Playlists, Genres and Folders, set up once the app may read audio.
 * The shown tab's fragment wires the menu's search item.
 */
public class MainActivity extends BaseActivity {
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_AUDIO = 1;
    private static final int[] TITLES = {R.string.lib_songs, R.string.lib_playlists, R.string.lib_genres, R.string.lib_folders};

    /**
     * Android 13 (TIRAMISU) and later grant audio access through READ_MEDIA_AUDIO; older versions
     * use READ_EXTERNAL_STORAGE.
     */
    private static final String READ_AUDIO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before BaseActivity.onCreate, which looks up the root layout to colour it.
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The tabs are built only with the permission; if it is refused, the pager is left without
        // an adapter.
        if (ContextCompat.checkSelfPermission(this, READ_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            setUpTabs();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{READ_AUDIO}, REQUEST_READ_AUDIO);
        }
    }

    private void setUpTabs() {
        ViewPager viewPager = findViewById(R.id.view_pager);
        // All four tabs stay alive, so they all take part in the one-time reload skips.
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Positions follow TITLES: 0 is songs, 1 playlists, 2 genres and 3 folders.
                return position == 0 ? new SongsFragment() : position == 1 ? new PlaylistFragment()
                        : position == 2 ? new GenresFragment() : new FoldersFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check before
        // reading index 0.
        if (requestCode == REQUEST_READ_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setUpTabs();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_equalizer) {
            startActivity(new Intent(this, ActivityEqualizer.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Hands on to the genres and folders tabs: false skips their next reload once. */
    public void setAutoLoad(boolean autoLoad) {
        // Only fragments the manager holds right now get the flag, so before setUpTabs runs, the
        // call does nothing.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GenresFragment) {
                ((GenresFragment) fragment).setAutoLoad(autoLoad);
            } else if (fragment instanceof FoldersFragment) {
                ((FoldersFragment) fragment).setAutoLoad(autoLoad);
            }
        }
    }

    /** Hands on to the playlists and songs tabs: false skips their next reload once. */
    public void setReloadNeeded(boolean reloadNeeded) {
        // Like setAutoLoad, this reaches only the fragments already attached.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlaylistFragment) {
                ((PlaylistFragment) fragment).setReloadNeeded(reloadNeeded);
            } else if (fragment instanceof SongsFragment) {
                ((SongsFragment) fragment).setReloadNeeded(reloadNeeded);
            }
        }
    }
}
