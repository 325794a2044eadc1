/*
 * Fills the sounds grid: each cell shows a sound name, a preview button and a selection box. The
 * chosen row is kept in the "SETTINGS" preferences, as its index under "selpos" and its raw
 * resource id under "soundRes". getView reads these back to draw the checked box. One MediaPlayer
 * is shared by the whole adapter and replaced on every preview tap.
 */
package app.sounds;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import norvonor.traslatekeyboard.manglishkeyboard.R;

import java.util.ArrayList;

public class SoundAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	ArrayList<SoundItem> items;
	Context context;
	MediaPlayer player;
	SharedPreferences prefs;



	public SoundAdapter(Context context , ArrayList<SoundItem> items)
	{
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		player = new MediaPlayer();

		prefs =context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
	}

	@Override
	public SoundItem getItem(int position) {

		return items.get(position);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Only new views are inflated and given a ViewHolder. Recycled views reuse the holder
		// stored in their tag.
		if(convertView==null)
		{
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.soundlist, null);
			holder.playButton = convertView.findViewById(R.id.ivplay);
			holder.selectButton = convertView.findViewById(R.id.ivsel);
			holder.titleView = convertView.findViewById(R.id.txttext);
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder)convertView.getTag();

		// With no saved choice, this defaults to 0, so the "Default" row shows as checked.
		final int selpos = prefs.getInt("selpos", 0);
		// the first entry is the default sound and has nothing to preview
		holder.playButton.setVisibility(position == 0 ? View.GONE: View.VISIBLE);

		holder.selectButton.setBackgroundResource(position == selpos ? R.drawable.cb_checked : R.drawable.cb_unchecked);



		final SoundItem item = getItem(position);
		holder.titleView.setText(item.name);

		// Listeners are set again on every getView call, so a recycled cell always acts on its
		// current position and item.
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tap releases the last player and builds a new one for the row's resource.
				// Any failure is only printed, so a bad resource does not crash the list.
				try {

					player.release();
					player = MediaPlayer.create(context, item.resId);
					player.start();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		holder.selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {



				// For the "Default" row, the saved soundRes is 0. notifyDataSetChanged redraws
				// every cell, so only the newly chosen row shows checked.
				prefs.edit().putInt("selpos", position).commit();
				prefs.edit().putInt("soundRes", item.resId).commit();
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	class ViewHolder
	{
		TextView titleView;
		ImageView playButton,selectButton;
	}

}
