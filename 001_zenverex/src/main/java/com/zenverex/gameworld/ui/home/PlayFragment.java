/*
 * Runs the home play screen: it shows the connected controller's state, lists firmware functions
 * and config cards that fit that controller, keeps the saved game list in step with installed
 * apps, and launches a chosen game through one of two input paths. Two remote proxies come from
 * ServiceConnector: handleService (binder 1) and injectService (binder 2). The device callback
 * built in initInjectService updates the presenter on each connect or disconnect and then rebuilds
 * both lists through updateDeviceStatus. A background thread polls the inject status every two
 * seconds and rebinds both proxies when a remote call fails. onGameClick checks version,
 * permission and connection, then hands off to presenter command 888 or to requestShootLimit,
 * which ends in command 777.
 */
package com.zenverex.gameworld.ui.home;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.gson.Gson;
import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.activity.WebViewActivity;
import com.zenverex.gameworld.adapter.GridSpacingItemDecoration;
import com.zenverex.gameworld.device.DeviceResolver;
import com.zenverex.gameworld.entity.DeviceListBean;
import com.zenverex.gameworld.entity.FirmwareBean;
import com.zenverex.gameworld.entity.GameConfigBean;
import com.zenverex.gameworld.request.GamesirDevices;
import com.zenverex.gameworld.ui.home.play.FirmwareAdapter;
import com.zenverex.gameworld.ui.home.play.GameAdapter;
import com.zenverex.gameworld.ui.home.play.GameConfigAdapter;
import com.zenverex.gameworld.ui.start.FwPermissionActivity;
import com.zenverex.gameworld.view.LoadingDialog;
import com.zenverex.gameworld.view.PermissionDialog;
import com.zenverex.gameworld.view.SearchX;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.databinding.BaseFragment2;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.overlay.PermissionManager;
import com.zenverex.gwlibrary.overlay.UsbInputChecker;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.AppUtils;
import com.zenverex.gwlibrary.utils.SpUtils;
import com.zenverex.ota.configManager.ui.BroadSettingActivity;
import com.zenverex.ota.device.DeviceDocs;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.virtualtouchutil.HandleSearchActivity;
import com.zenverex.virtualtouchutil.databinding.FragmentHomePlayBinding;
import com.zenverex.virtualtouchutil1.InstalledGameActivity;
import com.zenverex.virtualtouchutil1.appconfig.AppInfo;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;
import com.zenverex.virtualtouchutil1.entity.BaseEntity;
import com.zenverex.virtualtouchutil1.entity.ShootLimit;
import com.zenverex.virtualtouchutil1.ipc.ServiceConnector;
import com.zenverex.virtualtouchutil1.util.AppTools;
import com.zenverex.virtualtouchutil1.util.DatabaseUtil;
import com.zenverex.virtualtouchutil1.view.AlertDialogView;
import com.zenverex.vtouch.interaction.BluetoothInterface;
import com.zenverex.vtouch.interaction.IBTDeviceCallBack;
import com.zenverex.vtouch.interaction.IZenveRexInterface;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements GameAdapter.GameListener, so taps and long presses in the game grid arrive at
 * onGameClick and onGameLongClick. The view model lives in the inherited presenter field, and the
 * inflated views live in binding.
 */
