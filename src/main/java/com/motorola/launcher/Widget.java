package com.motorola.launcher;

/**
 * Represents a widget in a Launcher window. A widget takes up a
 * variable amount of space depending on the implementation. In this
 * particular implementation, widgets always take up spanX * spanY
 * cells in the workspace.
 */
class Widget extends ItemInfo {
    int layoutResource;

    /**
     * Each factory fixes a 4 by 1 span; the factories differ only in itemType and layout resource.
     */
    static Widget makeSearch() {
        final Widget widget = new Widget();
        widget.itemType = 1001;
        widget.spanX = 4;
        widget.spanY = 1;
        widget.layoutResource = R.layout.widget_search;
        return widget;
    }
    
    static Widget makeDictionarySearch() {
        final Widget widget = new Widget();
        widget.itemType = 1003;
        widget.spanX = 4;
        widget.spanY = 1;
        widget.layoutResource = R.layout.widget_dictionary_search;
        return widget;
    }

    static Widget makeSubwaySearch() {
        final Widget widget = new Widget();
        widget.itemType = 1004;
        widget.spanX = 4;
        widget.spanY = 1;
        widget.layoutResource = R.layout.widget_subway_search;
        return widget;
    }
}
