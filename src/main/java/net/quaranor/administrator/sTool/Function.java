package net.quaranor.administrator.sTool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.quaranor.administrator.SharedPreferences.SfPref;

/**
 * Helpers shared by the screens: the expiry notice, currency and class formats, picking and
 * opening .xlsx files, and downloading a file into the app's folder.
 */
public class Function {

    /** Sets the host part (scheme://host[:port]) that Downloader fetches from instead of the URL's own. */
    public static final String DOWNLOAD_HOST_PROPERTY = "quaranor.download.host";
    private static final String[] ROMAWI = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};

    /**
     * Tells the admin that the school's account has expired. It blocks nothing by itself: the
     * callers stop after showing it.
     */
    public static void showExpiredDialog(Activity activity) {
        String tanggal = new SfPref(activity).getTanggalExpired();
        try {
            tanggal = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(tanggal));
        } catch (ParseException e) {
            Log.e("Tanggal Expired", tanggal);
        }
        new AlertDialog.Builder(activity)
                .setTitle("Masa Aktif Habis")
                .setMessage("Masa aktif aplikasi sekolah Anda telah berakhir" + (tanggal.isEmpty() ? "" : " pada " + tanggal)
                        + ".\nSilahkan perpanjang dengan Voucher baru untuk melanjutkan.")
                .setPositiveButton("OK", null)
                .show();
    }

    /** "150000" becomes "150.000"; text that is not a whole number comes back as it is. */
    public static String addDotOnCurrency(String angka) {
        String nilai = angka == null ? "" : angka.trim();
        if (!nilai.matches("-?\\d+")) return angka;
        boolean minus = nilai.startsWith("-");
        StringBuilder sb = new StringBuilder(minus ? nilai.substring(1) : nilai);
        for (int i = sb.length() - 3; i > 0; i -= 3) sb.insert(i, '.');
        return (minus ? "-" : "") + sb;
    }

    /**
     * Writes a class's grade in digits: "VII A" becomes "7 A", "XII IPA 1" becomes "12 IPA 1";
     * the text is upper-cased, and a class already in digits ("7A") stays as it is.
     */
    public static String changeRomawiKelas(String kelas) {
        String k = kelas.trim().toUpperCase();
        int akhir = 0;
        while (akhir < k.length() && "IVX".indexOf(k.charAt(akhir)) >= 0) akhir++;
        if (akhir == 0 || (akhir < k.length() && Character.isLetter(k.charAt(akhir)))) return k;
        for (int i = 0; i < ROMAWI.length; i++) {
            if (ROMAWI[i].equals(k.substring(0, akhir))) return (i + 1) + k.substring(akhir);
        }
        return k;
    }

    /** Opens the system's picker for an .xlsx file; the result comes back under requestCode. */
    public static void browseXlsxFile(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Shows the sheet in whichever app views .xlsx files. */
    public static void openXlsFile(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Buka Excel"));
    }

    /**
     * Downloads url into QUARANOR/&lt;subFolder&gt;/&lt;fileName&gt; on the device's storage, then
     * hands the saved file's Uri to the listener; a failed download hands it null.
     */
    @SuppressLint("StaticFieldLeak")
    public static class Downloader extends AsyncTask<Void, Void, Uri> {

        public interface onDownloadFinished {
            void onDownloadFinished(Uri uri);
        }

        private final Context context;
        private final String url, subFolder, fileName;
        private final onDownloadFinished listener;

        public Downloader(Context context, String url, String subFolder, String fileName, onDownloadFinished listener) {
            this.context = context;
            this.url = url;
            this.subFolder = subFolder;
            this.fileName = fileName;
            this.listener = listener;
        }

        @Override
        protected Uri doInBackground(Void... voids) {
            String alamat = url;
            String host = System.getProperty(DOWNLOAD_HOST_PROPERTY);
            if (host != null && !host.isEmpty()) alamat = alamat.replaceFirst("^[a-zA-Z]+://[^/]+", host);
            File folder = new File(Environment.getExternalStorageDirectory(), "QUARANOR/" + subFolder);
            if (!folder.isDirectory()) folder.mkdirs();
            File file = new File(folder, fileName);
            try (InputStream in = new URL(alamat).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return Uri.fromFile(file);
            } catch (Exception e) {
                Log.e("Downloader", alamat + " " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Uri uri) {
            listener.onDownloadFinished(uri);
        }
    }
}
