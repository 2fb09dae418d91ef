package com.david.bluetooth4demo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Launcher: Search scans for BLE meters, each found device is listed once by name and address,
 * and tapping one opens DeviceControlActivity for it.
 */
public class MainActivity extends Activity {

    private BluetoothAdapter mBluetoothAdapter;
    private final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private final ArrayList<HashMap<String, String>> deviceList = new ArrayList<HashMap<String, String>>();
    private SimpleAdapter deviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, getResources().getString(R.string.ble_not_supported), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, getResources().getString(R.string.Cannotgetbluetoothadapter), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ListView bleList = (ListView) findViewById(R.id.lv_bleList);
        deviceAdapter = new SimpleAdapter(this, deviceList, R.layout.item_list,
                new String[] {"NAME", "ADDRESS"},
                new int[] {R.id.tv_devName, R.id.tv_devAddress});
        bleList.setAdapter(deviceAdapter);
        bleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                BluetoothDevice device = devices.get(position);
                Intent intent = new Intent(MainActivity.this, DeviceControlActivity.class);
                intent.putExtra("BLEDevName", device.getName());
                intent.putExtra("BLEDevAddress", device.getAddress());
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_searchDev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            }
        });
    }

    /**
     * Scan results arrive off the main thread, so the list is updated on it.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (devices.contains(device)) {
                        return;
                    }
                    devices.add(device);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("NAME", device.getName());
                    map.put("ADDRESS", device.getAddress());
                    deviceList.add(map);
                    deviceAdapter.notifyDataSetChanged();
                }
            });
        }
    };
}
