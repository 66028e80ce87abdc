/*
 * Runs the national-exam (UN) screens under Robolectric: mailing blank templates through a
 * GreenMail SMTP server, importing a results sheet into SQLite, and publishing results to
 * Firebase. Results are read back under hasil, the 9A student node for the current school year.
 * The imported helper chains the import screens and is shared by the publishing tests.
 * stUmumkan.status and stPengaturanLanjutan.status are static, so they are set before each screen
 * starts.
 */
package net.quaranor.administrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import net.quaranor.administrator.Items.DataUn;
import net.quaranor.administrator.PengumumanUn.stPengaturanLanjutan;
import net.quaranor.administrator.PengumumanUn.stShowDataUn;
import net.quaranor.administrator.PengumumanUn.stUmumkan;
import net.quaranor.administrator.PengumumanUn.stUnduhBlanko;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.new_database.SqliteDB;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnTest {
    /**
     * getThnSmstr("") gives the school year's start year, as cWaktuTest checks. A date from
     * January to June uses the year before.
     */
    private final String hasil = App.FOLDER + "/Data_" + new cWaktu().getThnSmstr("") + "/Kelas/9A/Siswa/";

    @Before
    public void activatedSchool() throws Exception {
        App.reset();
        App.activated();
    }

    @Test
    public void templatesForClass12ByMajorAndClass9AreMailed() throws Exception {
        SqliteDB db = new SqliteDB(App.context());
        // Three groups should get templates: 12 IPA, 12 IPS and 9. The 7A student adds no
        // attachment, so three files are expected at 315.
        db.simpanDataSiswa(App.NPSN + "2019001", "Ani", "12 IPA 1", "2019", "150000", "A1234567", "Agama Islam");
        db.simpanDataSiswa(App.NPSN + "2019002", "Beni", "12 IPS 1", "2019", "150000", "A1234568", "Agama Islam");
        db.simpanDataSiswa(App.NPSN + "2021003", "Cici", "9A", "2021", "150000", "A1234569", "Agama Islam");
        db.simpanDataSiswa(App.NPSN + "2023004", "Dedi", "7A", "2023", "150000", "A1234570", "Agama Islam");
        GreenMail smtp = App.smtp();
        try {
            stUnduhBlanko blanko = App.start(stUnduhBlanko.class);
            App.click(blanko, R.id.btnExportBlankoUn);
            ((EditText) App.dialog().findViewById(R.id.etCustom)).setText("kepsek@sekolah.example");
            App.press(DialogInterface.BUTTON_POSITIVE);

            MimeMessage mail = App.mail(smtp);
            assertEquals("Blanko Data UN", mail.getSubject());
            Multipart parts = (Multipart) mail.getContent();
            List<String> files = new ArrayList<>();
            // Only body parts with a file name count, so the message text is not counted as an
            // attachment.
            for (int i = 0; i < parts.getCount(); i++) if (parts.getBodyPart(i).getFileName() != null) files.add(parts.getBodyPart(i).getFileName());
            assertEquals(files.toString(), 3, files.size());

            // With the server stopped, the second send must fail and end in the failure toast.
            smtp.stop();  // a send that fails is not reported as sent
            App.click(blanko, R.id.btnExportBlankoUn);
            ((EditText) App.dialog().findViewById(R.id.etCustom)).setText("kepsek@sekolah.example");
            App.press(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Blanko Data UN gagal dikirim ke kepsek@sekolah.example", ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs in finally so the SMTP server is stopped even when an assertion fails.
            App.stop(smtp);
        }
    }

    /** Results of two class 9 students, read through stUmumkan's import into SQLite; Beni's are held. */
    private stUmumkan imported() throws Exception {
        stUmumkan.status = "Real";
        stUmumkan umumkan = App.start(stUmumkan.class);
        App.click(umumkan, R.id.btnImportDataUn);
        // Ani is marked K and Beni T with a school message. The publishing tests expect Beni's
        // results to stay unpublished until they are released.
        App.pick(umumkan, App.xlsx("un.xlsx", new String[][]{
                {"No", "Kelas", "Nama", "ID Siswa", "B. Indonesia", "B. Inggris", "Matematika", "IPA", "Lulus/Tidak Lulus", "Kirim/Tunda", "Pesan Sekolah (Tunda)"},
                {"1", "9A", "Ani", "001", "80", "75", "90", "85", "L", "K", "-"},
                {"2", "9A", "Beni", "002", "60", "65", "70", "55", "L", "T", "Lunasi administrasi"}}));
        assertEquals(stShowDataUn.class.getName(), App.next(umumkan));
        stShowDataUn show = App.start(stShowDataUn.class);
        assertEquals(2, ((RecyclerView) show.findViewById(R.id.reViewUn)).getAdapter().getItemCount());
        App.click(show, R.id.btnKirimSiswaUn);
        // A fresh stUmumkan is started so its list loads the rows just stored.
        return App.start(stUmumkan.class);
    }

    @Test
    public void resultsAreImportedIntoSqliteAndShown() throws Exception {
        stUmumkan umumkan = imported();
        ArrayList<DataUn> rows = new SqliteDB(umumkan).ambilDataUn();
        assertEquals(2, rows.size());
        assertEquals(2, ((RecyclerView) umumkan.findViewById(R.id.recyclerViewUmumkan)).getAdapter().getItemCount());
    }

    @Test
    public void announcingNeedsThePhraseAndHoldsBackHeldRows() throws Exception {
        stUmumkan umumkan = imported();
        // The lower-case phrase is expected not to publish, so no node for 001 appears. The dialog
        // stays open for the next try.
        App.click(umumkan, R.id.btnUmumkanSekarang);
        ((EditText) App.dialog().findViewById(R.id.etCustom)).setText("umumkan");
        App.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Tree.read(hasil + "001").exists());

        // Denies the UN path, so the confirmed publish hits a refused read. The test expects it to
        // toast and close the dialog instead of waiting.
        System.setProperty(com.google.firebase.database.FirebaseDatabase.DENIED_PROPERTY, App.FOLDER + "/Data_" + new cWaktu().getThnSmstr("") + "/UN");
        ((EditText) App.dialog().findViewById(R.id.etCustom)).setText("UMUMKAN");
        App.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("a refused read ends the wait", "Permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(App.dialog().isShowing());

        // Clears the denial so the final attempt can write.
        System.clearProperty(com.google.firebase.database.FirebaseDatabase.DENIED_PROPERTY);
        App.click(umumkan, R.id.btnUmumkanSekarang);
        ((EditText) App.dialog().findViewById(R.id.etCustom)).setText("UMUMKAN");
        App.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("80", Tree.read(hasil + "001/HASIL UN/B_INDONESIA/Keterangan").getValue());
        assertEquals("L", Tree.read(hasil + "001/HASIL UN/Data/Lulus").getValue());
        assertEquals("Real", Tree.read(hasil + "001/HASIL UN/Data/Status").getValue());
        // Held rows get no Data node, only their school message under PESAN.
        assertFalse(Tree.read(hasil + "002/HASIL UN/Data").exists());
        assertEquals("Lunasi administrasi", Tree.read(hasil + "002/HASIL UN/PESAN/Keterangan").getValue());
    }

    @Test
    public void pickedHeldResultsAreReleased() throws Exception {
        imported();
        stPengaturanLanjutan.status = "Real";
        stPengaturanLanjutan lanjutan = App.start(stPengaturanLanjutan.class);
        RecyclerView held = lanjutan.findViewById(R.id.unTertundaRecycler);
        // Only Beni's held row is listed.
        assertEquals(1, held.getAdapter().getItemCount());
        held.getChildAt(0).findViewById(R.id.contentUn).performClick();
        assertEquals(1, stPengaturanLanjutan.pickedList.size());
        android.support.v7.widget.Toolbar bar = lanjutan.findViewById(android.support.v7.appcompat.R.id.action_bar);
        ((android.widget.SearchView) bar.getMenu().findItem(R.id.searchMenu).getActionView()).setQuery("Beni", false);
        assertEquals("a search keeps the pick", 1, stPengaturanLanjutan.pickedList.size());

        App.click(lanjutan, R.id.btnUmumkanTertunda);
        ((EditText) App.dialog().findViewById(R.id.etKonfirmasiPengumuman)).setText("UMUMKAN");
        App.press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("60", Tree.read(hasil + "002/HASIL UN/B_INDONESIA/Keterangan").getValue());
        assertEquals(0, held.getAdapter().getItemCount());
        // After release, no local row may still be marked held.
        for (DataUn row : new SqliteDB(lanjutan).ambilDataUn()) assertFalse(row.kirimTunda, row.kirimTunda.startsWith("T"));
    }

    @Test
    public void subMenuOpensItsScreens() {
        net.quaranor.administrator.PengumumanUn.stSubMenuUmumkan menu = App.start(net.quaranor.administrator.PengumumanUn.stSubMenuUmumkan.class);
        RecyclerView items = menu.findViewById(R.id.subMenuRecyclerView);
        // Submenu children are clicked by position: child 1 opens the fill-in guide and child 2
        // opens stUmumkan.
        items.getChildAt(1).performClick();
        assertEquals(net.quaranor.administrator.PengumumanUn.stPetunjukIsiBlanko.class.getName(), App.next(menu));
        items.getChildAt(2).performClick();
        assertEquals(stUmumkan.class.getName(), App.next(menu));
        net.quaranor.administrator.PengumumanUn.stPetunjukIsiBlanko petunjuk = App.start(net.quaranor.administrator.PengumumanUn.stPetunjukIsiBlanko.class);
        assertTrue(((android.widget.TextView) petunjuk.findViewById(R.id.tvPetunjukIsiBlanko)).getText().length() > 0);
    }
}
