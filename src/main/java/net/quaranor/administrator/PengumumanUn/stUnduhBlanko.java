/*
 * Builds .xlsx forms ("blanko") for grade 9 and grade 12 students and emails them to an address
 * the user enters. unduhBlanko filters the students from SDataAmbil by class prefix and groups
 * grade 12 by the letters left once the digits are removed from the class name. It then calls
 * exportBlanko once per group. Each call stores its arguments in the export* fields, raises
 * exportCounter and starts an asyncExportBlanko, which copies those fields when it is constructed,
 * builds the rows and writes the file with Xls. Each finished task adds its file path to
 * fileToAttachPath and lowers the counter; the task that brings it to zero starts sendToEmail,
 * which attaches every collected file to one message.
 */
package net.quaranor.administrator.PengumumanUn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.quaranor.administrator.Siswa.stImportSiswa;
import net.quaranor.administrator.Activities.stAdminTransaksi;
import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.Utils.FileUtils;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.sTool.GMailSender;
import net.quaranor.administrator.sTool.Xls;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class stUnduhBlanko extends AppCompatActivity {

    Button btnExport;
    HtmlTextView tvPetunjuk;
    /**
     * Number of export tasks still running: exportBlanko raises it and each
     * asyncExportBlanko.onPostExecute lowers it. unduhBlanko issues all its exportBlanko calls in
     * one pass on the main thread, and onPostExecute also runs there, so the count reaches zero
     * only after the last file of a run is written. Example: classes 9, 12IPA and 12IPS give three
     * exports, the counter climbs to 3, and the email goes out after the third finishes.
     */
    int exportCounter= 0;

    ArrayList<DataSiswaItem> arraySiswa;
    /**
     * Paths of the written files for the current run; cleared at the start of unduhBlanko and read
     * by sendToEmail.
     */
    ArrayList<String> fileToAttachPath = new ArrayList<>();
    /**
     * Set only after the dialog's email check passes; used as the mail recipient and in both
     * result messages.
     */
    String recipientEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_unduh_blanko);

        initialSetup();
        setText();
    }

    private void initialSetup(){

        Objects.requireNonNull(getSupportActionBar()).setTitle("Unduh Blanko Data UN");

        tvPetunjuk = findViewById(R.id.tvPetunjukUnduhBlanko);
        btnExport = findViewById(R.id.btnExportBlankoUn);
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unduhBlankoClick();
            }
        });
    }

    private void setText(){
        String petunjuk = "<br><ol>" +
                "<li>Blanko Data UN akan disimpan di File Manager dalam folder <b>QUARANOR/XLSX</b>.</li>" +
                "<br><li>Blanko Data UN akan dikirimkan ke email anda.</li>" +
                "<br><li>Data yang ada di blanko adalah data siswa yang tercatat di <b>kelas 9 (SMP Sederajat)</b> atau <b>kelas 12 (SMA/SMK Sederajat)</b>.</li>" +
                "<br></ol>" ;
        tvPetunjuk.setHtml(petunjuk);
    }

    private void unduhBlankoClick(){
        //AMBIL DATA SQLITE
        arraySiswa = new SDataAmbil(this).siswaSqlite();
        if(arraySiswa==null || arraySiswa.isEmpty()){
            showNoDataDialog();
        }
        else {
            showDialogUnduh();
        }
    }

    private void showNoDataDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Data Siswa Tidak Ditemukan");
        builder.setMessage("Mohon kirim data siswa melalui import excel atau buat data siswa baru di menu \"Pembayaran SPP\" atau \"Data Siswa\"");
        builder.setPositiveButton("Import Excel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(stUnduhBlanko.this,stImportSiswa.class));
            }
        });
        builder.setNeutralButton("Buat Data", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(stUnduhBlanko.this,stAdminTransaksi.class));
            }
        });
        builder.setNegativeButton("Batal",null);
        builder.create().show();
    }

    private void showDialogUnduh(){
        View dialogView = getLayoutInflater().inflate(R.layout.et_custom_view,null);
        final EditText editText = dialogView.findViewById(R.id.etCustom);
        editText.setHint("Email");
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        final AlertDialog builder = new AlertDialog.Builder(this)
                .setTitle("Unduh Blanko Data UN")
                .setMessage("Blanko Data UN akan dikirimkan ke email anda.\nMasukkan Email penerima : ")
                .setView(dialogView)
                .setPositiveButton("Unduh",null)
                .setNegativeButton("Batal",null)
                .create();
        builder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The Unduh button's handler is replaced after show, so an invalid address keeps
                // the dialog open with an error on the field instead of dismissing it.
                builder.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String inputEmail = editText.getText().toString();
                        // Rough check only: the text must be non-empty and contain both '@' and
                        // '.'. Input with no dot is rejected, but the order of the two characters
                        // is not checked.
                        if(!inputEmail.isEmpty() && inputEmail.contains("@") && inputEmail.contains(".")){
                            recipientEmail = inputEmail;
                            // The dialog is dismissed once the exports have been started; they
                            // carry on in their own tasks.
                            unduhBlanko();
                            builder.dismiss();
                        }
                        else {
                            editText.setError("Periksa kembali email anda");
                        }
                    }
                });
            }
        });

        builder.show();
    }

    private void unduhBlanko(){
        // Starting from an empty list keeps files from an earlier run out of this email.
        fileToAttachPath.clear();

        ArrayList<DataSiswaItem> tempArray;
        ArrayList<DataSiswaItem> semuaSiswa = new ArrayList<>();
        ArrayList<String> kelasList = new ArrayList<>();
        ArrayList<String> jurusanList = new ArrayList<>();
        String kelas;

        // "12" is tested before "9", and any other class, such as 10 or 11, is skipped. Any class
        // starting with "9", such as "9A", counts as grade 9.
        for(DataSiswaItem siswaItem : arraySiswa){
            kelas = siswaItem.getKelas();

            if(kelas.startsWith("12")){
                semuaSiswa.add(siswaItem);

                if(!kelasList.contains("12")){
                    kelasList.add("12");
                }

                // Removes every digit to get the jurusan label: "12IPA1" becomes "IPA", and "12
                // IPS 2" becomes " IPS " with its spaces kept. Each distinct label is listed once.
                kelas = kelas.replace("0","").replace("1","").replace("2","").replace("3","")
                        .replace("4","").replace("5","").replace("6","").replace("7","")
                        .replace("8","").replace("9","");
                if(!jurusanList.contains(kelas)){
                    jurusanList.add(kelas);
                }
            }
            else if(kelas.startsWith("9")){
                semuaSiswa.add(siswaItem);

                if(!kelasList.contains("9")){
                    kelasList.add("9");
                }
            }

        }

        if(!semuaSiswa.isEmpty()){
            for(String _kelas : kelasList){

                tempArray = new ArrayList<>();
                for (DataSiswaItem siswaItem : semuaSiswa){
                    // Prefix match on "12" or "9" collects every student of that grade for the
                    // export.
                    if(siswaItem.getKelas().startsWith(_kelas)){
                        tempArray.add(siswaItem);
                    }
                }

                // Grade 12 gives one file per jurusan label, and each label came from at least one
                // student, so none of these files is empty. Grade 9 goes into a single file.
                if(_kelas.equals("12")){
                    //DIBAGI JURUSAN MASING2
                    for(String _jurusan: jurusanList){
                        ArrayList<DataSiswaItem> jurIndex = new ArrayList<>();

                        for (DataSiswaItem data : tempArray){
                            // Matches the class's digit-stripped label whole, so a label contained
                            // in another one can't put students in both files.
                            if(data.getKelas().replaceAll("[0-9]", "").equals(_jurusan)){
                                jurIndex.add(data);
                            }
                        }

                        //EXPORT BLANKO DENGAN NAMA FILE
                        exportBlanko("Blanko kelas "+_kelas +" " + _jurusan +" "+new cWaktu().getAll(),
                                "12",_jurusan,jurIndex);
                    }
                }
                else {
                    //LANGSUNG EXPORT 1 FILE
                    exportBlanko("Blanko Kelas "+_kelas+" "+ new cWaktu().getAll(),
                            _kelas,"",tempArray);
                }
            }
        }
        else {
            // Reached when no stored student is in grade 9 or 12; the no-data dialog is shown
            // instead of exporting.
            showNoDataDialog();
        }
    }

    private void dialogSelesai(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Blanko Data UN");
        builder.setMessage("Blanko Data UN telah dikirim ke "+recipientEmail+".");
        builder.setPositiveButton("Selesai",null);
        builder.create().show();
    }

    /**
     * Exports one file. Its field initializers copy the export* fields at construction, so each
     * task keeps the values from its own exportBlanko call even after later calls overwrite them.
     * Rows are prepared on the main thread in onPreExecute, and only the file write runs in the
     * background.
     */
    @SuppressLint("StaticFieldLeak")
    public class asyncExportBlanko extends AsyncTask<Void, Void, Void> {

        String filename = exportFileName;
        String kelas = exportKelas;
        String jurusan = exportJurusan;

        ArrayList<DataSiswaItem> arrayList = exportArrayData;
        ArrayList<Map<String, String>> mapArray = new ArrayList<>();
        ProgressDialog pdialog = new ProgressDialog(stUnduhBlanko.this);
        Uri uri;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setMessage("Menyimpan Data...");
            pdialog.setCancelable(false);
            pdialog.show();
            // Collections.sort is stable, so sorting by name and then by class leaves the rows
            // ordered by class, with names in order inside each class. The list handed in is
            // sorted in place.
            Collections.sort(arrayList,DataSiswaItem.sortNama);
            Collections.sort(arrayList,DataSiswaItem.sortKelas);

            // kelas is "12" or "9" here. 12 takes the 12-column SMA layout with a Jurusan column,
            // and 9 takes the 11-column SMP layout; these are the counts stUmumkan checks on
            // import.
            if(Integer.parseInt(kelas)>=10){
                //SMA
                int counter =1;
                // Each row is a map from column number as a string ("1" to "12") to cell text; the
                // header map comes first, then one map per student.
                HashMap<String,String> header = new HashMap<>();
                header.put("1","No");
                header.put("2","Jurusan");
                header.put("3","Kelas");
                header.put("4","Nama");
                header.put("5","ID Siswa");
                header.put("6","B. Indonesia");
                header.put("7","B. Inggris");
                header.put("8","Matematika");
                header.put("9","PILIHAN");
                header.put("10","Lulus/Tidak Lulus");
                header.put("11","Kirim/Tunda");
                header.put("12","Pesan Sekolah (Tunda)");
                mapArray.add(header);

                for(DataSiswaItem siswaItem : arrayList){
                    HashMap<String,String> map= new HashMap<>();
                    // Row number starting at 1, counting students only.
                    map.put("1",counter+"");
                    map.put("2",jurusan);
                    map.put("3",siswaItem.getKelas());
                    map.put("4",siswaItem.getNama());
                    // Only the part of the NIS after its first 12 characters goes into the ID
                    // column.
                    map.put("5",siswaItem.getNis().substring(12));
                    // Score and result columns are left empty for the school to fill in.
                    map.put("6","");
                    map.put("7","");
                    map.put("8","");
                    map.put("9","");
                    map.put("10","");

                    // The first two rows carry sample entries marked "(contoh)": row 1 shows K
                    // with "-" as the message, and row 2 shows T with a message. Later rows stay
                    // empty.
                    if(counter==1){
                        map.put("11","K (contoh)");
                        map.put("12","- (contoh)");
                    }
                    else if(counter==2){
                        map.put("11","T (contoh)");
                        map.put("12","Lunasi administrasi (contoh)");
                    }
                    else {
                        map.put("11","");
                        map.put("12","");
                    }

                    mapArray.add(map);

                    counter++;
                }
            }
            else {
                //SMP
                int counter =1;
                HashMap<String,String> header = new HashMap<>();
                header.put("1","No");
                header.put("2","Kelas");
                header.put("3","Nama");
                header.put("4","ID Siswa");
                header.put("5","B. Indonesia");
                header.put("6","B. Inggris");
                header.put("7","Matematika");
                header.put("8","IPA");
                header.put("9","Lulus/Tidak Lulus");
                header.put("10","Kirim/Tunda");
                header.put("11","Pesan Sekolah (Tunda)");
                mapArray.add(header);

                for(DataSiswaItem siswaItem : arrayList){
                    HashMap<String,String> map= new HashMap<>();
                    map.put("1",counter+"");
                    map.put("2",siswaItem.getKelas());
                    map.put("3",siswaItem.getNama());
                    // Same NIS cut as in the SMA layout.
                    map.put("4",siswaItem.getNis().substring(12));
                    map.put("5","");
                    map.put("6","");
                    map.put("7","");
                    map.put("8","");
                    map.put("9","");

                    // Same sample entries as SMA, moved to columns 10 and 11 because this layout
                    // has no Jurusan column.
                    if(counter==1){
                        map.put("10","K (contoh)");
                        map.put("11","- (contoh)");
                    }
                    else if(counter==2){
                        map.put("10","T (contoh)");
                        map.put("11","Lunasi administrasi (contoh)");
                    }
                    else {
                        map.put("10","");
                        map.put("11","");
                    }

                    mapArray.add(map);

                    counter++;
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Xls.write returns a Uri, which is kept for onPostExecute to turn into a path.
            uri = new Xls(stUnduhBlanko.this).write("Blanko UN",filename,"Sheet",mapArray);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pdialog.dismiss();
            exportCounter--;
            // The path is added before the zero check, so the task finishing last also gets its
            // own file into the attachment list.
            fileToAttachPath.add(FileUtils.getPath(stUnduhBlanko.this,uri));
            if(exportCounter==0){
                // Only the export that finishes last starts the email.
                new sendToEmail().execute();
            }
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class sendToEmail extends AsyncTask<Void, Void, Void> {

        ProgressDialog pdialog = new ProgressDialog(stUnduhBlanko.this);
        /**
         * Refers to the same list object as fileToAttachPath, not a copy.
         */
        ArrayList<String> paths = fileToAttachPath;
        Exception gagal;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setCancelable(false);
            pdialog.setMessage("Mengirim ke email...");
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With no paths, no mail is attempted.
            if(paths!=null && !paths.isEmpty()){
                GMailSender sender = new GMailSender("YOUR_SENDER_EMAIL","YOUR_SENDER_PASSWORD");
                try {

                    for(String path : paths){
                        // Each file is attached under the name after its last '/', so "a/b/Blanko
                        // Kelas 9.xlsx" is attached as "Blanko Kelas 9.xlsx".
                        sender.addAttachment(path,path.substring(path.lastIndexOf("/")+1));
                    }

                    sender.sendMail("Blanko Data UN",
                            "Berikut adalah Blanko Data UN yang telah diekspor menjadi excel",
                            "noreply@mail.example",
                            recipientEmail);

                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is kept so that onPostExecute, running on the main thread, can
                    // report the failure; the UI is touched only there.
                    gagal = e;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pdialog.dismiss();
            // A failed send says so instead of claiming the forms were sent.
            if (gagal != null) Toast.makeText(stUnduhBlanko.this, "Blanko Data UN gagal dikirim ke " + recipientEmail, Toast.LENGTH_LONG).show();
            else dialogSelesai();
        }
    }

    //ITEM UNTUK EXPORT
    String exportFileName = "";
    /**
     * Together with exportFileName, these fields carry one export's arguments to the next
     * asyncExportBlanko and are valid only until the next exportBlanko call.
     */
    String exportKelas = "";
    String exportJurusan = "";
    ArrayList<DataSiswaItem> exportArrayData = new ArrayList<>();

    /**
     * Sets the fields and raises the counter before constructing the task, because the task reads
     * the fields in its initializers and its onPostExecute lowers the counter.
     */
    private void exportBlanko(String filename, String kelas, String jurusan, ArrayList<DataSiswaItem> arrayList){
        exportFileName = filename;
        exportKelas = kelas;
        exportJurusan = jurusan;
        exportArrayData = arrayList;
        exportCounter++;
        new asyncExportBlanko().execute();
    }
}
