/*
 * Loads an en-US main dictionary on a background thread, then runs each typed word through Suggest
 * in an AsyncTask and hands up to six case-matched completions to the listener. The loader assigns
 * suggest and proximityInfo before setting the volatile ready flag. fetchSuggestions reads that
 * flag: until it is true, a call starts another load and the word itself is not kept.
 * SuggestCallback stores the results and publishes progress, so the listener is called on the UI
 * thread, or gets onCancel after cancellation.
 */
package suggestion.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.inputmethod.CompletionInfo;

import com.AOSP.DictionaryFacilitatorImpl;
import com.AOSP.DictionaryFactory;
import com.AOSP.MetadataDbHelper;
import com.AOSP.NgramContext;
import com.AOSP.ProximityInfo;
import com.AOSP.SettingsValuesForSuggestion;
import com.AOSP.Suggest;
import com.AOSP.SuggestedWords;
import com.AOSP.TouchPositionCorrection;
import com.AOSP.WordComposer;

import norvonor.traslatekeyboard.manglishkeyboard.SoftKeyboard;

import java.util.ArrayList;
import java.util.Locale;

public class SuggestionProvider {
  private Context context;
  private CompletionListener listener;

  public interface CompletionListener {
    void onCancel();

    void onCompletions(CompletionInfo[] completions);
  }

  private volatile boolean ready = false;
  private ProximityInfo proximityInfo = null;
  private Suggest suggest = null;

  private SuggestTask suggestTask;

  public SuggestionProvider(Context context, CompletionListener listener) {
    this.listener = listener;
    this.context = context;
    loadDictionary();
  }

  /**
   * Example: "hello" gives LOWER, "a" gives UPPER_FIRST (single character, not lowercase), "NASA"
   * gives UPPER_ALL, "Hello" gives UPPER_FIRST, and "hELLo" falls through to LOWER. Text without
   * letters such as "123" equals its lowercase form, so it gives LOWER.
   */
  private SoftKeyboard.ShiftState detectCase(String word) {
    if (word.equals(word.toLowerCase())) return SoftKeyboard.ShiftState.LOWER;
    if (word.length() == 1) return SoftKeyboard.ShiftState.UPPER_FIRST;
    if (word.equals(word.toUpperCase())) return SoftKeyboard.ShiftState.UPPER_ALL;

    if (word.substring(0, 1).equals(word.substring(0, 1).toUpperCase()) &&
            word.substring(1, word.length()).equals(word.substring(1, word.length()).toLowerCase())) return SoftKeyboard.ShiftState.UPPER_FIRST;

    return SoftKeyboard.ShiftState.LOWER;
  }

  private void loadDictionary() {

    // Below API 18 nothing is loaded, so ready stays false and each fetch only calls this method
    // again.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      // do async task to read dictionary

      AsyncTask.execute(new DictionaryLoader());
    }
  }

  public void fetchSuggestions(String wordUnit) {
    if (ready) {
      // Each call replaces suggestTask, so cancelSuggestions reaches only the most recent task.
      suggestTask = new SuggestTask();
      suggestTask.execute(wordUnit);
    } else
      loadDictionary();

  }

  public void cancelSuggestions() {
    if (suggestTask == null) return;

    // With false a running doInBackground is not interrupted; AsyncTask then calls onCancelled
    // instead of onPostExecute.
    suggestTask.cancel(false);
  }

  class DictionaryLoader implements Runnable {

    @Override
    public void run() {

      MetadataDbHelper.getDb(context, "norvonor.traslatekeyboard.manglishkeyboard");

      DictionaryFacilitatorImpl facility = new DictionaryFacilitatorImpl();
      facility.mDictionaryGroup.setMainDict(DictionaryFactory.createMainDictionaryFromManager(
              context, new Locale("en", "US")
      ));


      suggest = new Suggest(facility);

      proximityInfo = new ProximityInfo(
              1, 1,
              1, 1,
              0, 0,
              new ArrayList<>(),
              new TouchPositionCorrection());

      // Set last, so a caller that sees true also sees suggest and proximityInfo assigned.
      ready = true;
    }
  }

  private class SuggestTask extends AsyncTask<String, Integer, Void> {

    @Override
    protected Void doInBackground(String... strings) {
      WordComposer composer = new WordComposer();
      composer.setTypedWordCacheForTests(strings[0]);

      // Results come back through SuggestCallback rather than the return value; publishProgress
      // hands them to onProgressUpdate on the UI thread.
      suggest.getSuggestedWords(composer, NgramContext.EMPTY_PREV_WORDS_INFO, proximityInfo.getNativeProximityInfo(),
              new SettingsValuesForSuggestion(true), false, 0, 0,
              new SuggestCallback());
      return null;
    }

    /**
     * Written from the callback and read in onProgressUpdate, which publishProgress triggers right
     * after the write.
     */
    SuggestedWords suggestedWords;

    @Override
    protected void onProgressUpdate(Integer... values) {
      super.onProgressUpdate(values);

      // At most the first six suggestions are passed on.
      CompletionInfo[] completions = new CompletionInfo[Math.min(suggestedWords.size(), 6)];

      String originalWord = null;
      if (suggestedWords.size() > 0)
        originalWord = suggestedWords.getWord(0);

      // Match the case of the typed word, at most 6 suggestions
      for (int i = 0; i < suggestedWords.size() && i < 6; i++) {
        String wordUnit = suggestedWords.getWord(i);

        // Word 0 is kept as returned and sets the case for the others. Example: with word 0
        // "Hello", "WORLD" becomes "world", then "World".
        if (i > 0) {
          SoftKeyboard.ShiftState state = detectCase(originalWord);

          switch (state) {
            case UPPER_FIRST:
              wordUnit = wordUnit.toLowerCase();
              wordUnit = wordUnit.substring(0, 1).toUpperCase() + wordUnit.substring(1);
              break;

            case LOWER:
              wordUnit = wordUnit.toLowerCase();
              break;

            case UPPER_ALL:
              wordUnit = wordUnit.toUpperCase();
              break;
          }

        }

        // The index i is used as both the id and the position of the completion.
        completions[i] = new CompletionInfo(i, i, wordUnit);
      }

      listener.onCompletions(completions);
    }

    @Override
    protected void onCancelled() {
      super.onCancelled();
      // Tells the listener that no completions will come from this task.
      listener.onCancel();
    }

    class SuggestCallback implements Suggest.OnGetSuggestedWordsCallback {


      @Override
      public void onGetSuggestedWords(SuggestedWords suggestedWords) {
        Log.d("Something", "Happened");
        SuggestTask.this.suggestedWords = suggestedWords;
        publishProgress();
      }
    }
  }
}
