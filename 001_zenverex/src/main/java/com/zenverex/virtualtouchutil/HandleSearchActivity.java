/*
 * Runs a screen that searches for Bluetooth gamepads, lists the ones found and closes itself when
 * a scan ends with nothing connected. onCreate builds a BluetoothInputManager2 with this activity
 * as its listener, wires the retry and close buttons, and attaches the list adapter before asking
 * for bonded devices to reconnect. onStart registers the manager and starts the first scan one
 * second later. Results come back through the listener callbacks, which refresh the list and set
 * the connected flag that onDiscoveryFinished checks. onDestroy unregisters the manager, unbinds
 * its service and cancels any discovery still running.
 */
package com.zenverex.virtualtouchutil;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenverex.gwlibrary.databinding.BaseViewActivity;
import com.zenverex.gwlibrary.databinding.Presenter;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.virtualtouchutil1.bindings.HandleSearchBinding;
import com.zenverex.virtualtouchutil1.bluetooth.BluetoothInputManager2;
import com.zenverex.virtualtouchutil1.entity.BlueHandle;

import java.util.List;

public class HandleSearchActivity extends BaseViewActivity implements BluetoothInputManager2.BluetoothHandleListener
{
    private static final String TAG = "HandleSearchActivity";
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothInputManager2 inputManager;
    private BlueHandleAdapter listAdapter;
    /**
     * Set by onConnectionChanged and cleared by the retry button; onDiscoveryFinished reads it to
     * decide whether to close the screen.
     */
    private boolean connected = false;

    /**
     * Casts the item and forwards it to the typed overload, which is empty, so selection has no
     * effect; an item that is not a BlueHandleFragment throws ClassCastException.
     */
    public void onItemSelected(Object item)
    {
        onItemSelected((BlueHandleFragment) item);
    }

    /**
     * The view model also serves as the presenter, so onCreate can cast the presenter to
     * BlueHandleAdapter.OnHandleActionListener.
     */
    protected BlueHandleFragment createViewModel()
    {
        return new BlueHandleFragment();
    }

    @Override
    public void setPresenter(Object presenter)
    {
        this.presenter = (Presenter) presenter;
    }

    @Override
    protected int getLayoutId()
    {
        return com.zenverex.virtualtouchutil1.R.layout.activity_handle_search;
    }

    @Override
    protected Presenter createPresenter()
    {
        return createViewModel();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Returns null on a device without Bluetooth; startDiscovery and onDestroy check for this
        // before touching the adapter.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        inputManager = new BluetoothInputManager2(this, this);
        inputManager.initialize(bluetoothAdapter);

        ((HandleSearchBinding) binding).retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Toast.makeText(HandleSearchActivity.this, "重新搜索...", Toast.LENGTH_SHORT).show();
                // Cleared before rescanning so that a connection from an earlier scan cannot keep
                // the screen open when the new scan ends.
                connected = false;
                startDiscovery();
            }
        });
        listAdapter = new BlueHandleAdapter(this);
        listAdapter.setListener((BlueHandleAdapter.OnHandleActionListener) presenter);
        ((HandleSearchBinding) binding).setSearchData(listAdapter);
        // From API 28 the bonded pads are reported before this call returns, so the list adapter
        // has to exist first.
        inputManager.reconnectBondedDevices();

        ((HandleSearchBinding) binding).closeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Registers the callbacks first, then posts the first scan 1000 ms later on the root
        // view's handler.
        inputManager.register();
        ((HandleSearchBinding) binding).getRoot().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                startDiscovery();
            }
        }, 1000);
    }

    /**
     * Scans only while the adapter is on; otherwise it calls enable() and returns without
     * scanning, so a scan needs a retry or the next onStart; a null adapter does nothing.
     */
    private void startDiscovery()
    {
        if(bluetoothAdapter != null)
        {
            if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
            {
                // Block repeated retries for a few seconds while scanning
                ((HandleSearchBinding) binding).retryButton.setClickable(false);
                ((HandleSearchBinding) binding).getRoot().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The delayed runnable already runs on the UI thread, so runOnUiThread
                        // runs the re-enable at once, 5000 ms after scanning began.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ((HandleSearchBinding) binding).retryButton.setClickable(true);
                            }
                        });
                    }
                }, 5000);
                if(inputManager != null)
                    inputManager.startScan(true);
            }
            else
                bluetoothAdapter.enable();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        inputManager.unregister();
        inputManager.unbindBleService();
        if(bluetoothAdapter != null)
        {
            if(bluetoothAdapter.isDiscovering())
                bluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Left empty, so the generic onItemSelected has no effect.
     */
    public void onItemSelected(BlueHandleFragment clickedItem)
    {

    }

    @Override
    public void onRefreshDevices()
    {
        Logger.debug(TAG, "find() called");
    }

    /**
     * For example, a scan that reports no handles and no connection change leaves connected false,
     * so the screen returns 77 and closes.
     */
    @Override
    public void onDiscoveryFinished()
    {
        Logger.debug(TAG, "nofind() called");
        // Nothing got connected during the scan: report it to the caller
        if(!connected)
        {
            setResult(77);
            finish();
        }
    }

    @Override
    public void onHandlesUpdated(List<BlueHandle> handles)
    {
        Logger.debug(TAG, "notifyDataSetChanged() called with: dataList = [" + handles + "]" + handles.size());
        // Clears and then refills the list so it mirrors the latest handle list instead of adding
        // to it.
        listAdapter.getItems().clear();
        listAdapter.getItems().addAll(handles);
    }

    @Override
    public void onConnectionChanged()
    {
        // Any connection change counts as connected, whatever changed.
        connected = true;
        Logger.debug(TAG, "connectedOrStop() called");
    }

    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish() so that the closing screen has no exit animation.
        this.overridePendingTransition(0, 0);
    }
}
