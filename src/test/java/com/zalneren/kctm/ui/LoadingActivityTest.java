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
    public void splashShowsTheAdCountdownThenHomeWithTheMallTab() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = waitForStarted(loading, 20000);
        assertNotNull("the splash opens the next screen", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull("the ad of the stand-in travels on", next.getSerializableExtra("data"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idle(3000);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue("the mall tab is shown first", shown instanceof ProductShowFragment && shown.isVisible());
        assertTrue("the mall lists the stand-in's activities", texts(home).contains("森系女装馆"));
    }

    @Test
    public void withoutNetworkTheSplashGoesOnToHome() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = waitForStarted(loading, 15000);
        assertNotNull("the splash opens the next screen", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

    }
}
