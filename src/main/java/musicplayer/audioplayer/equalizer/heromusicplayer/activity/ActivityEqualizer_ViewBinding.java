/*
 * Connects an equalizer screen's layout to its activity using ButterKnife's Unbinder contract. The
 * constructor looks up every required view by resource id inside the given root view and stores it
 * in a field of the activity. unbind() later nulls each of those same fields. The binding must be
 * built once, after the layout exists, and unbound at most once; a second unbind() throws.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import musicplayer.audioplayer.equalizer.heromusicplayer.CustomView.VerticalSeekBar;
import musicplayer.audioplayer.equalizer.heromusicplayer.R;

public class ActivityEqualizer_ViewBinding implements Unbinder {
  /**
   * Target whose fields get filled. It stays non-null from construction until unbind(), and null
   * afterwards is the marker that the bindings were already cleared.
   */
  private ActivityEqualizer activity;

  /**
   * Each lookup searches the source view tree for the given id. If the view is absent or has the
   * wrong type, the lookup fails with an exception whose message includes the quoted field text,
   * so construction stops at the first missing view.
   */
  public ActivityEqualizer_ViewBinding(ActivityEqualizer activity, View source) {
    this.activity = activity;

    activity.mScrollView = Utils.findRequiredViewAsType(source, R.id.equalizerScrollView, "field 'mScrollView'", ScrollView.class);
    // The plain lookup does no type check, so this one view is stored as a generic View rather
    // than being cast to a specific class.
    activity.equalizerView = Utils.findRequiredView(source, R.id.equalizerLinearLayout, "field 'equalizerView'");
    // Each of the seven bands (50 Hz, 130 Hz, 320 Hz, 800 Hz, 2 kHz, 5 kHz, 12.5 kHz) is bound as
    // the same triple: a VerticalSeekBar, a text view for its gain, and a text view for its label.
    activity.equalizer50HzSeekBar = Utils.findRequiredViewAsType(source, R.id.equalizer50Hz, "field 'equalizer50HzSeekBar'", VerticalSeekBar.class);
    activity.text50HzGainTextView = Utils.findRequiredViewAsType(source, R.id.text50HzGain, "field 'text50HzGainTextView'", TextView.class);
    activity.text50Hz = Utils.findRequiredViewAsType(source, R.id.text50Hz, "field 'text50Hz'", TextView.class);
    activity.equalizer130HzSeekBar = Utils.findRequiredViewAsType(source, R.id.equalizer130Hz, "field 'equalizer130HzSeekBar'", VerticalSeekBar.class);
    activity.text130HzGainTextView = Utils.findRequiredViewAsType(source, R.id.text130HzGain, "field 'text130HzGainTextView'", TextView.class);
    activity.text130Hz = Utils.findRequiredViewAsType(source, R.id.text130Hz, "field 'text130Hz'", TextView.class);
    activity.equalizer320HzSeekBar = Utils.findRequiredViewAsType(source, R.id.equalizer320Hz, "field 'equalizer320HzSeekBar'", VerticalSeekBar.class);
    activity.text320HzGainTextView = Utils.findRequiredViewAsType(source, R.id.text320HzGain, "field 'text320HzGainTextView'", TextView.class);
    activity.text320Hz = Utils.findRequiredViewAsType(source, R.id.text320Hz, "field 'text320Hz'", TextView.class);
    activity.equalizer800HzSeekBar = Utils.findRequiredViewAsType(source, R.id.equalizer800Hz, "field 'equalizer800HzSeekBar'", VerticalSeekBar.class);
    activity.text800HzGainTextView = Utils.findRequiredViewAsType(source, R.id.text800HzGain, "field 'text800HzGainTextView'", TextView.class);
    activity.text800Hz = Utils.findRequiredViewAsType(source, R.id.text800Hz, "field 'text800Hz'", TextView.class);
    activity.equalizer2kHzSeekBar = Utils.findRequiredViewAsType(source, R.id.equalizer2kHz, "field 'equalizer2kHzSeekBar'", VerticalSeekBar.class);
    activity.text2kHzGainTextView = Utils.findRequiredViewAsType(source, R.id.text2kHzGain, "field 'text2kHzGainTextView'", TextView.class);
    activity.text2kHz = Utils.findRequiredViewAsType(source, R.id.text2kHz, "field 'text2kHz'", TextView.class);
    activity.equalizer5kHzSeekBar = Utils.findRequiredViewAsType(source, R.id.equalizer5kHz, "field 'equalizer5kHzSeekBar'", VerticalSeekBar.class);
    activity.text5kHzGainTextView = Utils.findRequiredViewAsType(source, R.id.text5kHzGain, "field 'text5kHzGainTextView'", TextView.class);
    activity.text5kHz = Utils.findRequiredViewAsType(source, R.id.text5kHz, "field 'text5kHz'", TextView.class);
    activity.equalizer12_5kHzSeekBar = Utils.findRequiredViewAsType(source, R.id.equalizer12_5kHz, "field 'equalizer12_5kHzSeekBar'", VerticalSeekBar.class);
    activity.text12_5kHzGainTextView = Utils.findRequiredViewAsType(source, R.id.text12_5kHzGain, "field 'text12_5kHzGainTextView'", TextView.class);
    activity.text12_5kHz = Utils.findRequiredViewAsType(source, R.id.text12_5kHz, "field 'text12_5kHz'", TextView.class);
    // Both action buttons are bound as RelativeLayout containers, and their captions are bound
    // separately as TextViews below.
    activity.saveAsPresetButton = Utils.findRequiredViewAsType(source, R.id.saveAsPresetButton, "field 'saveAsPresetButton'", RelativeLayout.class);
    activity.resetAllButton = Utils.findRequiredViewAsType(source, R.id.resetAllButton, "field 'resetAllButton'", RelativeLayout.class);
    activity.savePresetText = Utils.findRequiredViewAsType(source, R.id.save_as_preset_text, "field 'savePresetText'", TextView.class);
    activity.resetAllText = Utils.findRequiredViewAsType(source, R.id.reset_all_text, "field 'resetAllText'", TextView.class);
    // The virtualizer, bass boost and enhancer controls use the standard horizontal SeekBar,
    // unlike the vertical band sliders above.
    activity.virtualizerSeekBar = Utils.findRequiredViewAsType(source, R.id.virtualizer_seekbar, "field 'virtualizerSeekBar'", SeekBar.class);
    activity.bassBoostSeekBar = Utils.findRequiredViewAsType(source, R.id.bass_boost_seekbar, "field 'bassBoostSeekBar'", SeekBar.class);
    activity.enhanceSeekBar = Utils.findRequiredViewAsType(source, R.id.enhancer_seekbar, "field 'enhanceSeekBar'", SeekBar.class);
    // Reverb and preset choices are Spinner drop-downs rather than sliders.
    activity.reverbSpinner = Utils.findRequiredViewAsType(source, R.id.reverb_spinner, "field 'reverbSpinner'", Spinner.class);
    activity.presetSpinner = Utils.findRequiredViewAsType(source, R.id.preset_spinner, "field 'presetSpinner'", Spinner.class);
    activity.virtualizerTitle = Utils.findRequiredViewAsType(source, R.id.virtualizer_title_text, "field 'virtualizerTitle'", TextView.class);
    activity.bassBoostTitle = Utils.findRequiredViewAsType(source, R.id.bass_boost_title_text, "field 'bassBoostTitle'", TextView.class);
    activity.reverbTitle = Utils.findRequiredViewAsType(source, R.id.reverb_title_text, "field 'reverbTitle'", TextView.class);
    activity.enhancerTitleText = Utils.findRequiredViewAsType(source, R.id.enhancer_title_text, "field 'enhancerTitleText'", TextView.class);
    // The generic ids tv2 and tv3 are stored in enhancer-named fields, so the field names do not
    // match the layout ids.
    activity.enhancertv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'enhancertv2'", TextView.class);
    activity.enhancertv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'enhancertv3'", TextView.class);
    // Banner view from the Google Mobile Ads library, required like every other view here.
    activity.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  /**
   * Releases every view reference that the constructor set, so the activity no longer holds the
   * views after teardown.
   */
  @Override
  public void unbind() {
    ActivityEqualizer activity = this.activity;
    // Guard against double teardown: a second call finds the field already null and throws instead
    // of silently doing nothing.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any views are nulled, so the guard already applies even though
    // the rest of this method has not run yet.
    this.activity = null;

    // This list mirrors the constructor's assignments one for one. A binding added there needs a
    // matching null here, or that view stays referenced after unbind().
    activity.mScrollView = null;
    activity.equalizerView = null;
    activity.equalizer50HzSeekBar = null;
    activity.text50HzGainTextView = null;
    activity.text50Hz = null;
    activity.equalizer130HzSeekBar = null;
    activity.text130HzGainTextView = null;
    activity.text130Hz = null;
    activity.equalizer320HzSeekBar = null;
    activity.text320HzGainTextView = null;
    activity.text320Hz = null;
    activity.equalizer800HzSeekBar = null;
    activity.text800HzGainTextView = null;
    activity.text800Hz = null;
    activity.equalizer2kHzSeekBar = null;
    activity.text2kHzGainTextView = null;
    activity.text2kHz = null;
    activity.equalizer5kHzSeekBar = null;
    activity.text5kHzGainTextView = null;
    activity.text5kHz = null;
    activity.equalizer12_5kHzSeekBar = null;
    activity.text12_5kHzGainTextView = null;
    activity.text12_5kHz = null;
    activity.saveAsPresetButton = null;
    activity.resetAllButton = null;
    activity.savePresetText = null;
    activity.resetAllText = null;
    activity.virtualizerSeekBar = null;
    activity.bassBoostSeekBar = null;
    activity.enhanceSeekBar = null;
    activity.reverbSpinner = null;
    activity.presetSpinner = null;
    activity.virtualizerTitle = null;
    activity.bassBoostTitle = null;
    activity.reverbTitle = null;
    activity.enhancerTitleText = null;
    activity.enhancertv2 = null;
    activity.enhancertv3 = null;
    activity.mAdView = null;
  }
}
