/*
 * Shows the images listed in a map as a four-column grid inside a keyboard panel, and shares the
 * one tapped to the app in front. The caller builds the panel, calls init to create the grid and
 * its adapter, and then adds getRootView to the layout. Both the adapter and loadData work on the
 * same files list, so refreshing means refilling that list and notifying the adapter. A tap goes
 * through pick, which records the path in AppConstants before asking the keyboard to share, and
 * can also hide the parent panel.
 */
package sticker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Map;

import norvonor.traslatekeyboard.manglishkeyboard.AppConstants;
import norvonor.traslatekeyboard.manglishkeyboard.SoftKeyboard;

/**
 * The keyboard's sticker panel: the images of AppConstants.stickerMap; a pick sets
 * AppConstants.imagePath and shares it to the app in front.
 */
public class StickerPanel {
    protected final Context context;
    protected final RelativeLayout parent;
    /**
     * Backing list of the adapter: grid position n shows and picks files.get(n), in the map's
     * iteration order of values.
     */
    private final ArrayList<String> files = new ArrayList<>();
    private GridView rootView;
    private ArrayAdapter<String> adapter;
    /**
     * Defaults to false, so a pick leaves the panel open unless setCloseOnPick(true) was called.
     */
    private boolean closeOnPick;

    public StickerPanel(Context context, RelativeLayout parent) {
        this.context = context;
        this.parent = parent;
    }

    /** The map this panel shows. */
    protected Map<String, String> items() {
        return AppConstants.stickerMap;
    }

    public void init() {
        rootView = new GridView(context);
        rootView.setNumColumns(4);
        adapter = new ArrayAdapter<String>(context, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup group) {
                // Reuses the recycled view when it is already an ImageView and only builds a new
                // one otherwise. The bitmap is decoded from the file path on every bind.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConstants.dpToPx(getContext(), 72)));
                image.setImageBitmap(BitmapFactory.decodeFile(getItem(position)));
                return image;
            }
        };
        rootView.setAdapter(adapter);
        rootView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                pick(files.get(position));
            }
        });
        // Runs after the adapter exists, so the notify in loadData reaches the grid. If loadData
        // runs before init, it only fills the list.
        loadData();
    }

    void pick(String path) {
        // The path is stored before the share call, so the keyboard's share step runs with this
        // pick already recorded.
        AppConstants.imagePath = path;
        ((SoftKeyboard) SoftKeyboard.instance).shareToForegroundApp();
        if (closeOnPick) {
            parent.setVisibility(View.GONE);
        }
    }

    /** Takes the items from the map again. */
    public void loadData() {
        // Clears first, so a reload replaces the old entries instead of adding to them. A null map
        // leaves the grid empty.
        files.clear();
        Map<String, String> map = items();
        if (map != null) files.addAll(map.values());
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void refresh() {
        loadData();
    }

    public void setCloseOnPick(boolean closeOnPick) {
        this.closeOnPick = closeOnPick;
    }

    public View getRootView() {
        return rootView;
    }

    /** A pick shares an image and types nothing, so the field's connection is not kept. */
    public void setInputConnection(InputConnection inputConnection) {
    }
}
