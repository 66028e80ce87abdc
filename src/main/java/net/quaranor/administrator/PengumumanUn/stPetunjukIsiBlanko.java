/*
 * Shows a fixed HTML guide to filling in the announcement spreadsheet template, set into an
 * HtmlTextView once in onCreate after the title is set and the view is found.
 */
package net.quaranor.administrator.PengumumanUn;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Objects;

import net.quaranor.administrator.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class stPetunjukIsiBlanko extends AppCompatActivity {

    HtmlTextView tvPetunjuk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_petunjuk_isi_blanko);

        initialSetup();
        setText();
    }

    private void initialSetup(){
        // requireNonNull throws here if the theme provides no action bar, instead of failing later
        // on a null.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Petunjuk");
        tvPetunjuk = findViewById(R.id.tvPetunjukIsiBlanko);
    }

    private void setText(){
        // Counting column A as index 0, columns F to L are indices 5 to 11, the positions from
        // which stShowDataUn reads grades, pass/fail, send/delay and message for SMA rows; its
        // other layout reads each one position earlier. A "T" in column K is what
        // stPengaturanLanjutan later lists as pending.
        tvPetunjuk.setHtml(
                "<br><ol><li>Jangan menambah data baru di blanko.<br>" +
                        "Jika ingin, dapat dilakukan di menu <b>Data Siswa</b>, lalu mengunduh blanko yang baru.</li><br>" +
                        "<li>Jangan mengubah <b>ID Siswa, Nama, Kelas, dan Jurusan (jika ada)</b> di blanko.<br>" +
                        "Jika ingin, dapat dilakukan di menu <b>Data Siswa</b>, lalu mengunduh blanko yang baru.</li><br>" +
                        "<li>Jangan mengubah header dan urutan kolom data.</li><br>" +
                        "<li>Kolom yang harus diisi : <ol><li>Nilai per mata pelajaran (Kolom F,G,H,I).</li>" +
                        "<li>Lulus/Tidak Lulus (Kolom J), cukup diisi dengan <b>L</b> atau <b>T</b>.</li>" +
                        "<li>Kirim/Tunda (Kolom K), cukup diisi dengan <b>K</b> atau <b>T</b>.</li>" +
                        "<li>Pesan Sekolah (Kolom L), pesan/keterangan dari sekolah untuk siswa yang tertunda.</li></ol></li><br>" +
                        "<li>Keterangan kolom <b>Kirim/Tunda</b> : <ol>" +
                        "<li><b>[K]</b> Kirim, siswa akan langsung menerima pengumuman kelulusan saat tombol <b>\"UMUMKAN SEKARANG\"</b> ditekan.</li>" +
                        "<li><b>[T]</b> Tunda, siswa hanya menerima pesan tertunda dari sekolah, dan akan menerima pengumuman kelulusan setelah diijinkan pada menu <b>\"Pengaturan Data Tertunda\"</b>.</li></ol></li></ol>");
    }
}
