/*
 * Builds the sounds screen: it inflates the grid, loads a banner according to the "SoundBanner"
 * preference, and starts LoadSoundsTask. The task collects the raw sound resources by reflection
 * in the background and puts a "Default" entry with id 0 at their head. Then, on the main thread,
 * it hides the loading text and hands the list to a SoundAdapter.
 */
package app.sounds;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdSize;

import norvonor.traslatekeyboard.manglishkeyboard.AdManager;
import norvonor.traslatekeyboard.manglishkeyboard.AppConstants;
import norvonor.traslatekeyboard.manglishkeyboard.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Lists the sounds found in R.raw, with a "Default" entry first. The list is loaded off the
 * main thread.
 */
public class SoundsFragment extends Fragment
{



	Context context;
	TextView loadingText;
	GridView soundGrid;
	SoundAdapter adapter;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	AdManager adManager;

	/**
	 * "admob" and "adx" each use one network, and "ad-adx" alternates between them through the
	 * persisted "SoundBannerAds" flag, starting with AdMob. Any other value, including the default
	 * "none", hides the banner container.
	 */
	private void loadBannerAd(RelativeLayout lay) {
		if (prefs.getString("SoundBanner", "none").equals("admob")) {
			adManager.loadAdmobBanner(context, lay, AdSize.BANNER, false);
		} else if (prefs.getString("SoundBanner", "none").equals("adx")) {
			adManager.loadAdxBanner(context, lay, AdSize.BANNER, false);
		} else if (prefs.getString("SoundBanner", "none").equals("ad-adx")) {
			// alternate between both networks on each load
			if (prefs.getBoolean("SoundBannerAds", true)) {
				adManager.loadAdmobBanner(context, lay, AdSize.BANNER, false);
				prefsEditor.putBoolean("SoundBannerAds", false);
			} else {
				adManager.loadAdxBanner(context, lay, AdSize.BANNER, false);
				prefsEditor.putBoolean("SoundBannerAds", true);
			}
			prefsEditor.apply();
			prefsEditor.commit();
		} else {
			lay.setVisibility(View.GONE);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		
		View view = inflater.inflate(R.layout.fragment_sounds, container,false);
		context = getActivity();
		soundGrid = view.findViewById(R.id.gvsounds);
		loadingText = view.findViewById(R.id.textView1);


		prefs = context.getSharedPreferences(AppConstants.PREFS_NAME ,android.content.Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		adManager = new AdManager(context.getApplicationContext());
		loadBannerAd(view.findViewById(R.id.ads_container));

		// On HONEYCOMB and later, the task runs on the thread pool, not the default serial
		// executor, so other AsyncTasks cannot delay it.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			new LoadSoundsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		}
		else
			
			new LoadSoundsTask().execute(new Void[]{});
		
		return view;
		
	}

	// collects every raw resource whose field name contains "sound"
	public ArrayList<SoundItem> loadSounds()
	{
		ArrayList<SoundItem> items = new ArrayList<SoundItem>();
		// The fields of R.raw are static ints, so getInt(null) reads each resource id without an
		// instance. A field that fails is printed and skipped. The "sound" match is
		// case-sensitive.
		Field[] fields = R.raw.class.getFields();
		for(int i=0;i<fields.length ;i++)
		{
			try {
				SoundItem item = new SoundItem();
				item.name = (fields[i].getName());
				item.resId = fields[i].getInt(null);
				if(item.name.contains("sound"))
					items.add(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return items;
	}
	
	public class LoadSoundsTask extends AsyncTask<Void, Void, Void>
	{
		ArrayList<SoundItem> sounds;
		@Override
		protected Void doInBackground(Void... params) 
		{
			
			sounds = loadSounds();
			SoundItem item = new SoundItem();
			item.name = ("Default");
			item.resId= (0);
			// The Default entry goes to index 0, which SoundAdapter relies on to hide its play
			// button and to use as the unselected default.
			sounds.add(0,item);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{

			loadingText.setVisibility(View.GONE);
			// Because the Default entry is always added, the list has at least one item and an
			// adapter is always built.
			if(sounds.size()>0 && sounds!=null)
			{
				adapter = new SoundAdapter(context, sounds);
			}
			soundGrid.setAdapter(adapter);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			loadingText.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
	}
}
