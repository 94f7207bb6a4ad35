package com.brinedor.weather.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The host's widget manager, with what a phone does and Robolectric leaves out: an update for a
 * provider reaches each of its placed widgets, and a partial update is laid over a widget's views.
 */
@Implements(AppWidgetManager.class)
public class ShadowProviderAppWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // Each placed widget of the provider gets the update.
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
        for (int id : appWidgetIds) {
            View view = getViewFor(id);
            // A widget with no view yet gets the views as a full update.
            if (view == null) {
                updateAppWidget(id, views);
            } else {
                // Lays only the actions in views over the existing view, keeping what earlier
                // updates set.
                views.reapply(RuntimeEnvironment.getApplication(), view);
            }
        }
    }
}
