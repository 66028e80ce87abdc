/*
 * Covers the SPP fee flow, with one student stored in SQLite before each test. It exercises
 * choosing and paying months, closing a day, listing payments by date and by student, cancelling,
 * the admin entry form, and printing over a simulated Bluetooth socket. A payment is checked in
 * the tree's day node, the student's class node and the local transaction table. The printer
 * helpers pick the bonded printer and poll until the background connect finishes, then read back
 * what was written to the socket.
 */
package net.quaranor.administrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import net.quaranor.administrator.SPP.stBuatTransaksi;
import net.quaranor.administrator.SPP.stDaftarTransaksi;
import net.quaranor.administrator.SPP.stSpp;
import net.quaranor.administrator.SPP.stTransaksiSiswa;
import net.quaranor.administrator.SharedPreferences.SfDataSiswa;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.new_database.SqliteDB;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class SppTest {
    /**
     * The student id is the NPSN, the entry year and a three-digit number. The tree keys the
     * student by the 001 suffix, as the asserted paths show.
     */
    private static final String NIS = App.NPSN + "2019" + "001";
    /**
     * School year and two date forms come from the clock, so paths and filters match the day the
     * test runs. today sits where 20200305 sits in the fixed ids, and todayDmy where 05-03-2020
     * sits.
     */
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
        // stBayarAct.nis is static and is set before the screen starts; that is how the screen is
        // pointed at this student here.
        stBayarAct.nis = NIS;
        return App.start(stBayarAct.class);
    }

    @Test
    public void twoMonthsArePaidAndHiddenNextTime() {
        // Months must be ticked in order: August is refused before July, and once August is
        // ticked, July can no longer be unticked.
        stBayarAct pay = payForm();
        ((CheckBox) pay.findViewById(R.id.bxagustus)).setChecked(true);
        assertFalse(((CheckBox) pay.findViewById(R.id.bxagustus)).isChecked());  // July comes first
        ((CheckBox) pay.findViewById(R.id.bxjuli)).setChecked(true);
        ((CheckBox) pay.findViewById(R.id.bxagustus)).setChecked(true);
        ((CheckBox) pay.findViewById(R.id.bxjuli)).setChecked(false);
        assertTrue("only the latest month can be unticked", ((CheckBox) pay.findViewById(R.id.bxjuli)).isChecked());
        // Two months at 150000 each give 300000. The day node stores class-name, months, year,
        // amount and NIS, and the class node a #-separated record with the same amount.
        App.click(pay, R.id.bayarBtn);
        App.press(DialogInterface.BUTTON_POSITIVE);  // "Benar"
        App.press(DialogInterface.BUTTON_NEGATIVE);  // no receipt

        assertEquals("7A-Budi,Juli.Agustus. " + yr + ";300000;" + NIS, Tree.read(App.FOLDER + "/Data_" + yr + "/SPP/" + today + "/001").getValue());
        assertTrue(((String) Tree.read(App.FOLDER + "/Data_" + yr + "/Kelas/7A/Siswa/001/SPP/" + today).getValue()).startsWith("#SPP#Juli#Agustus#" + yr + ";300000;"));
        String row = new SqliteDB(pay).ambil(SqliteDB.tabelTransaksi).get(0);
        assertTrue(row, row.contains("300000") && row.contains("Juli.Agustus."));
        assertEquals(stSpp.class.getName(), App.next(pay));

        // Reopening the form hides the months already paid and leaves the next one, September,
        // visible.
        stBayarAct again = payForm();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.bxjuli).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.bxagustus).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.bxseptember).getVisibility());
    }

    @Test
    public void closingTheDayWritesTheRecapAndAnOpenEarlierDayBlocksPayments() {
        // One July payment of 150000 is saved, so closing the day writes 150000 as that day's
        // recap and hides the close controls.
        new net.quaranor.administrator.SData.SDataSimpan(App.context()).Transaksi(NIS, "2019", "Budi", "7A", "150000", "Juli.");
        Tree.idle();
        stSpp spp = App.start(stSpp.class);
        App.click(spp, R.id.btnCloseTransaksi);
        App.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("150000", Tree.read(App.FOLDER + "/Data_" + yr + "/SPP/Rekap/" + today).getValue());
        assertEquals(View.GONE, spp.findViewById(R.id.lelayBtn).getVisibility());

        // With both local tables emptied, the screen rebuilds them from the tree, and the day
        // stays closed.
        SqliteDB db = new SqliteDB(App.context());
        db.HAPUS(SqliteDB.tabelTransaksi);
        db.HAPUS(SqliteDB.tabelRekapSpp);
        stSpp restored = App.start(stSpp.class);  // restores the day and its recap from the tree
        assertEquals("still closed", View.GONE, restored.findViewById(R.id.lelayBtn).getVisibility());

        db.HAPUS(SqliteDB.tabelTransaksi);
        db.HAPUS(SqliteDB.tabelRekapSpp);
        // The local recap is for 20200101, so the transaction dated 05-03-2020 belongs to a day
        // with no recap. That open earlier day hides the create-transaction button and is named in
        // the header.
        db.simpanRekapSpp("20200101", "50000");
        db.simpanTransaksi("20200305001", NIS, "Budi", "7A", "150000", "Agustus.", "05-03-2020");
        stSpp blocked = App.start(stSpp.class);
        assertEquals(View.GONE, blocked.findViewById(R.id.btnBuatTransaksi).getVisibility());
        assertEquals("Transaksi 05-03-2020", ((TextView) blocked.findViewById(R.id.tvTransaksiToday)).getText().toString());
    }

    @Test
    public void perDateListShowsTheDaysPaymentsAndTotal() {
        SqliteDB db = new SqliteDB(App.context());
        // There are two rows today and one on 05-03-2020. Selecting today keeps only the two, and
        // 150000 plus 300000 gives the shown total of 450.000.
        db.simpanTransaksi(today + "001", NIS, "Budi", "7A", "150000", "Juli.", todayDmy);
        db.simpanTransaksi(today + "002", App.NPSN + "2019002", "Citra", "7B", "300000", "Juli.Agustus.", todayDmy);
        db.simpanTransaksi("20200305001", NIS, "Budi", "7A", "150000", "Agustus.", "05-03-2020");
        stDaftarTransaksi daftar = App.start(stDaftarTransaksi.class);
        Spinner tanggal = daftar.findViewById(R.id.spinnertanggal);
        // Spinner entries are compared after trimming to find the position of today's date.
        for (int i = 0; i < tanggal.getCount(); i++) if (todayDmy.equals(tanggal.getItemAtPosition(i).toString().trim())) tanggal.setSelection(i);
        Tree.idle();

        assertEquals(2, ((RecyclerView) daftar.findViewById(R.id.recyclerview1)).getAdapter().getItemCount());
        assertEquals("Total : Rp450.000,-", ((TextView) daftar.findViewById(R.id.txTotal)).getText().toString());
    }

    @Test
    public void oneStudentsPaymentsAddUp() {
        SqliteDB db = new SqliteDB(App.context());
        // Budi pays 150000 today and 300000 on an earlier day, so his list has two rows totalling
        // 450.000. Citra's row is left out because its NIS differs.
        db.simpanTransaksi(today + "001", NIS, "Budi", "7A", "150000", "Juli.", todayDmy);
        db.simpanTransaksi("20200305001", NIS, "Budi", "7A", "300000", "Agustus.September.", "05-03-2020");
        db.simpanTransaksi(today + "002", App.NPSN + "2019002", "Citra", "7B", "300000", "Juli.Agustus.", todayDmy);
        stTransaksiSiswa.nis = NIS;
        stTransaksiSiswa siswa = App.start(stTransaksiSiswa.class);
        RecyclerView rows = siswa.findViewById(R.id.reviewTransaksiSiswa);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Total Pembayaran :  Rp 450.000,-", ((TextView) siswa.findViewById(R.id.tvTotalPembayaran)).getText().toString());
        // The first row offers delete, and its print button opens the receipt screen.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tr_delete).getVisibility());
        rows.getChildAt(0).findViewById(R.id.print).performClick();
        assertEquals(stPrintStruk.class.getName(), App.next(siswa));
    }

    @Test
    public void twelveCharacterIdsMatchOnlyThemselves() {
        // Both ids end right after the year. The list for one must not pick up the other's
        // payment, and July stays payable for it.
        String noNis = App.NPSN + "2020", other = App.NPSN + "2021";  // students without a NIS after the prefix
        SqliteDB db = new SqliteDB(App.context());
        db.simpanDataSiswa(noNis, "Eka", "7C", "2020", "150000", "E1234567", "Agama Islam");
        db.simpanTransaksi(today + "009", other, "Fajar", "7C", "150000", "Juli.", todayDmy);
        stTransaksiSiswa.nis = noNis;
        stTransaksiSiswa siswa = App.start(stTransaksiSiswa.class);
        assertEquals(0, ((RecyclerView) siswa.findViewById(R.id.reviewTransaksiSiswa)).getAdapter().getItemCount());
        stBayarAct.nis = noNis;
        assertEquals(View.VISIBLE, App.start(stBayarAct.class).findViewById(R.id.bxjuli).getVisibility());
    }

    @Test
    public void studentPickersReadAStudentWithoutAClass() {
        Tree.set(App.FOLDER + "/dtSiswa/009/NIS", App.NPSN + "2019009");
        Tree.set(App.FOLDER + "/dtSiswa/009/Keterangan", "2019");  // no class after a comma
        // The local student table is emptied, so the picker's single row can only come from the
        // tree record, whose Keterangan has just a year.
        new SqliteDB(App.context()).HAPUS(SqliteDB.tabelSiswa);
        stBuatTransaksi buat = App.start(stBuatTransaksi.class);
        assertEquals(1, ((RecyclerView) buat.findViewById(R.id.reviewBuatTransaksi)).getAdapter().getItemCount());
        new SqliteDB(App.context()).HAPUS(SqliteDB.tabelSiswa);
        App.start(stDaftarTransaksi.class);  // its student tab reloads them too
        assertEquals(1, new SqliteDB(App.context()).ambil(SqliteDB.tabelSiswa).size());
    }

    @Test
    public void aBlankFeeIsPaidAsNothing() {
        // The student's fee is blank, and the confirmation title is expected to show a total of Rp
        // 0.
        new SqliteDB(App.context()).simpanDataSiswa(App.NPSN + "2019009", "Eka", "7C", "2019", "", "E1234567", "Agama Islam");
        stBayarAct.nis = App.NPSN + "2019009";
        stBayarAct pay = App.start(stBayarAct.class);
        ((CheckBox) pay.findViewById(R.id.bxjuli)).setChecked(true);
        App.click(pay, R.id.bayarBtn);
        assertEquals("Total Pembayaran : Rp 0,-", ((TextView) App.dialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void leavingTheDateListWhileItDownloadsOpensNothing() {
        // This is a trans_spp row dated today and tagged with this school's NPSN in Group3, the
        // shape the date list downloads.
        java.util.Map<String, Object> row = new java.util.HashMap<>();
        for (String field : new String[]{"Group2", "NIS", "Nama", "Kelas", "Keterangan"}) row.put(field, "x");
        row.put("FirebaseID", today + "001");
        row.put("Jlh_Bayar", "150000");
        row.put("Tgl_Bayar", todayDmy);
        row.put("Group3", App.NPSN);
        Tree.set("trans_spp/K1", row);
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        net.quaranor.administrator.Fragments.TransaksiTanggal list = new net.quaranor.administrator.Fragments.TransaksiTanggal();
        // The fragment is added and removed at once, leaving its download outstanding.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        // Once the download answers, its row is still saved locally, but no screen is started from
        // the host.
        Tree.idle();  // the download answers after the list is gone
        assertEquals(1, new SqliteDB(App.context()).ambil(SqliteDB.tabelTransaksi).size());
        assertNull(App.next(host));
    }

    /** A paired printer, picked on the receipt screen; each screen gets a new socket, as on a device. */
    private static org.robolectric.android.controller.ActivityController<stPrintStruk> printerPicked() {
        // Bluetooth shadow state is reset so that devices bonded in an earlier test do not carry
        // over.
        ShadowBluetoothDevice.reset();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A single bonded device named Printer, on an enabled adapter, is what the receipt screen
        // can list.
        android.bluetooth.BluetoothDevice printer = ShadowBluetoothDevice.newInstance("66:22:33:44:55:66");
        shadowOf(printer).setName("Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        org.robolectric.android.controller.ActivityController<stPrintStruk> screen = Robolectric.buildActivity(stPrintStruk.class).setup();
        Spinner devices = screen.get().findViewById(R.id.spinner);
        // A touch is dispatched before setSelection(1), as when a user picks from the list.
        devices.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        devices.setSelection(1);
        return screen;
    }

    /** Lets the connect, which runs off the screen's thread, answer. */
    private static void connected(stPrintStruk struk) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds in all, calling Tree.idle each round
        // so posted work runs. It stops as soon as the print button is enabled, and returns
        // without failing if it never is.
        for (int i = 0; i < 500 && !struk.findViewById(R.id.btnPrint).isEnabled(); i++) {
            Thread.sleep(10);
            Tree.idle();
        }
    }

    /** Connects and prints, then closes the screen; answers what reached the printer's socket. */
    private static String printed() throws Exception {
        org.robolectric.android.controller.ActivityController<stPrintStruk> screen = printerPicked();
        stPrintStruk struk = screen.get();
        App.click(struk, R.id.btnConnect);
        connected(struk);
        App.click(struk, R.id.btnPrint);
        // The socket field is private, so reflection reads it to reach the shadow's output sink.
        Field field = stPrintStruk.class.getDeclaredField("bluetoothSocket");
        field.setAccessible(true);
        BluetoothSocket socket = (BluetoothSocket) field.get(struk);
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // Reads whatever bytes are available in the sink, in a single call.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        // Destroying the screen is expected to close the socket. The bytes are decoded as GBK
        // before the text checks.
        screen.pause().stop().destroy();
        assertFalse("the link is released with the screen", socket.isConnected());
        return new String(bytes, Charset.forName("GBK"));
    }

    @Test
    public void connectingLeavesTheScreenFree() throws Exception {
        stPrintStruk struk = printerPicked().get();
        BluetoothSocket socket = ShadowBluetoothDevice.newInstance("66:22:33:44:55:66").createRfcommSocketToServiceRecord(java.util.UUID.randomUUID());
        shadowOf(socket).blockConnect();  // a slow printer
        java.util.concurrent.atomic.AtomicBoolean held = new java.util.concurrent.atomic.AtomicBoolean();
        // After 3 s the watchdog records that it waited, then releases the connect. If the click
        // had held the screen's thread that long, held would already be true when checked.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            }
            held.set(true);
            shadowOf(socket).unblockConnect();
        });
        watchdog.start();
        struk.findViewById(R.id.btnConnect).performClick();
        assertFalse("the screen's thread waited for the printer", held.get());
        assertEquals("Connecting", ((TextView) struk.findViewById(R.id.btnConnect)).getText().toString());
        // The watchdog is stopped early and the connect released; polling then waits for the
        // Connected label.
        watchdog.interrupt();
        shadowOf(socket).unblockConnect();
        connected(struk);
        assertEquals("Connected", ((TextView) struk.findViewById(R.id.btnConnect)).getText().toString());
    }

    @Test
    public void receiptsReachThePrinter() throws Exception {
        stBayarAct pay = payForm();
        ((CheckBox) pay.findViewById(R.id.bxjuli)).setChecked(true);
        // Paying July and accepting the receipt prompt opens the receipt screen. Its output must
        // show name, class, the 150000 fee as Rp150.000,-, the month, and then NPSN, class and
        // PIN.
        App.click(pay, R.id.bayarBtn);
        App.press(DialogInterface.BUTTON_POSITIVE);
        App.press(DialogInterface.BUTTON_POSITIVE);  // print the receipt
        assertEquals(stPrintStruk.class.getName(), App.next(pay));
        String receipt = printed();
        assertTrue(receipt, receipt.contains("Nama   :   Budi\nKelas  :   7A\nJumlah :   Rp150.000,-\nBulan  :   Juli."));
        assertTrue(receipt, receipt.contains("NPSN   :  " + App.NPSN + "\nKelas  :  7A\nPIN    :  A1234567"));

        stDaftarTransaksi daftar = App.start(stDaftarTransaksi.class);
        // The daily-report button sets the print job to Laporan Harian. The next print therefore
        // produces the day's report, with Budi's line and the total.
        App.click(daftar, R.id.btnPrintHarian);
        assertEquals("Laporan Harian", new SfDataSiswa(daftar).getToPrint());
        String report = printed();
        assertTrue(report, report.contains("Laporan Pembayaran SPP\n         " + todayDmy));
        assertTrue(report, report.contains("7A, Budi, Rp150.000,-\n\nTotal : Rp150.000,-"));
    }

    @Test
    public void adminFormTakesAPaymentForAStudentFoundByNis() {
        stAdminTransaksi form = App.start(stAdminTransaksi.class);
        // Typing 001 finds Budi, whose full id ends in 001, and fills the name field.
        App.type(form, R.id.etNis, "001");
        assertEquals("Budi", ((TextView) form.findViewById(R.id.etNama)).getText().toString());
        ((CheckBox) form.findViewById(R.id.juli)).setChecked(true);
        // Once a month is ticked the save button hides, leaving payment as the only action.
        assertEquals("only payment is offered", View.INVISIBLE, form.findViewById(R.id.btnSimpan).getVisibility());
        ArrayList<View> bayar = new ArrayList<>();
        // Views are gathered by the text BAYAR, and only the one whose text is exactly BAYAR is
        // clicked.
        form.getWindow().getDecorView().findViewsWithText(bayar, "BAYAR", View.FIND_VIEWS_WITH_TEXT);
        for (View b : bayar) if (((TextView) b).getText().toString().equals("BAYAR")) b.performClick();
        App.press(DialogInterface.BUTTON_POSITIVE);

        // The payment reaches the day node and sets the print preferences: a student receipt for
        // 150000, with the student's PIN.
        assertTrue(((String) Tree.read(App.FOLDER + "/Data_" + yr + "/SPP/" + today + "/001").getValue()).contains(";150000;"));
        assertEquals("Siswa", new SfDataSiswa(form).getToPrint());
        assertEquals(150000, new SfDataSiswa(form).getPenerimaan());
        assertEquals("A1234567", new SfDataSiswa(form).getPin());
    }

    @Test
    public void cancellingAPaymentUndoesIt() {
        net.quaranor.administrator.SData.SDataSimpan simpan = new net.quaranor.administrator.SData.SDataSimpan(App.context());
        // A July payment is made first so there is something to cancel.
        simpan.Transaksi(NIS, "2019", "Budi", "7A", "150000", "Juli.");
        Tree.idle();
        assertTrue(Tree.read(App.FOLDER + "/Data_" + yr + "/SPP/" + today + "/001").exists());

        // Cancelling by the id today plus 001 removes the day node, the class-node entry and the
        // local row.
        simpan.batalTransaksi(today + "001", NIS, "Budi", "7A", "Juli.", todayDmy);
        Tree.idle();
        assertFalse(Tree.read(App.FOLDER + "/Data_" + yr + "/SPP/" + today + "/001").exists());
        assertFalse(Tree.read(App.FOLDER + "/Data_" + yr + "/Kelas/7A/Siswa/001/SPP/" + today).exists());
        assertTrue(new SqliteDB(App.context()).ambil(SqliteDB.tabelTransaksi).isEmpty());
    }

    @Test
    public void adminFormSavesANewStudent() {
        stAdminTransaksi form = App.start(stAdminTransaksi.class);
        // The class typed as VIII C is saved in Keterangan as 8 C, after the entry year.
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
