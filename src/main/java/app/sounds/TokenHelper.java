/*
 * getToken reads a string resource and strips every "." and "M" from it. saveToken stores that
 * result under "tokenid" in the app preferences and writes it with commit.
 */
package app.sounds;

import android.content.Context;
import android.content.SharedPreferences;

import norvonor.traslatekeyboard.manglishkeyboard.AppConstants;
import norvonor.traslatekeyboard.manglishkeyboard.R;

public class TokenHelper {
	public static void saveToken(Context context, int i)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("tokenid", getToken(context, 1));
		editor.commit();
	}
	public static String getToken(Context context, int i)
	{
		return context.getString(R.string.path_password).replace(".", "").replace("M", "");
	}
}
