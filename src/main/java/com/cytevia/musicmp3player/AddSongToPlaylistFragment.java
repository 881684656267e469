/*
 * Shows the device's music tracks as a checkable list and adds the checked ones to a playlist.
 * onCreateView reads the playlist id and the ids already in that playlist from the arguments.
 * GetSongsList then fills listSongs from MediaStore off the main thread and attaches
 * SetSongListAdapter when loading ends. Each row's checkbox writes its state into the matching
 * SongModel, and that flag is what isCheckedItem and addSongToPlayList read. Tapping the done icon
 * runs AddSongToPlayList, which inserts the checked songs that are not already listed and then
 * replaces this fragment with a PlaylistMusicFragment for the same playlist.
 */
package com.cytevia.musicmp3player;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AddSongToPlaylistFragment extends Fragment{

    ListView lstAudioSongList;
    /**
     * Set by loadSongs to a filter that keeps only rows flagged as music; selectionArgs stays null
     * because the filter has no placeholders.
     */
    String selection= null;
    String[] selectionArgs = null;
    /**
     * Ids already in the playlist, taken from the "songids" argument; when it is absent this stays
     * null and addSongToPlayList skips the duplicate check.
     */
    int[]songIDs;
    /**
     * Filled by loadSongs on the background thread, then read by the adapter, isCheckedItem and
     * addSongToPlayList; each SongModel's isInList flag holds its row's checkbox state.
     */
    ArrayList<SongModel> listSongs=new ArrayList<>();
    ImageView imgDone;
    /**
     * Stays 0 when there are no arguments, and becomes -1 when the arguments lack "playlistid".
     */
    int playlistid;
    ImageView playlistSongPlayerSkin;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= LayoutInflater.from(getActivity()).inflate(R.layout.addsongtoplaylist_fragment,null);

        initializeView(v);
        setOnListenerToView();

        Bundle bundle=getArguments();
        if(bundle!=null)
        {
            songIDs=bundle.getIntArray("songids");
            playlistid=bundle.getInt("playlistid",-1);
        }

        // The adapter is attached only in onPostExecute, so the list shows nothing until the load
        // finishes.
        new GetSongsList().execute();

        imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no song checked, the tap does nothing.
                if(isCheckedItem())
                {
                    new AddSongToPlayList().execute();
                }
            }
        });


        return v;
    }

    private void initializeView(View v) {

        lstAudioSongList=v.findViewById(R.id.lstAudioSongList);
        playlistSongPlayerSkin=v.findViewById(R.id.playlistSongPlayerSkin);
        imgDone=v.findViewById(R.id.imgDone);

        // The skin image is loaded only when the stored path is non-null and non-empty.
        if(Constant.getSkinPathToPref(getActivity())!= null && !Constant.getSkinPathToPref(getActivity()).equals(""))
        {
            Picasso.get().load(new File(Constant.getSkinPathToPref(getActivity()))).into(playlistSongPlayerSkin);
        }
    }

    /**
     * The progress dialog is shown before the query starts and dismissed after it ends, whether or
     * not loading succeeded.
     */
    private class GetSongsList extends AsyncTask<Void,Void,Boolean>{

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog=new ProgressDialog(getActivity());
            pDialog.setMessage("Wait...");
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // If loadSongs throws partway, the songs added before the failure stay in listSongs,
            // and onPostExecute still shows them because it ignores the false result.
            try {
                loadSongs();
                return true;
            } catch (Exception e) {
                e.printStackTrace();

                if (pDialog.isShowing())
                    pDialog.dismiss();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            if(pDialog.isShowing())
                pDialog.dismiss();

            SetSongListAdapter adapter=new SetSongListAdapter();
            lstAudioSongList.setAdapter(adapter);
        }
    }

    /**
     * Returns true on the first checked song, and false for an empty list.
     */
    private boolean isCheckedItem()
    {
        boolean isChecked=false;

        for(int i=0;i<listSongs.size();i++)
        {
            System.out.println("listSong is Checked ["+i+"]"+listSongs.get(i).getIsInList());

            if(listSongs.get(i).getIsInList()) {

                isChecked = true;
                break;
            }
        }
        return isChecked;
    }

    /**
     * Runs on the AsyncTask's background thread. A checked song is skipped when its id appears in
     * songIDs; for example, with songIDs {5, 9} and checked ids 5 and 7, only 7 is added.
     */
    private void addSongToPlayList()
    {

        for(int i=0;i<listSongs.size();i++)
        {
            if(listSongs.get(i).getIsInList()) {

                // skip songs that are already in the playlist
                if(songIDs!=null)
                {
                    boolean isexists=false;
                    for(int j=0;j<songIDs.length;j++)
                    {
                        // Compares the int id built in loadSongs, which was cast down from the
                        // long MediaStore _ID, against the ids passed in the "songids" argument.
                        if(listSongs.get(i).getSongId()==songIDs[j]) {

                            isexists=true;
                            break;
                        }
                    }

                    if(isexists)
                        continue;
                }

                // A failed insert is printed and the loop goes on with the next checked song.
                try {

                    PlayerUtils.addToPlaylist(getActivity(), playlistid, String.valueOf(listSongs.get(i).getSongId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends external tracks (only when Constant.isSDAvailable is true) and then internal tracks,
     * each query sorted by display name, so the sort order holds within each source but not across
     * the combined list.
     */
    private void loadSongs() {

        String []projection=new String[]{MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA};

        selection=MediaStore.Audio.Media.IS_MUSIC+" != 0";
        Cursor c=null;
        Uri contentUri;
        if(Constant.isSDAvailable()){
            System.out.println("Sd Card is available");
             contentUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            c=getActivity().getContentResolver().query(contentUri,projection,selection,selectionArgs,MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
            System.out.println("Songs List "+c.getCount()+"External Storage");
            while(c.moveToNext())
            {
                String songName=c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                long audioId=c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                System.out.println(audioId);
                long albumId=c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                String artist=c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String songpath=c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                // The album id is appended to the albumart content URI as its last path segment;
                // for example, album id 12 adds "/12".
                Uri sArtworkUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                // Strips the extension: "song.mp3" becomes "song" and "a.b.mp3" becomes "a.b". A
                // name with no dot, or with a dot only at index 0 such as ".hidden", is kept
                // whole.
                int given_extension=songName.lastIndexOf('.');
                if(given_extension>0)
                {
                    songName=songName.substring(0,given_extension);
                }
                // Every song starts unchecked, so nothing is selected after a reload.
                SongModel song=new SongModel((int)audioId,songName,artist,songpath,sArtworkUri.toString(),false);
                listSongs.add(song);
            }
            c.close();
        }
        else
        {
            System.out.println("Sd card is not available");
        }
         // The internal table is queried whether or not the external one was.
         contentUri = android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI;

        c= getActivity().getContentResolver().query(contentUri, projection, selection, selectionArgs, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
        System.out.println("Songs List " + c.getCount() + "External Storage");

        while(c.moveToNext())
        {
            String songName=c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
            long audioId=c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            System.out.println(audioId);
            long albumId=c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
            String artist=c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            String songpath=c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            Uri sArtworkUri = ContentUris.withAppendedId(Uri.parse("content://media/internal/audio/albumart"), albumId);
            int given_extension=songName.lastIndexOf('.');
            if(given_extension>0)
            {
                songName=songName.substring(0,given_extension);
            }
            SongModel song=new SongModel((int)audioId,songName,artist,songpath,sArtworkUri.toString(),false);
            listSongs.add(song);
        }
        c.close();
    }

    void loadBanner(View v) {

        AdView adv=v.findViewById(R.id.adView);
        AdRequest adReq=new AdRequest.Builder().build();
        adv.loadAd(adReq);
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
     * Item ids are list positions. getView inflates a fresh row on every call instead of reusing
     * convertView.
     */
    class SetSongListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return listSongs.size();
        }

        @Override
        public Object getItem(int position) {
            return listSongs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v=LayoutInflater.from(getActivity()).inflate(R.layout.playlist_select_songitem,null);

            final ImageView img_allsong=v.findViewById(R.id.img_list_all);
            TextView txtSongTitle=v.findViewById(R.id.txtSongTitle);
            TextView txtArtistTitle=v.findViewById(R.id.txtArtistTitle);
            CheckBox imgAddSongToList=v.findViewById(R.id.imgAddSongToList);

            // The checkbox state is restored before the listener is attached, so restoring it does
            // not write back into the model.
            if(listSongs.get(position).getIsInList())
            {
                imgAddSongToList.setChecked(true);
            }
            else
            {
                imgAddSongToList.setChecked(false);
            }

            if(!listSongs.get(position).getImageUrl().equals("")) {

                // Picasso shows the blank-art drawable while the image loads and if it fails to
                // load.
                Picasso.get().load(listSongs.get(position).getImageUrl()).placeholder(R.drawable.songs_blankart).error(R.drawable.songs_blankart).into(img_allsong);
            }
            else
                img_allsong.setImageResource(R.drawable.songs_blankart);

            txtSongTitle.setText(listSongs.get(position).getSongName());
            txtArtistTitle.setText(listSongs.get(position).getSongArtistName());

            imgAddSongToList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // position is the row's index in listSongs, captured when the row was built.
                    listSongs.get(position).setInList(isChecked);

                    // Unchecking does not hide the icon here; it is hidden the next time getView
                    // recomputes visibility from isCheckedItem.
                    if(isChecked==true)
                    {
                        imgDone.setVisibility(View.VISIBLE);
                    }

                }
            });

            // Each row render rechecks the whole list to decide the done icon's visibility.
            if(isCheckedItem())
                imgDone.setVisibility(View.VISIBLE);
            else
                imgDone.setVisibility(View.GONE);

            return v;
        }
    }

    private void setOnListenerToView(){

    }

    /**
     * Any exception from the inserts is caught and printed, so onPostExecute always runs and the
     * playlist screen opens even after a failed insert.
     */
    class AddSongToPlayList extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                addSongToPlayList();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Bundle bundle = new Bundle();
            // Only the playlist id is passed on; the next screen receives no song list.
            bundle.putInt("playlistid", playlistid);
            PlaylistMusicFragment playlistMusicFragment = new PlaylistMusicFragment();
            playlistMusicFragment.setArguments(bundle);

            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, playlistMusicFragment,
                    "PlaylistMusicFragment").commit();
        }
    }
}
