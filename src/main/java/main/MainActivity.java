/*
 * Hosts a game engine view and an account/payment SDK in one activity, holding both back until the
 * user has accepted the agreement and the permission popup. The int gameState is changed only
 * through AppUtils setters and read through its predicates; those reads decide when the engine,
 * the JS-side AppSdk calls or the SDK login may run. onCreate loads the configs, then either shows
 * the welcome and privacy screens or goes straight to checkUserAgreement, which leads to initGame
 * (crash reporting, engine, then SDK). A login may arrive from the SDK before or after loadReady
 * reports the game script ready; the stored loginResult is forwarded to the game once both have
 * happened. JSBridge holds a static reference to this activity from onCreate until onDestroy.
 */
package main;

import agreement.UserAgreementView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bravitor.account.YDAccount;
import com.bravitor.account.YDCallBack;
import com.u8.control.GetResource;

import java.io.File;
import java.util.List;

import layaair.game.IMarket.IPlugin;
import layaair.game.Market.GameEngine;

import main.model.AppConfig;
import main.model.ClientInfo;
import main.model.DeviceInfo;
import main.sdk.ChannelConfig;
import main.sdk.LoginResult;
import main.sdk.PayInfo;
import main.sdk.SdkConfig;
import main.utils.AppUtils;
import main.utils.CrashUtils;
import main.utils.DeviceUtils;
import main.utils.StringUtils;
import main.utils.TaskRunner;
import main.utils.UpdateUtils;

public class MainActivity extends Activity
{
    public static final String TAG = "MainActivity";
    private static final String LOG_TAG = "XIUZHEN";
    /**
     * Name of a file in the app's external files directory; only its existence is checked, and it
     * turns on isLogging.
     */
    private static final String LOG_FILE = "log";
    /**
     * Request code passed to settingNetwork and matched in onActivityResult, so the update check
     * is retried when the user returns from the network settings.
     */
    public static final int APK_CHECK_UPDATE = 200;
    private IPlugin plugin = null;
    /**
     * Starts at 0 and is changed by AppUtils setters for engine init, SDK init, JS ready, login,
     * direct login and user confirmation; lifecycle methods test it before touching plugin or
     * AppSdk.
     */
    private int gameState = 0;
    private boolean isLogging = false;
    /**
     * Set only when an SDK login returns a non-blank uid and key; kept here until the game script
     * is ready, and cleared on logout and in onCreate.
     */
    private LoginResult loginResult;
    /**
     * Remembered by checkUpdate so onActivityResult can retry the same check.
     */
    private String updateUrl = null;
    private AlertDialog updateDialog;
    /**
     * Filled by the background update check; stays null when no Android entry was found, which
     * makes showUpdateDialog do nothing.
     */
    private AppConfig appConfig;
    private SurfaceView surfaceView;
    private SplashDialog splashDialog;
    private AgreementDialog agreementDialog;

    private void checkLog() {
        File file = new File(getExternalFilesDir(null), LOG_FILE);
        if (file.exists()) {
            isLogging = true;
        }
    }

    /**
     * 游戏引擎初始化
     */
    private void initEngine()
    {
        // The runtime proxy and both options are set before game_plugin_init, so the engine starts
        // with them in place.
        RuntimeProxy runtimeProxy = new RuntimeProxy(this);
        plugin = new GameEngine(this);
        plugin.game_plugin_set_runtime_proxy(runtimeProxy);
        plugin.game_plugin_set_option("localize", "false");
        plugin.game_plugin_set_option("gameUrl", "https://game-cdn.example/index.js");
        plugin.game_plugin_init(3);
        ViewGroup gameView = (ViewGroup) plugin.game_plugin_get_view();
        setContentView(gameView);
        // The SurfaceView inside the engine's view tree is kept for getSurfaceView.
        surfaceView = AppUtils.findSurfaceView(gameView);
        // The engine flag is set last, once plugin exists and its view is attached; onPause,
        // onResume and onDestroy only call plugin after this.
        gameState = AppUtils.setEngineInit(gameState);
    }

