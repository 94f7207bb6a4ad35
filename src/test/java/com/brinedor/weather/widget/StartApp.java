package com.brinedor.weather.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.weather.WeatherDataSource;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.widget.activity.MainActivity;
import com.brinedor.weather.widget.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;

import weatherapi.WeatherApiServer;

/**
 * The app's start under Robolectric, its host here (not a test; the test run leaves it out):
 * mvn test -Dtest=StartApp -Dweather.data=FILE -Dplace=NAME [-Dmain.app=true]
 * The weather API stand-in serves FILE; with main.app the main app's stand-in is installed and its
 * config names the place, else the place is saved as App's config. It prints the main screen and
 * the widget and saves them as target/main-screen.png and target/widget.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        // Port 0 lets the system pick a free port, which baseUrl reads back; the default file path
        // is relative to the working directory.
        WeatherApiServer api = WeatherApiServer.start(Paths.get(System.getProperty("weather.data", "stubs/weather.json")), 0);
        PrefsHelper.putString(phone.app, WeatherDataSource.apiUrlKey, api.baseUrl());
        // The second value 0 gives Celsius in the widget tests; 1 gives Fahrenheit.
        WeatherConfig config = new WeatherConfig(0, 0, System.getProperty("place", "Oslo"));
        // Boolean.getBoolean is true only for the property value true, in any case.
        if (Boolean.getBoolean("main.app")) {
            // the main app has its weather from the same web API
            WeatherDataSource.getInstance(phone.app).withConfig(config).subscribe(phone.installMainApp(config)::setWeather);
        } else {
            App.getInstance().setConfig(config);
        }

        // setup() takes the activity through create, start, resume and visible, so its views
        // exist.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Main screen:");
        for (int id : new int[]{R.id.tv_sucess, R.id.tv_down, R.id.bt, R.id.tv_add}) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                System.out.println("  " + Phone.text(screen, id));
            }
        }
        save(screen, 1080, 1920, "target/main-screen.png");
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup card = (ViewGroup) grid.getChildAt(i);
            // A card without a widget title is read from its second child, which must be a
            // TextView.
            if (card.findViewById(R.id.fragment_widget_title) == null) {
                System.out.println("  card: " + ((TextView) card.getChildAt(1)).getText());
            } else {
                // Whichever of the two labels is visible is printed.
                boolean installed = card.findViewById(R.id.fragment_item_already_down).getVisibility() == View.VISIBLE;
                System.out.println("  card: " + Phone.text(card, R.id.fragment_widget_title) + " - "
                        + Phone.text(card, installed ? R.id.fragment_item_already_down : R.id.fragment_item_down));
            }
        }

        View widget = phone.widget(phone.placeWidget());
        System.out.println("Widget: " + Phone.text(widget, R.id.tv_city) + "  " + Phone.text(widget, R.id.iv_temp)
                + "  max/min " + Phone.text(widget, R.id.tv_max_min_temp));
        ViewGroup hours = widget.findViewById(R.id.ly_hourly_container);
        for (int i = 0; i < hours.getChildCount(); i++) {
            System.out.println("  " + Phone.text(hours.getChildAt(i), R.id.tv_hourly_time) + "  " + Phone.text(hours.getChildAt(i), R.id.tv_hourly_temp));
        }
        save(widget, 800, 400, "target/widget.png");
        api.stop();
    }

    private static void save(View view, int width, int height, String file) throws IOException {
        // Measure and layout at exactly width × height make the drawing match the bitmap size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
