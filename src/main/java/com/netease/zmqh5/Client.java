/*
 * Full-screen, title-less game activity that registers five plugins on top of the base class's and
 * shows a launch view in the root layout until switchToEgret removes it. Device events reach
 * JavaScript through the plugin registered as "Egret" and its sendToJS: the back key, battery
 * level and state, and network type. A global layout listener scrolls the root layout so the
 * native input view stays above the soft keyboard. Immersive system UI is reapplied on creation,
 * focus gain and configuration change. Receivers registered in onCreate are unregistered in
 * onDestroy.
 */
package com.netease.zmqh5;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONObject;

import java.lang.reflect.Field;

public class Client extends XyqClient {
    /**
     * Created in onCreate; showInputView, closeInputView and the layout listener dereference it,
     * so none of them may run before onCreate.
     */
    private Xyqh5InputView m_input_view = null;
    /**
     * True while a delayed restore of full immersive mode is pending, so
     * setSystemUiVisibilityDelay posts at most one restore at a time; setSystemUIVisilityMode
     * clears it.
     */
    private boolean m_is_delay_system_ui = false;
    private Handler handler = new Handler();
    /**
     * Set by initView; the launch view and the launcher from the "Egret" plugin are both placed in
     * it, and the layout listener scrolls it.
     */
    private FrameLayout rootLayout = null;

    // let the window extend into the display cutout area (set via reflection)
    private void initScreenParms(){
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Class c = lp.getClass();
            // getField finds the public field by name; if it does not exist, the exception is
            // swallowed and the window attributes are left as they were.
            Field flag = c.getField("layoutInDisplayCutoutMode");
            flag.setInt(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(lp);
        }
        catch (Exception e) {

        }
    }

    protected void initPlugins() {
        // The base class registers its plugins first, then these five are added.
        super.initPlugins();

        pluginMgr.register(new PluginUniSDK());
        pluginMgr.register(new PluginPermission());
        pluginMgr.register(new PluginNgPush());
        pluginMgr.register(new PluginNgVoice());
        pluginMgr.register(new PluginShare());
    }

    private void initView() {
        // Android accepts requestWindowFeature only before content is set, which is why initView
        // runs ahead of everything else in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // ADJUST_RESIZE shrinks the visible display frame when the keyboard opens, and that
        // shrinkage is what the global layout listener measures.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.setContentView(R.layout.activity_main);

        this.rootLayout = findViewById(R.id.rootLayout);

    }

