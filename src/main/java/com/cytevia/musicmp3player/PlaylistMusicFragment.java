/*
 * Lists the songs of one playlist, whose id arrives in the "playlistid" argument, and lets the
 * user play, search or go on to add songs. onCreateView reads the id, loads the songs through
 * PlayerUtils into listSongs and builds an AllMusicAdapter over that list. A tap hands a copy of
 * listSongs and the tapped position to PlayerMainActivity's static fields and asks it to play. The
 * add button passes the id and the current song ids to AddSongToPlaylistFragment.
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

public class PlaylistMusicFragment extends Fragment {

    ArrayList<SongModel> listSongs;
    ListView lstAllMusicList;
    AllMusicAdapter adpter;
    ImageView allMusicPlayerSkin, addSongToPlaylist;
    int playlistID ;

    EditText edtAllMusicSearch;


    public PlaylistMusicFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.allmusic_fragmnet, null);
        initializeView(view);

        // Reset on every view creation, so a missing bundle and a missing key both leave -1.
        playlistID = -1;

        Bundle bundle = getArguments();
        // The shared header shows the all-songs title unless an id other than -1 was passed, in
        // which case it switches to "Playlist Songs".
        PlayerMainActivity.headerText.setText(getResources().getString(R.string.allSong));

        if(bundle!=null){
            playlistID = bundle.getInt("playlistid",-1);
            if(playlistID!=-1){
                PlayerMainActivity.headerText.setText("Playlist Songs");
            }
        }
        System.out.println("Play list Id +"+playlistID);

        try {
            listSongs = PlayerUtils.getPlaylistSongs(getActivity(), playlistID);
        } catch (Exception e) {
            e.printStackTrace();
            listSongs = new ArrayList<>();
        }

        // If loading failed, the adapter shows an empty list. Each new view gets a new adapter
        // on the list just loaded, which the clicks below read too.
        if (listSongs != null) {
            adpter = new AllMusicAdapter(getActivity(), listSongs);
            lstAllMusicList.setAdapter(adpter);
        } else {
            lstAllMusicList.setAdapter(adpter);
        }
        if (Constant.getSkinPathToPref(getActivity()) != null && !Constant.getSkinPathToPref(getActivity()).equals("")) {
            Picasso.get().load(new File(Constant.getSkinPathToPref(getActivity()))).into(allMusicPlayerSkin);
        }

        addSongToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collects the ids already in the playlist so the next screen receives them in
                // "songids"; listSongs is empty when loading failed.
                int array[] = new int[listSongs.size()];
                // Songs with ids 4 and 9, for example, give {4, 9}. The array is built from
                // listSongs as it stands, so an active search narrows it.
                for (int i=0;i<listSongs.size();i++){
                    array[i]=listSongs.get(i).getSongId();
                }

                Bundle bundle = new Bundle();

                bundle.putInt("playlistid",playlistID);
                bundle.putIntArray("songids",array);

                AddSongToPlaylistFragment fragment = new AddSongToPlaylistFragment();
                fragment.setArguments(bundle);
                // Committed without addToBackStack, so this transaction is not put on the back
                // stack.
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in,R.anim.slide_out).replace(R.id.container,fragment,"AddSongToPlaylistFragment").commit();
            }
        });

        lstAllMusicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int play_position, long id) {

                System.out.println("All Playlist on Click");

                // The position, the copied play list and the "specific" status are stored in
                // shared static fields before setSongToPlayer is called.
                PlayerMainActivity.play_position = play_position;
                // The play list is a copy of the live list, so positions refer to the filtered list
                // when a search is active, and later searches leave the play list alone.
                Constant.PLAY_LIST = new ArrayList<>(listSongs);
                PlayerMainActivity.status = "specific";
                PlayerMainActivity.context.setSongToPlayer();
            }
        });

        edtAllMusicSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (adpter != null) {
                    // Each change passes the trimmed query to the adapter's filter.
                    adpter.filter(s.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Binds the views of the all-music layout and makes the add-to-playlist button visible; this
     * must run before onCreateView uses these fields.
     */
    private void initializeView(View view) {
        allMusicPlayerSkin = (ImageView) view.findViewById(R.id.allMusicPlayerSkin);
        addSongToPlaylist = (ImageView) view.findViewById(R.id.addSongToPlaylist);
        addSongToPlaylist.setVisibility(View.VISIBLE);
        lstAllMusicList = (ListView) view.findViewById(R.id.lstAllSongList);
        edtAllMusicSearch = (EditText) view.findViewById(R.id.edtAllMusicSearch);
    }

    /**
     * Clearing the text fires the search watcher with an empty query. The field's visibility then
     * flips between VISIBLE and GONE.
     */
    public void setEditTextVisibility() {

        edtAllMusicSearch.setHint("Search Playlist");
        edtAllMusicSearch.setText("");
        if (edtAllMusicSearch.getVisibility() == View.GONE) {
            edtAllMusicSearch.setVisibility(View.VISIBLE);
        } else {
            edtAllMusicSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Requests an ad with default settings into the adView inside the given view, so that view
     * must contain R.id.adView.
     */
    void loadBanner(View view) {
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
