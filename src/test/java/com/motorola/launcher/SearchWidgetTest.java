/*
 * Tests for the search widgets in the Add menu. Entry 0 is a plain search box, entry 1 a
 * dictionary field and entry 2 a subway search. Each widget fills a row, until the four rows are
 * full. Each widget's input starts the matching activity, or shows a toast when none can be
 * resolved. Every test uses a new Launcher with no installed apps; the controller is kept so that
 * one test can pause and resume it.
 */
package com.motorola.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchWidgetTest {
    private static final ComponentName DICTIONARY =
            new ComponentName("com.diotek.diodict", "com.diotek.diodict.DioDictActivity");

    private ActivityController<Launcher> mController;
    private Launcher mLauncher;
    private CellLayout mScreen;

    @Before
    public void start() {
        mController = Robolectric.buildActivity(Launcher.class).setup();
        mLauncher = mController.get();
        mScreen = ((Workspace) mLauncher.findViewById(R.id.workspace)).getCurrentCellLayout();
    }

    /**
     * Picks entry which of the Add menu and returns the view it placed.
     */
    private View add(int which) {
        shadowOf(mLauncher).clickMenuItem(Launcher.MENU_ADD);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(which);
        Device.idle(100);
        // The placed view is assumed to be the last child of the current screen.
        return mScreen.getChildAt(mScreen.getChildCount() - 1);
    }

    /**
     * Both the down and up events are sent, as a real key press would send them.
     */
    private static void pressEnter(TextView field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static int row(View widget) {
        return ((CellLayout.LayoutParams) widget.getLayoutParams()).cellY;
    }

    @Test
    public void eachKindLandsOnAFreeRowUntilTheScreenIsFull() {
        // Rows are filled from the top in order, whatever the kind of widget, and a second
        // dictionary widget still spans all four columns.
        assertEquals(0, row(add(0)));
        assertEquals(1, row(add(1)));
        assertEquals(2, row(add(2)));
        View second = add(1);
        assertEquals(3, row(second));
        assertEquals(4, ((CellLayout.LayoutParams) second.getLayoutParams()).cellHSpan);

        // With all four rows taken, a fifth add places nothing and shows the out-of-space toast.
        add(1);
        assertEquals(4, mScreen.getChildCount());
        assertEquals(mLauncher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dictionaryWidgetSendsTheWordToTheDictionary() {
        DioDictSearch widget = (DioDictSearch) add(1);
        TextView input = widget.findViewById(R.id.input);

        input.setText("apple");
        pressEnter(input);
        Intent started = shadowOf(mLauncher).getNextStartedActivity();
        assertEquals(DICTIONARY, started.getComponent());
        assertEquals("apple", started.getStringExtra("search_word"));
        assertEquals("display_mode_unified_search_list", started.getStringExtra("display_mode"));
        // The field is cleared after the word is sent, and only one activity is started.
        assertEquals("", input.getText().toString());
        assertNull(shadowOf(mLauncher).getNextStartedActivity());

        // A second widget works as the first, through its go button.
        DioDictSearch other = (DioDictSearch) add(1);
        ((TextView) other.findViewById(R.id.input)).setText("pear");
        Device.tap(mLauncher, other.findViewById(R.id.image));
        assertEquals("pear", shadowOf(mLauncher).getNextStartedActivity().getStringExtra("search_word"));

        // A query of only spaces starts nothing and leaves the text as it was.
        input.setText("   ");
        pressEnter(input);
        assertNull(shadowOf(mLauncher).getNextStartedActivity());
        assertEquals("   ", input.getText().toString());
    }

    @Test
    public void dictionaryWidgetWithoutTheDictionaryShowsTheToast() {
        // Robolectric then treats the unresolved dictionary intent as not found. The widget shows
        // a toast and still clears the field.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TextView input = add(1).findViewById(R.id.input);
        input.setText("apple");
        pressEnter(input);
        assertEquals(mLauncher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void subwayWidgetMorphsOpensTheStationListAndSlidesBackOnResume() {
        add(0);
        SubwaySearch widget = (SubwaySearch) add(2);
        View text = widget.findViewById(R.id.search_src_text);

        // A second tap while the morph runs does nothing.
        text.performClick();
        // The first click starts the morph animation; the second must not replace it, so the same
        // object is still attached.
        android.view.animation.Animation morph = widget.getAnimation();
        text.performClick();
        assertSame(morph, widget.getAnimation());
        // The station list is started only after the morph has run, and only once for the two
        // clicks.
        Device.idle(1000);
        assertEquals("com.motorola.subway.StationList",
                shadowOf(mLauncher).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(mLauncher).getNextStartedActivity());

        text.performClick();
        // Pause and resume replace the animation with a new one, so after it settles a tap opens
        // the station list again.
        mController.pause().resume();
        assertNotSame(morph, widget.getAnimation());
        Device.idle(1000);
        Device.tap(mLauncher, text);
        assertEquals("com.motorola.subway.StationList",
                shadowOf(mLauncher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plainSearchBoxSendsItsQueryToWebSearch() {
        TextView box = add(0).findViewById(R.id.search_src_text);
        box.setText(" ");
        // A single space counts as empty, so no search is started.
        pressEnter(box);
        assertNull(shadowOf(mLauncher).getNextStartedActivity());

        box.setText("weather");
        pressEnter(box);
        Intent started = shadowOf(mLauncher).getNextStartedActivity();
        // Non-blank text is sent as a web search, with the text as the query extra.
        assertEquals(Intent.ACTION_WEB_SEARCH, started.getAction());
        assertEquals("weather", started.getStringExtra(SearchManager.QUERY));
    }
}
