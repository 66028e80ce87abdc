package net.quaranor.administrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;

import net.quaranor.administrator.Activities.stAdminTransaksi;
import net.quaranor.administrator.Activities.stPrintStruk;
import net.quaranor.administrator.SPP.stBayarAct;
import net.quaranor.administrator.SPP.stDaftarTransaksi;
import net.quaranor.administrator.SPP.stSpp;
import net.quaranor.administrator.SPP.stTransaksiSiswa;
import net.quaranor.administrator.SharedPreferences.SfDataSiswa;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.new_database.SqliteDB;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class SppTest {
    private static final String NIS = App.NPSN + "2019" + "001";
    private final String yr = new cWaktu().getThnSmstr("");
    private final String today = new cWaktu().getTerbalik();
    private final String todayDmy = new cWaktu().getLongTanggal();

    @Before
    public void schoolWithOneStudent() throws Exception {
        App.reset();
        App.activated();
        new SqliteDB(App.context()).simpanDataSiswa(NIS, "Budi", "7A", "2019", "150000", "A1234567", "Agama Islam");
    }

    private stBayarAct payForm() {
        stBayarAct.nis = NIS;
        return App.start(stBayarAct.class);
    }

    @Test
    public void twoMonthsArePaidAndHiddenNextTime() {
        stBayarAct pay = payForm();
        ((CheckBox) pay.findViewById(R.id.bxagustus)).setChecked(true);
        assertFalse(((CheckBox) pay.findViewById(R.id.bxagustus)).isChecked());  // July comes first
        ((CheckBox) pay.findViewById(R.id.bxjuli)).setChecked(true);
        ((CheckBox) pay.findViewById(R.id.bxagustus)).setChecked(true);
        App.click(pay, R.id.bayarBtn);
        App.press(DialogInterface.BUTTON_POSITIVE);  // "Benar"
        App.press(DialogInterface.BUTTON_NEGATIVE);  // no receipt

        assertEquals("7A-Budi,Juli.Agustus. " + yr + ";300000;" + NIS, Tree.read(App.FOLDER + "/Data_" + yr + "/SPP/" + today + "/001").getValue());
        assertTrue(((String) Tree.read(App.FOLDER + "/Data_" + yr + "/Kelas/7A/Siswa/001/SPP/" + today).getValue()).startsWith("#SPP#Juli#Agustus#" + yr + ";300000;"));
        String row = new SqliteDB(pay).ambil(SqliteDB.tabelTransaksi).get(0);
        assertTrue(row, row.contains("300000") && row.contains("Juli.Agustus."));
        assertEquals(stSpp.class.getName(), App.next(pay));

        stBayarAct again = payForm();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.bxjuli).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.bxagustus).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.bxseptember).getVisibility());
    }

    @Test
    public void closingTheDayWritesTheRecapAndAnOpenEarlierDayBlocksPayments() {
        new net.quaranor.administrator.SData.SDataSimpan(App.context()).Transaksi(NIS, "2019", "Budi", "7A", "150000", "Juli.");
        Tree.idle();
        stSpp spp = App.start(stSpp.class);
        App.click(spp, R.id.btnCloseTransaksi);
        App.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("150000", Tree.read(App.FOLDER + "/Data_" + yr + "/SPP/Rekap/" + today).getValue());
        assertEquals(View.GONE, spp.findViewById(R.id.lelayBtn).getVisibility());

        SqliteDB db = new SqliteDB(App.context());
        db.HAPUS(SqliteDB.tabelTransaksi);
        db.HAPUS(SqliteDB.tabelRekapSpp);
        stSpp restored = App.start(stSpp.class);  // restores the day and its recap from the tree
        assertEquals("still closed", View.GONE, restored.findViewById(R.id.lelayBtn).getVisibility());

        db.HAPUS(SqliteDB.tabelTransaksi);
        db.HAPUS(SqliteDB.tabelRekapSpp);
        db.simpanRekapSpp("20200101", "50000");
        db.simpanTransaksi("20200305001", NIS, "Budi", "7A", "150000", "Agustus.", "05-03-2020");
        stSpp blocked = App.start(stSpp.class);
        assertEquals(View.GONE, blocked.findViewById(R.id.btnBuatTransaksi).getVisibility());
        assertEquals("Transaksi 05-03-2020", ((TextView) blocked.findViewById(R.id.tvTransaksiToday)).getText().toString());
    }

    @Test
    public void perDateListShowsTheDaysPaymentsAndTotal() {
        SqliteDB db = new SqliteDB(App.context());
        db.simpanTransaksi(today + "001", NIS, "Budi", "7A", "150000", "Juli.", todayDmy);
        db.simpanTransaksi(today + "002", App.NPSN + "2019002", "Citra", "7B", "300000", "Juli.Agustus.", todayDmy);
        db.simpanTransaksi("20200305001", NIS, "Budi", "7A", "150000", "Agustus.", "05-03-2020");
        stDaftarTransaksi daftar = App.start(stDaftarTransaksi.class);
        Spinner tanggal = daftar.findViewById(R.id.spinnertanggal);
        for (int i = 0; i < tanggal.getCount(); i++) if (todayDmy.equals(tanggal.getItemAtPosition(i).toString().trim())) tanggal.setSelection(i);
        Tree.idle();

        assertEquals(2, ((RecyclerView) daftar.findViewById(R.id.recyclerview1)).getAdapter().getItemCount());
        assertEquals("Total : Rp450.000,-", ((TextView) daftar.findViewById(R.id.txTotal)).getText().toString());
    }

    @Test
    public void oneStudentsPaymentsAddUp() {
        SqliteDB db = new SqliteDB(App.context());
        db.simpanTransaksi(today + "001", NIS, "Budi", "7A", "150000", "Juli.", todayDmy);
        db.simpanTransaksi("20200305001", NIS, "Budi", "7A", "300000", "Agustus.September.", "05-03-2020");
        db.simpanTransaksi(today + "002", App.NPSN + "2019002", "Citra", "7B", "300000", "Juli.Agustus.", todayDmy);
        stTransaksiSiswa.nis = NIS;
        stTransaksiSiswa siswa = App.start(stTransaksiSiswa.class);
        assertEquals(2, ((RecyclerView) siswa.findViewById(R.id.reviewTransaksiSiswa)).getAdapter().getItemCount());
        assertEquals("Total Pembayaran :  Rp 450.000,-", ((TextView) siswa.findViewById(R.id.tvTotalPembayaran)).getText().toString());
    }

    /** Pairs a printer, picks it, connects and prints; answers what reached the printer's socket. */
    private static String printed() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothDevice printer = ShadowBluetoothDevice.newInstance("66:22:33:44:55:66");
        shadowOf(printer).setName("Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        stPrintStruk struk = App.start(stPrintStruk.class);
        Spinner devices = struk.findViewById(R.id.spinner);
        devices.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        devices.setSelection(1);
        App.click(struk, R.id.btnConnect);
        App.click(struk, R.id.btnPrint);
        Field socket = stPrintStruk.class.getDeclaredField("bluetoothSocket");
        socket.setAccessible(true);
        InputStream sink = shadowOf((BluetoothSocket) socket.get(struk)).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, Charset.forName("GBK"));
    }

    @Test
    public void receiptsReachThePrinter() throws Exception {
        stBayarAct pay = payForm();
        ((CheckBox) pay.findViewById(R.id.bxjuli)).setChecked(true);
        App.click(pay, R.id.bayarBtn);
        App.press(DialogInterface.BUTTON_POSITIVE);
        App.press(DialogInterface.BUTTON_POSITIVE);  // print the receipt
        assertEquals(stPrintStruk.class.getName(), App.next(pay));
        String receipt = printed();
        assertTrue(receipt, receipt.contains("Nama   :   Budi\nKelas  :   7A\nJumlah :   Rp150.000,-\nBulan  :   Juli."));
        assertTrue(receipt, receipt.contains("NPSN   :  " + App.NPSN + "\nKelas  :  7A\nPIN    :  A1234567"));

        stDaftarTransaksi daftar = App.start(stDaftarTransaksi.class);
        App.click(daftar, R.id.btnPrintHarian);
        assertEquals("Laporan Harian", new SfDataSiswa(daftar).getToPrint());
        String report = printed();
        assertTrue(report, report.contains("Laporan Pembayaran SPP\n         " + todayDmy));
        assertTrue(report, report.contains("7A, Budi, Rp150.000,-\n\nTotal : Rp150.000,-"));
    }

    @Test
    public void adminFormTakesAPaymentForAStudentFoundByNis() {
        stAdminTransaksi form = App.start(stAdminTransaksi.class);
        App.type(form, R.id.etNis, "001");
        assertEquals("Budi", ((TextView) form.findViewById(R.id.etNama)).getText().toString());
        ((CheckBox) form.findViewById(R.id.juli)).setChecked(true);
        assertEquals("only payment is offered", View.INVISIBLE, form.findViewById(R.id.btnSimpan).getVisibility());
        ArrayList<View> bayar = new ArrayList<>();
        form.getWindow().getDecorView().findViewsWithText(bayar, "BAYAR", View.FIND_VIEWS_WITH_TEXT);
        for (View b : bayar) if (((TextView) b).getText().toString().equals("BAYAR")) b.performClick();
        App.press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(((String) Tree.read(App.FOLDER + "/Data_" + yr + "/SPP/" + today + "/001").getValue()).contains(";150000;"));
        assertEquals("Siswa", new SfDataSiswa(form).getToPrint());
        assertEquals(150000, new SfDataSiswa(form).getPenerimaan());
        assertEquals("A1234567", new SfDataSiswa(form).getPin());
    }

    @Test
    public void cancellingAPaymentUndoesIt() {
        net.quaranor.administrator.SData.SDataSimpan simpan = new net.quaranor.administrator.SData.SDataSimpan(App.context());
        simpan.Transaksi(NIS, "2019", "Budi", "7A", "150000", "Juli.");
        Tree.idle();
        assertTrue(Tree.read(App.FOLDER + "/Data_" + yr + "/SPP/" + today + "/001").exists());

        simpan.batalTransaksi(today + "001", NIS, "Budi", "7A", "Juli.", todayDmy);
        Tree.idle();
        assertFalse(Tree.read(App.FOLDER + "/Data_" + yr + "/SPP/" + today + "/001").exists());
        assertFalse(Tree.read(App.FOLDER + "/Data_" + yr + "/Kelas/7A/Siswa/001/SPP/" + today).exists());
        assertTrue(new SqliteDB(App.context()).ambil(SqliteDB.tabelTransaksi).isEmpty());
    }

    @Test
    public void adminFormSavesANewStudent() {
        stAdminTransaksi form = App.start(stAdminTransaksi.class);
        App.type(form, R.id.etNis, "077");
        App.type(form, R.id.etNama, "Joko");
        App.type(form, R.id.etKelas, "VIII C");
        App.type(form, R.id.etTahunMasuk, "2021");
        App.type(form, R.id.etKas, "175000");
        App.click(form, R.id.btnSimpan);
        App.press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("Joko", Tree.read(App.FOLDER + "/dtSiswa/077/Nama").getValue());
        assertEquals("2021, Kelas :8 C", Tree.read(App.FOLDER + "/dtSiswa/077/Keterangan").getValue());
    }
}
