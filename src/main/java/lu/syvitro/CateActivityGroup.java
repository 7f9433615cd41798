/*
 * Hosts the category screens as a stack of views. replaceView pushes and shows a view, and goBack
 * pops back to the previous one, or finishes the group when only the first remains. Child
 * activities reach the group through the static instance set in onCreate.
 */
package lu.syvitro;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class CateActivityGroup extends ActivityGroup {

	public static CateActivityGroup instance;
	private ArrayList history;

	public final void goBack() {
		if (history.size() > 1) {
			history.remove(history.size() - 1);
			// With history [A, B, C], C is removed and B is shown.
			setContentView((View) history.get(-1 + history.size()));
		} else {
			finish();
			
		}

	}

	// 添加按的返回按钮的操作
	@Override
	public void onBackPressed() {
		instance.goBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		history = new ArrayList();
		// Set before the first child starts, because children call back through instance.
		instance = this;
		replaceView(getLocalActivityManager().startActivity("CateActivity",new Intent(this, CateActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		
	}

	public void replaceView(View paramView) {
		history.add(paramView);
		setContentView(paramView);
	}
}
