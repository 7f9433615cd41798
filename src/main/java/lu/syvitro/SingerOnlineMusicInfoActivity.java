/*
 * Shows a singer's songs from PlayerState.searchResults in a list with a loading footer, and loads
 * more pages when scrolling stops at the end. boardId and boardItemCount come from the starting
 * intent. onScroll records the visible window and removes the footer once the adapter holds the
 * board total. onScrollStateChanged uses that window to increase page and start a
 * SingerMusicMoreTask. The loading flag blocks a second request; it is set here and is not cleared
 * in this class.
 */
package lu.syvitro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SingerOnlineMusicInfoActivity extends Activity implements OnScrollListener {
	/**
	 * These are the last values reported by onScroll, which onScrollStateChanged reads because its
	 * own callback has no positions.
	 */
	int firstVisibleItem, visibleItemCount, totalItemCount;
	SongAdapter adapter;
	private ListView listView;
	private LinearLayout footerLayout;
	private ProgressBar progressBar;
	String boardId;
	private ViewGroup.LayoutParams wrapParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	private ViewGroup.LayoutParams fillParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * If the intent has no count, it stays 0: the footer is removed on the first scroll over an
	 * empty adapter, and no load ever starts, since 0 < 0 is false.
	 */
	int boardItemCount = 0;
	/**
	 * The page starts at 1 and rises before each request, so the first extra request is for page
	 * 2.
	 */
	int page = 1;
	/** Set while a page loads, so that another stop at the end does not ask for the next one. */
	boolean loading;

	public void onBackPressed() {
		SingerActivityGroup.instance.goBack();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_list);

		listView = (ListView) findViewById(R.id.list);

		Intent intent = this.getIntent();

		boardItemCount = intent.getIntExtra("boardItemCount", 0);
		boardId = intent.getStringExtra("boardId");

		// "loading" footer shown while more items are fetched
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, wrapParams);

		TextView view = new TextView(this);
		view.setText("加载中...");
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(view, fillParams);
		layout.setGravity(Gravity.CENTER);

		footerLayout = new LinearLayout(this);
		footerLayout.addView(layout, wrapParams);
		footerLayout.setGravity(Gravity.CENTER);
		// The footer is added before setAdapter, since older list views accept footers only before
		// an adapter is set.
		listView.addFooterView(footerLayout);

		adapter = new SongAdapter(this, PlayerState.searchResults, listView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

		// The count includes the footer view, so the songs are counted by the adapter. When they
		// reach the board total, the loading footer is removed.
		if (adapter.getCount() == boardItemCount) {
			listView.removeFooterView(footerLayout);
		}
	}

	public void onScrollStateChanged(AbsListView v, int scrollState) {
		// Example: first 5, visible 6 and total 11 (10 songs plus the footer), with 10 songs
		// against a board of 30 and scrolling idle, requests page 2.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& (adapter.getCount() < boardItemCount) && !loading) {
			loading = true;
			page = page + 1;
			SingerMusicMoreTask musicMoreTask = new SingerMusicMoreTask(this);
			musicMoreTask.execute();
		}
	}
}
