/*
 * Operations a table-list window offers: refresh, reload tables, open, close.
 */
package com.nordafen.leonpoker.windows;

public interface ITableList {
    void refresh();

    void reloadTables();

    void open();

    void close();
}
