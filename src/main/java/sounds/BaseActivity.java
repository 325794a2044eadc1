package sounds;

import androidx.appcompat.app.AppCompatActivity;

import appbar.SupportBar;

/** An AppCompat activity that hands out its action bar as a SupportBar. */
public class BaseActivity extends AppCompatActivity {

    public SupportBar getSupportBar() {
        return new SupportBar(getSupportActionBar());
    }
}
