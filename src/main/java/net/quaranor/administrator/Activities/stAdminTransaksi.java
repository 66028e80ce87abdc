/*
 * Runs a school-fee (SPP) payment form. The admin types a NIS, and afterTextChanged looks it up in
 * the locally stored student list; on a match it fills and locks the student fields and hides the
 * month checkboxes already paid. Each month checkbox listener adds or removes a label in the
 * shared string bulan and keeps bulancounter and the displayed total in step. bayar reads the
 * fields through inputhandler, validates them, confirms the total and records the payment through
 * SDataSimpan, then writes the receipt data to SfDataSiswa and offers to print. simpan uses the
 * same validation, then saves the student alone, and three handlers open the list, import and
 * transaction screens.
 */
package net.quaranor.administrator.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.Items.TransaksiItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.SPP.stLihatTransaksi;
import net.quaranor.administrator.SharedPreferences.SfDataSiswa;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Siswa.stImportSiswa;
import net.quaranor.administrator.Siswa.stLihatDataSiswa;
import net.quaranor.administrator.Utils.cRandomPin;
import net.quaranor.administrator.sTool.Function;
import net.quaranor.administrator.sTool.SToast;

public class stAdminTransaksi extends AppCompatActivity implements TextWatcher {

    Button btnSimpan;
    EditText etNis, etNama, etKelas, etSpp, etTahunmasuk;
    TextView tvNPSN, textTotal;
    /**
     * bulan holds the chosen month labels joined in the order they were ticked, for example
     * "Juli.Agustus."; it is shown in the confirmation and passed as it stands to
     * SDataSimpan.Transaksi and SfDataSiswa.
     */
    String bulan = "", firebaseId = "", adminId = "", persId = "";
    /**
     * These hold the cleaned field values from the last inputhandler call. Clearing the EditTexts
     * later does not touch them, so bayar's dialogs still see the confirmed values. pinsementara
     * is filled from a matched student or generated on demand.
     */
    String nis, nama, kelas, pinsementara, sppBulanan, ptId, tahunMasuk, tahunAjaran;
    /**
     * bulancounter counts ticked months and multiplies the monthly fee. checkedcounter drives
     * save-button visibility and is also raised when a NIS match is found. jumlahSpp is the last
     * computed total.
     */
    int bulancounter, checkedcounter, jumlahSpp;
    /**
     * True while the typed NIS matches a stored student; bayar uses it to decide how much of the
     * form to reset after a payment.
     */
    boolean adaData = false;
    SToast sToast;
    RelativeLayout relativeLayout;
    SDataAmbil sDataAmbil;
    SDataSimpan sDataSimpan;
    private CheckBox juli, agustus, september, oktober, november, desember, januari, februari, maret, april, mei, juni;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_admin_transaksi);

        // These helpers are bound to this activity context: sDataAmbil supplies the student and
        // transaction lists that are reread on every NIS change, and sDataSimpan records payments.
        sDataSimpan = new SDataSimpan(this);
        sDataAmbil = new SDataAmbil(this);
        sToast = new SToast(this);

        etNis = findViewById(R.id.etNis);
        etNama = findViewById(R.id.etNama);
        etKelas = findViewById(R.id.etKelas);
        etSpp = findViewById(R.id.etKas);
        etTahunmasuk = findViewById(R.id.etTahunMasuk);
        btnSimpan = findViewById(R.id.btnSimpan);
        tvNPSN = findViewById(R.id.tvNpsn);
        relativeLayout = findViewById(R.id.relativeLayout);
        textTotal = findViewById(R.id.textTotal);

        // Every edit of the NIS field reruns the lookup in afterTextChanged.
        etNis.addTextChangedListener(this);

        // The month checkboxes are bound here, before any typing can reach afterTextChanged and
        // ifNoData, which dereference them.
        ischecked();

        SfPref sfPref = new SfPref(this);

        // School id, school year and admin id come from stored preferences; only ptId is shown on
        // screen here.
        ptId = sfPref.getNpsn();
        tahunAjaran = sfPref.getTahunAjaran();
        adminId = sfPref.getFirebaseId();

        tvNPSN.setText("NPSN " + ptId);


    }

    /**
     * Validates the form, then asks for confirmation. On YA it saves the student through
     * SDataSimpan (as stEditData does), clears the temporary pin and persId, and reports success.
     * OK on that notice empties the NIS, name, class and entry-year fields and returns focus to NIS.
     */
    public void simpan(View view) {
        inputhandler();

        // Checks run in form order and stop at the first failure, focusing that field. NIS and
        // name need at least three characters after cleaning; class and fee only need to be
        // non-empty.
        if (nis.length() < 3) {
            sToast.show("Harap mengisi NIS dengan benar");
            etNis.setFocusableInTouchMode(true);
            etNis.requestFocus();
        } else if (nama.length() < 3) {
            sToast.show("Harap mengisi Nama Siswa dengan benar");
            etNama.setFocusableInTouchMode(true);
            etNama.requestFocus();
        } else if (kelas.length() == 0) {
            sToast.show("Harap mengisi Kelas dengan benar");
            etKelas.setFocusableInTouchMode(true);
            etKelas.requestFocus();
        } else if (tahunMasuk.length() == 0 || !tahunMasuk.contains("20")) {
            sToast.show("Harap mengisi Tahun Masuk dengan benar");
            etTahunmasuk.setFocusableInTouchMode(true);
            etTahunmasuk.requestFocus();
        } else if (sppBulanan.length() == 0) {
            sToast.show("Nilai SPP Per Bulan belum terisi");
            etSpp.setFocusableInTouchMode(true);
            etSpp.requestFocus();
        } else {
            // A pin is generated only when none is held, which is the case when the NIS did not
            // match a stored student.
            if (pinsementara == null || pinsementara.length() == 0) {
                cRandomPin cRandomPin = new cRandomPin();
                pinsementara = cRandomPin.getHuruf(1) + cRandomPin.getAngka(7);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Apakah Data Sudah Benar?");
            builder.setMessage("NIS : " + nis
                    + "\nNama : " + nama
                    + "\nKelas : " + kelas
                    + "\nTahun Masuk : " + tahunMasuk
                    + "\nNilai SPP Per Bulan : Rp" + Function.addDotOnCurrency(sppBulanan) + ",-");
            builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    ProgressDialog progressDialog = new ProgressDialog(stAdminTransaksi.this);
                    progressDialog.setMessage("Memproses Data...");
                    progressDialog.show();
                    AlertDialog.Builder builderInner = new AlertDialog.Builder(stAdminTransaksi.this);
                    builderInner.setTitle("Pemberitahuan");
                    sDataSimpan.Siswa(nis, nama, kelas, tahunMasuk, sppBulanan, pinsementara, "", "");
                    progressDialog.dismiss();
                    pinsementara = "";
                    persId = "";
                    builderInner.setMessage("Berhasil Menambah Data");
                    builderInner.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            etNis.setText("");
                            etNama.setText("");
                            etKelas.setText("");
                            etTahunmasuk.setText("");
                            etNis.setFocusableInTouchMode(true);
                            etNis.requestFocus();
                        }
                    });
                    builderInner.create().show();

                }
            });
            builder.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {

                }
            });
            AlertDialog ad = builder.create();
            ad.show();
        }
    }

    /**
     * Each of these handlers takes a View, the form used for layout click handlers, and only opens
     * another screen.
     */
    public void lihatdata(View view) {
        startActivity(new Intent(this, stLihatDataSiswa.class));
    }

    public void importexcel(View view) {
        startActivity(new Intent(this, stImportSiswa.class));
    }

    public void lihattransaksi(View view) {
        startActivity(new Intent(this, stLihatTransaksi.class));
    }

    /**
     * Runs the same validation as simpan plus a month check, then computes the total, asks for
     * confirmation, records the payment and stores the receipt data.
     */
    public void bayar(View view) {
        inputhandler();

        if (nis.length() < 3) {
            sToast.show("Harap mengisi NIS dengan benar");
            etNis.setFocusableInTouchMode(true);
            etNis.requestFocus();
        } else if (nama.length() < 3) {
            sToast.show("Harap mengisi Nama Siswa dengan benar");
            etNama.setFocusableInTouchMode(true);
            etNama.requestFocus();
        } else if (kelas.length() == 0) {
            sToast.show("Harap mengisi Kelas dengan benar");
            etKelas.setFocusableInTouchMode(true);
            etKelas.requestFocus();
        } else if (tahunMasuk.length() == 0 || !tahunMasuk.contains("20")) {
            sToast.show("Harap mengisi Tahun Masuk dengan benar");
            etTahunmasuk.setFocusableInTouchMode(true);
            etTahunmasuk.requestFocus();
        } else if (sppBulanan.length() == 0) {
            sToast.show("Nilai SPP Per Bulan belum terisi");
            etSpp.setFocusableInTouchMode(true);
            etSpp.requestFocus();
        } else if (bulan.equals("") || bulan.equals(null)) {
            sToast.show("Bulan pembayaran SPP belum terisi");
        } else {

            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MMM-yyyy");

            // The timestamp is taken when the confirmation dialog is built and captured as final
            // for the receipt, so it records that moment rather than the moment Benar is pressed.
            final String tanggal = simpleDateFormat.format(calendar.getTime());
            simpleDateFormat2.format(calendar.getTime());

            // sppBulanan must be a plain integer for parseInt; with 150000 and three ticked
            // months, jumlahSpp is 450000.
            jumlahSpp = Integer.parseInt(sppBulanan) * bulancounter;

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog is not cancelable, so it closes only through Benar or Salah.
            builder.setCancelable(false);
            builder.setTitle("Total Pembayaran : Rp" + Function.addDotOnCurrency("" + jumlahSpp) + ",-");
            builder.setMessage("KONFIRMASI PEMBAYARAN \n\nNIS : " + nis + "\nNama : " + nama + "\nKelas : " + kelas + "\nJumlah : Rp" + Function.addDotOnCurrency("" + jumlahSpp) + ",-" + "\nBulan : " + bulan);
            builder.setPositiveButton("Benar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (pinsementara == null || pinsementara.length() == 0) {
                        cRandomPin cRandomPin = new cRandomPin();
                        pinsementara = cRandomPin.getHuruf(1) + cRandomPin.getAngka(7);
                    }
                    final String pin = pinsementara;

                    // Both branches record the same transaction. A matched student's fields were
                    // disabled by afterTextChanged, so this branch re-enables them, also clears
                    // the fee, and shows the save button again.
                    if (adaData) {
                        sDataSimpan.Transaksi(nis, tahunMasuk, nama, kelas, jumlahSpp + "", bulan);

                        etNis.setText("");
                        etNama.setText("");
                        etNama.setEnabled(true);
                        etKelas.setText("");
                        etKelas.setEnabled(true);
                        etTahunmasuk.setText("");
                        etTahunmasuk.setEnabled(true);
                        etSpp.setText("");
                        etSpp.setEnabled(true);
                        pinsementara = "";
                        firebaseId = "";
                        btnSimpan.setVisibility(View.VISIBLE);
                        etNis.setFocusableInTouchMode(true);
                        etNis.requestFocus();
                        pinsementara = "";
                        persId = "";
                    } else {
                        sDataSimpan.Transaksi(nis, tahunMasuk, nama, kelas, jumlahSpp + "", bulan);

                        etNis.setText("");
                        etNama.setText("");
                        etKelas.setText("");
                        etTahunmasuk.setText("");
                        etNis.setFocusableInTouchMode(true);
                        etNis.requestFocus();
                        pinsementara = "";
                        persId = "";
                    }

                    // Receipt data comes from the fields captured by inputhandler, which the
                    // resets above leave unchanged, and the pin held before them; it is written
                    // before the print question is shown.
                    SfDataSiswa sfDataSiswa = new SfDataSiswa(stAdminTransaksi.this);

                    sfDataSiswa.saveNis(nis);
                    sfDataSiswa.saveNama(nama);
                    sfDataSiswa.saveKelas(kelas);
                    sfDataSiswa.savePenerimaan(jumlahSpp);
                    sfDataSiswa.saveBulan(bulan);
                    sfDataSiswa.saveTanggalPembayaran(tanggal);
                    sfDataSiswa.savePin(pin);
                    sfDataSiswa.saveToPrint("Siswa");

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(stAdminTransaksi.this);
                    alertDialog.setTitle("Pembayaran SPP Berhasil");
                    alertDialog.setMessage("Apakah anda ingin mencetak struk pembayaran?");
                    alertDialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Opens the receipt screen after the receipt data has already been
                            // stored.
                            startActivity(new Intent(stAdminTransaksi.this, stPrintStruk.class));
                        }
                    });
                    alertDialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Finishing and restarting the activity gives a fresh form with all
                            // checkboxes, counters and hidden months reset.
                            finish();
                            startActivity(new Intent(stAdminTransaksi.this, stAdminTransaksi.class));
                        }
                    });
                    AlertDialog ad = alertDialog.create();
                    ad.show();
                }
            });
            builder.setNegativeButton("Salah", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Each uncheck callback removes its label and lowers both counters, so the save
                    // button comes back once no month (and no matched student) is counted.
                    juli.setChecked(false);
                    agustus.setChecked(false);
                    september.setChecked(false);
                    oktober.setChecked(false);
                    november.setChecked(false);
                    desember.setChecked(false);
                    januari.setChecked(false);
                    februari.setChecked(false);
                    maret.setChecked(false);
                    april.setChecked(false);
                    mei.setChecked(false);
                    juni.setChecked(false);
                    bulan = "";
                    bulancounter = 0;
                    textTotal.setText("");
                }
            });
            AlertDialog ad = builder.create();
            ad.show();
        }
    }

    /**
     * Trims each field and strips backticks and underscores, so " 12_34`" becomes "1234"; the
     * class text also goes through Function.changeRomawiKelas. This must run before validation,
     * since the checks read only the fields it sets.
     */
    private void inputhandler() {
        nis = etNis.getText().toString().trim().replace(Character.toString('`'), "").replace("_", "");
        nama = etNama.getText().toString().trim().replace(Character.toString('`'), "").replace("_", "");
        kelas = Function.changeRomawiKelas(etKelas.getText().toString().trim().replace(Character.toString('`'), "").replace("_", ""));
        sppBulanan = etSpp.getText().toString().trim().replace(Character.toString('`'), "").replace("_", "");
        tahunMasuk = etTahunmasuk.getText().toString().trim().replace(Character.toString('`'), "").replace("_", "");
    }

    /**
     * Attaches a listener that keeps bulan, bulancounter and the total line in step with one month
     * box; text is the label with its trailing dot, for example "Juli.".
     */
    private void checkboxMethod(final CheckBox checkBox, final String text) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Ticking Juli then Maret gives "Juli.Maret." and bulancounter 2.
                    bulan = bulan + text;
                    bulancounter++;

                    // The fee is reread from its field on every tick, so the total follows the
                    // current value; the total line is left alone while the field is empty.
                    sppBulanan = etSpp.getText().toString().trim().replace(Character.toString('`'), "").replace("_", "");

                    checkedcounter++;
                    if (sppBulanan.length() != 0) {
                        textTotal.setText("Total : Rp"
                                + Function.addDotOnCurrency("" + Integer.parseInt(sppBulanan) * bulancounter)
                                + ",-\n\nTransaksi pembayaran SPP tidak dapat dihapus, hanya dapat dibatalkan.");
                    }

                    // While any month is ticked, or a matched student has been counted, the save
                    // button stays hidden and only payment is offered.
                    if(checkedcounter!=0){
                        btnSimpan.setVisibility(View.INVISIBLE);
                    }else{
                        btnSimpan.setVisibility(View.VISIBLE);
                    }


                } else {
                    // Only a label that is actually present is removed; unchecking Juli from
                    // "Juli.Maret." gives "Maret." and lowers both counters. The guard stops a
                    // second decrement when bulan has already been emptied elsewhere.
                    if (bulan.contains(text)) {
                        bulan = bulan.replace(text, "");
                        bulancounter--;
                        checkedcounter--;
                        sppBulanan = etSpp.getText().toString().trim().replace(Character.toString('`'), "").replace("_", "");
                        if (sppBulanan.length() != 0) {
                            textTotal.setText("Total : Rp"
                                    + Function.addDotOnCurrency("" + Integer.parseInt(sppBulanan) * bulancounter)
                                    + ",-\n\nTransaksi pembayaran SPP tidak dapat dihapus, hanya dapat dibatalkan.");
                        }
                    }

                    if(checkedcounter!=0){
                        btnSimpan.setVisibility(View.INVISIBLE);
                    }else{
                        btnSimpan.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Binds the twelve month boxes in school-year order, July to June, and gives each its label.
     */
    private void ischecked() {
        juli = findViewById(R.id.juli);
        agustus = findViewById(R.id.agustus);
        september = findViewById(R.id.september);
        oktober = findViewById(R.id.oktober);
        november = findViewById(R.id.november);
        desember = findViewById(R.id.desember);
        januari = findViewById(R.id.januari);
        februari = findViewById(R.id.februari);
        maret = findViewById(R.id.maret);
        april = findViewById(R.id.april);
        mei = findViewById(R.id.mei);
        juni = findViewById(R.id.juni);

        checkboxMethod(juli, "Juli.");
        checkboxMethod(agustus, "Agustus.");
        checkboxMethod(september, "September.");
        checkboxMethod(oktober, "Oktober.");
        checkboxMethod(november, "November.");
        checkboxMethod(desember, "Desember.");
        checkboxMethod(januari, "Januari.");
        checkboxMethod(februari, "Februari.");
        checkboxMethod(maret, "Maret.");
        checkboxMethod(april, "April.");
        checkboxMethod(mei, "Mei.");
        checkboxMethod(juni, "Juni.");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // not used
    }

    /**
     * Looks up the typed NIS once it has at least three characters; shorter input only restores
     * the month boxes through ifNoData.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() >= 3) {

            boolean ditemukan = false;

            // The whole student list is reread on every edit; a null list leaves the form
            // unchanged.
            ArrayList<DataSiswaItem> list = sDataAmbil.siswaSqlite();
            if (list != null) {
                String nisInput = editable.toString();
                for (DataSiswaItem dataSiswaItem : list) {
                    // the stored NIS is compared from its 13th character on
                    String dbnis = dataSiswaItem.getNis().substring(12);
                    // getNis() must be at least 12 characters long or substring throws; the rest
                    // is compared exactly with the typed text.
                    if (dbnis.equals(nisInput)) {
                        // On a match, the student's stored name, class, entry year, fee and pin
                        // replace the form values, and those fields are locked.
                        btnSimpan.setVisibility(View.INVISIBLE);
                        etNama.setText(dataSiswaItem.getNama());
                        etNama.setEnabled(false);
                        etKelas.setText(dataSiswaItem.getKelas());
                        etKelas.setEnabled(false);
                        etTahunmasuk.setText(dataSiswaItem.getTahunMasuk());
                        etTahunmasuk.setEnabled(false);
                        etSpp.setText(dataSiswaItem.getSpp());
                        etSpp.setEnabled(false);
                        pinsementara = dataSiswaItem.getPin();
                        ditemukan = true;
                        // Raising checkedcounter keeps the save button hidden after a match even
                        // before any month is ticked.
                        checkedcounter++;
                        adaData = true;

                        String keterangan = "";

                        // Collects the keterangan text of every stored transaction for the same
                        // student whose jumlah string is longer than one character, then hides
                        // each month whose name appears in it.
                        ArrayList<TransaksiItem> listTransaksi = sDataAmbil.transaksiSqlite();
                        if (listTransaksi != null) {
                            for (TransaksiItem transaksiItem : listTransaksi) {
                                if (dbnis.equals(transaksiItem.getSiswaId().substring(12))) {
                                    if (transaksiItem.getJumlah().length() > 1) {
                                        keterangan = keterangan + transaksiItem.getKeterangan();
                                    }
                                }
                            }

                            // Matching uses month names without the dot, so a keterangan of
                            // "Juli.Agustus." hides both boxes.
                            if (keterangan.contains("Juli")) {
                                ifBulanSudahBayar(juli);
                            }
                            if (keterangan.contains("Agustus")) {
                                ifBulanSudahBayar(agustus);
                            }
                            if (keterangan.contains("September")) {
                                ifBulanSudahBayar(september);
                            }
                            if (keterangan.contains("Oktober")) {
                                ifBulanSudahBayar(oktober);
                            }
                            if (keterangan.contains("November")) {
                                ifBulanSudahBayar(november);
                            }
                            if (keterangan.contains("Desember")) {
                                ifBulanSudahBayar(desember);
                            }
                            if (keterangan.contains("Januari")) {
                                ifBulanSudahBayar(januari);
                            }
                            if (keterangan.contains("Februari")) {
                                ifBulanSudahBayar(februari);
                            }
                            if (keterangan.contains("Maret")) {
                                ifBulanSudahBayar(maret);
                            }
                            if (keterangan.contains("April")) {
                                ifBulanSudahBayar(april);
                            }
                            if (keterangan.contains("Mei")) {
                                ifBulanSudahBayar(mei);
                            }
                            if (keterangan.contains("Juni")) {
                                ifBulanSudahBayar(juni);
                            }
                        }
                    }
                }

                // With no match, the student fields are cleared and unlocked and the counters
                // reset. Month boxes hidden for an earlier match stay hidden until the NIS drops
                // below three characters.
                if (!ditemukan) {
                    etNama.setText("");
                    etNama.setEnabled(true);
                    etKelas.setText("");
                    etKelas.setEnabled(true);
                    etTahunmasuk.setText("");
                    etTahunmasuk.setEnabled(true);
                    etSpp.setText("");
                    etSpp.setEnabled(true);
                    pinsementara = "";
                    persId = "";
                    btnSimpan.setVisibility(View.VISIBLE);
                    checkedcounter = 0;
                    adaData = false;
                }
            }
        } else {
            ifNoData();
        }
    }

    /**
     * Unchecking first lets the month listener remove this label from bulan if it was ticked; the
     * box is then disabled and hidden so that month cannot be paid again.
     */
    private void ifBulanSudahBayar(CheckBox checkBox) {
        checkBox.setChecked(false);
        checkBox.setEnabled(false);
        checkBox.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows and re-enables every month box; checked states, bulan and the counters are left as
     * they are.
     */
    private void ifNoData() {
        juli.setVisibility(View.VISIBLE);
        agustus.setVisibility(View.VISIBLE);
        september.setVisibility(View.VISIBLE);
        oktober.setVisibility(View.VISIBLE);
        november.setVisibility(View.VISIBLE);
        desember.setVisibility(View.VISIBLE);
        januari.setVisibility(View.VISIBLE);
        februari.setVisibility(View.VISIBLE);
        maret.setVisibility(View.VISIBLE);
        april.setVisibility(View.VISIBLE);
        mei.setVisibility(View.VISIBLE);
        juni.setVisibility(View.VISIBLE);

        juli.setEnabled(true);
        agustus.setEnabled(true);
        september.setEnabled(true);
        oktober.setEnabled(true);
        november.setEnabled(true);
        desember.setEnabled(true);
        januari.setEnabled(true);
        februari.setEnabled(true);
        maret.setEnabled(true);
        april.setEnabled(true);
        mei.setEnabled(true);
        juni.setEnabled(true);
    }
}
