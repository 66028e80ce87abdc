/*
 * Lets the user pick a paired Bluetooth printer, open a serial RFCOMM link to it and send one of
 * three plain-text receipts, chosen by the toPrint value read from SfDataSiswa at creation.
 * Touching the spinner refreshes the paired-device list. Connect builds a socket from the chosen
 * entry and connects on a worker thread, and only a successful connect enables the print button.
 * The print handler reads its fields from SfPref and SfDataSiswa at press time, except the class
 * roster, which is built once in onCreate. The socket and its stream live in fields shared by the
 * connect, print and destroy paths.
 */
package net.quaranor.administrator.Activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SharedPreferences.SfDataSiswa;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.sTool.Function;

public class stPrintStruk extends AppCompatActivity {

    Spinner spinner;
    Button btnPrint, btnConnect;
    TextView textView;

    BluetoothAdapter bluetoothAdapter;
    ArrayAdapter<String> mArrayAdapter;
    /**
     * Entry 0 is always the placeholder prompt, and device entries follow as name#address strings;
     * the spinner's adapter is built over this same list.
     */
    List<String> mpairedDeviceList = new ArrayList<>();
    Set<BluetoothDevice> pairedDevices = null;

    BluetoothDevice bluetoothDevice;
    BluetoothSocket bluetoothSocket;
    /**
     * Set by the print handler from bluetoothSocket and null until the first print, which is why
     * both close paths check it.
     */
    OutputStream outputStream;

    SfPref sfPref;
    SfDataSiswa sfDataSiswa;
    SDataAmbil sDataAmbil;
    /**
     * Selects the receipt layout: the print handler recognises Laporan Harian, Siswa and Satu
     * Kelas, and any other value writes nothing.
     */
    String toPrint;
    /**
     * Roster text for Satu Kelas, one line per student; it stays empty in the other modes.
     */
    String datatoprint = "";

