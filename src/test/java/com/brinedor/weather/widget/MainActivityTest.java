package com.brinedor.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.widget.activity.MainActivity;
import com.brinedor.weather.widget.activity.WidgetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Phone phone = new Phone();

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void withoutTheMainAppShowsTheDownloadTipAndItsCardFirst() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, visibility(activity, R.id.tv_down));
        assertEquals(View.GONE, visibility(activity, R.id.tv_sucess));
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        assertTrue(grid.getChildAt(0).findViewById(R.id.img) != null);
        assertEquals("Weather Widget", Phone.text(grid.getChildAt(1), R.id.fragment_widget_title));
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.fragment_item_already_down).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.fragment_item_down).getVisibility());

        activity.findViewById(R.id.bt).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.brinedor.temperature.weather",
                shadowOf(activity).getNextStartedActivity().getDataString());

        phone.app.sendBroadcast(new Intent(WidgetActions.actionInstalledMainApp));
        phone.runServices();
        assertEquals(View.VISIBLE, visibility(activity, R.id.tv_sucess));
        assertEquals(View.GONE, visibility(activity, R.id.bt));
    }

    @Test
    public void withTheMainAppShowsTheInstalledTipAndNoHeader() {
        phone.installMainApp(new WeatherConfig(0, 0, null));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, visibility(activity, R.id.tv_sucess));
        assertEquals(View.GONE, visibility(activity, R.id.bt));
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
    }

    @Test
    public void addOpensTheHowToScreenWhoseBackClosesIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tv_add).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WidgetActivity.class.getName(), opened.getComponent().getClassName());
        WidgetActivity howTo = Robolectric.buildActivity(WidgetActivity.class, opened).setup().get();
        howTo.findViewById(R.id.back).performClick();
        assertTrue(howTo.isFinishing());
    }
}
