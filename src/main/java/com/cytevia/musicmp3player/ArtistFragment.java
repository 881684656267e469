/*
 * Shows the device's artists in a searchable list and opens an albums screen for the tapped
 * artist. onCreateView loads the artists through PlayerUtils, binds them to an ArtistAdapter, and
 * wires the click and search listeners. The fragment and the adapter share listArtist, which
 * filter rewrites in place from the adapter's saved copy. setEditTextVisibility shows or hides the
 * search box and clears its text.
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

public class ArtistFragment extends Fragment {

	ListView lstArtistListview;
	ImageView artistPlayerSkin;
	EditText edtArtistSearch;
	ArtistAdapter artistAdapter;
	ArrayList<ArtistsModel> listArtist;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.artist_fragment, null);
		initializeView(v);
		// PlayerMainActivity.headerText is a static view, so the activity must have set it before
		// this view is built.
		PlayerMainActivity.headerText.setText(getResources().getString(R.string.artist));

		// A failed load is only logged, and listArtist then keeps its old value, which is null on
		// first creation.
		try {
			listArtist = PlayerUtils.getArtistList(getActivity());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// An adapter kept from an earlier view is reused; otherwise one is built only when the
		// load produced a list.
		if (artistAdapter == null && listArtist != null) {
			artistAdapter = new ArtistAdapter(listArtist);
			lstArtistListview.setAdapter(artistAdapter);
		} else {
			lstArtistListview.setAdapter(artistAdapter);
		}

		// With no saved skin path, or an empty one, the layout's own background stays; otherwise
		// Picasso loads the image file into artistPlayerSkin.
		if (Constant.getSkinPathToPref(getActivity())!=null && !Constant.getSkinPathToPref(getActivity()).equals("")) {
			Picasso.get()
					.load(new File(Constant.getSkinPathToPref(getActivity())))
					.into(artistPlayerSkin);
		}

		lstArtistListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						AlbumsFragment albumFragment = new AlbumsFragment();
						Bundle bundle = new Bundle();
						// position indexes listArtist, which holds exactly the filtered rows being
						// shown, so it matches the tapped row.
						bundle.putInt("artistid", listArtist.get(position)
								.getArtistID());
						albumFragment.setArguments(bundle);
						// Swaps the albums screen into R.id.container with slide animations.
						getFragmentManager()
								.beginTransaction()
								.setCustomAnimations(R.anim.slide_in,
										R.anim.slide_out)
								.replace(R.id.container, albumFragment,
										"AlbumsFragment").commit();
					}
				});

		edtArtistSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Each keystroke filters on the trimmed text, so spaces at either end are ignored;
				// before an adapter exists, typing does nothing.
				if (artistAdapter != null) {
					artistAdapter.filter(s.toString().trim());
				}
			}
		});

		return v;

	}

	private void initializeView(View v) {
		lstArtistListview = (ListView) v.findViewById(R.id.lstArtistList);
		artistPlayerSkin = (ImageView) v.findViewById(R.id.artistPlayerSkin);
		edtArtistSearch = (EditText) v.findViewById(R.id.edtArtistSearch);
	}

	public void setEditTextVisibility() {
		edtArtistSearch.setHint("Search Artist");
		// Clearing the text fires onTextChanged, which resets the filter to the full list before
		// the box is shown or hidden.
		edtArtistSearch.setText("");
		if (edtArtistSearch.getVisibility() == View.GONE) {
			edtArtistSearch.setVisibility(View.VISIBLE);
		} else {
			edtArtistSearch.setVisibility(View.GONE);
		}

	}

	
	/**
	 * getCount, getItem and getView read the fragment's listArtist, not unfilteredList, the
	 * backup that filter copies from.
	 */
	class ArtistAdapter extends BaseAdapter {

		/**
		 * Copy of every artist, taken at construction; filter rebuilds listArtist from it, so rows
		 * removed by one search come back on the next.
		 */
		ArrayList<ArtistsModel> unfilteredList = new ArrayList<ArtistsModel>();

		public ArtistAdapter(ArrayList<ArtistsModel> listArtist2) {
			// Copies the fragment's listArtist, which is the list passed in at the only call site.
			unfilteredList.addAll(listArtist);
		}

		public int getCount() {
			return listArtist.size();
		}

		public Object getItem(int position) {
			return listArtist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

 

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 
				// Each call inflates a new row without reusing convertView; a count of 5 is shown
				// as 5 Albums.
				View v = LayoutInflater.from(getActivity()).inflate(
						R.layout.artist_list_item, null);
				ImageView img_artist = (ImageView) v.findViewById(R.id.img_artist);
				TextView txtArtistName = (TextView) v.findViewById(R.id.txtArtistName);
				TextView txtNoofAlbums = (TextView) v.findViewById(R.id.txtNoofAlbums);

				txtArtistName.setText(listArtist.get(position).getArtistName());
				txtNoofAlbums.setText(listArtist.get(position)
						.getNoOFAlbums() + " Albums");
				

			return v;
		}

		// Filter Class
		public void filter(String charText) {
			// Both sides are lowercased with the default locale; for example, with Adele and Abba,
			// typing AD becomes ad and keeps only Adele, while an empty string restores both.
			charText = charText.toLowerCase(Locale.getDefault());
			listArtist.clear();
			if (charText.length() == 0) {
				listArtist.addAll(unfilteredList);
			}

			else {
				for (ArtistsModel artist : unfilteredList) {
					if (artist.getArtistName().toLowerCase(Locale.getDefault())
							.contains(charText)) {
						listArtist.add(artist);
					}
				}

			}
			// Makes the ListView re-read listArtist, which was changed in place.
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
