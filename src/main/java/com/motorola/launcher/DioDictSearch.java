/*
 * Combines a text box and a go button that send a typed word to one dictionary activity, named by
 * an explicit package and class, and offer suggestions from that activity's searchable provider.
 * onFinishInflate must run first: it finds both child views, attaches this object as their
 * listener and, when search info is found, installs SuggestionsAdapter. Typing Enter, Search or
 * D-pad center, or clicking the go button, calls query(). Picking a suggestion goes through
 * launchSuggestion, which has setupSuggestionIntent fill three shared fields from the cursor row.
 * sendLaunchIntent then reads those fields.
 */
package com.motorola.launcher;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.app.SearchableInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Search widget that passes the entered word to the DioDict dictionary application.
 */
public class DioDictSearch extends LinearLayout implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener, TextWatcher,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "DiodictSearchWidget";

    private SearchableInfo mSearchable; // contains the specifics set on the searchable activity, incl. hint text, modes, etc.

    /**
     * These three fields are written by setupSuggestionIntent and read right after it by
     * launchSuggestion. Between launches they keep the last row's values.
     */
    private String mSuggestionAction = null;
    private Uri    mSuggestionData   = null;
    private String mSuggestionQuery  = null;

    // interaction with the searchable application
    private SuggestionsAdapter mSuggestionsAdapter;

    // views & widgets
    private ImageView mGoButton;
    private AutoCompleteTextView mSearchText;

    private View.OnLongClickListener mLongClickListener;

    /**
     * Position of the highlighted suggestion row, or -1 when none. onKey uses it so that Enter on
     * a highlighted row is left to the list instead of running the typed query.
     */
    private int mItemSelected = -1;

    public DioDictSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the go button is wired to this listener. A click runs the same query as Enter in the
     * text box.
     */
    public void onClick(View v) {
        if (v.equals(mGoButton)) {
            query();
        }
    }

    /**
     * Whitespace-only text is ignored: "  " has trimmed length 0, so nothing launches and the text
     * is kept. Otherwise the untrimmed text is sent.
     */
    private void query() {
        String actiontext = mSearchText.getText().toString();

        if(TextUtils.getTrimmedLength(mSearchText.getText()) == 0) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The explicit class name makes only that activity a target. The extras carry a display
        // mode and the search word.
        intent.setClassName("com.diotek.diodict", "com.diotek.diodict.DioDictActivity");

        intent.putExtra("display_mode", "display_mode_unified_search_list");
        intent.putExtra("search_word", actiontext);

        // Both caught exceptions show a toast and log. Control then reaches clearQuery, so the box
        // is emptied whether or not the launch worked.
        try {
            getContext().startActivity(intent);
            
        } catch(ActivityNotFoundException ex) {
            Toast.makeText(getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Application is not installed on your phone.");
        } catch(SecurityException e) {
            Toast.makeText(getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();

            Log.e(TAG, "Application is not installed on your phone."+intent+". Make sure to create a MAIN intent-filter for the corresponding activity "
                    + "or use the exported attribute for this activity.", e);
        }

        // Reset the widget state
        clearQuery();
    }

    /**
     * Adds each part only when it is present. KEYCODE_UNKNOWN means no action key, so neither
     * action extra is added. The only caller passes null appData and KEYCODE_UNKNOWN, so in
     * practice only action, data, query and component are set.
     */
    private void sendLaunchIntent(String action, Uri data, String query, Bundle appData, int actionKey, String actionMsg, SearchableInfo si) {
        Intent queryIntent = new Intent(action);

        // The new-task flag lets the start work from a context that is not an activity.
        queryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (query != null) {
            queryIntent.putExtra("query", query);
        }

        if (data != null) {
            queryIntent.setData(data);
        }

        if (appData != null) {
            queryIntent.putExtra("app_data", appData);
        }

        if (actionKey != KeyEvent.KEYCODE_UNKNOWN) {
            queryIntent.putExtra("action_key", actionKey);
            queryIntent.putExtra("action_msg", actionMsg);
        }

        // With search info present, the component makes the intent explicit, aimed at the
        // searchable's search activity.
        if (si != null) {
            queryIntent.setComponent(si.getSearchActivity());
        }

        getContext().startActivity(queryIntent);
    }

    /**
     * Set when the window loses focus while this layout holds focus, so focus can go back to the
     * text box when the window regains it.
     */
    private boolean mRestoreFocus = false;
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus && hasFocus()) {
            mRestoreFocus = true;
        }

        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus && mRestoreFocus) {
            // Focus is restored only in touch mode. Outside touch mode the flag is just cleared.
            if (isInTouchMode()) {
                AutoCompleteTextView searchText = mSearchText;

                // Select-all is on only for this focus request, so the text is selected when focus
                // comes back and later focus keeps the cursor.
                searchText.setSelectAllOnFocus(true);
                searchText.requestFocusFromTouch();
                searchText.setSelectAllOnFocus(false);
            }
            mRestoreFocus = false;
        }
    }

    /**
     * Text changes need no handling here; the AutoCompleteTextView drives suggestion filtering
     * itself.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
    }

    /**
     * For the text box, Enter, Search and D-pad center run the query. On key-up this happens only
     * if the dropdown is hidden. On key-down it happens only if no row is highlighted. Trace with
     * no highlight: key-down runs query(), which clears the text. Key-up then calls query() again,
     * which returns at once on the empty text. For the go button, non-system keys other than the
     * D-pad move focus to the text box and are replayed there, so typing on the button types into
     * the box.
     */
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (v.equals(mSearchText)) {
            boolean retVal = false;
            boolean validKeycode = ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER));
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if ((!mSearchText.isPopupShowing()) && (validKeycode)) {
                    query();
                    retVal = true;
                }
            } else {
                if ((validKeycode) && (mItemSelected < 0)) {
                    query();
                    retVal = true;
                }
            }
            return retVal;
        } else if (v.equals(mGoButton)) {
            // Forward non-system, non-navigation keys to the search text.
            if (!event.isSystem()) {
                if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                        || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                        || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    // Returning false lets D-pad keys do normal focus navigation away from the
                    // button.
                    return false;
                } else if (mSearchText.requestFocus()) {
                    return mSearchText.dispatchKeyEvent(event);
                }
            }
        }

        return false;
    }

    /**
     * The listener is kept so that long presses on either child, routed to onLongClick, reach it
     * with this layout as the view.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        mLongClickListener = l;
    }

    public boolean onLongClick(View v) {
        if (mLongClickListener != null) {
            return mLongClickListener.onLongClick(this);
        }
        return false;
    }

    /**
     * Any touch inside the layout first takes focus for it. The default decision is still
     * returned, so children keep getting the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        requestFocusFromTouch();
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Clears the search text.
     */
    public void clearQuery() {
        mSearchText.setText(null);
    }

    /**
     * Looks up the search text and go button and attaches the listeners.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The cast requires the input view to be an AutoCompleteTextView. getSearchInputField
        // further requires the SearchAutoCompleteTextView subclass.
        mSearchText = (AutoCompleteTextView) findViewById(com.motorola.launcher.R.id.input);
        mSearchText.setOnKeyListener(this);
        mSearchText.addTextChangedListener(this);

        mGoButton = (ImageView) findViewById(com.motorola.launcher.R.id.image);
        mGoButton.setOnClickListener(this);
        mGoButton.setOnKeyListener(this);

        mSearchText.setOnLongClickListener(this);
        mGoButton.setOnLongClickListener(this);

        // Suggestions come from the dictionary activity's searchable, when it declares one.
        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        // A null result means no searchable is found for the activity. The adapter then stays
        // null, no item listeners are set and launchSuggestion returns false.
        mSearchable = searchManager.getSearchableInfo(
                new ComponentName("com.diotek.diodict", "com.diotek.diodict.DioDictActivity"));
        if (mSearchable != null) {
            // The adapter starts with no cursor. Filtering the typed text supplies one via
            // runQueryOnBackgroundThread.
            mSuggestionsAdapter = new SuggestionsAdapter(getContext(), android.R.layout.simple_list_item_2, null,
                    SuggestionsAdapter.TWO_LINE_FROM, SuggestionsAdapter.TWO_LINE_TO, mSearchable);
            mSearchText.setAdapter(mSuggestionsAdapter);
            mSearchText.setOnItemClickListener(this);
            mSearchText.setOnItemSelectedListener(this);
        }
    }

    /**
     * Implements OnItemClickListener
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        launchSuggestion(mSuggestionsAdapter, position);
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mItemSelected = position;
    }

    public void onNothingSelected(AdapterView<?> parent) {
        mItemSelected = -1;
    }

    /**
     * Launches the suggestion at the given position.
     */
    private boolean launchSuggestion(CursorAdapter ca, int position) {
        if (ca == null) {
            return false;
        } else {
            Cursor c = ca.getCursor();
            if ((c != null) && c.moveToPosition(position)) {
                // This must come before sendLaunchIntent, because it fills the three fields that
                // the call reads.
                setupSuggestionIntent(c, mSearchable);
                sendLaunchIntent(mSuggestionAction, mSuggestionData, mSuggestionQuery, null,
                        KeyEvent.KEYCODE_UNKNOWN, null, mSearchable);
                // Close search bar if suggestion was clicked
                clearQuery();
                return true;
            } else {
                return false;
            }
        }
    }

    void setupSuggestionIntent(Cursor c, SearchableInfo si) {
        try {
            // get the intent action from the cursor
            mSuggestionAction = null;
            int column = c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_ACTION);
            if (column >= 0) {
                String ca = c.getString(column);
                if (ca != null) {
                    mSuggestionAction = ca;
                }
            }
            // use the default (if it's not null) e.g. VIEW or SEARCH
            if (mSuggestionAction == null) {
                mSuggestionAction = si.getSuggestIntentAction();
            }
            // By default, we revert to the search action.
            if (mSuggestionAction == null) {
                mSuggestionAction = Intent.ACTION_SEARCH;
            }

            // get the Uri
            String data = null;
            column = c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA);
            if (column >= 0) {
                String cd = c.getString(column);
                if (cd != null) {
                    data = cd;
                }
            }
            if (data == null) {
                data = si.getSuggestIntentData();
            }
            // then, if an ID was provided, append it.
            if (data != null) {
                column = c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
                if (column >= 0) {
                    String did = c.getString(column);
                    if (did != null) {
                        data = data + "/" + Uri.encode(did);
                    }
                }
            }

            mSuggestionData = data == null ? null : Uri.parse(data);

            // get the query from the cursor
            mSuggestionQuery = null;
            column = c.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY);
            if (column >= 0) {
                String cq = c.getString(column);
                if (cq != null) {
                    mSuggestionQuery = cq;
                }
            }

        } catch (RuntimeException e) {
            int rowNum;
            // getPosition can itself throw on a broken cursor. In that case -1 is logged.
            try { // be really paranoid now
                rowNum = c.getPosition();
            } catch (RuntimeException e2) {
                rowNum = -1;
            }
            Log.w(TAG, "Search Suggestions cursor at row " + rowNum + " returned exception" + e.toString());
        }
    }

    /**
     * Adapter that fills the auto-complete list from the search suggestions provider.
     */
    private static class SuggestionsAdapter extends SimpleCursorAdapter {
        private final String TAG = "SuggestionsAdapter";
        /**
         * Maps the two suggestion text columns onto the two text views of the two-line list item
         * layout.
         */
        public static final String[] TWO_LINE_FROM = new String[] { SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2 };
        public static final int[] TWO_LINE_TO = new int[] { android.R.id.text1, android.R.id.text2 };

        SearchableInfo mSearchable;

        /**
         * Resolved from the provider's context, so icon ids from the provider load from its
         * package. It stays null if the lookup throws.
         */
        private Resources mProviderResources;
        String[] mFromStrings;

        Filter mFilter;

        public SuggestionsAdapter(Context context, int layout, Cursor c, String[] from, int[] to, SearchableInfo searchable) {
            super(context, layout, c, from, to);
            mFromStrings = from;
            mSearchable = searchable;

            // set up provider resources (gives us icons, etc.)
            try {
                Context activityContext = mSearchable.getActivityContext(mContext);
                Context providerContext = mSearchable.getProviderContext(mContext, activityContext);
                mProviderResources = providerContext.getResources();
            } catch (RuntimeException e) {
                Log.w(TAG, "Search Suggestions query returned exception " + e.toString());
            }
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // A null constraint becomes "", so the provider is still queried with an empty string.
            // The framework filter calls this on a worker thread.
            String query = (constraint == null) ? "" : constraint.toString();

            return getSuggestions(mSearchable, query);
        }

        @Override
        public CharSequence convertToString(Cursor cursor) {
            if (cursor == null) {
                return null;
            }
            String query = null;
            int column = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY);
            if (column >= 0) {
                String cq = cursor.getString(column);
                if (cq != null) {
                    query = cq;
                }
            }
            return query;
        }

        /**
         * Use the search suggestions provider to obtain a live cursor. This will be called in a worker thread, so it's OK if the query is slow.
         * 
         * @param searchable the searchable whose suggestions provider is queried
         * @param query the query string to send to the suggestions provider
         * @return a Cursor with suggestions, or null if no suggestions were retrieved
         */
        private Cursor getSuggestions(SearchableInfo searchable, String query) {
            String authority = searchable.getSuggestAuthority();
            if (authority == null) {
                return null;
            }

            Cursor c = null;
            // use sugg provider values
            try {
                StringBuilder uriBuilder = new StringBuilder();
                uriBuilder.append(ContentResolver.SCHEME_CONTENT).append("://").append(searchable.getSuggestAuthority());
                String path = searchable.getSuggestPath();
                if (path != null) {
                    uriBuilder.append('/').append(path);
                }
                uriBuilder.append('/').append(SearchManager.SUGGEST_URI_PATH_QUERY);

                String[] selArgs = null;
                String selection = searchable.getSuggestSelection();
                if (selection != null) { // use selection if provided
                    selArgs = new String[] { query };
                } else { // no selection, use REST pattern
                    uriBuilder.append('/').append(Uri.encode(query));
                }

                Uri uri = Uri.parse(uriBuilder.toString());

                // finally, make the query
                c = mContext.getContentResolver().query(uri, null, searchable.getSuggestSelection(), selArgs, null);
            } catch (RuntimeException e) {
                Log.w(TAG, "Search Suggestions query returned exception " + e.toString());
            }

            return c;
        }

        /**
         * The value is expected to be a decimal resource id. Null or non-numeric text, "0" and ids
         * missing from the provider all give no image.
         */
        @Override
        public void setViewImage(ImageView v, String value) {
            int resID;
            Drawable img;

            try {
                resID = Integer.parseInt(value);
                if (resID != 0) {
                    img = mProviderResources.getDrawable(resID);
                } else {
                    img = null;
                }
            } catch (NumberFormatException nfe) {
                img = null;
            } catch (Resources.NotFoundException nfe2) {
                img = null;
            }

            v.setImageDrawable(img);
        }

        /**
         * If binding a row throws, a fresh row is built showing the exception text in its first
         * line instead of propagating the error.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            try {
                v = super.getView(position, convertView, parent);
            } catch (RuntimeException e) {
                Log.w(TAG, "Search Suggestions cursor returned exception " + e.toString());
                // get a blank view, and display the exception in it
                v = newView(mContext, mCursor, parent);
                if (v != null) {
                    final TextView tv = (TextView) v.findViewById(android.R.id.text1);
                    tv.setText(e.toString());
                }
            }
            return v;
        }

    }
    
    SearchAutoCompleteTextView getSearchInputField() {
        return (SearchAutoCompleteTextView) mSearchText;
    }
}
