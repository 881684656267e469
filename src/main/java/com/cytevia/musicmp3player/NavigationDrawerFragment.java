/*
 * Builds the drawer's fixed list of nine rows. A tap closes the drawer and then passes the row's
 * position to the host activity's callback. onAttach takes that callback from the host. setUp must
 * be called by the host once its views exist, and it supplies the drawer and the view to close;
 * until then a tap only reports the position.
 */
package com.cytevia.musicmp3player;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The drawer's list; row N calls onNavigationDrawerItemSelected(N), which PlayerMainActivity
 * hands to changeFragment(N).
 */
public class NavigationDrawerFragment extends Fragment {

	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement NavigationDrawerCallbacks, or this cast throws
		// ClassCastException.
		mCallbacks = (NavigationDrawerCallbacks) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		// The array order fixes the positions: 0 is all songs, 5 player skin and 8 exit, so
		// reordering it changes what each row opens.
		mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, new String[] { getString(R.string.allSong),
						getString(R.string.artist), getString(R.string.albums), getString(R.string.folder),
						getString(R.string.playlist), getString(R.string.player_skin),
						getString(R.string.setting), getString(R.string.more_app), getString(R.string.exit) }));
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mDrawerLayout != null)
					mDrawerLayout.closeDrawer(mFragmentContainerView);
				if (mCallbacks != null)
					mCallbacks.onNavigationDrawerItemSelected(position);
			}
		});
		return mDrawerListView;
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
	}

	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}
}
