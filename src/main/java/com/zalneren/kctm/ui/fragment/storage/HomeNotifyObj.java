/*
 * Plain holder with one public string field, img, and no behaviour.
 */
package com.zalneren.kctm.ui.fragment.storage;

public class HomeNotifyObj {

    public String img;

}
