/*
 * Identifies the device by a string built from its Wi-Fi MAC and Android ID, turns that into a
 * Firebase email/password pair, and signs in with it, creating the account when sign-in fails. The
 * constructor computes mac, uniqueID, email and password once, and auth must be called after it;
 * results arrive asynchronously through Listener, either straight after account creation or via
 * cekMacList after a successful sign-in. Each app's record lives at List/MAC/<mac>/<appName> in
 * the Realtime Database with Folder and AndroidID children; cekMacList reads it, and
 * simpanAndroidId, simpanMacList and hapusMacList write it. Credentials, UID and folder are also
 * cached in the MAC_PREF SharedPreferences file.
 */
package net.quaranor.administrator.sTool;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

import net.quaranor.stool.STool;

public class MacLogin {

    /**
     * State values sent to Listener.onResult: User when a database record exists for this device
     * and app, Newbie when none exists or the account was just created.
     */
    public static final String User = "USER", Newbie = "NEWBIE";
    /**
     * App names used as the last path segment of the database record; an empty appName passed to
     * the constructor becomes AppNone.
     */
    public static final String AppNone = "None", AppMaster = "Master", AppAdmin = "Admin", AppGuru = "Guru", AppWaliKelas = "WaliKelas", AppSiswa = "Siswa", AppOrtu = "Ortu";

    /**
     * onResult carries the state, whether the record's AndroidID is different from this device's
     * or absent, and the record's Folder value (empty for Newbie); onError carries a message.
     */
    public interface Listener {
        void onResult(String state, boolean anotherDevice, String folderSekolah);

        void onError(String errorMsg);
    }

    /**
     * Set by each auth call; the asynchronous handlers read it through MacLogin.this, so they
     * report to the listener from the latest auth call.
     */
    Listener mListener;
    /**
     * Filled just before each updateChildren in simpanAndroidId and simpanMacList and cleared
     * again when that write completes.
     */
    Map<String, Object> DataMap;
    FirebaseAuth mAuth;
    String result = "", appName = "", bt = "", mac = "", uniqueID = "", email = "", password = "", userID = "";

    /**
     * Name of the SharedPreferences file and the keys of the values cached in it.
     */
    String PREF = "MAC_PREF", savedMAC = "Saved MacAdd", savedEmail = "Saved Email", savedPass = "Saved Pass", savedUID = "Saved UID", savedMacList = "Saved MacList"
            ;

    SharedPreferences sf;
    SharedPreferences.Editor editor;
    Activity myActivity;

