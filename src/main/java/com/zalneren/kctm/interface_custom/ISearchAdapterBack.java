/*
 * Single callback handing the implementer a search string to act on.
 */
package com.zalneren.kctm.interface_custom;

public interface ISearchAdapterBack {
    void search(String s);
}
