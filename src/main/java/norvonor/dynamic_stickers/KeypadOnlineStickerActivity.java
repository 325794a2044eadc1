/*
 * Shows the saved sticker or GIF files in a four-column grid, as chosen by AppConstants.MODE, and
 * shares the tapped file through a chooser. onCreate fills the files list from the mode's map,
 * loading the map first when it is null or empty. The adapter and the click handler both index
 * into that list. Back resets GlobalFlags.count before finishing.
 */
package norvonor.dynamic_stickers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import app.theme.GlobalFlags;
import norvonor.traslatekeyboard.manglishkeyboard.AppConstants;

/** The sticker or GIF gallery (AppConstants.MODE); a pick shares that image. */
public class KeypadOnlineStickerActivity extends Activity {
    GridView grid;
    final ArrayList<String> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // on the first run the maps may have been loaded before the bundled items were copied
        boolean gif = "gif".equals(AppConstants.MODE);
        Map<String, String> items = gif ? AppConstants.GIF_MAP : AppConstants.STICKER_MAP;
        if (items == null || items.isEmpty()) {
            if (gif) AppConstants.loadGifMap(this);
            else AppConstants.loadStickerMap();
            items = gif ? AppConstants.GIF_MAP : AppConstants.STICKER_MAP;
        }
        // The list keeps the map's order of values, so grid positions match files.get(position) in
        // the click handler.
        files.addAll(items.values());
        grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                // Each cell is a fixed 200 by 200 pixel image, decoded from its file every time
                // the cell is bound.
                image.setLayoutParams(new GridView.LayoutParams(200, 200));
                image.setImageBitmap(BitmapFactory.decodeFile(getItem(position)));
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                share(files.get(position));
            }
        });
        setContentView(grid);
    }

    /** Resetting count to 0 means MainActivity's back handling next offers the exit dialog. */
    @Override
    public void onBackPressed() {
        GlobalFlags.count = 0;
        finish();
    }

    void share(String path) {
        // The file is sent as a content URI under the package's ".fileprovider" authority, not as
        // a raw path.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type follows the current mode, not the file's extension.
        intent.setType("gif".equals(AppConstants.MODE) ? "image/gif" : "image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Gives the receiving app read access to the URI so it can open the shared image.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share using"));
    }
}
