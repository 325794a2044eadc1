package norvonor.traslatekeyboard.manglishkeyboard;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.text.method.MetaKeyKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdSize;

import emoji.EmojiPanel;

import emojiart.EmojiArtPanel;

import emoticon.EmoticonPanel;

import gif.GifPanel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import model.Candidate;
import model.CandidateSource;
import app.model.ThemeColors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sounds.TokenHelper;

import sticker.StickerPanel;

import suggestion.ui.CandidateView;
import suggestion.ui.SuggestionProvider;

import app.theme.AppSettings;
import app.theme.GlobalFlags;
import app.theme.ManglishDatabaseHelper;

import widget.RepeatTouchHelper;

@SuppressLint({"InflateParams", "ShowToast", "DefaultLocale", "NewApi"})
public class SoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener, SuggestionProvider.CompletionListener {
    public enum ShiftState {
        LOWER, UPPER_FIRST, UPPER_ALL
    }
    private static final String AUTHORITY = AppConstants.appPackage + ".fileprovider";
    private static final String REQUEST_TAG = "REQUEST_TAG";
    public static InputMethodService instance;
    public static boolean inputViewCreated = true;
    public static KeyboardHeight translateState;
    private static int closeCounter = 0;
    Drawable speechIcon;
    AdManager adManager;
    SpeechListener speechListener;
    RelativeLayout menuLayout;
    LinearLayout translateButton, emojiButton, emoticonButton, artButton, stickerButton, gifButton, themeButton, settingsButton, closeButton, abcButton, speechButton;
    RelativeLayout emojiLayout, emoticonLayout, emojiArtLayout, stickerLayout, gifLayout, speechLayout;
    Drawable themeIcon, settingsIcon, closeIcon, abcIcon, emojiIcon, emoticonIcon, artIcon, stickerIcon, gifIcon;
    private Drawable return_icon, delete_icon, active_icon, inactive_icon, caps_active_icon, caps_first_icon, caps_inactive_icon, symbols_icon, space_icon;
    Drawable translateIcon;
    SpeechRecognizerView speechRecognizer;
    HttpClient httpClient = new DefaultHttpClient();
    SharedPreferences.Editor prefsEditor;
    JSONArray dataBuffer;
    SharedPreferences appPrefs;
    SharedPreferences.Editor appPrefsEditor;
    RelativeLayout adContainer;
    LinearLayout suggestionLayout;
    private LatinKeyboardView keyboardView;
    MediaPlayer clickPlayer;
    private boolean isOwnAppInput = false;
    private StringBuilder composingText;
    private RequestQueue requestQueue;
    private boolean composingEnabled;
    private boolean backspacedPastStart;
    AsyncTask<String, Integer, ArrayList<String>> suggestTask;
    private CandidateView candidateView;
    private View candidatesTopView;
    private CompletionInfo[] completions;
    private boolean onlineMode;
    private Vibrator vibrator;
    private long metaState;
    private boolean autoCapitalize;
    private InputConnection inputConn;
    private String wordSeparators;
    private String suggestUrl = "https://inputtools.google.com/request";
    private boolean ucBrowserMode;
    private int lastMaxWidth;
    private LatinKeyboard activeKeyboard, qwertyKeyboard, symbolsKeyboard, symbolsShiftKeyboard;
    private ShiftState shiftState;
    private ArrayList<Candidate> candidates;
    private ArrayList<String> offlineWords;
    private ArrayList<String> onlineWords;
    private boolean uploadInProgress;
    private ManglishDatabaseHelper dictionary;
    private SuggestionProvider suggestionProvider;
    private AppSettings settings;
    private HashMap<String, String> learnedWords;

    private SharedPreferences defaultPrefs;

    int keyboardHeight = 0;

    EmojiPanel emojiPanel = null;
    EmoticonPanel emoticonPanel = null;
    EmojiArtPanel emojiArtPanel = null;
    StickerPanel stickerPanel = null;
    GifPanel gifPanel = null;

    public SoftKeyboard() {
        instance = this;
        onlineMode = true;
        isOwnAppInput = false;
        backspacedPastStart = false;
        composingText = new StringBuilder();
        candidates = new ArrayList<>();
        onlineWords = new ArrayList<>();
        offlineWords = new ArrayList<>();
        uploadInProgress = false;
    }

