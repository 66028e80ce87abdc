/*
 * Drives the stExportXls screen end to end under Robolectric: static fields on the screen pick
 * what to export, the test types an address and presses Export, and a local GreenMail server
 * receives what GMailSender sends. Each test reads the mail back, opens its .xlsx attachment with
 * Apache POI and checks rows and cells, often also checking the copy written under QUARANOR/XLSX.
 * One test serves a workbook over local HTTP to cover the download path.
 */
package net.quaranor.administrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.icegreen.greenmail.util.GreenMail;
import com.sun.net.httpserver.HttpServer;


import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

import net.quaranor.administrator.Activities.stExportXls;
import net.quaranor.administrator.Items.GuruItem;
import net.quaranor.administrator.Items.TransaksiItem;
import net.quaranor.administrator.Mapel.stKompetensiDasar;
import net.quaranor.administrator.sTool.Function;
import net.quaranor.administrator.new_database.SqliteDB;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    private GreenMail smtp;

    @Before
    public void schoolAndMailServer() throws Exception {
        // Must run before activated(): reset empties the database, so the school written
        // afterwards survives.
        App.reset();
        App.activated();
        // Points GMailSender's host and port properties at the new server before any screen can
        // send.
        smtp = App.smtp();
    }

    @After
    public void stop() {
        App.stop(smtp);
        // The KD test sets this property; system properties outlast a test, so later downloads
        // would keep going to its closed server.
        System.clearProperty(Function.DOWNLOAD_HOST_PROPERTY);
    }

    /** Opens the export of that kind, sends it to the address and answers the one mail received. */
    private MimeMessage export(String jenis, String email) throws Exception {
        // The screen reads these statics when it starts, so they must be set before App.start;
        // kelas and the lists are left to the callers.
        stExportXls.jenis = jenis;
        stExportXls.pesan = "Silahkan masukkan Email";
        stExportXls screen = App.start(stExportXls.class);
        App.type(screen, R.id.etEmailPenerima, email);
        App.click(screen, R.id.btnExport);
        // With no address no mail is awaited: the latest dialog's positive button is pressed and
        // null comes back.
        if (email.isEmpty()) {
            App.press(DialogInterface.BUTTON_POSITIVE);
            return null;
        }
        return App.mail(smtp);
    }

    /** The attached workbook's first sheet. */
    private static Sheet attachment(MimeMessage mail, String fileName) throws Exception {
        Multipart parts = (Multipart) mail.getContent();
        for (int i = 0; i < parts.getCount(); i++) {
            Part part = parts.getBodyPart(i);
            // Parts are matched by file name, so the text body, which has none, is skipped.
            if (fileName.equals(part.getFileName())) return new XSSFWorkbook(part.getInputStream()).getSheetAt(0);
        }
        throw new AssertionError("no attachment " + fileName);
    }

    private static File saved(String folder) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "QUARANOR/XLSX/" + folder).listFiles();
        // Exactly one file must be there, which lets tests read back names the screen builds
        // itself, such as the transaction file's.
        assertEquals(1, files.length);
        return files[0];
    }

    private static String cell(Sheet sheet, int row, int col) {
        // Formats the cell as a spreadsheet would display it, so numeric and string cells compare
        // alike as text.
        return new DataFormatter().formatCellValue(sheet.getRow(row).getCell(col));
    }

    private static void students() {
        SqliteDB db = new SqliteDB(App.context());
        // Inserted out of order, Dodi of 8B first and Budi last, so a sorted result cannot come
        // from insertion order alone.
        db.simpanDataSiswa(App.NPSN + "2019003", "Dodi", "8B", "2019", "150000", "C1234567", "Agama Islam");
        db.simpanDataSiswa(App.NPSN + "2019002", "Citra", "7A", "2019", "150000", "B1234567", "Agama Islam");
        db.simpanDataSiswa(App.NPSN + "2019001", "Budi", "7A", "2019", "150000", "A1234567", "Agama Islam");
    }

    @Test
    public void studentTemplateIsMailed() throws Exception {
        MimeMessage mail = export("BLANKO SISWA", "tu@sekolah.example");
        assertEquals("BLANKO SISWA", mail.getSubject());
        assertEquals("tu@sekolah.example", mail.getAllRecipients()[0].toString());
        Sheet sheet = attachment(mail, saved("Siswa").getName());
        assertEquals("NIS", cell(sheet, 0, 0));
        // Counting the header row, the blank template has 21 rows.
        assertEquals(21, sheet.getPhysicalNumberOfRows());
    }

    @Test
    public void studentPinListIsSortedByClassThenName() throws Exception {
        students();
        MimeMessage mail = export("DAFTAR PIN SISWA", "tu@sekolah.example");
        assertEquals("PIN SISWA", mail.getSubject());
        Sheet sheet = attachment(mail, "Daftar PIN Siswa.xlsx");
        String order = "";
        // Columns 2 and 1 hold class and name; rows 1 to 3 give "7A Budi,7A Citra,8B Dodi,", Budi
        // ahead of Citra although Citra was stored first.
        for (int r = 1; r <= 3; r++) order += cell(sheet, r, 2) + " " + cell(sheet, r, 1) + ",";
        assertEquals("7A Budi,7A Citra,8B Dodi,", order);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "QUARANOR/XLSX/PIN Siswa/Daftar PIN Siswa.xlsx").isFile());
    }

    @Test
    public void oneClassPinList() throws Exception {
        students();
        stExportXls.kelas = "7A";
        MimeMessage mail = export("KELAS", "wali@sekolah.example");
        assertEquals("Excel PIN 7A", mail.getSubject());
        Sheet sheet = attachment(mail, "Data PIN Kelas 7A.xlsx");
        // Header plus Budi and Citra; Dodi of 8B is left out.
        assertEquals(3, sheet.getPhysicalNumberOfRows());
    }

    @Test
    public void aFailedSendIsNotReportedAsSent() throws Exception {
        students();
        // With nothing listening, the file is still written but the send throws, and the screen's
        // message has to name both outcomes.
        smtp.stop();  // nothing answers on the mail port any more
        stExportXls.kelas = "7A";
        stExportXls.jenis = "KELAS";
        stExportXls screen = App.start(stExportXls.class);
        App.type(screen, R.id.etEmailPenerima, "wali@sekolah.example");
        App.click(screen, R.id.btnExport);
        assertEquals("File berhasil diexport, tetapi gagal dikirim ke wali@sekolah.example",
                ((android.widget.TextView) App.dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void oneStudentsTransactions() throws Exception {
        stExportXls.listTransaksi = new ArrayList<>();
        stExportXls.listTransaksi.add(new TransaksiItem("20240805001", App.NPSN + "2019001", "Budi", "7A", "300000", "Juli.Agustus.", "05-08-2024"));
        MimeMessage mail = export("TRANSAKSI", "ortu@rumah.example");
        assertEquals("Excel Transaksi", mail.getSubject());
        Sheet sheet = attachment(mail, saved("Transaksi").getName());
        assertTrue(saved("Transaksi").getName().startsWith("Transaksi "));
        assertEquals(2, sheet.getPhysicalNumberOfRows());
    }

    @Test
    public void teacherPinListHasItsOwnName() throws Exception {
        stExportXls.listGuru = new ArrayList<>();
        stExportXls.listGuru.add(new GuruItem(App.NPSN + "SIT12A34", "1987", "Siti", "", "", "SIT12A34", "7A"));
        MimeMessage mail = export("PIN GURU", "tu@sekolah.example");
        assertEquals("PIN GURU", mail.getSubject());
        Sheet sheet = attachment(mail, "Daftar PIN Guru.xlsx");
        assertEquals("PIN Guru", sheet.getSheetName());
        // Column 3 of the first data row holds the teacher's PIN.
        assertEquals("SIT12A34", cell(sheet, 1, 3));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "QUARANOR/XLSX/PIN Guru/Daftar PIN Guru.xlsx").isFile());

        // A second run with no address leaves a dialog titled with the list's name.
        export("PIN GURU", "");
        assertEquals("Daftar PIN Guru", shadowOf(App.dialog()).getTitle().toString());
    }

    @Test
    public void kdTemplateChosenInTheLevelDialogIsFetchedThenMailed() throws Exception {
        // A one-row workbook serves as the file the screen downloads.
        File template = App.xlsx("source.xlsx", new String[][]{{"Kode", "Mapel", "Kelas", "KD", "Pengetahuan", "Keterampilan"}});
        byte[] bytes = Files.readAllBytes(template.toPath());
        // Port 0 lets the system choose a free port; the handler records the requested path and
        // always answers 200 with the workbook's bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] asked = new String[1];
        server.createContext("/", exchange -> {
            asked[0] = exchange.getRequestURI().getPath();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            // Downloader swaps only the scheme and host of its URL for this value, so the request
            // reaches the local server with the app's own path kept.
            System.setProperty(Function.DOWNLOAD_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
            stKompetensiDasar kd = App.start(stKompetensiDasar.class);
            ((RecyclerView) kd.findViewById(R.id.reviewKompetensiDasar)).getChildAt(0).performClick();
            // Tapping the first row opened the level dialog; choosing SMP there must start
            // stExportXls, which the test then opens itself through export().
            App.dialog().findViewById(R.id.tvSmp).performClick();
            assertEquals(stExportXls.class.getName(), App.next(kd));
            MimeMessage mail = export("KD", "guru@sekolah.example");
            assertEquals("/KD_SMP.XLSX", asked[0]);
            assertEquals("KD SMP.xlsx", saved("KD").getName());
            assertEquals("Excel KD SMP", mail.getSubject());
            assertEquals("Kode", cell(attachment(mail, "KD SMP.xlsx"), 0, 0));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withoutARecipientTheFileStaysOnTheDevice() throws Exception {
        students();
        export("DAFTAR PIN SISWA", "");
        // No mail reached the server, yet the file was written: header plus three students makes 4
        // rows.
        assertEquals(0, smtp.getReceivedMessages().length);
        try (InputStream in = new FileInputStream(saved("PIN Siswa"))) {
            assertEquals(4, new XSSFWorkbook(in).getSheetAt(0).getPhysicalNumberOfRows());
        }
    }
}
