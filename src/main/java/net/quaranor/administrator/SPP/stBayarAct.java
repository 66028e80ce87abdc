/*
 * Takes a school-fee payment for one student, whose ID must be placed in the static nis before the
 * screen starts. onCreate finds the views and checkbox listeners first, then loads the student,
 * then hides the months this student has already paid. Each of the twelve month boxes, July to
 * June, adds or removes its name in bulan and updates bulancounter and the running total.
 * cekUrutanBayar only allows changes that keep paid and chosen months an unbroken run from July.
 * The pay button confirms the total, saves it through SDataSimpan.Transaksi and offers a receipt
 * through SfDataSiswa and stPrintStruk.
 */
package net.quaranor.administrator.SPP;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.quaranor.administrator.Activities.stPrintStruk;
import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.Items.TransaksiItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.SharedPreferences.SfDataSiswa;
import net.quaranor.administrator.sTool.Function;

public class stBayarAct extends AppCompatActivity {

    /**
     * Chosen months as dot-ended names joined in order, such as "Juli.Agustus."; it is empty when
     * nothing is chosen.
     */
    String bulan = "";
    DataSiswaItem dataSiswa;

    private TextView txNis,txNama,txKelas,txSpp,txTotal;
    private TextView bayarBtn;

    /**
     * Number of months currently chosen; the total is the fee times this count.
     */
    int bulancounter = 0;
    SDataAmbil sDataAmbil;
    SDataSimpan sDataSimpan;

    /**
     * Notes of this student's earlier payments joined together; it is filled by ambildataTransaksi
     * and read by cekUrutanBayar.
     */
    String bln_sudahbayar = "";

    /**
     * Student ID to load, set from outside before this activity starts, because ambilDataSiswa
     * reads it in onCreate.
     */
    public static String nis;
    private CheckBox juli,agustus,september,oktober,november,desember,januari,februari,maret,april,mei,juni;

