/*
 * Shows the search screen inside SearchActivityGroup. It attaches SearchHintClearListener to the
 * input field and SearchClickListener to the button, and hands back navigation to the group's view
 * stack.
 */
package lu.syvitro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

public class SearchActivity extends Activity {

	EditText searchInput;
	private Button searchButton;
	String keyword = null;

	/**
	 * Back pops the group's stack rather than finishing this activity, so the group decides when
	 * to leave.
	 */
	public void onBackPressed() {
		SearchActivityGroup.instance.goBack();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		
		searchInput = (EditText) findViewById(R.id.searchInput);

		searchButton = (Button) findViewById(R.id.searchButton);

		if (searchInput != null) {
			searchInput.setOnClickListener(new SearchHintClearListener(this));
		}

		if (searchButton != null) {
			searchButton.setOnClickListener(new SearchClickListener(this));
		}
	}
}
