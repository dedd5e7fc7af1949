package com.yb.adsdk.juzhen;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantarel.mob.basic.database.MobMediaDatabaseHelper;
import com.lantarel.mob.media.AOneMobMedia;
import com.mob.MobSDK;
import com.tencent.ysdk.api.YSDKApi;
import com.yb.adsdk.core.InitUtils;
import com.yb.adsdk.core.Settings;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.AdTimerManager;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.UnclockSplashManager;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.process.InitType;
import com.yb.game.GameActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import stubs.server.AdServer;
import stubs.server.ConfigServer;
import stubs.server.GeoServer;
import stubs.server.LogServer;
import ybad.ConfigHolder;
import ybad.GlobalConfigHolder;
import ybad.InitFlow;
import ybad.PolyManager;
import ybad.SubSdkManager;

/**
 * Runs the app from the manifest's launcher under Robolectric as the system would: it starts the
 * activities the app asks for, hands a finished activity's result to its caller once the caller
 * is on top again, lets a user's answer to a permission request through, and notes each screen
 * reached (activity or dialog, with its texts).
 */
public class StartFlow {
    public final List<String> screens = new ArrayList<>();
    public final List<Activity> started = new ArrayList<>();
    public Consumer<String> out = s -> { };
    /** The user's answer to the runtime permission requests. */
    public boolean grant = true;
    /** Each step also takes its time on the wall clock, so the answers of the SDK's threads come in as on a device. */
    public boolean realTime;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<Activity, int[]> pendingResults = new HashMap<>();
    private final Map<Activity, Intent> pendingData = new HashMap<>();
    private final Map<Activity, Object> answered = new HashMap<>();
    private Dialog lastDialog;
    private String lastScreen = "";

    /** One test's host: the SDK's start state cleared and the geo, ad-server, log-server and settings stand-ins up for the test's length. */
    public static class Host extends ExternalResource {
        private final String callerIp;
        private final boolean later;
        public GeoServer geo;
        public AdServer ads;
        /** Serves no file unless the test gives it one (serveDemoConfig): the downloads fail and the defaults stay. */
        public ConfigServer config;

        /** callerIp: the address the geo stand-in sees (null: no stand-in); later: a later launch. */
        public Host(String callerIp, boolean later) {
            this.callerIp = callerIp;
            this.later = later;
        }

        @Override
        protected void before() throws IOException {
            resetProcess();
            if (later) {
                laterLaunch();
            }
            if (callerIp != null) {
                geo = geoServer(callerIp);
            }
            ads = new AdServer(Collections.singletonMap("demo_app", resource("/adserver/demo_app.json")), positions());
            LogServer.start(ads.server);
            config = new ConfigServer();
        }

        /** Serves the demo app's settings (the pay entry on) and waterfall (the demo positions). */
        public void serveDemoConfig() throws IOException {
            for (String file : new String[]{"aone_demo/1.0_setting.json", "aone_demo/1.0_wf.json"}) {
                config.files.put(file, resource("/config/" + file));
            }
        }

        @Override
        protected void after() {
            resetProcess();
            if (geo != null) {
                geo.stop();
            }
            ads.stop();
            config.stop();
        }
    }

    /** The positions that base.json names, each as test data under /adserver, where there is one. */
    private static Map<String, String> positions() throws IOException {
        Map<String, String> positions = new HashMap<>();
        for (String id : POSITIONS) {
            if (StartFlow.class.getResource("/adserver/" + id + ".json") != null) {
                positions.put(id, resource("/adserver/" + id + ".json"));
            }
        }
        return positions;
    }

    private static final String[] POSITIONS = {"demo_splash", "demo_inter_video", "demo_inter_image", "demo_reward_video",
            "demo_banner", "demo_native"};

