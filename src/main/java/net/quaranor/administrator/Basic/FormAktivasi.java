/*
 * Activates the administrator app on a device for one school, identified by an eight-digit NPSN
 * plus either the school's own PIN or a voucher code, and lets a user without a code request one
 * by email. Activation starts in newAktivasi, which reads List/NPSN and then the school's Profil
 * node. A matching PIN logs in directly; otherwise cekVoucherList checks List/Voucher and may pass
 * on to voucherDiTerima, which writes the school's account data and then calls gotoMainMenu.
 * gotoMainMenu saves the school in local preferences and opens AdminMenu once a Profil exists.
 * Every step runs inside single-value Firebase Realtime Database callbacks, shares the dbFirebase
 * batch writer and the demo-data fields, and passes one ProgressDialog along so a later step can
 * dismiss it.
 */
package net.quaranor.administrator.Basic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

import net.quaranor.administrator.Activities.AdminMenu;
import net.quaranor.administrator.Database.mFbase;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.cRandomPin;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.sTool.MacLogin;
import net.quaranor.administrator.sTool.SfDataLokasi;
import net.quaranor.stool.STool;

public class FormAktivasi extends AppCompatActivity {

    /**
     * Created in initialSetup. It holds the province and city: they are read in onCreate and
     * overwritten whenever a login or activation succeeds.
     */
    SfDataLokasi sfDataLokasi;
    /**
     * Local preferences for the activated school. onStart reads the saved NPSN from here to decide
     * whether to skip this screen and go straight to AdminMenu.
     */
    SfPref sfPref;
    RelativeLayout layout;
    TextView txtRefresh, btnMasuk, txtRequest;
    EditText edtNPSN, edtPIN;
    TextView txtGPS;
    private String TAG = "Form Aktivasi";
    private FirebaseAuth mAuth;

