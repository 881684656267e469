/*
 * Shows the saved playlists in a searchable list and lets the user open, add, rename or remove
 * one. onCreateView loads the playlists from PlayerUtils into listPlaylist, a list that the
 * fragment field and its inner adapter share: the adapter draws rows from it, and the adapter's
 * filter rewrites it from a private unfiltered copy. A tap passes the chosen playlist id to
 * PlaylistMusicFragment. A long press opens an options menu whose actions, like the add icon, go
 * through alert dialogs. After a change is written through PlayerUtils, the container is replaced
 * with a fresh PlaylistFragment so the list is read again.
 */
package com.cytevia.musicmp3player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class PlaylistFragment extends Fragment {

    ListView lstPlaylistListview;
    /**
     * Holds the rows shown right now; filter clears and refills it, so during a search it holds
     * only the matches, and click positions index into it.
     */
    ArrayList<PlaylistModel> listPlaylist;

    ImageView playlistPlayerSkin, addPlaylist;
    /**
     * Built in onCreateView only when null, so it survives re-creation of this instance's view.
     */
    PlaylistAdapter playlistAdapter;

    EditText edtPlaylistSearch;

    public PlaylistFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against the
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.playlist_fragment, null);
        initializeView(view);

        // If loading throws, the error is only printed and listPlaylist keeps its earlier value,
        // which is null on a new instance.
        try {
            listPlaylist = PlayerUtils.getPlaylist(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new adapter is made only on first load; otherwise the existing adapter is set again,
        // or null when nothing loaded, which leaves the list empty. A reused adapter keeps the
        // unfiltered copy it was built with, while its rows come from the listPlaylist just
        // loaded.
        if (playlistAdapter == null && listPlaylist != null) {
            playlistAdapter = new PlaylistAdapter(listPlaylist);
            lstPlaylistListview.setAdapter(playlistAdapter);
        } else {
            lstPlaylistListview.setAdapter(playlistAdapter);
        }
        // The skin is a file path kept in preferences; when it is null or empty nothing is loaded
        // and the layout's own image stays.
        if (Constant.getSkinPathToPref(getActivity()) != null && !Constant.getSkinPathToPref(getActivity()).equals("")) {
            Picasso.get().load(new File(Constant.getSkinPathToPref(getActivity()))).into(playlistPlayerSkin);
        }
        addPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPlaylist();
            }
        });

        lstPlaylistListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ids are stored as strings and must parse as ints here, or NumberFormatException
                // is thrown. The id goes both to the shared Constant.playlistID and, under
                // "playlistid", to the arguments that PlaylistMusicFragment reads with -1 as its
                // default.
                int list_id = Integer.parseInt(listPlaylist.get(position).getPlaylistId());
                Constant.playlistID = list_id;
                Bundle bundle = new Bundle();
                bundle.putInt("playlistid", Integer.parseInt(listPlaylist.get(position).getPlaylistId()));
                System.out.println("Play list Id " + listPlaylist.get(position).getPlaylistId());
                PlaylistMusicFragment playlistMusicFragment = new PlaylistMusicFragment();
                playlistMusicFragment.setArguments(bundle);
                // replace is committed without addToBackStack, so this transaction is not put on
                // the back stack.
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, playlistMusicFragment, "PlaylistMusicFragment").commit();
            }
        });

        lstPlaylistListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered listPlaylist, so it matches the row pressed
                // even while a search is active.
                openDialog(listPlaylist.get(position).getPlaylistName(), Integer.parseInt(listPlaylist.get(position).getPlaylistId()));
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });

        edtPlaylistSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (playlistAdapter != null) {
                    // Each change refilters the full copy with the trimmed text, so leading or
                    // trailing spaces never affect matching.
                    playlistAdapter.filter(s.toString().trim());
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
     * Builds the options menu for one playlist. The chosen row is matched by its text against
     * list, so the labels in list and in the adapter must stay equal.
     */
    void openDialog(String playlistname, final int playlistId) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());

        builderSingle.setTitle(playlistname);
        final String[] list = {"Add Playlist", "Rename list", "Remove list"};

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add(list[0]);
        arrayAdapter.add(list[1]);
        arrayAdapter.add(list[2]);

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Closed before acting, so the next dialog opens alone.
                dialog.dismiss();
                String strName = arrayAdapter.getItem(which);

                if (strName.equals(list[0])) {
                    addPlaylist();
                } else if (strName.equals(list[1])) {
                    renamePlaylistDialoig(playlistId, playlistname);
                } else if (strName.equals(list[2])) {
                    // Removal asks for confirmation first; only the Ok button deletes.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setMessage(strName);
                    builder1.setTitle("Are you sure to delete playlist?");
                    builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }
                    );
                    builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // A failed delete is only printed; the screen is rebuilt
                                    // anyway with a new instance, which reloads from PlayerUtils.
                                    try {
                                        PlayerUtils.deletePlaylist(getActivity() , playlistId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    getFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.container, new PlaylistFragment(), "PlaylistFragment")
                                            .commit();
                                }
                            }
                    );
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }
        });
        builderSingle.show();
    }

    /**
     * Must run before onCreateView attaches listeners and the adapter, since those use these
     * fields.
     */
    private void initializeView(View view) {
        lstPlaylistListview = (ListView) view.findViewById(R.id.lstPlayList);
        playlistPlayerSkin = (ImageView) view.findViewById(R.id.playlistPlayerSkin);
        addPlaylist = (ImageView) view.findViewById(R.id.addPlaylist);
        edtPlaylistSearch = (EditText) view.findViewById(R.id.edtPlaylistSearch);
    }

    /**
     * The rows come from the outer listPlaylist, not from this adapter's own field, and filter
     * rewrites that outer list in place.
     */
    class PlaylistAdapter extends BaseAdapter {

        // Unfiltered copy of the playlists, used to rebuild the list when filtering
        ArrayList<PlaylistModel> unfilteredList = new ArrayList<>();

        public PlaylistAdapter(ArrayList<PlaylistModel> listPlaylist) {
            // Copied once at construction. Playlists added later reach a search only through a new
            // adapter, which a rebuilt fragment makes.
            this.unfilteredList.addAll(listPlaylist);
        }

        @Override
        public int getCount() {
            // Counts the filtered outer list, not unfilteredList, so the rows match the current
            // search.
            return listPlaylist.size();
        }

        @Override
        public Object getItem(int position) {
            return listPlaylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so an id changes when filtering moves a row.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is ignored. The artist row
            // layout is reused with a blank playlist image and an empty second line.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.artist_list_item, null);
            ImageView imgArtist = (ImageView) view.findViewById(R.id.img_artist);
            TextView txtArtist = (TextView) view.findViewById(R.id.txtArtistName);
            TextView txtNoofAlbums = (TextView) view.findViewById(R.id.txtNoofAlbums);

            imgArtist.setImageResource(R.drawable.playlist_blankart);
            txtArtist.setText(listPlaylist.get(position).getPlaylistName());
            txtNoofAlbums.setText("");
            return view;
        }

        /**
         * Both sides are lowercased with the default locale for a case-insensitive substring
         * match: for example, "ro" keeps "Rock Hits" and "Euro Pop" but drops "Jazz". Empty text
         * restores every playlist from the copy.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            listPlaylist.clear();
            if (charText.length() == 0) {
                listPlaylist.addAll(unfilteredList);

            } else {
                for (PlaylistModel playlist : unfilteredList) {
                    if (playlist.getPlaylistName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        listPlaylist.add(playlist);
                    }
                }
            }
            // Makes the ListView read getCount and getView again after the shared list has been
            // refilled.
            notifyDataSetChanged();
        }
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
     * Prompts for a new playlist name. Only the exact empty string is refused with a toast; a name
     * made of spaces is accepted and written.
     */
    void addPlaylist() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Add Playlist");
        alertDialog.setMessage("Enter Playlist Name");
        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        input.setHint("Playlist name");
        alertDialog.setView(input);

        alertDialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String playlistname = input.getText().toString();
                        if (playlistname.equals("")) {
                            Toast.makeText(getActivity(), "Enter Playlist Name", Toast.LENGTH_SHORT).show();
                        } else {
                            try {

                                PlayerUtils.writePlaylist(getActivity(), playlistname, null);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Being in finally, the reload happens whether or not writing
                                // threw, so the list shows whatever PlayerUtils now holds.
                                getFragmentManager().beginTransaction()
                                        .replace(R.id.container, new PlaylistFragment(), "PlaylistFragment")
                                        .commit();
                            }
                        }

                    }
                });
        alertDialog.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Follows the same flow as addPlaylist, but the field is prefilled with the current name and
     * renamePlaylist is called instead. The screen is reloaded after the try, even if renaming
     * threw.
     */
    void renamePlaylistDialoig(final int playlistId, String playlistname) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Rename Playlist");
        alertDialog.setMessage("Enter New Playlist Name");
        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        input.setText(playlistname);
        input.setHint("Playlist name");
        alertDialog.setView(input);

        alertDialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String playlistname = input.getText().toString();
                        if (playlistname.equals("")) {
                            Toast.makeText(getActivity(), "Enter Playlist Name", Toast.LENGTH_SHORT).show();
                        } else {
                            try {

                                PlayerUtils.renamePlaylist(getActivity(), playlistId, playlistname);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.container, new PlaylistFragment(), "PlaylistFragment")
                                    .commit();
                        }

                    }
                });
        alertDialog.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Resetting the text fires the search watcher with an empty query, which restores every
     * playlist. Each call then flips the field between VISIBLE and GONE.
     */
    public void setEditTextVisibility() {

        edtPlaylistSearch.setHint("Search Playlist");
        edtPlaylistSearch.setText("");
        if (edtPlaylistSearch.getVisibility() == View.GONE) {
            edtPlaylistSearch.setVisibility(View.VISIBLE);
        } else {
            edtPlaylistSearch.setVisibility(View.GONE);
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
