/*
 * Decides where an admin lands at startup. With no Firebase user it runs MacLogin, stores the
 * returned identity and school folder in preferences, and opens AdminMenu or the activation form;
 * with a user already signed in it only checks saved preferences. The school name is fetched from
 * Realtime Database in the background and saved whenever it arrives, which may be after AdminMenu
 * has started. Every route finishes the calling activity before starting the next one.
 */
package net.quaranor.administrator.Basic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import net.quaranor.administrator.Activities.AdminMenu;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.sTool.MacLogin;
import net.quaranor.administrator.sTool.SfDataLokasi;

public class AdminLogin {

    private Activity activity;
    private MacLogin macLogin;
    private SfPref sfPref;
    private cWaktu waktuPref;

    public AdminLogin(Activity activity) {
        this.activity = activity;
        macLogin = new MacLogin(activity, "Admin");
        sfPref = new SfPref(activity.getApplicationContext());
        waktuPref = new cWaktu();
    }

    /**
     * Entry point: the presence of a Firebase current user decides between full authentication and
     * a check of saved preferences only.
     */
    public void login() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            macLogin();
        } else
            cekData();
    }

    private void macLogin() {
        // Not cancelable, so it stays until one of the two MacLogin callbacks dismisses it.
        ProgressDialog pdialog = new ProgressDialog(activity);
        pdialog.setMessage("Mengautentikasi...");
        pdialog.setCancelable(false);
        pdialog.show();

        macLogin.auth(new MacLogin.Listener() {
            @Override
            public void onResult(String state, boolean anotherDevice, String folder) {

                pdialog.dismiss();

                // Runs before the folder is checked, so the uid, MAC and email are stored even
                // when the user is then sent to activation; the MAC goes through saveNama.
                saveDataToSf(macLogin.get_UID(), macLogin.get_SavedMAC(), macLogin.get_SavedEmail());

                // cek apakah npsn atau folder sekolah tersedia; indices 2 to 4 are read below, so a
                // folder needs at least five parts, e.g. a/b/prov/kota/npsn
                if (folder == null || folder.isEmpty() || folder.split("/").length < 5) {
                    activity.finish();
                    activity.startActivity(new Intent(activity, FormAktivasi.class));
                    return;
                }

                // cek apakah ada splitan
                String[] splitters = folder.split("/");
                if (splitters.length > 0) {
                    // The name lookup starts before the activity is finished; its result reaches
                    // preferences later through the database listener. Example: folder
                    // "x/y/prov1/kota1/111" gives provinsi "prov1", kota "kota1" and npsn "111".
                    new getNamaSekolahAsync().execute(folder);
                    String provinsi = splitters[2];
                    String kota = splitters[3];
                    String npsn = splitters[4];

                    SfDataLokasi sfLokasi = new SfDataLokasi(activity);
                    sfLokasi.saveProv(provinsi);
                    sfLokasi.saveKota(kota);

                    sfPref.saveFolderSekolah(folder);
                    sfPref.saveNpsn(npsn);

                    activity.finish();
                    // Set on the static field before the activity starts so AdminMenu can read the
                    // npsn when it opens.
                    AdminMenu.npsnToRestore = npsn;
                    activity.startActivity(new Intent(activity, AdminMenu.class));
                }
            }

            @Override
            public void onError(String err) {

                pdialog.dismiss();
                Toast.makeText(activity, "Autentikasi gagal", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class getNamaSekolahAsync extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... strings) {

            String folder = strings[0];
            FirebaseDatabase.getInstance().getReference(folder + "/Data/Profil")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                String namaSekolah = "";

                                // "Nama" is preferred over "nmSekolah"; if the profile has neither
                                // child, an empty name is saved.
                                if (dataSnapshot.hasChild("Nama"))
                                    namaSekolah = dataSnapshot.child("Nama").getValue().toString();
                                else if (dataSnapshot.hasChild("nmSekolah"))
                                    namaSekolah = dataSnapshot.child("nmSekolah").getValue().toString();

                                sfPref.saveNamaSekolah(namaSekolah);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

            return null;
        }
    }

    private void saveDataToSf(String uid, String mac, String email) {
        String tahunAjaran = waktuPref.getTahunAjaran("-");

        sfPref.saveNama(mac);
        sfPref.saveEmail(email);
        sfPref.saveFirebaseID(uid);
        sfPref.saveTahunAjaran(tahunAjaran);
    }

    /**
     * Makes no network call; it relies on preferences written by an earlier macLogin, and an empty
     * Firebase id or npsn sends the user to activation.
     */
    private void cekData() {

        String npsn = sfPref.getNpsn();
        String firebaseId = sfPref.getFirebaseId();

        if (firebaseId.isEmpty() || npsn.isEmpty()) {
            activity.finish();
            activity.startActivity(new Intent(activity, FormAktivasi.class));
        } else {
            activity.finish();
            activity.startActivity(new Intent(activity, AdminMenu.class));
        }
    }
}
