/*
 * Lists albums from PlayerUtils.getAlbumsList, either all albums or one artist's albums when an
 * "artistid" argument is given, with a search box that narrows the list by album name. Tapping a
 * row opens AllMusicFragment with that album's id. AlbumsAdapter filters the fragment's own
 * listAlbums in place, so the list the click handler indexes always matches the rows on screen.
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

public class AlbumsFragment extends Fragment{

    ListView lstAlbumsListview;
    EditText edtAlbumSearch;
    /**
     * The same object the adapter shows and filters; it is null until getAlbumsList succeeds.
     */
    ArrayList<AlbumsModel> listAlbums;
    AlbumsAdapter albumsAdapter;
    ImageView albumPlayerSkin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v= LayoutInflater.from(getActivity()).inflate(R.layout.albums_fragment,null);

        initializeView(v);
        Bundle args=getArguments();
        // -1 asks getAlbumsList for every album.
        int artistid=-1;
        PlayerMainActivity.headerText.setText(getResources().getString(R.string.albums));
        if(args!=null)
        {
            artistid=args.getInt("artistid",-1);
            if(artistid!=-1)
                PlayerMainActivity.headerText.setText("Artist Albums");
        }
        // If loading throws, listAlbums keeps its earlier value, which is null on first creation.
        try{
            listAlbums= PlayerUtils.getAlbumsList(getActivity(),artistid);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }

        // An adapter that survives from an earlier view is reattached as it is. It reads the
        // fragment's listAlbums field, which was just reloaded, while its unfilteredList still
        // holds the albums from when it was built. If both are null, the list gets a null adapter.
        if(albumsAdapter==null && listAlbums!=null){
            albumsAdapter=new AlbumsAdapter(listAlbums);
            lstAlbumsListview.setAdapter(albumsAdapter);
        }
        else
            lstAlbumsListview.setAdapter(albumsAdapter);

        if(Constant.getSkinPathToPref(getActivity())!= null && !Constant.getSkinPathToPref(getActivity()).equals(""))
        {
            Picasso.get().load(new File(Constant.getSkinPathToPref(getActivity()))).into(albumPlayerSkin);
        }

        lstAlbumsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle=new Bundle();
                // position indexes the filtered listAlbums, so the tapped album is the one shown
                // in that row.
                bundle.putInt("albumid",listAlbums.get(position).getAlbumID());
                AllMusicFragment allmusicFragment=new AllMusicFragment();
                allmusicFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container,allmusicFragment,"AllMusicFragment").commit();
            }
        });

        edtAlbumSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // albumsAdapter is null when loading failed, and typing then has no effect.
                if (albumsAdapter != null) {
                    String text = s.toString().trim();
                    albumsAdapter.filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });


        return v;
    }

    private void initializeView(View v) {

        lstAlbumsListview=v.findViewById(R.id.lstAlbumsList);
        albumPlayerSkin=v.findViewById(R.id.albumPlayerSkin);
        edtAlbumSearch=v.findViewById(R.id.edtAlbumSearch);
    }


    void loadBanner(View v) {

        AdView adv=v.findViewById(R.id.adView);
        AdRequest adReq=new AdRequest.Builder().build();
       adv.loadAd(adReq);
    }

    /**
     * Calling setText("") fires onTextChanged with an empty string, which restores the full album
     * list before the box is shown or hidden.
     */
    public void setEditTextVisibility(){

        edtAlbumSearch.setHint("Search Album");
        edtAlbumSearch.setText("");
        if(edtAlbumSearch.getVisibility()==View.GONE)
            edtAlbumSearch.setVisibility(View.VISIBLE);
        else
            edtAlbumSearch.setVisibility(View.GONE);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * unfilteredList keeps a copy of every album. listAlbums is the same list object the fragment
     * holds, and filtering changes it in place.
     */
    class AlbumsAdapter extends BaseAdapter{


        /**
         * A copy of the albums taken once at construction; filtering always starts from it, so
         * narrowing and widening the search never loses entries.
         */
        ArrayList<AlbumsModel> unfilteredList=new ArrayList<>();
        public AlbumsAdapter(ArrayList<AlbumsModel> listAlbums) {

            unfilteredList.addAll(listAlbums);

        }

        @Override
        public int getCount() {
            return listAlbums.size();
        }

        @Override
        public Object getItem(int position) {
            return listAlbums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v=LayoutInflater.from(getActivity()).inflate(R.layout.album_list_item,null);

            ImageView img_albums=v.findViewById(R.id.img_albums);
            TextView txtAlbumName=v.findViewById(R.id.txtAlbumName);
            TextView txtAlbumArtist=v.findViewById(R.id.txtAlbumArtist);
            TextView txtNoofSongs=v.findViewById(R.id.txtNoofSongs);

            txtAlbumName.setText(listAlbums.get(position).getAlbumName());
            txtAlbumArtist.setText(listAlbums.get(position).getAlbumArtist());
            // A count of 12, for example, shows "12 Songs".
            txtNoofSongs.setText(listAlbums.get(position).getNoOfSongs()+" Songs");

            return v;
        }

        /**
         * Lowercases the text with the default locale and matches it as a substring of each
         * lowercased album name; for example, "ro" matches "Rock Hits" and "Hero".
         */
        public void filter(String text) {

            text = text.toLowerCase(Locale.getDefault());
            // The shared list is emptied first and then refilled from the snapshot.
            listAlbums.clear();

            if (text.length() == 0) {
                listAlbums.addAll(unfilteredList);
            } else {
// Iterate in the original List and add it to new
                for (AlbumsModel album : unfilteredList) {

                    if (album.getAlbumName().toLowerCase(Locale.getDefault()).contains(text)){
                        listAlbums.add(album);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

}
