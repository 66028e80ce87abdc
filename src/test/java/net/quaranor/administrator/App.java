package net.quaranor.administrator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.sTool.GMailSender;
import net.quaranor.administrator.sTool.SfDataLokasi;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helper: a fresh device, screens started as the app starts them, and a school as activation leaves it. */
public final class App {
    public static final String PROV = "Jawa Barat", KAB = "Kota Bandung", NPSN = "20212345", NAMA = "SMP Negeri 1";
    public static final String FOLDER = "Sekolah/Indonesia/" + PROV + "/" + KAB + "/" + NPSN;
    public static final String UID = "uidadmin";

    private App() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Empties the database, lifts its refusals and signs out: the stand-ins' state lives in statics that outlast a test. */
    public static void reset() throws Exception {
        forget(FirebaseDatabase.class);
        System.clearProperty(FirebaseDatabase.DENIED_PROPERTY);
        signOut();
        // the system creates the manifest's providers at start; Picasso.get() reads its context from its own
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // AsyncTasks run their background part at once, on the calling thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Signs the current user out; the accounts stay with the database. */
    public static void signOut() throws Exception {
        forget(FirebaseAuth.class);
    }

    /** Drops a stand-in's singleton, so the next getInstance() starts anew. */
    private static void forget(Class<?> standIn) throws Exception {
        Field f = standIn.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A workbook of string cells on the device's storage, as an admin would pick it. */
    public static File xlsx(String name, String[][] data) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = book.createSheet("Data");
            for (int r = 0; r < data.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < data[r].length; c++) row.createCell(c).setCellValue(data[r][c]);
            }
            book.write(out);
        }
        return file;
    }

    /** Answers the file picker that screen opened with file, then lets the looper run. */
    public static void pick(Activity screen, File file) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Tree.idle();
    }

    /** A local SMTP server that GMailSender is pointed at; stop it after the test. */
    public static GreenMail smtp() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        smtp.start();
        System.setProperty(GMailSender.HOST_PROPERTY, "127.0.0.1");
        System.setProperty(GMailSender.PORT_PROPERTY, String.valueOf(port));
        return smtp;
    }

    /** Stops the server and points GMailSender back at its default. */
    public static void stop(GreenMail smtp) {
        smtp.stop();
        System.clearProperty(GMailSender.HOST_PROPERTY);
        System.clearProperty(GMailSender.PORT_PROPERTY);
    }

    /** The one mail the server received, read back with the app's own javax.mail. */
    public static javax.mail.internet.MimeMessage mail(GreenMail smtp) throws Exception {
        if (!smtp.waitForIncomingEmail(5000, 1)) throw new AssertionError("no mail");
        jakarta.mail.internet.MimeMessage[] mails = smtp.getReceivedMessages();
        if (mails.length != 1) throw new AssertionError(mails.length + " mails");
        return new javax.mail.internet.MimeMessage(javax.mail.Session.getInstance(new java.util.Properties()),
                new java.io.ByteArrayInputStream(GreenMailUtil.getWholeMessage(mails[0]).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)));
    }

    /** One student under the school's dtSiswa, as the app writes it. */
    public static void student(String id, String nama, String kelas, String spp) {
        Map<String, Object> s = new HashMap<>();
        s.put("NIS", id);
        s.put("Nama", nama);
        s.put("Keterangan", "2019, Kelas :" + kelas);
        s.put("Nilai_Spp", spp);
        s.put("Pin_Sementara", "A1234567");
        s.put("Agama", "Islam");
        Tree.set(FOLDER + "/dtSiswa/" + id, s);
    }

    /** The device's identity, as the host gives it. */
    public static void device(String btMac) {
        BluetoothManager bluetooth = (BluetoothManager) context().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth.getAdapter()).setAddress(btMac);
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(context(), screen));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Tree.idle();
        return activity;
    }

    /** The screen that activity started last, or null. */
    public static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the latest dialog, framework or support AlertDialog. */
    public static void press(int which) {
        Dialog d = dialog();
        if (d instanceof android.support.v7.app.AlertDialog) ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        Tree.idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Tree.idle();
    }

    /** Prefs and tree as activation of App.NPSN leaves them, with the account valid until 2099. */
    public static void activated() {
        device("00:11:22:AA:BB:CC");
        SfPref sf = new SfPref(context());
        sf.saveNpsn(NPSN);
        sf.saveFolderSekolah(FOLDER);
        sf.saveNamaSekolah(NAMA);
        sf.saveFirebaseID(UID);
        sf.saveJenjang("SMP");
        sf.saveTahunAjaran(new net.quaranor.administrator.Utils.cWaktu().getTahunAjaran("-"));
        context().getSharedPreferences("MAC_PREF", Context.MODE_PRIVATE).edit()
                .putString("Saved MacList", FOLDER).putString("Saved UID", UID).apply();
        new SfDataLokasi(context()).saveProv(PROV);
        new SfDataLokasi(context()).saveKota(KAB);
        Tree.set(FOLDER + "/Data/Profil/nmSekolah", NAMA);
        Tree.set(FOLDER + "/Data/Account/TglExpired", "20991231");
    }
}