    /**
     * Loaded from sfDataLokasi in onCreate. They are read only by the voucher request flow, as
     * fallbacks when the List/NPSN entry has no Prov or Kab child; newAktivasi declares its own
     * local Prov that hides this field.
     */
    String Prov = "", Kota = "";
    cRandomPin randomPin;
    cWaktu waktuPref;
    /**
     * One shared batch writer. Each batch in this file calls clearData, then SimpanXData per key,
     * then KirimData with a base path, all inside a single callback, so two batches never
     * interleave on it.
     */
    mFbase dbFirebase;
    /**
     * Set by the dtSiswa and dtGuru lookups in voucherDiTerima and read by isiDataDemo. Demo data
     * is written only when both stay false.
     */
    boolean isSiswa = false, isGuru = false;
    /**
     * Counts how many of the two lookups in voucherDiTerima have answered. Whichever answer raises
     * it to 2 calls isiDataDemo, so the check runs once, after both flags are known.
     */
    int jumlahJawaban = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_aktivasi);

        // This must run before the two reads below, because sfDataLokasi is only created inside
        // initialSetup. Swapping the order would read from a null field.
        initialSetup();
        Prov = sfDataLokasi.getProv();
        Kota = sfDataLokasi.getKota();

        // These helpers are created after the click listeners are attached. They are used only
        // later, from clicks and database callbacks.
        randomPin = new cRandomPin();
        waktuPref = new cWaktu();
        dbFirebase = new mFbase(getApplicationContext());

    }

    /**
     * Binds the views, gets the FirebaseAuth instance used by onStart, creates both preference
     * wrappers and attaches the click handlers.
     */
    private void initialSetup() {
        edtNPSN = (EditText) findViewById(R.id.edtNPSN);
        edtPIN = (EditText) findViewById(R.id.edtPIN);
        txtGPS = (TextView) findViewById(R.id.txtGPS);
        txtRefresh = (TextView) findViewById(R.id.txtRefresh);
        layout = (RelativeLayout) findViewById(R.id.layoutKet);
        btnMasuk = (TextView) findViewById(R.id.btnMasuk);
        txtRequest = findViewById(R.id.txtRequest);

        mAuth = FirebaseAuth.getInstance();
        sfDataLokasi = new SfDataLokasi(getApplicationContext());
        sfPref = new SfPref(getApplicationContext());

        // The explanation layout starts hidden, and nothing else in this class changes its
        // visibility.
        layout.setVisibility(View.GONE);

        setOnClick();
    }

    private void setOnClick() {
        // The activation button runs the whole activation chain through newAktivasi.
        btnMasuk.setOnClickListener((View view) ->
        {
            newAktivasi();
        });
        // Builds a dialog that asks for an email and an NPSN. It is the entry point of the voucher
        // request flow, which continues in cekReqSent and requestVoucher.
        txtRequest.setOnClickListener((v1)->
        {
            LayoutInflater inflater = getLayoutInflater();
            View alertLayout = inflater.inflate(R.layout.et_custom_view, null);
            EditText etKonfirmasi = alertLayout.findViewById(R.id.etCustom);
            EditText etTambahan = alertLayout.findViewById(R.id.etTambahan);
            TextView txtKet = alertLayout.findViewById(R.id.txtKeterangan);
            txtKet.setVisibility(View.GONE);
            etKonfirmasi.setHint("anda@email.com");
            etTambahan.setVisibility(View.VISIBLE);
            etTambahan.setHint("NPSN");
            etTambahan.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The NPSN field accepts digits only and at most 8 characters. The check below
            // requires at least 5, so 5 to 8 digits get through.
            etTambahan.setFilters(new InputFilter[]
                    {
                            new InputFilter.LengthFilter(8)
                    });
            etKonfirmasi.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            // The positive button gets a null listener here. Its real handler is attached in the
            // show listener, so it can keep the dialog open when validation fails.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Masukkan Email")
                    .setMessage("Kode Voucher akan dikirimkan ke Email Anda dalam waktu 1x24 jam")
                    .setView(alertLayout)
                    .setCancelable(false)
                    .setPositiveButton("LANJUTKAN", null)
                    .setNegativeButton("BATAL", null)
                    .create();

            // The button only exists once the dialog is shown. Replacing its click listener here
            // stops the default dismiss-on-click, so the setError messages stay visible.
            dialog.setOnShowListener(dialogInterface ->
            {
                Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                ok.setOnClickListener((v)->
                {
                    // The email is not trimmed for the "@" and "." checks, but it is trimmed for
                    // the length check. The NPSN is trimmed before it is used.
                    String email = etKonfirmasi.getText().toString();
                    final String npsn = etTambahan.getText().toString().trim();


                    if (email.isEmpty())
                    {
                        etKonfirmasi.setError("Mohon diisi");
                    } else if (!email.contains("@") || !email.contains("."))
                    {
                        etKonfirmasi.setError("Mohon masukkan email yang valid");
                    } else if(email.trim().length() < 5)
                    {
                        etKonfirmasi.setError("Mohon masukkan email yang valid");
                    } else if(npsn.trim().length() < 5)
                    {
                        etTambahan.setError("Mohon masukkan NPSN yang valid");
                    }else
                    {
                        android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(this);
                        b.setTitle("Konfirmasi Email");
                        // A second confirmation step shows the NPSN and email back to the user
                        // before any database access happens.
                        b.setMessage("NPSN Anda: "+npsn+"\n\nKode Voucher akan dikirim ke "+email);
                        b.setCancelable(false);
                        b.setPositiveButton("YA", (di, i) ->
                        {
                            di.dismiss();


                            // Only NPSNs listed under List/NPSN can request a voucher. Unknown
                            // ones get the notice in the else branch.
                            FirebaseDatabase.getInstance().getReference("List/NPSN/"+npsn).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                                {
                                    if(dataSnapshot.exists())
                                    {
                                        // These are the defaults when the list entry lacks a
                                        // child: a placeholder name, plus the province and city
                                        // stored on this device.
                                        String nama = "Nama Sekolah", provinsi = ""+Prov, kota = ""+Kota;
                                        if(dataSnapshot.hasChild("Nama"))
                                        {
                                            nama = dataSnapshot.child("Nama").getValue().toString();
                                        }
                                        if(dataSnapshot.hasChild("Prov"))
                                        {
                                            provinsi = dataSnapshot.child("Prov").getValue().toString();
                                        }
                                        if(dataSnapshot.hasChild("Kab"))
                                        {
                                            kota = dataSnapshot.child("Kab").getValue().toString();
                                        }

                                        // Final copies, so the inner listener below can capture
                                        // values that were reassigned above.
                                        String finalNama = nama;
                                        String finalProvinsi = provinsi;
                                        String finalKota = kota;
                                        // The school's Data node is found by the province and city
                                        // from the list entry, the same path shape that
                                        // newAktivasi and gotoMainMenu build.
                                        FirebaseDatabase.getInstance().getReference("Sekolah/Indonesia/"+provinsi+"/"+kota+"/"+npsn+"/Data").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot d)
                                            {
                                                if(d.exists())
                                                {
                                                    // dialogInterface is the outer email dialog. It is
                                                    // closed before the request check runs.
                                                    dialogInterface.dismiss();
                                                    cekReqSent(npsn, finalProvinsi, finalKota, finalNama, email);
                                                }else
                                                {
                                                    // Both branches end in cekReqSent. This branch first
                                                    // creates the school's Data node, so that a later
                                                    // activation finds a Profil with a PIN.
                                                    String huruf = randomPin.getHuruf(4);
                                                    String angka = randomPin.getAngka(4);
                                                    // huruf dan angka diselang-seling
                                                    String pin = huruf.substring(0, 1)+angka.substring(0, 1)+huruf.substring(1, 2)+angka.substring(1, 2)+huruf.substring(2, 3)+angka.substring(2, 3)+huruf.substring(3, 4)+angka.substring(3, 4);

                                                    // The skeleton keys are written relative to the
                                                    // school's Data path: a new PIN, the school name,
                                                    // the NPSN, and Account/Demo set to "invalid".
                                                    // Example PIN: letters "ABCD" and digits "1234" give
                                                    // "A1B2C3D4".
                                                    dbFirebase.clearData();
                                                    dbFirebase.SimpanXData("Profil/PIN", pin);
                                                    dbFirebase.SimpanXData("Profil/nmSekolah", finalNama);
                                                    dbFirebase.SimpanXData("Profil/NPSN", npsn);
                                                    dbFirebase.SimpanXData("Account/Demo", "invalid");
                                                    dbFirebase.KirimData("Sekolah/Indonesia/"+finalProvinsi+"/"+finalKota+"/"+npsn+"/Data");

                                                    dialogInterface.dismiss();
                                                    cekReqSent(npsn, finalProvinsi, finalKota, finalNama, email);
                                                }
                                            }
                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {}
                                        });
                                    }else
                                    {
                                        // Built with FormAktivasi.this because "this" here is the
                                        // listener. OK closes both this notice and the email
                                        // dialog underneath.
                                        android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(FormAktivasi.this);
                                        b.setTitle("Pemberitahuan");
                                        b.setMessage("NPSN "+npsn+" tidak ditemukan.\nHubungi info@company.example untuk mendaftarkan Sekolah Anda");
                                        b.setCancelable(false);
                                        b.setPositiveButton("OK", (dialogInterface1, i1) ->
                                        {
                                            dialogInterface1.dismiss();
                                            dialogInterface.dismiss();
                                        });
                                        b.create().show();
                                    }
                                }
                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });

                        });
                        b.setNegativeButton("BATAL", (di, i) ->
                        {
                            di.dismiss();
                        });
                        b.create().show();

                    }
                });
            });
            dialog.show();

        });
    }

    /**
     * Gate before requestVoucher: one request per NPSN, judged by whether Manajemen/ReqSent/NPSN
     * exists. It also builds the device identifier that requestVoucher requires.
     */
    private void cekReqSent(String NPSN, String PROV, String KAB, String NamaSekolah, String email)
    {
        // A null or empty NPSN does nothing: no dialog, no write.
        if (NPSN!= null && !NPSN.isEmpty())
        {
            String mac = "";
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String macaddr = android_id.toUpperCase();
            // Example: a Wi-Fi MAC of "AA:BB:CC" and an ANDROID_ID of "ab12" give "AABBCCAB12".
            // Colons are removed from the MAC and the ANDROID_ID is upper-cased.
            mac = STool.getWifiMacAddress().replace(":", "")+macaddr;
            Log.e("VALIDASI MAC", mac+" <<<<<<<<<<<<<<< !!!!!!!!!!! ");
            final String finalMac = mac;
            // If a ReqSent entry exists, the user is told a request was already made, and nothing
            // is written.
            FirebaseDatabase.getInstance().getReference("Manajemen/ReqSent/"+NPSN).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if(!dataSnapshot.exists())
                    {
                        requestVoucher(NPSN, PROV, KAB, NamaSekolah, email, finalMac);
                    }else
                    {
                        android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(FormAktivasi.this);
                        b.setTitle("Pemberitahuan");
                        b.setMessage("Anda sudah pernah melakukan Request Voucher");
                        b.setCancelable(false);
                        b.setPositiveButton("OK", (dialogInterface, i) -> dialogInterface.dismiss());
                        b.create().show();
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Validates the form input, checks connectivity, then looks up the NPSN. The result is either
     * a direct PIN login, a hand-off to cekVoucherList, or a not-found dialog.
     */
    private void newAktivasi()
    {
        String NPSN = edtNPSN.getText().toString().trim();
        // The typed PIN is upper-cased, so the user's case does not matter. The stored PIN is
        // compared as it is, so only an upper-case stored PIN can match.
        String PIN = edtPIN.getText().toString().toUpperCase().trim();

        // An NPSN shorter than 8 characters is rejected with a toast and focus returns to the
        // field; there is no upper bound here. A PIN needs at least 5 characters.
        if(NPSN.length() < 8)
        {
            Toast.makeText(this, "Harap Mengisi NPSN dengan benar", Toast.LENGTH_SHORT).show();
            edtNPSN.setFocusableInTouchMode(true);
            edtNPSN.setFocusable(true);
        }else if(PIN.length() < 5)
        {
            Toast.makeText(this, "Harap Mengisi PIN yang valid", Toast.LENGTH_SHORT).show();
            edtPIN.setFocusableInTouchMode(true);
            edtPIN.setFocusable(true);
        }else
        {
            // Only a mobile or Wi-Fi network in CONNECTED state counts as online. Without one, the
            // no-connection dialog below is shown and nothing is queried.
            boolean connected = false;
            ConnectivityManager connec;
            connec = (ConnectivityManager) getSystemService (CONNECTIVITY_SERVICE);
            // A device without a mobile or Wi-Fi radio has no network info for it.
            NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ( (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) ) {
                connected= true;
            }

            if(connected)
            {
                // Non-cancellable, so the user cannot act while lookups run. It is passed down the
                // chain so whichever step ends the flow can dismiss it.
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("Mohon Menunggu");
                progressDialog.setMessage("Sedang Memproses Data");
                progressDialog.setCancelable(false);
                progressDialog.show();
                FirebaseDatabase.getInstance().getReference("List/NPSN/" + NPSN).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Log.e("STATUS", "NPSN ditemukan");

                            String Prov = "", Kab = "", Jenjang = "", jSiswa = "", Nama ="";
                            // Child keys are matched case-insensitively, so "Prov", "PROV" and
                            // "prov" all fill Prov. PD goes into jSiswa; other keys are ignored,
                            // and a missing key leaves an empty string.
                            for (DataSnapshot child : dataSnapshot.getChildren())
                            {
                                String key = child.getKey();
                                if(key.toUpperCase().equals("PROV"))
                                {
                                    Prov = child.getValue().toString();
                                }else if(key.toUpperCase().equals("KAB"))
                                {
                                    Kab = child.getValue().toString();
                                }else if(key.toUpperCase().equals("NAMA"))
                                {
                                    Nama = child.getValue().toString();
                                }else if(key.toUpperCase().equals("JENJANG"))
                                {
                                    Jenjang = child.getValue().toString();
                                }else if(key.toUpperCase().equals("PD"))
                                {
                                    jSiswa = child.getValue().toString();
                                }
                            }

                            // The school's Profil lives under province, regency and NPSN, taken
                            // from the list entry. If Prov or Kab is empty, the path has empty
                            // segments.
                            DatabaseReference dPROFILE = FirebaseDatabase.getInstance().getReference("Sekolah/Indonesia/" + Prov + "/" + Kab + "/" + NPSN + "/Data/Profil");
                            String finalProv = Prov;
                            String finalJenjang = Jenjang;
                            String finalKab = Kab;
                            String finalJSiswa = jSiswa;
                            String finalNama = Nama;
                            Log.e("STATUS", "Cek data");
                            dPROFILE.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    // hasChildren rather than exists: a Profil with no children is
                                    // treated as a school not set up yet.
                                    if (dataSnapshot.hasChildren())
                                    {
                                        DataSnapshot dPIN = dataSnapshot.child("PIN");

                                        // The Profil "Nama" child wins over "nmSekolah". If
                                        // neither exists, the name is empty on these paths.
                                        String namaSEKOLAH = "";
                                        if (dataSnapshot.hasChild("Nama")) {
                                            namaSEKOLAH = dataSnapshot.child("Nama").getValue().toString();
                                        } else if (dataSnapshot.hasChild("nmSekolah")) {
                                            namaSEKOLAH = dataSnapshot.child("nmSekolah").getValue().toString();
                                        }

                                        if (dPIN.exists()) {
                                            String valP = dPIN.getValue().toString();
                                            // An exact match with the school's own PIN is a direct
                                            // login. Unlike gotoMainMenu, this path saves no
                                            // jenjang and writes no Notif entry.
                                            if (valP.equals(PIN)) {

                                                sfDataLokasi.saveProv(finalProv);
                                                sfDataLokasi.saveKota(finalKab);

                                                String folderSekolah = "Sekolah/Indonesia/" + finalProv + "/" + finalKab + "/" + NPSN;

                                                MacLogin mscLogin = new MacLogin(FormAktivasi.this, "Admin");
                                                // Registers this device for the school folder
                                                // through MacLogin, then saves the folder, NPSN and
                                                // name locally, so onStart can skip this screen next
                                                // time.
                                                mscLogin.simpanMacList(folderSekolah);
                                                sfPref.saveFolderSekolah(folderSekolah);
                                                sfPref.saveNpsn(NPSN);
                                                sfPref.saveNamaSekolah(namaSEKOLAH);

                                                // The UID and MAC come from fresh MacLogin
                                                // instances. They are saved as the Firebase ID and
                                                // the name, together with the school year from
                                                // cWaktu.
                                                String uid = new MacLogin(FormAktivasi.this, "Admin").get_UID();
                                                String mac = new MacLogin(FormAktivasi.this, "Admin").getMac();
                                                SfPref sf;
                                                sf = new SfPref(getApplicationContext());
                                                sf.saveNpsn(NPSN);
                                                sf.saveFirebaseID(uid);
                                                sf.saveNama(mac);
                                                sf.saveTahunAjaran(waktuPref.getTahunAjaran("-"));

                                                progressDialog.dismiss();

                                                android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(FormAktivasi.this);
                                                b.setTitle("Selamat Datang!");
                                                b.setMessage("Admin hanya perlu melakukan:\n" +
                                                        "1) Inisialisasi Awal\n" +
                                                        "2) Mendata Penerimaan SPP (jika ada)");
                                                b.setCancelable(false);
                                                // Level 1 and npsnToRestore are set before AdminMenu
                                                // starts, so AdminMenu can read them from its first
                                                // moment.
                                                b.setNegativeButton("OK", (dialogInterface, i) -> {
                                                    SfPref sf1 = new SfPref(FormAktivasi.this);
                                                    sf1.saveLevel(1);
                                                    finish();
                                                    AdminMenu.npsnToRestore = NPSN;
                                                    finish();
                                                    startActivity(new Intent(FormAktivasi.this, AdminMenu.class));
                                                });
                                                b.create().show();



                                            }else
                                            {
                                                // A PIN that does not match the school's own PIN may
                                                // still be a voucher code, so it is checked against
                                                // List/Voucher.
                                                cekVoucherList(progressDialog, NPSN, PIN, finalProv, finalKab, namaSEKOLAH, finalJenjang, finalJSiswa);
                                            }
                                        } else
                                        {
                                            cekVoucherList(progressDialog, NPSN, PIN, finalProv, finalKab, namaSEKOLAH, finalJenjang, finalJSiswa);
                                        }
                                    } else
                                    {
                                        Log.e("STATUS", "Data Sekolah tidak ditemukan");
                                        // With no Profil, the name comes from the List/NPSN entry
                                        // instead.
                                        cekVoucherList(progressDialog, NPSN, PIN, finalProv, finalKab, finalNama, finalJenjang, finalJSiswa);
                                    }
                                }
                                        @Override
                                        public void onCancelled (@NonNull
                                                DatabaseError databaseError){
                                }
                            })
                            ;
                        } else {
                            //jika tidak ditemukan npsn
                            progressDialog.dismiss();
                            showDialogDataNotFound(NPSN);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }

                });
            }else
            {
                // Cancelable and without any callback: the user just returns to the form.
                android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(FormAktivasi.this);
                b.setTitle("Tidak Ada Koneksi Internet");
                b.setMessage("Periksa Kembali Koneksi Internet Anda");
                b.setCancelable(true);
                b.setNegativeButton("OK", null);
                b.create().show();
            }
        }
    }

    /**
     * Resolves the typed code under List/Voucher/PIN. A value containing ";" is an unused sales
     * voucher. A value that equals or contains the NPSN is one this school already redeemed,
     * because voucherDiTerima writes the NPSN there. Any other value is rejected as invalid.
     */
    private void cekVoucherList(ProgressDialog progressDialog, String NPSN, String PIN, String Prov, String Kab, String namasekolah, String tkt, String jumlahSiswa)
    {
        DatabaseReference DCekVoucher = FirebaseDatabase.getInstance().getReference("List/Voucher/" + PIN);
        Log.e("STATUS", "CEK VOUCHER");
        DCekVoucher.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Log.e("STATUS", "VOUCHER ditemukan");
                    // The node value is turned into text with toString, so any stored type is
                    // compared as text.
                    final String voucher = dataSnapshot.getValue().toString();
                    if(voucher.contains(";"))
                    {
                        String upline = "", sales = "", saldo = "", xpiredApp = "", tglExpired = "", npsnTertentu = "";
                        // Fields by position: upline, sales, saldo, expiry of the app, expiry of
                        // the voucher, and an optional NPSN lock. Example: "U;S;10;E;X99" gives
                        // upline U, sales S, saldo 10, xpiredApp E, tglExpired X99 and an empty
                        // lock, because only 5 fields exist. Missing fields become empty strings.
                        upline = voucher.split(";").length > 0 ? voucher.split(";")[0] : "";
                        sales = voucher.split(";").length > 1 ? voucher.split(";")[1] : "";
                        saldo = voucher.split(";").length > 2 ? voucher.split(";")[2] : "";
                        xpiredApp = voucher.split(";").length > 3 ? voucher.split(";")[3] : "";
                        tglExpired = voucher.split(";").length > 4 ? voucher.split(";")[4] : "";
                        npsnTertentu = voucher.split(";").length > 5 ? voucher.split(";")[5] : "";
                        Log.e("Start npsnTertentu", npsnTertentu+" "+NPSN);
                        // An empty lock lets any school redeem the voucher. A non-empty lock must
                        // equal this NPSN exactly.
                        if(!npsnTertentu.isEmpty() && !npsnTertentu.equals(NPSN))
                        {
                            android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(FormAktivasi.this);
                            b.setTitle("Pemberitahuan");
                            b.setMessage("Voucher ini hanya dapat digunakan oleh NPSN tertentu");
                            b.setCancelable(false);
                            b.setNegativeButton("OK", (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                                progressDialog.dismiss();
                                dialogInterface.dismiss();
                            });
                            b.create().show();
                        }else
                        {
                            Log.e("Start pairing", NPSN);
                            // The "X" marker is removed before parsing. Example: "X99" becomes 99.
                            // If today parses to 100, then 100 > 99 and the voucher is expired; a
                            // value equal to today is still accepted.
                            tglExpired = tglExpired.replace("X", "");
                            int today = Integer.parseInt(new cWaktu().getTerbalik());
                            int tglDaftar = Integer.parseInt(tglExpired);
                            if (today > tglDaftar)
                            {
                                Log.e("Voucher", "Expired");
                                android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(FormAktivasi.this);
                                b.setTitle("Pemberitahuan");
                                b.setMessage("Kode Voucher sudah Expired.");
                                b.setCancelable(false);
                                b.setNegativeButton("OK", (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                                    progressDialog.dismiss();
                                    dialogInterface.dismiss();
                                });
                                b.create().show();
                            } else
                            {
                                Log.e("Voucher", "BELUM Expired");
                                // A voucher with an empty upline field is refused here. The
                                // message sends the user to another app for this voucher type.
                                if (upline.isEmpty())
                                {
                                    android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(FormAktivasi.this);
                                    b.setTitle("Pemberitahuan");
                                    b.setMessage("Voucher Perdana hanya dapat dimasukkan melalui Aplikasi Kepala Sekolah");
                                    b.setCancelable(false);
                                    b.setNegativeButton("OK", (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                                        progressDialog.dismiss();
                                        dialogInterface.dismiss();
                                    });
                                    b.create().show();
                                } else {
                                    Log.e("AKtivasi Voucher", upline);
                                    String finalUpline = upline;
                                    String finalXpiredApp = xpiredApp;
                                    String finalSaldo = saldo;
                                    String finalSales = sales;
                                    // Looks at the school's existing Data to decide between three
                                    // cases: already activated with a sales voucher, known school
                                    // without one, and no data at all.
                                    FirebaseDatabase.getInstance().getReference("Sekolah/Indonesia/" + Prov + "/" + Kab + "/" + NPSN + "/Data").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                // Account/Sales is written only by voucherDiTerima.
                                                // If it is present, this school already used a sales
                                                // voucher, and this one is refused.
                                                if (dataSnapshot.hasChild("Account/Sales")) {
                                                    android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(FormAktivasi.this);
                                                    b.setTitle("Pemberitahuan");
                                                    b.setMessage("Anda telah melakukan Aktivasi Aplikasi. Mohon masukkan Voucher Terakhir Anda.");
                                                    b.setCancelable(false);
                                                    b.setNegativeButton("OK", (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                                                        progressDialog.dismiss();
                                                        dialogInterface.dismiss();
                                                    });
                                                    b.create().show();
                                                } else {
                                                    //Sekolah Sudah Ada
                                                    final String lokasi = "Manajemen/Penjualan/" + finalUpline + "/Sales/" + NPSN;
                                                    DatabaseReference refInsertData = FirebaseDatabase.getInstance().getReference(lokasi);
                                                    refInsertData.addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                            if (dataSnapshot.exists()) {
                                                                voucherDiTerima(progressDialog, PIN, finalXpiredApp, tkt, namasekolah, finalSaldo, jumlahSiswa, Prov, Kab, finalUpline, finalSales, NPSN, "");
                                                            } else {
                                                                String xpiredApp = "";
                                                                // An upline of "NHG", compared after trim and
                                                                // upper-case, gets its app expiry from
                                                                // waktuPref.extend30. Every other upline uses the
                                                                // expiry field of the voucher.
                                                                if (!finalUpline.trim().toUpperCase().equals("NHG")) {
                                                                    xpiredApp = finalXpiredApp;
                                                                } else {
                                                                    xpiredApp = waktuPref.extend30();
                                                                }
                                                                String isiSales = "";
                                                                String waktu = waktuPref.getFullTanggal();
                                                                // The record is the raw voucher text followed by
                                                                // more fields. Example: "U;S;10;E;X99" becomes
                                                                // "U;S;10;E;X99;<time>;<expiry>;<tkt>;<name>;10;<pd>;0".
                                                                isiSales = voucher+";"+waktu+";"+xpiredApp+";"+tkt;
                                                                isiSales+=";"+namasekolah+";"+finalSaldo+";"+jumlahSiswa;
                                                                isiSales+=";"+"0";
                                                                refInsertData.setValue(isiSales);
                                                                voucherDiTerima(progressDialog, PIN, xpiredApp, tkt, namasekolah, finalSaldo, jumlahSiswa, Prov, Kab, finalUpline, finalSales, NPSN, "");
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                                        }
                                                    });
                                                }
                                            } else {
                                                //Data belum Pernah ada Sama sekali
                                                String xpiredApp = "";
                                                if (!finalUpline.trim().toUpperCase().equals("NHG")) {
                                                    xpiredApp = finalXpiredApp;
                                                } else {
                                                    xpiredApp = waktuPref.extend30();
                                                }
                                                Log.e("DATA belum Pernah ada", NPSN+" "+xpiredApp);
                                                voucherDiTerima(progressDialog, PIN, xpiredApp, tkt, namasekolah, finalSaldo, jumlahSiswa, Prov, Kab, finalUpline, finalSales, NPSN, "");
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                        }
                                    });
                                }

                            }
                        }


                    }else if(!voucher.equals(NPSN) && !voucher.contains(NPSN))
                    {
                        Log.e("STATUS", "VOUCHER MILIK ORANG LAIN");
                        android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(FormAktivasi.this);
                        b.setTitle("Pemberitahuan");
                        b.setMessage("Voucher Tidak Valid");
                        b.setCancelable(false);
                        b.setNegativeButton("OK", (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                            progressDialog.dismiss();
                            dialogInterface.dismiss();
                        });
                        b.create().show();
                    }else
                    {
                        Log.e("Equals", voucher);
                        gotoMainMenu(Prov, Kab, NPSN, namasekolah, progressDialog, tkt);
                    }
                } else {
                    //VOUCHER PIN TIDAK SESUAI
                    Log.e("STATUS", "VOUCHER TIDAK SESUAI");
                    // The code has no List/Voucher entry at all.
                    android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(FormAktivasi.this);
                    b.setTitle("Kode Voucher Tidak Sesuai");
                    b.setMessage("Periksa Kembali Kode Voucher yang Anda masukkan.");
                    b.setCancelable(false);
                    b.setNegativeButton("OK", (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                        progressDialog.dismiss();
                        dialogInterface.dismiss();
                    });
                    b.create().show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Records the redemption and writes the school's account, then calls gotoMainMenu right away,
     * without waiting for the lookups it starts. The voucher argument is the typed code, used as
     * the List/Voucher key.
     */
    private void voucherDiTerima(ProgressDialog progressDialog, String voucher, String xpiredApp, String tkt, String namasekolah, String finalSaldo, String jumlahSiswa, String Prov, String Kab, String Upline, String Sales, String NPSN, String voucherPin)
    {
        Log.e("Voucher acc", xpiredApp);
        final String a_shop = "Manajemen/Customer/" +NPSN;
        String isiCustomer = "";
        // Customer record: "<time>;<name>;Admin Aktivasi Voucher;<prov>;<kab>". When xpiredApp is
        // empty, the label becomes "Admin Login" instead.
        isiCustomer=waktuPref.getAll()+";"+namasekolah;
        isiCustomer+=";"+"Admin Aktivasi Voucher";
        isiCustomer+=";"+Prov+";"+Kab;
        if(xpiredApp.isEmpty())
        {
            isiCustomer=waktuPref.getAll()+";"+namasekolah;
            isiCustomer+=";"+"Admin Login";
            isiCustomer+=";"+Prov+";"+Kab;
        }
        FirebaseDatabase.getInstance().getReference(a_shop).setValue(isiCustomer);

        // Stored as Account/Sales as "<upline>-<sales>;<code>;<time>", but only in the branch that
        // generates a new PIN.
        String isiSales = Upline+"-"+Sales+";"+voucher+";"+waktuPref.getFullTanggal();

        dbFirebase.clearData();
        String pin = "";
        // Each call in this file passes an empty voucherPin, so a new interleaved PIN is always
        // generated here, overwriting Profil/PIN, and Account/Sales is always written.
        if(voucherPin.isEmpty())
        {
            String huruf = randomPin.getHuruf(4);
            String angka = randomPin.getAngka(4);
            // huruf dan angka diselang-seling
            pin = huruf.substring(0, 1)+angka.substring(0, 1)+huruf.substring(1, 2)+angka.substring(1, 2)+huruf.substring(2, 3)+angka.substring(2, 3)+huruf.substring(3, 4)+angka.substring(3, 4);
            dbFirebase.SimpanXData("Profil/PIN", pin);
            dbFirebase.SimpanXData("Account/Sales", isiSales);
        }else
        {
            pin = voucherPin;
        }
        dbFirebase.SimpanXData("Profil/nmSekolah", namasekolah);
        dbFirebase.SimpanXData("Profil/NPSN", NPSN);
        dbFirebase.SimpanXData("Account/Demo", "invalid");
        // The expiry is written only when one was found. An empty xpiredApp leaves any existing
        // Account/TglExpired in place.
        if(!xpiredApp.isEmpty())
        {
            dbFirebase.SimpanXData("Account/TglExpired", xpiredApp);
        }
        dbFirebase.KirimData("Sekolah/Indonesia/"+Prov+"/"+Kab+"/"+NPSN+"/Data");

        String referensiDemo = "Referensi/Data_Demo/SMA";

        // The jenjang chooses the demo template: SD or MI gives SD, SMP or MTS gives SMP, SMA or
        // MA gives SMA, SMK gives SMK, and KB or TK gives an empty path. Any other value keeps the
        // SMA default set above.
        if(tkt.toUpperCase().trim().equals("SD") || tkt.toUpperCase().trim().equals("MI"))
        {
            referensiDemo = "Referensi/Data_Demo/SD";
        }else
        if(tkt.toUpperCase().trim().equals("SMP") || tkt.toUpperCase().trim().equals("MTS"))
        {
            referensiDemo = "Referensi/Data_Demo/SMP";
        }else if(tkt.toUpperCase().trim().equals("SMA") || tkt.toUpperCase().trim().equals("MA"))
        {
            referensiDemo = "Referensi/Data_Demo/SMA";
        }else if(tkt.toUpperCase().trim().equals("SMK"))
        {
            referensiDemo = "Referensi/Data_Demo/SMK";
        }else if(tkt.toUpperCase().trim().equals("KB") || tkt.toUpperCase().trim().equals("TK"))
        {
            referensiDemo = "";
        }

        // Demo data is copied only once both lookups below have answered.
        final String demoRef = referensiDemo, pinSekolah = pin;
        // Both flags and the counter are reset before the two lookups start, so leftovers from an
        // earlier activation cannot trigger isiDataDemo.
        jumlahJawaban = 0;
        isSiswa = false;
        // Existing student data counts as a school already in use, which blocks the demo copy.
        FirebaseDatabase.getInstance().getReference("Sekolah/Indonesia/"+Prov+"/"+Kab+"/"+NPSN+"/dtSiswa").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists())
                {
                    isSiswa = true;
                }
                if (++jumlahJawaban == 2) isiDataDemo(demoRef, pinSekolah, Prov, Kab, NPSN);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        isGuru = false;
        // Existing teacher data also blocks the demo copy.
        FirebaseDatabase.getInstance().getReference("Sekolah/Indonesia/"+Prov+"/"+Kab+"/"+NPSN+"/dtGuru").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists())
                {
                    isGuru = true;
                }
                if (++jumlahJawaban == 2) isiDataDemo(demoRef, pinSekolah, Prov, Kab, NPSN);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        final String updateVoucher = "List/Voucher/" + voucher;
        Log.e("Update", updateVoucher);
        DatabaseReference dVoucher = FirebaseDatabase.getInstance().getReference(updateVoucher);
        // Marks the code as redeemed by storing this NPSN as its value. A later attempt with the
        // same code then takes the no-";" branch in cekVoucherList.
        dVoucher.setValue(NPSN);

        // Account/Voucher is written only if the school's Data exists and has none yet, so the
        // first redeemed code stays recorded.
        FirebaseDatabase.getInstance().getReference("Sekolah/Indonesia/" + Prov + "/" + Kab + "/" + NPSN + "/Data").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists())
                {
                    if (!dataSnapshot.hasChild("Account/Voucher"))
                    {
                        dbFirebase.clearData();
                        dbFirebase.SimpanXData("Voucher", "" + voucher.toUpperCase());
                        dbFirebase.KirimData("Sekolah/Indonesia/" + Prov + "/" + Kab + "/" + NPSN + "/Data/Account");
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {
            }
        });
        gotoMainMenu(Prov, Kab, NPSN, namasekolah, progressDialog, tkt);

    }

    /**
     * Runs only once both existence checks have answered. It fills an empty school with demo data
     * and with the info_next texts that describe the test logins.
     */
    private void isiDataDemo(String referensiDemo, String pin, String Prov, String Kab, String NPSN) {
        if(!isSiswa && !isGuru)
        {
            // KB/TK tidak punya data demo; path kosong akan menunjuk ke root database
            if(!referensiDemo.isEmpty())
            {
                FirebaseDatabase.getInstance().getReference(referensiDemo).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists())
                        {
                            // The demo node's children are merged into the school root. The cast
                            // assumes the template is an object node; merging leaves other
                            // existing children in place.
                            FirebaseDatabase.getInstance().getReference("Sekolah/Indonesia/"+Prov+"/"+Kab+"/"+NPSN).updateChildren((Map)dataSnapshot.getValue());
                            Log.e("Data DEMO", ""+dataSnapshot.getValue());
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            }

            //BUAT DATA SEKOLAH
            String guru = "Uji Coba Aplikasi Guru \n" +
                    "NPSN: "+NPSN+" dan PIN Guru: GUR001";

            String admin = "Uji Coba Aplikasi Admin \n" +
                    "NPSN: "+NPSN+" dan PIN Sekolah: "+pin;

            String siswa = "Uji Coba Aplikasi Siswa \n" +
                    "NPSN: "+NPSN+" dan PIN Siswa: SISWA001";

            String walikelas = "Uji Coba Aplikasi Wali Kelas \n" +
                    "NPSN: "+NPSN+" dan PIN Guru: GUR001";

            String ortu = "Uji Coba Aplikasi Orang Tua\n" +
                    "NPSN: "+NPSN+" dan PIN Siswa: SISWA001";

            dbFirebase.clearData();
            dbFirebase.SimpanXData("Admin", admin);
            dbFirebase.SimpanXData("Guru", guru);
            dbFirebase.SimpanXData("WaliKelas", walikelas);
            dbFirebase.SimpanXData("Siswa", siswa);
            dbFirebase.SimpanXData("Ortu", ortu);

            dbFirebase.KirimData("Sekolah/Indonesia/"+Prov+"/"+Kab+"/"+NPSN+"/Data/Account/info_next");
        }else
        {
            Log.e("Data Sekolah","------------ Sudah Ada --------------");
        }
    }

    /**
     * Saves the school locally, registers the device, logs a Notif entry, and opens AdminMenu if
     * the school has a Profil. If not, it first runs a default activation.
     */
    private void gotoMainMenu(String Prov, String Kab, String NPSN, String namasekolah, ProgressDialog progressDialog, String jenjang) {
        sfDataLokasi.saveProv(Prov);
        sfDataLokasi.saveKota(Kab);
        String folderSekolah = "Sekolah/Indonesia/" + Prov + "/" + Kab + "/" + NPSN;
        MacLogin mscLogin = new MacLogin(FormAktivasi.this, "Admin");
        mscLogin.simpanMacList(folderSekolah);
        sfPref.saveFolderSekolah(folderSekolah);
        sfPref.saveNpsn(NPSN);
        sfPref.saveNamaSekolah(namasekolah);
        // A null jenjang is saved as an empty string.
        String tkt = jenjang == null ? "" : jenjang;
        sfPref.saveJenjang(tkt);
        String uid = new MacLogin(FormAktivasi.this, "Admin").get_UID();
        String mac = new MacLogin(FormAktivasi.this, "Admin").getMac();
        String waktu = waktuPref.getAll();

        dbFirebase.clearData();
        // A notification keyed by the device UID under Notif/Admin/<month>: "<time>;<name> Pairing
        // Pin/Voucher;<folder>".
        dbFirebase.SimpanXData(uid, waktu + ";" + namasekolah + " Pairing Pin/Voucher;" + folderSekolah);
        dbFirebase.KirimData("Notif/Admin/" + waktuPref.getBulan());
        SfPref sf;
        sf = new SfPref(getApplicationContext());
        sf.saveNpsn(NPSN);
        sf.saveFirebaseID(uid);
        sf.saveNama(mac);
        sf.saveTahunAjaran(waktuPref.getTahunAjaran("-"));
        // Dismissed before the Profil check. If the check sends the flow through voucherDiTerima
        // again, the same dialog is dismissed again.
        progressDialog.dismiss();

        FirebaseDatabase.getInstance().getReference("Sekolah/Indonesia/" + Prov + "/" + Kab + "/" + NPSN + "/Data/Profil").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // kalau data sekolah belum ada
                if (!dataSnapshot.hasChildren()) {
                    Log.e("STATUS", "data sekolah kosong");
                    // Placeholders: code "-", no expiry, saldo and student count "0", upline and
                    // sales "SD". voucherDiTerima writes a Profil and then calls gotoMainMenu
                    // again, so this pair repeats until the Profil read returns children.
                    voucherDiTerima(progressDialog, "-", "", tkt, namasekolah, "0", "0", Prov, Kab, "SD", "SD", NPSN,"");
                } else

                {
                    android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(FormAktivasi.this);
                    b.setTitle("Selamat Datang!");
                    b.setMessage("Admin hanya perlu melakukan:\n" +
                            "1) Inisialisasi Awal\n" +
                            "2) Mendata Penerimaan SPP (jika ada)");
                    b.setCancelable(false);
                    b.setNegativeButton("MULAI", (dialogInterface, i) ->
                    {
                        // Same exit as the direct PIN login: level 1, npsnToRestore, then
                        // AdminMenu.
                        SfPref sf1 = new SfPref(FormAktivasi.this);
                        sf1.saveLevel(1);
                        AdminMenu.npsnToRestore = NPSN;
                        finish();
                        startActivity(new Intent(FormAktivasi.this, AdminMenu.class));

                    });
                    b.create().show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    /**
     * Shown when List/NPSN has no entry for the NPSN. It is cancelable and closes without any
     * other effect.
     */
    private void showDialogDataNotFound(String npsn) {
        android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(FormAktivasi.this);
        b.setTitle("Data tidak ditemukan");
        b.setMessage("Sekolah dengan NPSN : " + npsn + "\nBelum Terdaftar. Silahkan Daftarkan Sekolah Terlebih Dahulu.");
        b.setCancelable(true);
        b.setNegativeButton("OK", null);
        b.create().show();
    }

    /**
     * Opens the store page of another app through the market scheme. If no activity handles that
     * intent, it falls back to the web address of the same page. The view argument is not read.
     */
    public void Daftar(View view)
    {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW ,
                    Uri.parse("market://details?id=net.quaranor.master")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=net.quaranor.master")));
        }
    }

    /**
     * Runs on each start. A saved NPSN sends the user to AdminMenu, and this activity is not
     * finished, so it stays on the back stack.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(!sfPref.getNpsn().isEmpty())
        {
            Intent intent = new Intent(FormAktivasi.this, AdminMenu.class);
            startActivity(intent);
        }else{
            // Check auth on Activity start
            FirebaseUser user = mAuth.getCurrentUser();
            // With no saved NPSN, a signed-out Firebase user is sent to LoginActivity first.
            if (user != null) {
                // User is signed in
                Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
            } else {
                // User is signed out
                Log.d(TAG, "onAuthStateChanged:signed_out");
                Intent intent = new Intent(this,LoginActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * Fetches a school's data through STool on a background thread and writes the name to the
     * Profil of the device's school on the main thread.
     */
    public class ambilNamaSekolahKita extends AsyncTask<String, Void, Void>
    {
        Map<String, String> scrapResult = new HashMap<>();
        @Override
        protected Void doInBackground(String... strings) {
            // The first argument is the NPSN to look up. A call with no arguments would fail on
            // strings[0].
            scrapResult = STool.getNpsnScrap(strings[0]);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Nothing is written unless the result exists and contains a non-empty "npsn" entry.
            if(scrapResult != null)
            {
                String npsn = scrapResult.get("npsn");
                if(npsn != null && !npsn.isEmpty())
                {
                    // The target folder comes from MacLogin.getMacList, not from sfPref. The name
                    // is also saved locally.
                    String folderSekolah = new MacLogin(FormAktivasi.this, "Admin").getMacList();
                    String namaSekolah = scrapResult.get("nama");
                    FirebaseDatabase.getInstance().getReference(folderSekolah+"/Data/Profil/Nama").setValue(namaSekolah);
                    sfPref.saveNamaSekolah(namaSekolah);
                }
            }
        }
    }
    /**
     * After the default back handling, the task is moved to the background rather than returning
     * to a previous screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveTaskToBack(true);
    }

    /**
     * Writes the voucher request and confirms it to the user. An empty NPSN or MAC does nothing,
     * with no dialog.
     */
    public void requestVoucher(String NPSN, String PROV, String KAB, String NamaSekolah, String emailAlamat, String MAC)
    {
        if(NPSN!= null && !NPSN.isEmpty())
        {
            if(MAC!= null && !MAC.isEmpty())
            {
                // Two records with the same shape, "<email>;npsn:<npsn>;<label>:<name>(<time>) -
                // <kab> - <prov>": one under UjiCoba/Request and one under Email/Admin, both keyed
                // by NPSN.
                String rPath = "UjiCoba/Request/"+NPSN;
                String rIsi = emailAlamat+";npsn:" + NPSN +";sekolah:"+NamaSekolah+"("+new cWaktu().getAll()+") - "+KAB+" - "+PROV;
                String ePath = "Email/Admin/"+NPSN;
                String eIsi = emailAlamat+";npsn:" + NPSN +";admin:"+NamaSekolah+"("+new cWaktu().getAll()+") - "+KAB+" - "+PROV;
                dbFirebase.clearData();
                dbFirebase.SimpanXData(rPath,rIsi);
                dbFirebase.SimpanXData(ePath,eIsi);
                // Both keys are relative to "Manajemen", so they end up at
                // Manajemen/UjiCoba/Request/<npsn> and Manajemen/Email/Admin/<npsn>.
                dbFirebase.KirimData("Manajemen");

                android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(FormAktivasi.this);
                b.setTitle("Terima Kasih");
                b.setMessage("Permintaan telah diproses.");
                b.setCancelable(false);
                b.setNegativeButton("OK", (dialogInterface, i) ->
                {
                    dialogInterface.dismiss();
                    // After confirmation the request link is hidden, but only until the activity's
                    // views are created again.
                    txtRequest.setVisibility(View.GONE);
                });
                b.create().show();
            }
        }
    }

}
