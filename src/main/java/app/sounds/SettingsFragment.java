/*
 * Shows the keyboard settings screen: five switches write their state to AppSettings, and two seek
 * bars set the portrait and landscape keyboard heights through KeyboardHeight. The same shared
 * preferences decide which ad network, if any, supplies the native ad and the interstitials.
 * onCreateView must run first, because it sets the static context, the preferences, the editor and
 * the AdManager that every other method uses. Interstitials are preloaded when the view is built.
 * One is shown when the vibrate, auto-select or revert switch is toggled, if the click rule allows
 * it, and when the hidden screen is shown again.
 */
package app.sounds;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.theme.AppSettings;
import app.theme.GlobalFlags;
import norvonor.traslatekeyboard.manglishkeyboard.AdManager;
import norvonor.traslatekeyboard.manglishkeyboard.AppConstants;
import norvonor.traslatekeyboard.manglishkeyboard.KeyboardHeight;
import norvonor.traslatekeyboard.manglishkeyboard.MainActivity;
import norvonor.traslatekeyboard.manglishkeyboard.R;

public class SettingsFragment extends Fragment {

	/**
	 * Static so the seek bar listeners can pass it to dpToPx. It is set in onCreateView, so it
	 * must be set before any listener runs, and cleared when this screen is destroyed.
	 */
	public static Context activity;
	ImageView soundIcon;

	/**
	 * Settings store the switches read their start state from and write to. It is fetched in
	 * onCreateView before any listener is attached.
	 */
	private AppSettings settings;
	SwitchCompat vibrateSwitch;
	SwitchCompat autoSelectSwitch;
	SwitchCompat spaceSwitch;
	SwitchCompat revertSwitch;
	SwitchCompat soundSwitch;
	SeekBar heightSeek;
	SeekBar landHeightSeek;
	KeyboardHeight keyboardHeight;

	/**
	 * Pixel heights for the neutral seek position 2 in each orientation. Both are 0 until
	 * onCreateView measures the display, and the seek listeners add or subtract dp steps from
	 * them.
	 */
	int portraitBaseHeight = 0;
	int landscapeBaseHeight = 0;

	/**
	 * Created in onCreateView. The ad helpers, the click counter and onHiddenChanged all read and
	 * write through these, so none of them may run before the view exists.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	AdManager adManager;

	/**
	 * Picks the native ad source from the "SettingNative" string. "admob" and "adx" each use one
	 * network. Any other value, including the "none" default, hides the ad container.
	 */
	private void loadNativeAd(RelativeLayout lay) {
		if (prefs.getString("SettingNative", "none").equals("admob")) {
			adManager.loadAdmobNative(activity, lay, false);
		} else if (prefs.getString("SettingNative", "none").equals("adx")) {
			adManager.loadAdxNative(activity, lay, false);
		} else if (prefs.getString("SettingNative", "none").equals("ad-adx")) {
			// alternate between both networks on each load
			if (prefs.getBoolean("SettingNativeAds", true)) {
				adManager.loadAdmobNative(activity, lay, false);
				prefsEditor.putBoolean("SettingNativeAds", false);
			} else {
				adManager.loadAdxNative(activity, lay, false);
				prefsEditor.putBoolean("SettingNativeAds", true);
			}
			prefsEditor.apply();
			prefsEditor.commit();
		} else {
			lay.setVisibility(View.GONE);
		}
	}
	/**
	 * Preloads interstitials from the "SettingFull" string. For "ad-adx", both networks are
	 * loaded, because showFullAd may pick either one. Other values load nothing.
	 */
	private void loadFullAd() {
		if (prefs.getString("SettingFull", "none").equals("admob")) {
			adManager.loadAdmobInterstitial(getActivity(), activity.getApplicationContext());

		} else if (prefs.getString("SettingFull", "none").equals("adx")) {
			adManager.loadAdxInterstitial(getActivity(), activity.getApplicationContext());
		} else if (prefs.getString("SettingFull", "none").equals("ad-adx")) {
			adManager.loadAdmobInterstitial(getActivity(), activity.getApplicationContext());
			adManager.loadAdxInterstitial(getActivity(), activity.getApplicationContext());
		}
	}