    public MacLogin(Activity context, String appName) {
        myActivity = context;
        mAuth = FirebaseAuth.getInstance();
        this.appName = appName;
        DataMap = new HashMap<>();

        // The Bluetooth address may be null here; it is replaced by an empty string below so the
        // password fallback can call replace on it.
        bt = STool.getBtMacAddress(myActivity);
        sf = myActivity.getSharedPreferences(PREF, Activity.MODE_PRIVATE);
        editor = sf.edit();

        if(bt == null) bt = "";

        // ANDROID_ID followed by Build.SERIAL; this is the value compared against the AndroidID
        // stored in the database.
        uniqueID = Settings.Secure.getString(myActivity.getContentResolver(), Settings.Secure.ANDROID_ID)+ android.os.Build.SERIAL;
        // Wi-Fi MAC without colons followed by the upper-cased ANDROID_ID, e.g. MAC
        // 02:1A:3B:4C:5D:6E and ID 9f3c give 021A3B4C5D6E9F3C; this key names both the account and
        // the database record.
        mac = STool.getWifiMacAddress().replace(":","")+ Settings.Secure.getString(myActivity.getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();
        Log.e("Unique", uniqueID+" >>> "+mac);

        if(this.appName.isEmpty()) this.appName = AppNone;

        // Falls back to uniqueID when no MAC-based key could be built.
        if(mac == null || mac.isEmpty()) mac = uniqueID;
        // Derived from mac, so the same device always maps to the same Firebase account.
        email = mac + "@devices.example";

        // The colon-free Wi-Fi MAC is the password; if that is empty the colon-free Bluetooth MAC
        // is used instead.
        password = STool.getWifiMacAddress().replace(":","");
        if (password == null || password.isEmpty()) password = bt.replace(":","");
    }

    /**
     * Signs in first; on failure it tries to create the account with the same credentials. When
     * the password is empty it only shows a toast and the listener is never called.
     */
    public void auth(final Listener mListener){
        this.mListener = mListener;
        Log.d("Check BT", bt+" <");
        Log.d("Check Mac", mac+" <");
        Log.d("Check Pass", password+" <");
        // Final copy so the nested anonymous listener can use it.
        final String finalPassword = password;
        // The sign-in callback is registered with myActivity, so Firebase drops it if the activity
        // stops; the account-creation callback below is registered without an activity.
        if (!finalPassword.isEmpty()) mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(myActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("AUTHENTICATION", "signInWithEmail:success");
                            // userID must be set before set_UID caches it.
                            userID = mAuth.getCurrentUser().getUid();
                            set_Saved_Email();
                            set_Saved_MAC();
                            set_Saved_Pass();
                            set_UID();
                            // An existing account still needs the database lookup to decide
                            // between User and Newbie and to find the folder.
                            cekMacList(MacLogin.this.mListener);
                        } else {
                            // Sign in failed, so register this device as a new account
                            Log.w("AUTHENTICATION", "signInWithEmail:failure", task.getException());
                            mAuth.createUserWithEmailAndPassword(email, finalPassword)
                                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(@NonNull Task<AuthResult> task) {
                                            if (task.isSuccessful()) {
                                                userID = mAuth.getCurrentUser().getUid();
                                                set_Saved_Email();
                                                set_Saved_MAC();
                                                set_Saved_Pass();
                                                set_UID();
                                                Log.w("AUTHENTICATION", "registerEmail:success", task.getException());
                                                // A newly created account has no database record, so
                                                // Newbie is reported without reading the database.
                                                MacLogin.this.mListener.onResult(Newbie, false, "");
                                            } else {
                                                Log.w("AUTHENTICATION", "createEmail:failure", task.getException());
                                                MacLogin.this.mListener.onError("Gagal Login ke Sistem");
                                            }
                                        }
                                    });
                        }

                    }
                });
        else Toast.makeText(myActivity, "Mohon Mengaktifkan WiFi Anda untuk melanjutkan", Toast.LENGTH_LONG).show();
    }

    public String getMac(){
        return mac;
    }

    public String getUniqueID(){
        return uniqueID;
    }

    /**
     * Reads the record once. Traces: record with AndroidID equal to uniqueID gives (User, false,
     * folder); record with a different or missing AndroidID gives (User, true, folder); no record
     * gives (Newbie, false, ""). A Folder value found is also cached through saveMacList.
     */
    public void cekMacList(final Listener listener){
        FirebaseDatabase.getInstance().getReference("List/MAC/"+mac+"/"+appName)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String folderSekolah = "";
                        if(dataSnapshot.exists()){
                            Log.d("AUTHENTICATION", "User LAMA");
                            if(dataSnapshot.hasChild("Folder")) {
                                folderSekolah = dataSnapshot.child("Folder").getValue().toString();
                                if(folderSekolah.contains("/"))folderSekolah.substring(folderSekolah.lastIndexOf("/"), folderSekolah.length());
                                saveMacList(folderSekolah);
                            }
                            if(dataSnapshot.hasChild("AndroidID")) {
                                if (uniqueID.equals(dataSnapshot.child("AndroidID").getValue().toString())) {
                                    Log.d("AUTHENTICATION", "Unique ID Match");
                                    listener.onResult(User, false, folderSekolah);
                                } else {
                                    Log.d("AUTHENTICATION", "Unique ID NOT Match");
                                    listener.onResult(User, true, folderSekolah);
                                }
                            }else listener.onResult(MacLogin.User, true, folderSekolah);
                        }else {
                            Log.d("AUTHENTICATION", "User BARU");
                            listener.onResult(MacLogin.Newbie, false, "");

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Read failures, including permission denial, reach the caller as onError
                        // with the database message.
                        listener.onError(databaseError.getMessage());
                    }
                });
    }

    /**
     * Writes AndroidID only when no record exists yet, so an existing record is never overwritten;
     * a cancelled read does nothing.
     */
    public void simpanAndroidId(){
        final String path = "List/MAC/"+mac+"/"+appName;
        final DatabaseReference db = FirebaseDatabase.getInstance().getReference(path);
        db.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(!snapshot.exists()) {
                    DataMap.clear();
                    DataMap.put("AndroidID", uniqueID);
                    db.updateChildren(DataMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            DataMap.clear();
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Creates the record with Folder and AndroidID only when none exists. folderSekolah must be
     * non-empty, since taking its last character throws on an empty string.
     */
    public void simpanMacList(final String folderSekolah){
        final String path = "List/MAC/"+mac+"/"+appName;
        final DatabaseReference db = FirebaseDatabase.getInstance().getReference(path);
        db.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(!snapshot.exists()) {
                    String folder = folderSekolah;
                    // Drops one trailing slash from the value written to the database, e.g.
                    // "Sekolah/A/" becomes "Sekolah/A".
                    if(folder.substring(folder.length()-1,folder.length()).equals("/"))folder = folder.substring(0,folder.length()-1);
                    DataMap.clear();
                    DataMap.put("Folder", folder);
                    DataMap.put("AndroidID", uniqueID);
                    db.updateChildren(DataMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            DataMap.clear();
                        }
                    });
                    // The local cache receives the unmodified folderSekolah, and does so right
                    // away rather than after the write completes.
                    saveMacList(folderSekolah);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Deleting the record makes the next cekMacList report Newbie.
     */
    public void hapusMacList(){
        final String path = "List/MAC/"+mac+"/"+appName;
        final DatabaseReference db = FirebaseDatabase.getInstance().getReference(path);
        db.setValue(null);
    }

    /**
     * Each set_ method below writes only while its key is still empty, so the first value saved is
     * kept until clearSavedMAC.
     */
    public void set_Saved_MAC(){
        if(get_SavedMAC().isEmpty()){
            editor.putString(savedMAC, mac);
            editor.apply();
        }
    }
    public String get_SavedMAC(){return sf.getString(savedMAC,"");}

    public void set_Saved_Email(){
        if(get_SavedEmail().isEmpty()){
            editor.putString(savedEmail, email);
            editor.apply();
        }
    }
    public String get_SavedEmail(){return sf.getString(savedEmail,"");}

    public void set_Saved_Pass(){
        if(get_SavedPass().isEmpty()){
            editor.putString(savedPass, password);
            editor.apply();
        }
    }
    public String get_SavedPass(){return sf.getString(savedPass,"");}

    public void set_UID(){
        if(get_UID().isEmpty()){
            editor.putString(savedUID, userID);
            editor.apply();
        }
    }
    public String get_UID(){return sf.getString(savedUID,"");}

    /**
     * Unlike the set_ methods, this always overwrites the cached folder.
     */
    public void saveMacList(String folderSekolah){
        editor.putString(savedMacList, folderSekolah);
        editor.apply();
    }
    public String getMacList(){return sf.getString(savedMacList,"");}

    /**
     * Removes every key in MAC_PREF, including the credentials, UID and folder.
     */
    public void clearSavedMAC(){
        editor.clear();
        editor.apply();
    }

}
