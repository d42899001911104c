/*
 * Bootstraps the game screen. onCreate keeps the screen on and goes immersive, installs the crash
 * catcher and starts the permission check. It then initialises push and the SDK user layer,
 * registers the MsgManager modules, overlays the notice view and starts tracking. The permission
 * listener gates the app: a denial shows a dialog whose buttons either exit the process or open
 * the app settings page under CHECK_CODE. onActivityResult reruns the check when that page
 * returns, so the dialog repeats until every permission is granted or the user exits.
 */
package com.jalveren.proxy.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jalveren.any.advert.JalverenAnyAdvert;
import com.jalveren.any.push.JalverenAnyPush;
import com.jalveren.anysdk.joinutil.JalverenAnySdkUser;
import com.jalveren.basic.sdcard.SDCardUtils;
import com.jalveren.basic.sharedprefs.SharedPrefs;
import com.jalveren.meta_data_util.MetaDataUtil;
import com.jalveren.module.permission.IPermissionListener;
import com.jalveren.module.permission.PermissionUtil;
import com.jalveren.proxy.action.AsyAction;
import com.jalveren.proxy.bridge.FYActivity;
import com.jalveren.proxy.bridge.GameBridge;
import com.jalveren.proxy.handler.AdvertLib;
import com.jalveren.proxy.handler.GameSystem;
import com.jalveren.proxy.handler.OtherLib;
import com.jalveren.proxy.handler.PlatformCallBack;
import com.jalveren.proxy.handler.PlatformModule;
import com.jalveren.proxy.handler.PushCallBack;
import com.jalveren.proxy.handler.PushModule;
import com.jalveren.proxy.mgr.MsgManager;
import com.jalveren.proxy.trackinggame.TrackingGame;
import com.jalveren.sdk.cameraphoto_util.CameraCallback;
import com.jalveren.sdk.cameraphoto_util.CameraUtil;
import com.jalveren.sdk.track_app_log.AppExceptionHandler;
import com.jalveren.sdk.track_app_log.CatcherInfo;
import com.jalveren.sdk.util.appinfo.AppInfoUtils;

/**
 * Base game activity. It forwards every lifecycle event to JalverenAnySdkUser, gates start-up on
 * permissions, shows the notice view and starts tracking. Subclasses supply the permission list
 * and the splash layout and time.
 */
public abstract class ActivityBase extends FYActivity implements NotProguard {

    /*splash delay 5S*/
    public  int DEFAULT_DISPLAY_LENGHT = 5*1000;
    /**
     * Request code of the settings page opened by goIntentSetting; onActivityResult reruns the
     * permission check when it sees this code.
     */
    public static final int  CHECK_CODE = 20008;


