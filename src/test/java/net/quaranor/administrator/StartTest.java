/*
 * Follows a device and an account from first start to the screen where they land. A device with no
 * List/MAC entry is signed up and sent to activation, and one whose entry points at a full school
 * folder goes to the admin menu. An email sign-in is routed by its tr_aktivasi record, and refused
 * reads end the wait with a toast. The activation form accepts a school PIN or a voucher and
 * refuses unknown schools and wrong codes. Each test seeds the database through Tree and reads the
 * started activity through App.next. The DENIED_PROPERTY system property makes reads under the
 * given path fail.
 */
package net.quaranor.administrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import net.quaranor.administrator.Activities.AdminMenu;
import net.quaranor.administrator.Basic.DaftarActivity;
import net.quaranor.administrator.Basic.FormAktivasi;
import net.quaranor.administrator.Basic.LoginActivity;
import net.quaranor.administrator.Basic.WelcomeScreen;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.sTool.MacLogin;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshDevice() throws Exception {
        // Shared state such as the signed-in user, seeded paths and the device persists between
        // tests run in one process unless reset here.
        App.reset();
        AdminMenu.npsnToRestore = null;
    }

    @Test
    public void newDeviceSignsUpAndLandsOnActivation() {
        App.device("00:11:22:AA:BB:CC");
        WelcomeScreen welcome = App.start(WelcomeScreen.class);

        // No List/MAC entry exists for this MAC, so the welcome screen signs the device up and
        // opens activation. The new user's uid is also stored in SfPref.
        assertEquals(FormAktivasi.class.getName(), App.next(welcome));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), new SfPref(welcome).getFirebaseId());
    }

    @Test
    public void deviceOfAnActivatedSchoolLandsOnTheMenu() throws Exception {
        App.device("00:11:22:AA:BB:CC");
        WelcomeScreen first = App.start(WelcomeScreen.class);
        // MacLogin supplies the same MAC and unique ID that the app uses as the key and value of
        // its List/MAC/<mac>/Admin entry.
        MacLogin device = new MacLogin(first, "Admin");
        Map<String, Object> entry = new HashMap<>();
        entry.put("Folder", "Sekolah/" + App.NPSN);  // a folder without province and regency
        entry.put("AndroidID", device.getUniqueID());
        Tree.set("List/MAC/" + device.getMac() + "/Admin", entry);
        // App.next takes the screen that the first start opened, so the following check sees only
        // what the second start opens.
        App.next(first);
        App.signOut();
        // An entry whose folder lacks the province and regency parts is not enough, and the device
        // is still sent to activation.
        assertEquals(FormAktivasi.class.getName(), App.next(App.start(WelcomeScreen.class)));

        // Now the folder is complete and the school's name exists under Data/Profil/nmSekolah,
        // which is what lets the next start reach the menu.
        entry.put("Folder", App.FOLDER);
        Tree.set("List/MAC/" + device.getMac() + "/Admin", entry);
        Tree.set(App.FOLDER + "/Data/Profil/nmSekolah", App.NAMA);
        App.signOut();

        WelcomeScreen again = App.start(WelcomeScreen.class);

        assertEquals(AdminMenu.class.getName(), App.next(again));
        // The menu is told to restore this NPSN, and the school's folder and name are copied into
        // SfPref.
        assertEquals(App.NPSN, AdminMenu.npsnToRestore);
        assertEquals(App.FOLDER, new SfPref(again).getFolderSekolah());
        assertEquals(App.NAMA, new SfPref(again).getNamaSekolah());
    }

    @Test
    public void registeredAccountSignsInByEmailAndIsRoutedByItsActivation() {
        DaftarActivity daftar = App.start(DaftarActivity.class);
        App.type(daftar, R.id.edtNama, "Bu Ani");
        App.type(daftar, R.id.edtEmail, "ani@sekolah.example");
        App.type(daftar, R.id.edtPassword, "rahasia1");
        App.click(daftar, R.id.btnDaftar);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertTrue(daftar.isFinishing());
        assertEquals("Bu Ani", Tree.read("ms_personal/" + uid + "/Nama").getValue());
        // The personal PIN is a letter, two digits, a letter and two digits, for example "A12B34".
        assertTrue(((String) Tree.read("ms_personal/" + uid + "/PinPersonal").getValue()).matches("[A-Z]\\d\\d[A-Z]\\d\\d"));

        // An activation record that ties this uid to the school as [ADMIN] is what routes the
        // email sign-in to the menu instead of the activation form.
        Map<String, Object> aktivasi = new HashMap<>();
        aktivasi.put("PersID", uid);
        aktivasi.put("Ket_aktivasi", "[ADMIN]");
        aktivasi.put("Npsn", App.NPSN);
        Tree.set("tr_aktivasi/1", aktivasi);

        App.device("");  // no MAC: the device sign-in waits, and the form stays up
        LoginActivity login = App.start(LoginActivity.class);
        // An address without a full domain is refused with a toast before any sign-in is tried.
        App.type(login, R.id.edtEmail, "ani@sekolah");
        App.click(login, R.id.txtMasuk);
        assertEquals("Harap mengisi Email dengan benar", ShadowToast.getTextOfLatestToast());

        App.type(login, R.id.edtEmail, "ani@sekolah.example");
        App.type(login, R.id.edtPassword, "rahasia1");
        App.click(login, R.id.txtMasuk);

        assertEquals(AdminMenu.class.getName(), App.next(login));
        // A second App.next returning null shows that the menu was started exactly once.
        assertNull("one menu", App.next(login));
        assertEquals(App.NPSN, new SfPref(login).getNpsn());
        assertEquals("Bu Ani", new SfPref(login).getNama());

        // The sign-in itself still succeeds, and only the read of trans_spp is refused. The user
        // still reaches the menu, sees the error as a toast, and the login screen closes.
        System.setProperty(FirebaseDatabase.DENIED_PROPERTY, "trans_spp");  // the restore after sign-in fails
        LoginActivity again = App.start(LoginActivity.class);
        App.type(again, R.id.edtEmail, "ani@sekolah.example");
        App.type(again, R.id.edtPassword, "rahasia1");
        App.click(again, R.id.txtMasuk);
        assertEquals(AdminMenu.class.getName(), App.next(again));
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void refusedDeviceReadsEndTheWaitWithAMessage() throws Exception {
        App.device("00:11:22:AA:BB:CC");
        // The first start creates the device's account; signing out then forces the next start to
        // read List/MAC again.
        App.next(App.start(WelcomeScreen.class));  // signs the device up
        App.signOut();
        System.setProperty(FirebaseDatabase.DENIED_PROPERTY, "List/MAC");
        WelcomeScreen welcome = App.start(WelcomeScreen.class);
        // With List/MAC refused, the wait dialog closes, a failure toast appears, and no screen is
        // started.
        assertEquals("Autentikasi gagal", ShadowToast.getTextOfLatestToast());
        assertFalse(App.dialog().isShowing());
        assertNull(App.next(welcome));

        App.signOut();
        // Clearing MAC_PREF removes the device's saved sign-in data, so the login screen goes on
        // to read tr_aktivasi, which is refused here.
        App.context().getSharedPreferences("MAC_PREF", android.content.Context.MODE_PRIVATE).edit().clear().commit();
        System.setProperty(FirebaseDatabase.DENIED_PROPERTY, "tr_aktivasi");
        LoginActivity login = App.start(LoginActivity.class);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(App.dialog().isShowing());
        assertFalse("the form stays for a sign-in by hand", login.isFinishing());
    }

    @Test
    public void googleSignInMakesThePersonalRecordAndFacebookAsksThreePermissions() {
        App.device("");
        LoginActivity login = App.start(LoginActivity.class);
        // The Facebook button starts an activity for result whose permissions extra must list
        // exactly these three, in this order.
        App.click(login, R.id.fbIMG);
        android.content.Intent facebook = org.robolectric.Shadows.shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(java.util.Arrays.asList("public_profile", "email", "user_friends"),
                java.util.Arrays.asList(facebook.getStringArrayExtra("permissions")));

        App.click(login, R.id.googleIMG);
        android.content.Intent google = org.robolectric.Shadows.shadowOf(login).getNextStartedActivityForResult().intent;
        // A successful Google result with a token and id is fed back to the screen, and Tree.idle
        // lets the sign-in and database callbacks run before the checks.
        org.robolectric.Shadows.shadowOf(login).receiveResult(google, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("idToken", "token-ani").putExtra("id", "ani"));
        Tree.idle();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertTrue(((String) Tree.read("ms_personal/" + uid + "/PinPersonal").getValue()).matches("[A-Z]\\d\\d[A-Z]\\d\\d"));
        assertEquals(FormAktivasi.class.getName(), App.next(login));
    }

    /**
     * Signs a device up, seeds the school in List/NPSN with province, regency, name and the SMP
     * level, and writes its PIN and name under the school folder. It then fills the form and
     * presses Masuk, so each caller checks only the outcome.
     */
    private FormAktivasi activationForm(String npsn, String pin) {
        App.device("00:11:22:AA:BB:CC");
        App.start(WelcomeScreen.class);  // signs the device up
        Map<String, Object> school = new HashMap<>();
        school.put("Prov", App.PROV);
        school.put("Kab", App.KAB);
        school.put("Nama", App.NAMA);
        school.put("Jenjang", "SMP");
        Tree.set("List/NPSN/" + App.NPSN, school);
        Tree.set(App.FOLDER + "/Data/Profil/PIN", "K7M2Q9R4");
        Tree.set(App.FOLDER + "/Data/Profil/nmSekolah", App.NAMA);
        FormAktivasi form = App.start(FormAktivasi.class);
        App.type(form, R.id.edtNPSN, npsn);
        App.type(form, R.id.edtPIN, pin);
        App.click(form, R.id.btnMasuk);
        return form;
    }

    @Test
    public void schoolPinActivatesTheDevice() {
        // a Wi-Fi-only tablet: no mobile radio
        org.robolectric.shadows.ShadowConnectivityManager net = org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) App.context().getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        // Removing mobile info and reporting Wi-Fi as connected shows that activation does not
        // require a mobile network.
        net.setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
        net.setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // The PIN is typed in lower case while the stored one is upper case, so the match must
        // ignore case.
        FormAktivasi form = activationForm(App.NPSN, "k7m2q9r4");
        // Closes the dialog shown after a successful activation with its negative button, which
        // the test expects still leads to the menu.
        App.press(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(AdminMenu.class.getName(), App.next(form));
        assertEquals(App.NPSN, new SfPref(form).getNpsn());
        assertEquals(App.FOLDER, new SfPref(form).getFolderSekolah());
        // The device's List/MAC entry now points at the school folder, which is what lets later
        // starts go straight to the menu.
        assertEquals(App.FOLDER, Tree.read("List/MAC/" + new MacLogin(form, "Admin").getMac() + "/Admin/Folder").getValue());
    }

    @Test
    public void unknownSchoolAndWrongVoucherAreRefused() {
        // An NPSN with no List/NPSN entry is refused with a "Data tidak ditemukan" alert.
        FormAktivasi form = activationForm("99999999", "K7M2Q9R4");
        assertEquals("Data tidak ditemukan", ((TextView) App.dialog().findViewById(R.id.alertTitle)).getText().toString());

        App.type(form, R.id.edtNPSN, App.NPSN);
        // A known school with a code that matches neither its PIN nor a voucher is refused, and
        // neither the NPSN nor the menu is reached.
        App.type(form, R.id.edtPIN, "SALAH1");
        App.click(form, R.id.btnMasuk);
        assertEquals("Kode Voucher Tidak Sesuai", ((TextView) App.dialog().findViewById(R.id.alertTitle)).getText().toString());
        assertFalse(new SfPref(form).getNpsn().equals(App.NPSN));
        assertFalse(AdminMenu.class.getName().equals(App.next(form)));
    }

    @Test
    public void voucherActivatesASchoolThatHasStudentsWithoutDemoData() {
        // The school already has a student, so the demo student seeded under
        // Referensi/Data_Demo/SMP must not be copied in.
        App.student("001", "Budi", "7A", "150000");
        Tree.set("Referensi/Data_Demo/SMP/dtSiswa/D1/Nama", "Siswa Demo");
        // The voucher value is a semicolon-separated record, and the test checks only that its
        // fourth field ends up as the account's TglExpired.
        Tree.set("List/Voucher/VOUCHER7", "UP1;S1;100;20991231;20991231X;");
        FormAktivasi form = activationForm(App.NPSN, "voucher7");

        assertEquals("20991231", Tree.read(App.FOLDER + "/Data/Account/TglExpired").getValue());
        // After use, the voucher entry is overwritten with the school's NPSN, marking who took it.
        assertEquals(App.NPSN, Tree.read("List/Voucher/VOUCHER7").getValue());
        assertEquals(App.NPSN, new SfPref(form).getNpsn());
        assertFalse(Tree.read(App.FOLDER + "/dtSiswa").hasChild("D1"));
        // No info_next entry is written for this voucher.
        assertFalse(Tree.read(App.FOLDER + "/Data/Account/info_next").exists());
    }

    @Test
    public void voucherRequestIsFiledForTheSchool() {
        // With "1" as both NPSN and PIN, activation fails and the form stays open for the request
        // link.
        FormAktivasi form = activationForm("1", "1");
        App.click(form, R.id.txtRequest);
        // The request dialog takes an email in etCustom and the NPSN in etTambahan. A confirmation
        // follows, so two positive presses are needed.
        android.app.Dialog request = App.dialog();
        ((EditText) request.findViewById(R.id.etCustom)).setText("kepsek@sekolah.example");
        ((EditText) request.findViewById(R.id.etTambahan)).setText(App.NPSN);
        App.press(DialogInterface.BUTTON_POSITIVE);
        App.press(DialogInterface.BUTTON_POSITIVE);  // "YA" on the confirmation

        String filed = (String) Tree.read("Manajemen/UjiCoba/Request/" + App.NPSN).getValue();
        // The filed request begins "email;npsn:<NPSN>;sekolah:<school name>", and the school's
        // name is taken from the seeded records.
        assertTrue(filed, filed.startsWith("kepsek@sekolah.example;npsn:" + App.NPSN + ";sekolah:" + App.NAMA));
        assertNotNull(Tree.read("Manajemen/Email/Admin/" + App.NPSN).getValue());
    }
}
