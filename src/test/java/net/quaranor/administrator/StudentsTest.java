/*
 * Drives the student screens of an activated school and checks what lands in the database tree and
 * in SQLite. The list is loaded from the tree on the first visit and read from SQLite afterwards.
 * Saves, edits, imports, deactivation and class deletion write the per-student record under
 * dtSiswa, the per-year class roster under Data_<yr>/Kelas and the PIN index under Data_<yr>/PIN.
 * The year key comes from the same cWaktu call the app uses, so the paths match whenever the tests
 * run.
 */
package net.quaranor.administrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quaranor.administrator.Activities.stExportXls;
import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SData.SDataHapus;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.Siswa.ValidasiImportXls;
import net.quaranor.administrator.Siswa.stCetakDataSiswa;
import net.quaranor.administrator.Siswa.stEditData;
import net.quaranor.administrator.Siswa.stImportSiswa;
import net.quaranor.administrator.Siswa.stLihatDataSiswa;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.new_database.SqliteDB;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudentsTest {
    /**
     * getThnSmstr gives the current period key, so the Data_<yr> paths follow the clock rather
     * than a fixed year.
     */
    private final String yr = new cWaktu().getThnSmstr("");

    @Before
    public void activatedSchool() throws Exception {
        App.reset();
        // Every test here starts from an activated school, so its folder, NPSN and name are set
        // before any screen opens.
        App.activated();
    }

    /**
     * Counts the rows that the list's adapter holds, not the child views currently laid out.
     */
    private static int rows(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void listComesFromTheTreeAndFiltersByTextAndClass() {
        App.student("001", "Budi", "7A", "150000");
        App.student("002", "Citra", "7A", "150000");
        App.student("003", "Dodi", "8B", "175000");
        stLihatDataSiswa list = App.start(stLihatDataSiswa.class);
        // The first visit copies the three tree records into SQLite. The second visit shows them
        // from SQLite, and the count is checked both in the table and on screen.
        list = App.start(stLihatDataSiswa.class);  // now from SQLite, filled by the first visit
        assertEquals(3, new SqliteDB(list).ambil(SqliteDB.tabelSiswa).size());
        assertEquals(3, rows(list, R.id.recyclerview));

        ((SearchView) list.findViewById(R.id.edtFilter)).setQuery("dod", false);
        // The text filter matches "dod" against "Dodi" regardless of case, leaving one row.
        assertEquals(1, rows(list, R.id.recyclerview));

        Spinner kelas = list.findViewById(R.id.spGroup);
        for (int i = 0; i < kelas.getCount(); i++) if ("7A".equals(kelas.getItemAtPosition(i))) kelas.setSelection(i);
        // Choosing 7A in the class spinner runs its selection callback only once the looper idles,
        // after which Budi and Citra remain.
        Tree.idle();
        assertEquals(2, rows(list, R.id.recyclerview));
    }

    @Test
    public void anEmptiedTableIsRefilledFromTheTreeEvenWithoutAClass() {
        SqliteDB db = new SqliteDB(App.context());
        db.simpanDataSiswa(App.NPSN + "2019009", "Eka", "9C", "2019", "150000", "E1234567", "Agama Islam");
        // Deleting the only class leaves the table in place but empty, and that empty table must
        // still trigger a reload from the tree.
        db.hapus(SqliteDB.tabelSiswa, SqliteDB.key_kelas, "9C");  // the table stays, empty
        App.student("001", "Budi", "7A", "150000");
        Tree.set(App.FOLDER + "/dtSiswa/002/NIS", "002");
        Tree.set(App.FOLDER + "/dtSiswa/002/Nama", "Citra");
        // Keterangan holds only the entry year, with no ", Kelas :" part. The student is still
        // listed, and Eka is not, because Eka was only in SQLite.
        Tree.set(App.FOLDER + "/dtSiswa/002/Keterangan", "2019");  // no class after a comma
        stLihatDataSiswa list = App.start(stLihatDataSiswa.class);
        assertEquals(2, rows(list, R.id.recyclerview));
    }

    private stEditData form(String action, String nis) {
        // The edit screen reads these static fields when it is created, so they must be set before
        // App.start.
        stEditData.action = action;
        stEditData.NIS = nis;
        return App.start(stEditData.class);
    }

    private stEditData newStudent(String nis, String nama, String kelas) {
        return fill(form("new", null), nis, nama, kelas);
    }

    /** The new-student form filled in (entry year 2020, SPP 150000, the first religion) and saved. */
    private static stEditData fill(stEditData form, String nis, String nama, String kelas) {
        // Only the typed NIS is entered; the stored NIS is built from it together with the NPSN
        // and the entry year.
        App.type(form, R.id.editNis, nis);
        App.type(form, R.id.editNama, nama);
        App.type(form, R.id.editKelas, kelas);
        App.type(form, R.id.editTahunMasuk, "2020");
        App.type(form, R.id.editSpp, "150000");
        ((Spinner) form.findViewById(R.id.spinnerAgama)).setSelection(1);
        // Saving opens a confirmation dialog; the callers press its positive button themselves.
        App.click(form, R.id.buttonSimpan);
        return form;
    }

    @Test
    public void newStudentIsSavedWithAPinAndAShortNameIsRefused() {
        stEditData form = newStudent("004", "Ed", "VII A");
        // A two-letter name is refused with a toast, and nothing is saved.
        assertEquals("Harap mengisi Nama Siswa dengan benar", ShadowToast.getTextOfLatestToast());

        App.type(form, R.id.editNama, "Eka Putri");
        App.click(form, R.id.buttonSimpan);
        App.press(DialogInterface.BUTTON_POSITIVE);

        // The temporary PIN is one capital letter and seven digits, for example "A1234567".
        String pin = (String) Tree.read(App.FOLDER + "/dtSiswa/004/Pin_Sementara").getValue();
        assertTrue(pin, pin.matches("[A-Z]\\d{7}"));
        // The stored NIS is the NPSN, then the entry year, then the typed NIS: with "2020" and
        // "004" it ends "2020004".
        assertEquals(App.NPSN + "2020004", Tree.read(App.FOLDER + "/dtSiswa/004/NIS").getValue());
        // The typed class "VII A" is stored as "7 A", both in Keterangan and as the roster key.
        assertEquals("2020, Kelas :7 A", Tree.read(App.FOLDER + "/dtSiswa/004/Keterangan").getValue());
        assertEquals("Eka Putri", Tree.read(App.FOLDER + "/Data_" + yr + "/Kelas/7 A/Siswa/004/Nama").getValue());
        // The PIN index maps each PIN to "<class>/<NIS>", which is how a PIN finds its student.
        assertEquals("7 A/004", Tree.read(App.FOLDER + "/Data_" + yr + "/PIN/" + pin).getValue());
        // The SQLite copy is looked up by the full NIS, not by the typed one.
        DataSiswaItem saved = new SDataAmbil(form).siswaSqlite1(App.NPSN + "2020004", "");
        assertEquals("Eka Putri", saved.getNama());
    }

    @Test
    public void aNisInsideAnEarlierOneIsSavedToTheSchoolToo() {
        stEditData form = newStudent("0741", "Gilang", "7A");
        App.press(DialogInterface.BUTTON_POSITIVE);  // the form is emptied for the next student
        // "074" is the start of the earlier "0741", and it must still be saved as a student of its
        // own.
        fill(form, "074", "Hana", "7A");
        App.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Hana", Tree.read(App.FOLDER + "/dtSiswa/074/Nama").getValue());
    }

    @Test
    public void editMovesTheStudentToAnotherClass() {
        newStudent("005", "Fajar", "7A");
        App.press(DialogInterface.BUTTON_POSITIVE);

        stEditData edit = form("update", App.NPSN + "2020005");
        assertEquals("005", ((TextView) edit.findViewById(R.id.editNis)).getText().toString());
        App.type(edit, R.id.editKelas, "8A");
        App.click(edit, R.id.buttonSimpan);
        App.press(DialogInterface.BUTTON_POSITIVE);

        // Moving to 8A removes the student from the 7A roster, adds them to 8A and records a
        // Pindah entry beginning "8A;Fajar;".
        assertFalse(Tree.read(App.FOLDER + "/Data_" + yr + "/Kelas/7A/Siswa/005").exists());
        assertEquals("Fajar", Tree.read(App.FOLDER + "/Data_" + yr + "/Kelas/8A/Siswa/005/Nama").getValue());
        assertTrue(((String) Tree.read(App.FOLDER + "/Data_" + yr + "/Pindah/005").getValue()).startsWith("8A;Fajar;"));
        assertEquals("8A", new SDataAmbil(edit).siswaSqlite1(App.NPSN + "2020005", "").getKelas());

        String spp = App.FOLDER + "/Data_" + yr + "/Kelas/8A/Siswa/005/SPP/20240801";
        Tree.set(spp, "#SPP#Juli");
        // The last argument equals the new class, so this save counts as staying in 8A rather than
        // as a move.
        new SDataSimpan(App.context()).Siswa("005", "Fajar Nugraha", "8A", "2020", "150000", "A1234567", "Agama Islam", "8A");
        Tree.idle();
        assertEquals("staying in the class keeps its payments", "#SPP#Juli", Tree.read(spp).getValue());
    }

    @Test
    public void excelImportIsValidatedThenSent() throws Exception {
        // The rows include NIS 101 used twice, a row with no cells and a two-digit NIS "10". The
        // last column holds numeric religion codes.
        File xlsx = App.xlsx("siswa.xlsx", new String[][]{{"NIS", "Nama", "Kelas", "Tahun", "SPP", "Agama"},
                {"101", "Gita", "IX A", "2018", "200000", "1"},
                {"102", "Hadi", "IX B", "2018", "200000", "2"},
                {"101", "Indra", "IX B", "2018", "200000", "1"},
                {},  // a row without cells
                {"10", "Joko", "IX A", "2018", "200000", "1"}});
        stImportSiswa importScreen = App.start(stImportSiswa.class);
        App.click(importScreen, R.id.btnImportExcel);
        App.pick(importScreen, xlsx);
        // Picking the file opens the validation screen and does not send anything yet.
        assertEquals(ValidasiImportXls.class.getName(), App.next(importScreen));

        App.start(ValidasiImportXls.class);
        // Creating the screen twice must not lose rows. Gita, Hadi and Joko pass, while Indra is
        // reported for reusing NIS 101.
        ValidasiImportXls check = App.start(ValidasiImportXls.class);  // the screen made again keeps every row
        assertEquals(3, rows(check, R.id.reViewUn));
        assertTrue(((TextView) check.findViewById(R.id.tvError)).getText().toString().contains("NIS : 101 telah digunakan siswa lain, Indra"));
        App.click(check, R.id.btnKirimSiswaUn);

        assertEquals("Gita", Tree.read(App.FOLDER + "/dtSiswa/101/Nama").getValue());
        assertEquals("Joko", Tree.read(App.FOLDER + "/dtSiswa/10/Nama").getValue());
        // Religion code 2 is written as "Agama Kristen Protestan", and class "IX B" becomes the
        // roster key "9 B".
        assertEquals("Agama Kristen Protestan", Tree.read(App.FOLDER + "/dtSiswa/102/Agama").getValue());
        assertEquals("Hadi", Tree.read(App.FOLDER + "/Data_" + yr + "/Kelas/9 B/Siswa/102/Nama").getValue());
        // After sending, the export screen opens to produce the PIN list.
        assertEquals(stExportXls.class.getName(), App.next(check));
        assertEquals("DAFTAR PIN SISWA", stExportXls.jenis);
    }

    @Test
    public void classListShowsEachClassOnce() {
        SqliteDB db = new SqliteDB(App.context());
        db.simpanDataSiswa("1", "Budi", "7A", "2019", "150000", "A1234567", "Agama Islam");
        db.simpanDataSiswa("2", "Citra", "7A", "2019", "150000", "A1234568", "Agama Islam");
        db.simpanDataSiswa("3", "Dodi", "8B", "2019", "150000", "A1234569", "Agama Islam");
        stCetakDataSiswa kelas = App.start(stCetakDataSiswa.class);
        RecyclerView list = kelas.findViewById(R.id.recyclerview_kelas);
        // Three students across 7A and 8B give two class entries, with 7A first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("7A", ((TextView) list.getChildAt(0).findViewById(R.id.kelas)).getText().toString());
    }

    @Test
    public void deactivationMarksTheNameNonAktif() {
        // A record in the ms_siswa layout plus a SQLite row sets up the student that SDataHapus
        // deactivates by full NIS.
        Map<String, Object> legacy = new HashMap<>();
        legacy.put("NIS", App.NPSN + "2019001");
        legacy.put("NPSN", App.NPSN);
        legacy.put("Thn_Masuk", "2019");
        legacy.put("Nama", "Budi");
        legacy.put("Kelas", "7A");
        legacy.put("Pin_Sementara", "A1234567");
        legacy.put("Group1", App.NPSN);
        Tree.set("ms_siswa/" + App.NPSN + "2019001", legacy);
        new SqliteDB(App.context()).simpanDataSiswa(App.NPSN + "2019001", "Budi", "7A", "2019", "150000", "A1234567", "Agama Islam");

        new SDataHapus(App.context()).Siswa(App.NPSN + "2019001");
        Tree.idle();

        // The dtSiswa name gains " [Non Aktif] " with a trailing space. The roster entry gains "
        // [Non Aktif]" and a new line with the PIN. The SQLite row is removed.
        assertEquals("Budi [Non Aktif] ", Tree.read(App.FOLDER + "/dtSiswa/001/Nama").getValue());
        assertEquals("Budi [Non Aktif]\nPIN : A1234567", Tree.read(App.FOLDER + "/Data_" + yr + "/Kelas/7A/Siswa/001/Nama").getValue());
        assertTrue(new SqliteDB(App.context()).ambil(SqliteDB.tabelSiswa).isEmpty());
    }

    @Test
    public void deletingAClassRemovesItsStudentsHereAndOnTheServerThenOpensTheImport() {
        SDataSimpan simpan = new SDataSimpan(App.context());
        // The empty last argument means there is no previous class, so each save only adds.
        simpan.Siswa("001", "Budi", "7A", "2019", "150000", "A1234567", "Agama Islam", "");
        simpan.Siswa("002", "Citra", "7A", "2019", "150000", "A1234568", "Agama Islam", "");
        simpan.Siswa("003", "Dodi", "8B", "2019", "150000", "A1234569", "Agama Islam", "");
        Tree.idle();
        net.quaranor.administrator.Siswa.HapusDataSiswa hapus = App.start(net.quaranor.administrator.Siswa.HapusDataSiswa.class);
        RecyclerView list = hapus.findViewById(R.id.recyclerview_kelas);
        // The first row is class 7A; deleting it asks to continue and then for the exact phrase
        // "HAPUS DATA SISWA".
        list.getChildAt(0).findViewById(R.id.btnHapus).performClick();
        App.press(DialogInterface.BUTTON_POSITIVE);  // "Lanjutkan"
        ((android.widget.EditText) App.dialog().findViewById(R.id.etCustom)).setText("HAPUS DATA SISWA");
        App.press(DialogInterface.BUTTON_POSITIVE);

        // Only Dodi of 8B remains in SQLite. The tree loses the 7A students' records, their roster
        // and their PINs, while 8B's data stays.
        ArrayList<String> left = new SqliteDB(hapus).ambil(SqliteDB.tabelSiswa);
        assertEquals(1, left.size());
        assertTrue(left.get(0), left.get(0).contains("Dodi"));
        String data = App.FOLDER + "/Data_" + yr;
        assertFalse(Tree.read(App.FOLDER + "/dtSiswa/001").exists());
        assertFalse(Tree.read(data + "/dtSiswa/002").exists());
        assertFalse(Tree.read(data + "/Kelas/7A").exists());
        assertFalse(Tree.read(data + "/PIN/A1234567").exists());
        assertTrue(Tree.read(App.FOLDER + "/dtSiswa/003").exists());
        assertTrue(Tree.read(data + "/PIN/A1234569").exists());
        // After the deletion the import screen opens.
        assertEquals(stImportSiswa.class.getName(), App.next(hapus));
    }
}
