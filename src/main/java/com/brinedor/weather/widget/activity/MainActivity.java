/*
 * Shows the widget landing screen. onCreate checks once whether the main weather app is installed
 * and shows either an installed tip or a download tip with a store button. It also fills a
 * two-column grid from the widget list that WeatherDataSource emits. A receiver registered at
 * runtime then switches those tips when install or removal actions are broadcast. onDestroy
 * cancels the list load and unregisters that receiver.
 */
package com.brinedor.weather.widget.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.weather.WeatherDataSource;
import com.brinedor.weather.com.brinedor.rxkit.RxSchedulers;
import com.brinedor.weather.widget.R;
import com.brinedor.weather.widget.util.Analytics;
import com.brinedor.weather.widget.util.AppInstallChecker;
import com.brinedor.weather.widget.views.WidgetAdapter;
import com.brinedor.weather.ApiUrls;
import com.brinedor.weather.widget.WidgetActions;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MainActivity extends Activity {

    /**
     * Holds every subscription added through addSubscription, so onDestroy can cancel them all
     * together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private WidgetAdapter adapter;
    Button actionButton;
    TextView downloadTip;
    TextView successTip;
    /**
     * Read once in onCreate and passed to the adapter and the span lookup; the install receiver
     * changes only the tip views and button, not this value.
     */
    private boolean mainAppInstalled;
    /**
     * Null until registerInstallReceiver runs and null again after onDestroy, so the receiver is
     * registered at most once per activity instance.
     */
    private BroadcastReceiver installReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Analytics.logEvent("进入widget主app");
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before setContentView, since a window feature cannot be requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        mainAppInstalled = AppInstallChecker.isMainAppInstalled(getApplication());
        NestedScrollView scrollview = findViewById(R.id.scrollview);
        scrollview.smoothScrollTo(0, 0);
        downloadTip = findViewById(R.id.tv_down);
        successTip = findViewById(R.id.tv_sucess);
        // The adapter is created before loadWidgetList runs, so updateList always has a target
        // when the first list arrives.
        adapter = new WidgetAdapter(this, mainAppInstalled);
        loadWidgetList();

        actionButton = findViewById(R.id.bt);
        if (mainAppInstalled) {
            Analytics.logEvent("下载widget时已安装了主app");
            showInstalledState();
        } else {
            showDownloadState();
        }
        registerInstallReceiver();

        TextView addWidgetView = findViewById(R.id.tv_add);

        addWidgetView.setOnClickListener(this::openWidgetActivity);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // When the main app is missing, item 0 fills both columns and each later item takes
            // one; when it is installed, every item takes one of the two columns.
            @Override public int getSpanSize(int position) {
                return !mainAppInstalled && position == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the outer NestedScrollView scrolls the grid together
        // with the rest of the page.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    private void openWidgetActivity(View view) {
        Intent intent = new Intent(this, WidgetActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim, R.anim.hold);
    }

    public void showInstalledState() {
        successTip.setVisibility(View.VISIBLE);
        downloadTip.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        // The string resource holds markup, so it is rendered through Html.fromHtml instead of
        // being set as plain text.
        successTip.setText(Html.fromHtml(getString(R.string.tip_actived_widget)));
    }

    public void showDownloadState() {
        successTip.setVisibility(View.GONE);
        downloadTip.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        // The listener is attached here rather than in onCreate, so it is set each time the
        // download state is shown, including after a removal broadcast.
        actionButton.setOnClickListener(this::openPlayStore);
    }

    private void openPlayStore(View view) {
        // Any exception from starting the view intent is caught, for example when nothing can open
        // the URL, and the tap then does nothing.
        try {
            Analytics.logEvent("点击下载按钮下载天气app");
            Uri webpage = Uri.parse(ApiUrls.playStoreUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        }catch (Exception e){}
    }

    private void registerInstallReceiver(){
        if (installReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WidgetActions.actionInstalledMainApp);
            intentFilter.addAction(WidgetActions.actionRemoveMainApp);
            installReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the two filtered actions change the screen; a null intent or an empty
                    // action leaves it as it is.
                    if (intent != null){
                        String action = intent.getAction();
                        if (!TextUtils.isEmpty(action)) {
                            switch (action) {
                                case WidgetActions.actionInstalledMainApp:
                                    showInstalledState();
                                    break;
                                case WidgetActions.actionRemoveMainApp:
                                    showDownloadState();
                                    break;
                            }
                        }
                    }
                }
            };
            registerReceiver(installReceiver, intentFilter);
        }
    }

    public void loadWidgetList() {
        // The subscription is kept for onDestroy. A result replaces the adapter's list, and errors
        // go to handleError.
        addSubscription(
                WeatherDataSource.getInstance(this).getWidgetList()
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(this::updateList, MainActivity::handleError)
        );
    }

    private void updateList(List list) {
        adapter.setListData(list);
    }

    private static void handleError(Throwable e) {
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.overridePendingTransition(R.anim.hold, R.anim.anim);
        // Unsubscribing stops a late result from reaching updateList after the activity is gone.
        subscriptions.unsubscribe();
        if (installReceiver != null) {
            unregisterReceiver(installReceiver);
            // Cleared so that a later null check treats the receiver as unregistered.
            installReceiver = null;
        }
    }
}
