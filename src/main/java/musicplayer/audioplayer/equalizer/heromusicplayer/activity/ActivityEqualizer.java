/*
 * Keeps equalizer, bass boost, virtualizer, loudness enhancer and reverb settings in shared
 * preferences, and puts them on static audio effects bound to one audio session. Slider and
 * spinner callbacks write the preferences and then call applySettings. applySettings maps the
 * seven fixed slider frequencies onto the device's bands through sliderBands and bandLevel.
 * showSettings reads the preferences back into the views with the updating flag raised, so the
 * callbacks do not write them again. Gains travel as a comma-separated string of seven millibel
 * values, and saved presets map a name to such a string in a second preferences file. applyTo must
 * run before the range or the preset names are read, since both need the equalizer.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import musicplayer.audioplayer.equalizer.heromusicplayer.App;
import musicplayer.audioplayer.equalizer.heromusicplayer.CustomView.VerticalSeekBar;
import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.service.PlayerService;

/**
 * Seven sliders (gains in mB, kept per slider) put on the device's equalizer bands, plus virtualizer,
 * bass boost, loudness enhancer and reverb. The effects are static so they outlive the screen.
 */
public class ActivityEqualizer extends BaseActivity
        implements SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Slider centre frequencies in Hz, in the same order as sliders, gainLabels and every gains
     * array; its length of 7 fixes the size of those arrays.
     */
    static final int[] FREQUENCIES = {50, 130, 320, 800, 2000, 5000, 12500};

    /**
     * Effects and their session are shared by all instances; any of the five may stay null where
     * the device could not create it, and applySettings checks each one.
     */
    static Equalizer equalizer;
    static BassBoost bassBoost;
    static Virtualizer virtualizer;
    static LoudnessEnhancer enhancer;
    static PresetReverb reverb;
    private static int sessionId;

    ScrollView mScrollView;
    View equalizerView;
    VerticalSeekBar equalizer50HzSeekBar, equalizer130HzSeekBar, equalizer320HzSeekBar, equalizer800HzSeekBar,
            equalizer2kHzSeekBar, equalizer5kHzSeekBar, equalizer12_5kHzSeekBar;
    TextView text50HzGainTextView, text130HzGainTextView, text320HzGainTextView, text800HzGainTextView,
            text2kHzGainTextView, text5kHzGainTextView, text12_5kHzGainTextView;
    TextView text50Hz, text130Hz, text320Hz, text800Hz, text2kHz, text5kHz, text12_5kHz;
    RelativeLayout saveAsPresetButton, resetAllButton;
    TextView savePresetText, resetAllText;
    SeekBar virtualizerSeekBar, bassBoostSeekBar, enhanceSeekBar;
    Spinner reverbSpinner, presetSpinner;
    TextView virtualizerTitle, bassBoostTitle, reverbTitle, enhancerTitleText, enhancertv2, enhancertv3;

    /**
     * sliders and gainLabels share indices with FREQUENCIES; indexOf on sliders tells a band
     * slider from the other seek bars.
     */
    private List<SeekBar> sliders;
    private TextView[] gainLabels;
    /**
     * Device level range {min, max} in mB; a slider's progress is gain minus min, so progress 0
     * means min.
     */
    private int[] range;
    private List<String> presetNames;
    /**
     * Spinner positions 1 up to this count are device presets, and higher positions are user
     * presets.
     */
    private int numberOfEqPresets;
    /**
     * Raised while showSettings moves the views, so onProgressChanged neither saves their values
     * again nor resets the preset spinner to Custom.
     */
    private boolean updating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity looks up the root layout in onCreate, so the layout goes in first.
        setContentView(R.layout.activity_equalizer);
        super.onCreate(savedInstanceState);
        // Binds the effects before range and loadPresets read the equalizer; with no equalizer the
        // range falls back and no device presets are listed.
        applyTo(PlayerService.getAudioSessionId());

        sliders = Arrays.asList(equalizer50HzSeekBar, equalizer130HzSeekBar, equalizer320HzSeekBar,
                equalizer800HzSeekBar, equalizer2kHzSeekBar, equalizer5kHzSeekBar, equalizer12_5kHzSeekBar);
        gainLabels = new TextView[]{text50HzGainTextView, text130HzGainTextView, text320HzGainTextView,
                text800HzGainTextView, text2kHzGainTextView, text5kHzGainTextView, text12_5kHzGainTextView};
        range = levelRange(equalizer == null ? null : equalizer.getBandLevelRange());
        for (SeekBar slider : sliders) {
            // Example: a range of -1500..1500 gives max 3000, and progress 1500 then means 0 mB.
            slider.setMax(range[1] - range[0]);
            slider.setOnSeekBarChangeListener(this);
        }
        virtualizerSeekBar.setOnSeekBarChangeListener(this);
        bassBoostSeekBar.setOnSeekBarChangeListener(this);
        enhanceSeekBar.setOnSeekBarChangeListener(this);
        reverbSpinner.setOnItemSelectedListener(this);
        presetSpinner.setOnItemSelectedListener(this);
        saveAsPresetButton.setOnClickListener(v -> showSavePresetDialog());
        resetAllButton.setOnClickListener(v -> {
            // Only the settings file is cleared, so user presets in presetPrefs stay. With no
            // keys, applySettings uses zero gains and strengths and PRESET_NONE reverb.
            prefs().edit().clear().apply();
            applySettings();
            showSettings();
            presetSpinner.setSelection(0);
        });
        loadPresets();
        showSettings();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (updating) {
            return;
        }
        // Returns -1 for the virtualizer, bass boost and enhancer bars, which go to the else
        // branch.
        int index = sliders.indexOf(seekBar);
        if (index >= 0) {
            // Read-modify-write of the whole seven-value string, in which only this slider's entry
            // changes.
            int[] gains = decode(prefs().getString("gains", null));
            gains[index] = gainAt(progress, range);
            prefs().edit().putString("gains", encode(gains)).apply();
            gainLabels[index].setText(formatGain(gains[index]));
            // A hand-moved band no longer matches any preset, so the spinner shows Custom, which
            // onItemSelected ignores.
            presetSpinner.setSelection(0);
        } else {
            // The key is picked by which bar fired; any bar other than virtualizer or bass boost
            // is stored as enhancer.
            prefs().edit().putInt(seekBar == virtualizerSeekBar ? "virtualizer"
                    : seekBar == bassBoostSeekBar ? "bass_boost" : "enhancer", progress).apply();
        }
        applySettings();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == reverbSpinner) {
            // The position is stored as is and later passed to setPreset, so the spinner's entries
            // must follow PresetReverb's preset numbers.
            prefs().edit().putInt("reverb", position).apply();
            applySettings();
            return;
        }
        // Custom leaves the gains untouched, which is why the reset to position 0 after a slider
        // move changes nothing.
        if (position == 0) {
            return;
        } else if (position > numberOfEqPresets) {
            // User preset: its stored string becomes the current gains unchanged.
            prefs().edit().putString("gains", presetPrefs().getString(presetNames.get(position), null)).apply();
        } else {
            // The device preset index is position minus 1, because position 0 is Custom. Levels
            // are read back from the band each slider maps to, so sliders sharing a band get the
            // same gain.
            equalizer.usePreset((short) (position - 1));
            int[] bands = sliderBands(centreFrequencies());
            int[] gains = new int[bands.length];
            for (int i = 0; i < gains.length; i++) {
                gains[i] = equalizer.getBandLevel((short) bands[i]);
            }
            prefs().edit().putString("gains", encode(gains)).apply();
        }
        // Applies the new gains first, then moves the sliders to match them.
        applySettings();
        showSettings();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void showSettings() {
        updating = true;
        SharedPreferences prefs = prefs();
        int[] gains = decode(prefs.getString("gains", null));
        for (int i = 0; i < gains.length; i++) {
            // progressOf clamps, so a stored gain outside the device range shows at the bar's end
            // while the saved value is kept.
            sliders.get(i).setProgress(progressOf(gains[i], range));
            gainLabels[i].setText(formatGain(gains[i]));
        }
        virtualizerSeekBar.setProgress(prefs.getInt("virtualizer", 0));
        bassBoostSeekBar.setProgress(prefs.getInt("bass_boost", 0));
        enhanceSeekBar.setProgress(prefs.getInt("enhancer", 0));
        reverbSpinner.setSelection(prefs.getInt("reverb", 0));
        updating = false;
    }

    private void loadPresets() {
        presetNames = new ArrayList<>();
        // Position 0 is Custom; device preset names follow in device order, then the user preset
        // names.
        presetNames.add(getString(R.string.eq_custom));
        numberOfEqPresets = equalizer == null ? 0 : equalizer.getNumberOfPresets();
        for (short i = 0; i < numberOfEqPresets; i++) {
            presetNames.add(equalizer.getPresetName(i));
        }
        presetNames.addAll(userPresetNames());
        presetSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, presetNames));
    }

    private void showSavePresetDialog() {
        EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setSingleLine();
        input.setHint(R.string.eq_preset_name);
        // The positive button starts with a null listener and gets its own listener after show(),
        // since getButton only returns the button once the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAlertDialog)
                .setTitle(R.string.eq_save_as_preset)
                .setView(input)
                .setPositiveButton(R.string.eq_save, null)
                .setNegativeButton(R.string.eq_cancel, null)
                .show();
        // set here so a wrong name keeps the dialog open
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = input.getText().toString().trim();
            // A non-zero result is a string resource id. Names are compared exactly against every
            // listed name, Custom and device presets included.
            int error = presetNameError(name, presetNames);
            if (error != 0) {
                input.setError(getString(error));
                return;
            }
            // Stores the current gain string under the name, or seven zeros when no gains were
            // ever saved.
            presetPrefs().edit().putString(name, prefs().getString("gains", encode(new int[7]))).apply();
            loadPresets();
            // Selecting the new entry fires onItemSelected, which reapplies the same gains.
            presetSpinner.setSelection(presetNames.indexOf(name));
            dialog.dismiss();
        });
    }

    /** Puts the effects on the given audio session and applies the saved settings to them. */
    public static void applyTo(int audioSessionId) {
        // Rebuilds when nothing exists yet or the session changed; otherwise it only reapplies the
        // settings. The old effects are released before new ones are made.
        if (equalizer == null || audioSessionId != sessionId) {
            for (AudioEffect effect : new AudioEffect[]{equalizer, bassBoost, virtualizer, enhancer, reverb}) {
                if (effect != null) {
                    effect.release();
                }
            }
            equalizer = null;
            bassBoost = null;
            virtualizer = null;
            enhancer = null;
            reverb = null;
            // Recorded before creation. If a later effect fails, the equalizer exists and the same
            // session is not rebuilt, so the effects after it stay null. If the equalizer itself
            // fails, it stays null and the next call tries again.
            sessionId = audioSessionId;
            try {
                // Each effect is made with priority 0; the LoudnessEnhancer constructor takes only
                // the session.
                equalizer = new Equalizer(0, audioSessionId);
                bassBoost = new BassBoost(0, audioSessionId);
                virtualizer = new Virtualizer(0, audioSessionId);
                enhancer = new LoudnessEnhancer(audioSessionId);
                reverb = new PresetReverb(0, audioSessionId);
            } catch (RuntimeException e) {
                // the device lacks an effect: the ones made before it still work
            }
        }
        applySettings();
    }

    private static void applySettings() {
        SharedPreferences prefs = prefs();
        if (equalizer != null) {
            // Every device band is set, including bands no slider maps to, which get 0 from
            // bandLevel.
            int[] gains = decode(prefs.getString("gains", null));
            int[] bands = sliderBands(centreFrequencies());
            for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
                equalizer.setBandLevel(band, (short) bandLevel(gains, bands, band));
            }
            equalizer.setEnabled(true);
        }
        if (virtualizer != null) {
            // Strengths are stored as ints and cast to short; the enhancer's target gain is in mB.
            virtualizer.setStrength((short) prefs.getInt("virtualizer", 0));
            virtualizer.setEnabled(true);
        }
        if (bassBoost != null) {
            bassBoost.setStrength((short) prefs.getInt("bass_boost", 0));
            bassBoost.setEnabled(true);
        }
        if (enhancer != null) {
            enhancer.setTargetGain(prefs.getInt("enhancer", 0));
            enhancer.setEnabled(true);
        }
        if (reverb != null) {
            reverb.setPreset((short) prefs.getInt("reverb", PresetReverb.PRESET_NONE));
            reverb.setEnabled(true);
        }
    }

    private static int[] centreFrequencies() {
        // Centre frequencies in milliHz, as Equalizer reports them; this needs a non-null
        // equalizer.
        int[] centres = new int[equalizer.getNumberOfBands()];
        for (short band = 0; band < centres.length; band++) {
            centres[band] = equalizer.getCenterFreq(band);
        }
        return centres;
    }

    /** Each slider's band: the nearest centre frequency, or spread by index when none is known. */
    static int[] sliderBands(int[] centresMilliHz) {
        int n = centresMilliHz.length;
        int[] bands = new int[FREQUENCIES.length];
        for (int i = 0; i < bands.length; i++) {
            // Index spread, kept when the highest centre is not positive. With 5 bands, slider i
            // gets round(i*4/6), which gives 0,1,1,2,3,3,4.
            bands[i] = Math.round(i * (n - 1) / (float) (bands.length - 1));
            double best = Double.MAX_VALUE;
            // The nearest-band search runs only when the highest centre is known. The absolute log
            // of the ratio measures distance by ratio, not by Hz difference.
            for (int band = 0; band < n && centresMilliHz[n - 1] > 0; band++) {
                // Example with centres of 60, 230, 910, 3600 and 14000 Hz: 50 Hz goes to band 0
                // (0.18), and 320 Hz goes to band 1 (0.33 beats 1.04). All seven sliders give
                // 0,1,1,2,3,3,4.
                double distance = Math.abs(Math.log(centresMilliHz[band] / 1000.0 / FREQUENCIES[i]));
                // Strict less-than keeps the lower band on a tie.
                if (distance < best) {
                    best = distance;
                    bands[i] = band;
                }
            }
        }
        return bands;
    }

    /** A band's level: the mean gain of its sliders (0 when it has none). */
    static int bandLevel(int[] gains, int[] bands, int band) {
        int sum = 0;
        int count = 0;
        for (int i = 0; i < bands.length; i++) {
            if (bands[i] == band) {
                sum += gains[i];
                count++;
            }
        }
        // Integer mean truncates toward zero: sliders at 300 and -100 give 100, and sliders at
        // -150 and 0 give -75.
        return count == 0 ? 0 : sum / count;
    }

    /** The band level range in mB, or -15..15 dB when the device reports none. */
    static int[] levelRange(short[] range) {
        // Also falls back when the reported max is not above the min.
        return range == null || range[1] <= range[0] ? new int[]{-1500, 1500} : new int[]{range[0], range[1]};
    }

    static int gainAt(int progress, int[] range) {
        return range[0] + progress;
    }

    /**
     * Clamps to 0..max. With a range of -1500..1500, gain -300 gives 1200 and gain 2000 gives
     * 3000; gainAt(1200) gives back -300.
     */
    static int progressOf(int gain, int[] range) {
        return Math.max(0, Math.min(range[1] - range[0], gain - range[0]));
    }

    static String formatGain(int milliBel) {
        // Locale.US keeps a dot as the decimal separator: 250 gives "+2.5 dB" and -1500 gives
        // "-15.0 dB".
        return String.format(Locale.US, "%+.1f dB", milliBel / 100f);
    }

    static int presetNameError(String name, List<String> taken) {
        return name.isEmpty() ? R.string.eq_name_empty : taken.contains(name) ? R.string.eq_name_taken : 0;
    }

    static List<String> userPresetNames() {
        List<String> names = new ArrayList<>(presetPrefs().getAll().keySet());
        // Sorted case-insensitively, and these names follow the device presets in the spinner.
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    static String encode(int[] gains) {
        // Example: {0, -300, 150} prints as "[0, -300, 150]"; stripping brackets and spaces leaves
        // "0,-300,150".
        return Arrays.toString(gains).replaceAll("[\\[\\] ]", "");
    }

    static int[] decode(String text) {
        int[] gains = new int[FREQUENCIES.length];
        // null, when nothing was saved, gives seven zeros. Missing entries stay 0 and extra ones
        // are dropped; a non-number makes parseInt throw NumberFormatException.
        String[] parts = text == null ? new String[0] : text.split(",");
        for (int i = 0; i < parts.length && i < gains.length; i++) {
            gains[i] = Integer.parseInt(parts[i]);
        }
        return gains;
    }

    private static SharedPreferences prefs() {
        // Holds the keys gains, virtualizer, bass_boost, enhancer and reverb; App.getInstance
        // supplies the Context, so static code can reach it.
        return App.getInstance().getSharedPreferences("equalizer", Context.MODE_PRIVATE);
    }

    static SharedPreferences presetPrefs() {
        // Each key is a user preset name and each value an encoded gain string, so getAll's keys
        // are exactly the user preset names.
        return App.getInstance().getSharedPreferences("equalizer_presets", Context.MODE_PRIVATE);
    }
}
