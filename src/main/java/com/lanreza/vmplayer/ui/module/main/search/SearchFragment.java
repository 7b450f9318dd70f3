/*
 * Runs the local search screen. initViews wires the edit field's watcher and action listener, the
 * back and clear buttons and the result list, then runs one search for the starting text. Each
 * search call rebuilds the result list from MusicSearcher then VideoSearcher and hands it, with
 * the trimmed keyword, to SearchListAdapter for display. Row taps dispatch on the item's runtime
 * type to the music player or the video player helper. The keyboard is hidden on back, row taps
 * and view teardown.
 */
package com.lanreza.vmplayer.ui.module.main.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlayingList;
import com.lanreza.vmplayer.api.data.model.VideoInfo;
import com.lanreza.vmplayer.api.data.search.MusicSearcher;
import com.lanreza.vmplayer.api.data.search.VideoSearcher;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.util.MiscUtils;
import com.lanreza.vmplayer.util.player.PlayerHelper;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Local search: every change of the keyword lists the matching songs, then the matching videos,
 * with the keyword highlighted. A song row plays that song alone, a video row opens the player.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText searchEdit;
	private ImageView clearButton;
	private ListView listView;
	private TextView emptyText;

	private SearchListAdapter adapter;

	private MusicSearcher musicSearcher;
	private VideoSearcher videoSearcher;

	public SearchFragment() {
		tag = "Search";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search, container, false);
		initViews();
		return rootView;
	}

	/**
	 * The searchers, adapter and views must exist before the watcher is added, because any text
	 * change from then on calls search, which uses them all.
	 */
	protected void initViews() {
		musicSearcher = new MusicSearcher(context);
		videoSearcher = new VideoSearcher(context);

		setClickListener(R.id.iv_back, this);
		setClickListener(R.id.iv_clear, this);

		clearButton = (ImageView) findView(R.id.iv_clear);
		emptyText = (TextView) findView(R.id.tv_tips);
		listView = (ListView) findView(R.id.lv_search);
		adapter = new SearchListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		searchEdit = (EditText) findView(R.id.et_search);
		searchEdit.addTextChangedListener(new KeywordWatcher(this));
		searchEdit.setOnEditorActionListener(new KeywordActionListener(this));

		search(searchEdit.getText().toString());
	}

	/**
	 * Lists what matches the keyword; an empty or unmatched keyword shows the empty text.
	 */
	void search(String text) {
		// The trimmed keyword is what gets searched and highlighted, but the clear button below
		// follows the untrimmed text, so a keyword of only spaces shows the clear button and lists
		// nothing.
		String keyword = text.trim();
		List results = new ArrayList();
		if (keyword.length() > 0) {
			List songs = musicSearcher.search(keyword);
			// A null result from either searcher is skipped, which leaves the other searcher's
			// matches in the list.
			if (songs != null) {
				results.addAll(songs);
			}
			List videos = videoSearcher.search(keyword);
			if (videos != null) {
				results.addAll(videos);
			}
		}
		adapter.setItems(results, keyword);

		clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
		emptyText.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
	}

	void hideKeyboard() {
		// Guards against calls before initViews has set searchEdit, or after the fragment has lost
		// its activity.
		if (getActivity() != null && searchEdit != null) {
			MiscUtils.hideKeyboard(getActivity(), searchEdit);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back :
				hideKeyboard();
				navigator.pop();
				break;

			case R.id.iv_clear :
				// Setting empty text fires KeywordWatcher, which searches with an empty keyword
				// and so empties the list and shows the empty text.
				searchEdit.setText("");
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = adapter.getItem(position);
		hideKeyboard();
		if (item instanceof MusicInfo) {
			MusicInfo music = (MusicInfo) item;
			// The tapped song is both the only entry of the new list and the song passed as the
			// current one.
			List list = new ArrayList();
			list.add(music);
			MusicPlayer.getInstance(context).playList(new MusicPlayingList(list, PlayerMode.ListSequence, music, 0));
		} else if (item instanceof VideoInfo) {
			PlayerHelper.getInstance().playVideo(context, (VideoInfo) item, PlayerHelper.PlayingType.PlayingType_Sdcard);
		}
	}

	@Override
	public void onDestroyView() {
		// The keyboard is hidden before the view is torn down, while searchEdit still refers to a
		// live view.
		hideKeyboard();
		super.onDestroyView();
	}
}
