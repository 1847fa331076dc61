/*
 * Drives the equalizer screen under Robolectric, reached the way a user does: from the main
 * activity's menu. The helper open() builds both activities and idles the main looper, and every
 * UI test starts from it. The checks read the static effect objects that ActivityEqualizer keeps
 * between screens, so a slider or spinner change is confirmed in the effect itself. The last three
 * tests call the static helpers for the slider range, the band mapping and preset storage
 * directly, without any activity.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import musicplayer.audioplayer.equalizer.heromusicplayer.CustomView.VerticalSeekBar;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {

    /**
     * The effect fields are static and outlive a single test, so clearing them first makes each
     * test build its own effects.
     */
    @Before
    public void forgetEffects() {
        ActivityEqualizer.equalizer = null;
    }

    /**
     * Idling the looper runs work posted during setup; the started intent is then used to build
     * the equalizer screen, so that screen gets the same extras the menu sends.
     */
    private ActivityEqualizer open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_equalizer));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityEqualizer.class.getName(), intent.getComponent().getClassName());
        ActivityEqualizer activity = Robolectric.buildActivity(ActivityEqualizer.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensFromMainMenuWithEveryView() {
        ActivityEqualizer activity = open();
        // Passes only if setup found and bound every view, including the ad banner.
        assertTrue(activity.mAdView != null && activity.enhancertv3 != null && activity.equalizerView != null);
    }

    @Test
    public void sliderSetsBandGain() {
        ActivityEqualizer activity = open();
        activity.equalizer800HzSeekBar.setProgress(2100);
        // Sliders run from 0 to 3000 over a gain of -1500 to 1500 mB, so progress 2100 gives 2100
        // - 1500 = 600 mB, which is shown as +6.0 dB.
        assertEquals(600, ActivityEqualizer.equalizer.getBandLevel((short) 2));
        assertEquals("+6.0 dB", activity.text800HzGainTextView.getText().toString());

        // A touch at each end of the drawn track gives each end of the range.
        VerticalSeekBar bar = activity.equalizer50HzSeekBar;
        // The test takes the top of the drawn track at y equal to the right padding, and that end
        // gives the highest gain.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getPaddingRight(), 0));
        assertEquals(1500, ActivityEqualizer.equalizer.getBandLevel((short) 0));
        // The bottom of the track, at the height minus the left padding, gives the lowest gain.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, bar.getHeight() - bar.getPaddingLeft(), 0));
        assertEquals(-1500, ActivityEqualizer.equalizer.getBandLevel((short) 0));
    }

    @Test
    public void savesChoosesAndResetsPresets() {
        ActivityEqualizer activity = open();
        activity.equalizer800HzSeekBar.setProgress(2100);
        activity.virtualizerSeekBar.setProgress(300);
        activity.saveAsPresetButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty name must leave the dialog open, because the name is rejected.
        dialog.findViewById(android.R.id.button1).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Loud");
        dialog.findViewById(android.R.id.button1).performClick();
        // The new preset appears at position 1, after the spinner's first entry.
        assertEquals("Loud", activity.presetSpinner.getItemAtPosition(1));

        activity.resetAllButton.performClick();
        assertEquals(0, ActivityEqualizer.equalizer.getBandLevel((short) 2));
        assertEquals(0, ActivityEqualizer.virtualizer.getRoundedStrength());
        // Reset puts every slider at mid-track: progress 1500 means 0 mB.
        assertEquals(1500, activity.equalizer800HzSeekBar.getProgress());

        activity.presetSpinner.setSelection(1);
        // A spinner selection reaches its listener through the main looper, so the looper is idled
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(600, ActivityEqualizer.equalizer.getBandLevel((short) 2));
        assertEquals(2100, activity.equalizer800HzSeekBar.getProgress());
    }

    @Test
    public void effectBarsAndReverbSetStrengths() {
        ActivityEqualizer activity = open();
        activity.virtualizerSeekBar.setProgress(500);
        activity.bassBoostSeekBar.setProgress(400);
        activity.enhanceSeekBar.setProgress(700);
        activity.reverbSpinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, ActivityEqualizer.virtualizer.getRoundedStrength());
        assertEquals(400, ActivityEqualizer.bassBoost.getRoundedStrength());
        // getTargetGain returns a float, so it is compared with a delta of 0.
        assertEquals(700, ActivityEqualizer.enhancer.getTargetGain(), 0);
        assertEquals(3, ActivityEqualizer.reverb.getPreset());
    }

    @Test
    public void settingsReturnOnNewSessionAndScreen() {
        ActivityEqualizer activity = open();
        activity.equalizer50HzSeekBar.setProgress(1000);
        activity.bassBoostSeekBar.setProgress(250);
        activity.finish();
        // Once the screen is closed, the stored settings must still reach a new audio session:
        // progress 1000 is stored as 1000 - 1500 = -500 mB.
        ActivityEqualizer.applyTo(42);
        assertEquals(-500, ActivityEqualizer.equalizer.getBandLevel((short) 0));
        assertEquals(250, ActivityEqualizer.bassBoost.getRoundedStrength());
        // Reopening the screen reads the same stored level back into the label.
        assertEquals("-5.0 dB", open().text50HzGainTextView.getText().toString());
    }

    @Test
    public void sliderPositionAndGain() {
        // A reported range of {0, 0} falls back to ±1500 mB, while a real range is kept as
        // reported.
        int[] range = ActivityEqualizer.levelRange(new short[]{0, 0});
        assertArrayEquals(new int[]{-1500, 1500}, range);
        assertArrayEquals(new int[]{-1200, 1200}, ActivityEqualizer.levelRange(new short[]{-1200, 1200}));
        assertEquals(-1500, ActivityEqualizer.gainAt(0, range));
        assertEquals(2100, ActivityEqualizer.progressOf(600, range));
        // A gain above the top of the range is held at the last progress step, 3000.
        assertEquals(3000, ActivityEqualizer.progressOf(2000, range));
        assertEquals("-3.5 dB", ActivityEqualizer.formatGain(-350));
    }

    @Test
    public void bandForEachSlider() {
        // Seven sliders are mapped onto the device's bands; with five bands, or with all centre
        // frequencies at zero, sliders 1–2 share band 1 and sliders 4–5 share band 3.
        assertArrayEquals(new int[]{0, 1, 1, 2, 3, 3, 4}, ActivityEqualizer.sliderBands(new int[5]));
        assertArrayEquals(new int[]{0, 1, 1, 2, 3, 3, 4},
                ActivityEqualizer.sliderBands(new int[]{60000, 230000, 910000, 3600000, 14000000}));
        // With ten bands, each slider picks a band of its own, so bands 0, 4 and 8 are left out.
        assertArrayEquals(new int[]{1, 2, 3, 5, 6, 7, 9}, ActivityEqualizer.sliderBands(
                new int[]{31000, 62000, 125000, 250000, 500000, 1000000, 2000000, 4000000, 8000000, 16000000}));
        // A band fed by two sliders gets their mean: (200 + 300) / 2 = 250.
        assertEquals(250, ActivityEqualizer.bandLevel(new int[]{0, 200, 300, 0, 0, 0, 0},
                new int[]{0, 1, 1, 2, 3, 3, 4}, 1));
    }

    @Test
    public void savedPresets() {
        String gains = ActivityEqualizer.encode(new int[]{1, 2, 3, 4, 5, 6, -7});
        // Presets are stored as encoded strings under their names, and the names come back sorted.
        ActivityEqualizer.presetPrefs().edit().putString("b", gains).putString("A", gains).apply();
        assertEquals(Arrays.asList("A", "b"), ActivityEqualizer.userPresetNames());
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, -7}, ActivityEqualizer.decode(gains));
        // Zero means the name is accepted; any other result is the string resource for the error
        // to show.
        assertEquals(R.string.eq_name_empty, ActivityEqualizer.presetNameError("", Arrays.asList("A")));
        assertEquals(R.string.eq_name_taken, ActivityEqualizer.presetNameError("A", Arrays.asList("A")));
        assertEquals(0, ActivityEqualizer.presetNameError("C", Arrays.asList("A")));
    }
}
