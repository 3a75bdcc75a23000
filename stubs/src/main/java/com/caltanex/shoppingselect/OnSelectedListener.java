// Stand-in for ShoppingSelectView: told which choice of which group was picked.
package com.caltanex.shoppingselect;

public interface OnSelectedListener {

    void onSelected(String title, String smallTitle);
}
