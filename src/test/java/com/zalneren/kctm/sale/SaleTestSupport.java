package com.zalneren.kctm.sale;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.ui.HomeActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the activity, brand and flash-sale tests: signing in, hosting a screen part, finding views by text. */
abstract class SaleTestSupport extends AppTestSupport {

    /** Shows the part in the home screen's content area, where the mall's parts live. */
    static HomeActivity host(Fragment part) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, part).commitNow();
        return home;
    }

    /** Runs the main looper until a view showing the text is there; returns it, or null after the timeout. */
    static View waitForText(View root, String text, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis * SLOW;
        View found;
        while ((found = findText(root, text)) == null && System.currentTimeMillis() < end) {
            step();
        }
        return found;
    }

    /** Taps the first size the row offers. */
    static void pickFirstSize(View row) {
        ViewGroup sizes = row.findViewById(R.id.brand_list_item_type_grid);
        ((ViewGroup) ((ViewGroup) sizes.getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();
    }

    /** The list item that holds the view. */
    static View itemOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View findText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The cart as the stand-in's cart page shows it for the signed-in session. */
    static String cartPage() throws Exception {
        return read("/m/shop_cart/");
    }

    /** What the stand-in answers on the path for the signed-in session. */
    static String read(String path) throws Exception {
        URLConnection c = new URL(RequestService.HTTP_BASE + path).openConnection();
        c.setRequestProperty("Cookie", "sessionid=" + HttpUtil.getSESSIONID(RuntimeEnvironment.getApplication()));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