    // Standard Serial Connection
    private final static UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_print_struk);
        getSupportActionBar().setTitle("Printer Bluetooth");

        sDataAmbil = new SDataAmbil(this);
        sfDataSiswa = new SfDataSiswa(this);
        toPrint = sfDataSiswa.getToPrint();
        sfPref = new SfPref(this);

        viewHandler();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Printing stays off until a connection succeeds.
        btnPrint.setEnabled(false);
        mpairedDeviceList.add("Pilih perangkat");
        mArrayAdapter = new ArrayAdapter<> (stPrintStruk.this, android.R.layout.simple_spinner_dropdown_item, mpairedDeviceList);
        spinner.setAdapter(mArrayAdapter);

        // Built once, so a roster change made after the screen opens does not appear in the
        // printout; with two matching students datatoprint ends as two lines of the form kelas,
        // nama, pin, each ending in a newline.
        if (toPrint.equals("Satu Kelas")) {
            String kelas = sfDataSiswa.getKelas();
            ArrayList<DataSiswaItem> daftarSiswa = sDataAmbil.siswaSqlite();
            // A null list from siswaSqlite leaves the roster empty instead of failing.
            if (daftarSiswa!=null) {
                for (DataSiswaItem item : daftarSiswa) {
                    if (item.getKelas().equals(kelas)) {
                        String nama = item.getNama();
                        String pin = item.getPin();

                        // Lines keep the order in which siswaSqlite returned the students.
                        datatoprint = datatoprint + kelas + ", " + nama + ", " + pin + "\n";
                    }
                }
            }
        }
    }

    private void viewHandler() {

        spinner = findViewById(R.id.spinner);
        btnPrint = findViewById(R.id.btnPrint);
        btnConnect = findViewById(R.id.btnConnect);
        textView = findViewById(R.id.notif);



        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // The list is rebuilt when the finger lifts, before the spinner shows its
                    // dropdown.
                    case MotionEvent.ACTION_UP:
                        try {
                            if (bluetoothAdapter == null) {
                                textView.setText("Tidak ada Bluetooth Adapter");
                            } else {
                                if (bluetoothAdapter.isEnabled()) {
                                    bluetoothAdapter.getName();

                                    // getBondedDevices returns only devices already paired with
                                    // this phone, not ones merely in range.
                                    pairedDevices = bluetoothAdapter.getBondedDevices();
                                    // Drops device entries left by an earlier touch while keeping
                                    // the placeholder at index 0, so repeated touches do not
                                    // duplicate devices.
                                    while (mpairedDeviceList.size() > 1) {
                                        mpairedDeviceList.remove(1);
                                    }

                                    // With no bonded devices, an enable-Bluetooth request is
                                    // started and the list keeps only the placeholder.
                                    if (pairedDevices.size() == 0) {
                                        Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                        startActivityForResult(enableBTIntent, 0);
                                    }

                                    for (BluetoothDevice device : pairedDevices) {
                                        // The # separator and the trailing address let the connect
                                        // handler cut the MAC off the end of the entry.
                                        String PairedDeviceName = device.getName() + "#" + device.getAddress();
                                        mpairedDeviceList.add(PairedDeviceName);
                                    }
                                } else {
                                    textView.setText("Bluetooth tidak aktif");
                                    Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableBTIntent, 0);
                                }
                            }
                        } catch (Exception e) {
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown normally.
                return false;
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each branch takes the output stream from the socket opened by the connect
                    // handler, encodes the text as GBK, writes it and flushes any buffered bytes.
                    if (toPrint.equals("Laporan Harian")) {
                        String data = "\n    Laporan Pembayaran SPP\n         " + sfDataSiswa.getTanggalPembayaran() + "\n\n" +
                                sfDataSiswa.getNama() +
                                "\nTotal : Rp" + Function.addDotOnCurrency(sfDataSiswa.getPenerimaan() + "") + ",-\n" + "\n" +
                                "                   SekolahApp\n\n\n\n";
                        outputStream = bluetoothSocket.getOutputStream();
                        outputStream.write(data.getBytes("GBK"));
                        outputStream.flush();
                    }
                    else if (toPrint.equals("Siswa")) {
                        String nama = sfDataSiswa.getNama();
                        String kelas = sfDataSiswa.getKelas();
                        // Integer.toString turns the stored amount into the digit string that
                        // addDotOnCurrency receives.
                        String bayar = Integer.toString(sfDataSiswa.getPenerimaan());
                        String tanggal = sfDataSiswa.getTanggalPembayaran();
                        String bulan = sfDataSiswa.getBulan();
                        String pin = sfDataSiswa.getPin();
                        String npsn = sfPref.getNpsn();

                        String data = "\n        Pembayaran SPP\n" + "\n" + "Terima kasih," + "\n" + "Atas pembayaran SPP"
                                + "\n" + "Nama   :   " + nama
                                + "\n" + "Kelas  :   " + kelas
                                + "\n" + "Jumlah :   Rp" + Function.addDotOnCurrency(bayar) + ",-"
                                + "\n" + "Bulan  :   " + bulan + "\n" + "\n" + tanggal
                                + "\n                   SekolahApp\n\n";

                        // The second block lists the NPSN, class and PIN the recipient enters in
                        // the other apps; it goes out in the same write as the receipt.
                        String detail = "Data ini bisa dilihat melalui\n" +
                                "Aplikasi \"Siswa\" / \"Orang Tua\"\n" +
                                "dengan memasukkan \n" +
                                "NPSN   :  " + npsn + "\n" +
                                "Kelas  :  " + kelas + "\n" +
                                "PIN    :  " + pin + "\n" +
                                "Segera cari di Google Play Store\n" +
                                "dengan kata kunci \"SekolahApp\".\n\n\n\n";

                        outputStream = bluetoothSocket.getOutputStream();
                        outputStream.write((data + detail).getBytes("GBK"));
                        outputStream.flush();
                    }
                    else if (toPrint.equals("Satu Kelas")) {
                        // Uses the roster built in onCreate, which is empty if no student matched
                        // the stored class.
                        String data = "\n          Data Siswa\n\n" +
                                "NPSN : " + sfPref.getNpsn() + "\n" +
                                "Kelas : " + sfDataSiswa.getKelas() + "\n\n" +
                                datatoprint + "\n" +
                                "                   SekolahApp\n\n\n\n";
                        outputStream = bluetoothSocket.getOutputStream();
                        outputStream.write(data.getBytes("GBK"));
                        outputStream.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(stPrintStruk.this, "Gagal Print", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedDevice = (String) spinner.getSelectedItem();
                // ArrayAdapter item ids equal positions, so id 0 is the placeholder and means no
                // device was chosen.
                if (spinner.getSelectedItemId() != 0) {
                    // The button label doubles as connection state: only Connect starts a
                    // connection, while Connecting or Connected take the close branch.
                    if (btnConnect.getText().equals("Connect")) {
                        // the MAC address is the last 17 characters of "name#address"
                        String deviceMAC = selectedDevice.substring(selectedDevice.length() - 17);
                        try {
                            btnConnect.setText("Connecting");
                            // A colon-separated MAC is six two-digit pairs plus five colons, 17
                            // characters; getRemoteDevice throws on a malformed address, which the
                            // catch below handles.
                            bluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceMAC);
                            // Creating the socket does not open a link; none exists until
                            // connect() returns.
                            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                            // connect() blocks until the link is made or fails, so it runs off the
                            // UI thread; any failure closes the socket, resets the label and keeps
                            // printing disabled.
                            final BluetoothSocket socket = bluetoothSocket;
                            // The thread works on the captured local socket, the one made for this
                            // attempt, rather than on the field.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        socket.connect();
                                        // UI changes are posted back with runOnUiThread because
                                        // views may only be touched on the main thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                btnConnect.setText("Connected");
                                                btnPrint.setEnabled(true);
                                            }
                                        });
                                    } catch (IOException ec) {
                                        try {
                                            // A failure while closing is ignored; the UI is reset
                                            // either way.
                                            socket.close();
                                        } catch (IOException ignored) {
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(stPrintStruk.this, "Failed", Toast.LENGTH_LONG).show();
                                                btnConnect.setText("Connect");
                                                btnPrint.setEnabled(false);
                                            }
                                        });
                                    }
                                }
                            }).start();

                        } catch (Exception ec) {
                            Toast.makeText(stPrintStruk.this, "Failed", Toast.LENGTH_LONG).show();
                            btnConnect.setText("Connect");
                            btnPrint.setEnabled(false);
                        }
                    } else {
                        try {
                            // The stream is null if nothing was printed on this link.
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            bluetoothSocket.close();
                            btnConnect.setText("Connect");
                            btnPrint.setEnabled(false);
                        } catch (Exception ex) {
                            Log.e("Error", String.valueOf(ex.getMessage()));
                            ex.printStackTrace();
                        }
                    }

                } else {
                    Toast.makeText(stPrintStruk.this, "Pilih Perangkat", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * The printer link is released with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either field may still be null if the user leaves without connecting or printing.
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
            }
        } catch (IOException e) {
            Log.e("Error", String.valueOf(e.getMessage()));
        }
    }
}
