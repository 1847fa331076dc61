package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

/**
 * A screen with its own toolbar as action bar and an up arrow that closes it.
 */
public abstract class ToolbarActivity extends BaseActivity {
    Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
