/*
 * Stand-in for the Android Support Library's SearchView: the platform's own.
 */
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public interface OnQueryTextListener extends android.widget.SearchView.OnQueryTextListener {
    }

    public interface OnSuggestionListener extends android.widget.SearchView.OnSuggestionListener {
    }
}