    private void commitCharCode(int keyCode) {
        if (keyCode != '\n') {
            if (keyCode >= '0' && keyCode <= '9') {
                sendKeyPress(keyCode - '0' + KeyEvent.KEYCODE_0);
            } else {
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    ic.commitText(String.valueOf((char) keyCode), 1);
                }
            }
        } else {
            sendKeyPress(KeyEvent.KEYCODE_ENTER);
        }
    }

    private void setShiftState(ShiftState shiftState) {
        this.shiftState = shiftState;
        if (keyboardView != null) {
            keyboardView.setShifted(shiftState != ShiftState.LOWER);
            updateCapsIcon(this.shiftState);
        }
    }

    private void updateCapsIcon(ShiftState shiftState) {
        switch (shiftState) {
            case UPPER_FIRST:
                keyboardView.setCapsLockIcon(caps_first_icon);
                break;
            case UPPER_ALL:
                keyboardView.setCapsLockIcon(caps_active_icon);
                break;
            default:
                keyboardView.setCapsLockIcon(caps_inactive_icon);
        }
    }

    private void toggleShift() {
        if (shiftState == ShiftState.LOWER) {
            setShiftState(ShiftState.UPPER_FIRST);
        } else if (shiftState == ShiftState.UPPER_FIRST) {
            setShiftState(ShiftState.UPPER_ALL);
        } else {
            setShiftState(ShiftState.LOWER);
        }
    }

    private void flushComposing(InputConnection ic) {
        if (composingText != null && ic != null) {
            if (candidateView != null) {
                candidateView.clear();
            }
            if (composingText.length() > 0) {
                ic.commitText(composingText, 1);
                composingText.setLength(0);
                clearEmptyComposing();
            }
        }
    }

    private void setKeyboardLayout(LatinKeyboard k) {
        if (keyboardView != null) {
            keyboardView.setKeyboard(k);
            updateLanguageIcon(onlineMode);
            keyboardView.setBackSpaceIcon(delete_icon);
            keyboardView.setSymbolsIcon(symbols_icon);
            keyboardView.setSpaceIcon(space_icon);
            keyboardView.setReturnIcon(return_icon);
            if (autoCapitalize) setShiftState(ShiftState.UPPER_FIRST);
            else updateCapsIcon(shiftState);
        }
    }

    public static String getDefaultSmsPackage(Context context) {
        try {
            String packageName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                packageName = Telephony.Sms.getDefaultSmsPackage(context);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setType("vnd.android-dir/mms-sms");
                List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                if (resInfos != null && !resInfos.isEmpty()) {
                    ResolveInfo resInfo = resInfos.get(0);
                    packageName = resInfo.activityInfo.packageName;
                } else {
                    packageName = "com.android.mms";
                }
            }
            return packageName;
        } catch (Exception e) {
            return "com.android.mms";
        }
    }

    private void updateLanguageIcon(boolean isOnline) {
        if (isOnline) {
            keyboardView.setLanguageSwitchKeyIcon(active_icon);
        } else {
            keyboardView.setLanguageSwitchKeyIcon(inactive_icon);
        }
    }

    private LinearLayout createInputView() {
        LinearLayout kv = (LinearLayout) getLayoutInflater().inflate(R.layout.input, null);
        if (translateState.isTranslateEnabled()) {
            translateIcon = getResources().getDrawable(R.drawable.translate_enable);
        } else {
            translateIcon = getResources().getDrawable(R.drawable.translate_disable);
        }
        try {
            ThemeColors theme = settings.getTheme();
            delete_icon = Drawable.createFromStream(getAssets().open(theme.getAssetFolder() + "sym_keyboard_delete.png"), null);
            symbols_icon = Drawable.createFromStream(getAssets().open(theme.getAssetFolder() + "symbols.png"), null);
            space_icon = Drawable.createFromStream(getAssets().open(theme.getAssetFolder() + "spacebar_image.png"), null);
            return_icon = Drawable.createFromStream(getAssets().open(theme.getAssetFolder() + "sym_keyboard_return.png"), null);
            active_icon = Drawable.createFromStream(getAssets().open(theme.getAssetFolder() + "active.png"), null);
            inactive_icon = Drawable.createFromStream(getAssets().open(theme.getAssetFolder() + "inactive.png"), null);
            caps_first_icon = Drawable.createFromStream(getAssets().open(theme.getAssetFolder() + "caps_first.png"), null);
            caps_active_icon = Drawable.createFromStream(getAssets().open(theme.getAssetFolder() + "caps_active.png"), null);
            caps_inactive_icon = Drawable.createFromStream(getAssets().open(theme.getAssetFolder() + "caps_inactive.png"), null);
        } catch (IOException e) {
            e.printStackTrace();
            delete_icon = getResources().getDrawable(R.drawable.sym_keyboard_delete);
            symbols_icon = getResources().getDrawable(R.drawable.symbols);
            space_icon = getResources().getDrawable(R.drawable.spacebar_image);
            return_icon = getResources().getDrawable(R.drawable.sym_keyboard_return);
            active_icon = getResources().getDrawable(R.drawable.active);
            inactive_icon = getResources().getDrawable(R.drawable.inactive);
            caps_first_icon = getResources().getDrawable(R.drawable.caps_first);
            caps_active_icon = getResources().getDrawable(R.drawable.caps_active);
            caps_inactive_icon = getResources().getDrawable(R.drawable.caps_inactive);
        }
        emojiIcon = getResources().getDrawable(R.drawable.emoji_xml);
        emoticonIcon = getResources().getDrawable(R.drawable.emoti_xml);
        artIcon = getResources().getDrawable(R.drawable.art_xml);
        stickerIcon = getResources().getDrawable(R.drawable.stk_xml);
        gifIcon = getResources().getDrawable(R.drawable.gif_xml);
        themeIcon = getResources().getDrawable(R.drawable.themes_xml);
        settingsIcon = getResources().getDrawable(R.drawable.settings_xml);
        closeIcon = getResources().getDrawable(R.drawable.close_xml);
        abcIcon = getResources().getDrawable(R.drawable.abc_xml);
        keyboardView = kv.findViewById(R.id.keyboard);
        emojiLayout = kv.findViewById(R.id.rlemoji);
        emojiArtLayout = kv.findViewById(R.id.rlemojiart);
        emoticonLayout = kv.findViewById(R.id.rlemoticon);
        stickerLayout = kv.findViewById(R.id.rlstk);
        gifLayout = kv.findViewById(R.id.rlgif);
        kv.findViewById(R.id.candidate_seperator).setBackgroundColor(Color.parseColor("#" + settings.getTheme().getSeparatorColor()));
        keyboardView.applyTheme(settings.getTheme());
        emojiLayout.setBackgroundColor(Color.parseColor("#" + settings.getTheme().getBackgroundColor()));
        emojiArtLayout.setBackgroundColor(Color.parseColor("#" + settings.getTheme().getBackgroundColor()));
        emoticonLayout.setBackgroundColor(Color.parseColor("#" + settings.getTheme().getBackgroundColor()));
        stickerLayout.setBackgroundColor(Color.parseColor("#" + settings.getTheme().getBackgroundColor()));
        gifLayout.setBackgroundColor(Color.parseColor("#" + settings.getTheme().getBackgroundColor()));

        int iconColor = Color.parseColor("#" + settings.getTheme().getIconColor());

        emojiIcon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
        emoticonIcon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
        artIcon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
        stickerIcon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
        gifIcon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
        themeIcon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
        settingsIcon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
        closeIcon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
        abcIcon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
        translateIcon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));

        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setPreviewEnabled(false);
        setKeyboardLayout(qwertyKeyboard);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, keyboardView.getKeyboard().getHeight());
        emojiLayout.setLayoutParams(lp);
        emojiArtLayout.setLayoutParams(lp);
        emoticonLayout.setLayoutParams(lp);
        stickerLayout.setLayoutParams(lp);
        gifLayout.setLayoutParams(lp);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        candidateView = new CandidateView(this);
        candidatesTopView = inflater.inflate(R.layout.topsection, null);
        suggestionLayout = candidatesTopView.findViewById(R.id.suggestionview);
        menuLayout = candidatesTopView.findViewById(R.id.menuview);
        translateButton = candidatesTopView.findViewById(R.id.ibtranslate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            translateButton.setBackground(translateIcon);
        } else {
            translateButton.setBackgroundDrawable(translateIcon);
        }

        int suggestionBarColor = keyboardView.getBarColor(settings.getTheme());
        menuLayout.setBackgroundColor(suggestionBarColor);
        suggestionLayout.setBackgroundColor(suggestionBarColor);

        suggestionLayout.addView(candidateView);
        candidateView.setService(this);
        setCandidatesView(candidatesTopView);
        updateSuggestionVisibility();
        setKeyboardLayout(activeKeyboard);
        setCandidatesViewShown(true);
        updateLanguageIcon(onlineMode);
        candidateView.clear();
        keyboardView.closeKeyboard();

        emojiButton = candidatesTopView.findViewById(R.id.ibemoji);
        emoticonButton = candidatesTopView.findViewById(R.id.ibemoti);
        artButton = candidatesTopView.findViewById(R.id.ibart);
        stickerButton = candidatesTopView.findViewById(R.id.ibstk);
        gifButton = candidatesTopView.findViewById(R.id.ibgif);
        themeButton = candidatesTopView.findViewById(R.id.ibtheme);
        settingsButton = candidatesTopView.findViewById(R.id.ibsetting);
        closeButton = candidatesTopView.findViewById(R.id.ibclose);
        abcButton = candidatesTopView.findViewById(R.id.ibAbc);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            abcButton.setBackground(abcIcon);
            closeButton.setBackground(closeIcon);
            emojiButton.setBackground(emojiIcon);
            artButton.setBackground(artIcon);
            emoticonButton.setBackground(emoticonIcon);
            stickerButton.setBackground(stickerIcon);
            gifButton.setBackground(gifIcon);
            settingsButton.setBackground(settingsIcon);
            themeButton.setBackground(themeIcon);
        } else {
            abcButton.setBackgroundDrawable(abcIcon);
            closeButton.setBackgroundDrawable(closeIcon);
            emojiButton.setBackgroundDrawable(emojiIcon);
            artButton.setBackgroundDrawable(artIcon);
            emoticonButton.setBackgroundDrawable(emoticonIcon);
            stickerButton.setBackgroundDrawable(stickerIcon);
            gifButton.setBackgroundDrawable(gifIcon);
            settingsButton.setBackgroundDrawable(settingsIcon);
            themeButton.setBackgroundDrawable(themeIcon);
        }

        speechRecognizer = new SpeechRecognizerView(this, null);
        speechIcon = getResources().getDrawable(R.drawable.speech_xml);
        speechIcon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
        speechButton = candidatesTopView.findViewById(R.id.ibspeech);
        speechLayout = kv.findViewById(R.id.rlspeech);
        speechLayout.setBackgroundColor(Color.parseColor("#" + settings.getTheme().getBackgroundColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            speechButton.setBackground(speechIcon);
        } else {
            speechButton.setBackgroundDrawable(speechIcon);
        }
        speechLayout.setLayoutParams(lp);

        adContainer = candidatesTopView.findViewById(R.id.ads_container);
        if (appPrefs.getString("TopBannerData","none").equals("banner"))
        {
            if (appPrefs.getBoolean("isBannerPreload", false))
            {
                preloadBannerAd(adContainer);
            }
            else loadBannerAd(adContainer);
        }
        else if (appPrefs.getString("TopBannerData","none").equals("native"))
        {
            if (appPrefs.getBoolean("isBannerPreload", false))
            {
                preloadNativeAd(adContainer);
            }
            else loadNativeAd(adContainer);
        }
        else {
            adContainer.setVisibility(View.GONE);
        }

        initEmojiPanel();
        initEmojiArtPanel();
        initEmoticonPanel();
        initStickerPanel();
        initGifPanel();
        return kv;
    }

    private boolean shouldPickSuggestion(int primaryCode) {
        if (composingText.length() > 0 && settings.isAutoReplace() && onlineMode && completions != null && completions.length > 0 && primaryCode == ' ')
            return true;
        else return false;
    }

    private String getWordSeparators() {
        return wordSeparators;
    }

    private void showShortcutIcons() {
        if (candidateView != null)
            candidateView.setShowShortcutIcons(true);
    }

    private boolean handleMetaKey(int keyCode, KeyEvent event) {
        metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
        int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));
        metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
        InputConnection ic = getCurrentInputConnection();
        if (c != 0 && ic != null) {
            if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
                c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
            }
            if (composingText.length() > 0) {
                int dead = KeyEvent.getDeadChar(composingText.charAt(composingText.length() - 1), c);
                if (dead != 0) {
                    composingText.setLength(composingText.length() - 1);
                    c = dead;
                }
            }
            onKey(c, null);
            return true;
        } else return false;
    }

    private void handleCharacter(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null && keyboardView != null && composingText != null) {
            if (isInputViewShown() && keyboardView.isCapsOn()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
            char[] chars = Character.toChars(primaryCode);
            String text = String.valueOf(chars);
            if (isLetter(primaryCode) && composingEnabled) {
                composingText.append(text);
                ic.setComposingText(composingText, 1);
                updateAutoCapitalize(getCurrentInputEditorInfo());
                clearEmptyComposing();
            } else {
                composingText.append(text);
                flushComposing(ic);
            }
        }
    }

    private void handleCloseKeyboard() {
        flushComposing(getCurrentInputConnection());
        requestHideSelf(0);
        keyboardView.closeKeyboard();
        setCandidatesViewShown(false);
    }

    private void clearEmptyComposing() {
        if (composingText.length() == 0) {
            setSuggestions(null, false, false);
        }
    }

    private void updateAutoCapitalize(EditorInfo ei) {
        if (ei != null && keyboardView != null && (qwertyKeyboard == keyboardView.getKeyboard())) {
            int capsMode = 0;
            EditorInfo currentEditorInfo = getCurrentInputEditorInfo();
            if (currentEditorInfo != null && currentEditorInfo.inputType != EditorInfo.TYPE_NULL) {
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    capsMode = ic.getCursorCapsMode(ei.inputType);
                }
            }
            if (capsMode == 0 && shiftState != ShiftState.UPPER_ALL) {
                setShiftState(ShiftState.LOWER);
            } else if (capsMode != 0) {
                setShiftState(ShiftState.UPPER_FIRST);
            }
        }
    }

    private void fetchSuggestions() {
        completions = null;
        String query = composingText.toString();
        requestQueue.cancelAll(REQUEST_TAG);
        suggestTask.cancel(false);
        suggestionProvider.cancelSuggestions();
        if (composingText != null && !composingText.toString().equals("")) {
            if (candidateView != null) candidateView.setIsLoading(true);

            if (onlineMode) {
                if(translateState.isTranslateEnabled())
                {
                    suggestTask = new SuggestTask();
                    suggestTask.execute(query);
                }
            } else {
                suggestionProvider.fetchSuggestions(query);
            }
            Log.d("Result ", "Success");
        } else if (candidateView != null) {
            candidateView.clear();
            candidateView.setIsLoading(false);
        }
    }

    private void hideShortcutIcons() {
        if (candidateView != null)
            candidateView.setShowShortcutIcons(false);
    }

    private void initEmojiArtPanel() {

        if (AppConstants.emojiMap == null || AppConstants.emojiMap.size() == 0) {
            AppConstants.loadEmojis(getApplicationContext());
        }


        emojiArtPanel = new EmojiArtPanel(getApplicationContext(), emojiArtLayout);

        emojiArtPanel.init();


        emojiArtPanel.setCloseOnPick(false);

        ImageButton ib = emojiArtPanel.getRootView().findViewById(R.id.emojiarts_backspace);
        ib.setOnTouchListener(new RepeatTouchHelper.RepeatTouchListener(400, 100, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBackspace();
            }
        }));
    }

    private void initEmojiPanel() {
        emojiPanel = new EmojiPanel(getApplicationContext(), emojiLayout);

        emojiPanel.init();

        emojiPanel.setCloseOnPick(false);
        ImageButton ib = emojiPanel.getRootView().findViewById(R.id.emojis_backspace);
        ib.setOnTouchListener(new RepeatTouchHelper.RepeatTouchListener(400, 100, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBackspace();
            }
        }));


    }

    private void initEmoticonPanel() {
        emoticonPanel = new EmoticonPanel(getApplicationContext(), emoticonLayout);

        emoticonPanel.init();

        emoticonPanel.setCloseOnPick(false);

        ImageButton ib = emoticonPanel.getRootView().findViewById(R.id.emotis_backspace);
        ib.setOnTouchListener(new RepeatTouchHelper.RepeatTouchListener(400, 100, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBackspace();
            }
        }));
    }

    private void initGifPanel() {
        String sdCardState = Environment.getExternalStorageState();
        AppConstants.initStorage(getApplicationContext(), sdCardState, appPrefs);
        if (AppConstants.gifMap == null || AppConstants.gifMap.size() == 0) {
            AppConstants.loadGifs();
        }

        gifPanel = new GifPanel(getApplicationContext(), gifLayout);

        gifPanel.init();


        gifPanel.setCloseOnPick(false);
    }


    private void initStickerPanel() {
        String sdCardState = Environment.getExternalStorageState();
        AppConstants.initStorage(getApplicationContext(), sdCardState, appPrefs);
        if (AppConstants.stickerMap == null || AppConstants.stickerMap.size() == 0) {
            AppConstants.loadStickers();
        }

        stickerPanel = new StickerPanel(getApplicationContext(), stickerLayout);

        stickerPanel.init();


        stickerPanel.setCloseOnPick(false);
    }


    private boolean isLetter(int code) {
        if (Character.isLetter(code))
            return true;
        else
            return false;
    }

    private void sendKeyPress(int keyEventCode) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
        }
    }

    private void loadBannerAd(RelativeLayout adContainer) {
        if (appPrefs.getString("TopBanner","none").equals("admob")) {
            adManager.loadAdmobBanner(getApplicationContext(),adContainer, AdSize.BANNER,false);
        }
        else if (appPrefs.getString("TopBanner","none").equals("adx")) {
            adManager.loadAdxBanner(getApplicationContext(),adContainer, AdSize.BANNER,false);
        }
        else if (appPrefs.getString("TopBanner","none").equals("ad-adx")) {
            if (appPrefs.getBoolean("TopBannerAds", true)) {
                adManager.loadAdmobBanner(getApplicationContext(), adContainer, AdSize.BANNER,false);
                appPrefsEditor.putBoolean("TopBannerAds", false);
            }
            else
            {
                adManager.loadAdxBanner(getApplicationContext(), adContainer, AdSize.BANNER,false);
                appPrefsEditor.putBoolean("TopBannerAds", true);
            }
            appPrefsEditor.apply();
            appPrefsEditor.commit();
        }
        else
        {
            adContainer.setVisibility(View.GONE);
        }
    }

    private void loadNativeAd(RelativeLayout adContainer) {
        if (appPrefs.getString("TopBanner","none").equals("admob")) {
            adManager.loadAdmobNative(getApplicationContext(),adContainer,true);
        }
        else if (appPrefs.getString("TopBanner","none").equals("adx")) {
            adManager.loadAdxNative(getApplicationContext(),adContainer,true);
        }
        else if (appPrefs.getString("TopBanner","none").equals("ad-adx")) {
            if (appPrefs.getBoolean("TopBannerAds", true)) {
                adManager.loadAdmobNative(getApplicationContext(), adContainer,true);
                appPrefsEditor.putBoolean("TopBannerAds", false);
            }
            else
            {
                adManager.loadAdxNative(getApplicationContext(), adContainer,true);
                appPrefsEditor.putBoolean("TopBannerAds", true);
            }
            appPrefsEditor.apply();
            appPrefsEditor.commit();
        }
        else
        {
            adContainer.setVisibility(View.GONE);
        }
    }

    private void preloadBannerAd(RelativeLayout adContainer) {
        if(appPrefs.getString("TopBanner","none").equals("admob")) {
            adManager.preloadAdmobBanner(getApplicationContext(), adContainer,false);
        }
        else if(appPrefs.getString("TopBanner","none").equals("adx")) {
            adManager.preloadAdxBanner(getApplicationContext(), adContainer,false);
        }
        else if(appPrefs.getString("TopBanner","none").equals("ad-adx")) {
            if (appPrefs.getBoolean("TopBannerAds", true)) {
                adManager.preloadAdmobBanner(getApplicationContext(), adContainer,false);
                appPrefsEditor.putBoolean("TopBannerAds", false);
            }
            else
            {
                adManager.preloadAdxBanner(getApplicationContext(), adContainer,false);
                appPrefsEditor.putBoolean("TopBannerAds", true);
            }
            appPrefsEditor.apply();
            appPrefsEditor.commit();
        }
        else
        {
            adContainer.setVisibility(View.GONE);
        }
    }
    private void preloadNativeAd(RelativeLayout adContainer) {
        if(appPrefs.getString("TopBanner","none").equals("admob")) {
            adManager.preloadAdmobNative(getApplicationContext(), adContainer);
        }
        else if(appPrefs.getString("TopBanner","none").equals("adx")) {
            adManager.preloadAdxNative(getApplicationContext(), adContainer);
        }
        else if(appPrefs.getString("TopBanner","none").equals("ad-adx")) {
            if (appPrefs.getBoolean("TopBannerAds", true)) {
                adManager.preloadAdmobNative(getApplicationContext(), adContainer);
                appPrefsEditor.putBoolean("TopBannerAds", false);
            }
            else
            {
                adManager.preloadAdxNative(getApplicationContext(), adContainer);
                appPrefsEditor.putBoolean("TopBannerAds", true);
            }
            appPrefsEditor.apply();
            appPrefsEditor.commit();
        }
        else
        {
            adContainer.setVisibility(View.GONE);
        }
    }

    public void deleteBeforeCursor() {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.beginBatchEdit();
            CharSequence textBefore = ic.getTextBeforeCursor(Integer.MAX_VALUE, 0);
            if (textBefore == null) {
                showShortcutIcons();
                ic.endBatchEdit();
                return;
            }
            if (textBefore.length() == 0) showShortcutIcons();
            textBefore = getTrailingWord(textBefore.toString());
            String textToProcess;
            // surrogate pairs and other wide characters take two positions
            if (textBefore.length() > 1 && textBefore.charAt(textBefore.length() - 1) >= 0xD000)
                ic.deleteSurroundingText(2, 0);
            else {
                if (backspacedPastStart) {
                    if (onlineMode && settings.isRevertWord() && learnedWords.containsKey(textBefore.toString())) {
                        textToProcess = learnedWords.get(textBefore.toString());
                        ic.deleteSurroundingText(textBefore.length(), 0);
                    } else {
                        textToProcess = getTrailingLetters(textBefore.toString());
                        if (textToProcess.equals("")) {
                            ic.deleteSurroundingText(1, 0);
                        } else {
                            ic.deleteSurroundingText(textToProcess.length(), 0);
                            if (ucBrowserMode) {
                                textToProcess = textToProcess.substring(0, textToProcess.length() - 1);
                            }
                        }
                    }
                    for (int i = 0; i < textToProcess.length(); i++) {
                        composingText.append(textToProcess.charAt(i));
                    }
                    ic.setComposingText(composingText, 1);
                } else {
                    ic.deleteSurroundingText(1, 0);
                }
            }
            ic.endBatchEdit();
        }
    }

    public void toggleSymbols(boolean isFromShift) {
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        if (currentKeyboard != qwertyKeyboard) {
            setKeyboardLayout(qwertyKeyboard);
            updateAutoCapitalize(getCurrentInputEditorInfo());
        } else if (!isFromShift) {
            setKeyboardLayout(symbolsKeyboard);
            symbolsKeyboard.setShifted(false);
        }
    }

    public void showAbcButton() {
        abcButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
    }

    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
        abcButton.setVisibility(View.GONE);
    }

    public boolean containsCandidate(String text) {
        for (Candidate candidate : candidates) {
            if (candidate.text.equals(text))
                return true;
        }
        return false;
    }

    public void updateKeyboardHeight() {
        Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics size = new DisplayMetrics();
        display.getMetrics(size);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (translateState.getPortraitHeight() == -1)
                keyboardHeight = size.heightPixels / 3;
            else
                keyboardHeight = translateState.getPortraitHeight();
        } else {
            if (translateState.getLandscapeHeight() == -1)
                keyboardHeight = size.heightPixels / 2;
            else keyboardHeight = translateState.getLandscapeHeight();
        }
        qwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty, keyboardHeight);
        symbolsKeyboard = new LatinKeyboard(this, R.xml.symbols, keyboardHeight);
        symbolsShiftKeyboard = new LatinKeyboard(this, R.xml.symbols_shift, keyboardHeight);
    }

    public void setSuggestions(List<String> suggestions, boolean completions, boolean typedWordValid) {
        if (candidateView != null) {
            candidateView.setSuggestions(suggestions, completions, typedWordValid);
        }
    }

    public String getTrailingLetters(String word) {
        int i = word.length() - 1;
        while (i >= 0) {
            if (!isLetterChar(word.charAt(i)))
                break;
            i--;
        }
        return word.substring(i + 1);
    }

    public String getTrailingWord(String word) {
        int i = word.length() - 1;
        while (i >= 0) {
            if (isWordSeparator(word.charAt(i)))
                break;
            i--;
        }
        return word.substring(i + 1);
    }

    public void publishCandidates(String query) {
        CompletionInfo[] completionInfos = new CompletionInfo[candidates.size()];
        for (int i = 0; i < candidates.size(); i++) {
            // online candidates get ids from 1000 up
            if (candidates.get(i).source == CandidateSource.ONLINE)
                completionInfos[i] = new CompletionInfo(i + 1000, i, candidates.get(i).text);
            else
                completionInfos[i] = new CompletionInfo(i, i, candidates.get(i).text);
        }
        if (candidateView != null)
            candidateView.setInternetConnected(true);
        if (query != null && query.equals(composingText.toString())) {
            showCompletions(completionInfos);
        }
        if (candidateView != null)
            candidateView.setIsLoading(false);
    }

    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.beginBatchEdit();
            if (composingText.length() > 0) {
                flushComposing(ic);
            }
            ic.commitText(text, 0);
            ic.endBatchEdit();
            updateAutoCapitalize(getCurrentInputEditorInfo());
        }
    }

    @Override
    public void onCancel() {
        if (candidateView != null)
            candidateView.setIsLoading(false);
    }

    @Override
    public void onCompletions(CompletionInfo[] completions) {
        if (candidateView != null) {
            candidateView.setIsLoading(false);
        }
        showCompletions(completions);
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeDown() {
        handleCloseKeyboard();
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }

    public void onSuggestionsResponse(String query, JSONArray response) {

        if (response != null) {
            try {
                if (response.get(0).equals("SUCCESS")) {
                    JSONArray array = (JSONArray) response.get(1);
                    array = (JSONArray) array.get(0);
                    array = (JSONArray) array.get(1);
                    for (int i = 0; i < array.length(); i++) {
                        onlineWords.add((String) (array.get(i)));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (candidates.size() == 1 && candidates.get(0).text.toLowerCase().equals(query.toLowerCase()) && onlineWords.size() > 0) {
            candidates.add(0, new Candidate(onlineWords.get(0), CandidateSource.ONLINE));
        }
        for (String candidate : onlineWords) {
            if (!containsCandidate(candidate) && candidates.size() < 5)
                candidates.add(new Candidate(candidate, CandidateSource.ONLINE));
        }
        for (String candidate : offlineWords) {
            if (!containsCandidate(candidate) && candidates.size() < 5)
                candidates.add(new Candidate(candidate, CandidateSource.OFFLINE));
        }
        publishCandidates(query);
        if (response == null && candidateView != null)
            candidateView.setInternetConnected(false);
    }

    public void toggleEmojiArtPanel() {
        if (isOwnAppInput) return;

        if (emojiArtLayout.getVisibility() == View.GONE) {
            inputConn.commitText(composingText, 1);
            showEmojiArtLayout();
            hideEmojiLayout();
            hideEmoticonLayout();
            hideStickerLayout();
            hideGifLayout();
            hideKeyboardView();
            hideSpeechLayout();
            emojiArtPanel.setInputConnection(getCurrentInputConnection());
            emojiArtLayout.removeAllViews();
            emojiArtLayout.addView(emojiArtPanel.getRootView());
            showAbcButton();
        } else if (emojiArtLayout.getVisibility() == View.VISIBLE) {
            showKeyboardView();
            hideEmojiLayout();
            hideEmojiArtLayout();
            hideEmoticonLayout();
            hideStickerLayout();
            hideGifLayout();
            hideSpeechLayout();
            showCloseButton();
        }
    }

    public void toggleEmojiPanel() {
        if (isOwnAppInput) return;

        if (emojiLayout.getVisibility() == View.GONE) {
            inputConn.commitText(composingText, 1);
            showEmojiLayout();
            hideEmojiArtLayout();
            hideEmoticonLayout();
            hideStickerLayout();
            hideGifLayout();
            hideKeyboardView();
            hideSpeechLayout();
            emojiPanel.setInputConnection(getCurrentInputConnection());
            emojiLayout.removeAllViews();
            emojiLayout.addView(emojiPanel.getRootView());
            showAbcButton();
        } else if (emojiLayout.getVisibility() == View.VISIBLE) {
            showKeyboardView();
            hideEmojiLayout();
            hideEmojiArtLayout();
            hideEmoticonLayout();
            hideStickerLayout();
            hideGifLayout();
            hideSpeechLayout();
            showCloseButton();
        }
    }

    public void updateSuggestionVisibility() {
        if (candidateView == null)
            return;
        candidateView.setVisibility((onlineMode || settings.isEnglishPrediction()) ? View.VISIBLE : View.GONE);
    }

    public void toggleEmoticonPanel() {
        if (isOwnAppInput) return;

        if (emoticonLayout.getVisibility() == View.GONE) {
            inputConn.commitText(composingText, 1);
            showEmoticonLayout();
            hideEmojiLayout();
            hideEmojiArtLayout();
            hideStickerLayout();
            hideGifLayout();
            hideKeyboardView();
            hideSpeechLayout();
            emoticonPanel.setInputConnection(getCurrentInputConnection());
            emoticonLayout.removeAllViews();
            emoticonLayout.addView(emoticonPanel.getRootView());
            showAbcButton();
        } else if (emoticonLayout.getVisibility() == View.VISIBLE) {
            showKeyboardView();
            hideEmojiLayout();
            hideEmojiArtLayout();
            hideEmoticonLayout();
            hideStickerLayout();
            hideGifLayout();
            hideSpeechLayout();
            showCloseButton();
        }
    }

    public void toggleGifPanel() {
        TokenHelper.saveToken(getApplicationContext(), 1);
        if (isOwnAppInput) return;

        if (gifLayout.getVisibility() == View.GONE) {
            AppConstants.panelType = "gif";
            inputConn.commitText(composingText, 1);
            if (AppConstants.gifMap == null || AppConstants.gifMap.size() == 0) {
                AppConstants.loadGifs();
                gifPanel.loadData();
            } else {
                gifPanel.refresh();
            }

            showGifLayout();
            hideEmojiLayout();
            hideEmojiArtLayout();
            hideEmoticonLayout();
            hideStickerLayout();
            hideSpeechLayout();
            hideKeyboardView();
            gifPanel.setInputConnection(getCurrentInputConnection());
            gifLayout.removeAllViews();
            gifLayout.addView(gifPanel.getRootView());
            showAbcButton();
        } else if (gifLayout.getVisibility() == View.VISIBLE) {
            showKeyboardView();
            hideEmojiLayout();
            hideEmojiArtLayout();
            hideEmoticonLayout();
            hideStickerLayout();
            hideGifLayout();
            hideSpeechLayout();
            showCloseButton();
        }
    }

    void showGifLayout() {
        gifLayout.setVisibility(View.VISIBLE);
    }

    public void openMainActivity() {
        if (isOwnAppInput) return;

        GlobalFlags.count = 6;
        Intent dialogIntent = new Intent(this, MainActivity.class);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
    }

    void showKeyboardView() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void toggleSpeechPanel() {
        if (isOwnAppInput) return;

        if (speechLayout.getVisibility() == View.GONE) {
            speechRecognizer.setSpeechToTextListner(speechListener);
            speechLayout.removeAllViews();
            speechLayout.addView(speechRecognizer);
            showSpeechLayout();
            hideEmojiLayout();
            hideEmojiArtLayout();
            hideEmoticonLayout();
            hideStickerLayout();
            hideGifLayout();
            hideKeyboardView();
            showAbcButton();
        } else if (speechLayout.getVisibility() == View.VISIBLE) {
            showKeyboardView();
            hideEmojiLayout();
            hideEmojiArtLayout();
            hideEmoticonLayout();
            hideStickerLayout();
            hideGifLayout();
            hideSpeechLayout();
            showCloseButton();
        }
    }

    void showSpeechLayout() {
        speechLayout.setVisibility(View.VISIBLE);
    }

    public void toggleStickerPanel() {
        TokenHelper.saveToken(getApplicationContext(), 1);
        if (isOwnAppInput) return;

        if (stickerLayout.getVisibility() == View.GONE) {
            AppConstants.panelType = "sticker";
            inputConn.commitText(composingText, 1);
            if (AppConstants.stickerMap == null || AppConstants.stickerMap.size() == 0) {
                AppConstants.loadStickers();
                stickerPanel.loadData();
            } else {
                stickerPanel.refresh();
            }

            showStickerLayout();
            hideEmojiLayout();
            hideEmojiArtLayout();
            hideEmoticonLayout();
            hideGifLayout();
            hideKeyboardView();
            hideSpeechLayout();
            stickerPanel.setInputConnection(getCurrentInputConnection());
            stickerLayout.removeAllViews();
            stickerLayout.addView(stickerPanel.getRootView());
            showAbcButton();
        } else if (stickerLayout.getVisibility() == View.VISIBLE) {
            showKeyboardView();
            hideEmojiLayout();
            hideEmojiArtLayout();
            hideEmoticonLayout();
            hideStickerLayout();
            hideGifLayout();
            hideSpeechLayout();

            showCloseButton();
        }
    }

    void showStickerLayout() {
        stickerLayout.setVisibility(View.VISIBLE);
    }

    public void openThemeActivity() {
        if (isOwnAppInput) return;

        GlobalFlags.count = 0;
        Intent dialogIntent = new Intent(this, MainActivity.class);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
        closeCounter = 0;
    }

    void showEmojiLayout() {
        emojiLayout.setVisibility(View.VISIBLE);
    }

    public void handleBackspace() {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            int composingSize = composingText.length();
            if (composingSize > 1) {
                composingText.delete(composingSize - 1, composingSize);
                ic.setComposingText(composingText, 1);
                clearEmptyComposing();
            } else if (composingSize > 0) {
                composingText.setLength(0);
                ic.commitText("", 0);
                clearEmptyComposing();
            } else {
                deleteBeforeCursor();
                backspacedPastStart = true;
            }
            updateAutoCapitalize(getCurrentInputEditorInfo());
        }
    }

    void showEmojiArtLayout() {
        emojiArtLayout.setVisibility(View.VISIBLE);
    }

    void showEmoticonLayout() {
        emoticonLayout.setVisibility(View.VISIBLE);
    }

    public void toggleOnlineMode() {
        onlineMode = !onlineMode;
        if (candidateView != null) {
            candidateView.clear();
        }
        updateLanguageIcon(onlineMode);
        updateSuggestionVisibility();
        if (!onlineMode && candidateView != null)
            candidateView.setInternetConnected(true);
        fetchSuggestions();
    }

    public void toggleShiftKey() {
        if (keyboardView != null) {
            Keyboard currentKeyboard = keyboardView.getKeyboard();
            if (qwertyKeyboard == currentKeyboard) {
                toggleShift();
                updateLanguageIcon(onlineMode);
            } else {
                LatinKeyboard nextKeyboard = null;
                if (currentKeyboard == symbolsKeyboard) {
                    nextKeyboard = symbolsShiftKeyboard;
                } else if (currentKeyboard == symbolsShiftKeyboard) {
                    nextKeyboard = symbolsKeyboard;
                }
                if (currentKeyboard != null) {
                    boolean shifted = currentKeyboard.isShifted();
                    currentKeyboard.setShifted(!shifted);
                    if (nextKeyboard != null) {
                        nextKeyboard.setShifted(!shifted);
                        setKeyboardLayout(nextKeyboard);
                    }
                }
            }
        }
    }

    void hideGifLayout() {
        if (gifLayout.getVisibility() == View.VISIBLE) {
            gifLayout.setVisibility(View.GONE);
        }
    }

    void hideKeyboardView() {
        keyboardView.setVisibility(View.GONE);
    }

    void hideSpeechLayout() {
        if (speechLayout.getVisibility() == View.VISIBLE) {
            speechLayout.setVisibility(View.GONE);
        }
    }

    void hideStickerLayout() {
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
        }
    }

    void hideEmojiLayout() {
        if (emojiLayout.getVisibility() == View.VISIBLE) {
            emojiLayout.setVisibility(View.GONE);
        }
    }

    void hideEmojiArtLayout() {
        if (emojiArtLayout.getVisibility() == View.VISIBLE) {
            emojiArtLayout.setVisibility(View.GONE);
        }
    }

    void hideEmoticonLayout() {
        if (emoticonLayout.getVisibility() == View.VISIBLE) {
            emoticonLayout.setVisibility(View.GONE);
        }
    }

    public boolean isLetterChar(char c) {
        return !(c < 'A' || c > 'Z') || !(c < 'a' || c > 'z');
    }

    public boolean isWordSeparator(int code) {
        return getWordSeparators().contains(String.valueOf((char) code));
    }

    public void setTopMenuVisible(Boolean visible) {
        try {
            if (visible)
                menuLayout.setVisibility(View.VISIBLE);
            else
                menuLayout.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    public void showCompletions(CompletionInfo[] completions) {
        if (composingEnabled) {
            this.completions = completions;
            if (completions == null) {
                setSuggestions(null, false, false);
                return;
            }
            List<String> stringList = new ArrayList<>();
            for (CompletionInfo ci : completions) {
                if (ci != null && ci.getText() != null) {
                    stringList.add(ci.getText().toString());
                }
            }
            setSuggestions(stringList, true, true);
        }
    }

    public void pickFirstCompletion() {
        commitCompletion(0);
    }

    public void commitCompletion(int index) {
        try {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                if (composingText != null && composingText.length() > 0 && composingEnabled && completions != null && index >= 0 && index < completions.length) {
                    CompletionInfo ci = completions[index];
                    if (onlineMode) {
                        String key = composingText.toString().toLowerCase();
                        String value = (String) ci.getText();
                        prefsEditor.putString(key, value);
                        prefsEditor.commit();
                        if (!ci.getText().toString().equals(composingText.toString())) {
                            JSONObject temp = new JSONObject();
                            try {
                                temp.accumulate("word_en", key);
                                temp.accumulate("word_ml", value);
                                temp.accumulate("is_online", ci.getId() >= 1000 ? 1 : 0);
                                dataBuffer.put(temp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        learnedWords.put((String) ci.getText(), composingText.toString());
                        if (dataBuffer.length() % 100 == 0) {
                            if (!uploadInProgress) {
                                uploadInProgress = true;
                                new UploadTask().execute();
                            }
                        }
                        if (dataBuffer.length() > 1000) {
                            dataBuffer = new JSONArray();
                        }
                    }
                    ic.setComposingText(ci.getText() + " ", 1);
                    ic.finishComposingText();
                    if (candidateView != null) {
                        candidateView.clear();
                    }
                    updateAutoCapitalize(getCurrentInputEditorInfo());
                } else if ((onlineMode || composingText == null || composingText.length() <= 0) && composingText.length() > 0) {
                    flushComposing(ic);
                }
                completions = null;

            }
        } catch (Exception e) {
        }
    }

    public void resetSuggestions() {
        candidates = new ArrayList<>();
        offlineWords = new ArrayList<>();
        onlineWords = new ArrayList<>();
    }

    class TranslateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (translateState.isTranslateEnabled()) {
                translateIcon = getResources().getDrawable(R.drawable.translate_disable);
                translateState.setTranslateEnabled(false);
            } else {
                translateIcon = getResources().getDrawable(R.drawable.translate_enable);
                translateState.setTranslateEnabled(true);
            }
            SpeechRecognizerView.resetState();

            int themeColor = Color.parseColor("#" + settings
                    .getTheme().getIconColor());
            translateIcon.setColorFilter(new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                translateButton.setBackground(translateIcon);
            } else {
                translateButton.setBackgroundDrawable(translateIcon);
            }
        }
    }

    class SpeechCommitListener implements SpeechListener {

        @Override
        public void onSpeechResult(String result) {
            inputConn.commitText(result, 1);
        }
    }

    private class SuggestTask extends AsyncTask<String, Integer, ArrayList<String>> {
        private String query;

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            query = params[0];
            return getOfflineSuggestions(params[0]);
        }

        public ArrayList<String> getOfflineSuggestions(String query) {
            ArrayList<String> suggestions = new ArrayList<>();
            if (settings.isSmartPrediction()) {
                return dictionary.suggestWords(query);
            }
            return suggestions;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(ArrayList<String> suggestions) {
            offlineWords = new ArrayList<>(suggestions);
            String s = defaultPrefs.getString(query.toLowerCase(), "NULL");
            candidates = new ArrayList<>();
            if (!s.equals("NULL") && settings.isSmartPrediction()) {
                candidates.add(new Candidate(s, CandidateSource.LOCAL));
            } else if (offlineWords.size() > 0)
                candidates.add(new Candidate(offlineWords.get(0), CandidateSource.OFFLINE));
            if (candidates.size() > 0 && candidates.get(0).text.toLowerCase().equals(query.toLowerCase())) {
                candidates.set(0, new Candidate(query, CandidateSource.LOCAL));
            } else candidates.add(new Candidate(query, CandidateSource.LOCAL));

            for (String candidate : offlineWords) {
                if (!containsCandidate(candidate) && candidates.size() < 3)
                    candidates.add(new Candidate(candidate, CandidateSource.OFFLINE));
            }
            if (settings.isSmartPrediction()) {
                publishCandidates(query);
            }
            // POST request for online transliteration
            Request<String> sr = new StringRequest(Request.Method.POST, suggestUrl, new SuggestResponseListener(), new SuggestErrorListener()) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("text", query);
                    params.put("itc", translateState.isTranslateEnabled()
                            ? getResources().getString(R.string.api_language_code) : "abc");
                    params.put("num", "5");
                    return params;
                }
            };
            sr.setTag(REQUEST_TAG);
            requestQueue.add(sr);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (candidateView != null)
                candidateView.setIsLoading(false);
        }

        class SuggestErrorListener implements Response.ErrorListener {

            @Override
            public void onErrorResponse(VolleyError error) {
                onSuggestionsResponse(query, null);
            }
        }

        class SuggestResponseListener implements Response.Listener<String> {

            @Override
            public void onResponse(String s) {
                JSONArray result = null;
                try {
                    result = new JSONArray(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onSuggestionsResponse(query, result);
            }

        }

    }

    private class UploadTask extends AsyncTask<String, Integer, JSONObject> {
        private String endpoint = defaultPrefs.getString("upload_url", "https://api.example/api/v3/add");
        // taken on the main thread as the task is made: picks learned while it runs are kept
        private final String sentData = dataBuffer.toString();
        private final int sentCount = dataBuffer.length();

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                updateRatingCounter();
            } catch (Exception ignore) {

            }
            try {
                return postData();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                if (result != null && result.get("result").equals("success")) {
                    JSONArray rest = new JSONArray();
                    for (int i = sentCount; i < dataBuffer.length(); i++) rest.put(dataBuffer.get(i));
                    dataBuffer = rest;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            uploadInProgress = false;
        }

        public JSONObject postData() {
            HttpEntityEnclosingRequestBase httpRequest = new HttpPost(endpoint);
            HttpResponse response = null;
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("data", sentData));
                params.add(new BasicNameValuePair("id", settings.getUniqueId()));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                httpRequest.setEntity(entity);
                response = httpClient.execute(httpRequest);
            } catch (IOException e) {
                return null;
            }
            if (response == null) return null;
            try {
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity == null) return null;
                return new JSONObject(EntityUtils.toString(httpEntity));
            } catch (Exception ignore) {
                return null;
            }
        }
    }

    private void updateRatingCounter() {
        prefsEditor = defaultPrefs.edit();
        int submitCounter = defaultPrefs.getInt("submit_counter", 0);
        boolean isNotificationShown = defaultPrefs.getBoolean("rating_notification_shown", false);

        if (submitCounter < 2) {
            return;
        }

        if (isNotificationShown) {
            submitCounter++;
            prefsEditor.putInt("submit_counter", submitCounter);
            prefsEditor.commit();
        }
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        speechListener = new SpeechCommitListener();
        translateState = new KeyboardHeight(getApplicationContext());

        settings = AppSettings.getInstance(getApplication());
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        wordSeparators = getResources().getString(R.string.word_separators);
        suggestTask = new SuggestTask();
        suggestionProvider = new SuggestionProvider(this, this);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        suggestUrl = defaultPrefs.getString("suggest_url", suggestUrl);
        prefsEditor = defaultPrefs.edit();
        appPrefs = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        appPrefsEditor = appPrefs.edit();
        adManager = new AdManager(getApplicationContext());
        clickPlayer = new MediaPlayer();
        String dataJSON = defaultPrefs.getString("DATA_BUFFER", "[]");
        try {
            if (settings.getDataVersion().equals("1")) {
                dataBuffer = new JSONArray(dataJSON);
            } else {
                dataBuffer = new JSONArray();
                settings.setDataVersion("1");
                prefsEditor.putString("DATA_BUFFER", "[]").commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataBuffer = new JSONArray();
        }
        closeCounter = defaultPrefs.getInt("CLOSE_COUNTER", 1);

        dictionary = new ManglishDatabaseHelper(this);
        dictionary.prepareDatabase();
        dictionary.openDatabase();
        requestQueue = Volley.newRequestQueue(this);
    }

    @Override
    public View onCreateCandidatesView() {
        candidateView = new CandidateView(this);
        candidateView.setService(this);
        return candidateView;
    }

    @Override
    public View onCreateInputView() {
        inputViewCreated = true;
        return createInputView();
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
    }

    @Override
    public void onDestroy() {
        prefsEditor.putString("DATA_BUFFER", dataBuffer.toString());
        prefsEditor.putInt("CLOSE_COUNTER", closeCounter + 1);
        prefsEditor.commit();
        dictionary.close();
        if (clickPlayer != null) clickPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        composingText.setLength(0);
        clearEmptyComposing();
        setCandidatesViewShown(false);
        activeKeyboard = qwertyKeyboard;
        if (keyboardView != null) {
            keyboardView.closeKeyboard();
        }

    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        closeCounter++;
    }

    @Override
    public void onInitializeInterface() {
        if (qwertyKeyboard != null) {
            int displayWidth = getMaxWidth();
            if (displayWidth == lastMaxWidth) return;
            lastMaxWidth = displayWidth;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && keyboardView != null && keyboardView.handleBack()) {
                    setCandidatesViewShown(false);
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_ENTER:
                return false;
            case KeyEvent.KEYCODE_DEL:
                if (composingText.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;
            default:
                // Alt+Space types "android"
                if (keyCode == KeyEvent.KEYCODE_SPACE && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyPress(KeyEvent.KEYCODE_A);
                        sendKeyPress(KeyEvent.KEYCODE_N);
                        sendKeyPress(KeyEvent.KEYCODE_D);
                        sendKeyPress(KeyEvent.KEYCODE_R);
                        sendKeyPress(KeyEvent.KEYCODE_O);
                        sendKeyPress(KeyEvent.KEYCODE_I);
                        sendKeyPress(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
                if (composingEnabled && handleMetaKey(keyCode, event)) {
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (composingEnabled) {
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        resetSuggestions();

        if (shouldPickSuggestion(primaryCode)) {
            pickFirstCompletion();
            return;
        } else if (isWordSeparator(primaryCode)) {
            backspacedPastStart = false;
            if (composingText != null && composingText.length() > 0) {
                flushComposing(getCurrentInputConnection());
            }
            commitCharCode(primaryCode);
            updateAutoCapitalize(getCurrentInputEditorInfo());
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace();
        } else {
            backspacedPastStart = false;
            switch (primaryCode) {
                case Keyboard.KEYCODE_SHIFT:
                    toggleShiftKey();
                    break;
                case Keyboard.KEYCODE_CANCEL:
                    handleCloseKeyboard();
                    return;
                // language switch key
                case -101:
                    toggleOnlineMode();
                    return;
                case -102:
                    return;
                case -100:
                    break;
                case Keyboard.KEYCODE_MODE_CHANGE:
                    if (keyboardView != null) {
                        toggleSymbols(false);
                    }
                    break;
                default:
                    handleCharacter(primaryCode, keyCodes);
            }
        }

        if (settings.isInsertSpace() && autoCapitalize) {
            InputConnection ic = getCurrentInputConnection();
            if (ic == null) return;
            CharSequence textBefore = ic.getTextBeforeCursor(2, 0);
            CharSequence textAfter = ic.getTextAfterCursor(1, 0);
            if (textBefore != null && textAfter != null && textBefore.length() > 0 && (primaryCode == '.' || primaryCode == ',' || primaryCode == '?')) {
                if (textBefore.charAt(0) == ' ') {
                    ic.deleteSurroundingText(2, 0);
                    handleCharacter(primaryCode, keyCodes);
                    handleCharacter(' ', keyCodes);
                } else if (textAfter.length() == 0) {
                    handleCharacter(' ', keyCodes);
                }
            }
        }
        if (primaryCode == '.' && autoCapitalize) {
            if (keyboardView != null)
                keyboardView.setShifted(true);
            setShiftState(ShiftState.UPPER_FIRST);
        }
        fetchSuggestions();
    }

    @Override
    public void onRelease(int primaryCode) {
        keyboardView.setPreviewEnabled(false);
    }

    @Override
    public void onPress(int primaryCode) {
        if (settings.isVibrate()) {
            vibrator.vibrate(14);
        }
        if (settings.isSoundKey()) {
            int soundRes = AppSettings.preferences.getInt("soundRes", 0);
            if (soundRes == 0) {
                AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
            } else {
                clickPlayer.release();
                clickPlayer = MediaPlayer.create(getApplicationContext(), soundRes);
                clickPlayer.start();
            }
        }
        // no key preview for space, punctuation, enter and function keys
        if (primaryCode != ' '
                && primaryCode != -101 && primaryCode != ','
                && primaryCode != '.' && primaryCode != '\n'
                && primaryCode != Keyboard.KEYCODE_DELETE && primaryCode != Keyboard.KEYCODE_SHIFT && primaryCode != Keyboard.KEYCODE_MODE_CHANGE
                && primaryCode <= 9785 && primaryCode != -102
        ) {
            keyboardView.setPreviewEnabled(true);
        }
    }

    @Override
    public void onStartInput(EditorInfo info, boolean restarting) {
        super.onStartInput(info, restarting);
        updateKeyboardHeight();
        autoCapitalize = true;
        inputConn = getCurrentInputConnection();
        ucBrowserMode = info.packageName != null && "com.UCMobile.intl".equals(info.packageName);
        learnedWords = new HashMap<>();
        composingText.setLength(0);
        isOwnAppInput = this.getApplicationInfo().packageName.equals(info.packageName);

        clearEmptyComposing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            setCandidatesViewShown(true);
        }
        if (!restarting) {
            metaState = 0;
        }
        composingEnabled = false;
        completions = null;

        switch (info.inputType & EditorInfo.TYPE_MASK_CLASS) {
            case EditorInfo.TYPE_CLASS_NUMBER:
            case EditorInfo.TYPE_CLASS_DATETIME:
            case EditorInfo.TYPE_CLASS_PHONE:
                activeKeyboard = symbolsKeyboard;
                break;
            case EditorInfo.TYPE_CLASS_TEXT:
                activeKeyboard = qwertyKeyboard;
                composingEnabled = true;
                int variation = info.inputType & EditorInfo.TYPE_MASK_VARIATION;
                if (variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                        variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS ||
                        variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                        (info.inputType & EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0 ||
                        variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                    autoCapitalize = false;
                    composingEnabled = false;
                }
                if (variation == EditorInfo.TYPE_TEXT_VARIATION_URI) {
                    autoCapitalize = false;
                }
                if ((info.inputType & EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    composingEnabled = false;
                    autoCapitalize = false;
                    isFullscreenMode();
                }
                updateAutoCapitalize(info);
                break;
            default:
                composingEnabled = true;
                activeKeyboard = qwertyKeyboard;
                updateAutoCapitalize(info);
        }
        activeKeyboard.setImeOptions(getResources(), info.imeOptions);
        setShiftState(autoCapitalize ? ShiftState.UPPER_FIRST : ShiftState.LOWER);
        if (isOwnAppInput) {
            hideShortcutIcons();
        } else {
            showShortcutIcons();
        }

    }

    public void shareImage(String packageName) {
        try {
            String appName = getResources().getString(R.string.app_name);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, appName);
            Uri imageUri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", new File(AppConstants.imagePath.replace("file://", "")));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(new File(AppConstants.imagePath.replace("file://", "")));
            }
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (AppConstants.shareTargets.contains(packageName))
                intent.setPackage(packageName);
            else if (packageName.equals(getDefaultSmsPackage(getApplicationContext()))) {
                intent.setPackage(getDefaultSmsPackage(getApplicationContext()));
            }

            startActivity(intent);


        } catch (Exception ex) {
            Log.v("Exception :", ex.getMessage());
        }
    }

    @SuppressLint("ShowToast")
    public void shareToForegroundApp() {
        requestHideSelf(0);
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            String pkgName = "";
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                List<UsageStats> packages = null;

                UsageStatsManager usm = (UsageStatsManager) getSystemService("usagestats");
                packages = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());
                if (packages != null) {
                    SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                    for (UsageStats usageStats : packages) {
                        mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                    }
                    pkgName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                } else {
                    Toast.makeText(getApplicationContext(), "Requied Some Permission Open App and allow permission!", Toast.LENGTH_LONG).show();
                }

            } else {
                List taskInfo = am.getRunningTasks(1);
                pkgName = ((ActivityManager.RunningTaskInfo) taskInfo.get(0)).topActivity.getPackageName();
            }
            shareImage(pkgName);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Requied Some Permission Open App and allow permission!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);

        setInputView(createInputView());

        emojiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleEmojiPanel();
            }
        });

        artButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleEmojiArtPanel();
            }
        });

        emoticonButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleEmoticonPanel();
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleStickerPanel();
            }
        });

        gifButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleGifPanel();
            }
        });

        themeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openThemeActivity();
            }
        });


        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMainActivity();
            }
        });

        translateButton.setOnClickListener(new TranslateClickListener());

        abcButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isOwnAppInput) {
                    if (emojiLayout.getVisibility() == View.VISIBLE) {
                        keyboardView.setVisibility(View.VISIBLE);
                        emojiLayout.setVisibility(View.GONE);
                    } else if (emojiArtLayout.getVisibility() == View.VISIBLE) {
                        keyboardView.setVisibility(View.VISIBLE);
                        emojiArtLayout.setVisibility(View.GONE);
                    } else if (emoticonLayout.getVisibility() == View.VISIBLE) {
                        keyboardView.setVisibility(View.VISIBLE);
                        emoticonLayout.setVisibility(View.GONE);
                    } else if (stickerLayout.getVisibility() == View.VISIBLE) {
                        keyboardView.setVisibility(View.VISIBLE);
                        stickerLayout.setVisibility(View.GONE);
                    } else if (gifLayout.getVisibility() == View.VISIBLE) {
                        keyboardView.setVisibility(View.VISIBLE);
                        gifLayout.setVisibility(View.GONE);
                    } else if (speechLayout.getVisibility() == View.VISIBLE) {
                        keyboardView.setVisibility(View.VISIBLE);
                        speechLayout.setVisibility(View.GONE);
                    }
                    showCloseButton();
                }
            }
        });

        speechButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isOwnAppInput) {
                    toggleSpeechPanel();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestHideSelf(0);
            }
        });

    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        if (composingText.length() <= 0) return;
        if (newSelStart != candidatesEnd || newSelEnd != candidatesEnd) {
            composingText.setLength(0);
            clearEmptyComposing();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }
}
