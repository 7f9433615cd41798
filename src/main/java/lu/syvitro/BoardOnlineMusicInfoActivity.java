/*
 * Pages through a chart's songs. The list shows PlayerState.searchResults through SongAdapter with
 * a loading footer. Each time scrolling stops at the bottom, BoardMusicLoadTask starts for more,
 * until boardItemCount songs are listed. onScroll records the visible range that
 * onScrollStateChanged tests, and drops the footer once that count is reached.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BoardOnlineMusicInfoActivity extends Activity implements OnScrollListener  {

	private ProgressBar progressBar;

	private ViewGroup.LayoutParams wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private ViewGroup.LayoutParams fillParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	private ListView listView;
	int firstVisibleItem;
	int visibleItemCount;
	int totalItemCount;
	SongAdapter adapter;
	private LinearLayout footerLayout;
	/**
	 * Number of songs the chart holds, from the boardItemCount extra. When the extra is absent it
	 * is 0, so no page is ever requested.
	 */
	private int boardItemCount = 0;
	/**
	 * Taken from the boardId extra.
	 */
	String boardId;
	/** Set while a page loads, so that another stop at the bottom does not ask for it again. */
	boolean loading;
	// 添加按的返回按钮的操作
	@Override
	public void onBackPressed() {
		BoardActivityGroup.instance.goBack();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinesearch);

		listView = (ListView) this.findViewById(R.id.lists);
		Intent intent = this.getIntent();
		 boardItemCount  = intent.getIntExtra("boardItemCount",0);
		 boardId = intent.getStringExtra("boardId");

		// The footer is a spinner beside a "加载中..." label, centred in an outer layout so the list
		// adds and removes it as one view.
		LinearLayout footerParent = new LinearLayout(this);
		footerParent.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);

		progressBar.setPadding(0, 0, 15, 0);

		footerParent.addView(progressBar, wrapParams);

		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		footerParent.addView(textView, fillParams);

		footerParent.setGravity(Gravity.CENTER);
		footerLayout = new LinearLayout(this);
		footerLayout.addView(footerParent, wrapParams);
		footerLayout.setGravity(Gravity.CENTER);

		// The footer is added before setAdapter, which older platform versions require.
		listView.addFooterView(footerLayout);
		// Songs come from the shared PlayerState.searchResults list.
		adapter = new SongAdapter(this, PlayerState.searchResults, listView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	 
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		// totalItemCount counts the footer while it is attached, so the songs are counted by the
		// adapter: with boardItemCount 100, the footer goes once 100 songs are listed.
		if(adapter.getCount() == boardItemCount){
			 listView.removeFooterView(footerLayout);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The bottom is reached when the last visible row is the last row: first 20 with 8 visible
		// against a total of 28 matches.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			
			// Stops requesting pages once the listed songs reach boardItemCount.
			if (adapter.getCount() < boardItemCount && !loading) {
				loading = true;
				// Each qualifying stop starts one BoardMusicLoadTask, which is handed this
				// activity.
				new BoardMusicLoadTask(this).execute();
			}

		}
	}
}
