/*
 * Shows fixed instructions for filling in the competency blank form as HTML. onCreate sets the
 * layout, initialSetup sets the title and finds the HtmlTextView, and setText builds the markup
 * and renders it. setText depends on initialSetup having run first, because it writes to the view
 * found there.
 */
package net.quaranor.administrator.Mapel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Objects;

import net.quaranor.administrator.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class stPetunjukBlankoKd extends AppCompatActivity {

    HtmlTextView tvPetunjuk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_petunjuk_blanko_kd);

        initialSetup();
        setText();
    }

    private void initialSetup() {
        // requireNonNull throws at once when the activity has no support action bar, instead of
        // failing at the setTitle call.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Petunjuk");
        tvPetunjuk = findViewById(R.id.tvPetunjukIsiBlanko);
    }

    private void setText() {
        // The markup is one ordered list whose fifth item holds a nested list, closed before its
        // own item ends. It states the form rules: each subject code unique and free of
        // punctuation, competency codes in capital letters, and every column filled.
        String text =
        "<br>" +
                "<ol>" +
                "<li>Blanko KD, berisi KD Nasional yang sesuai dengan jenjang pendidikan sekolah.</li><br>" +
                "<li>Jika ingin menambah KD, dapat dilakukan dibaris paling bawah blanko KD.</li><br>" +
                "<li>Penambahan KD harus sesuai dengan format kolom KD Nasional.</li><br>" +
                "<li>Jangan mengubah header dan urutan kolom data.</li><br>" +
                "<li><b>PENTING!!!</b> Hal-hal yang harus dipenuhi agar tidak terjadi kesalahan fatal : <ol>" +
                "<li><b>Kode Mapel</b>, merupakan kode unik pengenal setiap mata pelajaran. Setiap mata pelajaran harus memiliki kode mapel yang berbeda. Dapat diisi dengan singkatan atau sebagian karakter dari mata pelajaran tersebut. Tidak boleh mengandung tanda baca</li>" +
                "<li><b>Kode KD</b>, merupakan kode unik KD per-Mapel/Kelas. Diisi dengan huruf kapital abjad.</li>" +
                "<li>Semua kolom harus terisi.</li>" +
                "</ol>" +
                "</li><br><li>Penambahan Mata Pelajaran, harus disertai dengan Data Kompetensi Dasar</li>";

        // setHtml renders the tags as formatting, so the list numbers and bold text show instead
        // of the raw markup.
        tvPetunjuk.setHtml(text);
    }
}
