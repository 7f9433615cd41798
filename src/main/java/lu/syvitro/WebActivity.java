/*
 * In-app browser built on a WebView with WebUrlClient, WebProgressClient and WebDownloadListener
 * attached, a progress bar running from 0 to 100, and a home page chosen by locale. The back key
 * steps back through the page history, and the single menu item reloads the home page.
 */
package lu.syvitro;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.Locale;

/**
 * Web浏览
 * 
 */
public class WebActivity extends Activity {
	/** WebView */
	private WebView webView;
	/** 进度条 */
	ProgressBar progressBar;
	/**刷新菜单*/
	private final int refreshMenuId = 1;
	/**首页地址*/
	String homeUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webbrowser);
		
		// 找WebView
		webView = (WebView) findViewById(R.id.webbrowser);
        // 找进度
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setMax(100);
		
        // 设置Web视图
        webView.setWebViewClient(new WebUrlClient(this, (byte) 0));
        webView.setWebChromeClient(new WebProgressClient(this));
        webView.setDownloadListener(new WebDownloadListener(this));
        
        //首页地址
        homeUrl = "http://music.yahoo.com";
        Locale locale = Locale.getDefault();
		if (locale != null) {
			// Any Chinese-language locale, whatever its country, switches to the other home page.
			if (locale.getLanguage().equals("zh")) {
				homeUrl = "http://mp3.easou.com/index.e?wver=t&l=215.6&sb=0&esid=ESID_PLACEHOLDER";
			}
		}
		
        webView.loadUrl(homeUrl);
    }
	
	@Override      
	public boolean onCreateOptionsMenu(Menu menu) {     
	    // Item id 1 in group 0, the same id onOptionsItemSelected matches.
	    menu.add(0,this.refreshMenuId,1,R.string.refresh);
	    return super.onCreateOptionsMenu(menu);      
	}      
		
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// With no history, false is returned without calling super, so this method does not handle
		// the key.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = true;
	    }
	    return result;
	}
	
	@Override      
	public boolean onOptionsItemSelected(MenuItem item) {      
	    switch(item.getItemId()) {      
	        // Refresh reloads the home page, not the page being viewed.
	        case refreshMenuId:
	        	webView.loadUrl(homeUrl);
	    }      
	    return super.onOptionsItemSelected(item);      
	}
}
