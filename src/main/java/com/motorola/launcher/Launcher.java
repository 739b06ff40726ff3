/*
 * Activity that builds the home screen. onCreate starts the widget host, inflates the layout,
 * wires the drag layers, drawer, grid and resize layer together in setupViews, then loads the
 * drawer's apps and binds the saved items. New items go through placeOnCurrentScreen, which finds
 * room, sets their position and saves them before a view is bound; app widgets first pass through
 * the system picker and return in onActivityResult. A long press on an app widget snapshots it and
 * starts a resize. A resize that needs confirmation also returns through onActivityResult.
 */
package com.motorola.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.motorola.appwidget.MotoAppWidgetManager;

import java.util.ArrayList;

/**
 * The home screen: five Workspace screens, the all-apps drawer, and the layers that drag apps and
 * resize widgets over them.
 */
public final class Launcher extends Activity implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * Identifies this launcher's AppWidgetHost; widget ids are allocated and deleted through that
     * host.
     */
    static final int APPWIDGET_HOST_ID = 1024;

    static final int MENU_ADD = Menu.FIRST + 1;
    static final int MENU_EDIT = MENU_ADD + 1;

    /**
     * The request codes tell onActivityResult which flow is returning, so they must differ.
     */
    private static final int REQUEST_PICK_APPWIDGET = 9;
    static final int REQUEST_RESIZE_EXCEPTION = 11;

    /**
     * Static, so every instance of this activity in the process shares one model.
     */
    private static final LauncherModel sModel = new LauncherModel();

    AppWidgetManager mAppWidgetManager;
    MotoAppWidgetManager mMotoAppWidgetManager;
    private AppWidgetHost mAppWidgetHost;

    private Workspace mWorkspace;
    private ExSlidingDrawer mDrawer;
    private AppsScrollView mAppsScroll;
    private ViewGroup mAppsButtonContainer;
    private ResizeLayer mResizeLayer;
    private ApplicationsAdapter mApplicationsAdapter;

    // 0 = execute mode, 1 = edit mode
    private int mAppMode = 0;

    /**
     * The widget as it was when its resize began.
     */
    private CellLayout.CellInfo mSelectedItemInfo;

    /**
     * What a resize that the widget's own activity must confirm hands over, and its direction and
     * exception.
     */
    private CellLayout.CellInfo mResizeExceptionInfo;
    private int mResizeExceptionDirection;
    private int mResizeException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAppWidgetManager = AppWidgetManager.getInstance(this);
        mMotoAppWidgetManager = MotoAppWidgetManager.getInstance(this);
        mAppWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
        // Listening is stopped in onDestroy.
        mAppWidgetHost.startListening();

        setContentView(R.layout.launcher);
        // setupViews must run first: it creates mApplicationsAdapter, which loadApplications
        // fills, and sets mWorkspace, which bindItems uses.
        setupViews();

        sModel.loadApplications(this, mApplicationsAdapter);
        bindItems(LauncherModel.loadItems(this));
    }

    /**
     * Finds the views of R.layout.launcher and joins them, before the first layout.
     */
    private void setupViews() {
        final DragLayer dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mWorkspace = (Workspace) dragLayer.findViewById(R.id.workspace);
        final PanelIndicator indicator = (PanelIndicator) dragLayer.findViewById(R.id.panel_indicator);
        mResizeLayer = (ResizeLayer) dragLayer.findViewById(R.id.resize);
        final AppsDragLayer appsDragLayer = (AppsDragLayer) dragLayer.findViewById(R.id.appsdraglayer);
        mDrawer = (ExSlidingDrawer) appsDragLayer.findViewById(R.id.drawer);
        mAppsScroll = (AppsScrollView) mDrawer.findViewById(R.id.apps_scroll);
        mAppsButtonContainer = (ViewGroup) mDrawer.findViewById(R.id.apps_btn_container);
        final AppsGridView grid = (AppsGridView) mDrawer.findViewById(R.id.apps_grid);

        mWorkspace.setLauncher(this);
        mWorkspace.setPanelIndicator(indicator);
        indicator.setWorkspace(mWorkspace);
        // The DragLayer pages this workspace when a drag rests at a side edge.
        dragLayer.setDragScroller(mWorkspace);

        appsDragLayer.setLauncher(this);
        appsDragLayer.setHandleView((HandleView) mDrawer.findViewById(R.id.all_apps));
        appsDragLayer.setButtonContainer(mAppsButtonContainer);
        appsDragLayer.setAppsDragScroller(mAppsScroll);
        appsDragLayer.setAppContainer((ViewGroup) mDrawer.findViewById(R.id.apps_container));
        appsDragLayer.setAppRoot((ViewGroup) mDrawer.findViewById(R.id.apps_root));

        // The adapter starts empty; loadApplications in onCreate fills it.
        mApplicationsAdapter = new ApplicationsAdapter(this, new ArrayList<ApplicationInfo>());
        grid.setLauncher(this);
        grid.setDragger(dragLayer);
        grid.setAppsDragger(appsDragLayer);
        grid.setAppsScroll(mAppsScroll);
        grid.setAdapter(mApplicationsAdapter);

        mResizeLayer.setWorkspace(mWorkspace);
        mResizeLayer.setLauncher(this);
        mResizeLayer.setResizeListener(mWorkspace);

        mDrawer.findViewById(R.id.apps_done_btn).setOnClickListener(this);
    }

    static LauncherModel getModel() {
        return sModel;
    }

    int getAppMode() {
        return mAppMode;
    }

    /**
     * Apps can be reordered once they are loaded; until then the user is asked to try again.
     */
    boolean isAppEditPossible() {
        if (!sModel.isApplicationsLoaded()) {
            Toast.makeText(this, R.string.loading_app_try_again, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 0 starts apps on a tap, 1 reorders them: the edit texture and the button bar show.
     */
    private void setAppMode(int mode) {
        mAppMode = mode;
        // The scroll view hears the new mode and is redrawn for it.
        mAppsScroll.notifyChangeMode(mode);
        mAppsScroll.invalidate();
        mAppsButtonContainer.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        // Entering mode 1 opens the drawer so the reorder controls can be seen.
        if (mode == 1 && !mDrawer.isOpened()) {
            mDrawer.open();
        }
        Toast.makeText(this, mode == 1 ? R.string.edit_mode_changed
                : R.string.execute_mode_changed, Toast.LENGTH_SHORT).show();
    }

    void startActivitySafely(Intent intent) {
        // The catch shows a toast instead of crashing when no activity matches or starting it is
        // not permitted.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    void closeAllApplications() {
        if (mDrawer.isOpened()) {
            mDrawer.close();
        }
    }

    CellLayout.CellInfo getSelectedItemInfo() {
        return mSelectedItemInfo;
    }

    void setResizeDataForResizeException(CellLayout.CellInfo info, int direction, int exception) {
        // The fields are copied into a new CellInfo, so later changes to the caller's object do
        // not alter what onActivityResult hands to onResizeEnd.
        mResizeExceptionInfo = new CellLayout.CellInfo();
        mResizeExceptionInfo.cell = info.cell;
        mResizeExceptionInfo.cellX = info.cellX;
        mResizeExceptionInfo.cellY = info.cellY;
        mResizeExceptionInfo.spanX = info.spanX;
        mResizeExceptionInfo.spanY = info.spanY;
        mResizeExceptionInfo.screen = info.screen;
        mResizeExceptionDirection = direction;
        mResizeException = exception;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A subway widget that morphed to the top slides back when the home screen returns.
        for (int screen = 0; screen < mWorkspace.getChildCount(); screen++) {
            final ViewGroup layout = (ViewGroup) mWorkspace.getChildAt(screen);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof SubwaySearch) {
                    ((SubwaySearch) layout.getChildAt(i)).stopAnimation();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAppWidgetHost.stopListening();
    }

    @Override
    public void onBackPressed() {
        // Back first ends an active resize through endResize(true), and only otherwise closes the
        // drawer.
        if (mResizeLayer.isResizing()) {
            mResizeLayer.endResize(true);
        } else {
            closeAllApplications();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_ADD, 0, R.string.menu_add);
        menu.add(0, MENU_EDIT, 0, R.string.menu_edit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ADD:
                showAddDialog();
                return true;
            case MENU_EDIT:
                setAppMode(1);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers the three search widgets and the app widgets.
     */
    private void showAddDialog() {
        // The order of these labels must match the switch below: indexes 0 to 2 add search widgets
        // and anything else opens the widget picker.
        final CharSequence[] items = { getText(R.string.add_search),
                getText(R.string.dictionary_search_hint), getText(R.string.subway_search_hint),
                getText(R.string.group_widgets) };
        new AlertDialog.Builder(this).setTitle(R.string.menu_add)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                addSearchWidget(Widget.makeSearch());
                                break;
                            case 1:
                                addSearchWidget(Widget.makeDictionarySearch());
                                break;
                            case 2:
                                addSearchWidget(Widget.makeSubwaySearch());
                                break;
                            default:
                                pickAppWidget();
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Places info on the first vacant area of its span on the current screen, or tells that there
     * is no room.
     */
    private boolean placeOnCurrentScreen(ItemInfo info) {
        // Searches with the item's span, so the span must be set before the call, as addAppWidget
        // does.
        final int[] cell = mWorkspace.getCurrentCellLayout().findVacantArea(info.spanX, info.spanY);
        if (cell == null) {
            Toast.makeText(this, R.string.out_of_space, Toast.LENGTH_SHORT).show();
            return false;
        }
        info.screen = mWorkspace.getCurrentScreen();
        info.cellX = cell[0];
        info.cellY = cell[1];
        // The item is saved before its view is bound.
        LauncherModel.addItemToDatabase(this, info);
        return true;
    }

    private void addSearchWidget(Widget widget) {
        if (placeOnCurrentScreen(widget)) {
            bindSearchWidget(widget);
        }
    }

    private void pickAppWidget() {
        // The id is allocated before picking. Every path that does not bind it deletes it:
        // onActivityResult on a failed pick, and addAppWidget when there is no room.
        final int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
        final Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
    }

    /**
     * Puts the picked widget, as large as its provider's minimum size in cells, on the current
     * screen.
     */
    private void addAppWidget(int appWidgetId) {
        final AppWidgetProviderInfo provider = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        final int cellWidth = getResources().getDimensionPixelSize(R.dimen.cellWidth);
        final int cellHeight = getResources().getDimensionPixelSize(R.dimen.cellHeight);

        final LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(appWidgetId, null, 4);
        // The minimum size is rounded up to whole cells and clamped to 1 through 4. Example:
        // minWidth 150 with cellWidth 80 gives (150 + 79) / 80 = 2 cells.
        info.spanX = Math.max(1, Math.min(CellLayout.COUNT_X,
                (provider.minWidth + cellWidth - 1) / cellWidth));
        info.spanY = Math.max(1, Math.min(CellLayout.COUNT_Y,
                (provider.minHeight + cellHeight - 1) / cellHeight));
        if (placeOnCurrentScreen(info)) {
            bindAppWidget(info);
        } else {
            mAppWidgetHost.deleteAppWidgetId(appWidgetId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_APPWIDGET) {
            // -1 stands for a result with no data or no id extra.
            final int appWidgetId = data == null ? -1
                    : data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (resultCode == RESULT_OK && appWidgetId != -1) {
                addAppWidget(appWidgetId);
            } else if (appWidgetId != -1) {
                mAppWidgetHost.deleteAppWidgetId(appWidgetId);
            }
        } else if (requestCode == REQUEST_RESIZE_EXCEPTION) {
            // On success the data saved by setResizeDataForResizeException goes to onResizeEnd.
            // Otherwise the snapshot from onLongClick is passed back with direction and exception
            // 0.
            if (resultCode == RESULT_OK) {
                mWorkspace.onResizeEnd(mResizeExceptionInfo, mResizeExceptionDirection,
                        mResizeException);
            } else {
                mWorkspace.onResizeEnd(mSelectedItemInfo, 0, 0);
            }
        }
    }

    /**
     * Puts every saved item back on its screen.
     */
    private void bindItems(ArrayList<ItemInfo> items) {
        // Items of any other type are skipped.
        for (ItemInfo item : items) {
            if (item instanceof ApplicationInfo) {
                mWorkspace.addInScreen(createShortcut((ApplicationInfo) item), item);
            } else if (item instanceof Widget) {
                bindSearchWidget((Widget) item);
            } else if (item instanceof LauncherAppWidgetInfo) {
                bindAppWidget((LauncherAppWidgetInfo) item);
            }
        }
    }

    /**
     * A home screen shortcut that starts info's application when tapped.
     */
    View createShortcut(ApplicationInfo info) {
        // Inflating with mWorkspace as parent but not attached gives layout params without adding
        // the view; addInScreen attaches it. The tag is what onClick reads to start the app.
        final TextView favorite = (TextView) getLayoutInflater().inflate(R.layout.application,
                mWorkspace, false);
        favorite.setCompoundDrawablesWithIntrinsicBounds(null, info.icon, null, null);
        favorite.setText(info.title);
        favorite.setTag(info);
        favorite.setOnClickListener(this);
        return favorite;
    }

    private void bindSearchWidget(Widget widget) {
        final View view = getLayoutInflater().inflate(widget.layoutResource, mWorkspace, false);
        view.setTag(widget);
        // Per ItemInfo's types, 1001 is the plain search box, the only widget given a key listener
        // here.
        if (widget.itemType == 1001) {
            // The plain search box sends its query to web search on Enter; a blank one does nothing.
            final TextView text = (TextView) view.findViewById(R.id.search_src_text);
            text.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Other keys return false, so typing reaches the text field as usual.
                    if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_SEARCH) {
                        return false;
                    }
                    // Enter is consumed on both down and up, but the query is sent only on up, so
                    // one press sends one query.
                    if (event.getAction() == KeyEvent.ACTION_UP
                            && TextUtils.getTrimmedLength(text.getText()) > 0) {
                        final Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                        intent.putExtra(SearchManager.QUERY, text.getText().toString());
                        startActivitySafely(intent);
                        text.setText(null);
                    }
                    return true;
                }
            });
        }
        mWorkspace.addInScreen(view, widget);
    }

    private void bindAppWidget(LauncherAppWidgetInfo info) {
        // The tag and the long-click listener are what let onLongClick recognize this view and
        // start its resize.
        info.hostView = mAppWidgetHost.createView(this, info.appWidgetId,
                mAppWidgetManager.getAppWidgetInfo(info.appWidgetId));
        info.hostView.setTag(info);
        info.hostView.setOnLongClickListener(this);
        mWorkspace.addInScreen(info.hostView, info);
    }

    public void onClick(View v) {
        // The done button returns to mode 0; any other view with an ApplicationInfo tag is a
        // shortcut and starts its app.
        if (v.getId() == R.id.apps_done_btn) {
            setAppMode(0);
        } else if (v.getTag() instanceof ApplicationInfo) {
            startActivitySafely(((ApplicationInfo) v.getTag()).intent);
        }
    }

    /**
     * A long-press on an app widget records it as the selected item and starts its resize.
     */
    public boolean onLongClick(View v) {
        if (!(v.getTag() instanceof LauncherAppWidgetInfo)) {
            return false;
        }
        final LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) v.getTag();
        // Only types 4 and 5, the app widgets, can be resized.
        if (info.itemType != 4 && info.itemType != 5) {
            return false;
        }
        // A fresh snapshot on each press lets a declined confirmation in onActivityResult restore
        // the state from when this resize began.
        mSelectedItemInfo = new CellLayout.CellInfo();
        mSelectedItemInfo.cell = v;
        mSelectedItemInfo.cellX = info.cellX;
        mSelectedItemInfo.cellY = info.cellY;
        mSelectedItemInfo.spanX = info.spanX;
        mSelectedItemInfo.spanY = info.spanY;
        mSelectedItemInfo.screen = info.screen;
        mResizeLayer.startResize(mSelectedItemInfo, info.itemType);
        return true;
    }
}
