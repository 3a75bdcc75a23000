/*
 * Callbacks passing typed search text and toggling search-history visibility by flag.
 */
package com.zalneren.kctm.interface_custom;

public interface IsearchHistory {

    void getSearchHistoryChar(String c);

    void hideSearchHistory(boolean s);
}