    /**
     * Total to pay, worked out when the pay button is pressed and reused by the save and receipt
     * dialogs.
     */
    int jumlahSpp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.st_bayar);

        getSupportActionBar().setTitle("Pembayaran SPP");

        sDataAmbil = new SDataAmbil(this);
        sDataSimpan = new SDataSimpan(this);

        // The views must exist before the student data is appended to them and before paid months
        // hide their boxes, so this order is required.
        viewHandler();
        ambilDataSiswa();
        ambildataTransaksi();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void viewHandler() {

        txNis = findViewById(R.id.txNis);
        txNama = findViewById(R.id.txNama);
        txKelas = findViewById(R.id.txKelas);
        txSpp = findViewById(R.id.txSpp);
        bayarBtn = findViewById(R.id.bayarBtn);
        txTotal = findViewById(R.id.byrTotal);

        registerCheckBoxListener();
        setOnClick();
    }

    private void setOnClick() {
        bayarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With no month chosen the counter is 0, and only a toast is shown.
                if(bulan != null && bulancounter != 0) {

                    final Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
                    // The timestamp is taken when the pay button is pressed, not when the payment
                    // is confirmed, and it is this time that goes on the receipt.
                    final String datetime = format.format(calendar.getTime());
                    // The fee is per month, e.g. a fee of "150000" with 3 months gives 450000; a
                    // blank fee counts as 0, as the month listeners leave the total alone then.
                    jumlahSpp = dataSiswa.getSpp().isEmpty() ? 0 : Integer.parseInt(dataSiswa.getSpp()) * bulancounter;

                    String finalNIS = "" + dataSiswa.getNis();

                    // An ID longer than 12 characters is shown from index 12 on; a shorter one is
                    // shown whole.
                    if (finalNIS.length() > 12) {
                        NISPendek = finalNIS.substring(12);
                    } else{
                        NISPendek = finalNIS;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(stBayarAct.this);
                    // The dialog cannot be dismissed with back or an outside tap, so the user must
                    // choose Benar or Salah.
                    builder.setCancelable(false);
                    builder.setTitle("Total Pembayaran : Rp " +Function.addDotOnCurrency("" + jumlahSpp) + ",-");
                    builder.setMessage("KONFIRMASI PEMBAYARAN " +
                            "\n\nNIS : " + NISPendek +
                            "\nNama : " + dataSiswa.getNama() +
                            "\nKelas : " + dataSiswa.getKelas() +
                            "\nJumlah : Rp" + Function.addDotOnCurrency("" + jumlahSpp) + ",-" +
                            "\nBulan : " + bulan);
                    builder.setPositiveButton("Benar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The full ID is saved, not the shortened one from the dialog, and the
                            // total is passed as a string.
                            sDataSimpan.Transaksi(finalNIS,dataSiswa.getTahunMasuk(),dataSiswa.getNama(),dataSiswa.getKelas(),"" + jumlahSpp ,bulan);

                            AlertDialog.Builder builder = new AlertDialog.Builder(stBayarAct.this);
                            builder.setCancelable(false);
                            builder.setTitle("Pembayaran SPP Berhasil");
                            builder.setMessage("Apakah anda ingin mencetak struk pembayaran?");
                            builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SfDataSiswa sfDataSiswa = new SfDataSiswa(stBayarAct.this);
                                    sfDataSiswa.saveNis(finalNIS);
                                    sfDataSiswa.saveNama(dataSiswa.getNama());
                                    sfDataSiswa.saveKelas(dataSiswa.getKelas());
                                    sfDataSiswa.savePenerimaan(jumlahSpp);
                                    sfDataSiswa.saveBulan(bulan);
                                    sfDataSiswa.saveTanggalPembayaran(datetime);
                                    sfDataSiswa.savePin(dataSiswa.getPin());
                                    sfDataSiswa.saveToPrint("Siswa");

                                    // This screen is finished before the print screen starts, so
                                    // back from the receipt does not return to a payment that has
                                    // already been saved.
                                    stBayarAct.this.finish();
                                    startActivity(new Intent(stBayarAct.this,stPrintStruk.class));
                                }
                            });
                            builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stBayarAct.this.finish();
                                    // Without a receipt, the user is sent to stSpp in place of
                                    // this screen.
                                    startActivity(new Intent(stBayarAct.this,stSpp.class));
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                        }
                    });
                    builder.setNegativeButton("Salah", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // bulan and bulancounter are cleared before the boxes are unchecked,
                            // so each uncheck event finds its month missing from bulan and does
                            // nothing. Unchecking first would send each removal through
                            // cekUrutanBayar, where dropping July would be refused.
                            bulan = "";
                            bulancounter = 0;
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

                            txTotal.setText("");

                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();


                } else{
                    Toast.makeText(stBayarAct.this,"Bulan Pembayaran Belum Terisi.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shortened ID shown in the confirmation dialog; it is set again on every press of the pay
     * button.
     */
    String NISPendek;

    private void ambilDataSiswa() {

        dataSiswa = sDataAmbil.siswaSqlite1(nis,"");

        // An ID longer than 12 characters is cut as in the pay handler, so a 15-character ID shows
        // only its last 3 characters.
        String finalNIS = "" + dataSiswa.getNis();

        if (finalNIS.length() > 12) {
            finalNIS = finalNIS.substring(12);
        }

        // The text is appended after whatever the views already hold, not set in its place.
        txNis.append(finalNIS);
        txNama.append(dataSiswa.getNama());
        txKelas.append(dataSiswa.getKelas());
        txSpp.append("Rp " + Function.addDotOnCurrency(dataSiswa.getSpp()) + ",-");

    }

    /**
     * Collects the notes of this student's earlier payments into bln_sudahbayar, then hides the
     * box of each month found there.
     */
    private void ambildataTransaksi() {
        ArrayList<TransaksiItem> arrayList = sDataAmbil.transaksiSqlite();
        if (arrayList != null) {
            for (TransaksiItem item : arrayList) {

                String NISBaru = item.getSiswaId();

                String NISLamaPendek;
                // Two IDs count as the same student if they match in full or after both are cut
                // from index 12, so both full and shortened forms are matched. An ID of just 12
                // characters has no part after the prefix, so it is compared whole.
                if (nis.length() > 12) {
                    NISLamaPendek = nis.substring(12,nis.length());
                }else{
                    NISLamaPendek = nis;
                }

                String NISBaruPendek;
                if (NISBaru.length() > 12) {
                    NISBaruPendek = NISBaru.substring(12, NISBaru.length());
                }else{
                    NISBaruPendek = NISBaru;
                }

                // Rows whose amount has fewer than two characters are skipped, the same rule
                // TransaksiAdapter uses to treat a row as no payment.
                if ((nis.equals(NISBaru) || NISBaruPendek.equals(NISLamaPendek)) && item.getJumlah().length() > 1) {
                    bln_sudahbayar += item.getKeterangan();
                }
            }

            // Months are matched by their first three letters inside the joined notes. "Juli."
            // contains "Jul" but "Juni." does not, so July and June stay apart.
            if (bln_sudahbayar.contains("Jul")) {
                ifBulanSudahBayar(juli);
            }
            if (bln_sudahbayar.contains("Agu")) {
                ifBulanSudahBayar(agustus);
            }
            if (bln_sudahbayar.contains("Sep")) {
                ifBulanSudahBayar(september);
            }
            if (bln_sudahbayar.contains("Okt")) {
                ifBulanSudahBayar(oktober);
            }
            if (bln_sudahbayar.contains("Nov")) {
                ifBulanSudahBayar(november);
            }
            if (bln_sudahbayar.contains("Des")) {
                ifBulanSudahBayar(desember);
            }
            if (bln_sudahbayar.contains("Jan")) {
                ifBulanSudahBayar(januari);
            }
            if (bln_sudahbayar.contains("Feb")) {
                ifBulanSudahBayar(februari);
            }
            if (bln_sudahbayar.contains("Mar")) {
                ifBulanSudahBayar(maret);
            }
            if (bln_sudahbayar.contains("Apr")) {
                ifBulanSudahBayar(april);
            }
            if (bln_sudahbayar.contains("Mei")) {
                ifBulanSudahBayar(mei);
            }
            if (bln_sudahbayar.contains("Jun")) {
                ifBulanSudahBayar(juni);
            }

            Log.e("What", bln_sudahbayar + " -------------- ");

        }
    }

    /**
     * A paid month is unchecked, disabled and made invisible; INVISIBLE keeps its space, so the
     * layout of the other boxes does not shift.
     */
    private void ifBulanSudahBayar(CheckBox bulan) {
        bulan.setChecked(false);
        bulan.setEnabled(false);
        bulan.setVisibility(View.INVISIBLE);
    }



    /**
     * Each box is tied to its month name with a trailing dot, the same form used in urutan, so
     * joined names can be compared with it directly.
     */
    private void registerCheckBoxListener() {

        juli = findViewById(R.id.bxjuli);
        agustus = findViewById(R.id.bxagustus);
        september = findViewById(R.id.bxseptember);
        oktober = findViewById(R.id.bxoktober);
        november = findViewById(R.id.bxnovember);
        desember = findViewById(R.id.bxdesember);
        januari = findViewById(R.id.bxjanuari);
        februari = findViewById(R.id.bxfebruari);
        maret = findViewById(R.id.bxmaret);
        april = findViewById(R.id.bxapril);
        mei = findViewById(R.id.bxmei);
        juni = findViewById(R.id.bxjuni);

        Log.e("Data", bln_sudahbayar + " --------- ");

        checkboxMethod(juli, "Juli.");
        checkboxMethod(agustus,"Agustus.");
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

    /**
     * A check adds the month only if the order rule still holds; otherwise the box is unchecked
     * again. That uncheck fires this listener with isChecked false, but since bulan lacks the
     * month, nothing changes.
     */
    private void checkboxMethod(final CheckBox checkBox, final String text) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (cekUrutanBayar(bulan + text)) {
                        bulan = (bulan + text);
                        bulancounter++;

                        // A blank fee leaves the total text untouched, because an empty string
                        // cannot be parsed.
                        if (dataSiswa.getSpp().length() != 0) {
                            txTotal.setText("Total : Rp " + Function.addDotOnCurrency("" + (Integer.parseInt(dataSiswa.getSpp()) * bulancounter)) + ",-");
                        }
                    } else {
                        Toast.makeText(stBayarAct.this, "Harap Lunasi Bulan sebelumnya terlebih dahulu !",Toast.LENGTH_SHORT).show();
                        checkBox.setChecked(false);
                    }
                } else {
                    // An uncheck only acts if the month is in bulan, so the uncheck that follows a
                    // refused check is ignored.
                    if (bulan.contains(text)) {
                        // Removing a month from the middle breaks the run. With
                        // "Juli.Agustus.September." chosen, removing Agustus gives
                        // "Juli.September.", which is refused. Removing September gives
                        // "Juli.Agustus.", which is allowed.
                        if (cekUrutanBayar(bulan.replace(text, ""))) {
                            bulan = bulan.replace(text, "");
                            bulancounter--;

                            if (dataSiswa.getSpp().length() != 0) {
                                txTotal.setText("Total : Rp " + Function.addDotOnCurrency("" + (Integer.parseInt(dataSiswa.getSpp()) * bulancounter)) + ",-");
                            }
                        } else {
                            Toast.makeText(stBayarAct.this, "Harap Lunasi Bulan sebelumnya terlebih dahulu !",Toast.LENGTH_SHORT).show();
                            checkBox.setChecked(true);
                        }
                    }
                }
            }
        });
    }

    // Paid plus selected months must form an unbroken run starting from July
    private boolean cekUrutanBayar(String current) {

        boolean result = true;

        // Paid months come first, then chosen months, so a student who has paid July and August
        // can only go on from September.
        String n = bln_sudahbayar + current;
        String urutan = "Juli.Agustus.September.Oktober.November.Desember.Januari.Februari.Maret.April.Mei.Juni.";

        Log.e("TOCEK", n + " -0---------------");

        if (!n.isEmpty()) {
            // The joined string must contain "Juli." and appear whole inside urutan.
            // "Juli.Agustus.September." passes, while "Juli.Agustus.Oktober." fails because
            // September is skipped. An empty string passes, which lets the last chosen month be
            // removed.
            if (!n.contains("Juli.") || !urutan.contains(n)) {
                result = false;
            }
        }

        return result;
    }
}
