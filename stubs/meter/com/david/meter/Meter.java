/*
 * Stand-in for the BLE meter under Robolectric, since the device itself can't be had here. It
 * advertises its device to every running scan, offers one GATT service whose first characteristic
 * reads, writes and notifies and whose second only reads, accepts the connection, and answers the
 * meter's two commands from the values its caller set.
 */
package com.david.meter;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class Meter {
    /** Polls one reading. */
    public static final byte[] READ_NOW = {0x31, 0x30};
    /** Downloads the stored records. */
    public static final byte[] DOWNLOAD = {0x31, 0x31};
    private static final int RECORD = 10;
    private static final int CHUNK = 20;
    private static final long ADVERTISING_INTERVAL_MS = 100;

    private final BluetoothDevice device;
    private final BluetoothGattCharacteristic info;
    private final BluetoothGattCharacteristic command;
    private final BluetoothGattService service;
    private final Handler radio = new Handler(Looper.getMainLooper());
    private byte[] reading = new byte[RECORD];
    private final List<byte[]> records = new ArrayList<byte[]>();

    public Meter(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info = new BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        command = new BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        command.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(command);
        service.addCharacteristic(info);
    }

    /**
     * What the meter measures now, in its units; each is sent in tenths.
     */
    public void setReading(double tc, double temp, double humi, double tdew, double wbgt) {
        reading = record(tc, temp, humi, tdew, wbgt);
    }

    /**
     * Adds one record to the meter's memory.
     */
    public void store(double tc, double temp, double humi, double tdew, double wbgt) {
        records.add(record(tc, temp, humi, tdew, wbgt));
    }

    /**
     * Five big-endian signed 16-bit values in tenths: TC, TEMP, HUMI, TDEW, WBGT.
     */
    private static byte[] record(double... values) {
        ByteBuffer buffer = ByteBuffer.allocate(RECORD);
        for (double value : values) {
            buffer.putShort((short) Math.round(value * 10));
        }
        return buffer.array();
    }

    /**
     * The meter's command characteristic: the only one that notifies.
     */
    public BluetoothGattCharacteristic command() {
        return command;
    }

    /**
     * Puts the meter in range: it advertises to every running scan and accepts a connection.
     */
    public Meter inRange() {
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                accept(gatt);
            }
        });
        radio.post(new Runnable() {
            @Override
            public void run() {
                for (BluetoothAdapter.LeScanCallback scan
                        : new ArrayList<BluetoothAdapter.LeScanCallback>(
                                shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                    // The scan record is empty and the RSSI fixed, where Android passes the
                    // advertised bytes and the measured signal strength.
                    scan.onLeScan(device, -60, new byte[0]);
                }
                radio.postDelayed(this, ADVERTISING_INTERVAL_MS);
            }
        });
        return this;
    }

    private void accept(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt link = shadowOf(gatt);
        final BluetoothGattCallback phone = link.getGattCallback();
        link.addDiscoverableService(service);
        link.allowCharacteristicNotification(command);
        // The meter sees what the phone sends; everything else goes back to the phone as it is.
        link.setGattCallback(new BluetoothGattCallback() {
            // Any other callback, such as a characteristic read result, reaches this wrapper's
            // empty default and not the app, whereas Android hands every one to the app.
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                phone.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                phone.onCharacteristicWrite(g, c, status);
                answer(g, phone, c.getValue());
            }
        });
        radio.post(new Runnable() {
            @Override
            public void run() {
                link.notifyConnection(device.getAddress());
            }
        });
    }

    private void answer(final BluetoothGatt gatt, final BluetoothGattCallback phone, byte[] written) {
        byte[] reply;
        if (Arrays.equals(written, READ_NOW)) {
            reply = reading;
        } else if (Arrays.equals(written, DOWNLOAD)) {
            ByteBuffer all = ByteBuffer.allocate(records.size() * RECORD);
            for (byte[] stored : records) {
                all.put(stored);
            }
            reply = all.array();
        } else {
            return;
        }
        for (int from = 0; from < reply.length; from += CHUNK) {
            final byte[] chunk = Arrays.copyOfRange(reply, from, Math.min(from + CHUNK, reply.length));
            radio.post(new Runnable() {
                @Override
                public void run() {
                    if (!isNotifying()) {
                        return;
                    }
                    command.setValue(chunk);
                    phone.onCharacteristicChanged(gatt, command, chunk);
                }
            });
        }
    }

    /**
     * Whether the phone turned the command characteristic's notifications on.
     */
    public boolean isNotifying() {
        return Arrays.equals(command.getDescriptors().get(0).getValue(),
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }
}