    /**
     * Does nothing until the user-confirm flag is set, either in onCreate for a user who already
     * agreed or by the enter-game button with the checkbox ticked.
     */
    private void checkUserAgreement() {
        if (AppUtils.isUserConfirm(gameState)) {
            // The splash stays up until a login is handed to the game, which dismisses it.
            showSplashDialog();

            // Both branches end in initGame: the permission popup's confirm listener records that
            // the popup was shown and then calls initGame itself.
            if (!AppUtils.isPermissionPopup(this)) {
                // Show permission popup.
                showPermissionPopup();
            } else {
                // Init game.
                initGame();
            }
        }
    }

    /**
     * 游戏初始化
     */
    private void initGame() {
        // Crash reporting starts first, so the captureException calls in later SDK callbacks have
        // it ready.
        CrashUtils.init(this);
        initEngine();
        initSdk();
    }

    /**
     * Nulling the reference lets showSplashDialog create a fresh splash later, and makes repeated
     * calls do nothing.
     */
    private void dismissSplashDialog() {
        if (splashDialog != null) {
            if (splashDialog.isShowing()) {
                splashDialog.dismiss();
            }
            splashDialog = null;
        }
    }

    /**
     * SDK-side half of the login handoff: if the script is not ready yet, loginResult stays stored
     * and loadReady delivers it instead.
     */
    private void gameLogin() {
        if (loginResult == null) {
            return;
        }
        if (AppUtils.isJsReady(gameState)) {
            dismissSplashDialog();
            AppSdk.onLogin(loginResult);
            gameState = AppUtils.setLogin(gameState);
        }
    }

    private void sdkLogin() {
        YDAccount.getInstance().login(this);
    }

