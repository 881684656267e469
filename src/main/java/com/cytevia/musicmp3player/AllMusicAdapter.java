package com.cytevia.musicmp3player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * listSongs is the caller's list and is changed in place by filter(); unfilteredList is a
 * snapshot of it taken once, at construction.
 */
public class AllMusicAdapter extends BaseAdapter{


	ArrayList<SongModel> listSongs;
	Context context;
	ArrayList<SongModel> unfilteredList;
	public AllMusicAdapter(Context context, ArrayList<SongModel> listSongs) {

		this.context=context;
		this.listSongs=listSongs;
		unfilteredList=new ArrayList<>();
		unfilteredList.addAll(this.listSongs);
	}

	@Override
	public int getCount() {
		return listSongs.size();
	}

	@Override
	public Object getItem(int i) {
		return listSongs.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		View v= LayoutInflater.from(context).inflate(R.layout.all_song_listitem,null);

		ImageView img_allsong=(ImageView) v.findViewById(R.id.img_list_all);
		TextView txtSongTitle=(TextView) v.findViewById(R.id.txtSongTitle);
		TextView txtArtistTitle=(TextView) v.findViewById(R.id.txtArtistTitle);

		txtSongTitle.setText(listSongs.get(i).getSongName());
		txtArtistTitle.setText(listSongs.get(i).getSongArtistName());

		return v;
	}

	/**
	 * Matching ignores case and uses a substring test on the song name; an empty string restores
	 * every song. Because listSongs is shared, the fragment holding it sees the filtered contents;
	 * Constant.PLAY_LIST holds a copy.
	 */
	public void filter(String text) {

		text = text.toLowerCase(Locale.getDefault());
		listSongs.clear();

		if (text.length() == 0) {
			listSongs.addAll(unfilteredList);
		} else {
// Iterate in the original List and add it to new
			for (SongModel song : unfilteredList) {

				if (song.getSongName().toLowerCase(Locale.getDefault()).contains(text)){
					listSongs.add(song);
				}
			}
		}
		notifyDataSetChanged();
	}

}
