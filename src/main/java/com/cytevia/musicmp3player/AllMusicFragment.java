/*
 * Shows songs from PlayerUtils.getAllSongList, either all songs or one album's songs when an
 * "albumid" argument is set, with a search box that filters them by name through AllMusicAdapter.
 * Tapping a song hands the tapped index and a copy of the currently shown list to
 * PlayerMainActivity and starts playback through setSongToPlayer. State shared with the rest of
 * the app lives in static fields: Constant.PLAY_LIST, PlayerMainActivity's play_position, status,
 * context and headerText, and this class's edtSearch.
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

public class AllMusicFragment extends Fragment
{

    ListView lstAllMusicList;
    ArrayList<SongModel> listSongs;
    AllMusicAdapter adpter;
    ImageView allMusicPlayerSkin;
    /**
     * Static and reassigned in initializeView, so it always refers to the search box of the most
     * recently created view.
     */
    static EditText edtSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v= LayoutInflater.from(getActivity()).inflate(R.layout.allmusic_fragmnet,null);

        initializeView(v);
        Bundle args=getArguments();
        // -1 asks getAllSongList for every song.
        int albumid=-1;
        PlayerMainActivity.headerText.setText(getResources().getString(R.string.allSong));
        if(args!=null)
        {
            albumid=args.getInt("albumid",-1);
            if(albumid!=-1)
                PlayerMainActivity.headerText.setText("Album Songs");
        }
        try{
            listSongs= PlayerUtils.getAllSongList(getActivity(),albumid);
        }catch (Exception ex)
        {
            ex.printStackTrace();
            // An empty list on failure still lets an adapter be built, so the search listener
            // works.
            listSongs=new ArrayList<>();
        }

        // Seeds the global play list only when it exists but is empty. It gets a copy of
        // listSongs, so later filtering leaves it alone.
        if(Constant.PLAY_LIST!=null && Constant.PLAY_LIST.size()==0)
            Constant.PLAY_LIST=new ArrayList<>(listSongs);

        if(listSongs!=null){
            adpter=new AllMusicAdapter(getActivity(),listSongs);
            lstAllMusicList.setAdapter(adpter);
        }
        else
            lstAllMusicList.setAdapter(adpter);

        if(Constant.getSkinPathToPref(getActivity())!= null && !Constant.getSkinPathToPref(getActivity()).equals(""))
        {
            Picasso.get().load(new File(Constant.getSkinPathToPref(getActivity()))).into(allMusicPlayerSkin);

        }

        lstAllMusicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                System.out.println("All music on Click");
                // The position refers to the filtered listSongs, and a copy of that list becomes
                // the play list, so the index points at the tapped song and later searches leave
                // the play list alone.
                PlayerMainActivity.play_position=position;
                Constant.PLAY_LIST = new ArrayList<>(listSongs);
                PlayerMainActivity.status="specific";
                PlayerMainActivity.context.setSongToPlayer();

            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // adpter is null only when no list was available to build it.
                if (adpter != null) {
                    String text = s.toString().trim();
                    adpter.filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return v;
    }

    private void initializeView(View v) {

        allMusicPlayerSkin=v.findViewById(R.id.allMusicPlayerSkin);
        lstAllMusicList=v.findViewById(R.id.lstAllSongList);
        edtSearch=v.findViewById(R.id.edtAllMusicSearch);

    }

    void loadBanner(View v) {

        AdView adv=v.findViewById(R.id.adView);
        AdRequest adReq=new AdRequest.Builder().build();
        adv.loadAd(adReq);
    }

    /**
     * setText("") fires onTextChanged with an empty string, which restores the full song list
     * before the box is shown or hidden.
     */
    public void setEditTextVisibility(){

        edtSearch.setHint("Search Music");
        edtSearch.setText("");
        if(edtSearch.getVisibility()==View.GONE)
            edtSearch.setVisibility(View.VISIBLE);
        else
            edtSearch.setVisibility(View.GONE);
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
