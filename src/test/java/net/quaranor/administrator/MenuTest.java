/*
 * Drives the admin menu and school-profile screens under Robolectric, with an activated school set
 * up before each test. It checks which tiles appear and where they lead, the phrase-guarded reset,
 * logout, expiry refresh, restoring students into SQLite after sign-in, the website field and
 * sharing. Tests seed the in-memory tree and local stores, then start a screen with App.start.
 * App.next shows which screen was launched, and App.dialog and App.press work the current dialog.
 */
package net.quaranor.administrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quaranor.administrator.Activities.AdminMenu;
import net.quaranor.administrator.Activities.SetProfil;
import net.quaranor.administrator.Activities.stProfilSekolah;
import net.quaranor.administrator.Basic.WelcomeScreen;
import net.quaranor.administrator.Items.Product;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Siswa.stImportSiswa;
import net.quaranor.administrator.Siswa.stLihatDataSiswa;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.MacLogin;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void activatedSchool() throws Exception {
        App.reset();
        // npsnToRestore is static, so it is cleared here; a value set by the restore test would
        // otherwise carry into the tests after it.
        AdminMenu.npsnToRestore = null;
        App.activated();
    }

    /**
     * Collects tile titles in adapter order, so a test can find a tile's position by its title
     * rather than by a fixed index.
     */
    private static List<String> tiles(AdminMenu menu) {
        GridView grid = menu.findViewById(R.id.myGridView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) titles.add(((Product) grid.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    @Test
    public void tilesComeFromTheSchoolsDataAndOpenTheirScreens() {
        // One student, one subject and one teacher are seeded, and the version node is set to
        // "1;Versi ini;". With that value the banner check expects no newer version.
        App.student("2021234519001", "Budi", "7A", "150000");
        Tree.set(App.FOLDER + "/Mapel/MTK/Nama", "Matematika");
        Tree.set(App.FOLDER + "/dtGuru/" + App.NPSN + "ANI12B34/Nama", "Ani");
        Tree.set("Manajemen/Versi/Admin/Data/android", "1;Versi ini;");
        AdminMenu menu = App.start(AdminMenu.class);
        assertEquals("no newer version, no banner", android.view.View.GONE, menu.findViewById(R.id.layoutUpdate).getVisibility());

        // The list is compared exactly, so an added, missing or reordered tile fails here; on this
        // single start there is no RESET DATA tile.
        assertEquals(java.util.Arrays.asList("PROFIL SEKOLAH", "DATA SISWA", "SPP", "KURIKULUM", "DATA GURU"), tiles(menu));
        GridView grid = menu.findViewById(R.id.myGridView);
        // performItemClick with a null view still reaches the grid's item listener, selecting by
        // position.
        grid.performItemClick(null, tiles(menu).indexOf("DATA SISWA"), 0);
        assertEquals(stLihatDataSiswa.class.getName(), App.next(menu));
    }

    @Test
    public void aSchoolWithoutStudentsGoesToTheImport() {
        // With no students in the tree, the menu sends the user to the import screen and finishes
        // itself.
        AdminMenu menu = App.start(AdminMenu.class);
        assertEquals(stImportSiswa.class.getName(), App.next(menu));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void profileShowsTheSchoolAndTheExpiryDate() {
        // The stored date 20270315 is expected back on screen as 15-03-2027.
        new SfPref(App.context()).saveTanggalExpired("20270315");
        stProfilSekolah profil = App.start(stProfilSekolah.class);
        RecyclerView list = profil.findViewById(R.id.reviewProfil);
        // Rows are joined as label=value; so each contains check matches a whole value and cannot
        // match the start of a longer one.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.tvLabel)).getText()).append('=')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.tvValue)).getText()).append(';');
        }
        assertTrue(shown.toString(), shown.toString().contains("NPSN=" + App.NPSN + ";"));
        assertTrue(shown.toString(), shown.toString().contains("=15-03-2027;"));
        assertEquals(App.NAMA, ((TextView) profil.findViewById(R.id.tvProfilNamaSekolah)).getText().toString());
    }

    @Test
    public void resetNeedsThePhraseThenBacksUpStudentsAndSubjectsEvenWithoutThisYearsData() {
        App.student("2021234519001", "Budi", "7A", "150000");
        Tree.set(App.FOLDER + "/Mapel/MTK/Nama", "Matematika");
        // A single start offers no RESET DATA tile, as the first test's exact list shows, so the
        // tile is clicked on the second start.
        App.start(AdminMenu.class);  // onResume: the expiry read allows the reset
        AdminMenu menu = App.start(AdminMenu.class);
        GridView grid = menu.findViewById(R.id.myGridView);
        grid.performItemClick(null, tiles(menu).indexOf("RESET DATA"), 0);
        Tree.idle();
        // Typing only part of the phrase is refused: the students stay in the tree and the dialog
        // stays open.
        android.app.Dialog confirm = App.dialog();
        ((EditText) confirm.findViewById(R.id.etCustom)).setText("KOSONGKAN");
        App.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Tree.read(App.FOLDER + "/dtSiswa").exists());
        assertTrue(confirm.isShowing());

        ((EditText) confirm.findViewById(R.id.etCustom)).setText("KOSONGKAN DATA");
        // Only the full phrase runs the reset. Students and subjects are copied under the Backup
        // prefix with their paths intact and dtSiswa is removed, even though no Data_ node for the
        // current year was seeded.
        App.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Tree.read(App.FOLDER + "/dtSiswa").exists());
        assertEquals("Budi", Tree.read("Backup/" + App.FOLDER + "/dtSiswa/2021234519001/Nama").getValue());
        assertEquals("Matematika", Tree.read("Backup/" + App.FOLDER + "/Mapel/MTK/Nama").getValue());
        // The last press dismisses the success message, after which the menu finishes.
        App.press(DialogInterface.BUTTON_POSITIVE);  // "Data berhasil dikosongkan"
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aRefusedBackupKeepsTheStudentsAndEndsTheReset() {
        App.student("2021234519001", "Budi", "7A", "150000");
        // Writes under Backup are refused for this test, so the reset is expected to stop before
        // removing anything. The students stay, the error appears as a toast and the dialog
        // closes.
        System.setProperty(com.google.firebase.database.FirebaseDatabase.DENIED_PROPERTY, "Backup");
        App.start(AdminMenu.class);  // onResume: the expiry read allows the reset
        AdminMenu menu = App.start(AdminMenu.class);
        ((GridView) menu.findViewById(R.id.myGridView)).performItemClick(null, tiles(menu).indexOf("RESET DATA"), 0);
        Tree.idle();
        ((EditText) App.dialog().findViewById(R.id.etCustom)).setText("KOSONGKAN DATA");
        App.press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("Budi", Tree.read(App.FOLDER + "/dtSiswa/2021234519001/Nama").getValue());
        assertEquals("Reset gagal: Permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(App.dialog().isShowing());
    }

    @Test
    public void logoutWipesTheDeviceAndReturnsToWelcome() {
        App.student("2021234519001", "Budi", "7A", "150000");
        // The student is put in SQLite as well, and this device's MAC entry is registered in the
        // tree, so logout has both local and remote state to wipe.
        new SqliteDB(App.context()).simpanDataSiswa("2021234519001", "Budi", "7A", "2019", "150000", "A1234567", "Islam");
        AdminMenu menu = App.start(AdminMenu.class);
        String mac = new MacLogin(menu, "Admin").getMac();
        Tree.set("List/MAC/" + mac + "/Admin/Folder", App.FOLDER);

        // Logout first asks for confirmation. The positive press removes this device's Admin
        // entry, empties the stored NPSN and the local student table, and opens the welcome
        // screen.
        shadowOf(menu).clickMenuItem(R.id.logout);
        App.press(DialogInterface.BUTTON_POSITIVE);

        assertFalse(Tree.read("List/MAC/" + mac + "/Admin").exists());
        assertEquals("", new SfPref(menu).getNpsn());
        // Either a null or an empty result counts as a wiped student table.
        assertTrue(new SqliteDB(menu).ambil(SqliteDB.tabelSiswa) == null || new SqliteDB(menu).ambil(SqliteDB.tabelSiswa).isEmpty());
        assertEquals(WelcomeScreen.class.getName(), App.next(menu));
    }

    @Test
    public void expiryRefreshFollowsTheStoredDate() {
        App.student("2021234519001", "Budi", "7A", "150000");
        // A past date marks the account expired and is copied into preferences. A later start with
        // a future date clears the flag, so the date is re-read on each start shown here.
        Tree.set(App.FOLDER + "/Data/Account/TglExpired", "20200101");
        App.start(AdminMenu.class);
        assertTrue(new SfPref(App.context()).getStatusExpired());
        assertEquals("20200101", new SfPref(App.context()).getTanggalExpired());

        Tree.set(App.FOLDER + "/Data/Account/TglExpired", "20991231");
        App.start(AdminMenu.class);
        assertFalse(new SfPref(App.context()).getStatusExpired());
    }

    @Test
    public void afterSignInTheMenuRestoresTheStudentsIntoSqlite() {
        App.student("2021234519001", "Budi", "7A", "150000");
        // Setting the static marker makes the next menu start copy the tree's students into
        // SQLite. The menu then clears the marker and sets the restore flag.
        AdminMenu.npsnToRestore = App.NPSN;
        AdminMenu menu = App.start(AdminMenu.class);

        assertNull(AdminMenu.npsnToRestore);
        ArrayList<String> rows = new SqliteDB(menu).ambil(SqliteDB.tabelSiswa);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Budi"));
        assertTrue(new SfPref(menu).getStatusRestore());
    }

    @Test
    public void websiteIsSavedUnderTheSchoolProfile() {
        SetProfil setProfil = App.start(SetProfil.class);
        // The website is stored only after both the save button and the confirmation's positive
        // button are pressed.
        App.type(setProfil, R.id.edtWeb, "https://smpn1.sch.example");
        App.click(setProfil, R.id.btnSimpan);
        App.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://smpn1.sch.example", Tree.read(App.FOLDER + "/Data/Profil/Website").getValue());
    }

    @Test
    public void shareOnFacebookHearsTheOutcome() {
        App.student("2021234519001", "Budi", "7A", "150000");
        AdminMenu menu = App.start(AdminMenu.class);
        // The share menu item starts an activity for a result, with the store link as an extra; an
        // OK result is answered with a "Shared" toast.
        shadowOf(menu).clickMenuItem(R.id.sharetofacebook);
        Intent share = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals("https://play.google.com/store/apps/details?id=net.quaranor.administrator", share.getStringExtra("link"));
        shadowOf(menu).receiveResult(share, Activity.RESULT_OK, new Intent());
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
    }
}
