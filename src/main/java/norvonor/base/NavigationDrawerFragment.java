/*
 * Shows the drawer's fixed entries in a white list and passes the tapped position to the host
 * activity, which must implement Callbacks.
 */
package norvonor.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/** The drawer's list; a tap hands its position to the host activity's Callbacks. */
public class NavigationDrawerFragment extends Fragment {

    public interface Callbacks {
        void onDrawerItemSelected(int position);
    }

    /**
     * Each entry's index is the position handed to onDrawerItemSelected: 0 is Home and 6 is
     * Settings. Reordering the array changes what the host receives.
     */
    static final String[] ENTRIES = {"Home", "Stickers", "GIFs", "Share", "Rate us", "Privacy policy", "Settings"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, ENTRIES));
        // The cast throws ClassCastException at tap time if the hosting activity does not
        // implement Callbacks.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((Callbacks) getActivity()).onDrawerItemSelected(position);
            }
        });
        return list;
    }
}
