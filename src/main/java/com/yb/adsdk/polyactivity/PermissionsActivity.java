/*
 * Runs a startup gate that first asks for privacy-policy consent if needed, then requests the
 * runtime permissions passed in the launch intent, then shows an optional anti-addiction notice
 * before finishing and advancing InitFlow. Consent is stored as false under "permission" in the
 * "privacy_config" preferences, so the policy dialog stops appearing once the user agrees.
 * Permission requests are throttled by a timestamp that InitManager keeps. Inside that cooldown
 * the flow carries on as if everything were granted. After a denial, the code either rechecks or
 * offers the app settings screen and rechecks on the next resume. Cancelling there exits the app.
 */
package com.yb.adsdk.polyactivity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mob.MobSDK;
import com.yb.adsdk.R;
import com.yb.adsdk.core.InitUtils;
import com.yb.adsdk.plugin.PermissionsChecker;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.core.AppMonitor;

import ybad.AdEventReporter;
import ybad.ConfigHolder;
import ybad.InitFlow;

@Keep
public class PermissionsActivity extends AppCompatActivity {

    /**
     * onRequestPermissionsResult treats a result with any other request code the same as a denial.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 权限请求码

    public static final int PERMISSIONS_GRANTED = 0; // 权限被授
    /**
     * Set only when the user cancels the go-to-settings dialog, just before the app is exited.
     */
    public static final int PERMISSIONS_DENIED = 1;

