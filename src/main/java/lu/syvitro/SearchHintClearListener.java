/*
 * Clears the search field's hint when the field is clicked, so the placeholder text no longer
 * shows.
 */
package lu.syvitro;

import android.view.View;

final class SearchHintClearListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchHintClearListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.searchInput.setHint("");
    }
}
