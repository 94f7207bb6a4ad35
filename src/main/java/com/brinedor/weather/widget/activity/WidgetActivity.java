package com.brinedor.weather.widget.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brinedor.weather.widget.R;

/**
 * Tells how to add the widget to the home screen.
 */
public class WidgetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_video);
        findViewById(R.id.back).setOnClickListener(this::close);
    }

    private void close(View view) {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.anim);
    }
}
