package app.sounds;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The screens' base: m() is the host activity, l0 runs on create, y0 on resume and B0 whenever the
 * screen is shown (true) or hidden (false).
 */
public class BaseFragment extends Fragment {

    public FragmentActivity m() {
        return getActivity();
    }

    public void l0(Bundle savedInstanceState) {
    }

    public void y0() {
    }

    public void B0(boolean visible) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l0(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        y0();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        B0(!hidden);
    }
}
