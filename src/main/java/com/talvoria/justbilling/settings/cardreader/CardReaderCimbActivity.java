/*
 * Lets the user choose the Bluetooth card reader and test a link to it. onCreate binds the layout,
 * then initializeView fixes the provider spinner and shows any stored reader, setViewEvents wires
 * the two device lists and the buttons, and bindDevices fills the paired list and starts
 * discovery, whose results arrive in discoveryReceiver. Each device list is kept in step with its
 * adapter, so a clicked position picks the matching BluetoothDevice. The handler turns
 * ChatController's messages into the status text and the Connect button's state. onDestroy cancels
 * discovery, unregisters the receiver and stops the controller.
 */
package com.talvoria.justbilling.settings.cardreader;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.databinding.ActivityCardreadrCimbBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;
import java.util.Set;

/**
 * Configures the Bluetooth card reader of the BT Novapay (CIMB) provider given in the "PROVIDER"
 * extra. Paired and newly discovered devices are listed; the device picked is stored as the
 * reader (address and name in the application context) on Connect, and a link to it is opened
 * through ChatController to show whether it answers. The payment screen later connects to the
 * stored address.
 */
@SuppressLint("MissingPermission")
public class CardReaderCimbActivity extends AppCompatActivity {

    /**
     * Generated binding for activity_cardreadr_cimb; set first in onCreate and used by every later
     * step.
     */
    private ActivityCardreadrCimbBinding binding;
    /**
     * Null until bindDevices runs, and stays null on hardware without Bluetooth; onDestroy checks
     * for that.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Created only when an adapter exists, so a null controller means there is no Bluetooth.
     */
    private ChatController chatController;
    /**
     * Parallel to pairedAdapter: device i here is row i there, which the click listeners rely on.
     */
    private final ArrayList<BluetoothDevice> pairedDevices = new ArrayList<>();
    /**
     * Parallel to discoveredAdapter in the same way, filled by discoveryReceiver as devices are
     * found.
     */
    private final ArrayList<BluetoothDevice> discoveredDevices = new ArrayList<>();
    private ArrayAdapter<String> pairedAdapter;
    private ArrayAdapter<String> discoveredAdapter;
    /**
     * The device that Connect will store; set by a list click or by the controller's device
     * message, and null until then.
     */
    private BluetoothDevice selectedDevice;
    /**
     * Guards the unregister in onDestroy, since registration is skipped when Bluetooth is missing
     * or off, or when an exception comes first.
     */
    private boolean isReceiverRegistered = false;

    // Connection state and messages of the card reader link (see ChatController)
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The Handler is created on the main thread with the activity, so messages posted from
            // the controller's background threads are handled here, where views may be touched.
            switch (msg.what) {
                case ChatController.MESSAGE_STATE_CHANGE:
                    // arg1 carries the new state set by ChatController.setState.
                    switch (msg.arg1) {
                        case ChatController.STATE_NONE:
                        case ChatController.STATE_LISTEN:
                            setStatus("Not connected");
                            // Idle or listening re-enables Connect; for example, after a failed
                            // attempt the controller listens again and the user can retry.
                            binding.btnConnect.setEnabled(true);
                            break;
                        case ChatController.STATE_CONNECTING:
                            setStatus("Connecting...");
                            // Disabled while an attempt is pending, so a second tap cannot replace
                            // it.
                            binding.btnConnect.setEnabled(false);
                            break;
                        case ChatController.STATE_CONNECTED:
                            // ChatController sends the device message just before this state, so
                            // for an incoming link selectedDevice already names the remote device
                            // here.
                            setStatus("Connected to: " + getDeviceName(selectedDevice));
                            binding.btnConnect.setEnabled(true);
                            break;
                    }
                    break;
                case ChatController.MESSAGE_DEVICE_OBJECT:
                    BluetoothDevice device = msg.getData().getParcelable(ChatController.DEVICE_OBJECT);
                    if (device != null) {
                        // An incoming link can come from a device other than the one picked; it
                        // becomes the selection, but nothing is stored until Connect is tapped
                        // again.
                        selectedDevice = device;
                    }
                    break;
                case ChatController.MESSAGE_TOAST:
                    Toast.makeText(CardReaderCimbActivity.this, msg.getData().getString(ChatController.TOAST), Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    // Adds each device found by discovery to the discovered list once
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped because the paired list already shows them, and
                // contains uses BluetoothDevice equality by address, so a device reported twice is
                // added once.
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED
                        && !discoveredDevices.contains(device)) {
                    discoveredDevices.add(device);
                    // Row text is the name, a newline, then the address; a device with no name
                    // shows an empty first line.
                    discoveredAdapter.add(getDeviceName(device) + "\n" + device.getAddress());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        // DataBindingUtil inflates and sets the layout and returns the binding that every later
        // step uses.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cardreadr_cimb);
        this.initializeView();
        this.setViewEvents();
        // Runs after initializeView because it fills the adapters created there.
        this.bindDevices();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        UiHelper.finishActivity(this);
    }

    @Override
    protected void onResume() {
        //  Register Analytics here for every screen.
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "CardReaderCimb");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (bluetoothAdapter != null) {
                // Discovery runs on the whole adapter and would go on after the screen closes
                // unless cancelled; a failure here is logged so that destroy still finishes.
                bluetoothAdapter.cancelDiscovery();
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        if (isReceiverRegistered) {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which the flag avoids.
            unregisterReceiver(discoveryReceiver);
            isReceiverRegistered = false;
        }
        if (chatController != null) {
            // Closes any pending or open link and the listening socket; later failure callbacks
            // find STATE_NONE and stay quiet.
            chatController.stop();
        }
    }

    private void initializeView() {
        setSupportActionBar(binding.toolbarCardReaderInfo.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.configure));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The provider is shown as given and cannot be changed here.
        ArrayList<SpinnerData> providerList = new ArrayList<>();
        SpinnerData spinnerData = new SpinnerData();
        // The list has a single entry, so the spinner can show only BT Novapay.
        spinnerData.setDisplay(Enumerators.ServiceProvider.BT_Novapay.getValue());
        spinnerData.setValue(Enumerators.ServiceProvider.BT_Novapay.getValue());
        providerList.add(spinnerData);
        binding.spnServiceProvider.bindSpinner(this, binding.spnServiceProvider, providerList, false);
        String provider = getIntent().getStringExtra("PROVIDER");
        if (!ValidationHelper.isNullOrEmpty(provider)) {
            EffiaSpinner.setSpinnerValue(this, binding.spnServiceProvider, provider);
        }
        binding.spnServiceProvider.setEnabled(false);

        // Devices are picked from the two lists
        binding.spnBluetoothDeviceName.setVisibility(View.GONE);
        binding.spnBluetoothDeviceDiscover.setVisibility(View.GONE);
        binding.txtDeviceName.setVisibility(View.GONE);
        binding.txtDeviceDiscover.setVisibility(View.GONE);

        // Both adapters start empty; bindDevices and discoveryReceiver add rows later.
        pairedAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        discoveredAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        binding.pairedDeviceList.setAdapter(pairedAdapter);
        binding.discoveredDeviceList.setAdapter(discoveredAdapter);

        // The reader stored before, if any, is shown until another device is picked
        String address = JustBillingApplication.getJbContext().getA920CIMBBluetoothAddress();
        if (ValidationHelper.isNullOrEmpty(address)) {
            setStatus("Not connected");
        } else {
            // Same name, newline, address form as a list row.
            setStatus(JustBillingApplication.getJbContext().getA920CIMBBluetoothName() + "\n" + address);
        }
    }