    @Override
    public void onCreate(Bundle  savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is visible, so the game screen does not time
        // out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // hidden the navigation bar
        hideNavbar();

        onTraceCrash();

        // onCreate continues right after this call returns. Only the all-granted case answers
        // synchronously; otherwise the answer arrives later through the listener.
        onRequestPermission();

        JalverenAnyPush.getInstance().callOnPushInit(this, new PushCallBack());
        JalverenAnySdkUser.getInstance().callOnActivityCreateFunction(this, savedInstanceState);


        // In P support Cutout mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The attributes are read, changed and written back because the cutout mode takes
            // effect only through setAttributes.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        //注册sdk回调
        JalverenAnySdkUser.getInstance().callInitFunction(this, "", new PlatformCallBack());

        // MsgManager is given this activity and the main looper, then one module per action group:
        // platform SDK, system, other actions such as copy and paste, push, and advert.
        MsgManager.getInstance().InitJniHandler(this, Looper.getMainLooper());
        MsgManager.getInstance().addPlatformModule(new PlatformModule()); // jalveren sdk
        MsgManager.getInstance().addSysModule(new GameSystem()); // system action
        MsgManager.getInstance().addOtherModule(new OtherLib()); // other action: copy paste...
        MsgManager.getInstance().addPushModule(new PushModule());
        MsgManager.getInstance().addAdModule(new AdvertLib());

        showNotiDialog();

        //获取GameId,sourceId用于打点的初始化
        int gameId = MetaDataUtil.getIntMetaDataFrom(this,"game_id");
        int sourceId =MetaDataUtil.getIntMetaDataFrom(this,"source_id");
        TrackingGame.init(this, gameId+"", sourceId+"");

        // appStart is tracked on every creation. On the first launch the stored flag is absent,
        // defaults to true, fires appFisrtRun and is saved as false; every later launch reads
        // false and skips it.
        TrackingGame.appStart();
        boolean isfirst_run = SharedPrefs.getValue(this, AsyAction.APP_FIRST_RUN, true);
        if (isfirst_run){
            Log.e("ActivityBase","app_isfirst_run");
            TrackingGame.appFisrtRun();
            SharedPrefs.putValue(this, AsyAction.APP_FIRST_RUN, false);
        }

        // JALVEREN_OPEN_SPLASH_KEY 为 1 时显示开屏广告
        int openSplash = MetaDataUtil.getIntMetaDataFrom(this, "JALVEREN_OPEN_SPLASH_KEY");
        // Any value other than 1 skips the splash ad.
        if (openSplash == 1) {
            JalverenAnyAdvert.getInstance().callOnSplash("pangolin","PGSplashAd",this,"","");
        }


    }