	/**
	 * Shows whichever interstitial "SettingFull" names. For a value other than the three known
	 * ones it does nothing.
	 */
	private void showFullAd() {
		if (prefs.getString("SettingFull", "none").equals("admob")) {
			adManager.showAdmobInterstitial();
		} else if (prefs.getString("SettingFull", "none").equals("adx")) {
			adManager.showAdxInterstitial();
		} else if (prefs.getString("SettingFull", "none").equals("ad-adx")) {
			// alternate between both networks on each show
			if (prefs.getBoolean("SettingFullAds", true)) {
				adManager.showAdmobInterstitial();
				prefsEditor.putBoolean("SettingFullAds", false);
			} else {
				adManager.showAdxInterstitial();
				prefsEditor.putBoolean("SettingFullAds", true);
			}
			prefsEditor.commit();
			prefsEditor.apply();
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// An ad is shown only when the screen is shown again and "onBackPressFull" is set.
		if (!hidden) {
			if (prefs.getBoolean("onBackPressFull", false)) {
				showFullAd();
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings_frg, container, false);
		activity = getActivity();
		// The preferences, the editor and the AdManager must exist before loadNativeAd and
		// loadFullAd run, because both read the settings and use the manager.
		prefs = activity.getSharedPreferences(AppConstants.PREFS_NAME ,android.content.Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		adManager = new AdManager(activity.getApplicationContext());
		loadNativeAd(rootView.findViewById(R.id.ads_container));
		loadFullAd();

		vibrateSwitch = rootView.findViewById(R.id.sc_vibrate);
		autoSelectSwitch = rootView.findViewById(R.id.sc_autosel);
		spaceSwitch = rootView.findViewById(R.id.sc_insspace);
		revertSwitch = rootView.findViewById(R.id.sc_revert);

		soundSwitch = rootView.findViewById(R.id.sc_sound);
		soundIcon = rootView.findViewById(R.id.ivsetsound);
		settings = AppSettings.getInstance(activity);
		vibrateSwitch.setChecked(settings.isVibrate());
		vibrateSwitch.setOnCheckedChangeListener(new VibrateListener());

		spaceSwitch.setChecked(settings.isInsertSpace());
		spaceSwitch.setOnCheckedChangeListener(new SpaceListener());

		autoSelectSwitch.setChecked(settings.isAutoReplace());
		autoSelectSwitch.setOnCheckedChangeListener(new AutoSelectListener());

		revertSwitch.setChecked(settings.isRevertWord());
		revertSwitch.setOnCheckedChangeListener(new RevertListener());

		soundSwitch.setChecked(settings.isSoundKey());
		soundSwitch.setOnCheckedChangeListener(new SoundToggleListener());

		// Holds the stored portrait and landscape heights and seek positions that are read and
		// written below.
		keyboardHeight = new KeyboardHeight(activity);

		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);



		// Portrait base is a third of the long edge and landscape base is half the short edge, as
		// the keyboard's own defaults. On a 1080x1920 display that gives 640 and 540 px in either
		// orientation.
		portraitBaseHeight = Math.max(outMetrics.heightPixels, outMetrics.widthPixels)/3;
		landscapeBaseHeight = Math.min(outMetrics.heightPixels, outMetrics.widthPixels)/2;




		heightSeek = rootView.findViewById(R.id.seekBarHeight);
		heightSeek.setMax(10);
		// -1 means no portrait height has been saved yet. In that case the base height is stored
		// and the bar starts at step 2, which maps to that base.
		if (keyboardHeight.getPortraitHeight() == -1) {
			keyboardHeight.setPortraitHeight(portraitBaseHeight);
			heightSeek.setProgress(2);
		} else {
			heightSeek.setProgress(keyboardHeight.getPortraitProgress());
		}
		// The listener is attached only after the initial setProgress, so setting the start
		// position does not trigger it.
		heightSeek.setOnSeekBarChangeListener(new PortHeightSeekListener());

		landHeightSeek = rootView.findViewById(R.id.seekBarLandHeight);
		// The landscape bar has 7 steps (0 to 6), so it reaches at most +40 dp, where the portrait
		// bar reaches +80 dp.
		landHeightSeek.setMax(6);
		if (keyboardHeight.getLandscapeHeight() == -1) {
			keyboardHeight.setLandscapeHeight(landscapeBaseHeight);
			landHeightSeek.setProgress(2);
		} else {
			landHeightSeek.setProgress(keyboardHeight.getLandscapeProgress());
		}
		landHeightSeek.setOnSeekBarChangeListener(new LandHeightSeekListener());

		soundIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When sound keys are on, the count flag is set to 7 before the sounds screen is
				// opened. Otherwise the user only sees a toast.
				if (settings.readSoundKey()) {
					GlobalFlags.count = 7;
					MainActivity.instance.showSoundsFragment();
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "Please Enable Sound!", Toast.LENGTH_SHORT).show();
				}

			}

		});

		return rootView;

	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// the static must not keep this destroyed activity alive
		if (activity == getActivity()) activity = null;
	}

	class VibrateListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			settings.setVibrate(isChecked);
			// If "onClickShow" is set, every toggle shows an interstitial. Otherwise an ad is
			// shown when TotalClickCount is a multiple of ClickCount, and then the count goes up
			// by one. With the defaults 0 and 2, the 1st, 3rd and 5th toggles show an ad.
			// ClickCount must be nonzero, because it is the divisor.
			if (prefs.getBoolean("onClickShow", false)) {
				showFullAd();
			} else {
				if (prefs.getInt("TotalClickCount", 0) % prefs.getInt("ClickCount", 2) == 0) {
					showFullAd();
				}
				prefsEditor.putInt("TotalClickCount", prefs.getInt("TotalClickCount", 0) + 1);
				prefsEditor.apply();
				prefsEditor.commit();
			}

		}

	}

	/**
	 * Only saves the setting. This switch never counts toward the ad click rule.
	 */
	class SpaceListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			settings.setInsertSpace(isChecked);

		}

	}

	class AutoSelectListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			settings.setAutoReplace(isChecked);
			// Same ad rule as VibrateListener, sharing the one TotalClickCount, so toggles on
			// different switches count together.
			if (prefs.getBoolean("onClickShow", false)) {
				showFullAd();
			} else {
				if (prefs.getInt("TotalClickCount", 0) % prefs.getInt("ClickCount", 2) == 0) {
					showFullAd();
				}
				prefsEditor.putInt("TotalClickCount", prefs.getInt("TotalClickCount", 0) + 1);
				prefsEditor.apply();
				prefsEditor.commit();
			}


		}

	}

	class RevertListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			settings.setRevertWord(isChecked);
			if (prefs.getBoolean("onClickShow", false)) {
				showFullAd();
			} else {
				if (prefs.getInt("TotalClickCount", 0) % prefs.getInt("ClickCount", 2) == 0) {
					showFullAd();
				}
				prefsEditor.putInt("TotalClickCount", prefs.getInt("TotalClickCount", 0) + 1);
				prefsEditor.apply();
				prefsEditor.commit();
			}
		}

	}

	/**
	 * Only saves the setting. This switch does not trigger an interstitial.
	 */
	class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			settings.setSoundKey(isChecked);

		}

	}

	/**
	 * The height is written only when the user lets go of the bar, in onStopTrackingTouch.
	 * Progress changes while dragging do nothing.
	 */
	class PortHeightSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// Each step is 10 dp, with step 2 as the base, so the height is the base plus
			// (progress − 2) × 10 dp, converted by dpToPx. For example, progress 5 gives the base
			// plus 30 dp, and progress 0 gives the base minus 20 dp.
			int progress = seekBar.getProgress();
			switch (progress) {
				case 0:
					keyboardHeight.setPortraitHeight(portraitBaseHeight
							- AppConstants.dpToPx(
							SettingsFragment.activity, 20));
					break;
				case 1:
					keyboardHeight.setPortraitHeight(portraitBaseHeight
							- AppConstants.dpToPx(
							SettingsFragment.activity, 10));
					break;
				case 2:
					keyboardHeight.setPortraitHeight(portraitBaseHeight);
					break;
				case 3:
					keyboardHeight.setPortraitHeight(portraitBaseHeight
							+ AppConstants.dpToPx(
							SettingsFragment.activity, 10));
					break;
				case 4:
					keyboardHeight.setPortraitHeight(portraitBaseHeight
							+ AppConstants.dpToPx(
							SettingsFragment.activity, 20));
					break;
				case 5:
					keyboardHeight.setPortraitHeight(portraitBaseHeight
							+ AppConstants.dpToPx(
							SettingsFragment.activity, 30));
					break;
				case 6:
					keyboardHeight.setPortraitHeight(portraitBaseHeight
							+ AppConstants.dpToPx(
							SettingsFragment.activity, 40));
					break;
				case 7:
					keyboardHeight.setPortraitHeight(portraitBaseHeight
							+ AppConstants.dpToPx(
							SettingsFragment.activity, 50));
					break;
				case 8:
					keyboardHeight.setPortraitHeight(portraitBaseHeight
							+ AppConstants.dpToPx(
							SettingsFragment.activity, 60));
					break;
				case 9:
					keyboardHeight.setPortraitHeight(portraitBaseHeight
							+ AppConstants.dpToPx(
							SettingsFragment.activity, 70));
					break;
				case 10:
					keyboardHeight.setPortraitHeight(portraitBaseHeight
							+ AppConstants.dpToPx(
							SettingsFragment.activity, 80));
					break;
				default:
					keyboardHeight.setPortraitHeight(portraitBaseHeight);
			}

			// The seek position is stored alongside the height, so onCreateView can restore the
			// bar to the same step next time.
			keyboardHeight.setPortraitProgress(progress);
		}

	}

	class LandHeightSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// Same (progress − 2) × 10 dp rule as portrait, over steps 0 to 6. For example,
			// progress 6 gives the landscape base plus 40 dp.
			int progress = landHeightSeek.getProgress();
			switch (progress) {
				case 0:
					keyboardHeight.setLandscapeHeight(landscapeBaseHeight
							- AppConstants.dpToPx(
							SettingsFragment.activity, 20));
					break;
				case 1:
					keyboardHeight.setLandscapeHeight(landscapeBaseHeight
							- AppConstants.dpToPx(
							SettingsFragment.activity, 10));
					break;
				case 2:
					keyboardHeight.setLandscapeHeight(landscapeBaseHeight);
					break;
				case 3:
					keyboardHeight.setLandscapeHeight(landscapeBaseHeight
							+ AppConstants.dpToPx(
							SettingsFragment.activity, 10));
					break;
				case 4:
					keyboardHeight.setLandscapeHeight(landscapeBaseHeight
							+ AppConstants.dpToPx(
							SettingsFragment.activity, 20));
					break;
				case 5:
					keyboardHeight.setLandscapeHeight(landscapeBaseHeight
							+ AppConstants.dpToPx(
							SettingsFragment.activity, 30));
					break;
				case 6:
					keyboardHeight.setLandscapeHeight(landscapeBaseHeight
							+ AppConstants.dpToPx(
							SettingsFragment.activity, 40));
					break;
				default:
					break;
			}

			keyboardHeight.setLandscapeProgress(progress);
		}

	}
}
