/*
 * Builds a keyboard panel that shows one list of texts from AppConstants.emojiMap in a grid, with
 * a backspace button beneath it. The kind string chooses the list, and columns sets both the grid
 * width and the text size. Call init before getRootView. Call setInputConnection before picks need
 * to reach a text field. A pick commits its text and, when closeOnPick is set, hides the parent.
 */
package emoji;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norvonor.traslatekeyboard.manglishkeyboard.AppConstants;
import norvonor.traslatekeyboard.manglishkeyboard.R;

/**
 * A keyboard panel of texts from AppConstants.emojiMap: a pick commits its text, and a backspace
 * button sits at the bottom. The emoji panel; the emoticon and emoji-art panels are the same with
 * other texts.
 */
public class EmojiPanel {
    protected final Context context;
    protected final RelativeLayout parent;
    /**
     * The key into AppConstants.emojiMap: "emoji", "emoticon" or "emojiart".
     */
    private final String kind;
    private final int backspaceId;
    private final int columns;
    private RelativeLayout rootView;
    private InputConnection inputConnection;
    /**
     * When true, a pick also hides the parent layout that holds the panel.
     */
    private boolean closeOnPick;

    public EmojiPanel(Context context, RelativeLayout parent) {
        this(context, parent, "emoji", R.id.emojis_backspace, 8);
    }

    protected EmojiPanel(Context context, RelativeLayout parent, String kind, int backspaceId, int columns) {
        this.context = context;
        this.parent = parent;
        this.kind = kind;
        this.backspaceId = backspaceId;
        this.columns = columns;
    }

    public void init() {
        // The map is loaded on first use, so a panel built before anything else still finds its
        // texts.
        if (AppConstants.emojiMap == null || AppConstants.emojiMap.size() == 0) {
            AppConstants.loadEmojis(context);
        }
        final String[] texts = AppConstants.emojiMap.get(kind);
        rootView = new RelativeLayout(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageButton backspace = new ImageButton(context);
        // The id has to be set before the grid is added, because the grid's ABOVE rule refers to
        // it.
        backspace.setId(backspaceId);
        backspace.setImageResource(R.drawable.sym_keyboard_delete);
        backspace.setContentDescription("Delete");
        RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rootView.addView(backspace, bp);

        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        // Resource id 0 is passed because getView builds its own TextView and never inflates a
        // layout.
        grid.setAdapter(new ArrayAdapter<String>(context, 0, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup group) {
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                // Wide grids show single emojis at 24sp. Narrower grids show longer texts at 14sp,
                // which covers the emoticon (4 columns) and emoji-art (2 columns) panels.
                view.setTextSize(columns > 4 ? 24 : 14);
                view.setPadding(4, 12, 4, 12);
                view.setText(getItem(position));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                pick(texts[position]);
            }
        });
        RelativeLayout.LayoutParams gp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gp.addRule(RelativeLayout.ABOVE, backspaceId);
        rootView.addView(grid, gp);
    }

    void pick(String text) {
        if (inputConnection != null) {
            // A new cursor position of 1 leaves the cursor just after the committed text. With no
            // connection, a pick can only close the panel, if that is enabled.
            inputConnection.commitText(text, 1);
        }
        if (closeOnPick) {
            parent.setVisibility(View.GONE);
        }
    }

    public void setCloseOnPick(boolean closeOnPick) {
        this.closeOnPick = closeOnPick;
    }

    public View getRootView() {
        return rootView;
    }

    public void setInputConnection(InputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }
}
