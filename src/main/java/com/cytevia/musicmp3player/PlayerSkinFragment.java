/*
 * Lists the image files of the skin folder in a grid and previews the saved skin. A tap stores the
 * chosen file's absolute path through Constant.setSkinPathToPref and previews that file. Picasso
 * loads every image, both the grid cells and the preview.
 */
package com.cytevia.musicmp3player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;

/**
 * Shows the skin images stored in Constant.SKIN_BG_PATH; tapping one makes it the skin of every
 * screen.
 */
public class PlayerSkinFragment extends Fragment {

	GridView gridSkin;
	ImageView skinPlayerSkin;
	File[] skinFiles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.player_skin_fragment, null);
		gridSkin = (GridView) v.findViewById(R.id.gridSkin);
		skinPlayerSkin = (ImageView) v.findViewById(R.id.skinPlayerSkin);

		skinFiles = new File(Constant.SKIN_BG_PATH).listFiles();
		// listFiles gives null when the folder is missing or unreadable; an empty array keeps
		// getCount at 0 instead of failing.
		if (skinFiles == null)
			skinFiles = new File[0];
		// Sorting by path keeps grid positions stable and matching skinFiles indexes in the click
		// listener.
		Arrays.sort(skinFiles);
		gridSkin.setAdapter(new SkinAdapter());

		// An unset or empty preference leaves the preview as the layout has it.
		if (Constant.getSkinPathToPref(getActivity()) != null && !Constant.getSkinPathToPref(getActivity()).equals("")) {
			Picasso.get().load(new File(Constant.getSkinPathToPref(getActivity()))).into(skinPlayerSkin);
		}

		gridSkin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Constant.setSkinPathToPref(getActivity(), skinFiles[position].getAbsolutePath());
				Picasso.get().load(skinFiles[position]).into(skinPlayerSkin);
			}
		});
		return v;
	}

	class SkinAdapter extends BaseAdapter {

		public int getCount() {
			return skinFiles.length;
		}

		public Object getItem(int position) {
			return skinFiles[position];
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img = new ImageView(getActivity());
			img.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (150 * getResources().getDisplayMetrics().density)));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Picasso.get().load(skinFiles[position]).into(img);
			return img;
		}
	}
}