    /**
     * SDK初始化
     */
    private void initSdk()
    {
        // App id and open key come from SdkConfig, which onCreate has already loaded; the
        // callbacks below run for the lifetime of the SDK session.
        YDAccount.getInstance().init(this, SdkConfig.getInstance().getAppId(), SdkConfig.getInstance().getOpenKey(), new YDCallBack() {
            @Override
            public void onAuthenticationInfo(String str) {
                Log.d(LOG_TAG, "onAuthenticationInfo: " + str);
                // Real-name results that arrive before the script is ready are only logged, not
                // forwarded.
                if (AppUtils.isJsReady(gameState)) {
                    AppSdk.onUserCert(str);
                }
            }

            @Override
            public void onInitResult(String str) {
                Log.i(LOG_TAG, "onInitResult: " + str);
                // If the game called login() before the SDK finished initializing, that call only
                // set the direct-login flag; the pending login is started here.
                if (AppUtils.isLoginDirectly(gameState)) {
                    sdkLogin();
                }
                // Once this flag is set, later login() calls start the SDK login themselves
                // instead of waiting.
                gameState = AppUtils.setSdkInit(gameState);
            }

            @Override
            public void onLoginResult(String str) {
                Log.d(LOG_TAG, "onLoginResult: " + str);
                LoginResult loginResult = JSON.parseObject(str, LoginResult.class);
                // A result without both a non-blank uid and a non-blank key is ignored, so
                // loginResult keeps its previous value.
                boolean isGood = StringUtils.isNotBlank(loginResult.getUid()) &&
                                 StringUtils.isNotBlank(loginResult.getKey());
                if (isGood) {
                    try {
                        // If gathering client or device info fails, the exception is captured and
                        // the login still proceeds without that info.
                        loginResult.setClientInfo(ClientInfo.clientInfo(MainActivity.this));
                        loginResult.setDeviceInfo(DeviceInfo.deviceInfo(MainActivity.this));
                    } catch (Exception e) {
                        CrashUtils.captureException(e);
                    }
                    // The local variable shadows the field, so the qualified name is needed to
                    // store it where gameLogin and loadReady read it.
                    MainActivity.this.loginResult = loginResult;
                    gameLogin();
                }
            }

            @Override
            public void onLogout() {
                Log.i(LOG_TAG, "onLogout");
                // Clearing the field stops a later loadReady from replaying a login that is no
                // longer valid.
                loginResult = null;
                if (AppUtils.isJsReady(gameState)) {
                    AppSdk.onLogout();
                }
            }

            @Override
            public void onPayResult(String str) {
                // Pay results are only logged; nothing is forwarded to the game.
                Log.i(LOG_TAG, "onPayResult: " + str);
            }

            @Override
            public void onSwitchAccount() {
                Log.i(LOG_TAG, "onSwitchAccount");
                if (AppUtils.isJsReady(gameState)) {
                    AppSdk.onSwitchAccount();
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is consumed: it asks the SDK to exit and returns false
        // without passing the event on, while the up event still goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                YDAccount.getInstance().exit();
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public SplashDialog getSplashDialog() {
        return splashDialog;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public boolean isLogging() {
        return isLogging;
    }

    /**
     * Script-side half of the login handoff: the isLogin check keeps a login that gameLogin
     * already delivered from being sent twice.
     */
    public void loadReady() {
        gameState = AppUtils.setJsReady(gameState);
        if (!AppUtils.isLogin(gameState) && loginResult != null) {
            dismissSplashDialog();
            AppSdk.onLogin(loginResult);
            gameState = AppUtils.setLogin(gameState);
        }
    }

    public void login() {
        // The request is recorded first, so if the SDK is not initialized yet, onInitResult starts
        // the login later.
        gameState = AppUtils.setLoginDirectly(gameState);
        if (!AppUtils.isSdkInit(gameState)) {
            return;
        }
        sdkLogin();
    }

    public void logout() {
        // Clears the local result before the SDK logs out; the SDK's onLogout callback then clears
        // it again and notifies the game.
        loginResult = null;
        YDAccount.getInstance().logout(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YDAccount.getInstance().onActivityResult(requestCode, resultCode, data);
        // A retry happens only for the network-settings request code, and only after checkUpdate
        // has stored a URL.
        if (requestCode == APK_CHECK_UPDATE && updateUrl != null) {
            checkUpdate(updateUrl);
        }
    }

    /**
     * 生命周期函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 加载配置
        SdkConfig.loadConfig(this);
        ChannelConfig.loadConfig(this);

        // 在这里检查日志文件是否存在
        checkLog();
        loginResult = null;
        JSBridge.mainActivity = this;

        // A stored agreement skips the welcome and privacy screens and goes straight to the splash
        // and permission flow.
        if (AppUtils.isUserAgreed(this)) {
            gameState = AppUtils.setUserConfirm(gameState);
            checkUserAgreement();
        } else {
            showWelcomeView();
            showPrivacyPopup();
        }
    }

    private void showWelcomeView() {
        setContentView(GetResource.getResourceLayoutID(MainActivity.this, "user_agreement"));

        final Context context = MainActivity.this.getApplicationContext();
        final View rootView = MainActivity.this.findViewById(GetResource.getResourceID(this, "layout"));

        View.OnClickListener agreementClickListener;
        View toastView = MainActivity.this.getLayoutInflater().inflate(GetResource.getResourceLayoutID(this, "agreement_toast"), (ViewGroup) rootView, false);
        UserAgreementView agreementView = (UserAgreementView) MainActivity.this.findViewById(GetResource.getResourceID(this, "agreement"));

        // The SDK's channel string selects agreement URLs from ChannelConfig; an unknown channel
        // leaves the agreement view without URLs.
        String flavor = YDAccount.getInstance().getChannelInfo();
        ChannelConfig channelConfig = ChannelConfig.getInstance();
        ChannelConfig.ChannelInfo flavorInfo = channelConfig.getConfigMap().get(flavor);
        Log.i(LOG_TAG, "flavorInfo: " + flavorInfo);

        if (flavorInfo != null) {
            agreementView.setAgreementUrls(flavorInfo.getAgreementUrls());
            agreementView.setupAgreement();
        }

        // Agreement links open a full-screen dialog; links with an empty URL are ignored.
        agreementView.setAgreementClickListener((tag, clickText, url, isCheck) -> {
            if (!TextUtils.isEmpty(url)) {
                showAgreementDialog(url);
            }
        });

        agreementClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgreementDialog("cadpa_title", "cadpa_text");
            }
        };
        MainActivity.this.findViewById(GetResource.getResourceID(this, "cadpa")).setOnClickListener(agreementClickListener);

        View.OnClickListener enterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering requires the agreement checkbox; otherwise a long, centered toast with
                // the custom view is shown and nothing else happens.
                if (!agreementView.isChecked()) {
                    Toast toast = new Toast(context);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(toastView);
                    toast.show();
                } else {
                    // Saving the agreement means the next launch takes the direct path in
                    // onCreate.
                    AppUtils.setUserAgreed(MainActivity.this, true);
                    gameState = AppUtils.setUserConfirm(gameState);
                    checkUserAgreement();
                }
            }
        };
        MainActivity.this.findViewById(GetResource.getResourceID(this, "enter_game")).setOnClickListener(enterListener);
    }

    private void onAgreementDialogDismiss() {
        agreementDialog = null;
    }

    private void showGameExitTips() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(GetResource.getResourceDrawableID(this, "ic_dialog_alert"));
        builder.setTitle(GetResource.getResourceStringID(this, "alert_dialog_title"));
        builder.setMessage(GetResource.getResourceStringID(this, "exit_app"));
        // Confirming closes the activity; cancelling only closes the dialog.
        builder.setPositiveButton(GetResource.getResourceStringID(this, "confirm"), (DialogInterface dialog, int which) -> finish());
        builder.setNegativeButton(GetResource.getResourceStringID(this, "cancel"), (DialogInterface dialog, int which) -> dialog.dismiss());
        builder.show();
    }

    private void showPermissionDeniedDialog(String permission) {
        new AlertDialog.Builder(this).setTitle(GetResource.getResourceStringID(this, "permission_required_exception"))
                .setMessage(GetResource.getResourceStringID(this, "permission_required_exception_message"))
                .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> dialog.dismiss())
                .show();
    }

    // 检测更新
    public void checkUpdate(final String updateUrl)
    {
        // Stored before the network test, so the retry after the network settings uses the same
        // URL.
        this.updateUrl = updateUrl;
        if(UpdateUtils.isOpenNetwork(this)){
            String versionName = DeviceUtils.getAppVersionName(this);
            // The callable runs off the main thread and returns the first Android entry that has a
            // version code, or null; the second lambda receives that value on the main thread.
            TaskRunner.getInstance().executeCallable(() -> {
                // 在子线程中执行的代码
                String result = UpdateUtils.getUpdateInfo(updateUrl, versionName);
                if(StringUtils.isNotEmpty(result))
                {
                    List<AppConfig> configs = JSON.parseArray(result, AppConfig.class);
                    if(configs != null && configs.size() > 0)
                    {
                        for(AppConfig config:configs)
                        {
                            if(config.getPlatform().equalsIgnoreCase("android") && config.getVersionCode() != null)
                            {
                                return config;
                            }
                        }
                    }
                }
                return null;
            }, result -> {
                // 在主线程中执行的代码
                appConfig = result;
                showUpdateDialog();
            });
        }else{
            // With no network, the user is sent to the network settings, and onActivityResult
            // repeats the check when they return.
            UpdateUtils.settingNetwork(this, APK_CHECK_UPDATE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is destroyed only if initEngine ran, since plugin is null before that.
        if(AppUtils.isEngineInit(gameState)) {
            plugin.game_plugin_onDestory();
        }
        // Clears the static reference so JSBridge does not keep a destroyed activity.
        JSBridge.mainActivity = null;
        YDAccount.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YDAccount.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(AppUtils.isEngineInit(gameState)) {
            plugin.game_plugin_onPause();
        }
        if(AppUtils.isJsReady(gameState)) {
            AppSdk.onPause();
        }
        YDAccount.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YDAccount.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        YDAccount.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The navigation bar is hidden again on each resume.
        AppUtils.hideNavigationBar(this);
        if(AppUtils.isEngineInit(gameState)) {
            plugin.game_plugin_onResume();
        }
        if(AppUtils.isJsReady(gameState)) {
            AppSdk.onResume();
        }
        YDAccount.getInstance().onResume(this);
        // Calling it here makes a dismissed update prompt reappear whenever the activity returns
        // to the foreground.
        showUpdateDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        YDAccount.getInstance().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        YDAccount.getInstance().onStop();
    }

    public void onUserAgreementResult(String req) {
        try {
            // parseBoolean returns true only for "true" in any case; any other value, including
            // null, gives false, and that value is stored for both the agreement flag and the
            // permission-popup flag.
            boolean value = Boolean.parseBoolean(req);
            AppUtils.setUserAgreed(this, value);
            AppUtils.setPermissionPopup(this, value);
        } catch (Exception e) {
            CrashUtils.captureException(e);
        }
    }

    /**
     * 支付
     * @param req 支付参数 JSON
     */
    public void pay(String req)
    {
        Log.d(LOG_TAG, "pay:" + req);
        PayInfo payInfo = JSON.parseObject(req, PayInfo.class);
        // The product number in the request is always replaced with the one from SdkConfig before
        // the SDK pay call.
        payInfo.setProductNo(SdkConfig.getInstance().getProductNo());
        YDAccount.getInstance().pay(this,
                payInfo.getOrderId(),
                payInfo.getOrderName(),
                payInfo.getUserId(),
                payInfo.getProductNo(),
                payInfo.getPrice(),
                payInfo.getUserpara(),
                payInfo.getPayTitle()
        );
    }

    public void showAgreementDialog(String url) {
        // Any open agreement dialog is dismissed first, so only the newest one is on screen.
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
        agreementDialog = new AgreementDialog(this, GetResource.getResourceStyleID(this, "Fullscreen"));
        agreementDialog.showUrl(url);
        agreementDialog.setOnDismissListener(dialog -> onAgreementDialogDismiss());
    }

    public void showAgreementDialog(String titleResId, String textResId) {
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
        agreementDialog = new AgreementDialog(this, GetResource.getResourceStyleID(this, "Fullscreen"));
        agreementDialog.showText(titleResId, textResId);
        agreementDialog.setOnDismissListener(dialog -> onAgreementDialogDismiss());
    }

    public void showNetworkAlert() {
        // Both dialog actions close the activity.
        AppUtils.showNetworkAlert(this, "network_error_title", "network_error_content", this::finish, this::finish);
    }

    public void showPermissionPopup() {
        PermissionPopup dialog = new PermissionPopup(MainActivity.this, GetResource.getResourceStyleID(this, "Fullscreen"));
        dialog.setListener(() -> {
            // Persisting this flag makes later launches skip the popup and go directly to
            // initGame.
            AppUtils.setPermissionPopup(MainActivity.this, true);
            initGame();
        });
        dialog.show();
    }

    public void showPrivacyPopup() {
        AgreementPopup dialog = new AgreementPopup(this, GetResource.getResourceStyleID(this, "Fullscreen"));
        dialog.setListener(new AgreementPopup.OnAgreementPopupClickListener() {
            @Override
            public void onAgreeClick() {
                checkUserAgreement();
            }

            @Override
            public void onDisagreeClick() {
                // Declining the privacy popup exits the app through JSBridge.
                JSBridge.exitApp();
            }
        });
        dialog.show();
        dialog.setAgreementClickListener((tag, clickText, url, isCheck) -> {
            if (!TextUtils.isEmpty(url)) {
                showAgreementDialog(url);
            }
        });
    }

    public void showSplashDialog() {
        // Creates the splash only once; a second call while one exists does nothing.
        if (splashDialog == null) {
            splashDialog = new SplashDialog(this, GetResource.getResourceStyleID(this, "Fullscreen"));
            splashDialog.showSplash();
        }
    }

    // 进入个人中心
    public void showUserCenter()
    {

    }

    public void showUserCertView() {
        YDAccount.getInstance().goRealName(this);
    }

    public void submitRoleData(String extendData) {
        Log.d(LOG_TAG, "submitRoleData: " + extendData);
        YDAccount.getInstance().submitExtraData(extendData);
    }

    public void switchAccount() {
    }

    /**
     * 显示应用更新
     */
    private void showUpdateDialog()
    {
        long currVersionCode = DeviceUtils.getAppVersionCode(this);
        // The update dialog appears only when the remote version code is higher than the installed
        // one: installed 10 and remote 12 shows it, while remote 10 does not. The dialog is built
        // once and reshown if it was dismissed.
        if (appConfig != null && currVersionCode < appConfig.getVersionCode()) {
            if(updateDialog == null){
                updateDialog = UpdateUtils.showUpdateDialog(this, appConfig);
            }else{
                if(!updateDialog.isShowing()){
                    updateDialog.show();
                }
            }
        }
    }
}