public class PlayFragment extends BaseFragment2<PlayViewModel, FragmentHomePlayBinding> implements
        GameAdapter.GameListener {
    private static final String TAG = "PlayFragment";

    /**
     * Starts as false and changes only through onHiddenChanged. The bluetooth failure dialog stays
     * suppressed while a hide transition has reported true.
     */
    private boolean hidden = false;
    private SharedPreferences prefs;
    /**
     * Built anew in each onStart; showLoading and dismissLoading check it for null, so calls
     * before the first onStart do nothing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Recreated by initAdapters on every onStart; loadInstalledGames in onResume depends on
     * onStart having run first.
     */
    private DatabaseUtil databaseUtil;
    private GameAdapter gameAdapter;
    /**
     * Created lazily on the first refreshFirmwareList call, together with the grid decoration, so
     * the decoration is added only once.
     */
    private FirmwareAdapter firmwareAdapter;
    /**
     * Created lazily on the first refreshGameConfigList call, for the same reason as
     * firmwareAdapter.
     */
    private GameConfigAdapter configAdapter;
    /**
     * Polls while running is true and is started once by connectInjectService. run reads running
     * only after the thread starts, and field initialization has set it to true by then, so
     * declaring running below this field does no harm.
     */
    private Thread injectWatchThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (running) {
                try {
                    // Sleeps before each poll, so the first check comes two seconds after start;
                    // an interrupt is only logged and the loop goes on.
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    // Updates the tip flags from this background thread; refreshPermissionState
                    // synchronizes on the fragment, so this call and the one from onResume never
                    // overlap.
                    refreshPermissionState();

                    // While the service reports injection active, the busy flag stays true and the
                    // continue below skips the reset steps at the end of the loop body.
                    if (injectService != null && getActivity() != null && injectService.injectStatus()) {
                        presenter.injectHelpBusy.set(true);
                        // injected makes the success dialog appear once per inactive-to-active
                        // change. It is set here and cleared by this loop once injection is seen
                        // inactive, so later activations show it again.
                        if (!injected) {
                            injected = true;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    injectSuccessDialog = new LoadingDialog(getContext(), R.layout.popup_inject_success);
                                    injectSuccessDialog.findViewById(R.id.action1).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            injectSuccessDialog.dismiss();
                                        }
                                    });
                                    injectSuccessDialog.setCanceledOnTouchOutside(true);
                                    injectSuccessDialog.show();
                                }
                            });
                        }
                        continue;
                    }
                    // Reached when either proxy state is missing, the activity is gone, or
                    // injection is inactive.
                    presenter.injectHelpBusy.set(false);
                    // injected is cleared only on an explicit inactive report; with no proxy it
                    // keeps its value, so a rebind does not replay the success dialog.
                    if (injectService != null && !injectService.injectStatus()) {
                        injected = false;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    try {
                        // A failed remote call fetches fresh proxies with the same binder indices
                        // as connectInjectService, so the next iteration polls them; if this also
                        // fails, it is only logged and the loop retries after the next sleep.
                        ServiceConnector connector = ServiceConnector.getInstance(getContext());

                        handleService = BluetoothInterface.BluetoothInterfaceStub.asInterface(connector.getBinder(1));

                        injectService = IZenveRexInterface.Stub.asInterface(connector.getBinder(2));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    });
    /**
     * Loop condition for injectWatchThread; onDestroy sets it false, and the loop then exits after
     * its current sleep and poll.
     */
    private boolean running = true;
    /**
     * Seeded by connectInjectService from injectStatus after a two-second wait, so an injection
     * already active at connect time does not show the success dialog.
     */
    private boolean injected = false;
    /**
     * A new dialog is built for each inactive-to-active change; this field holds the latest one so
     * its button can dismiss it.
     */
    private LoadingDialog injectSuccessDialog;

    /**
     * Created once in initInjectService; onStart uses its null state as the signal that setup has
     * not run yet, and onDestroy unregisters this same object.
     */
    private IBTDeviceCallBack deviceCallback;
    /**
     * Null until connectInjectService assigns it; the open* methods and openBroadSettings fetch
     * binder 1 again before using it.
     */
    private BluetoothInterface handleService;
    /**
     * Null until connectInjectService assigns it; initInject, onResume and the watch loop check it
     * before use, while other callers assume it is set.
     */
    private IZenveRexInterface injectService;

    /**
     * Created on the first status 4 and reused afterwards; other statuses only hide it, and
     * onDestroy dismisses it.
     */
    private FullScreenDialog bluetoothFailDialog;

    @Override
    public void setPresenter(PlayViewModel presenter) {
        // Given null, it creates a PlayViewModel and calls itself with it, so the binding step
        // runs with a real presenter.
        if (presenter == null) {
            this.presenter = new PlayViewModel();
            this.setPresenter(this.presenter);
        }
        // HomeActivity hands the presenter in before the view exists; onCreateView binds it then.
        this.presenter = presenter == null ? this.presenter : presenter;
        // Before onCreateView there is no binding, so the presenter is only stored; the binding is
        // attached on a later call.
        if (this.binding == null) {
            return;
        }
        this.binding.setPlayViewModel(this.presenter);
        this.presenter.setBinding(this.binding);
    }

    /**
     * Runs on every start: fresh dialog and database helper, the game adapter on first start only,
     * toolbar color tracking, one-time service setup and the help text.
     */
    @Override
    public void onStart() {
        super.onStart();

        prefs = getContext().getSharedPreferences("state", Context.MODE_MULTI_PROCESS);

        loadingDialog = new LoadingDialog(getActivity());

        initAdapters();

        // The toolbar background follows the search view's color changes, so both keep the same
        // color.
        binding.searchView.setStateListener(new SearchX.StateListener() {
            @Override
            public void onColorChanged(int color) {
                binding.toolbarLayout.setBackgroundColor(color);
            }
        });

        // deviceCallback doubles as the "setup done" flag, so initInjectService, and with it the
        // single start of injectWatchThread, runs only on the first start.
        if (deviceCallback == null)
            initInjectService();

        // Html.fromHtml makes the markup in the string resource render as styled text rather than
        // raw tags.
        binding.actionText.setText(Html.fromHtml(getResources().getString(R.string.downloadhelp_text1)));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadDeviceList();
    }

    /**
     * Asks for the device list with an empty filter. On status 1 with data, it posts the first
     * entry as a DeviceResolver, which onEvent here turns into the top card, and stores the whole
     * list as JSON in the "config" store. Errors, other statuses and an empty list change nothing.
     */
    private void loadDeviceList() {
        AppStoreServiceImpl.getInstance(getActivity()).getDeviceList("", new JsonCallback<DeviceListBean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(DeviceListBean response, int id) {
                if (response.getStatus() == 1) {
                    if (response.getData() == null || response.getData().size() == 0)
                        return;

                    EventBus.getDefault().post(new DeviceResolver(response.getData().get(0)));
                    SpUtils.getInstance("config").put("gamesirListJson", new Gson().toJson(response.getData()));
                }
            }
        });
    }

    private void updateDeviceStatus() {
        ((HomeActivity) getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Names containing "vx" set scanning, which makes refreshGameConfigList show
                    // the key-setting and help cards; in that branch gTouchSupported keeps its
                    // previous value.
                    if (presenter.currentDeviceName.toLowerCase().contains("vx")) {
                        presenter.scanning.set(true);
                    } else {
                        presenter.scanning.set(false);
                        if (injectService.GTouchSupportStatus()) {
                            presenter.gTouchSupported.set(true);
                        } else {
                            presenter.gTouchSupported.set(false);
                        }
                    }

                    // 1: G4 Pro "_G" edition, 2: other G4 Pro, 0: not a G4 Pro
                    if (presenter.currentDeviceName.toLowerCase().contains("g4pro")) {
                        // A name holding the longer "_g" edition string also contains "g4pro", so
                        // that test must sit inside the general one. For example,
                        // "gamesir-g4pro_g" sets 1, while a plain "g4pro" name sets 2.
                        if (presenter.currentDeviceName.toLowerCase().contains("gamesir-g4pro_g")) {
                            presenter.g4ProType.set(1);
                        } else {
                            presenter.g4ProType.set(2);
                        }
                    } else {
                        presenter.g4ProType.set(0);
                    }

                    // Both rebuilds read currentDeviceName and scanning, so they come after the
                    // flags above are set.
                    refreshGameConfigList();
                    refreshFirmwareList();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initInjectService() {
        // The stub receives device events from the handle service once connectInjectService
        // registers it.
        deviceCallback = new IBTDeviceCallBack.DeviceCallbackStub() {
            @Override
            public void statusChange(int type, String name) throws RemoteException {
                Logger.debug("fuck", "statusChange() called with: type = [" + type + "], name = [" + name + "]");
                // Type -1 resets the page to state 1, clears the battery text, sets firmware to
                // "0.0" (so the firmware-range check in refreshFirmwareList runs against it) and
                // hides the info panel.
                if (type == -1) {
                    presenter.pageState.set(1);
                    presenter.batteryText.set("");
                    presenter.firmwareVersion.set("0.0");
                    presenter.dismissUpgradeDialog();

                    showPanelOnUi(false);
                } else {
                    // The name is stored before pageState changes, so observers of the change read
                    // the new name.
                    presenter.currentDeviceName = name;
                    // set() does not notify when the state is already 3, so another pad's name
                    // would not reach the label.
                    if (presenter.pageState.get() == 3) presenter.pageState.notifyChange(); else presenter.pageState.set(3);

                    // Announces the new name to EventBus subscribers, including this fragment's
                    // onEvent.
                    EventBus.getDefault().post(new DeviceResolver(name));

                    // Sends the account data on each connect when the user is logged in.
                    uploadBaseEntity();
                }
                // Runs on both disconnect and connect, so the lists and flags always match the
                // latest state.
                updateDeviceStatus();
            }

            @Override
            public void deviceInforCallBack(String info) throws RemoteException {
                // The device info is handled on the main thread, and the firmware list is rebuilt
                // afterwards so items that depend on presenter state, such as the firmware-version
                // check, are checked again.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.handleDeviceStatus(getContext(), info);
                        refreshFirmwareList();
                    }
                });
            }
        };

        ServiceConnector.execute(new Runnable() {
            @Override
            public void run() {
                connectInjectService();
            }
        });
    }

    /**
     * Does nothing when logged out; the response is ignored and errors are only logged.
     */
    public void uploadBaseEntity() {
        AccountData account = AccountData.getInstance(getContext());
        if (account.isLogin()) {
            AppStoreServiceImpl.getInstance(getActivity()).submitRequest(account, new JsonCallback<BaseEntity>(){
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                }
                @Override
                public void onResponse(BaseEntity response, int id) {
                }
            });
        }
    }

    private void showPanelOnUi(boolean isVisible) {
        // Wraps setPanelVisible in runOnUiThread because statusChange calls it from the device
        // callback.
        getActivity().runOnUiThread(() -> setPanelVisible(isVisible));
    }

    /**
     * The hide branch also hides bottomCard, while the show branch leaves bottomCard as it is.
     */
    private void setPanelVisible(boolean isVisible) {
        if (isVisible) {
            binding.infoText.setVisibility(View.VISIBLE);
            binding.batteryView.setVisibility(View.VISIBLE);
            binding.titleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.dateText.setVisibility(View.VISIBLE);
        } else {
            binding.infoText.setVisibility(View.GONE);
            binding.batteryView.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.GONE);
            binding.dateText.setVisibility(View.GONE);
            binding.subtitleText.setVisibility(View.GONE);
            binding.bottomCard.setVisibility(View.GONE);
        }
    }

    /**
     * Order: reload games, refresh tips, init the inject service, clear a leftover loading dialog,
     * then resume a pending launch.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadInstalledGames();
        refreshPermissionState();
        initInject();
        dismissLoading();

        try {
            if (injectService != null) {
                // A set inject2Login flag with a remembered game replays onGameClick, then the
                // flag is cleared so the replay happens once.
                if (injectService.isInject2Login() && presenter.selectedGame != null) {
                    onGameClick(presenter.selectedGame);
                    injectService.setInject2Login(false);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void initInject() {
        // On the first resume the proxy may not be bound yet, so init is skipped until a later
        // resume.
        if (injectService != null) {
            try {
                injectService.init();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized because the watch thread and onResume both call it. The fw tip shows only when
     * the overlay check fails and no fw_permission was stored; help and USB tips apply only in
     * page state 3.
     */
    private void refreshPermissionState() {
        synchronized (this) {
            boolean hasPermissions = PermissionManager.getInstance(getContext()).checkPermission();
            boolean fwPermission = SpUtils.getInstance("permission_state", Context.MODE_MULTI_PROCESS).getBoolean("fw_permission", false);

            presenter.showFwTips.set(!hasPermissions && !fwPermission);

            boolean showUsbTips = false;
            if (presenter.pageState.get() == 3) {
                try {
                    if (injectService.GTouchSupportStatus()) {
                        // && binds tighter than ||, so this reads: vivo running, or the name
                        // matches none of the three listed models. For example, a name containing
                        // "gamesir-g6" with vivo not running makes it false, and the help tip
                        // shows.
                        if (BleCommandSender.isVivoIotRunning() || !presenter.currentDeviceName.toLowerCase().contains("GameSir-X2 Type-C".toLowerCase()) && !presenter.currentDeviceName.toLowerCase().contains("Gamesir-G6".toLowerCase()) && !presenter.currentDeviceName.toLowerCase().contains("GameSir-X2_G".toLowerCase())) {
                            presenter.showHelpTips.set(false);
                        } else {
                            if (!UsbInputChecker.isAdbEnabled(getContext())) {
                                showUsbTips = true;
                            }
                            // The watch thread's injectHelpBusy flag picks the reset wording while
                            // injection is active.
                            presenter.deviceNameText.set(presenter.injectHelpBusy.get() ? getString(R.string.tv_inject_active_reset_tips) : getString(R.string.gtouch_enable_inject_tips));
                            presenter.showHelpTips.set(true);
                        }
                    } else {
                        if (!UsbInputChecker.isAdbEnabled(getContext())) {
                            showUsbTips = true;
                        }
                        presenter.deviceNameText.set(presenter.injectHelpBusy.get() ? getString(R.string.tv_inject_active_reset_tips) : getString(R.string.tv_inject_active_tips));
                        presenter.showHelpTips.set(true);
                    }
                } catch (RemoteException e) {
                    // On a remote failure only the USB tip is decided, from the ADB setting; the
                    // help tip keeps its previous value.
                    if (!UsbInputChecker.isAdbEnabled(getContext())) {
                        showUsbTips = true;
                    }
                    e.printStackTrace();
                }
            } else {
                // Not connected: both tips are cleared; the local flag is still false, so the
                // final write repeats false.
                presenter.showUsbTips.set(false);
                presenter.showHelpTips.set(false);
            }

            presenter.showUsbTips.set(showUsbTips);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses only when running on the main thread, since dismissing touches the dialog's
        // views.
        if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            dismissLoading();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the DeviceResolver posted from
        // loadDeviceList in onActivityCreated reaches onEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Stops the watch loop, dismisses the fail dialog, unregisters the same callback object
     * registered in connectInjectService, then leaves EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;

        if (bluetoothFailDialog != null) {
            bluetoothFailDialog.dismiss();
        }

        try {
            if (handleService != null)
                handleService.unregisterDeviceCallback(deviceCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceResolver resolver) {
        if (resolver != null && resolver.getDevice() != null && resolver.getDevice().getDevice_name() != null) {
            if (resolver.getDevice().getDevice_name().toLowerCase().contains("f4")) {
                binding.topCard.setVisibility(View.GONE);
            } else {
                binding.topCard.setVisibility(View.VISIBLE);
            }

            binding.sizeText.setText(resolver.getDevice().getDevice_name());
            binding.typeText.setText(resolver.getDevice().getDevice_prex());
            presenter.deviceModel.set(resolver.getDevice().getDevice_name());
            binding.bannerImage.setImageURI(resolver.getDevice().getHome_img());
        }
    }

    /**
     * Both helpers are idempotent: showing an open dialog or dismissing a closed one does nothing.
     */
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            Logger.info(TAG, "Show loadingDialog");
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of openHandleSearch; only result code 77 moves the page to state 4.
        if (requestCode == PlayViewModel.CODE_PROBE && resultCode == 77) {
            presenter.pageState.set(4);
        }

        // Request 430 passes its result code straight to the presenter's command handler.
        if (requestCode == 430) {
            presenter.handleCommand(resultCode);
        }

        // Request 101 is the permission screen started by onGameClick; on grant the remembered
        // game is launched again.
        if (requestCode == 101 && resultCode == FwPermissionActivity.RESULT_GRANTED) {
            onGameClick(presenter.selectedGame);
        }
    }

    /**
     * Safe to call from any thread: ignored when detached, applied directly on the main looper,
     * otherwise posted to the root view.
     */
    public void onConnectionStatus(final int status) {
        if (!isAdded())
            return;

        if (Looper.getMainLooper() == Looper.myLooper()) {
            applyConnectionState(status);
        } else {
            binding.getRoot().post(new Runnable() {
                @Override
                public void run() {
                    applyConnectionState(status);
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        this.hidden = hidden;
    }

    /**
     * First resets the status text color and tint to white (status 1 overrides them), and hides
     * the fail dialog for any status but 4. Statuses outside 1–4 get only these steps.
     */
    private void applyConnectionState(int status) {
        if (!isAdded()) return;

        binding.statusText.setTextColor(getContext().getResources().getColor(R.color.color_ui35_white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ColorStateList color = AppCompatResources.getColorStateList(getContext(), R.color.color_ui35_white);
            binding.statusText.setCompoundDrawableTintList(color);
        }

        if (status != 4) {
            if (bluetoothFailDialog != null && bluetoothFailDialog.isShowing()) {
                // hide rather than dismiss keeps the dialog instance, so status 4 can show it
                // again without rebuilding it.
                bluetoothFailDialog.hide();
            }
        }
        switch (status) {
            // Status 1: both buttons shown with connect and BLE labels, top card enabled, no
            // loading bar.
            case 1:
                binding.detailText.setText(getResources().getString(R.string.cnt_handle));
                binding.topCard.setEnabled(true);
                binding.loadingBar.setVisibility(View.GONE);
                binding.detailText.setTextColor(getContext().getResources().getColor(R.color.color_ui35_white));
                binding.topCard.setCardBackgroundColor(getContext().getResources().getColor(com.zenverex.ota.R.color.colorPrimary));
                binding.primaryButton.setVisibility(View.VISIBLE);
                binding.secondaryButton.setVisibility(View.VISIBLE);
                binding.primaryButton.setText(getResources().getString(R.string.cnt_handle));
                binding.secondaryButton.setText(getResources().getString(R.string.ble_handle));
                binding.errorText.setText(R.string.home_play_handle_tip);
                binding.errorText.setTextColor(getResources().getColor(R.color.color_ui35_title));
                binding.primaryButton.setRoundButtonBackgroundRes(R.color.color_ui35_active);
                binding.primaryButton.setRoundButtonCircleColorRes(R.color.color_ui35_active);
                binding.primaryButton.setTextColor(getResources().getColor(R.color.color_ui35_white));
                binding.secondaryButton.setRoundButtonBackgroundRes(R.color.color_ui35_searchx);
                binding.secondaryButton.setRoundButtonCircleColorRes(R.color.color_ui35_active);
                binding.secondaryButton.setTextColor(getResources().getColor(R.color.color_ui35_active));
                binding.statusText.setTextColor(getContext().getResources().getColor(R.color.color_ui35_sub_text));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ColorStateList color = AppCompatResources.getColorStateList(getContext(), R.color.color_ui35_sub_text);
                    binding.statusText.setCompoundDrawableTintList(color);
                }
                break;
            // Status 2: loading bar on, top card disabled, only the primary button shown with a
            // cancel label.
            case 2:
                binding.detailText.setText(getResources().getString(R.string.play_fm_scanning));
                binding.loadingBar.setVisibility(View.VISIBLE);
                binding.topCard.setEnabled(false);
                binding.detailText.setTextColor(getContext().getResources().getColor(R.color.color_ui35_white));
                binding.topCard.setCardBackgroundColor(getContext().getResources().getColor(R.color.color_theme_transparent));
                binding.primaryButton.setVisibility(View.VISIBLE);
                binding.secondaryButton.setVisibility(View.GONE);
                binding.primaryButton.setText(getResources().getString(R.string.cancel));
                binding.errorText.setText(R.string.search_handle);
                binding.errorText.setTextColor(getResources().getColor(R.color.color_ui35_white));
                binding.primaryButton.setRoundButtonBackgroundRes(R.color.transparent);
                binding.primaryButton.setRoundButtonCircleColorRes(R.color.white);
                binding.primaryButton.setTextColor(getResources().getColor(R.color.color_ui35_white));
                break;
            case 3:
                // Status 3 first drops all pending callbacks and messages on the presenter's
                // handler, then shows test and unpair buttons with the device name in the texts.
                presenter.handler.removeCallbacksAndMessages(null);

                binding.detailText.setText(getResources().getString(R.string.cnt_handle));
                binding.topCard.setEnabled(true);
                binding.loadingBar.setVisibility(View.GONE);
                binding.detailText.setTextColor(getContext().getResources().getColor(R.color.color_ui35_white));
                binding.topCard.setCardBackgroundColor(getContext().getResources().getColor(R.color.color_theme));
                binding.hintText.setText(KeyMapConfig.toAimBoxName(presenter.currentDeviceName));
                binding.primaryButton.setVisibility(View.VISIBLE);
                binding.secondaryButton.setVisibility(View.VISIBLE);
                binding.primaryButton.setText(getResources().getString(R.string.test_handle));
                binding.secondaryButton.setText(getResources().getString(R.string.unpair));
                binding.errorText.setText(getResources().getString(R.string.connect_handle,
                        presenter.currentDeviceName));
                binding.errorText.setTextColor(getResources().getColor(R.color.color_ui35_white));
                binding.primaryButton.setRoundButtonBackgroundRes(R.color.white);
                binding.primaryButton.setRoundButtonCircleColorRes(R.color.white);
                binding.primaryButton.setTextColor(getResources().getColor(R.color.color_ui35_active));
                binding.secondaryButton.setRoundButtonBackgroundRes(R.color.color_ui35_active);
                binding.secondaryButton.setRoundButtonCircleColorRes(R.color.white);
                binding.secondaryButton.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                if (bluetoothFailDialog == null) {
                    bluetoothFailDialog =
                            new FullScreenDialog(getActivity(), R.layout.dialog_bluetooth_fail, false);
                }
                // Listeners are bound and the dialog shown only when it is not already up and the
                // fragment is not hidden; the button styling below runs regardless.
                if (!bluetoothFailDialog.isShowing() && !hidden) {
                    bluetoothFailDialog.findViewById(R.id.view_dialog_bg)
                            .setOnClickListener(this::onDismissClick);
                    bluetoothFailDialog.findViewById(R.id.tv_reconnect)
                            .setOnClickListener(this::onReconnectClick);
                    bluetoothFailDialog.findViewById(R.id.tv_system_bluetooth)
                            .setOnClickListener(this::onSystemBluetoothClick);
                    bluetoothFailDialog.findViewById(R.id.tv_connect_help)
                            .setOnClickListener(this::onHelpClick);
                    bluetoothFailDialog.show();
                }

                binding.primaryButton.setVisibility(View.VISIBLE);
                binding.secondaryButton.setVisibility(View.VISIBLE);
                binding.primaryButton.setText(getResources().getString(R.string.ble_connect));
                binding.secondaryButton.setText(getResources().getString(R.string.re_connect));
                binding.errorText.setText(R.string.search_failed);
                binding.errorText.setTextColor(getResources().getColor(R.color.color_ui35_white));
                binding.primaryButton.setRoundButtonBackgroundRes(R.color.white);
                binding.primaryButton.setRoundButtonCircleColorRes(R.color.white);
                binding.primaryButton.setTextColor(getResources().getColor(R.color.color_ui35_fail));
                binding.secondaryButton.setRoundButtonBackgroundRes(R.color.color_ui35_fail);
                binding.secondaryButton.setRoundButtonCircleColorRes(R.color.white);
                binding.secondaryButton.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Each fail-dialog action dismisses the dialog after doing its work.
     */
    private void onDismissClick(View view) {
        bluetoothFailDialog.dismiss();
    }

    private void onReconnectClick(View view) {
        presenter.connectDevice();
        bluetoothFailDialog.dismiss();
    }

    private void onSystemBluetoothClick(View view) {
        presenter.openBluetoothSettings();
        bluetoothFailDialog.dismiss();
    }

    private void onHelpClick(View view) {
        // Builds the document URL from the locale, the model set in onEvent and variant 2; the
        // config help card uses variant 1.
        String url = DeviceDocs.buildDocUrl(AppUtils.getLocaleCode(getContext()), presenter.deviceModel.get(), 2);
        WebViewActivity.startWebView(getContext(), "", url);
        bluetoothFailDialog.dismiss();
    }

    /**
     * Fetches both proxies, registers the device callback, refreshes tips, calls GInit, waits two
     * seconds and seeds injected, then starts the watch thread.
     */
    private void connectInjectService() {
        try {
            ServiceConnector connector = ServiceConnector.getInstance(getContext());

            handleService = BluetoothInterface.BluetoothInterfaceStub.asInterface(connector.getBinder(1));

            injectService = IZenveRexInterface.Stub.asInterface(connector.getBinder(2));

            try {
                if (handleService != null)
                    handleService.registerDeivceCallback(deviceCallback);
                refreshPermissionState();

                // A call on a null injectService throws outside RemoteException, lands in the
                // outer catch and leaves the watch thread unstarted.
                injectService.GInit();

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                injected = injectService.injectStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // A RemoteException in the inner block is only logged, so the watch thread still
            // starts and its loop rebinds later.
            injectWatchThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openHandleSearch() {
        // The result comes back as CODE_PROBE in onActivityResult; the zero transition removes the
        // activity animation.
        startActivityForResult(new Intent(getContext(), HandleSearchActivity.class), PlayViewModel.CODE_PROBE);
        getActivity().overridePendingTransition(0, 0);
    }

    /*
     * init installed game list
     * */
    private void loadInstalledGames() {
        // The trailing entry sets only an icon and a title; onGameClick opens
        // InstalledGameActivity for entries without a package name.
        AppInfo app = new AppInfo();
        app.setIcon(getResources().getDrawable(R.drawable.playgame_icon_add));
        app.setAppName(getString(R.string.activity_installedgame_head));

        ArrayList<AppInfo> appList = databaseUtil.queryAll();
        ArrayList<AppInfo> installList = new ArrayList<>();
        // Keeps the database order for installed games; entries whose package is gone are also
        // removed from the database, so the table prunes itself.
        for (AppInfo appInfo : appList) {
            if (AppTools.isAppInstall(getContext(), appInfo.getPackageName())) {
                installList.add(appInfo);
            } else {
                //游戏未安装，将已删除的应用信息在数据库中删除
                databaseUtil.Delete(appInfo.getPackageName());
            }
        }
        // Added last, so the add entry always ends the grid.
        installList.add(app);

        // The adapter's own list is replaced in place rather than swapped for a new list.
        gameAdapter.getItems().clear();
        gameAdapter.getItems().addAll(installList);
    }

    private void initAdapters() {
        // A new DatabaseUtil is made on every call; the game adapter, its binding and the disabled
        // animator are set up only once.
        databaseUtil = new DatabaseUtil(getContext());

        if (gameAdapter == null) {
            gameAdapter = new GameAdapter(getContext());
            gameAdapter.setListener(this);
            binding.setPlayActionHandler(gameAdapter);

            binding.bottomList.setItemAnimator(null);
        }
    }

    /**
     * Rebuilds the firmware function list for the connected device.
     */
    public void refreshFirmwareList() {
        // First call only: three-column grid with 10dp spacing. Codes 2, 4, 5 and 6 open their
        // screens; any other code shows its name as a toast.
        if (firmwareAdapter == null) {
            binding.topList.addItemDecoration(new GridSpacingItemDecoration(3, AutoSizeUtils.dp2px(getContext(), 10), false));
            binding.topList.setItemAnimator(null);
            firmwareAdapter = new FirmwareAdapter(getContext());
            firmwareAdapter.setListener(new FirmwareAdapter.FirmwareListener() {
                @Override
                public void onFirmwareSelected(FirmwareBean firmwareBean) {
                    switch (firmwareBean.getCode()) {
                        case 2:
                            presenter.openOtaPage();
                            break;
                        case 4:
                            openHandleTest();
                            break;
                        case 5:
                            openRockerDeadZone();
                            break;
                        case 6:
                            openButtonCustomization();
                            break;
                        default:
                            Toast.makeText(getContext(), firmwareBean.getName(), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
            binding.setPlayStateHolder(firmwareAdapter);
        }

        List<FirmwareBean> firmwareList = new ArrayList<>();
        FirmwareBean firmwareInfo;
        // Codes 1–6 are tested in order; each case fills the bean or skips it with continue, and
        // code 3 is always skipped, so at most five items appear in code order. For example, a
        // name that passes only the extended and wide-range checks yields codes 2 and 4.
        for (int i = 1; i <= 6; i++) {
            firmwareInfo = new FirmwareBean();
            firmwareInfo.setCode(i);

            switch (i) {
                case 1:
                    if (GamesirDevices.isGamesirDisabled(presenter.currentDeviceName)) {
                        firmwareInfo.setName(getString(R.string.playgame_device_rename));
                        firmwareInfo.setImgSrc(getResources().getDrawable(R.mipmap.playgame_icon_rename));
                    } else {
                        continue;
                    }
                    break;
                case 2:
                    if (GamesirDevices.isGamesirExtended(presenter.currentDeviceName)) {
                        firmwareInfo.setName(getString(R.string.playgame_firmware_update));
                        firmwareInfo.setImgSrc(getResources().getDrawable(R.mipmap.playgame_icon_update));
                    } else {
                        continue;
                    }
                    break;
                case 3:
                    continue;
                case 4:
                    if (GamesirDevices.isGamesirWideRange(presenter.currentDeviceName)) {
                        firmwareInfo.setName(getString(R.string.playgame_handle_test));
                        firmwareInfo.setImgSrc(getResources().getDrawable(R.mipmap.playgame_icon_test));
                    } else {
                        continue;
                    }
                    break;
                case 5:
                    if (GamesirDevices.isGamesirPlaceholder(presenter.currentDeviceName)) {
                        firmwareInfo.setName(getString(R.string.Rocker_dead_zone));
                        firmwareInfo.setImgSrc(getResources().getDrawable(R.drawable.list_icon_rocno));
                    } else {
                        continue;
                    }
                    break;
                case 6:
                    // Checks the name together with firmwareVersion, which statusChange resets to
                    // "0.0" on disconnect.
                    if (GamesirDevices.isGamesirFirmwareInRange(presenter.currentDeviceName, presenter.firmwareVersion.get())) {
                        String buttonCustomizationText = getString(com.zenverex.ota.R.string.string_button_customization);
                        // The same code 6 item gets a different label for names containing the
                        // listed model.
                        if (presenter.currentDeviceName.toLowerCase().contains("GameSir-X2 Type-C".toLowerCase()))
                            buttonCustomizationText = getString(R.string.string_key_layout_setting);
                        firmwareInfo.setName(buttonCustomizationText);
                        firmwareInfo.setImgSrc(getResources().getDrawable(R.drawable.home_icon_setting));
                    } else {
                        continue;
                    }
                    break;
            }

            firmwareList.add(firmwareInfo);
        }
        firmwareAdapter.getItems().clear();
        firmwareAdapter.getItems().addAll(firmwareList);

        // The left panel is hidden when no item applies.
        if (firmwareList.size() > 0) {
            binding.leftPanel.setVisibility(View.VISIBLE);
        } else {
            binding.leftPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches binder 1 again before each call, so a stale proxy is replaced. This method catches
     * any Exception, while the test and dead-zone methods catch only RemoteException.
     */
    private void openButtonCustomization() {
        try {
            ServiceConnector connector = ServiceConnector.getInstance(getContext());
            handleService = BluetoothInterface.BluetoothInterfaceStub.asInterface(connector.getBinder(1));

            handleService.openButtonCustomizationActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openHandleTest() {
        try {
            ServiceConnector connector = ServiceConnector.getInstance(getContext());
            handleService = BluetoothInterface.BluetoothInterfaceStub.asInterface(connector.getBinder(1));

            handleService.openTestActivity();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void openRockerDeadZone() {
        try {
            ServiceConnector connector = ServiceConnector.getInstance(getContext());
            handleService = BluetoothInterface.BluetoothInterfaceStub.asInterface(connector.getBinder(1));

            handleService.openRockerDeadZoneSettingActivity();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isSupportedDevice(BluetoothDevice device) {
        // Needs both an address and a name. Matching is a case-insensitive substring test against
        // SUPPORTED_DEVICES_EXTENDED.
        if (device != null && !TextUtils.isEmpty(device.getAddress()) && !TextUtils.isEmpty(device.getName())) {
            for (String supportedDevice : KeyMapConfig.SUPPORTED_DEVICES_EXTENDED) {
                // Returns on the first match; the order of entries in the list does not change the
                // result.
                if (device.getName().toLowerCase().contains(supportedDevice.toLowerCase()))
                    return true;
            }
        }

        return false;
    }

    /*
     * Rebuilds the game config cards for the connected device.
     * */
    private void refreshGameConfigList() {
        // First call only: two-column grid with 12dp spacing. Codes 1 and 2 open broad settings;
        // code 3 opens the help document for the mapped model with variant 1.
        if (configAdapter == null) {
            binding.middleList.addItemDecoration(new GridSpacingItemDecoration(2, AutoSizeUtils.dp2px(getContext(), 12), false));
            binding.middleList.setItemAnimator(null);
            configAdapter = new GameConfigAdapter(getContext());
            configAdapter.setListener(new GameConfigAdapter.GameConfigListener() {
                @Override
                public void onConfigClick(GameConfigBean config) {
                    switch (config.getCode()) {
                        case 1:
                            openBroadSettings();
                            break;
                        case 2:
                            openBroadSettings();
                            break;
                        case 3:
                            String url = DeviceDocs.buildDocUrl(AppUtils.getLocaleCode(getContext()), KeyMapConfig.toVxAimBoxKey(presenter.deviceModel.get()), 1);
                            WebViewActivity.startWebView(getContext(), "", url);
                            break;
                        default:
                            Toast.makeText(getContext(), config.getName(), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
            binding.setPlayCallbacks(configAdapter);
        }

        List<GameConfigBean> configList = new ArrayList<>();
        GameConfigBean configInfo;

        // scanning is set in updateDeviceStatus for "vx" names and yields cards 2 and 3. Otherwise
        // only card 1 can appear, for compatible names when the language is not "en"; an empty
        // list hides the right panel.
        if (presenter.scanning.get()) {
            configInfo = new GameConfigBean();
            configInfo.setCode(2);
            configInfo.setName(getString(R.string.playgame_title_set_key));
            configInfo.setSubTitle(getString(R.string.playgame_subtitle_set_key));
            configInfo.setImgSrc(getResources().getDrawable(R.mipmap.playgame_pic2));
            configList.add(configInfo);

            configInfo = new GameConfigBean();
            configInfo.setCode(3);
            configInfo.setName(getString(R.string.playgame_title_help));
            configInfo.setSubTitle(getString(R.string.playgame_subtitle_help));
            configInfo.setImgSrc(getResources().getDrawable(R.mipmap.playgame_pic3));
            configList.add(configInfo);
        } else {
            if (GamesirDevices.isGamesirCompatible(presenter.currentDeviceName)) {
                if (!"en".equals(ActivityHelper.getLanguage(getActivity()))) {
                    configInfo = new GameConfigBean();
                    configInfo.setCode(1);
                    configInfo.setName(getString(R.string.playgame_title_hpjy));
                    configInfo.setSubTitle(getString(R.string.playgame_subtitle_help));
                    configInfo.setImgSrc(getResources().getDrawable(R.mipmap.playgame_pic1));
                    configList.add(configInfo);
                }
            }
        }

        configAdapter.getItems().clear();
        configAdapter.getItems().addAll(configList);

        if (configList.size() > 0) {
            binding.rightPanel.setVisibility(View.VISIBLE);
        } else {
            binding.rightPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the last connected device address: an empty one shows a failure toast, and a null
     * proxy does nothing.
     */
    public void openBroadSettings() {
        try {
            ServiceConnector connector = ServiceConnector.getInstance(getContext());
            handleService = BluetoothInterface.BluetoothInterfaceStub.asInterface(connector.getBinder(1));
            if (handleService != null) {
                String blueAddress = handleService.getLastConnectionDeviceMAC();
                if (!TextUtils.isEmpty(blueAddress)) {
                    Intent intent = new Intent(getContext(), BroadSettingActivity.class);
                    intent.putExtra("blue_address", blueAddress);
                    intent.putExtra("curTabs", 0);
                    getContext().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), R.string.device_connect_failure, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGameClick(AppInfo appInfo) {
        // A null or empty package name (the add entry) opens InstalledGameActivity instead of
        // launching.
        if (appInfo.getPackageName() != null && !appInfo.getPackageName().isEmpty()) {
            // With an unsupported version, a false from ensureUsbConnected ends the call silently;
            // otherwise a hint toast is shown.
            if (!presenter.isVersionSupported()) {
                if (!presenter.ensureUsbConnected()) return;

                Toast.makeText(getContext(), R.string.firmware_no_support_gtouch_hint, Toast.LENGTH_SHORT).show();
                return;
            }

            // Stored before the permission gate, so the 101 result and onResume's inject2Login
            // replay can launch it again.
            presenter.selectedGame = appInfo;

            boolean hasPermissions = PermissionManager.getInstance(getContext()).checkPermission();
            boolean fwPermission = SpUtils.getInstance("permission_state", Context.MODE_MULTI_PROCESS).getBoolean("fw_permission", false);
            // Same test as the fw tip in refreshPermissionState: launch is blocked only when both
            // the overlay check and the stored flag fail.
            if (!hasPermissions && !fwPermission) {
                startActivityForResult(new Intent(getActivity(), FwPermissionActivity.class), 101);
                return;
            }

            // Launch needs page state 3 and a known device name.
            if (TextUtils.isEmpty(presenter.currentDeviceName) || presenter.pageState.get() != 3) {
                Toast.makeText(getActivity(), R.string.connect_device_tips, Toast.LENGTH_SHORT).show();
                return;
            }

            // Loading stays up through the handoffs to handleCommand or requestShootLimit; early
            // returns here dismiss it, and onResume also clears it.
            showLoading();

            try {
                // 1: launched through the G-Touch path, 0: launched through the USB inject path
                int launchType;
                // G-Touch branch. Special hardware only shows a notice and stops.
                if (injectService.GTouchSupportStatus()) {
                    if (BleCommandSender.isSpecialHardware()) {
                        dismissLoading();

                        AlertDialogView.create(getActivity()).setMessageRes(R.string.alert_swtich_mtk_tips).setOkTextRes(R.string.alert_swtich_sure).hideCancelButton().setListener(new AlertDialogView.AlertListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onOk() {
                            }
                        }).showFloating();
                        return;
                    }

                    // Inactive injection, an enhanced flag for the package, vivo not running and a
                    // name containing the listed model show the inject help dialog; its cancel
                    // path still sends command 888.
                    if (!injectService.injectStatus() && injectService.getEnhanced(appInfo.getPackageName()) && !BleCommandSender.isVivoIotRunning() && presenter.currentDeviceName.toLowerCase().contains("Gamesir-G6".toLowerCase())) {
                        dismissLoading();

                        new PermissionDialog(getContext()).withTitle(R.string.inject_help_title).setContent(R.string.inject_help_content).setCallback(new PermissionDialog.Callback2() {
                            @Override
                            public void onCancel() {
                                try {
                                    presenter.handleCommand(888);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onConfirm() {
                                WebViewActivity.startWebView(getContext(), "", "http://m.vendor.example/help/gw/2274.html");
                            }
                        }).setButtons(R.string.inject_help_help, R.string.inject_help_not_now).show();
                        return;
                    }

                    // With injection inactive, enhance is turned off and mode 1 is stored, so if
                    // the service returns that mode, the check below takes the mode-1 branch.
                    if (!injectService.injectStatus()) {
                        injectService.setEnhanceInject(appInfo.getPackageName(), false);
                        injectService.setInjectMode(appInfo.getPackageName(), 1);
                    }

                    Log.e("GameLaunch", "package:" + appInfo.getPackageName() + "  mode:" + injectService.getInjectMode(appInfo.getPackageName()));
                    // -1 means no stored mode. Any stored mode ends the call here: 1 sends 888, 2
                    // requests the shoot limit, and other values stop with the loading dialog
                    // still up.
                    if (injectService.getInjectMode(appInfo.getPackageName()) != -1) {
                        Log.e("GameLaunch", "您修改过模式，使用您的配置");
                        int injectMode = injectService.getInjectMode(appInfo.getPackageName());
                        if (injectMode == 1) {
                            presenter.handleCommand(888);
                        } else if (injectMode == 2) {
                            requestShootLimit(appInfo.getPackageName());
                        }
                        return;
                    }
                    Log.e("GameLaunch", "您没有修改过模式，使用默认配置");
                    launchType = 1;
                } else {
                    // USB branch: needs ADB enabled and an active injection; otherwise it shows a
                    // toast, clears the loading dialog and stops.
                    if (!UsbInputChecker.isAdbEnabled(getContext())) {
                        Toast.makeText(getActivity(), R.string.open_usb_model, Toast.LENGTH_SHORT).show();
                        dismissLoading();
                        return;
                    }

                    if (!injectService.injectStatus()) {
                        Toast.makeText(getActivity(), R.string.inject_open, Toast.LENGTH_SHORT).show();
                        dismissLoading();
                        return;
                    }

                    launchType = 0;
                }

                boolean enhance;

                // A cached value wins. Otherwise, for example, launchType 1 with active injection,
                // no stored enhance and vivo off gives !(false || true) = false; with enhance
                // stored it gives !(false || false) = true.
                if (EventInjectUtil.getController().hasCachedEnhance()) {
                    enhance = EventInjectUtil.getController().getCachedEnhance();
                    Log.e("GameLaunch", "增强映射读取缓存: " + enhance);
                } else {
                    enhance = !((launchType == 1 && !injectService.injectStatus()) || (!injectService.getEnhanced(appInfo.getPackageName()) && !BleCommandSender.isVivoIotRunning()));
                    Log.e("GameLaunch", "增强映射默认值: " + enhance);
                }

                // The enhance choice is stored for the package before the handoff, so the launched
                // session reads it.
                injectService.setEnhanceInject(appInfo.getPackageName(), enhance);

                if (launchType == 0) {
                    requestShootLimit(appInfo.getPackageName());
                } else if (launchType == 1) {
                    presenter.handleCommand(888);
                }

            } catch (RemoteException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "启动失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                dismissLoading();
            }
        } else {
            startActivity(new Intent(getActivity(), InstalledGameActivity.class));
        }
    }

    @Override
    public void onGameLongClick(AppInfo appInfo, View view) {
        // Removes the game from the database and the adapter list at once, with no confirmation;
        // the add entry has no package and is never removed.
        if (appInfo.getPackageName() != null && !appInfo.getPackageName().isEmpty()) {
            presenter.selectedGame = appInfo;

            databaseUtil.Delete(presenter.selectedGame.getPackageName());
            gameAdapter.getItems().remove(presenter.selectedGame);

        }
    }

    /**
     * Type 1 clears the loading dialog and shows the server's message, where OK sends 777 and
     * cancel does nothing; any other type sends 777 directly with loading still up. A request
     * error clears loading and shows a toast.
     */
    public void requestShootLimit(String packageName) {
        GameApi.getInstance(getContext()).getShootLimit(1, packageName, new JsonCallback<ShootLimit>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                Toast.makeText(getActivity(), "云游戏适配接口异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ShootLimit response, int id) {
                if (response.getType() == 1) {
                    dismissLoading();
                    AlertDialogView.create(getContext()).setMessage(response.getSign_msg()).setOkTextRes(R.string.still_play).setCancelTextRes(R.string.dialog_close).setListener(new AlertDialogView.AlertListener() {
                        @Override
                        public void onOk() {
                            presenter.handleCommand(777);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).showFloating();
                } else {
                    presenter.handleCommand(777);
                }
            }
        });
    }

    /**
     * Layout that BaseFragment2 uses for this fragment.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.frag_home_play;
    }
}
