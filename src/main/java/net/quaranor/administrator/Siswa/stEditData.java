/*
 * Form for adding a student or editing one, with the mode set by the static fields action and NIS
 * before the activity starts. In "update" mode it loads the record through siswaSqlite1 and locks
 * the NIS and entry year. In "new" mode it watches the NIS field, and when the typed NIS matches a
 * stored student it fills every field read-only and hides the save button. buttonSimpan cleans and
 * validates the input, creates a PIN if there is none, asks for confirmation, saves through
 * sDataSimpan.Siswa and then opens stLihatDataSiswa. The pinsementara and kelasLama fields carry
 * values from loading or lookup into the save.
 */
package net.quaranor.administrator.Siswa;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.cRandomPin;
import net.quaranor.administrator.sTool.Function;
import net.quaranor.administrator.sTool.SToast;

public class stEditData extends AppCompatActivity implements TextWatcher {

    /**
     * Set by the caller before the activity starts; onCreate calls action.equals, so action must
     * not be null, and NIS is read only in "update" mode.
     */
    public static String action, NIS;

    private EditText editNis, editNama, editKelas, editTahun, editSpp;
    private TextView tvPemberitahu;
    private Button btnSimpan;

    /**
     * pinsementara holds the PIN that will be saved, and kelasLama holds the class as loaded so
     * buttonSimpan can tell whether it changed.
     */
    String pinsementara = "", ptId = "", persId = "", tahunAjaran = "", nis = "", nama = "", kelas = "", tahunMasuk = "", sppBulanan = "", agama = "", kelasLama = "";
    private Spinner spinnerAgama;
    ArrayAdapter<String> adapterAgama;
    SToast sToast;
    SDataSimpan sDataSimpan;
    SDataAmbil sDataAmbil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_edit_data);
        initialSetup();

        SfPref sfPref = new SfPref(this);
        ptId = sfPref.getNpsn();
        tahunAjaran = sfPref.getTahunAjaran();

        // Update mode needs a non-empty NIS; any other action value besides "new" leaves the form
        // blank with no title change and no NIS watcher.
        if (action.equals("update") && NIS != null && !NIS.isEmpty()) {
            getSupportActionBar().setTitle("Edit Data Siswa");

            SDataAmbil sDataAmbil = new SDataAmbil(this);
            DataSiswaItem ds = sDataAmbil.siswaSqlite1(NIS, "");

            String nisTampil = ds.getNis();
            // Drops the first 12 characters of a stored NIS longer than 11 characters, so a
            // 15-character value shows only its last 3; a value of exactly 12 characters shows as
            // empty.
            if (nisTampil.length() > 11) {
                nisTampil = nisTampil.substring(12);
            }

            // Kept so that buttonSimpan can compare the edited class with the stored one.
            kelasLama = ds.getKelas();

            editNis.setText("" + nisTampil);
            // NIS and entry year cannot be edited in update mode, so the save goes to the same
            // student.
            editNis.setEnabled(false);
            editNama.setText(ds.getNama());
            editKelas.setText(ds.getKelas());
            editTahun.setText(ds.getTahunMasuk());
            editTahun.setEnabled(false);
            editSpp.setText(ds.getSpp());
            // The stored religion is matched by exact string against the entries in
            // setSpinnerAdapter.
            spinnerAgama.setSelection(adapterAgama.getPosition(ds.getAgama()));
            // Keeps the existing PIN, so buttonSimpan does not create a new one for this student.
            pinsementara = ds.getPin();
        } else if (action.equals("new")) {
            getSupportActionBar().setTitle("Data Siswa Baru");

            // The NIS lookup watcher is attached only for new entries.
            editNis.addTextChangedListener(this);
        }
    }

    private void initialSetup() {
        editNis = findViewById(R.id.editNis);
        editNama = findViewById(R.id.editNama);
        editKelas = findViewById(R.id.editKelas);
        editTahun = findViewById(R.id.editTahunMasuk);
        editSpp = findViewById(R.id.editSpp);

        btnSimpan = findViewById(R.id.buttonSimpan);
        tvPemberitahu = findViewById(R.id.pemberitahu);
        spinnerAgama = findViewById(R.id.spinnerAgama);

        sToast = new SToast(this);
        sDataSimpan = new SDataSimpan(this);
        sDataAmbil = new SDataAmbil(this);

        setSpinnerAdapter();
    }

    private void setSpinnerAdapter() {
        // Position 0 is the empty "not chosen" entry; buttonSimpan rejects it and afterTextChanged
        // resets to it.
        String[] itemAgama = new String[]{
                "",
                "Agama Islam",
                "Agama Kristen Protestan",
                "Agama Kristen Katolik",
                "Agama Hindu",
                "Agama Buddha",
                "Agama Kong Hu Cu"};
        adapterAgama = new ArrayAdapter<>(this, R.layout.sp_agama, itemAgama);
        adapterAgama.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAgama.setAdapter(adapterAgama);
    }

    public void buttonSimpan(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before validating, so the toast and dialogs are not covered.
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN);
        // Each text field is trimmed and has every backtick and underscore removed, so " 12_3` "
        // becomes "123".
        nis = editNis.getText().toString().trim().replace(Character.toString('`'), "").replace("_", "");
        nama = editNama.getText().toString().trim().replace(Character.toString('`'), "").replace("_", "");
        kelas = editKelas.getText().toString().trim().replace(Character.toString('`'), "").replace("_", "");
        sppBulanan = editSpp.getText().toString().trim().replace(Character.toString('`'), "").replace("_", "");
        tahunMasuk = editTahun.getText().toString().trim().replace(Character.toString('`'), "").replace("_", "");
        agama = spinnerAgama.getSelectedItem().toString();

        // The class is passed through Function.changeRomawiKelas before it is checked, shown and
        // saved, so all three use the converted value.
        kelas = Function.changeRomawiKelas(kelas);

        // kelasLama becomes "" when the class is unchanged apart from case and surrounding spaces
        // (old "10A", new "10a "), otherwise it keeps the old class for Siswa; in new mode it
        // starts as "" and stays "".
        kelasLama = kelas.toLowerCase().trim().equals(kelasLama.toLowerCase().trim()) ? "" : kelasLama;

        // The checks run in order and only the first failure is reported, with focus moved to that
        // field; nothing is saved until all of them pass.
        if (nis.length() < 3) {
            sToast.show("Harap mengisi NIS dengan benar");
            editNis.setFocusableInTouchMode(true);
            editNis.requestFocus();
        } else if (nama.length() < 3) {
            sToast.show("Harap mengisi Nama Siswa dengan benar");
            editNama.setFocusableInTouchMode(true);
            editNama.requestFocus();
        } else if (kelas.length() == 0) {
            sToast.show("Harap mengisi Kelas dengan benar");
            editKelas.setFocusableInTouchMode(true);
            editKelas.requestFocus();
        } else if (!(tahunMasuk.length() == 4 && tahunMasuk.contains("20"))) {
            sToast.show("Harap mengisi Tahun Masuk dengan benar");
            editTahun.setFocusableInTouchMode(true);
            editTahun.requestFocus();
        } else if (sppBulanan.length() == 0) {
            sToast.show("Nilai SPP Per Bulan belum terisi");
            editSpp.setFocusableInTouchMode(true);
            editSpp.requestFocus();
        } else if (agama.equals("")) {
            sToast.show("Pilih agama terlebih dahulu");
        } else {
            // A PIN is created only when none was loaded or matched, from getHuruf(1) followed by
            // getAngka(7); it is made before the dialog, so choosing TIDAK keeps it for the next
            // try.
            if (pinsementara == null || pinsementara.length() == 0) {
                cRandomPin pin = new cRandomPin();
                pinsementara = pin.getHuruf(1) + pin.getAngka(7);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Apakah Data Sudah Benar?");
            builder.setMessage("NIS : " + nis +
                    "\nNama : " + nama +
                    "\nKelas : " + kelas +
                    "\nTahun Masuk : " + tahunMasuk +
                    "\nNilai SPP Per Bulan : Rp" + Function.addDotOnCurrency(sppBulanan) + ",-" +
                    "\nAgama : " + agama);

            builder.setPositiveButton("IYA", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The save runs only after the user confirms, using the cleaned values
                    // captured above.
                    sDataSimpan.Siswa(nis, nama, kelas, tahunMasuk, sppBulanan, pinsementara, agama, kelasLama);

                    // Only new mode clears the form for another entry; the religion spinner keeps
                    // its selection.
                    if (!action.equals("update")) {
                        if (action.equals("new")) {
                            editNis.setText("");
                            editNama.setText("");
                            editKelas.setText("");
                            editTahun.setText("");
                            editSpp.setText("");
                            editNis.setFocusableInTouchMode(true);
                            editNis.requestFocus();
                            // Cleared so the next new student gets a PIN of its own.
                            pinsementara = "";
                        }
                    }

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(stEditData.this);
                    builder1.setTitle("" + nama);
                    builder1.setMessage("Data Berhasil Disimpan");

                    builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Closes this form and opens the student list whatever the mode, so
                            // the cleared new-entry form is not used further.
                            finish();
                            startActivity(new Intent(stEditData.this, stLihatDataSiswa.class));
                        }
                    });
                    builder1.create().show();
                }
            });

            // TIDAK only closes the dialog and leaves the input and generated PIN as they are.
            builder.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Look up an existing student with the typed NIS and show their data read-only
        if (s.length() >= 3) {
            // Counts the stored students whose NIS matches the typed text.
            int flag = 0;

            ArrayList<DataSiswaItem> listDataSiswa = sDataAmbil.siswaSqlite();

            String query = s.toString();

            if (listDataSiswa != null) {
                for (DataSiswaItem ds : listDataSiswa) {

                    String nis = ds.getNis();

                    // The same 12-character strip as in onCreate, so the typed text is compared
                    // with the form shown to the user.
                    if (nis.length() > 11) {
                        nis = nis.substring(12);
                    }

                    // The match is exact and case-sensitive; if several students match, the fields
                    // end up holding the last one.
                    if (nis.equals(query)) {

                        btnSimpan.setVisibility(View.INVISIBLE);

                        editNama.setText(ds.getNama());
                        editNama.setEnabled(false);
                        editKelas.setText(ds.getKelas());
                        editKelas.setEnabled(false);
                        editTahun.setText(ds.getTahunMasuk());
                        editTahun.setEnabled(false);
                        editSpp.setText(ds.getSpp());
                        editSpp.setEnabled(false);
                        spinnerAgama.setSelection(adapterAgama.getPosition(ds.getAgama()));
                        spinnerAgama.setEnabled(false);

                        // Reuses the matched student's PIN so that no new one is created for them.
                        pinsementara = ds.getPin();
                        tvPemberitahu.setVisibility(View.VISIBLE);
                        flag++;
                    }
                }

            }

            // No match unlocks and clears every field, drops any PIN taken from an earlier match,
            // and shows the save button again.
            if (flag < 1) {
                editNama.setText("");

                editNama.setEnabled(true);
                editKelas.setText("");

                editKelas.setEnabled(true);
                editTahun.setText("");

                editTahun.setEnabled(true);
                editSpp.setText("");

                editSpp.setEnabled(true);
                spinnerAgama.setSelection(0);

                spinnerAgama.setEnabled(true);

                pinsementara = "";
                persId = "";
                btnSimpan.setVisibility(View.VISIBLE);
                tvPemberitahu.setVisibility(View.INVISIBLE);
            }
        }
    }
}