    /**
     * 启动当前权限页面的activity
     */
    public static void startActivityForResult(Activity activity, int requestCode,
                                              String... permission) {
        // The permissions travel as a String[] extra, and onCreate throws if that extra is
        // missing, so launching through this helper is required.
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permission);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
        // Passing 0, 0 turns off the transition animation for the launch.
        activity.overridePendingTransition(0, 0);
    }

    private static final String TAG = "PermissionsActivity";

    private static final String EXTRA_PERMISSIONS = "com.yb.games.permission.extra_permission"; // 权限参数

    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    private PermissionsChecker mChecker; // 权限检测器
    /**
     * Set to true only after the user is sent to the app settings screen; onResume consumes it
     * once.
     */
    private boolean isRequireCheck; // 是否需要系统权限检测


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, or Android throws, so this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        super.setContentView(new View(this));
        SDKBridge.pushAgent_onAppStart(this);
        Log.d(TAG, "-----------------onCreate----------------");
        // Guards against launches that bypass startActivityForResult, because getPermissions later
        // reads this extra.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }

        setContentView(R.layout.hf_activity_permissions);

        mChecker = new PermissionsChecker(this);
        // Starts false so the onResume that follows onCreate does not run a permission check while
        // the privacy dialog is still open.
        isRequireCheck = false;
        if (needShowPrivacyPolicy()) {
            showPrivacyPolicyDialog();
        } else {
            InitUtils.setLoginText(null, "登录中...");
            showPermissionDialog1();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The tip can be null if building it threw or if no request was made through
        // checkPermissions.
        if (permissionsTip != null) {
            permissionsTip.dismiss();
        }
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            allPermissionsGranted();
        } else {
            if (mChecker.shouldShowRequestPermissionRationale(permissions)) {
                showPermissionDialog2();
            } else {
                showPermissionDialog3();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the user comes back from app settings, this checks once; clearing the flag keeps
        // later resumes from checking again.
        if (isRequireCheck) {
            // isRequireCheck = true 的时候，对其进行一次检测
            checkPermissions();
            isRequireCheck = false;
        }
    }

    /**
     * A top-anchored explanation that stays up while the system permission prompt is showing; it
     * is dismissed in onRequestPermissionsResult.
     */
    private AlertDialog permissionsTip;

    private void addPermissionsDesc() {
        // Any failure while building or showing the tip is only printed, which leaves
        // permissionsTip unchanged.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.poly_lib_permission_tips_title);
            builder.setCancelable(false);
            builder.setMessage(R.string.poly_lib_permission_tips_1_text);
            permissionsTip = builder.show();
            permissionsTip.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when SDKBridge asks for the policy and the stored flag is still true. The
     * flag defaults to true, so it is true on a fresh install until the user agrees.
     */
    private boolean needShowPrivacyPolicy() {
        if (!SDKBridge.isNeedShowPrivacyPolicy()) {
            return false;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("privacy_config", Context.MODE_PRIVATE);
        boolean isPermission = sharedPreferences.getBoolean("permission", true);
        return isPermission;
    }

    private void showPrivacyPolicyDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String content = this.getString(R.string.privacypolicy_dialog_content);
        // keywords and urls are parallel arrays: formatMessage links keywords[i] to urls[i].
        final String[] keywords = new String[]{this.getString(R.string.privacypolicy_text), this.getString(R.string.useragreement_text)};
        final String[] urls = new String[]{this.getString(R.string.PrivacyPolicy), this.getString(R.string.UserProtocal)};
        View dlgView = this.getLayoutInflater().inflate(R.layout.permissions_content, null);
        TextView perctx = (TextView) dlgView.findViewById(R.id.permissions_content);
        perctx.setText(content);
        perctx.setTextColor(0xFF000000);
        perctx.setPadding(40, 10, 40, 30);
        final ImageView choice = (ImageView) dlgView.findViewById(R.id.agree_choice);
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ImageView's selected state works as the agreement checkbox that the positive
                // button checks.
                choice.setSelected(!choice.isSelected());
            }
        });
        SpannableString ppt = formatMessage(this.getString(R.string.privacypolicy_choice_text), keywords, urls);
        TextView pplt = (TextView) dlgView.findViewById(R.id.privacypolicy_text);
        pplt.setText(ppt);
        pplt.setTextColor(0xFF000000);
        // Without LinkMovementMethod, the ClickableSpans from formatMessage would not receive
        // clicks.
        pplt.setMovementMethod(LinkMovementMethod.getInstance());

        TextView ppt_title = new TextView(this);
        ppt_title.setText(R.string.privacypolicy_title);
        ppt_title.setPadding(10, 30, 10, 10);
        ppt_title.setGravity(Gravity.CENTER);
        ppt_title.setTextSize(20f);
        ppt_title.setTextColor(0xFF000000);
        builder.setCustomTitle(ppt_title).setView(dlgView);

        // Declining does not exit; it opens the second-chance dialog instead.
        builder.setNegativeButton(R.string.privacypolicy_noagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showSecondPrivacyPolicyDialog();
            }
        });
        builder.setPositiveButton(R.string.privacypolicy_agree, null);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // getButton returns the button only after show(). Replacing its OnClickListener here keeps
        // AlertDialog from auto-dismissing, so the dialog can stay open while the box is unticked.
        final Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setTextColor(0xFF0000FF);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!choice.isSelected()) {
                    Toast.makeText(PermissionsActivity.this, "请阅读并勾选底部协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                showPermissionDialog1();
                InitUtils.setLoginText(null, "登录中...");
                // Writing false here makes needShowPrivacyPolicy return false on later launches.
                SharedPreferences sharedPreferences = getSharedPreferences("privacy_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("permission", false);
                editor.apply();
                AdEventReporter.setPrivacyAgreed(SDKBridge.getContext(), true);
            }
        });
    }

    /**
     * Declining this second dialog exits through AppMonitor. Agreeing stores the same consent as
     * the first dialog but skips the checkbox check. Because the positive listener is passed to
     * the builder, the dialog dismisses itself when that button is clicked.
     */
    private void showSecondPrivacyPolicyDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String content = this.getString(R.string.secondprivacy_tips_title);
        TextView tv_content = new TextView(this);
        tv_content.setText(content);
        tv_content.setTextColor(0xFF000000);
        tv_content.setPadding(40, 10, 40, 30);
        tv_content.setGravity(Gravity.CENTER);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        TextView ppt_title = new TextView(this);
        ppt_title.setText(R.string.poly_lib_permission_tips_title);
        ppt_title.setPadding(10, 30, 10, 10);
        ppt_title.setGravity(Gravity.CENTER);
        ppt_title.setTextSize(20f);
        ppt_title.setTextColor(0xFF000000);
        builder.setCustomTitle(ppt_title).setView(tv_content);

        builder.setNegativeButton(R.string.privacypolicy_noagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppMonitor.get().exit();
            }
        });
        builder.setPositiveButton(R.string.privacypolicy_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPermissionDialog1();
                InitUtils.setLoginText(null, "登录中...");
                SharedPreferences sharedPreferences = getSharedPreferences("privacy_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("permission", false);
                editor.apply();
                AdEventReporter.setPrivacyAgreed(SDKBridge.getContext(), true);
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        final Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setTextColor(0xFF0000FF);
    }


    /**
     * For each keyword, only its first occurrence in pattern becomes a blue link that opens the
     * matching URL with ACTION_VIEW; keywords that are not found are skipped. For example, in the
     * pattern "Read A and B" with keywords {"A","B"}, "A" at index 5 gets the span [5,6) and "B"
     * at index 11 gets [11,12).
     */
    private SpannableString formatMessage(String pattern, final String[] keywords, final String[] urls) {
        if (TextUtils.isEmpty(pattern)) {
            return new SpannableString(pattern);
        }
        SpannableString ss = new SpannableString(pattern);
        for (int i = 0; i < keywords.length; i++) {
            int pos = pattern.indexOf(keywords[i]);
            if (pos < 0) {
                continue;
            }
            int len = keywords[i].length() + pos;
            if (pos >= pattern.length()) {
                break;
            }
            if (len > pattern.length()) {
                len = pattern.length() - 1;
            }
            // The loop index is copied into a final local so the anonymous span can read
            // urls[index] when it is clicked.
            final int index = i;
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls[index]));
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Overriding without calling super drops ClickableSpan's default link colour
                    // and underline, leaving plain blue text with no shadow.
                    ds.setColor(Color.BLUE);
                    ds.clearShadowLayer();
                }
            }, pos, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Reports a granted policy result to MobSDK. When isFirstBlood() is false,
     * strictPermissionVerify is on and the anti-addiction switch is on, the permission request is
     * skipped entirely. Otherwise permissions are checked with autoFix set to true.
     */
    private void showPermissionDialog1() {
        MobSDK.submitPolicyGrantResult(true, null);
        if (!InitManager.isFirstBlood()&& ConfigHolder.getInstance().getConfig().strictPermissionVerify &&InitManager.antiAddict_tips_swicth){
            showAntiAddictTipsDialog();
            return;
        }
        checkPermissions(true);
    }

    private void showPermissionDialog2() {
        // This recheck uses autoFix false. Because the cooldown timestamp was saved just before
        // the previous request, it usually ends in allPermissionsGranted unless PERMISSION_COOL
        // has already elapsed.
        checkPermissions(); // 再次校验系统权限
    }

    private void showPermissionDialog3() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.poly_lib_permission_dialog_title);
        builder.setMessage(R.string.poly_lib_permission_tips_3_text);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.poly_lib_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(PERMISSIONS_DENIED);
                finish();
                AppMonitor.get().exit();
            }
        });
        builder.setPositiveButton(R.string.poly_lib_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
                // The flag is set after the settings screen is launched, so the onResume that runs
                // on return triggers a single recheck.
                isRequireCheck = true;
            }
        });
        builder.show();
    }

    private void checkPermissions() {
        checkPermissions(false);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * Requests permissions only when the checker reports some missing and more than
     * PERMISSION_COOL has passed since the saved check time; otherwise it continues as granted.
     * For example, with a cooldown of 60000 and a last check 10000 ms ago, 10000 > 60000 is false,
     * so nothing is requested. The time is saved before requesting, which starts a new cooldown.
     */
    private void checkPermissions(boolean autoFix) {
        String[] permission = getPermissions();
        long lastpool = InitManager.getPermissionCheckTime();
        long now = System.currentTimeMillis();

        if (mChecker.lacksPermissions(autoFix, permission)
                && (now - lastpool) > ConfigHolder.getInstance().getConfig().PERMISSION_COOL) {
            InitManager.savePermissionCheckTime();
            addPermissionsDesc();
            requestPermissions(permission); // 请求权限
        } else {
            allPermissionsGranted();
        }
    }

    /**
     * 请求权限兼容低版本
     */
    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * Returns true for an empty array, because only an explicit PERMISSION_DENIED entry causes a
     * false result.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the permission step done in InitManager. A success toast appears only when
     * READ_PHONE_STATE is granted, isFirstBlood() is true and login_switch is on. When those last
     * two hold, the anti-addiction step waits one second: the timer has a single 1000 ms interval
     * and only onFinish acts.
     */
    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        InitManager.permissions_end = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                InitManager.isFirstBlood() && InitManager.login_switch) {
            InitUtils.setLoginText(null, "登录成功");
            Toast.makeText(SDKBridge.getActivity(), "登录成功", Toast.LENGTH_LONG).show();
        }
        if (InitManager.isFirstBlood() && InitManager.login_switch) {
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    showAntiAddictTipsDialog();
                }
            }.start();
        } else
            showAntiAddictTipsDialog();

    }

    /**
     * The login view is removed first. With the switch on, the flow finishes only after the user
     * confirms the non-cancelable notice; with it off, it finishes at once.
     */
    public void showAntiAddictTipsDialog() {
        InitUtils.removeLoginView();
        if (InitManager.antiAddict_tips_swicth) {
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.antiAddict_tips_title)
                    .setMessage(R.string.antiAddict_tips_msg)
                    .setPositiveButton(R.string.antiAddict_tips_sure_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionsFinish();
                        }
                    }).create();
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        } else {
            permissionsFinish();
        }
    }

    /**
     * This is the single exit of the permission flow. InitFlow.next runs after finish() is
     * requested.
     */
    private void permissionsFinish() {
        finish();
        InitFlow.next();
    }


    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:<name>" URI opens the details settings page for this app's own package.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    private String[] getPermissions() {

        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

}
