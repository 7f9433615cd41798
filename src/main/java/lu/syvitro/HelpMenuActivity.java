/*
 * Shows the help text in a dialog over an otherwise empty screen; cancelling the dialog finishes
 * the activity through onCancel, and the OK button is handled by HelpCancelListener.
 */
package lu.syvitro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 帮助: a dialog with the help text; closing it closes the screen.
 */
public class HelpMenuActivity extends Activity implements DialogInterface.OnCancelListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this).setTitle(R.string.menu_help).setMessage(R.string.help_text)
				.setPositiveButton(R.string.ok, new HelpCancelListener(this))
				.setOnCancelListener(this).show();
	}

	public void onCancel(DialogInterface dialog) {
		finish();
	}
}
