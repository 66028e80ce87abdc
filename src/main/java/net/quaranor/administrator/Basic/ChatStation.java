/*
 * Lists teachers from local storage and lets the admin add one by name or open the import screen.
 * A typed name must be at least three characters and is saved only after a confirmation dialog;
 * saving goes through SDataSimpan and then reloads the list. The list is also reread on every
 * resume, so teachers imported on the other screen appear on return.
 */
package net.quaranor.administrator.Basic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import net.quaranor.administrator.Guru.AdapterDataGuru;
import net.quaranor.administrator.Guru.stImportGuru;
import net.quaranor.administrator.Items.GuruItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.SharedPreferences.SfPref;

public class ChatStation extends AppCompatActivity {

    EditText etNamaGuru;
    Button btnToImport, btnBuatGuru;
    RecyclerView recyclerView;
    /**
     * Replaced with a fresh list on every reload rather than changed in place, and each reload
     * builds a new adapter around it.
     */
    ArrayList<GuruItem> dataGuruArray = new ArrayList<>();
    SfPref sfPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_station);

        initialSetup();
        ambilDataGuru();
    }

    private void initialSetup() {
        etNamaGuru = findViewById(R.id.etNamaGuru);
        btnToImport = findViewById(R.id.btnToImportGuru);
        btnBuatGuru = findViewById(R.id.btnAddDataGuru);
        recyclerView = findViewById(R.id.reViewDataGuru);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        sfPref = new SfPref(ChatStation.this);
        setOnClick();
    }

    private void setOnClick() {
        btnToImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ChatStation.this, stImportGuru.class));
            }
        });

        btnBuatGuru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChat();
            }
        });
    }

    private void ambilDataGuru() {
        // Reads every stored teacher through SDataAmbil and swaps in a new adapter, so the view
        // always matches storage after any add or import.
        dataGuruArray = new SDataAmbil(ChatStation.this).dataGuru();
        setAdapter();
    }

    private void setAdapter() {
        recyclerView.setAdapter(new AdapterDataGuru(dataGuruArray, this));
    }

    private void addChat() {
        String namaGuru = etNamaGuru.getEditableText().toString();
        // Length counts every character without trimming: "Al" is rejected, "Ali" passes, and so
        // do three spaces.
        if (namaGuru.length() < 3) {
            Toast.makeText(this, "Harap mengisi pesan yang valid", Toast.LENGTH_SHORT).show();
            etNamaGuru.setFocusableInTouchMode(true);
            etNamaGuru.requestFocus();

            return;
        }

        // show dialog confirm
        showDialogBuatGuru(namaGuru);
    }

    /**
     * Only the YA button saves; TIDAK just closes the dialog and keeps the typed text.
     */
    private void showDialogBuatGuru(String namaGuru) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChatStation.this);
        alertDialogBuilder.setTitle("Konfirmasi");
        alertDialogBuilder
                .setMessage("Apakah Anda yakin ingin mengirim pesan ?")
                .setNegativeButton("TIDAK", null)
                .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        buatDataGuru(namaGuru);
                        // Cleared only after the save, so a cancelled dialog leaves the name ready
                        // to edit.
                        etNamaGuru.setText("");
                    }
                })
        ;

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void buatDataGuru(String namaGuru) {
        // Saved as stDataGuru saves a teacher added by name, without a homeroom class.
        ArrayList<GuruItem> post = new ArrayList<>();
        // The name is the third of seven constructor arguments; all the others are empty strings.
        post.add(new GuruItem("", "", namaGuru, "", "", "", ""));
        new SDataSimpan(this).dtGuru(post);
        // Reloads at once so the new teacher shows without leaving the screen.
        ambilDataGuru();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ambilDataGuru();
    }
}
