/*
 * Binds "class_count" strings to rows that show a class name and its student count, and deletes a
 * class's data behind two dialogs. The row's delete button asks for a first confirmation, then
 * confirmReset requires the exact text "HAPUS DATA SISWA" before doing anything. On a match it
 * builds one Firebase multi-path update. That update nulls the class node and, for each SQLite
 * student in the class, its dtSiswa and PIN entries; then the class rows are deleted from SQLite.
 * The SfPref expiry flag decides whether the expired dialog or stImportSiswa comes next.
 */
package net.quaranor.administrator.Siswa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.Function;

/**
 * Lists classes with their student counts and runs a two-step confirmation before removing the
 * class's students and moving on to stImportSiswa.
 */
public class AdapterHapusSiswa extends RecyclerView.Adapter<AdapterHapusSiswa.MyViewHolder> {

    ArrayList<String> arrayList;
    /**
     * Supplies the layout inflater, the dialogs and the start of the next activity. mContext
     * serves SQLite, SDataAmbil, the Toast and the Intent.
     */
    Activity mActivity;
    Context mContext;
    /**
     * A single instance from the constructor, shared by every holder for the school folder and the
     * expiry flag.
     */
    SfPref sfPref;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView btnHapus;
        TextView tvKelas;
        TextView txtJumlah;
        RelativeLayout parent;

        public MyViewHolder(View view) {
            super(view);
            tvKelas = view.findViewById(R.id.kelas);
            btnHapus = view.findViewById(R.id.btnHapus);
            parent = view.findViewById(R.id.parentKelas);
            txtJumlah = view.findViewById(R.id.txtJumlah);

            btnHapus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the name part before "_" set in onBindViewHolder, the form that is
                    // compared with student records and SQLite rows.
                    final String kelas = tvKelas.getText().toString();
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle("Konfirmasi");
                    builder.setMessage("Anda akan menghapus Data Kelas " + kelas + " ? ");

                    builder.setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The second, typed confirmation opens only after the first dialog's
                            // positive button.
                            confirmReset(kelas);
                        }
                    });

                    builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();

                }
            });
        }

        /**
         * Needs mActivity, since both the inflater and the AlertDialog come from it.
         */
        private void confirmReset(final String kelas){
            LayoutInflater inflater = mActivity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.et_custom_view, null);
            final EditText etKonfirmasi = layout.findViewById(R.id.etCustom);
            // The buttons get null listeners here. The positive one is rewired in onShow so a
            // wrong entry leaves the dialog open, and setCancelable(false) stops a back press or
            // an outside tap from closing it.
            final AlertDialog builder = new AlertDialog.Builder(mActivity)
                    .setTitle("HAPUS DATA " + kelas)
                    .setMessage("Semua Data Siswa (Data Profil, Nilai, Transaksi SPP) akan dihapus.\n\nKetik \"HAPUS DATA SISWA\"")
                    .setView(layout)
                    .setCancelable(false)
                    .setPositiveButton("LANJUTKAN", null)
                    .setNegativeButton("BATAL", null).create();
            builder.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {
                    // getButton returns the button only once the dialog is shown, hence the
                    // OnShowListener. Replacing the button's View listener bypasses AlertDialog's
                    // automatic dismiss.
                    Button button = builder.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String editText = etKonfirmasi.getText().toString();
                            // The match is exact and case-sensitive, with no trimming, so "hapus
                            // data siswa" or a trailing space shows the Toast instead.
                            if (editText.equals("HAPUS DATA SISWA")){
                                // The class and its students leave the school folder in one
                                // write (a null value removes a path), and SQLite.
                                String data = "Data_" + new cWaktu().getThnSmstr("");
                                Map<String, Object> hapus = new HashMap<>();
                                hapus.put(data + "/Kelas/" + kelas, null);
                                // Every student is read from SQLite and then filtered here. The
                                // comparison is exact, so "7a" does not match class "7A".
                                for (DataSiswaItem siswa : new SDataAmbil(mContext).siswaSqlite()) {
                                    if (!siswa.getKelas().equals(kelas)) continue;
                                    // the stored NIS carries the 12-character NPSN and entry year
                                    String nis = siswa.getNis().length() > 12 ? siswa.getNis().substring(12) : siswa.getNis();
                                    hapus.put("dtSiswa/" + nis, null);
                                    hapus.put(data + "/dtSiswa/" + nis, null);
                                    // Only a student with a non-empty PIN adds a PIN path, so the
                                    // loop never targets the PIN node itself.
                                    if (!siswa.getPin().isEmpty()) hapus.put(data + "/PIN/" + siswa.getPin(), null);
                                }
                                // The update is started without waiting for its result, and the
                                // SQLite rows below are deleted whatever its outcome.
                                FirebaseDatabase.getInstance().getReference(sfPref.getFolderSekolah()).updateChildren(hapus);
                                // Removes every row in the student table whose class column equals
                                // kelas, the same class whose students were looped over above.
                                new SqliteDB(mContext).hapus(SqliteDB.tabelSiswa, SqliteDB.key_kelas, kelas);
                                // Dismissed here because the replaced positive-button listener no
                                // longer closes the dialog.
                                builder.dismiss();
                                if (sfPref.getStatusExpired()) {
                                    Function.showExpiredDialog(mActivity);
                                } else {
                                    Intent intent = new Intent(mContext, stImportSiswa.class);
                                    mActivity.startActivity(intent);
                                }
                            } else {
                                // The dialog stays open so the text can be corrected and confirmed
                                // again.
                                Toast.makeText(mContext, "Untuk Melanjutkan,\nKetik \"HAPUS DATA SISWA\"", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
            builder.show();
        }
    }

    public AdapterHapusSiswa(ArrayList<String> arrayList, Activity activity, Context context) {

        // Sorts the whole "class_count" strings in place, ignoring case, so the count suffix
        // matters only between equal class names. For example, "7a_30" comes before "7A_5" because
        // '3' sorts before '5'.
        Collections.sort(arrayList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });
        sfPref = new SfPref(context);
        mActivity = activity;
        mContext = context;
        this.arrayList = arrayList;
    }


    @Override
    public AdapterHapusSiswa.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hapus_kelas_item, parent, false);

        return new AdapterHapusSiswa.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterHapusSiswa.MyViewHolder holder, int position) {
        // Entries look like "7A_32": kelas becomes "7A" and jumlah "32", shown as "32 siswa". An
        // entry without "_" shows its whole text with "0 siswa".
        String kelas = arrayList.get(position).contains("_") ? arrayList.get(position).split("_")[0] : arrayList.get(position);
        String jumlah = arrayList.get(position).contains("_") ? arrayList.get(position).split("_")[1] : "0";
        holder.tvKelas.setText(kelas);
        holder.txtJumlah.setText(jumlah + " siswa");
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

}
