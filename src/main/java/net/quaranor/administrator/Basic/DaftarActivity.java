/*
 * Checks the name, creates the Firebase Authentication account, and only then writes the profile
 * under the new account's uid. A failed account creation therefore leaves no ms_personal record
 * behind.
 */
package net.quaranor.administrator.Basic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import net.quaranor.administrator.Database.DB_Personal;
import net.quaranor.administrator.R;
import net.quaranor.administrator.Utils.cRandomPin;

/**
 * Registers an e-mail account and its ms_personal record (PersID, Nama, Email, Foto, PinPersonal),
 * which LoginActivity's e-mail sign-in reads, then returns to the sign-in screen.
 */
public class DaftarActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate and read only when the register button is pressed.
     */
    EditText edtNama, edtEmail, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar);
        edtNama = findViewById(R.id.edtNama);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.btnDaftar).setOnClickListener(v -> daftar());
    }

    private void daftar() {
        String nama = edtNama.getText().toString().trim();
        String email = edtEmail.getText().toString().trim();
        // Only the trimmed name is checked here, and it needs at least three characters. The
        // e-mail and password go to Firebase unchecked, and the password is sent untrimmed;
        // Firebase's rejection message is shown in the failure toast.
        if (nama.length() < 3) {
            Toast.makeText(this, "Harap mengisi Nama dengan benar", Toast.LENGTH_SHORT).show();
            return;
        }
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.createUserWithEmailAndPassword(email, edtPassword.getText().toString()).addOnCompleteListener(this, task -> {
            if (!task.isSuccessful()) {
                Toast.makeText(this, "Gagal Mendaftar: " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // Once the create succeeds, the new account is the signed-in user, so its uid serves
            // both as PersID and as the ms_personal key.
            String persId = mAuth.getCurrentUser().getUid();
            // PIN layout as for social sign-in: letter, two digits, letter, two digits
            cRandomPin randomPin = new cRandomPin();
            String pin = randomPin.getHuruf(1) + randomPin.getAngka(2) + randomPin.getHuruf(1) + randomPin.getAngka(2);
            // Every profile field starts empty except the id, e-mail, name and the PIN, which is
            // the fourteenth argument.
            DB_Personal personal = new DB_Personal(persId, email, "", nama, "", "", "", "", "", "", "", "", "", pin, "", "", "", "", "", "");
            // The write is not awaited: the success toast and finish run at once, whatever the
            // database later replies.
            FirebaseDatabase.getInstance().getReference("ms_personal").child(persId).setValue(personal);
            Toast.makeText(this, "Pendaftaran berhasil, silahkan masuk", Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
