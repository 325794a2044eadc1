/*
 * Builds the action bar's drawer toggle for a DrawerLayout and draws it with the supplied
 * indicator.
 */
package drawer;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

/** The action bar's drawer toggle, drawn with the given indicator. */
public class DrawerToggle extends ActionBarDrawerToggle {

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, ToggleDrawable indicator,
                        int openDescription, int closeDescription) {
        super(activity, drawerLayout, openDescription, closeDescription);
        // Replacing the default drawable lets the given ToggleDrawable's direction rule decide
        // which way the indicator points.
        setDrawerArrowDrawable(indicator);
    }
}
