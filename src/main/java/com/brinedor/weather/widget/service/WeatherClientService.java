/*
 * Runs as a foreground service that binds to a weather provider service in a separately installed
 * app, joins it with the app-wide client binder, and relays the weather data it sends back as a
 * broadcast to the widgets. Remote callbacks arrive on binder threads and are posted to a Handler
 * on the creating thread's looper, so the cached data and config are handled on one thread.
 * Binding happens in onCreate and again on demand: from start intents, after a disconnect, and
 * from a delayed retry, mostly gated by shouldBind. Start intents carry widget click, refresh and
 * alarm actions. onDestroy leaves the provider before it unbinds.
 */
package com.brinedor.weather.widget.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.brinedor.weather.WeatherDataSource;
import com.brinedor.weather.com.brinedor.rxkit.RxSchedulers;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.data.WeatherPager;
import com.brinedor.weather.ipc.data.WeatherSetModel;
import com.brinedor.weather.ipc.service.IWeatherDataListener;
import com.brinedor.weather.ipc.service.IWeatherProviderService;
import com.brinedor.weather.widget.App;
import com.brinedor.weather.widget.util.AppInstallChecker;
import com.brinedor.weather.widget.util.Analytics;
import com.brinedor.weather.widget.FeatureGate;
import com.brinedor.weather.widget.receiver.ScreenListenerReceiver;
import com.brinedor.weather.ApiUrls;
import com.brinedor.weather.widget.receiver.PeriodicRefreshReceiver;
import com.brinedor.weather.widget.WidgetActions;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class WeatherClientService extends Service {
    /**
     * The action names below are built by plain concatenation onto this prefix, with no separator,
     * so the bind action reads "...colorservice.BIND_REMOTE_SERVICE".
     */
    public static final String ACTION_PREFIX = "com.brinedor.weather.widget.color";

    public static final String ACTION_BIND_REMOTE_SERVICE = ACTION_PREFIX + "service.BIND_REMOTE_SERVICE";
    public static final String ACTION_REQUEST_WEATHER = ACTION_PREFIX + "service.REQUEST_WEATHER_DAT";


    private static final String TAG = "WeatherClientService";

    /**
     * Message codes for MessageHandler. Each listener callback posts one of these, so its work
     * runs on the handler's thread rather than on a binder thread.
     */
    private static final int MSG_LOAD_DATA = 0;
    private static final int MSG_CONFIG_CHANGED = 1;
    private static final int MSG_REQUEST_ERROR = 2;
    private static final int MSG_LOAD_PAGER = 3;

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private BroadcastReceiver screenReceiver;
    /**
     * Set as soon as bindService is requested, before the connection arrives. isBound also needs
     * remoteService, so requests made in that gap go to the delayed retry path.
     */
    private boolean bound = false;
    private boolean started = false;
    /**
     * The looper is read when the instance is constructed. Services are created on the main
     * thread, so messages run there.
     */
    private MessageHandler handler = new MessageHandler(Looper.myLooper());
    /**
     * The last non-null data that was broadcast. A config change of type 0 rebroadcasts it instead
     * of asking the provider again.
     */
    private WeatherSetModel cachedWeatherSet;
    static final int NOTIFICATION_ID = 2;//通知id


    /**
     * Any exception from startService is printed and dropped, so the caller never sees it.
     */
    public static void startWithAction(Context context, String action) {
        try {
            Intent intent = new Intent(context, WeatherClientService.class);
            intent.setAction(action);
            context.startService(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, WeatherClientService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from stopService are dropped without being logged.
     */
    public static void stop(Context context) {
        try {
            Intent intent = new Intent(context, WeatherClientService.class);
            context.stopService(intent);
        } catch (Exception e) {
        }
    }

    private IWeatherProviderService remoteService;
    private IBinder clientBinder;

    /**
     * Handed to the provider in registerListener and onDestroy. The data, pager, config and error
     * callbacks only post a message and return, so no work is done on the binder thread.
     */
    private IWeatherDataListener dataListener = new IWeatherDataListener.Stub() {
        @Override
        public void onWeatherConfigSettingChanged(WeatherConfig config, int type) throws RemoteException {
            // arg1 carries the change type that applyConfig switches on.
            handler.obtainMessage(MSG_CONFIG_CHANGED, type, 0, config).sendToTarget();
        }

        @Override
        public void onLoadedData(int requestCode, String json) throws RemoteException {
        }

        @Override
        public void onLoadWeatherPager(WeatherPager pager) throws RemoteException {
            Log.e(TAG, "onLoadWeatherPager: " + pager);
            handler.obtainMessage(MSG_LOAD_PAGER, pager).sendToTarget();
        }

        @Override
        public void onLoadWeatherData(WeatherSetModel weatherSetModel) throws RemoteException {
            Log.e(TAG, "onLoadWeatherData: ");
            handler.obtainMessage(MSG_LOAD_DATA, 0, 0, weatherSetModel).sendToTarget();
        }

        @Override
        public void onRequestError(int error) throws RemoteException {
            Log.e(TAG, "onRequestError: " + error);
            handler.obtainMessage(MSG_REQUEST_ERROR, error, 0).sendToTarget();
        }
    };
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TAG, "onServiceConnected: ");
            // asInterface wraps the binder in a proxy when it comes from another process.
            remoteService = IWeatherProviderService.Stub.asInterface(service);

            try {
                // The listener is registered before requestData, so the reply to that first
                // request reaches dataListener. If any step throws, the service unbinds and waits
                // for a later bind.
                App.getInstance().setConfig(remoteService.requestWeatherConfig());
                App.getInstance().setWidgetCount(remoteService.getSupportMiniVersion());
                registerListener();
                remoteService.requestData(clientBinder);
            } catch (RemoteException e) {
                Log.e(TAG, "onServiceConnected: error:" + e.getMessage());
                // Not joined: the next refresh binds again.
                unbindRemoteService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected: ");
            if (remoteService != null) {
                try {
                    // Once the provider has died this call can throw, which is only printed. The
                    // local state is still reset below.
                    remoteService.leave(clientBinder);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            remoteService = null;
            bound = false;
            // The service reconnects at once while the main app is installed and the feature gate
            // is on. Otherwise it stays unbound until a later start intent.
            if (shouldBind()) {
                bindRemoteService();
            }
        }
    };

    public WeatherClientService() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // clientBinder identifies this client in every join, leave, requestData and listener call,
        // so it must be set before bindRemoteService runs.
        clientBinder = App.getInstance().getBinder();

        // On API 18 and above a helper ForegroundService is attached and started. Below that,
        // startForeground is called directly with an empty Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForegroundService();
        } else {
            startForeground(NOTIFICATION_ID, new Notification());
        }

        bindRemoteService();

        registerScreenReceiver();
    }



    private void broadcastWeatherData(WeatherSetModel data) {
        // A null payload is dropped and leaves the cache unchanged.
        if (data != null) {
            cachedWeatherSet = data;

            Intent intent = new Intent();
            intent.setAction(WidgetActions.actionUpdateWeather);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The whole model travels as an intent extra, so WeatherSetModel must be a type that
            // putExtra accepts.
            intent.putExtra(ApiUrls.intentDataKey, data);
            sendBroadcast(intent);
        }
    }

    private void handlePager(WeatherPager pager) {
    }

    private void handleRequestError(int error) {

    }

    /**
     * Flag 0 stores the config and reuses the cached data if there is any, else it requests fresh
     * data. Flag 2 stores the config and always refetches. Any other flag, such as 1, is ignored.
     */
    private void applyConfig(WeatherConfig config,int flag) throws RemoteException {
        switch (flag) {
            case 0:
                App.getInstance().setConfig(config);
                if (cachedWeatherSet == null) {
                    remoteService.requestData(clientBinder);
                } else {
                    broadcastWeatherData(cachedWeatherSet);
                }
                break;
            case 2:
                App.getInstance().setConfig(config);
                remoteService.requestData(clientBinder);
                break;
        }
    }



    private void registerScreenReceiver() {
        // The null check stops the receiver from being registered twice; onDestroy unregisters it
        // once.
        if (screenReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.setPriority(1000);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            screenReceiver = new ScreenListenerReceiver();
            registerReceiver(screenReceiver, filter);
        }
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is what the system passes when it restarts a sticky service after killing
        // it. start(this) issues a fresh start instead.
        if (intent == null) {
            start(this);
            return super.onStartCommand(intent, START_STICKY, startId);
        }
        try {
            handleAction(intent);
        } catch (RemoteException e) {
        }

        return super.onStartCommand(intent, START_STICKY, startId);
    }




    private void handleAction(Intent intent) throws RemoteException {

        String action = intent.getAction();
        // Intents from start() carry no action, so they only keep the service running.
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_REQUEST_WEATHER:
                // The analytics event records which source the data request comes from, depending
                // on whether the main app is installed.
                if(AppInstallChecker.isMainAppInstalled(this)) {
                    Analytics.logEventWithParam("请求数据", "请求源", "天气主app");
                } else {
                    Analytics.logEventWithParam("请求数据", "请求源", "独立数据");
                }
                // When connected, data is requested now. When not connected but binding is
                // allowed, a bind is issued and onServiceConnected sends the request. When neither
                // holds, no remote call is made.
                if (isBound()) {
                    requestWeatherData();
                } else if (shouldBind()) {
                    bindRemoteService();
                }
                // The local data source is subscribed in every case, so both it and the provider
                // may broadcast. Whichever arrives last sets cachedWeatherSet.
                subscribeWeather();
                break;
            case ACTION_BIND_REMOTE_SERVICE:
                bindRemoteService();
                break;
            case WidgetActions.actionClickRefresh:
                sendBroadcast(new Intent(WidgetActions.actionClickRefresh));
                break;
            case WidgetActions.actionClickWidget:
                // With the main app installed, its launcher activity opens and the service rebinds
                // if needed. Without it, the Play Store link in ApiUrls opens instead.
                if(AppInstallChecker.isMainAppInstalled(this)) {
                    Analytics.logEvent("点击widget进入主天气app");
                    PackageManager packageManager = getPackageManager();
                    Intent launchIntent = packageManager
                            .getLaunchIntentForPackage("com.brinedor.temperature.weather");
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(launchIntent);
                    if (!isBound() && shouldBind()) {
                        bindRemoteService();
                    }
                } else {
                    Analytics.logEvent("点击widget跳到googleplay");
                    Uri uri = Uri.parse(ApiUrls.playStoreUrl);
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                    storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(storeIntent);
                }
                break;
            case WidgetActions.actionClickSetting:
                // A failed activity start is printed, and the rebind check still runs.
                if(AppInstallChecker.isMainAppInstalled(this)) {
                    Analytics.logEvent("点击设置按钮");
                    try {
                        Intent settingIntent = new Intent();
                        settingIntent.setAction(ApiUrls.settingActivityName);
                        settingIntent.setComponent(new ComponentName("com.brinedor.temperature.weather",ApiUrls.settingActivityName));
                        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(settingIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (!isBound() && shouldBind()) {
                        bindRemoteService();
                    }
                }
                break;
            // The alarm action is sent on as a broadcast with the same action.
            case PeriodicRefreshReceiver.PERIODIC_ALARM_ACTION:
                sendBroadcast(new Intent(PeriodicRefreshReceiver.PERIODIC_ALARM_ACTION));
                break;
        }
    }

    /**
     * When remoteService is null, a new Handler on the calling thread runs handleRefreshMessage
     * after 3000 ms. When remoteService is set but bound is false, nothing is sent.
     */
    private void requestWeatherData() {
        try {
            if (remoteService != null) {
                if (isBound())
                    remoteService.requestData(clientBinder);
            } else {
                // retry (or rebind) after a short delay
                new Handler(this::handleRefreshMessage).sendEmptyMessageDelayed(0, 3000L);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * If bound and connected, data is requested. If bound but not yet connected, nothing is done.
     * If not bound, a bind is issued. Returning false lets the Handler's own handleMessage run,
     * which does nothing for a plain Handler.
     */
    private boolean handleRefreshMessage(Message message) {
        try {
            if (isBound()) {
                if (remoteService != null) {
                    remoteService.requestData(clientBinder);
                }
            } else {
                bindRemoteService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The config is read once, at subscribe time. Each REQUEST_WEATHER adds another subscription,
     * and all of them are released together in onDestroy.
     */
    private void subscribeWeather() {
        addSubscription(WeatherDataSource.getInstance(this)
                .withConfig(App.getInstance().getConfig())
                .compose(RxSchedulers.io())
                .subscribe(this::broadcastWeatherData));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is unregistered and the client leaves before the service is unbound, while
        // the binder can still be called. A failed remote call, as when the provider has died,
        // does not stop the rest of the teardown.
        try {
            if (remoteService != null) {
                remoteService.unregisterWeatherDataListener(clientBinder, dataListener);
                remoteService.leave(clientBinder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These three steps share one try block, so a throw from an earlier step skips the later
        // ones.
        try {
            unbindRemoteService();
            unregisterReceiver(screenReceiver);
            subscriptions.unsubscribe();
        } catch (Exception e) {

        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startForegroundService() {
        try {
            ForegroundService.attach(this);
            startService(new Intent(this, ForegroundService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unbindRemoteService() {
        // The bound check guards unbindService, which throws IllegalArgumentException for a
        // connection that is not bound.
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The intent names the provider's package and class explicitly, with the AIDL interface name
     * as its action. BIND_AUTO_CREATE starts the provider if needed. bound becomes true when the
     * request is made; the connection arrives later in onServiceConnected.
     */
    private void bindRemoteService() {
        Log.d(TAG, "bindService: ");
        Intent intent = new Intent(IWeatherProviderService.class.getName());
        intent.setClassName("com.brinedor.temperature.weather",
                "com.brinedor.weather.appwidget.WeatherRemoteService");
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    /**
     * All three conditions must hold. In particular, a pending bind (bound true, remoteService
     * still null) prevents a second bindService call.
     */
    public void rebindIfNeeded() {
        if (!bound && remoteService == null && shouldBind()) {
            try {
                bindRemoteService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean shouldBind() {
        return AppInstallChecker.isMainAppInstalled(this) && FeatureGate.isEnabled();
    }

    /**
     * The client joins with its package name and flag 0 before registering its listener.
     */
    private void registerListener() throws RemoteException {
        remoteService.join(clientBinder, getPackageName(), 0);
        remoteService.registerWeatherDataListener(clientBinder, dataListener);
    }

    /**
     * True only once the connection callback has set the proxy and bound is still set.
     */
    protected boolean isBound() {
        return bound && remoteService != null;
    }

    protected void addSubscription(Subscription s) {
        subscriptions.add(s);
    }

    /**
     * Casts msg.obj by message code, so each sender must pair the code with the payload type, as
     * dataListener does.
     */
    private final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    broadcastWeatherData((WeatherSetModel) msg.obj);
                    break;

                case MSG_CONFIG_CHANGED:
                    try {
                        applyConfig((WeatherConfig) msg.obj, msg.arg1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;

                case MSG_LOAD_PAGER:
                    handlePager((WeatherPager) msg.obj);
                    break;

                case MSG_REQUEST_ERROR:
                    handleRequestError(msg.arg1);
                    break;
            }
        }
    }
}