    /**
     * Requests the set returned by onSettingPermission; onGranted does nothing. onDenied shows a
     * dialog that setCancelable(false) keeps open on back or an outside touch. One button ends the
     * process with System.exit(0); the other opens the settings page, and returning from it calls
     * this method again.
     */
    private void onRequestPermission() {
        PermissionUtil.requestPermission(this, onSettingPermission(), new IPermissionListener() {
            @Override
            public void onGranted(String[] strings) {

            }

            @Override
            public void onDenied(String[] permissions) {
                new AlertDialog.Builder(ActivityBase.this).setCancelable(false).setMessage(R.string.app_permission_force_set_hint)
                        .setPositiveButton(R.string.app_permission_close, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        }).setNegativeButton(R.string.app_permission_set, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goIntentSetting(ActivityBase.this);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        System.exit(0);
                    }
                })
                        .show();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();

        JalverenAnySdkUser.getInstance().callOnActivityStartFunction(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JalverenAnySdkUser.getInstance().callOnActivityRestartFunction(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        JalverenAnySdkUser.getInstance().callOnActivityPauseFunction(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        JalverenAnySdkUser.getInstance().callOnActivityResumeFunction(this);
    }

    /**
     * The SDK is told before super.onStop, unlike the other callbacks here, which call super
     * first.
     */
    @Override
    protected void onStop() {
        Log.w("TAG", "onStop==============");
        JalverenAnySdkUser.getInstance().callOnActivityStopFunction(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JalverenAnySdkUser.getInstance().callOnDestoryFunction(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        JalverenAnySdkUser.getInstance().callonConfigurationChanged(this,configuration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the SDK user layer and CameraUtil whatever its request code; each
        // handler picks out its own codes.
        JalverenAnySdkUser.getInstance().callOnActivityResultFunction(this,requestCode,resultCode,data);

        // Each step of getPhoto (gallery or camera, then crop) returns here; the compressed file
        // goes to the game.
        CameraUtil.onPhotoActivityResult(this, requestCode, resultCode, data, new CameraCallback() {
            @Override
            public void onResult(int code, String path) {
                GameBridge.callGame(AsyAction.GET_PHOTO, code, path);
            }
        });

        // Returning from the settings page reruns the whole check, so a permission still withheld
        // brings the dialog back.
        if(requestCode == CHECK_CODE) {
            onRequestPermission();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        JalverenAnySdkUser.getInstance().callOnActivityRestoreInstanceState(this,savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the SDK user layer after the framework has handled them.
        JalverenAnySdkUser.getInstance().callOnRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The game hears about back before the SDK handles the key. The return value, whether the
        // key counts as consumed, comes from the SDK alone, and super.onKeyDown is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 游戏侧单独回调
            GameBridge.callGame(AsyAction.BACKPRESS,0, "");
        }

        return JalverenAnySdkUser.getInstance().callOnActivityKeyDown(this,keyCode,event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JalverenAnySdkUser.getInstance().callonNewActivityIntentFunction(this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Gaining focus re-applies the immersive flags, and the fullscreen and cutout settings
        // from P on. Losing focus re-applies the immersive flags.
        if (hasFocus) {
            hideNavbar();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } else {
            hideNavbar();
        }
        super.onWindowFocusChanged(hasFocus);
    }



    /**
     * 跳转到应用设置页以授予权限
     */
    final void goIntentSetting(Activity activity) {
        // The package URI points at this app's own details page, whose return reaches
        // onActivityResult under CHECK_CODE; a start failure is only printed.
        Intent  intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        try {
            activity.startActivityForResult(intent, CHECK_CODE);
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills a CatcherInfo from manifest metadata and app info, using game_id as the game id and
     * source_id as the channel id. It then passes the info to AppExceptionHandler with the
     * application context. The upload URL is set to an empty string, and a missing
     * phoneusdk_version becomes an empty string instead of null.
     */
    private void onTraceCrash() {
        CatcherInfo catcherInfo = new CatcherInfo();

        int gameId = MetaDataUtil.getIntMetaDataFrom(getApplicationContext(), "game_id");
        int channelId = MetaDataUtil.getIntMetaDataFrom(getApplicationContext(), "source_id");
        catcherInfo.setGameId(String.valueOf(gameId));
        catcherInfo.setUploadFileUrl("");
        catcherInfo.setGameVersion(AppInfoUtils.getVersionName(getApplicationContext()));
        catcherInfo.setChannelID(String.valueOf(channelId));
        String sdkVersion = MetaDataUtil.getStringMetaData(this,"phoneusdk_version");

        catcherInfo.setSdkVersion(sdkVersion!= null? sdkVersion : "");

        catcherInfo.setGameFilePath(SDCardUtils.getSelfDir(getApplicationContext()));

        AppExceptionHandler.getInstance().init(getApplicationContext(),catcherInfo);

    }

    /**
     * Subclasses return the permissions checked at every creation and again after each return from
     * the settings page.
     */
    public abstract String[] onSettingPermission();

    /**
     * getSplashPic and getSplashTime use 0 for "not set": a 0 layout falls back to game_notice,
     * and a 0 time falls back to DEFAULT_DISPLAY_LENGHT, 5000 ms. For example, a time of 3000
     * keeps the view for 3 s, while 0 keeps it for 5 s. The view fills rootView, centred, and a
     * Handler on the calling thread's looper removes it after the delay. Nothing is shown when
     * rootView is null, and an inflate failure is printed and skipped.
     */
    private void showNotiDialog(){
        try {
            int view_dialog_id = getSplashPic() != 0 ? getSplashPic() : R.layout.game_notice;

            final View view = View.inflate(this, view_dialog_id, null);
            if(rootView != null && view != null){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                rootView.addView(view, params);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.removeView(view);
                    }
                }, getSplashTime()!= 0 ? getSplashTime() : DEFAULT_DISPLAY_LENGHT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hide navigation/status bar
     */
    private void hideNavbar(){
        // Called from onCreate and on every focus change, so the flags are set again after another
        // window, such as a dialog, has taken focus.
        View decorView = getWindow().getDecorView();
        // KITKAT is the first level with SYSTEM_UI_FLAG_IMMERSIVE_STICKY. Below it the bars are
        // left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Layout resource id of the notice view, or 0 to use game_notice.
     */
    public abstract int getSplashPic();
    /**
     * Display time of the notice view in milliseconds, or 0 for the 5 s default.
     */
    public abstract int getSplashTime();
}