    public void addLaunchView() {
        PluginLaunchView plugin = (PluginLaunchView) pluginMgr.getPlugin("Launch");
        // Below Android O the view goes in at index 0, under the existing children; from O on it
        // is appended on top of them.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            rootLayout.addView(plugin.getGLView(), 0);
        } else {
            rootLayout.addView(plugin.getGLView());
        }
    }

    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate because of the window-feature rule and because rootLayout
        // must exist for the steps below.
        initView();

        super.onCreate(savedInstanceState);

        Efunction.getInstance().setContext(this);

        addLaunchView();

        PluginEgret egretPlugin = (PluginEgret)pluginMgr.getPlugin("Egret");
        egretPlugin.initLauncher(this.rootLayout);

        initScreenParms();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        m_input_view = new Xyqh5InputView(this);

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = getWindow().getDecorView().getHeight();
                // Example: decor height 1920 and visible bottom 1200 give 720 > 0, so the keyboard
                // is taken as open, adjustLocation(1200) returns the scroll offset and the layout
                // moves up by it; 0 resets both.
                int heightDifference = screenHeight - rect.bottom;
                if (heightDifference > 0) {
                    int offset = m_input_view.adjustLocation(rect.bottom);
                    rootLayout.scrollTo(0, offset);
                } else {
                    m_input_view.resetLocation();
                    rootLayout.scrollTo(0, 0);
                }
            }
        });

        // First-launch marker: commit writes synchronously before installLog runs, so the install
        // log fires only while the stored flag is absent, for example again after app data is
        // cleared.
        SharedPreferences settings = getSharedPreferences("data", Context.MODE_PRIVATE);
        boolean has_install = settings.getBoolean("install", false);
        if (!has_install) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("install", true);
            editor.commit();
            PluginUniSDK unisdkPlugin = (PluginUniSDK)pluginMgr.getPlugin("UniSDK");
            unisdkPlugin.installLog();
        }

        this.m_is_delay_system_ui = false;
        setSystemUIVisilityMode();

        // Both receivers registered here are unregistered in onDestroy.
        monitorBatteryState();

        monitorNetworkState();
    }

    public void onBackPressed() {
        pluginMgr.onBackPressed(this);
    }

    public void switchToEgret() {
        PluginEgret plugin_egret = (PluginEgret)pluginMgr.getPlugin("Egret");
        // Clears the plugin's need_alert flag before the launch view is removed and system UI is
        // briefly relaxed.
        plugin_egret.need_alert = false;

        PluginLaunchView plugin_launch = (PluginLaunchView)pluginMgr.getPlugin("Launch");
        this.rootLayout.removeView(plugin_launch.getGLView());

        setSystemUiVisibilityDelay();
        PluginAppDump dump = (PluginAppDump)pluginMgr.getPlugin("AppDump");
        dump.unbindConditon("activate", "启动界面隐藏");
    }

    /**
     * Applies length, text, bounds, font, line mode and type before showing the view; always
     * returns true.
     */
    public boolean showInputView(String txt, String type, int left, int top, int width, int height, float font_size, int font_color, boolean multiline, int max_len) {
        this.m_input_view.setMaxLength(max_len);
        this.m_input_view.setText(txt);
        this.m_input_view.initLocation(left, top, width, height);
        this.m_input_view.setFontSize(font_size);
        this.m_input_view.setFontColor(font_color);
        this.m_input_view.setMultiLine(multiline);
        this.m_input_view.setType(type);
        this.m_input_view.show(true);
        return true;
    }

    public void closeInputView() {
        this.m_input_view.show(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("ahyyk","on focus changed" + hasFocus);

        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are reapplied every time the window regains focus.
        if(hasFocus == true) {
            setSystemUIVisilityMode();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setSystemUIVisilityMode();
    }

    protected void onResume() {
        Log.d("ahyyk", "onResume");
        super.onResume();

    }

    protected void onDestroy() {
        super.onDestroy();

        // On a destroy that is not finishing, such as a configuration change, the process keeps
        // running and only the receivers are unregistered.
        if (this.isFinishing() == true) {
            SdkMgr.destroyInst();
            System.exit(0);
        }

        unregisterReceiver(batteryLevelReceiver);
        unregisterReceiver(netWorkReceiver);
    }

    public void setSystemUIVisilityMode() {
        Log.d("ahyyk", "set system ui");
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hides the status and navigation bars and lays content out behind them;
            // IMMERSIVE_STICKY lets a swipe reveal the bars only temporarily.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY                    //hide navigation bar
            );
        } else {
            getWindow().getDecorView().setSystemUiVisibility(8);
        }
        this.m_is_delay_system_ui = false;
    }
    public void setSystemUiVisibilityDelay() {
        // Returns at once while a restore is already pending.
        if(this.m_is_delay_system_ui) return;
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Keeps only LAYOUT_STABLE and IMMERSIVE_STICKY, dropping the hide flags so the bars
            // may show; 500 ms later the posted runnable reapplies full mode and clears the
            // pending flag.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(8);
        }

        Runnable delayed = new Runnable() {
            public void run() {
                setSystemUIVisilityMode();
            }   };

        // A Handler built with no arguments posts to the looper of the calling thread.
        Handler handler = new Handler();
        this.m_is_delay_system_ui = true;
        handler.postDelayed(delayed, 500);
    }

    public boolean onKeyDown(int keyCode, android.view.KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here and forwarded to JavaScript as onNativeBackKeyDown
            // with an empty JSON object; super.onKeyDown sees only the other keys.
            PluginEgret egretPlugin = (PluginEgret)getPlugin("Egret");
            egretPlugin.sendToJS("onNativeBackKeyDown", "{}" );
            return true;
        } else {
            return super.onKeyDown(keyCode,event);
        }
    }

    public void confirmExit() {
        // Uses the SDK's own exit view when it offers one, otherwise the local confirmation
        // dialog.
        if (SdkMgr.getInst().hasFeature("FEATURE_EXIT_VIEW")) {
            SdkMgr.getInst().ntOpenExitView();
        } else {
            onDialogExit(this);
        }
    }

    public void onDialogExit(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认要退出？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // finish closes the activity, then System.exit ends the whole process.
                finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    public void setWindowBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // screenBrightness runs from 0 to 1 for this window only; a negative value means no
        // override.
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    public float getWindowBrightness() {
        return getWindow().getAttributes().screenBrightness;
    }

    public void recoverBrightness() {
        // Sets an explicit override equal to the current system level instead of removing the
        // override.
        setWindowBrightness(getSystemBrightness());
    }

    public float getSystemBrightness() {
        float brightness = 0f;
        try {
            brightness = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // SCREEN_BRIGHTNESS runs from 0 to 255, so 128 becomes about 0.502; if the setting is not
        // found, 0 stays 0.
        brightness = brightness / 255;
        return brightness;
    }

    public void notifyAllBatteryInfo() {
        notifyBatteryLevel();
        notifyBatteryState();
    }

    private void notifyBatteryLevel() {
        try {
            JSONObject level = new JSONObject();
            // batteryLevel stays -1 until the first battery broadcast is handled.
            level.put("level", this.batteryLevel);

            PluginEgret egretPlugin = (PluginEgret) getPlugin("Egret");
            egretPlugin.sendToJS("batteryLevelDidChanged", level.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyBatteryState() {
        try {
            JSONObject state = new JSONObject();
            state.put("state", this.batteryStatus);
            state.put("ad", 1);

            PluginEgret egretPlugin = (PluginEgret) getPlugin("Egret");
            egretPlugin.sendToJS("batteryStateDidChanged", state.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int batteryLevel = -1;
    private int batteryStatus = -1;
    private BroadcastReceiver batteryLevelReceiver;
    private void monitorBatteryState() {
        // BroadcastReceiver for handling ACTION_BATTERY_CHANGED.
        batteryLevelReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the
                // current values at once and triggers the first notifications.
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int status = intent.getIntExtra("status", -1);

                int level = -1;
                if (rawlevel >= 0 && scale > 0) {
                    // Example: raw 45 on scale 50 gives 90; integer division truncates, so 2 on
                    // scale 3 gives 66. A missing level or scale leaves -1.
                    level = (rawlevel * 100) / scale;
                }
                // JavaScript is told only when the percentage or status changes from the last
                // stored value.
                if( level != batteryLevel ) {
                    batteryLevel = level;
                    notifyBatteryLevel();
                }

                if( status != batteryStatus ) {
                    batteryStatus = status;
                    notifyBatteryState();
                }
            }
        };
        IntentFilter batteryLevelFilter = new IntentFilter( Intent.ACTION_BATTERY_CHANGED );
        this.registerReceiver(batteryLevelReceiver, batteryLevelFilter);
    }

    private int netWorkSt = -1;
    public void notifyNetworkState() {
        try {
            JSONObject state = new JSONObject();
            state.put("state", this.netWorkSt);
            state.put("ad", 1);

            PluginEgret egretPlugin = (PluginEgret) getPlugin("Egret");
            egretPlugin.sendToJS("networkStateDidChanged", state.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver netWorkReceiver;
    private void monitorNetworkState() {
        netWorkReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr == null) {
                    return;
                }

                // With no active network the stored type is kept and nothing is sent, so a
                // disconnect produces no notification.
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // The type is a ConnectivityManager constant such as TYPE_WIFI or TYPE_MOBILE,
                    // sent unchanged as "state".
                    int st = networkInfo.getType();
                    if(st != netWorkSt ) {
                        netWorkSt = st;
                        notifyNetworkState();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(netWorkReceiver, filter);
    }
}
