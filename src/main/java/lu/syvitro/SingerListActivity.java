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

import lu.beldelix.TrackInfo;

/**
 * Paged singer list over PlayerState.searchResults. Fetches the next page when scrolling stops at
 * the end.
 */
public class SingerListActivity extends Activity implements OnScrollListener {
	TrackInfo selectedItem = null;
	int firstVisibleItem, visibleItemCount, totalItemCount;
	private ListView listView;
	OnlineItemAdapter adapter;
	private LinearLayout footerLayout;
	private ProgressBar progressBar;
	private ViewGroup.LayoutParams wrapParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	private ViewGroup.LayoutParams fillParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	String boardId;
	String boardName;
	int boardItemCount = 0;
	/** Set while a page loads, so that another stop at the end does not ask for it again. */
	boolean loading;

	public void onBackPressed() {
		SingerActivityGroup.instance.goBack();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_list);

		listView = (ListView) findViewById(R.id.list);

		Intent intent = this.getIntent();

		// Total rows expected on the board. When the extra is missing it is 0, and the load test
		// in onScrollStateChanged never passes.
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
		// Added before setAdapter, because older ListView versions accept footers only before an
		// adapter is set.
		listView.addFooterView(footerLayout);

		adapter = new OnlineItemAdapter(this, PlayerState.searchResults,
				listView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new SingerItemClickListener(this));
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

		// The count from the list view includes the footer, so the singers are counted by the
		// adapter. Once they reach the board total, the loading footer is dropped.
		if (adapter.getCount() == boardItemCount) {
			listView.removeFooterView(footerLayout);
		}
	}

	public void onScrollStateChanged(AbsListView v, int scrollState) {
		// Loads only when scrolling stops with the last row visible and fewer singers than the
		// total. Example: first 0, visible 11, total 11, 10 singers, board 50 starts a load.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& (adapter.getCount() < boardItemCount) && !loading) {
			loading = true;
			SingerMoreLoadTask moreTask = new SingerMoreLoadTask(this);
			moreTask.execute();
		}
	}
}
