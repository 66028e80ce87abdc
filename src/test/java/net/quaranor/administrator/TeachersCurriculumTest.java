/*
 * Drives the teacher and curriculum screens through Robolectric and checks what each one leaves in
 * the Firebase tree, in the local SQLite copy and in toasts. Each test starts from the two
 * students stored by schoolWithClasses, in classes 7A and 7B, which feed the homeroom spinner. The
 * teachers helper reads the dtGuru node, and the Tree helper reads and writes it. Some tests deny
 * a Firebase path through a system property so that the screen's refusal path runs. Several
 * screens read static fields such as stEditDataGuru.guruId or ValidasiDataImportKD.bacaResult, so
 * these are set before App.start.
 */
package net.quaranor.administrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaranor.administrator.Basic.ChatStation;
import net.quaranor.administrator.Guru.stDataGuru;
import net.quaranor.administrator.Guru.stEditDataGuru;
import net.quaranor.administrator.Guru.stImportGuru;
import net.quaranor.administrator.Items.GuruItem;
import net.quaranor.administrator.Mapel.ValidasiDataImportKD;
import net.quaranor.administrator.Mapel.stImportKd;
import net.quaranor.administrator.Mapel.stKompetensiDasar;
import net.quaranor.administrator.Mapel.stKurikulum;
import net.quaranor.administrator.Mapel.stMapel;
import net.quaranor.administrator.Mapel.stPetunjukBlankoKd;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.Siswa.ValidasiImportXls;
import net.quaranor.administrator.new_database.SqliteDB;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeachersCurriculumTest {

    @Before
    public void schoolWithClasses() throws Exception {
        // The reset comes before the activation and before the inserts, so each test sees only
        // these two students. Their ids are the NPSN followed by the year and a sequence number.
        App.reset();
        App.activated();
        SqliteDB db = new SqliteDB(App.context());
        db.simpanDataSiswa(App.NPSN + "2019001", "Budi", "7A", "2019", "150000", "A1234567", "Agama Islam");
        db.simpanDataSiswa(App.NPSN + "2019002", "Citra", "7B", "2019", "150000", "A1234568", "Agama Islam");
    }

    /**
     * Reads every adapter entry's toString, so a test can compare spinner contents as plain text.
     */
    private static List<String> choices(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add(spinner.getItemAtPosition(i).toString());
        return items;
    }

    private static Map<String, Object> teachers() {
        // A missing dtGuru node gives a null value. That becomes an empty map, so callers see no
        // teachers instead of a cast failure.
        Object all = Tree.read(App.FOLDER + "/dtGuru").getValue();
        return all == null ? new HashMap<>() : (Map<String, Object>) all;
    }

    @Test
    public void teacherIsAddedWithAHomeroomClassAndTakenClassesDropOut() {
        stDataGuru guru = App.start(stDataGuru.class);
        Spinner kelas = guru.findViewById(R.id.spGroup);
        assertTrue(choices(kelas).containsAll(java.util.Arrays.asList("7A", "7B")));

        // A two-letter name is expected to be rejected with a toast before anything is stored.
        App.type(guru, R.id.etNamaGuru, "Al");
        App.click(guru, R.id.btnAddDataGuru);
        assertEquals("Harap mengisi nama guru dengan benar", ShadowToast.getTextOfLatestToast());

        App.type(guru, R.id.etNamaGuru, "Siti Aminah");
        kelas.setSelection(choices(kelas).indexOf("7A"));
        App.click(guru, R.id.btnAddDataGuru);
        App.press(DialogInterface.BUTTON_POSITIVE);

        // Only one teacher exists at this point, so the first key is the new teacher's id.
        String id = teachers().keySet().iterator().next();
        // The pattern expects the upper-cased first three letters of the name ("Siti" gives SIT),
        // then two digits, a capital letter and two digits, all after the NPSN.
        assertTrue(id, id.matches(App.NPSN + "SIT\\d\\d[A-Z]\\d\\d"));
        // The temporary PIN is expected to equal the id with its first eight characters dropped.
        assertEquals(id.substring(8), Tree.read(App.FOLDER + "/dtGuru/" + id + "/Pin_Sementara").getValue());
        assertEquals("7A", Tree.read(App.FOLDER + "/dtGuru/" + id + "/Wakel").getValue());
        assertEquals("Siti Aminah", new SDataAmbil(guru).dataGuru().get(0).nama);

        // A fresh screen rebuilds the spinner, so 7A should now be gone as a homeroom already
        // taken, while 7B stays offered.
        stDataGuru again = App.start(stDataGuru.class);
        List<String> left = choices(again.findViewById(R.id.spGroup));
        assertFalse(left.toString(), left.contains("7A"));
        assertTrue(left.toString(), left.contains("7B"));
    }

    @Test
    public void editedTeacherIsSaved() {
        ArrayList<GuruItem> one = new ArrayList<>();
        one.add(new GuruItem(App.NPSN + "BUD12A34", "1987", "Budiman", "", "", "BUD12A34", ""));
        // Saves one teacher with no homeroom through SDataSimpan. Tree.idle then runs the pending
        // main-looper work, so the record exists before the edit screen reads it.
        new net.quaranor.administrator.SData.SDataSimpan(App.context()).dtGuru(one);
        Tree.idle();

        // The edit screen takes the teacher to load from this static field, so it must be set
        // before App.start.
        stEditDataGuru.guruId = App.NPSN + "BUD12A34";
        stEditDataGuru edit = App.start(stEditDataGuru.class);
        assertEquals("Budiman", ((TextView) edit.findViewById(R.id.editNamaGuru)).getText().toString());
        assertEquals("Bukan Wali Kelas", ((Spinner) edit.findViewById(R.id.spGroup)).getSelectedItem());
        App.type(edit, R.id.editNipGuru, "198701012010011001");
        App.type(edit, R.id.editNamaGuru, "Budiman Saleh");
        App.click(edit, R.id.btnSimpanGuru);
        App.press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("Budiman Saleh", Tree.read(App.FOLDER + "/dtGuru/" + App.NPSN + "BUD12A34/Nama").getValue());
        assertEquals("198701012010011001", Tree.read(App.FOLDER + "/dtGuru/" + App.NPSN + "BUD12A34/NIP").getValue());
        // Keeping the "Bukan Wali Kelas" spinner entry is expected to store an empty Wakel.
        assertEquals("", Tree.read(App.FOLDER + "/dtGuru/" + App.NPSN + "BUD12A34/Wakel").getValue());

        // An id with no node makes the screen finish at once and show a toast.
        stEditDataGuru.guruId = App.NPSN + "ANI98Z76";  // not on the server
        assertTrue(App.start(stEditDataGuru.class).isFinishing());
        assertEquals("Data Guru Tidak Ditemukan", ShadowToast.getTextOfLatestToast());
        // Denies reads under dtGuru, so even the existing teacher's screen finishes with the
        // refusal message.
        System.setProperty(com.google.firebase.database.FirebaseDatabase.DENIED_PROPERTY, App.FOLDER + "/dtGuru");
        stEditDataGuru.guruId = App.NPSN + "BUD12A34";
        assertTrue(App.start(stEditDataGuru.class).isFinishing());
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoredTeachersBringTheClassesOfAnEmptiedStudentTable() {
        SqliteDB db = new SqliteDB(App.context());
        // Both seeded classes are deleted, so 9C can only come from the student that App.student
        // adds.
        db.hapus(SqliteDB.tabelSiswa, SqliteDB.key_kelas, "7A");
        db.hapus(SqliteDB.tabelSiswa, SqliteDB.key_kelas, "7B");
        Tree.set(App.FOLDER + "/dtGuru/" + App.NPSN + "ANI12B34/Nama", "Ani");
        App.student("001", "Budi", "9C", "150000");
        stDataGuru guru = App.start(stDataGuru.class);
        assertTrue(choices(guru.findViewById(R.id.spGroup)).contains("9C"));
    }

    @Test
    public void teachersAreImportedFromExcel() throws Exception {
        stImportGuru screen = App.start(stImportGuru.class);
        App.click(screen, R.id.btnImportGuru);
        // A header row plus two teachers. The validation list at 138 expects two rows, so the
        // header is not counted.
        App.pick(screen, App.xlsx("guru.xlsx", new String[][]{{"NIP", "Nama", "Tgl Lahir", "JK"},
                {"1980", "Dewi Lestari", "01-02-1980", "P"}, {"1975", "Eko Prasetyo", "03-04-1975", "L"}}));
        assertEquals(ValidasiImportXls.class.getName(), App.next(screen));

        ValidasiImportXls check = App.start(ValidasiImportXls.class);
        assertEquals(2, ((RecyclerView) check.findViewById(R.id.reViewUn)).getAdapter().getItemCount());
        App.click(check, R.id.btnKirimSiswaUn);

        List<String> names = new ArrayList<>();
        // Collects the Nama of every stored teacher, whatever ids the import gave them.
        for (Object t : teachers().values()) names.add((String) ((Map<?, ?>) t).get("Nama"));
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Dewi Lestari", "Eko Prasetyo")));
        assertEquals(2, new SDataAmbil(check).dataGuru().size());
    }

    @Test
    public void subjectsAndKdAreImportedThenListed() throws Exception {
        stImportKd screen = App.start(stImportKd.class);
        App.click(screen, R.id.btnImportKd);
        App.pick(screen, App.xlsx("kd.xlsx", new String[][]{{"Kode", "Mapel", "Kelas", "KD", "Pengetahuan", "Keterampilan"},
                {"mtk", "Matematika", "VII", "3. 1", "Bilangan bulat", "Menghitung"},
                {"MTK", "Matematika", "VII", "3.2", "Pecahan", ""},
                {"IPA", "Ilmu Pengetahuan Alam", "VIII", "3.1", "Gerak", "Mengukur"}}));
        assertEquals(ValidasiDataImportKD.class.getName(), App.next(screen));

        ValidasiDataImportKD check = App.start(ValidasiDataImportKD.class);
        assertEquals("MTK", ((TextView) check.findViewById(R.id.tvData1KodeMapel)).getText().toString());
        App.click(check, R.id.btnSimpanKd);

        assertEquals("Matematika", Tree.read(App.FOLDER + "/Mapel/MTK/Nama").getValue());
        // Worked example: code MTK, P for the Pengetahuan column, 07 for class VII and 31 from "3.
        // 1" with the dot and space dropped give MTKP0731. K for Keterampilan gives MTKK0731.
        assertTrue(Tree.read(App.FOLDER + "/Mapel/MTK/KD").hasChild("MTKP0731"));
        assertTrue(Tree.read(App.FOLDER + "/Mapel/MTK/KD").hasChild("MTKK0731"));
        // KD 3.2 has an empty Keterampilan cell, so no K entry is expected for it.
        assertFalse(Tree.read(App.FOLDER + "/Mapel/MTK/KD").hasChild("MTKK0732"));
        assertTrue(Tree.read(App.FOLDER + "/Mapel/IPA/KD").hasChild("IPAP0831"));
        // MTK and IPA give two subjects, both locally and in the list at 169.
        assertEquals(2, new SDataAmbil(check).mapelSqlite().size());

        stMapel mapel = App.start(stMapel.class);
        assertEquals(2, ((RecyclerView) mapel.findViewById(R.id.reviewMapel)).getAdapter().getItemCount());
    }

    @Test
    public void aRefusedSubjectReadOrAnEmptyKdFileEndsWithAMessage() {
        // Denies the Mapel path. The list screen should toast the refusal and close its progress
        // dialog instead of waiting.
        System.setProperty(com.google.firebase.database.FirebaseDatabase.DENIED_PROPERTY, App.FOLDER + "/Mapel");
        App.start(stMapel.class);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(App.dialog().isShowing());

        // An empty list makes the validation screen finish with a toast.
        ValidasiDataImportKD.bacaResult = new ArrayList<>();  // a template with its header only
        assertTrue(App.start(ValidasiDataImportKD.class).isFinishing());
        assertEquals("Data KD tidak ditemukan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void curriculumMenusOpenTheirScreens() {
        stKompetensiDasar kd = App.start(stKompetensiDasar.class);
        RecyclerView menu = kd.findViewById(R.id.reviewKompetensiDasar);
        // Menu children are clicked by position: child 1 opens stPetunjukBlankoKd and child 3
        // opens stMapel.
        menu.getChildAt(1).performClick();
        assertEquals(stPetunjukBlankoKd.class.getName(), App.next(kd));
        menu.getChildAt(3).performClick();
        assertEquals(stMapel.class.getName(), App.next(kd));

        stKurikulum kurikulum = App.start(stKurikulum.class);
        ((GridView) kurikulum.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        assertEquals(stKompetensiDasar.class.getName(), App.next(kurikulum));

        // Only checks that the guide screen starts without throwing.
        App.start(stPetunjukBlankoKd.class);
    }

    @Test
    public void chatStationSavesTheTeacherByName() {
        ChatStation chat = App.start(ChatStation.class);
        App.type(chat, R.id.etNamaGuru, "Rina Wati");
        App.click(chat, R.id.btnAddDataGuru);
        App.press(DialogInterface.BUTTON_POSITIVE);
        // Only one teacher is stored, so the first entry is the one just saved.
        assertEquals("Rina Wati", ((Map<?, ?>) teachers().values().iterator().next()).get("Nama"));
    }
}
