/*
 * Shows the online music section as four tabs: hot board, category, singer and search, each
 * hosting its own activity group. Every tab label inflates the same tab_button layout and differs
 * only in text and background; the hot board label gets tab_bg_1 and the other three get tab_bg_2.
 * Tabs are built only when OnlineFetcher reports a network connection. Otherwise a toast reports
 * the failed load, the screen stays empty and tabHost remains null.
 */
package lu.syvitro;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import lu.beldelix.OnlineFetcher;

public class OnlineActivity extends TabActivity {
	TabHost tabHost = null;
	private TabHost.TabSpec cateTab;
	private TabHost.TabSpec singerTab;
	private TabHost.TabSpec boardTab;
	private TabHost.TabSpec searchTab;
	private View cateView;
	private View singerView;
	private View boardView;
	private View searchView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_online);
        if (!OnlineFetcher.isNetworkAvailable(this)) {
			Toast.makeText(this, "加载失败，请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
        	tabHost = getTabHost();
			LayoutInflater inflater = getLayoutInflater();
			boardView = inflater.inflate(R.layout.tab_button, null);
			TextView lrBtn1 = (TextView) boardView.findViewById(R.id.lrBtn);
			lrBtn1.setText(getString(R.string.hot));
			lrBtn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_1));
			cateView = inflater.inflate(R.layout.tab_button, null);
			TextView lrBtn2 = (TextView) cateView.findViewById(R.id.lrBtn);
			lrBtn2.setText(getString(R.string.nc));
			lrBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_2));
			singerView = inflater.inflate(R.layout.tab_button, null);
			TextView lrBtn3 = (TextView) singerView.findViewById(R.id.lrBtn);
			lrBtn3.setText(getString(R.string.singer));
			lrBtn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_2));
			searchView = inflater.inflate(R.layout.tab_button, null);
			TextView lrBtn4 = (TextView) searchView.findViewById(R.id.lrBtn);
			lrBtn4.setText(getString(R.string.search));
			lrBtn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_2));
			
			// Registered before any tab is added, so OnlineTabListener is in place for every tab
			// change that follows.
			tabHost.setOnTabChangedListener(new OnlineTabListener(this));
			
			//热度排行
			Intent boardIntent = new Intent();
			// The board group is added first, so it is the tab TabHost selects at start and the
			// one given the distinct tab_bg_1 label.
			boardIntent.setClass(this, BoardActivityGroup.class);
			boardTab = tabHost.newTabSpec("board");
			boardTab.setIndicator(boardView);
			boardTab.setContent(boardIntent);
			tabHost.addTab(boardTab);
			//分类
			Intent cateIntent = new Intent();
			cateIntent.setClass(this, CateActivityGroup.class);
			cateTab = tabHost.newTabSpec("cate");
			cateTab.setIndicator(cateView);
			cateTab.setContent(cateIntent);
			tabHost.addTab(cateTab);
			//歌手
			Intent singerIntent = new Intent();
			singerIntent.setClass(this, SingerActivityGroup.class);
			singerTab = tabHost.newTabSpec("singer");
			singerTab.setIndicator(singerView);
			singerTab.setContent(singerIntent);
			tabHost.addTab(singerTab);
			//搜索
			Intent searchIntent = new Intent();
			searchIntent.setClass(this, SearchActivityGroup.class);
			searchTab = tabHost.newTabSpec("search");
			searchTab.setIndicator(searchView);
			searchTab.setContent(searchIntent);
			tabHost.addTab(searchTab);
		}
	}
}
