/*
 * Lets the user edit one website value stored in a private preferences file, and fills the field
 * with the stored value on open. Tapping save rejects an empty trimmed entry, otherwise asks for
 * confirmation first. Only confirming writes the value, through SDataSimpan and to preferences,
 * then shows a notice whose OK closes the screen.
 */
package net.quaranor.administrator.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataSimpan;

public class SetProfil extends AppCompatActivity {

    /**
     * pref names the preferences file and pref_web the key, so onCreate and simpanWebsite both use
     * the same entry.
     */
    String pref = "Profil Sekolah", pref_web = "Website";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    EditText edtWeb;
    Button btnSimpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        sharedPreferences = getSharedPreferences(pref, MODE_PRIVATE);
        // The editor is made once here and reused by simpanWebsite, so onCreate must run first.
        editor = sharedPreferences.edit();

        edtWeb = findViewById(R.id.edtWeb);
        btnSimpan = findViewById(R.id.btnSimpan);

        // The empty default leaves the field blank on first launch.
        edtWeb.setText(sharedPreferences.getString(pref_web, ""));

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input, such as "  ", fail the empty check.
                final String url = edtWeb.getText().toString().trim();

                if (url.isEmpty()){
                    edtWeb.setError("Mohon isi link website sekolah");
                    edtWeb.requestFocus();
                    edtWeb.setFocusableInTouchMode(true);
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SetProfil.this);
                    builder.setTitle("Konfirmasi");
                    builder.setMessage("Website Sekolah : \n"+url);
                    builder.setPositiveButton("Benar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            simpanWebsite(url);
                        }
                    });
                    // A null listener only dismisses the dialog, so nothing is saved.
                    builder.setNegativeButton("Salah", null);
                    builder.create().show();
                }
            }
        });
    }

    private void simpanWebsite(String url){
        SDataSimpan dataSimpan = new SDataSimpan(getApplicationContext());
        dataSimpan.Profil("Website", url);
        editor.putString(pref_web, url);
        // apply writes in the background, so the notice shows without waiting for the disk.
        editor.apply();

        AlertDialog.Builder builder = new AlertDialog.Builder(SetProfil.this);
        builder.setTitle("Data Tersimpan");
        builder.setMessage(null);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The screen stays open until the user acknowledges the save.
                finish();
            }
        });
        builder.create().show();
    }
}
