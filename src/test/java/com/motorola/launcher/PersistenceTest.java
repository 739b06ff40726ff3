/*
 * Checks that what one Launcher places is written to storage and read back. A second activity
 * built over the same database must show every item in the same cell and span. Widgets with a
 * resizeException must ask an outside activity before a new size is kept. Each item kind must
 * round-trip through LauncherModel.addItemToDatabase and loadItems. A fresh LauncherScreen before
 * each test registers the clock provider.
 */
package com.motorola.launcher;

import static com.motorola.launcher.LauncherScreen.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {
    private LauncherScreen mHome;

    @Before
    public void installProvider() {
        mHome = new LauncherScreen();
    }

    @Test
    public void aRestartedLauncherShowsEveryItemInItsCellAndSize() {
        ComponentName alpha = Device.installApp("com.example.alpha", "Alpha");
        Device.installApp("com.example.beta", "Beta");
        mHome.start();
        HomeScreenTest.dragAppToCell(mHome.mLauncher, 0, 0, 3);
        HomeScreenTest.dragAppToCell(mHome.mLauncher, 1, 3, 3);
        // Entry 1 puts a four-column widget in row 0. The clock then takes the first free cell,
        // (0, 1), and the resize grows it to 2 × 2.
        mHome.addFromMenu(1);
        View widget = mHome.addClockWidget();
        mHome.resize(widget, 1, 1, true);

        // A second activity over the same storage; it can only show these items if they were
        // persisted.
        Launcher restarted = Robolectric.buildActivity(Launcher.class).setup().get();
        CellLayout screen = ((Workspace) restarted.findViewById(R.id.workspace)).getCurrentCellLayout();
        // Four items: two shortcuts, the search widget and the clock.
        assertEquals(4, screen.getChildCount());
        ApplicationInfo first = (ApplicationInfo) LauncherScreen.viewAt(screen, 0, 3).getTag();
        assertEquals("Alpha", first.title.toString());
        assertEquals(alpha, first.intent.getComponent());
        assertEquals("Beta", ((ApplicationInfo) LauncherScreen.viewAt(screen, 3, 3).getTag()).title.toString());
        assertTrue(LauncherScreen.viewAt(screen, 0, 0) instanceof DioDictSearch);
        assertEquals(4, cell(LauncherScreen.viewAt(screen, 0, 0)).cellHSpan);
        View restoredWidget = LauncherScreen.viewAt(screen, 0, 1);
        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) restoredWidget.getTag();
        assertEquals(((LauncherAppWidgetInfo) widget.getTag()).appWidgetId, info.appWidgetId);
        assertEquals(2, cell(restoredWidget).cellHSpan);
        assertEquals(2, cell(restoredWidget).cellVSpan);
        // The restored host view is bound to the same stored id, not to a newly allocated one.
        assertEquals(info.appWidgetId, ((android.appwidget.AppWidgetHostView) restoredWidget).getAppWidgetId());

        // A tap on a restored shortcut starts its app.
        Device.tap(restarted, LauncherScreen.viewAt(screen, 0, 3));
        assertEquals(alpha, shadowOf(restarted).getNextStartedActivity().getComponent());
    }

    /**
     * Stores a type 5 widget with the given resizeException, starts, and resizes it by one cell.
     */
    private ShadowActivity.IntentForResult resizeWidgetWithException(int resizeException) {
        int appWidgetId = 42;
        // Binding id 42 to the clock provider lets the Launcher build a view for the stored widget
        // at start.
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).bindAppWidgetId(
                appWidgetId, new ComponentName("com.example.clock", "com.example.clock.Provider"));
        // The first argument is the widget id and the second the shortcut intent, which comes back
        // as motoShortcutIntent.
        LauncherAppWidgetInfo stored = new LauncherAppWidgetInfo(appWidgetId, null, 5);
        stored.resizeException = resizeException;
        stored.screen = 2;
        stored.cellX = 1;
        stored.cellY = 1;
        // Stored at screen 2, cell (1, 1), before start, so the Launcher loads it onto the screen
        // it opens on.
        LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), stored);
        mHome.start();
        View widget = LauncherScreen.viewAt(mHome.mScreen, 1, 1);
        // The span changes to 2 as soon as the drag ends, before any answer. The method then
        // returns the request that the resize started.
        mHome.resize(widget, 1, 0, true);
        assertEquals(2, cell(widget).cellHSpan);
        return shadowOf(mHome.mLauncher).getNextStartedActivityForResult();
    }

    @Test
    public void aGalleryResizeExceptionAsksItsActivityAndKeepsTheSizeOnlyWhenConfirmed() {
        // Exception 1 asks with request code 11 and passes the widget id and the proposed span, 2
        // × 1.
        ShadowActivity.IntentForResult asked = resizeWidgetWithException(1);
        assertEquals("motorola.launcher.action.GALLERY_RESIZE_EXCEPTION", asked.intent.getAction());
        assertEquals(11, asked.requestCode);
        assertEquals(42, asked.intent.getIntExtra("appWidgetId", 0));
        assertEquals(2, asked.intent.getIntExtra("spanx", 0));
        assertEquals(1, asked.intent.getIntExtra("spany", 0));
        View widget = LauncherScreen.viewAt(mHome.mScreen, 1, 1);

        // RESULT_OK keeps the new span both in the layout params and in the item's tag.
        shadowOf(mHome.mLauncher).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(2, cell(widget).cellHSpan);
        assertEquals(2, ((ItemInfo) widget.getTag()).spanX);

        mHome.resize(widget, 1, 0, true);
        assertEquals(3, cell(widget).cellHSpan);
        asked = shadowOf(mHome.mLauncher).getNextStartedActivityForResult();
        // Cancelling the second resize (to 3) restores 2, the last confirmed span, rather than the
        // original 1.
        shadowOf(mHome.mLauncher).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, cell(widget).cellHSpan);
    }

    @Test
    public void aContactsResizeExceptionAsksTheContactsActivity() {
        // Exception 2 goes to a different action through the same path.
        assertEquals("motorola.launcher.action.CONTACTS_RESIZE_EXCEPTION",
                resizeWidgetWithException(2).intent.getAction());
    }

    @Test
    public void eachKindComesBackFromTheDatabase() {
        ApplicationInfo app = new ApplicationInfo();
        app.title = "Mail";
        app.intent = new Intent(Intent.ACTION_MAIN).setClassName("com.example.mail", "com.example.mail.Main");
        LauncherAppWidgetInfo noUri = new LauncherAppWidgetInfo(3, null, 4);
        LauncherAppWidgetInfo withUri = new LauncherAppWidgetInfo(4,
                new Intent("com.example.SHOW", Uri.parse("content://photos/9")), 5);
        withUri.resizeException = 2;
        Widget subway = Widget.makeSubwaySearch();
        ItemInfo[] items = { app, noUri, withUri, subway };
        for (int i = 0; i < items.length; i++) {
            // Distinct screen and cell values per item let the checks below confirm that each
            // field is read back from the right row. For example, item 2 is stored at screen 2
            // with cellY 1.
            items[i].screen = i;
            items[i].cellX = i;
            items[i].cellY = 3 - i;
            LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), items[i]);
        }

        // The checks index loaded by position, so they rely on loadItems returning rows in
        // insertion order.
        ArrayList<ItemInfo> loaded = LauncherModel.loadItems(RuntimeEnvironment.getApplication());
        assertEquals(4, loaded.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i].id, loaded.get(i).id);
            assertEquals(items[i].itemType, loaded.get(i).itemType);
            assertEquals(i, loaded.get(i).screen);
            assertEquals(3 - i, loaded.get(i).cellY);
            assertEquals(items[i].spanX, loaded.get(i).spanX);
        }
        assertEquals(app.intent.getComponent(), ((ApplicationInfo) loaded.get(0)).intent.getComponent());
        // A widget stored without an intent comes back with a null motoShortcutIntent, not an
        // empty one.
        assertNull(((LauncherAppWidgetInfo) loaded.get(1)).motoShortcutIntent);
        LauncherAppWidgetInfo restored = (LauncherAppWidgetInfo) loaded.get(2);
        assertEquals(4, restored.appWidgetId);
        assertEquals(Uri.parse("content://photos/9"), restored.motoShortcutIntent.getData());
        assertEquals(2, restored.resizeException);
        // The subway widget is restored with the layout resource chosen by makeSubwaySearch.
        assertEquals(R.layout.widget_subway_search, ((Widget) loaded.get(3)).layoutResource);
    }
}