    /** The geo stand-in, answering for callers that appear under callerIp. */
    public static GeoServer geoServer(String callerIp) throws IOException {
        return new GeoServer(resource("/geo/regions.txt"), callerIp);
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = StartFlow.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The settings the process starts with, handed out again after a test's downloaded ones. */
    private static final Settings SETTINGS = ConfigHolder.getInstance().getConfig();

    /** The SDK keeps its start state in statics; a new launch in the same process starts from none. */
    public static void resetProcess() {
        InitFlow.currentStep = InitType.PermissionChecker;
        InitUtils.isInit = false;
        InitManager.isLocalAB = false;
        InitManager.isInitWaterfall = false;
        InitManager.initListener = null;
        InitManager.adSdkIsInited = false;
        InitManager.haveGetCityMsg = false;
        SDKBridge.setActivity(null);
        SDKBridge.setUnitPlayerActivity(null);
        PolyManager.instance = null;
        SubSdkManager.instance = null;
        YSDKApi.inited = false;
        YSDKApi.gameStarted = false;
        YSDKApi.userListener = null;
        YSDKApi.antiAddictListener = null;
        MobSDK.policyGranted = null;
        InitManager.isRemoteConfig = false;
        SDKBridge.wfJson = null;
        ConfigHolder.getInstance().setConfig(SETTINGS);
        ConfigHolder.getInstance().getConfig().antiAddictPopUp = false;
        ConfigHolder.getInstance().getConfig().antiAddictLv = EnumUtil.AntiAddictLv.Low;
        ConfigHolder.getInstance().getConfig().safeAntiAddictLv = EnumUtil.AntiAddictLv.Low;
        UnclockSplashManager.setShowSplash(false);
        UnclockSplashManager.lastShowTime = 0;
        try {
            // the game's once-a-second timer and its ads' registrations end with its process
            Field timer = AdTimerManager.class.getDeclaredField("countDownTimer");
            timer.setAccessible(true);
            if (timer.get(null) != null) {
                AdTimerManager.stop();
            }
            timer.set(null, null);
            for (String name : new String[]{"countMap", "hashIndex", "indexHash"}) {
                Field registrations = AdTimerManager.class.getDeclaredField(name);
                registrations.setAccessible(true);
                ((Map<?, ?>) registrations.get(null)).clear();
            }
            // and so does the mediation core's init state
            Field initialing = AOneMobMedia.class.getDeclaredField("mobInitialing");
            initialing.setAccessible(true);
            initialing.setBoolean(AOneMobMedia.INSTANCE, false);
            Field failed = AOneMobMedia.class.getDeclaredField("mobInitialFailed");
            failed.setAccessible(true);
            failed.setBoolean(AOneMobMedia.INSTANCE, true);
            Field config = MobMediaDatabaseHelper.class.getDeclaredField("cachedConfig");
            config.setAccessible(true);
            config.set(null, null);
            GlobalConfigHolder.INSTANCE.getPlatformMap().clear();
            // each test's app data starts empty; the core's DB helper outlives the test
            if (GlobalConfigHolder.INSTANCE.applicationReady()) {
                MobMediaDatabaseHelper.INSTANCE.getSqliteHelper().deleteByTitle("AONE_MOB_MEDIA_CONFIG");
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Marks the app as launched before: past first launch, privacy agreed, permissions granted. */
    public static void laterLaunch() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(InitManager.CONFIG, Context.MODE_PRIVATE).edit().putBoolean("first_blood", false).commit();
        app.getSharedPreferences("privacy_config", Context.MODE_PRIVATE).edit().putBoolean("permission", false).commit();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.INTERNET");
    }

    /** Starts the activity that the manifest names as MAIN/LAUNCHER. */
    public Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = start(intent, null, -1);
        settle();
        return launcher;
    }

    /** Lets the app run for the given time, in steps of 100 ms of the main looper's clock. */
    public void run(Duration duration) {
        for (long t = 0; t < duration.toMillis(); t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
    }

    /** Runs until the predicate holds or the time is up; returns whether it holds. */
    public boolean runUntil(java.util.function.BooleanSupplier done, Duration limit) {
        for (long t = 0; t < limit.toMillis() && !done.getAsBoolean(); t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
            if (realTime) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return done.getAsBoolean();
    }

    /** A later launch from the launcher to the game: the tips confirmed, the splash over. */
    public GameActivity toGame() {
        launch();
        return pastTheTipsToGame();
    }

    /** After a later launch: confirms the tips and waits for the game, the splash over. */
    public GameActivity pastTheTipsToGame() {
        run(Duration.ofMillis(500));
        tap(((androidx.appcompat.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        if (!runUntil(() -> top() instanceof GameActivity, Duration.ofSeconds(30))) {
            throw new AssertionError("the game did not start: " + screens);
        }
        return (GameActivity) top();
    }

    /** The user goes to another app (the top activity pauses and stops) and comes back to this one. */
    public void toOtherAppAndBack() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        top.restart().resume();
        settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public boolean reached(Class<?> activityClass) {
        for (Activity a : started) {
            if (activityClass.isInstance(a)) {
                return true;
            }
        }
        return false;
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A user's tap on a view of the dialog, then the app's answer to it. */
    public void tap(View view) {
        view.performClick();
        settle();
    }

    private Activity start(Intent intent, Activity caller, int requestCode) {
        if (top() != null) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        stack.add(controller);
        Activity activity = controller.get();
        started.add(activity);
        callers.put(activity, caller);
        requestCodes.put(activity, requestCode);
        controller.create().start().postCreate(null).resume().visible();
        return activity;
    }

    /** Hands on what the app did since the last step: started and finished activities, permission requests. */
    public void settle() {
        for (boolean changed = true; changed; ) {
            changed = false;
            shadowOf(getMainLooper()).idle();
            // Robolectric keeps one list of started activities; the caller is the top activity
            // that is not leaving, as each step here follows one action of the app.
            ShadowActivity.IntentForResult next = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            // An intent without a component goes outside the app (permission prompt, browser).
            if (next != null && next.intent.getComponent() != null) {
                start(next.intent, caller(), next.requestCode);
                changed = true;
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                Activity activity = controller.get();
                ShadowActivity shadow = shadowOf(activity);
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                if (request != null && answered.get(activity) != request) {
                    answered.put(activity, request);
                    answerPermissions(activity, request);
                    changed = true;
                }
                if (activity.isFinishing()) {
                    finish(controller);
                    changed = true;
                }
            }
            Activity top = top();
            if (top != null && pendingResults.containsKey(top)) {
                int[] result = pendingResults.remove(top);
                shadowOf(top).callOnActivityResult(result[0], result[1], pendingData.remove(top));
                changed = true;
            }
            note();
        }
    }

    private Activity caller() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                return stack.get(i).get();
            }
        }
        return null;
    }

    private void answerPermissions(Activity activity, ShadowActivity.PermissionsRequest request) {
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void finish(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        boolean wasTop = top() == activity;
        stack.remove(controller);
        controller.pause().stop().destroy();
        Activity caller = callers.get(activity);
        int requestCode = requestCodes.get(activity);
        if (caller != null && requestCode >= 0 && !caller.isFinishing()) {
            pendingResults.put(caller, new int[]{requestCode, shadowOf(activity).getResultCode()});
            pendingData.put(caller, shadowOf(activity).getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            stack.get(stack.size() - 1).resume();
        }
    }

    private void note() {
        Dialog dialog = dialog();
        String screen;
        if (dialog != null) {
            screen = "  dialog: " + texts(dialog.getWindow().getDecorView());
        } else if (top() != null) {
            Activity activity = top();
            screen = activity.getClass().getName() + ": " + texts(activity.getWindow().getDecorView());
        } else {
            screen = "(no activity)";
        }
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            screens.add(screen);
            out.accept(screen);
        }
    }

    public static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
