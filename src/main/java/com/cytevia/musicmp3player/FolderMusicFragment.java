/*
 * Lists every entry in one folder, whose path arrives as the folderpath argument, and plays the
 * tapped one. getSongListFromFolder turns each directory entry into a SongModel whose URL is its
 * absolute path, and the result feeds an AllMusicAdapter. The search box filters that adapter. A
 * tap hands PlayerMainActivity a copy of the list, the position and the specific status, then asks
 * it to play.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class FolderMusicFragment extends Fragment {

	EditText edtMusicSearch;
	ListView lstAllMusicList;
	ImageView allMusicPlayerSkin;

	ArrayList<SongModel> listSongs;
	AllMusicAdapter adpter;
	/**
	 * Full folder path, ending in a slash, from FolderFragment; stays null without arguments,
	 * which gives an empty list.
	 */
	String folderPath ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.allmusic_fragmnet, null);
		initializeView(v);
		PlayerMainActivity.headerText.setText("Folder Songs");
		
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			folderPath = bundle.getString("folderpath");
		}

		 
		PlayerMainActivity.headerText.setText("Folder Songs");
		// Must run after folderPath has been read from the arguments, since the listing depends on
		// it.
		listSongs = getSongListFromFolder();

		try {

			PlayerUtils.getPlaylist(getActivity());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// getSongListFromFolder always returns a list, possibly empty, so an adapter is always
		// built here.
		if (listSongs != null) {
			adpter = new AllMusicAdapter(getActivity(), listSongs);
			lstAllMusicList.setAdapter(adpter);
		} else {
			lstAllMusicList.setAdapter(adpter);
		}

		if (Constant.getSkinPathToPref(getActivity())!=null && !Constant.getSkinPathToPref(getActivity()).equals("")) {
			Picasso.get()
					.load(new File(Constant.getSkinPathToPref(getActivity())))
					.into(allMusicPlayerSkin);
		}

		lstAllMusicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				    
					System.out.println( "All Playlist on Click" + listSongs.get(position).getSongUrl());
					// Position, queue and status are all set before setSongToPlayer, so they are
					// in place when it runs.
					PlayerMainActivity.play_position = position;
					// The player gets a copy of this list, so the filter on adpter leaves what
					// the player holds alone.
					Constant.PLAY_LIST = new ArrayList<>(listSongs);	

					PlayerMainActivity.status = "specific";
					
					PlayerMainActivity.context.setSongToPlayer();


			}
		});

		edtMusicSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Filters the adapter on the trimmed text for every keystroke.
				if (adpter != null) {
					adpter.filter(s.toString().trim());
				}
			}
		});

		return v;

	}

	private void initializeView(View v) {
		allMusicPlayerSkin = (ImageView) v
				.findViewById(R.id.allMusicPlayerSkin);
		lstAllMusicList = (ListView) v.findViewById(R.id.lstAllSongList);
		edtMusicSearch = (EditText) v.findViewById(R.id.edtAllMusicSearch);
	}

	/**
	 * Takes every entry, subdirectories and non-audio files included, in whatever order listFiles
	 * returns; the artist name field also holds the absolute path.
	 */
	ArrayList<SongModel> getSongListFromFolder(){
		ArrayList<SongModel> list = new ArrayList<>();
		 
		if(folderPath!=null && !folderPath.equals("")){
			
			File directory = new File(folderPath);
		 	if(directory.exists() && directory.isDirectory()) {
				File[] files = directory.listFiles();
				// listFiles() returns null when the directory cannot be read
				if (files != null) {
					for(int i=0;i<files.length;i++){
						 
						
						SongModel songModal = new SongModel();
						songModal.setSongName(files[i].getName());
						songModal.setSongArtistName(files[i].getAbsolutePath());
						songModal.setSongUrl(files[i].getAbsolutePath());
						list.add(songModal);
						
					}
				}
			}
			
		}
		
		return list;
	}
	
	public void setEditTextVisibility() {
		edtMusicSearch.setHint("Search Music");
		// Clearing the text fires onTextChanged, which resets the adapter's filter before the box
		// is toggled.
		edtMusicSearch.setText("");
		if (edtMusicSearch.getVisibility() == View.GONE) {
			edtMusicSearch.setVisibility(View.VISIBLE);
		} else {
			edtMusicSearch.setVisibility(View.GONE);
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
