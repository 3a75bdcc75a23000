/*
 * Covers how the splash screen hands over to HomeActivity under Robolectric in five situations:
 * the normal path with an ad, no active network, a skip tap, a splash destroyed mid-countdown and
 * an ad answer without data. Each case builds LoadingActivity, lets the looper run and reads the
 * intents its shadow recorded. HomeActivity is built from the captured intent only where the next
 * screen itself is checked. Home must be started exactly once, so the skip case takes the first
 * intent and then idles past any countdown to prove no second one appears.
 */
package com.zalneren.kctm.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.ui.fragment.ProductShowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest extends AppTestSupport {

    @Test
    public void splashShowsTheAdCountdownThenHomeWithTheMallTab() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The 20000 ms leaves room for the ad request and its countdown before home is started;
        // the ad object travels on in the data extra.
        Intent next = waitForStarted(loading, 20000);
        assertNotNull("the splash opens the next screen", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull("the ad of the stand-in travels on", next.getSerializableExtra("data"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The mall tab fills its activities after setup, so the looper is idled before the content
        // part and its texts are read.
        idle(3000);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue("the mall tab is shown first", shown instanceof ProductShowFragment && shown.isVisible());
        assertTrue("the mall lists the stand-in's activities", texts(home).contains("森系女装馆"));
    }

    @Test
    public void withoutNetworkTheSplashGoesOnToHome() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash see no connection, and it must still reach home
        // within the wait.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = waitForStarted(loading, 15000);
        assertNotNull("the splash opens the next screen", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

    }

    @Test
    public void aSkippedOrClosedSplashOpensHomeNoMoreAndAnAdWithoutDataStillLeads() {
        // A skip before the ad's answer: the answer's countdown must not open home again.
        LoadingActivity skipped = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        skipped.findViewById(R.id.loading_countdown).performClick();
        // The skip tap starts home at once; idling 6000 ms then lets a later ad answer and its
        // countdown run, and no second intent may appear.
        assertEquals(HomeActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        idle(6000);
        assertNull("home opens once", shadowOf(skipped).getNextStartedActivity());

        // A splash destroyed while it counts down opens nothing afterwards.
        ActivityController<LoadingActivity> closed = Robolectric.buildActivity(LoadingActivity.class).setup();
        // The wait ends when the countdown label shows its seconds suffix, so the splash is
        // destroyed while its timer is still running.
        until(() -> String.valueOf(((android.widget.TextView) closed.get().findViewById(R.id.loading_countdown)).getText()).endsWith("s跳转"), 10000);
        closed.pause().stop().destroy();
        idle(5000);
        assertNull(shadowOf(closed.get()).getNextStartedActivity());

        // An ad answer without data keeps the splash going on to home.
        LoadingActivity noAd = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        BaseModel<Object> answer = new BaseModel<>();
        answer.setInfCode(InterfaceFinals.HOME_AD);
        // onSuccess is called directly with an answer tagged HOME_AD but carrying no body, which
        // is how an answer without an ad reaches the splash.
        noAd.onSuccess(answer);
        Intent next = waitForStarted(noAd, 20000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
