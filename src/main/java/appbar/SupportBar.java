package appbar;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;

/** The support action bar, through the calls the main window makes. */
public class SupportBar {
    private final ActionBar actionBar;

    public SupportBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    public void setHomeAsUpIndicator(Drawable indicator) {
        actionBar.setHomeAsUpIndicator(indicator);
    }
}
