/*
 * Starts an online song search from the search field when the button is clicked. The typed text is
 * stored in activity.keyword, which SearchTask reads in the background. With no network, or with
 * an empty keyword, a short toast is shown instead of searching.
 */
package lu.syvitro;

import android.view.View;
import android.widget.Toast;

final class SearchClickListener implements android.view.View.OnClickListener {
    final SearchActivity activity;

    SearchClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public final void onClick(View view) {
        // The network is checked before the keyword is read. An empty keyword shows a prompt
        // instead of searching.
        if (activity.searchInput != null) {
            if (lu.beldelix.OnlineFetcher.isNetworkAvailable(activity)) {
                activity.keyword = activity.searchInput.getText().toString();
                if (activity.keyword == null || activity.keyword.equals("")) {
                    Toast.makeText(activity, "请输入要搜索的歌曲名或者歌手名", Toast.LENGTH_SHORT).show();
                } else {
                    // A new task is made on each click, as an AsyncTask runs only once.
                    new SearchTask(activity).execute();
                }
            } else {
                Toast.makeText(activity, "加载失败，请检查网络连接", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
