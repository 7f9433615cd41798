/*
 * Keeps a stack of child decor views: replaceView pushes one and shows it, and goBack pops back to
 * the previous one or finishes the group at the root.
 */
package lu.syvitro;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * Hosts the local library's screens as a back stack, starting with GqflActivity. The static
 * instance lets children call goBack and replaceView.
 */
public class LocalActivityGroup extends ActivityGroup {
	public static LocalActivityGroup instance;
	/**
	 * Raw list of Views whose top is always the view on screen; onCreate must run before goBack or
	 * replaceView.
	 */
	private ArrayList viewStack;

	public final void goBack() {
		// Pops one view while more than one remains; at the root view, back finishes the group.
		if (viewStack.size() > 1) {
			viewStack.remove(viewStack.size() - 1);
			setContentView((View) viewStack.get(viewStack.size() - 1));
		} else {
			finish();
		}
	}

	public void onBackPressed() {
		instance.goBack();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewStack = new ArrayList();
		// Set before the first child starts, so GqflActivity can already reach the group.
		instance = this;
		replaceView(getLocalActivityManager().startActivity(
				"GqflActivity",
				(new Intent(this, GqflActivity.class))
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}

	public void replaceView(View v) {
		viewStack.add(v);
		setContentView(v);
	}
}
