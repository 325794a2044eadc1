/*
 * Builds the home screen from fragment_home. It has a single-choice list of AppSettings' theme
 * names, where a tap selects that theme, and a try field whose focus drives
 * MainActivity.keyboardVisible. The field is held in a static so hideKeyboard works without a
 * fragment reference; it holds the view from the latest onCreateView.
 */
package sounds;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.theme.AppSettings;
import norvonor.traslatekeyboard.manglishkeyboard.MainActivity;
import norvonor.traslatekeyboard.manglishkeyboard.R;

/**
 * The home screen: the keyboard themes, a pick selecting one, and a field to try the keyboard in.
 */
public class StickerFragment extends Fragment {
    private static EditText tryField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        final AppSettings settings = AppSettings.getInstance(getActivity());
        tryField = view.findViewById(R.id.try_keyboard);
        tryField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The flag follows focus: it is true while the try field has focus and false once
                // focus leaves it.
                MainActivity.keyboardVisible = hasFocus;
            }
        });
        ListView themes = view.findViewById(R.id.theme_list);
        // The adapter lists settings.themeNames directly, so a list position is also an index into
        // that list and goes straight to selectTheme.
        themes.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, settings.themeNames));
        themes.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Checks the stored theme by finding its name's index in the same list.
        themes.setItemChecked(settings.themeNames.indexOf(settings.getSelectedTheme()), true);
        themes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                settings.selectTheme(position);
            }
        });
        return view;
    }

    /** Hides the keyboard that the try field opened. */
    public static void hideKeyboard() {
        MainActivity.keyboardVisible = false;
        // If no view has been created yet, only the flag is reset.
        if (tryField == null) return;
        InputMethodManager imm = (InputMethodManager) tryField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token tells the input manager which window's keyboard to hide.
        // Clearing focus afterwards also runs the focus listener, which sets the flag to false.
        imm.hideSoftInputFromWindow(tryField.getWindowToken(), 0);
        tryField.clearFocus();
    }
}