    private void setViewEvents() {
        // position indexes the backing list directly, which holds because each row and its device
        // are added together.
        binding.pairedDeviceList.setOnItemClickListener((parent, view, position, id) ->
                selectDevice(pairedDevices.get(position)));
        binding.discoveredDeviceList.setOnItemClickListener((parent, view, position, id) ->
                selectDevice(discoveredDevices.get(position)));
        binding.btnConnect.setOnClickListener(v -> connectSelectedDevice());
        binding.cancelButton.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Lists the paired devices and starts discovery of the others. Without Bluetooth, or with it
     * turned off, a message says so and the lists stay empty.
     */
    private void bindDevices() {
        // getDefaultAdapter returns null on hardware without Bluetooth.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            UiHelper.showMessage(this, getString(R.string.msg_bluetooth_is_not_supported), Toast.LENGTH_SHORT);
            // Without an adapter, Connect stays disabled and chatController stays null.
            binding.btnConnect.setEnabled(false);
            return;
        }
        // Created before the enabled check, so with Bluetooth off Connect still stores the pick,
        // but connectSelectedDevice then opens no link.
        chatController = new ChatController(this, handler);
        try {
            if (!bluetoothAdapter.isEnabled()) {
                UiHelper.showMessage(this, getString(R.string.activate_bluetooth), Toast.LENGTH_SHORT);
                // Returning here leaves the receiver unregistered and both lists empty; switching
                // Bluetooth on later does not refill them.
                return;
            }
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            if (bondedDevices != null) {
                for (BluetoothDevice device : bondedDevices) {
                    pairedDevices.add(device);
                    pairedAdapter.add(getDeviceName(device) + "\n" + device.getAddress());
                }
            }

            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            // Registered before discovery starts, so no early ACTION_FOUND is missed.
            registerReceiver(discoveryReceiver, filter);
            isReceiverRegistered = true;
            // A scan already in progress is cancelled so that discovery starts over.
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            bluetoothAdapter.startDiscovery();
        } catch (Exception e) {
            // A missing Bluetooth permission ends up here
            LogHelper.writeLog(e, null);
        }
    }

    private void selectDevice(BluetoothDevice device) {
        selectedDevice = device;
        // Only shows the choice; nothing is stored or connected until Connect is tapped.
        setStatus(getDeviceName(device) + "\n" + device.getAddress());
    }

    /**
     * Stores the picked device as the reader and opens a link to it.
     */
    private void connectSelectedDevice() {
        if (selectedDevice == null) {
            UiHelper.showMessage(this, getString(R.string.select_paired_device), Toast.LENGTH_SHORT);
            return;
        }
        // The reader is stored before the link is tried, so it stays saved even when the
        // connection then fails.
        JustBillingApplication.getJbContext().setA920CIMBBluetoothAddress(selectedDevice.getAddress(), getDeviceName(selectedDevice));
        UiHelper.showSnackBarMessage(binding.linearLayout2, getString(R.string.msg_save_success), -1, Enumerators.MessageType.Success);
        try {
            if (chatController != null && bluetoothAdapter.isEnabled()) {
                // Progress, success and failure come back through the handler, not as a return
                // value.
                chatController.connect(selectedDevice);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    private void setStatus(String status) {
        binding.txtDeviceValue.setText(status);
    }

    /**
     * Static and null-safe, so the handler and the row builders can pass a missing device.
     */
    private static String getDeviceName(BluetoothDevice device) {
        if (device == null) {
            return "";
        }
        try {
            String name = device.getName();
            // getName can return null, for example before the remote name is known, and it can
            // throw without the Bluetooth permission; both cases give an empty string so the text
            // never reads "null".
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
