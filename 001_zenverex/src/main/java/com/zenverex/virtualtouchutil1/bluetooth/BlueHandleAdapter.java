/*
 * Binds a list of game controllers to rows that show each one's name, link mode and connect,
 * disconnect and test controls, and runs the connection attempts those controls start. A BLE
 * attempt (startConnect) or an HID attempt (reconnect) resets the shared counters, bumps
 * loopGeneration, starts a one-second countdown timer and a worker thread that retries every 3 s,
 * and shows the connecting dialog. Worker and timer threads report back through the handler field,
 * whose messages redraw the countdown, fall back from HID to the SPP service, or show the failure
 * view when the countdown reaches zero. Row binding writes into the holder field, so getView sets
 * it before any update helper runs.
 */
package com.zenverex.virtualtouchutil1.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.sdk.bluetooth.GamesirService;
import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.util.BluetoothDeviceHelper;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.bluetooth.util.DeviceNameResolver;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.entity.BlueHandle;
import com.zenverex.virtualtouchutil1.gamepadtest.BlueTestActivity1;
import com.zenverex.virtualtouchutil1.gamepadtest.BlueTestG5Activity;
import com.zenverex.virtualtouchutil1.gamepadtest.BlueTestX1Activity;
import com.zenverex.virtualtouchutil1.util.LogUtil;
import com.zenverex.virtualtouchutil1.view.ConnectingDialog;
import com.zenverex.virtualtouchutil1.view.SearchTips;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class BlueHandleAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Alias read by reflection in getView; it is set back to null right after use so one row's
     * alias never shows on the next row bound.
     */
    private String aliasName;
    /**
     * Holder of the row currently being bound. updateButtons, updateUsbState and setHandleName
     * write into whatever this points to, so getView assigns it before calling them.
     */
    private ViewHolder holder = null;
    private Context context;
    /**
     * These flags are static, so every adapter instance and every worker thread shares them. Each
     * polling loop runs until its flag is true, and the constructor sets all three back to false.
     * The HID and BLE loops also end once a newer attempt starts.
     */
    private static Boolean hidDone;
    private static Boolean sppDone;
    private static Boolean bleDone;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the current attempt. It is reset to 40 for each attempt, decremented once a
     * second by the timer task and shown in the dialog title; at 0 the attempt is reported as
     * failed.
     */
    private int countdown = 40;
    /**
     * Set true by the HID poll callback once the target address shows among the connected devices;
     * reconnect clears it, because nothing else sets it false.
     */
    private Boolean hidConnected = false;
    private TextView tipText;
    /**
     * Poll counter shared by the BLE, HID and SPP loops. startConnect, reconnect and the SPP
     * fallback each reset it to 0 before counting again, and other classes can read or set it
     * through the static accessors below.
     */
    private static int attemptCount;
    /**
     * Row whose details are expanded, or -1 for none; a row click toggles it.
     */
    private int selectedPosition = -1;
    /**
     * Row whose BLE connect was started, or -1 when none; it is cleared when that BLE link is
     * disconnected.
     */
    private int connectingPosition = -1;
    /**
     * True for a BLE attempt and false for HID; the retry button on the failure view uses it to
     * choose startConnect or reconnect.
     */
    private boolean bleAttempt;
    /**
     * Bumped by each new attempt. Loop threads capture it at start and stop once it differs, so an
     * older loop can't keep connecting after a newer attempt begins; it is volatile so worker
     * threads see the change.
     */
    private volatile int loopGeneration;
    private final String TAG = "BlueHandleAdapter";

    /**
     * Keeps the list, tip text, dialog and input manager it is given; getCount and getView read
     * this same list object until refreshHandles swaps it.
     */
    public BlueHandleAdapter(ListView listView, Context context, List<BlueHandle> blueHandles, TextView tipText, ConnectingDialog connectingDialog, BluetoothInputManager manager) {
        this.listView = listView;
        this.context = context;
        this.handles = blueHandles;
        this.tipText = tipText;
        this.connectingDialog = connectingDialog;
        inputManager = manager;
        // Back cancels the connecting dialog like its cancel button, so the BLE loop ends too.
        connectingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                bleDone = true;
            }
        });
        hidDone = false;
        sppDone = false;
        bleDone = false;
        // The HID helper is built only on API 14 and up, and BleUtils only above API 17. On older
        // releases the field stays null, and reconnect and startHidLoop check the helper for null.
        if (Build.VERSION.SDK_INT >= 14) {
            deviceHelper = new BluetoothDeviceHelper(context.getApplicationContext());
        }
        if (Build.VERSION.SDK_INT > 17) {
            bleUtils = new BleUtils(BluetoothAdapter.getDefaultAdapter(), context);
        }
    }

    // 显示连接失败
    private void showConnectFailed(BluetoothDevice device) {
        // Runs from handler message 5 when the countdown hits zero. The timer is cancelled so no
        // later tick overwrites the failure title, and bleDone is set so a running BLE loop stops
        // connecting.
        final BluetoothDevice bluetoothDevice = device;
        cancelTimer();
        bleDone = true;

        connectingDialog.findViewById(R.id.loadingImageView).setVisibility(View.INVISIBLE);
        connectingDialog.findViewById(R.id.connect_failure).setVisibility(View.VISIBLE);
        TextView try_again = ((TextView) connectingDialog.findViewById(R.id.try_again));
        try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the path of the failed attempt: startConnect for BLE, reconnect
                // for HID.
                if (bleAttempt) {
                    startConnect(bluetoothDevice);
                } else {
                    reconnect(bluetoothDevice);
                }
            }
        });
        // Cancel here only dismisses, since bleDone was already set above.
        connectingDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }
            }
        });

        // The divider and retry button are shown only in the failure state; showConnecting hides
        // them again.
        connectingDialog.findViewById(R.id.line).setVisibility(View.VISIBLE);
        try_again.setVisibility(View.VISIBLE);

        TextView loadingmsg = (TextView) connectingDialog.findViewById(R.id.progress_dialog_loadingmsg);
        TextView loadingTitle = (TextView) connectingDialog.findViewById(R.id.progress_dialog_loadingtitle);
        loadingTitle.setText(context.getResources().getString(R.string.blue_link_12));
        loadingmsg.setText("");
    }

    /*
    * 显示进度条
    * */
    private void showConnecting() {
        // Resets the dialog to its loading view at the start of each attempt and on bond changes.
        // The retry listener left by showConnectFailed is replaced with one that does nothing, and
        // the button itself is hidden below.
        connectingDialog.findViewById(R.id.loadingImageView).setVisibility(View.VISIBLE);
        connectingDialog.findViewById(R.id.connect_failure).setVisibility(View.INVISIBLE);
        TextView try_again = ((TextView) connectingDialog.findViewById(R.id.try_again));
        try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Cancel while connecting sets bleDone so a BLE loop stops before the dialog closes.
        connectingDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bleDone = true;
                if (connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }
            }
        });

        connectingDialog.findViewById(R.id.line).setVisibility(View.GONE);
        try_again.setVisibility(View.GONE);
    }

    /**
     * Rows in display order; refreshHandles replaces this reference.
     */
    private ListView listView;
    private List<BlueHandle> handles;
    private BluetoothDeviceHelper deviceHelper;

    private BleUtils bleUtils;

    /**
     * One dialog is shared by every attempt. Its title shows the countdown or bond progress, and
     * its content is switched between the loading and failure views.
     */
    private ConnectingDialog connectingDialog;
    /**
     * Receives the address of a device found connected over HID.
     */
    private BluetoothInputManager inputManager;
    private TextView titleText;

    @Override
    public int getCount() {
        return handles.size();
    }

    @Override
    public Object getItem(int i) {
        return handles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Builds or recycles a row, then fills it from the handle at position. A handle with neither a
     * classic nor a BLE device is shown as USB; the others get bond, button and name state. Every
     * listener captures position, so it acts on whichever handle sits there when clicked.
     */
    @SuppressLint({"MissingPermission", "SetTextI18n"})
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Child views are looked up only when a new row is inflated; recycled rows reuse the
        // holder stored as the tag.
        if (view == null) {
            holder = new ViewHolder();

            view = View.inflate(context, R.layout.blue_list_item_new, null);

            holder.modeText = view.findViewById(R.id.blue_which_mode);
            holder.nameText = view.findViewById(R.id.blue_handle_name);
            holder.changeModelText = view.findViewById(R.id.change_model);
            holder.testText = view.findViewById(R.id.handle_test);
            holder.connectButton = view.findViewById(R.id.blue_list_item_button);
            holder.bleButton = view.findViewById(R.id.blue_list_item_button_ble);
            holder.handleImage = view.findViewById(R.id.blue_handle_image);

            holder.otherLayout = view.findViewById(R.id.layout_other);
            holder.detailLayout = view.findViewById(R.id.item_detail);
            holder.testLayout = view.findViewById(R.id.item_test);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // In the expanded row, unless the extra layout is visible, the detail and test areas
        // become clickable and the test area opens the test screen.
        if (position == selectedPosition && holder.otherLayout.getVisibility() == View.GONE) {
            holder.detailLayout.setClickable(true);
            holder.testLayout.setClickable(true);
            holder.testLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTestActivity(position);
                }
            });
        }

        // Having no device of either kind marks a USB-attached controller.
        if (handles.get(position).getmBluetoothDevice() == null && handles.get(position).getmBluetoothDeviceBle() == null) {
            updateUsbState(handles.get(position).getUsb_status(), handles.get(position).getHandlename(), handles.get(position).getWhich_usb());
        } else {
            // Bond state, buttons and name are filled only above API 17 and when a classic device
            // is present; a handle with only a BLE device skips this block and gets just the
            // listeners below.
            if (Build.VERSION.SDK_INT > 17 && handles.get(position).getmBluetoothDevice() != null) {
                // updateBondState runs on every bind, so each redraw of the list feeds the current
                // bond state into the dialog title.
                updateBondState(handles.get(position).getmBluetoothDevice().getBondState());

                updateButtons(handles.get(position).getBle_status(), handles.get(position).getHid_status(), handles.get(position).getSpp_status(), handles.get(position).getmBluetoothDevice().getBondState(), position);
                // getAliasName is called by reflection; if it fails, aliasName stays null and the
                // stored handle name is shown.
                try {
                    aliasName = (String) BluetoothDevice.class.getMethod("getAliasName").invoke(handles.get(position).getmBluetoothDevice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (aliasName != null) {
                    setHandleName(aliasName);
                    aliasName = null;
                } else {
                    setHandleName(handles.get(position).getHandlename());
                }

                if (handles.get(position).getHandlename().contains("Mojing")) {
                }
            }

            // Marking the button selected on down and clearing it on up or cancel gives it a
            // pressed look; returning false lets the click listener still run.
            holder.bleButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setSelected(true);
                        v.invalidate();
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.setSelected(false);
                        v.invalidate();
                    }
                    return false;
                }
            });
            holder.bleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A handle without a BLE device ignores the BLE button.
                    if (handles.get(position).getmBluetoothDeviceBle() == null) {
                        return;
                    }
                    LogUtil.i("liushen", "getAddress" + handles.get(position).getmBluetoothDeviceBle().getAddress() + "name" + handles.get(position).getmBluetoothDeviceBle().getName());
                    // A press on a connected BLE device disconnects it and marks the handle, so
                    // the next bind no longer takes the BLE-connected branch of updateButtons.
                    if (bleUtils.isConnected(handles.get(position).getmBluetoothDeviceBle())) {
                        bleUtils.disconnect(handles.get(position).getmBluetoothDeviceBle());

                        handles.get(position).setBle_status("ble_disconnect");

                        connectingPosition = -1;
                        notifyDataSetChanged();
                    } else {
                        // Only one BLE link is allowed at a time: if DeviceModel reports one, the
                        // user is told to disconnect first.
                        if (DeviceModel.isBleConnected()) {
                            ToastUtils.show(context, R.string.please_disconnect_tips);
                            return;
                        }
                        connectingPosition = position;
                        startConnect(handles.get(position).getmBluetoothDeviceBle());
                    }
                }
            });
            // Same pressed-look handling as the BLE button.
            holder.connectButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setSelected(true);
                        v.invalidate();
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.setSelected(false);
                        v.invalidate();
                    }
                    return false;
                }
            });
            holder.connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The classic-device button acts on bond state: an unbonded device is bonded,
                    // a bonded one is disconnected or connected, and a device that is still
                    // bonding is ignored.
                    BluetoothDevice clickedDevice = handles.get(position).getmBluetoothDevice();
                    if (clickedDevice == null) {
                        return;
                    }
                    switch (clickedDevice.getBondState()) {
                        case BluetoothDevice.BOND_NONE:
                            if (DeviceModel.isConnected()) {
                                ToastUtils.show(context, R.string.please_disconnect_tips);
                                return;
                            }
                            try {
                                // createBond is called by reflection; the bond progress reaches
                                // the dialog through updateBondState when the list is bound again.
                                BluetoothDevice.class.getMethod("createBond").invoke(handles.get(position).getmBluetoothDevice());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            // Checks run in order: an SPP session whose serial name contains this
                            // address, then an HID link, then an SPP link, and only otherwise a
                            // new HID attempt.
                            if (DeviceModel.isSppConnected() && DeviceModel.getSerialName() != null && DeviceModel.getSerialName().contains(handles.get(position).getmBluetoothDevice().getAddress())) {

                            } else if ("hid_connect".equals(handles.get(position).getHid_status())) {
                                // Dropping HID also stops GamesirService and clears the SPP
                                // status, so both classic statuses read disconnected.
                                deviceHelper.disconnect(handles.get(position).getmBluetoothDevice());
                                handles.get(position).setHid_status("hid_disconnect");
                                Intent stop = new Intent(context, GamesirService.class);
                                context.stopService(stop);
                                handles.get(position).setSpp_status("spp_disconnect");
                                notifyDataSetChanged();
                            } else if ("spp_connect".equals(handles.get(position).getSpp_status())) {
                                Intent stop = new Intent(context, GamesirService.class);
                                context.stopService(stop);
                                handles.get(position).setSpp_status("spp_disconnect");
                                notifyDataSetChanged();
                            } else {
                                // A new HID attempt is refused while DeviceModel reports any
                                // connection.
                                if (DeviceModel.isConnected()) {
                                    ToastUtils.show(context, R.string.please_disconnect_tips);
                                    return;
                                }
                                reconnect(handles.get(position).getmBluetoothDevice());
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // Clicking the row toggles its expanded state; tapping the expanded row again collapses
        // it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == position) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Child views of one row, found once at inflation and stored as the row's tag.
     */
    class ViewHolder {
        TextView modeText;
        TextView nameText;
        TextView spareTextOne;
        TextView spareTextTwo;
        TextView connectButton;
        TextView changeModelText;
        TextView testText;
        TextView bleButton;
        ImageView handleImage;
        LinearLayout otherLayout;
        LinearLayout detailLayout;
        LinearLayout testLayout;
    }

    /**
     * 开始连接
     */
    @SuppressLint("StringFormatInvalid")
    public void startConnect(BluetoothDevice bluetoothDevice) {
        // Starts a BLE attempt. attemptCount and bleDone are reset before the loop thread starts,
        // because the loop checks bleDone on entry, and bumping loopGeneration ends any BLE loop
        // left from an earlier attempt.
        attemptCount = 0;
        bleDone = false;
        bleAttempt = true;
        loopGeneration++;

        // cancelTimer must run before startTimer. It nulls the Timer and TimerTask so startTimer
        // builds fresh ones, because a TimerTask can't be scheduled twice. Example: after 3 ticks
        // the title reads 37, and the 40th tick shows the failure view.
        countdown = 40;
        cancelTimer();
        startTimer(bluetoothDevice);
        startBleLoop(bluetoothDevice);
        SearchTips.dismiss();
        showConnecting();
        if (!connectingDialog.isShowing()) {
            connectingDialog.show();
        }
        // The title is formatted with countdown, still 40 here, so it shows the full time before
        // the first tick a second later.
        if (connectingDialog.isShowing()) {
            TextView loadingmsg = (TextView) connectingDialog.findViewById(R.id.progress_dialog_loadingmsg);
            TextView loadingTitle = (TextView) connectingDialog.findViewById(R.id.progress_dialog_loadingtitle);
            loadingTitle.setText(context.getResources().getString(R.string.blue_is_connecting, countdown));
            loadingmsg.setText(context.getResources().getString(R.string.blue_link_11));
        }
    }

    /*
     * 连接过程
     * */
    @SuppressLint("StringFormatInvalid")
    public void reconnect(BluetoothDevice bluetoothDevice) {
        // Starts an HID attempt. It resets the shared count and the HID flags, bumps
        // loopGeneration so an older HID loop exits at its next wake, and asks the helper to
        // connect before the poll loop starts checking whether the link came up.
        attemptCount = 0;
        hidDone = false;
        hidConnected = false;
        bleAttempt = false;
        loopGeneration++;
        if (deviceHelper != null) {
            deviceHelper.connect(bluetoothDevice);
        }

        //开始连接
        countdown = 40;
        cancelTimer();
        // Same timer as the BLE path: 40 one-second ticks, then the failure view, whose retry
        // calls reconnect because bleAttempt is false.
        startTimer(bluetoothDevice);
        startHidLoop(bluetoothDevice);
        SearchTips.dismiss();
        showConnecting();
        if (!connectingDialog.isShowing()) {
            connectingDialog.show();
        }
        if (connectingDialog.isShowing()) {
            TextView loadingmsg = (TextView) connectingDialog.findViewById(R.id.progress_dialog_loadingmsg);
            TextView loadingTitle = (TextView) connectingDialog.findViewById(R.id.progress_dialog_loadingtitle);
            loadingTitle.setText(context.getResources().getString(R.string.blue_is_connecting, countdown));
            loadingmsg.setText(context.getResources().getString(R.string.blue_link_11));
        }
    }

    /**
     * Sets the row's buttons, mode label and test area from the three status strings, and changes
     * nothing if any of them is null. Branches are tested in priority order: BLE connected, SPP
     * connected, HID connected with SPP down, then all three down; other combinations leave the
     * row as it was. Example: ble_connect together with spp_connect shows the GCM label, because
     * the BLE branch is tested first.
     */
    @SuppressLint("StringFormatInvalid")
    private void updateButtons(String ble, String hid, String spp, int bondState, final int position) {
        if (spp == null) {
            return;
        }
        if (hid == null) {
            return;
        }
        if (ble == null) {
            return;
        }
        if (ble.equals("ble_connect")) {
            holder.bleButton.setVisibility(View.VISIBLE);
            holder.connectButton.setVisibility(View.GONE);

            holder.bleButton.setText(context.getResources().getString(R.string.disconnect_tip));
            holder.modeText.setVisibility(View.VISIBLE);
            holder.modeText.setText(context.getString(R.string.connect_model, "GCM"));
            holder.handleImage.setBackgroundResource(R.drawable.handshank_off_icon);
            holder.bleButton.setTextColor(context.getResources().getColor(R.color.disconn_color));
            // A BLE link hides the detail area, so a mode switch is offered only for SPP and HID
            // links.
            holder.detailLayout.setVisibility(View.INVISIBLE);

            holder.testLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTestActivity(position);
                }
            });
            holder.testLayout.setVisibility(View.VISIBLE);
            holder.testText.setVisibility(View.VISIBLE);
            holder.testText.setText(context.getString(R.string.test_itemhandle));
            holder.testText.setTextColor(context.getResources().getColor(R.color.green_normal_color));
        } else if (spp.equals("spp_connect")) {
            holder.bleButton.setVisibility(View.GONE);
            holder.connectButton.setVisibility(View.VISIBLE);

            holder.connectButton.setText(context.getResources().getString(R.string.disconnect_tip));
            holder.modeText.setVisibility(View.VISIBLE);
            holder.modeText.setText(context.getString(R.string.connect_model, "SPP"));
            holder.handleImage.setBackgroundResource(R.drawable.handshank_off_icon);
            holder.connectButton.setTextColor(context.getResources().getColor(R.color.disconn_color));
            holder.changeModelText.setText(context.getString(R.string.change_to_HID_model));
            holder.changeModelText.setTextColor(context.getResources().getColor(R.color.blue_text));
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.detailLayout.setClickable(true);
            // In SPP mode the detail area switches to HID: it stops GamesirService and runs a full
            // HID attempt.
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent stopintent = new Intent(context, GamesirService.class);
                    context.stopService(stopintent);
                    reconnect(handles.get(position).getmBluetoothDevice());

                }
            });

            holder.testLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTestActivity(position);
                }
            });
            holder.testLayout.setVisibility(View.VISIBLE);
            holder.testText.setVisibility(View.VISIBLE);
            holder.testText.setText(context.getString(R.string.test_itemhandle));
            holder.testText.setTextColor(context.getResources().getColor(R.color.green_normal_color));
        } else if (spp.equals("spp_disconnect") && hid.equals("hid_connect")) {
            // In HID mode the detail area switches to SPP by starting GamesirService with the
            // device address under blue_mac.
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GamesirService.class);
                    intent.putExtra("blue_mac", handles.get(position).getmBluetoothDevice().getAddress());
                    context.startService(intent);
                    SearchTips.dismiss();
                }
            });
            holder.bleButton.setVisibility(View.GONE);
            holder.connectButton.setVisibility(View.VISIBLE);
            holder.changeModelText.setText(context.getString(R.string.change_to_SPP_model));
            holder.changeModelText.setTextColor(context.getResources().getColor(R.color.blue_text));
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.detailLayout.setClickable(true);

            holder.connectButton.setText(context.getResources().getString(R.string.disconnect_tip));
            holder.modeText.setVisibility(View.VISIBLE);
            holder.modeText.setText(context.getString(R.string.connect_model, "HID"));
            holder.handleImage.setBackgroundResource(R.drawable.handshank_off_icon);
            holder.connectButton.setTextColor(context.getResources().getColor(R.color.disconn_color));

            // A live HID link shows the input-method prompt, when it applies, on each bind of this
            // row.
            showImeDialog();

            holder.testLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTestActivity(position);
                }
            });
            holder.testLayout.setVisibility(View.VISIBLE);
            holder.testText.setVisibility(View.VISIBLE);
            holder.testText.setText(context.getString(R.string.test_itemhandle));
            holder.testText.setTextColor(context.getResources().getColor(R.color.green_normal_color));
        } else if (spp.equals("spp_disconnect") && hid.equals("hid_disconnect") && ble.equals("ble_disconnect")) {
            holder.connectButton.setVisibility(View.VISIBLE);
            holder.connectButton.setText(context.getResources().getString(R.string.common_connect_button));
            holder.bleButton.setVisibility(View.VISIBLE);
            holder.bleButton.setText(context.getResources().getString(R.string.ble_connect_button));
            holder.handleImage.setBackgroundResource(R.drawable.handshank_off_icon);
            holder.connectButton.setTextColor(context.getResources().getColor(R.color.green_normal_color));
            holder.bleButton.setTextColor(context.getResources().getColor(R.color.disconn_color));
            holder.modeText.setVisibility(View.VISIBLE);
            holder.modeText.setText(context.getString(R.string.unconnect));
            holder.modeText.setTextColor(context.getResources().getColor(R.color.share_color));
            holder.detailLayout.setVisibility(View.INVISIBLE);
            holder.testLayout.setVisibility(View.GONE);
        }
    }

    // 界面更新
    private void updateUsbState(String usbStatus, String handleName, String whichUsb) {
        // For a USB handle, a non-null whichUsb publishes the name to DeviceModel.rawName,
        // resolved the same way as the row title, and sets useInput.
        if (whichUsb != null) {
            if (ActivityHelper.shouldResolveName(context)) {
                DeviceModel.rawName = DeviceNameResolver.resolveDisplayName(context, handleName);
            } else {
                DeviceModel.rawName = handleName;
            }
            DeviceModel.useInput = true;
        }

        setHandleName(handleName);

        // Only usb_connect and usb_disconnect change the row. A connected USB controller hides
        // both Bluetooth buttons, and its test area opens BlueTestActivity1 without a deviceName
        // extra.
        if (usbStatus.equals("usb_connect")) {
            holder.bleButton.setVisibility(View.GONE);
            holder.connectButton.setVisibility(View.GONE);

            holder.modeText.setVisibility(View.VISIBLE);
            holder.modeText.setText(context.getString(R.string.connect_model, "USB"));
            holder.modeText.setTextColor(context.getResources().getColor(R.color.blue_text));
            holder.handleImage.setBackgroundResource(R.drawable.pop_logo_handle_zenverex);
            holder.changeModelText.setVisibility(View.VISIBLE);
            holder.changeModelText.setText(context.getString(R.string.change_handle_model));
            holder.changeModelText.setTextColor(context.getResources().getColor(R.color.blue_text));
            holder.testText.setVisibility(View.VISIBLE);
            holder.testText.setText(context.getString(R.string.test_itemhandle));
            holder.testText.setTextColor(context.getResources().getColor(R.color.test_change_handler_selector));
            holder.testLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BlueTestActivity1.class));
                }
            });
        } else if (usbStatus.equals("usb_disconnect")) {
            holder.connectButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes to the holder of the row being bound. The name goes through DeviceNameResolver when
     * ActivityHelper says so and is shown as is otherwise.
     */
    private void setHandleName(String handleName) {
        if (ActivityHelper.shouldResolveName(context)) {
            holder.nameText.setText(DeviceNameResolver.resolveDisplayName(context, handleName));
        } else {
            holder.nameText.setText(handleName);
        }
    }

    // 根据配对状态更新连接对话框
    private void updateBondState(int bond) {
        // Drives the dialog from the bond state of the row being bound. The fail and success texts
        // appear only while the title still shows the bonding text, so a bond result is reported
        // once after a bonding phase this dialog displayed; later binds see the new title and skip
        // it.
        TextView loadingTitle = null;
        switch (bond) {
            case BluetoothDevice.BOND_NONE://10
                loadingTitle = (TextView) connectingDialog.findViewById(R.id.progress_dialog_loadingtitle);
                if (loadingTitle.getText().equals(context.getResources().getString(R.string.blue_bonding))) {
                    showConnecting();
                    loadingTitle.setText(context.getResources().getString(R.string.blue_bond_fail));
                }
                break;
            case BluetoothDevice.BOND_BONDING://11
                // Bonding shows the dialog even if it was closed.
                showConnecting();
                connectingDialog.show();
                if (connectingDialog.isShowing()) {
                    loadingTitle = (TextView) connectingDialog.findViewById(R.id.progress_dialog_loadingtitle);
                    loadingTitle.setText(context.getResources().getString(R.string.blue_bonding));
                }
                break;
            case BluetoothDevice.BOND_BONDED://12
                loadingTitle = (TextView) connectingDialog.findViewById(R.id.progress_dialog_loadingtitle);
                if (loadingTitle.getText().equals(context.getResources().getString(R.string.blue_bonding))) {
                    showConnecting();
                    loadingTitle.setText(context.getResources().getString(R.string.blue_bond_sueecss));
                    // The success text stays for one second before the dialog closes; this Handler
                    // is bound to the thread running getView.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (connectingDialog.isShowing()) {
                                connectingDialog.dismiss();
                            }

                        }
                    }, 1000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the list reference this adapter reads, not a copy.
     */
    public List<BlueHandle> getHandles() {
        return handles;
    }

    /**
     * Moves the first handle with a BLE or HID link to the front, keeps the rest in order, then
     * adopts the list as this adapter's data without calling notifyDataSetChanged. Removing inside
     * the for-each is allowed because a CopyOnWriteArrayList iterator walks a snapshot. Example:
     * [A, B(hid_connect), C] becomes [B, A, C].
     */
    public void refreshHandles(CopyOnWriteArrayList<BlueHandle> blueHandles) {
        BlueHandle connectedHandle = null;
        for (BlueHandle handle : blueHandles) {
            if (handle.getBle_status().equals("ble_connect") || handle.getHid_status().equals("hid_connect")) {
                connectedHandle = handle;
                blueHandles.remove(handle);
                break;
            }
        }
        if (connectedHandle != null) {
            blueHandles.add(0, connectedHandle);
        }
        this.handles = blueHandles;
    }

    /**
     * These static accessors let other classes read or end the SPP wait loop and read or set the
     * shared attempt count.
     */
    public static Boolean isSppDone() {
        return BlueHandleAdapter.sppDone;
    }

    public static void setSppDone(Boolean sppDone) {
        BlueHandleAdapter.sppDone = sppDone;
    }

    public static void setBleDone(Boolean done) {
        BlueHandleAdapter.bleDone = done;
    }

    public static int getAttemptCount() {
        return attemptCount;
    }

    public static void setAttemptCount(int attemptCount) {
        BlueHandleAdapter.attemptCount = attemptCount;
    }

    /**
     * Calls bleUtils.connect every 3 s until bleDone is true or a newer attempt starts. setBleDone,
     * the failure view and cancelling the dialog set it true. Exceptions are swallowed, so only the
     * flag or a newer attempt ends the loop.
     */
    public void startBleLoop(final BluetoothDevice device) {
        // Captured on the calling thread before the worker starts, so a later startConnect or
        // reconnect counts as a newer generation.
        final int generation = loopGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!bleDone && generation == loopGeneration) {
                    LogUtil.i("liushen", "hidTimer +");
                    try {
                        LogUtil.i("liushen", "connectBle" + device.getAddress());
                        // connect is issued before the wait, so the first try happens at once;
                        // attemptCount then counts completed 3 s waits.
                        bleUtils.connect(device);

                        Thread.sleep(3000);
                        attemptCount++;
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    //连接hid
    public void startHidLoop(final BluetoothDevice device) {
        // Unlike the BLE loop, this one sleeps before each poll, since reconnect has already asked
        // the helper to connect.
        final int generation = loopGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!hidDone) {
                    LogUtil.i(TAG, "hidTimer +");
                    try {
                        Thread.sleep(3000);
                        // Generation is checked only after the sleep, so an older HID loop ends
                        // within about 3 s of a newer attempt without touching hidDone.
                        if (generation != loopGeneration) {
                            break;
                        }
                        attemptCount++;
                        LogUtil.i(TAG, "" + attemptCount);
                        if (deviceHelper != null) {
                            // The device list arrives in a callback, so the decision below uses
                            // attemptCount and hidConnected as they stand when the callback runs.
                            deviceHelper.requestConnectedDevices(new BluetoothDeviceHelper.DevicesCallback() {
                                @SuppressLint("MissingPermission")
                                @Override
                                public void onDevicesLoaded(ArrayList<BluetoothDevice> validDevices) {
                                    // A callback that lands after a newer attempt began is
                                    // ignored.
                                    if (generation != loopGeneration) {
                                        return;
                                    }
                                    // A match needs a non-null name that contains the checked
                                    // string after trimming, and the same address as the target;
                                    // every other device is skipped.
                                    for (BluetoothDevice gamesirBluetoothDevice : validDevices) {
                                        if (gamesirBluetoothDevice == null || gamesirBluetoothDevice.getName() == null) {
                                            continue;
                                        } else {
                                            if (!gamesirBluetoothDevice.getName().trim().contains("Gamesir")) {
                                                if (gamesirBluetoothDevice.getName().trim().contains("Mojing")) {
                                                }
                                                continue;
                                            } else {
                                                if (device.getAddress().equals(gamesirBluetoothDevice.getAddress())) {
                                                    hidConnected = true;
                                                }
                                            }
                                        }
                                    }
                                    if (!hidConnected) {
                                        LogUtil.i(TAG, "mHidConnectUtil.connect" + attemptCount);
                                        // With attemptCount reset to 0 by reconnect, polls 1 to 5
                                        // ask the helper to connect again, and poll 6, about 18 s
                                        // in, ends HID and sends message 4 to try SPP.
                                        if (attemptCount > 5) {
                                            hidDone = true;

                                            Message msg = new Message();
                                            msg.what = 4;
                                            msg.obj = device;
                                            handler.sendMessage(msg);
                                            LogUtil.i(TAG, "启动spp连接");
                                        } else {
                                            LogUtil.i(TAG, "hid第一" + attemptCount + "次尝试连接");
                                            deviceHelper.connect(device);
                                        }
                                    } else {
                                        // Once connected, it shows the input-method prompt,
                                        // uploads the address, stops the countdown so the failure
                                        // view doesn't appear, and ends the loop.
                                        showImeDialog();
                                        inputManager.uploadHidDeviceInfo(device.getAddress().trim());
                                        cancelTimer();
                                        hidDone = true;
                                    }
                                }
                            });
                        } else {
                            // Without a helper, message 1 shows the failure text and closes the
                            // dialog a second later.
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    // 当前输入法为酷派输入法时，提示切换输入法
    private void showImeDialog() {
        // Reads the default input method id from secure settings. When it contains the checked
        // string, a tip offers the system input method picker, and the tip's cancel dismisses it.
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (ime.contains("coolpad")) {
            LogUtil.i("liushen", "coolpad ime");
            View view = SearchTips.show(context, R.layout.dashen_choose, R.id.blue_handle_parent, -1, -1);
            view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showInputMethodPicker();

                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchTips.dismiss();
                }
            });
        }
    }

    //连接状态信息
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        // Runs on the Looper of the thread that built the adapter, which lets loop and timer
        // threads change the dialog. Codes: 1 and 3 show a failure text and close the dialog after
        // 1 s through 2, 4 falls back to SPP, 5 shows the failure view, and 6 redraws the
        // countdown title.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (connectingDialog.isShowing()) {
                        TextView loadingMsg = (TextView) connectingDialog.findViewById(R.id.progress_dialog_loadingmsg);
                        loadingMsg.setText(context.getResources().getString(R.string.blue_link_12));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    handler.sendEmptyMessage(2);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    break;
                case 2:
                    if (connectingDialog.isShowing()) {
                        connectingDialog.dismiss();
                    }
                    break;
                case 3:
                    if (connectingDialog.isShowing()) {
                        TextView loadingMsg = (TextView) connectingDialog.findViewById(R.id.progress_dialog_loadingmsg);
                        loadingMsg.setText(context.getResources().getString(R.string.blue_link_3));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    handler.sendEmptyMessage(2);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    break;
                case 4:
                    // The SPP fallback runs only while the dialog is still showing. It resets the
                    // count and sppDone, starts GamesirService with the address, and leaves the
                    // countdown running.
                    if (connectingDialog.isShowing()) {
                        BluetoothDevice device = (BluetoothDevice) msg.obj;
                        attemptCount = 0;
                        sppDone = false;
                        Intent intent = new Intent(context, GamesirService.class);
                        intent.putExtra("blue_mac", device.getAddress());
                        context.startService(intent);
                        SearchTips.dismiss();
                        TextView loadingmsg = (TextView) connectingDialog.findViewById(R.id.progress_dialog_loadingmsg);
                        TextView loadingTitle = (TextView) connectingDialog.findViewById(R.id.progress_dialog_loadingtitle);
                        loadingTitle.setText(context.getResources().getString(R.string.blue_is_connecting, countdown));
                        loadingmsg.setText(context.getResources().getString(R.string.blue_link_7));
                        //SPP连接重试。

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Ends when another class calls setSppDone(true), or after 7 waits
                                // of 3 s, about 21 s, once attemptCount passes 6.
                                while (!sppDone) {
                                    try {
                                        Thread.sleep(3000);
                                        attemptCount++;
                                        LogUtil.e("BlueHandleAdapter", attemptCount + "spp");
                                        if (attemptCount > 6) {
                                            sppDone = true;
                                            connectingDialog.isShowing();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }).start();

                    }
                    break;
                case 5:
                    // Sent by the timer when the countdown reaches zero; obj carries the device so
                    // the retry button can reuse it.
                    BluetoothDevice device = (BluetoothDevice)msg.obj;

                    showConnectFailed(device);
                    break;
                case 6:
                    // Sent on every other tick to redraw the title with the seconds left.
                    TextView loadingTitle = (TextView) connectingDialog.findViewById(R.id.progress_dialog_loadingtitle);
                    loadingTitle.setText(context.getResources().getString(R.string.blue_is_connecting, countdown));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 计时情况
    private void startTimer(BluetoothDevice device) {
        // Ticks once a second after a 1 s delay on the Timer's own thread; countdown is shared
        // with the handler, which reads it for the title.
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    countdown--;
                    // The tick that reaches 0 reports failure and cancels the timer from inside
                    // its own task, which also nulls both fields for the next attempt.
                    if (countdown == 0) {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = device;
                        handler.sendMessage(msg);
                        cancelTimer();
                    } else {
                        handler.sendEmptyMessage(6);
                    }
                }
            };
        }

        if (timer != null && timerTask != null)
            timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Cancels both objects and drops them so the next startTimer creates new ones; with nothing
     * scheduled it does nothing.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 打开测试界面
     */
    private void openTestActivity(int position) {
        // Picks the test screen from the handle name. A new-format name goes to
        // BlueTestX1Activity; otherwise a name containing g5 in any letter case goes to
        // BlueTestG5Activity, and the rest go to BlueTestActivity1. Each screen gets the name as
        // deviceName.
        String blueHandleName = handles.get(position).getHandlename();

        if (DeviceModel.isNewNameFormat(blueHandleName)) {
            Intent intent = new Intent(context, BlueTestX1Activity.class);
            intent.putExtra("deviceName", blueHandleName);
            context.startActivity(intent);
            return;
        }
        if(blueHandleName.toLowerCase().contains("g5")) {
            Intent intent = new Intent(context, BlueTestG5Activity.class);
            intent.putExtra("deviceName", blueHandleName);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, BlueTestActivity1.class);
            intent.putExtra("deviceName", blueHandleName);
            context.startActivity(intent);
        }
    }
}
