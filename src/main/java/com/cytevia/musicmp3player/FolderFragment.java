/*
 * Builds a list of the folders that hold the device's songs and opens a song list for the tapped
 * folder. onCreateView splits every song path from PlayerUtils into a parent folder name and the
 * path above that folder. It keeps one FolderModel per folder name in folderlist and shows them
 * through FolderAdapter, which filters folderlist in place the same way ArtistAdapter does. On a
 * tap, the entry's path and name are joined into the folder path handed to FolderMusicFragment.
 */
package com.cytevia.musicmp3player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class FolderFragment extends Fragment {

	ListView lstFolderList;
	ImageView folderPlayerSkin;
	EditText edtFolderSearch;
	FolderAdapter adpter;
	/**
	 * Only ever appended to in onCreateView, so a rebuilt view finds earlier entries still
	 * present, and the name check skips them.
	 */
	ArrayList<FolderModel> folderlist = new ArrayList<FolderModel>();
	ArrayList<SongModel> songList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.folder_fragment, null);

		initializeView(v);
		PlayerMainActivity.headerText.setText(getResources().getString(R.string.folder));
		try {
			// On failure songList stays null, so no folders are added and the list is empty.
			songList = PlayerUtils.getAllSongList(getActivity(), -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (songList != null && songList.size() > 0) {
			for (int i = 0; i < songList.size(); i++) {

				// totalFolder counts the path pieces, including an empty first piece for a path
				// that starts with a slash.
				int totalFolder = (songList.get(i).getSongUrl().split("/")).length;

				// the song's parent directory name and the path above it
				String folderName = (songList.get(i).getSongUrl().split("/")) [totalFolder>1?totalFolder-2:0];
				 
				String folderPath = "";
				// Example: /storage/emulated/0/Music/a.mp3 splits into "", storage, emulated, 0,
				// Music, a.mp3, so the length is 6 and the name is piece 4, Music; the loop joins
				// pieces 0 to 3 into /storage/emulated/0/.
				if(totalFolder>1){
					for (int j = 0; j < totalFolder -2 ; j++) {
						folderPath = folderPath + songList.get(i).getSongUrl().split("/")[j]+"/";
					} 	
				}else{
					folderPath =songList.get(i).getSongUrl().split("/") [0]+"/";
				}
				
				System.out.println(folderPath);
				
				// Folders are matched by name only, so two directories named Music under different
				// parents become one entry carrying the first one's path.
				boolean isExist =false;
				for(int l=0;l<folderlist.size();l++){
					if(folderlist.get(l).getRootFolderName().equals(folderName)){
						isExist = true;
						break;
					}
				}
				if(!isExist){
					folderlist.add(new FolderModel(folderName, folderPath));	
				}
			}

		}

		// An adapter kept from an earlier view is reused; otherwise one is built over folderlist.
		if (adpter == null && folderlist != null) {
			adpter = new FolderAdapter(folderlist);
			lstFolderList.setAdapter(adpter);
		} else {
			lstFolderList.setAdapter(adpter);
		}

		// Loads the saved skin image behind the list only when a non-empty path is stored.
		if (Constant.getSkinPathToPref(getActivity())!=null && !Constant.getSkinPathToPref(getActivity()).equals("")) {
			Picasso.get().load(new File(Constant.getSkinPathToPref(getActivity()))).into(folderPlayerSkin);
		}

		lstFolderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
 
				Bundle args = new Bundle();
				// Rebuilds the full folder path with a trailing slash, for example
				// /storage/emulated/0/ plus Music gives /storage/emulated/0/Music/; position
				// indexes the filtered folderlist that the list shows.
				args.putString("folderpath", folderlist.get(position).getRootFolderPath()+folderlist.get(position).getRootFolderName()+"/");
				
				System.out.println(folderlist.get(position).getRootFolderPath()+folderlist.get(position).getRootFolderName()+"/");
				
				FolderMusicFragment sFragment = new FolderMusicFragment();
				sFragment.setArguments(args);
				getFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
						.replace(R.id.container, sFragment,
								"FolderMusicFragment").commit();

			}
		});

		edtFolderSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Filters on the trimmed text for every keystroke.
				if (adpter != null) {
					adpter.filter(s.toString().trim());
				} 
			}
		});

		return v;

	}

	private void initializeView(View v) {
		lstFolderList = (ListView) v.findViewById(R.id.lstFolderList);
		folderPlayerSkin = (ImageView) v.findViewById(R.id.folderPlayerSkin);
		edtFolderSearch = (EditText) v.findViewById(R.id.edtFolderSearch);
	}

	public void setEditTextVisibility() {
		edtFolderSearch.setHint("Search Folder");
		// Clearing the text fires onTextChanged, which restores every folder before the box is
		// toggled.
		edtFolderSearch.setText("");
		if (edtFolderSearch.getVisibility() == View.GONE) {
			edtFolderSearch.setVisibility(View.VISIBLE);
		} else {
			edtFolderSearch.setVisibility(View.GONE);
		}

	}

	
	 
	/**
	 * This mirrors ArtistAdapter. It reads the fragment's folderlist, and unfilteredList keeps the
	 * unfiltered copy that filter restores from.
	 */
	class FolderAdapter extends BaseAdapter {

		/**
		 * Copy of every folder, taken at construction; filter restores from it.
		 */
		ArrayList<FolderModel> unfilteredList = new ArrayList<FolderModel>();
  
		public FolderAdapter(ArrayList<FolderModel> listFolders) {
			// Copies folderlist itself, which is the list passed in at the only call site.
			unfilteredList.addAll(folderlist);
		}

		public int getCount() {
			 
			return folderlist.size();
		}

		public Object getItem(int position) {
			return folderlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the artist row layout: a fixed folder icon, the folder name as title, and the
			// parent path on the second line.
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.artist_list_item, null);
			ImageView img_artist = (ImageView) v.findViewById(R.id.img_artist);
			TextView txtArtistName = (TextView) v
					.findViewById(R.id.txtArtistName);
			TextView txtNoofAlbums = (TextView) v
					.findViewById(R.id.txtNoofAlbums);
			
			img_artist.setImageResource(R.drawable.folder_blankart);
			
			txtArtistName.setText(folderlist
					.get(position).getRootFolderName());
			
			System.out.println(folderlist
					.get(position).getRootFolderName());
			
			txtNoofAlbums.setText(folderlist.get(position)
					.getRootFolderPath());

			return v;
		}

		// Filter Class
		public void filter(String charText) {
			// Same in-place filtering as ArtistAdapter, on folder names; for example, typing mus
			// keeps Music and MyMusic.
			charText = charText.toLowerCase(Locale.getDefault());
			folderlist.clear();
			if (charText.length() == 0) {
				folderlist.addAll(unfilteredList);
			}

			else {
				for (FolderModel folder : unfilteredList) {
					if (folder.getRootFolderName().toLowerCase(Locale.getDefault())
							.contains(charText)) {
						folderlist.add(folder);
					}
				}

			}
			notifyDataSetChanged();
		}
	}

	 

	/**
	 * v must contain an AdView with id adView; a default ad request is loaded into it.
	 */
	void loadBanner(View v) {

		AdView avBanner = (AdView) v.findViewById(R.id.adView);
		AdRequest ar = new AdRequest.Builder().build();
		avBanner.loadAd(ar);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
