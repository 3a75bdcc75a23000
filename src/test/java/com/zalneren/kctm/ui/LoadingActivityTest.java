package com.zalneren.kctm.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.ui.fragment.ProductShowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest extends AppTestSupport {

    @Test
    public void withoutNetworkTheSplashGoesOnToHomeWithTheMallTab() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = waitForStarted(loading, 15000);
        assertNotNull("the splash opens the next screen", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idle(500);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue("the mall tab is shown first", shown instanceof ProductShowFragment);
        assertTrue(shown.isVisible());
    }
}
