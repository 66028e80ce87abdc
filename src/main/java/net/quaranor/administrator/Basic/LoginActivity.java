/*
 * Signs a user in to Firebase Auth with email and password or with a Google, Facebook or Twitter
 * credential, then sends them to AdminMenu or FormAktivasi based on the ms_personal and
 * tr_aktivasi nodes of the Realtime Database. The last step of onCreate is a MacLogin check: with
 * a stored UID it routes straight from saved preferences; otherwise it authenticates through
 * MacLogin, saves the result and looks up activation. The image buttons only start each SDK's
 * flow, and onActivityResult forwards the results. Each provider turns its token into an
 * AuthCredential, and all of them end in updateUI, which loads or creates the user's ms_personal
 * record. An activation row marked "[ADMIN]" stores the NPSN in both preference stores and opens
 * AdminMenu; in the sign-in paths restoreData then copies that school's trans_spp rows into SQLite
 * before this screen closes.
 */
package net.quaranor.administrator.Basic;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.TwitterAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.quaranor.administrator.Activities.AdminMenu;
import net.quaranor.administrator.Database.DB_Personal;
import net.quaranor.administrator.Database.mFbase;
import net.quaranor.administrator.Database.mSQLite;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.cWaktu;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.GPS;
import net.quaranor.administrator.sTool.MacLogin;
import net.quaranor.administrator.sTool.SfDataLokasi;

/**
 * Extends AppCompatActivity, which is a FragmentActivity, as enableAutoManage on the Google client
 * requires; that client's connection is therefore tied to this activity's lifecycle.
 */
public class LoginActivity extends AppCompatActivity {
    mFbase dbFirebase;
    /**
     * SQLite helper; in this class it is read only by kotalist, which queries the KOTALIST table.
     */
    mSQLite SQLTabel;
    /**
     * Facebook SDK button; fbIMG triggers it with performClick, so the callback registered in
     * onCreate handles logins started from either one.
     */
    LoginButton loginButton;
    SharedPreferences sf;
    /**
     * Stays null until a click handler creates it, and each click replaces the previous instance;
     * the Facebook error callback, the Google failure branch and the email sign-in callbacks
     * dismiss whatever instance is current.
     */
    ProgressDialog progressDialog;
    /**
     * Built with "Admin" at the very end of onCreate; macLogin() reads its stored UID to choose
     * between the saved-preferences route and a fresh auth call.
     */
    MacLogin macLogin;

    ImageView fbIMG, googleIMG;
    ImageView twitterIMG;
    TextView txtDaftar, txtMasuk, txtAplikasi,txtLokasi;
    EditText edtEmail, edtPassword;
    ImageView imgMaskot;

    /**
     * Request code passed to startActivityForResult for the Google intent; onActivityResult
     * compares against it because it also receives the Facebook and Twitter results.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Twitter SDK button; twitterIMG triggers it, and onActivityResult must forward every result
     * to it or its callback never fires.
     */
    private TwitterLoginButton mLoginButton;

    private FirebaseAuth mAuth;
    /**
     * Only logs sign-in state. checkLogin registers it and onStop removes it, so it does not
     * affect routing.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * msPersonal and msAktivasi are bound in onCreate; msSiswa and transSPP are bound only inside
     * restoreData, just before they are queried.
     */
    private DatabaseReference msPersonal,transSPP,msAktivasi,msSiswa,msMapel;
    // Tag for the logs
    private String TAG = "LoginActivity";

    /**
     * Receives the activity results forwarded in onActivityResult; the Facebook callback
     * registered on loginButton runs only after that forwarding.
     */
    CallbackManager mCallbackManager;

    /**
     * Name of the SharedPreferences file; the strings below are keys inside it. checkLogin routes
     * to AdminMenu only when both sfFirebaseID and sfNPSN hold non-empty values here.
     */
    String sfPref = "Data Preferensi";
    String sfFirebaseID = "ID Firebase";
    String sfNamaUser = "Nama User";
    String sfEmailUser = "Email User";
    String sfProfileURL = "Profile URL";
    String sfPinUser = "PIN User";
    String sfPeran = "Peran User";
    String sfLokasi = "Lokasi User";
    String sfNPSN = "NPSN";

    /**
     * Supplies the getTahunAjaran("-") value that the email path, the existing-user path in
     * updateUI and saveDataToSf save into SfPref next to the name and ID.
     */
    cWaktu waktuPref;

    /**
     * Scratch fields that restoreData's callbacks overwrite for each database child; they are
     * activity-wide so the nested anonymous listeners can assign them.
     */
    String nis = "", nama = "" , kelas = "" , tahun= "" , spp = "", pin = "" ;
    String transid = "" , jumlah = "", ket = "",tanggal = "",mapelid = "",mapel = "";
    String Prov = "", Kota = "";
    /**
     * Request code for the combined location and storage permission request;
     * onRequestPermissionsResult only evaluates grants that arrive under this code.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Written by the activation callbacks for every tr_aktivasi child they visit, so after a loop
     * it holds the Npsn of the last child read.
     */
    String NPSN = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        FacebookSdk.sdkInitialize(getApplicationContext());

        fbIMG = findViewById(R.id.fbIMG);
        googleIMG = findViewById(R.id.googleIMG);
        twitterIMG = findViewById(R.id.twitterIMG);
        txtDaftar = findViewById(R.id.txtDaftar);
        txtMasuk = findViewById(R.id.txtMasuk);
        txtAplikasi = findViewById(R.id.txtAplikasi);
        txtLokasi = findViewById(R.id.txtLokasi);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        imgMaskot = findViewById(R.id.imgMaskot);

        // Runtime permissions exist only from Marshmallow on; older versions grant them at
        // install, so the location lookup runs straight away there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else
            getLocation();

        // mSQLite and mFbase are used in this class only by kotalist.
        SQLTabel = new mSQLite(this);
        dbFirebase = new mFbase(this);
        waktuPref = new cWaktu();
        // The same private preference file that every profile-saving path below writes to.
        sf = getSharedPreferences(sfPref, Context.MODE_PRIVATE);
        sf.getString(sfPeran, "");

        txtAplikasi.setText("ADMIN");
        imgMaskot.setImageResource(R.drawable.admin);


        SfDataLokasi sfDataLokasi = new SfDataLokasi(getApplicationContext());
        // Read once here; when macLogin later saves a new province and city to SfDataLokasi, these
        // two fields keep their old values.
        Prov = sfDataLokasi.getProv();
        Kota = sfDataLokasi.getKota();


        // Shows the saved location text, or an empty label if no sfLokasi value has been stored
        // yet.
        String lokasi = sf.getString(sfLokasi, "");
        txtLokasi.setText(lokasi);

        mAuth = FirebaseAuth.getInstance();
        // Only logs the uid or a signed-out message; no routing depends on this listener.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };

        // Both references are queried with orderByChild("PersID") in the sign-in paths and in
        // cekAktivasi.
        msPersonal = FirebaseDatabase.getInstance().getReference("ms_personal");
        msAktivasi = FirebaseDatabase.getInstance().getReference("tr_aktivasi");
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // requestIdToken with the web client ID makes the returned account carry an ID token,
        // which firebaseAuthWithGoogle needs to build the Firebase credential; requestEmail adds
        // the address to the account.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.d(TAG, "onConnectionFailed:" + connectionResult);
                        Toast.makeText(getApplicationContext(), "Google Play Services error.", Toast.LENGTH_SHORT).show();
                    }
                } /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Initialize Facebook Login button
        mCallbackManager = CallbackManager.Factory.create();
        loginButton = findViewById(R.id.button_facebook_login);
        // Read permissions the Facebook login asks for; the token granted with them is passed to
        // handleFacebookAccessToken.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends"));

        // Callback registration
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            // A successful Facebook login yields an AccessToken, which is exchanged for a Firebase
            // credential; the rest of the flow is shared with Google and Twitter through updateUI.
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "facebook:onSuccess:" + loginResult);
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook:onCancel");
                Toast.makeText(LoginActivity.this, "Membatalkan Login Facebook", Toast.LENGTH_SHORT).show();
            }

            // Also dismisses the dialog from the last click, which must exist by now or this line
            // throws.
            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "facebook:onError", error);
                Toast.makeText(LoginActivity.this, "Gagal Login Facebook", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });

        // Consumer key and secret come from string resources; debug mode and the DEBUG-level
        // logger make the Twitter SDK log its requests.
        TwitterConfig twitterConfig = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret)))
                .debug(true)
                .build();
        Twitter.initialize(twitterConfig);

        //TWITTER BUTTON
        mLoginButton = findViewById(R.id.button_twitter_login);
        // The callback receives the TwitterSession, whose token and secret handleTwitterSession
        // turns into a Firebase credential.
        mLoginButton.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Log.d(TAG, "twitterLogin:success" + result);
                handleTwitterSession(result.data);
            }

            // updateUI(null) only opens and closes its own local dialog, so a failed Twitter login
            // leaves the rest of the screen as it was.
            @Override
            public void failure(TwitterException exception) {
                Log.w(TAG, "twitterLogin:failure", exception);
                updateUI(null);
            }
        });
        // The image acts as the visible trigger for the Twitter button; the dialog stays up after
        // the click because the result comes back later through onActivityResult.
        twitterIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.setMessage("Memuat Halaman...");
                progressDialog.show();
                mLoginButton.performClick();
            }
        });

        // Shows the dialog before launching the Google picker; the failure branch of
        // onActivityResult dismisses it.
        googleIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.setMessage("Memuat Halaman...");
                progressDialog.show();

                // The intent comes from the auto-managed client built above, and the result
                // returns to onActivityResult under RC_SIGN_IN.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
        fbIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.setMessage("Memuat Halaman...");
                progressDialog.show();
                // performClick only starts the Facebook flow and returns at once, so the dialog is
                // dismissed straight away and the outcome arrives later through the registered
                // callback.
                loginButton.performClick();
                progressDialog.dismiss();
            }
        });

        // Opens DaftarActivity on top of this screen; startActivity returns immediately, so the
        // dialog shows only briefly.
        txtDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.setMessage("Memuat Halaman...");
                progressDialog.show();
                startActivity(new Intent(LoginActivity.this, DaftarActivity.class));
                progressDialog.dismiss();
            }
        });
        // Email login: checks the input locally, signs in with Firebase Auth, then runs the same
        // ms_personal and tr_aktivasi lookups that updateUI performs for the social providers.
        txtMasuk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These untrimmed values are what sign-in receives; the checks below use the
                // trimmed text only for length.
                String email = edtEmail.getText().toString();
                String password = edtPassword.getText().toString();

                if (edtEmail.getText().toString().contains("@") && edtEmail.getText().toString().contains(".") && edtEmail.getText().toString().trim().length() >= 10) {
                    // Fewer than 6 characters after trimming, for example "12345", clears the
                    // field and refocuses it without contacting the server.
                    if (edtPassword.getText().toString().trim().length() < 6) {
                        edtPassword.setText("");
                        edtPassword.setFocusableInTouchMode(true);
                        edtPassword.requestFocus();
                        Toast.makeText(LoginActivity.this, "Harap mengisi Password dengan benar (6 digit)", Toast.LENGTH_SHORT).show();
                    } else {
                        // Assigned to the shared field, so the callbacks below dismiss this
                        // dialog.
                        progressDialog = new ProgressDialog(LoginActivity.this);
                        progressDialog.setMessage("Memproses Data");
                        progressDialog.show();
                        // Runs asynchronously; passing the activity as the first argument scopes
                        // the listener to it, so the callback is dropped if the activity stops
                        // first.
                        mAuth.signInWithEmailAndPassword(email, password)
                                .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                        Log.d(TAG, "signInWithEmail:onComplete:" + task.isSuccessful());

                                        // A failed sign-in keeps the user on this screen with the
                                        // fields unchanged.
                                        if (!task.isSuccessful()) {
                                            Log.w(TAG, "signInWithEmail:failed", task.getException());
                                            Toast.makeText(LoginActivity.this,
                                                    "Periksa Kembali Email & Password Anda", Toast.LENGTH_SHORT).show();

                                            progressDialog.dismiss();
                                        } else {
                                            // The sign-in just succeeded, so getCurrentUser is
                                            // set; its uid is the key matched against PersID.
                                            String firebaseid = mAuth.getCurrentUser().getUid();
                                            // Single read of ms_personal rows whose PersID equals
                                            // the signed-in uid; whether any exist decides between
                                            // loading the profile and telling the user to
                                            // register.
                                            msPersonal.orderByChild("PersID").equalTo(firebaseid).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    boolean plg = dataSnapshot.exists();
                                                    if (plg) {
                                                        Log.d("Personal sdh terdaftar", " & get Data");


                                                        // Each matching row overwrites the same preference
                                                        // keys, so with more than one match the last row
                                                        // read is what remains saved.
                                                        for (DataSnapshot items : dataSnapshot.getChildren()) {
                                                            HashMap<String, Object> data = (HashMap<String, Object>) items.getValue();
                                                            Log.d("Data USER --> ", (String) data.get("Nama"));

                                                            String nama = (String) data.get("Nama");
                                                            String emailUser = (String) data.get("Email");
                                                            String persid = (String) data.get("PersID");
                                                            String foto = (String) data.get("Foto");
                                                            String pinPersonal = (String) data.get("PinPersonal");

                                                            // The profile goes to the raw preference file, and
                                                            // the ID, name and year go to SfPref as well, so
                                                            // both stores hold the same user.
                                                            sf = getSharedPreferences(sfPref, Context.MODE_PRIVATE);
                                                            SharedPreferences.Editor editor = sf.edit();
                                                            editor.putString(sfNamaUser, nama);
                                                            editor.putString(sfEmailUser, emailUser);
                                                            editor.putString(sfProfileURL, foto);
                                                            editor.putString(sfPinUser, pinPersonal);
                                                            editor.putString(sfFirebaseID, persid);
                                                            editor.apply();

                                                            SfPref sfPref = new SfPref(getApplicationContext());
                                                            sfPref.saveFirebaseID(persid);
                                                            sfPref.saveNama(nama);
                                                            String tahun = waktuPref.getTahunAjaran("-");
                                                            sfPref.saveTahunAjaran(tahun);

                                                        }
                                                        // Started only after the profile has been saved, so
                                                        // the ID that checkLogin later needs is already
                                                        // written when the NPSN is stored.
                                                        msAktivasi.orderByChild("PersID").equalTo(firebaseid).addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                                boolean plg = dataSnapshot.exists();

                                                                String status = "";
                                                                if (plg) {
                                                                    // Any row whose Ket_aktivasi is exactly "[ADMIN]"
                                                                    // sets status to "oke"; rows with other values are
                                                                    // read but not saved.
                                                                    for (DataSnapshot items : dataSnapshot.getChildren()) {
                                                                        HashMap<String, Object> data = (HashMap<String, Object>) items.getValue();
                                                                        Log.d("KET AKTIVASI --> ", (String) data.get("Ket_aktivasi"));
                                                                        String ket = (String) data.get("Ket_aktivasi");

                                                                        // NPSN is overwritten for every row, including
                                                                        // non-admin ones.
                                                                        NPSN = (String) data.get("Npsn");


                                                                        // Calls equals on ket, so a row without a
                                                                        // Ket_aktivasi value throws here.
                                                                        if (ket.equals("[ADMIN]")) {
                                                                            SfPref sfPref = new SfPref(getApplicationContext());
                                                                            sfPref.saveNpsn(NPSN);

                                                                            sf = getSharedPreferences(LoginActivity.this.sfPref, Context.MODE_PRIVATE);
                                                                            SharedPreferences.Editor editor = sf.edit();
                                                                            editor.putString(sfNPSN, NPSN);
                                                                            editor.apply();

                                                                            status = "oke";
                                                                        }
                                                                    }

                                                                    // AdminMenu is started first and restoreData runs
                                                                    // afterwards; restoreData finishes this activity
                                                                    // once the transaction copy is done, so this screen
                                                                    // stays alive until then.
                                                                    if (status.equals("oke")) {
                                                                        startActivity(new Intent(LoginActivity.this, AdminMenu.class));
                                                                        restoreData(NPSN);
                                                                    } else {

                                                                        // Rows found but none marked "[ADMIN]" sends the
                                                                        // user to FormAktivasi, the same as having no
                                                                        // activation rows at all.
                                                                        startActivity(new Intent(LoginActivity.this, FormAktivasi.class));
                                                                    }


                                                                } else {
                                                                    Log.d("Data tidak Ketemu", "");
                                                                    startActivity(new Intent(LoginActivity.this, FormAktivasi.class));

                                                                }

                                                            }

                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {

                                                            }
                                                        });

                                                        // Runs as soon as the activation query is issued,
                                                        // before its result, so the dialog closes while the
                                                        // routing above is still pending.
                                                        progressDialog.dismiss();

                                                    } else {
                                                        Log.d("Personal blm terdaftar", " Tidak Bisa Masuk");


                                                        // No ms_personal row for this uid: the user stays
                                                        // signed in to Firebase Auth but is asked to
                                                        // register, and the OK button closes the processing
                                                        // dialog.
                                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
                                                        // set title
                                                        alertDialogBuilder.setTitle("Data Personal Tidak Ditemukan");
                                                        // set pesan dari dialog
                                                        alertDialogBuilder
                                                                .setMessage("Silahkan Daftar Terlebih Dahulu")

                                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        progressDialog.dismiss();
                                                                    }
                                                                });
                                                        // buat alert dialog dari builder
                                                        AlertDialog dialog = alertDialogBuilder.create();
                                                        // menampilkan alert dialog
                                                        dialog.show();


                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });


                                        }
                                    }
                                });
                    }

                } else {
                    Toast.makeText(LoginActivity.this, "Harap mengisi Email dengan benar", Toast.LENGTH_SHORT).show();
                    edtEmail.setFocusableInTouchMode(true);
                    edtEmail.requestFocus();
                }

            }
        });
        // Runs last so every listener and button is ready; in the stored-UID case checkLogin
        // finishes this activity right away.
        macLogin = new MacLogin(this, "Admin");
        macLogin();




    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets the support library deliver results to fragments before the
        // SDKs below see them.
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // Only RC_SIGN_IN results are unpacked as Google results; a failed or cancelled picker
            // ends in the else branch.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            } else {
                // Google Sign In failed, update UI appropriately
                Toast.makeText(this, "Gagal Masuk Menggunakan Google", Toast.LENGTH_LONG).show();
                updateUI(null);
                progressDialog.dismiss();
            }
        }
        // Every result, including the Google one, is also passed to both SDKs; each handles only
        // its own request codes.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        mLoginButton.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Exchanges the Google ID token for a Firebase credential and signs in; on success the user
     * goes on to updateUI, which does the database routing.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        // The second argument is the access token, which Firebase does not need when an ID token
        // is given.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "Google_Credential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "Google_Credential:failure", task.getException());
                            Toast.makeText(LoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            updateUI(null);
                            // A failed Google credential also logs out the Facebook LoginManager
                            // session.
                            LoginManager.getInstance().logOut();
                        }
                    }
                });
    }

    /**
     * Wraps the Facebook access token string in a Firebase credential and signs in; on success the
     * flow continues in updateUI.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "FB_Credential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "FB_Credential:failure", task.getException());
                            Toast.makeText(LoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }


                    }
                });
    }

    /**
     * Builds a Firebase credential from the Twitter token and secret pair and signs in, then
     * continues in updateUI just as the other providers do.
     */
    private void handleTwitterSession(TwitterSession session) {
        Log.d(TAG, "handleTwitterSession:" + session);

        AuthCredential credential = TwitterAuthProvider.getCredential(
                session.getAuthToken().token,
                session.getAuthToken().secret);

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "Twitter_Credential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "Twitter_Credential:failure", task.getException());
                            Toast.makeText(LoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }


                    }
                });
    }


    /**
     * Chooses the MacLogin route: with a non-empty stored UID, checkLogin routes from saved
     * preferences; otherwise a non-cancelable dialog blocks the screen while macLogin.auth runs.
     */
    private void macLogin() {

        if (macLogin.get_UID() != null && !macLogin.get_UID().isEmpty()) {

            checkLogin();
        } else {
            final ProgressDialog pdialog = new ProgressDialog(this);
            pdialog.setMessage("Memuat Halaman...");
            pdialog.setCancelable(false);
            pdialog.show();

            macLogin.auth(new MacLogin.Listener() {
                @Override
                public void onResult(String state, boolean anotherDevice, String folderSekolah) {
                    Log.d("USER", state);

                    pdialog.dismiss();
                    // Passes the MacLogin UID, saved MAC and saved email as saveDataToSf's UID,
                    // name and email arguments, so the name key receives the saved MAC value.
                    saveDataToSf(macLogin.get_UID(), macLogin.get_SavedMAC(), macLogin.get_SavedEmail());

                    // The school folder is a "/" separated path, and only parts 2 and 3 are used.
                    // For example, "x/y/Jawa Barat/Bandung" splits into 4 parts and gives province
                    // "Jawa Barat" and city "Bandung". Paths with 3 or fewer parts leave the saved
                    // location untouched.
                    if(folderSekolah!=null && !folderSekolah.isEmpty() && folderSekolah.contains("/")){
                        // split("/") drops trailing empty pieces, so "x/y/Jawa Barat/" gives only
                        // 3 parts and leaves the location unchanged.
                        String[] arr = folderSekolah.split("/");
                        if(arr.length>3){
                            String provinsi = arr[2];
                            String kota = arr[3];

                            SfDataLokasi sfDataLokasi = new SfDataLokasi(LoginActivity.this);
                            sfDataLokasi.saveProv(provinsi);
                            sfDataLokasi.saveKota(kota);
                        }
                    }

                    // Activation is looked up only after the UID has been saved, so cekAktivasi's
                    // result joins a complete set of preferences.
                    cekAktivasi(macLogin.get_UID());
                }

                // Any MacLogin error closes this screen without showing a message.
                @Override
                public void onError(String Error) {
                    pdialog.dismiss();
                    finish();
                }
            });
        }
    }
    /**
     * Routes purely from the saved preference file with no network call: the ID and NPSN both
     * non-empty means AdminMenu, anything else means FormAktivasi.
     */
    private void checkLogin() {
        // Registered here and removed in onStop, so the logging listener is only active on the
        // stored-UID route.
        mAuth.addAuthStateListener(mAuthListener);
        sf = getSharedPreferences(sfPref, Context.MODE_PRIVATE);
        String NPSN = sf.getString(sfNPSN, "");

        String firebaseID = sf.getString(sfFirebaseID, "");
        if (!firebaseID.isEmpty() && !NPSN.isEmpty()) {
            // finish only marks the activity to close after onCreate returns, so the startActivity
            // call that follows still runs.
            finish();
            startActivity(new Intent(this, AdminMenu.class));
        } else {
            finish();
            startActivity(new Intent(this, FormAktivasi.class));
        }

    }

    /**
     * Writes the MacLogin identity into the same keys the sign-in paths use, blanking the profile
     * URL and PIN, and mirrors the ID, name and year into SfPref.
     */
    private void saveDataToSf(String UID, String nama, String email) {
        sf = getSharedPreferences(sfPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putString(sfNamaUser, nama);
        editor.putString(sfEmailUser, email);
        editor.putString(sfProfileURL, "");
        editor.putString(sfPinUser, "");
        editor.putString(sfFirebaseID, UID);
        editor.apply();

        SfPref sfPref = new SfPref(getApplicationContext());
        sfPref.saveFirebaseID(UID);
        sfPref.saveNama(nama);
        String tahun = waktuPref.getTahunAjaran("-");
        sfPref.saveTahunAjaran(tahun);

    }

    /**
     * Activation check for the MacLogin route: it reads tr_aktivasi for the UID, saves the NPSN of
     * an "[ADMIN]" row and opens AdminMenu, or opens FormAktivasi otherwise.
     */
    private void cekAktivasi(String UID) {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Memuat Data...");
        pdialog.setCancelable(false);
        pdialog.show();

        // A single read, so the listener fires once and is then detached.
        msAktivasi.orderByChild("PersID").equalTo(UID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean plg = dataSnapshot.exists();
                String status = "";
                if (plg) {
                    pdialog.dismiss();
                    for (DataSnapshot items : dataSnapshot.getChildren()) {
                        HashMap<String, Object> data = (HashMap<String, Object>) items.getValue();
                        Log.d("KET AKTIVASI --> ", (String) data.get("Ket_aktivasi"));
                        String ket = (String) data.get("Ket_aktivasi");

                        // Reassigned for every row, admin or not, and then handed to AdminMenu
                        // below.
                        NPSN = (String) data.get("Npsn");
                        String key = (String) data.get("FirebaseID");
                        // Log.d throws on a null message, so every row must carry a FirebaseID
                        // value to get past this line.
                        Log.d("KEY",key);

                        // Only an exact "[ADMIN]" match counts; other values still overwrite NPSN
                        // but are not saved.
                        if (ket.equals("[ADMIN]")) {
                            SfPref sfPref = new SfPref(getApplicationContext());
                            sfPref.saveNpsn(NPSN);

                            sf = getSharedPreferences(LoginActivity.this.sfPref, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sf.edit();
                            editor.putString(sfNPSN, NPSN);
                            editor.apply();

                            status = "oke";
                        }
                    }
                    if (status.equals("oke")) {
                        finish();
                        // Unlike the sign-in paths, this route does not call restoreData itself;
                        // it leaves the NPSN in AdminMenu's static npsnToRestore field before
                        // starting it.
                        AdminMenu.npsnToRestore = NPSN;
                        startActivity(new Intent(LoginActivity.this, AdminMenu.class));
                    } else {
                        finish();
                        startActivity(new Intent(LoginActivity.this, FormAktivasi.class));
                    }
                } else {
                    Log.d("Data tidak Ketemu", "");
                    finish();
                    startActivity(new Intent(LoginActivity.this, FormAktivasi.class));
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The form stays up, so the user can still sign in by hand.
                pdialog.dismiss();
                Toast.makeText(LoginActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Detaches the logging listener that checkLogin may have added; removing a listener that was
     * never added is harmless.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }


    /**
     * Copies one school's payment data into local SQLite: it reads the ms_siswa rows for the NPSN,
     * then always reads trans_spp rows whose Group3 equals it and saves each through
     * simpanTransaksi.
     */
    private void restoreData(String npsn) {

        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Memuat Data...");
        pdialog.setCancelable(false);
        pdialog.show();

        msSiswa = FirebaseDatabase.getInstance().getReference("ms_siswa");
        transSPP = FirebaseDatabase.getInstance().getReference("trans_spp");

        // final so the nested transaction listener can use the same helper for every row.
        final SqliteDB sql = new SqliteDB(getApplicationContext());

        // Single read filtered on the NPSN child; the trans_spp query is nested inside so it
        // starts only after this one has answered.
        msSiswa.orderByChild("NPSN").equalTo(npsn).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean ketemu = dataSnapshot.exists();
                if (ketemu) {
                    for (DataSnapshot items : dataSnapshot.getChildren()) {

                        // getValue().toString() throws if a row lacks any of these children, so
                        // each ms_siswa row needs NIS, Nama, Kelas, Thn_Masuk, Nilai_Spp and
                        // Pin_Sementara.
                        Log.d("Isi ms Siswa", "" + items.child("NIS").getValue().toString());

                        // The student loop only fills the shared scratch fields; nothing from it
                        // is stored, and the transaction loop overwrites nis, nama and kelas.
                        nis = items.child("NIS").getValue().toString();
                        nama = items.child("Nama").getValue().toString();
                        kelas = items.child("Kelas").getValue().toString();
                        tahun = items.child("Thn_Masuk").getValue().toString();
                        spp = items.child("Nilai_Spp").getValue().toString();
                        pin = items.child("Pin_Sementara").getValue().toString();

                    }
                }
                // Starts whether or not students were found, so transactions are restored even for
                // a school with no ms_siswa rows.
                transSPP.orderByChild("Group3").equalTo(npsn).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        boolean ketemu = dataSnapshot.exists();
                        if (ketemu) {
                            // Each trans_spp row needs FirebaseID, NIS, Nama, Kelas, Jlh_Bayar,
                            // Keterangan, Tgl_Bayar and Group2, since every one of them is read
                            // with toString.
                            for (DataSnapshot items : dataSnapshot.getChildren()) {

                                Log.d("Isi Trans SPP", "" + items.child("Group2").getValue().toString());
                                transid = items.child("FirebaseID").getValue().toString();
                                nis = items.child("NIS").getValue().toString();
                                nama = items.child("Nama").getValue().toString();
                                kelas = items.child("Kelas").getValue().toString();
                                jumlah = items.child("Jlh_Bayar").getValue().toString();
                                ket = items.child("Keterangan").getValue().toString();
                                tanggal = items.child("Tgl_Bayar").getValue().toString();


                                // One SQLite save per row, using the values read from that same
                                // row; the database's own FirebaseID serves as the transaction ID.
                                sql.simpanTransaksi(transid,nis,nama,kelas,jumlah,ket,tanggal);


                            }
                        }

                        // Closes the dialog and this screen only after all transactions have been
                        // handed to SQLite; the caller has already opened AdminMenu.
                        pdialog.dismiss();
                        finish();

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Either query failing shows the database message and still closes this
                        // screen, so the AdminMenu opened earlier remains.
                        pdialog.dismiss();
                        Toast.makeText(LoginActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                pdialog.dismiss();
                Toast.makeText(LoginActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });



    }

    /**
     * Makes sure the city list exists locally: it looks up provinces for Indonesia in SQLite and,
     * if none are found, asks mFbase to fetch the list.
     */
    private void kotalist() {
        // The WHERE clause is built as a string and passed to ambilField; a null or empty result
        // triggers the fetch.
        final List<String> list = SQLTabel.ambilField("KOTALIST","Provinsi","Negara='"+"Indonesia"+"'");
        if (list == null || list.isEmpty()) {
            Log.d("selamat datang", "Indonesia" + "<");
            // Both listener methods are empty, so nothing here reacts to the fetch's outcome.
            dbFirebase.getKotaList("Indonesia",new mFbase.Listener() {
                @Override
                public void onError(String msg) {

                }

                @Override
                public void getResult(String key) {

                }
            });
        } else {
            Log.d("Status", "Kotalist ada");
        }
    }


    /**
     * Shared end point for Google, Facebook and Twitter sign-ins: null only shows and closes a
     * dialog; a user is looked up in ms_personal and then either routed through the activation
     * check or given a new record and sent to FormAktivasi.
     */
    private void updateUI(FirebaseUser user) {


        // A local dialog that hides the progressDialog field, so the dismiss calls in this method
        // act only on this one.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Memproses Data...");
        progressDialog.show();

        if (user != null) {

            final String firebaseid = user.getUid();
            Log.d("ID User ", firebaseid);

            // The first read covers all of ms_personal and only tests whether the node has any
            // data; an empty node goes straight to the first-record branch below.
            msPersonal.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot keySnapshot) {
                    boolean plg = keySnapshot.exists();
                    if (plg) {

                        // Same PersID lookup as the email path, filtered to the signed-in uid.
                        msPersonal.orderByChild("PersID").equalTo(firebaseid).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                boolean plg = dataSnapshot.exists();
                                if (plg) {
                                    Log.d("Personal sdh terdaftar", " & get Data");


                                    // Each match rewrites the same keys, so the last row read
                                    // wins.
                                    for (DataSnapshot items : dataSnapshot.getChildren()) {
                                        HashMap<String, Object> data = (HashMap<String, Object>) items.getValue();
                                        Log.d("Data USER --> ", (String) data.get("Nama"));

                                        String nama = (String) data.get("Nama");
                                        String emailUser = (String) data.get("Email");
                                        String persid = (String) data.get("PersID");
                                        String foto = (String) data.get("Foto");
                                        String pinPersonal = (String) data.get("PinPersonal");

                                        sf = getSharedPreferences(sfPref, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sf.edit();
                                        editor.putString(sfNamaUser, nama);
                                        editor.putString(sfEmailUser, emailUser);
                                        editor.putString(sfProfileURL, foto);
                                        editor.putString(sfPinUser, pinPersonal);
                                        editor.putString(sfFirebaseID, persid);
                                        editor.apply();

                                        SfPref sfPref = new SfPref(getApplicationContext());
                                        sfPref.saveFirebaseID(persid);
                                        sfPref.saveNama(nama);
                                        String tahun = waktuPref.getTahunAjaran("-");
                                        sfPref.saveTahunAjaran(tahun);

                                    }
                                    // Same activation routing as the email path: an "[ADMIN]" row
                                    // saves the NPSN and opens AdminMenu, then restoreData;
                                    // otherwise FormAktivasi.
                                    msAktivasi.orderByChild("PersID").equalTo(firebaseid).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            boolean plg = dataSnapshot.exists();

                                            String status = "";
                                            if (plg) {
                                                for (DataSnapshot items : dataSnapshot.getChildren()) {
                                                    HashMap<String, Object> data = (HashMap<String, Object>) items.getValue();
                                                    Log.d("KET AKTIVASI --> ", (String) data.get("Ket_aktivasi"));
                                                    String ket = (String) data.get("Ket_aktivasi");

                                                    NPSN = (String) data.get("Npsn");


                                                    if (ket.equals("[ADMIN]")) {

                                                        // Here sfPref is the outer String field, because the
                                                        // SfPref local of the same name is declared only
                                                        // after this line.
                                                        sf = getSharedPreferences(sfPref, Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor editor = sf.edit();
                                                        editor.putString(sfNPSN, NPSN);
                                                        editor.apply();

                                                        SfPref sfPref = new SfPref(getApplicationContext());
                                                        sfPref.saveNpsn(NPSN);

                                                        status = "oke";
                                                    }
                                                }

                                                // AdminMenu is opened before restoreData begins,
                                                // which later finishes this activity.
                                                if (status.equals("oke")) {
                                                    startActivity(new Intent(LoginActivity.this, AdminMenu.class));
                                                    restoreData(NPSN);
                                                } else {

                                                    startActivity(new Intent(LoginActivity.this, FormAktivasi.class));
                                                }


                                            } else {
                                                Log.d("Data tidak Ketemu", "");
                                                startActivity(new Intent(LoginActivity.this, FormAktivasi.class));

                                            }

                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });

                                } else {
                                    // New user: a PIN is generated, the record is written to
                                    // ms_personal under the uid, and the same values go to
                                    // preferences before FormAktivasi opens.
                                    Log.d("Personal blm terdaftar", " & tambahkan ke msPersonal");

                                    // Two letters are drawn independently from this fixed
                                    // alphabet, and repeats are allowed.
                                    char[] chars = "DAOPLGQERSFIHJKNUWYCZMT".toCharArray();
                                    StringBuilder sb = new StringBuilder();
                                    SecureRandom random = new SecureRandom();
                                    for (int i = 0; i < 2; i++) {
                                        char c = chars[random.nextInt(chars.length)];
                                        sb.append(c);

                                    }
                                    String randomAlpha = sb.toString();


                                    // Four digits are drawn from the ten characters 0 to 9, and
                                    // repeats are allowed.
                                    char[] chars1 = "8539214067".toCharArray();
                                    StringBuilder sb1 = new StringBuilder();
                                    SecureRandom random1 = new SecureRandom();
                                    for (int i = 0; i < 4; i++) {
                                        char c = chars1[random1.nextInt(chars1.length)];
                                        sb1.append(c);

                                    }
                                    String randomNumber = sb1.toString();

                                    // PIN layout: letter, two digits, letter, two digits
                                    String pin = randomAlpha.substring(0, 1) + randomNumber.substring(0, 2) + randomAlpha.substring(1, 2) + randomNumber.substring(2, 4);

                                    DateFormat.getDateTimeInstance().format(new Date());
                                    final String persId = firebaseid;
                                    String userName = user.getDisplayName();
                                    String email = user.getEmail();

                                    String foto = "";
                                    // A provider account may have no photo, so the URL defaults to
                                    // an empty string.
                                    if (user.getPhotoUrl() != null) {
                                        foto = user.getPhotoUrl().toString();
                                    }


                                    // The uid, email, display name, photo URL and PIN are filled
                                    // in, and every other field is passed as an empty string.
                                    DB_Personal personal = new DB_Personal(persId, email, "", userName, "", "", foto, "", "", "", "", "", "", pin, "", "", "", "", "", "");

                                    // Written under ms_personal/<uid> without a completion
                                    // listener, so the code moves on to FormAktivasi without
                                    // waiting for the write to finish.
                                    msPersonal.child(persId).setValue(personal);

                                    sf = getSharedPreferences(sfPref, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sf.edit();
                                    editor.putString(sfNamaUser, userName);
                                    editor.putString(sfEmailUser, email);

                                    if (user.getPhotoUrl() != null) {
                                        editor.putString(sfProfileURL, user.getPhotoUrl().toString());
                                    } else {
                                        editor.putString(sfProfileURL, "");
                                    }
                                    // The generated PIN is saved locally too, but unlike the
                                    // existing-user branch nothing is written to SfPref here.
                                    editor.putString(sfPinUser, pin);
                                    editor.putString(sfFirebaseID, firebaseid);
                                    editor.apply();

                                    startActivity(new Intent(LoginActivity.this, FormAktivasi.class));
                                    progressDialog.dismiss();

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                progressDialog.dismiss();
                            }
                        });

                    } else {
                        // Reached when ms_personal has no data at all; it creates the record
                        // exactly as the not-found branch above does.
                        Log.d("First Data", " & tambahkan ke msPersonal");

                        char[] chars = "DAOPLGQERSFIHJKNUWYCZMT".toCharArray();
                        StringBuilder sb = new StringBuilder();
                        SecureRandom random = new SecureRandom();
                        for (int i = 0; i < 2; i++) {
                            char c = chars[random.nextInt(chars.length)];
                            sb.append(c);

                        }
                        String randomAlpha = sb.toString();


                        char[] chars1 = "8539214067".toCharArray();
                        StringBuilder sb1 = new StringBuilder();
                        SecureRandom random1 = new SecureRandom();
                        for (int i = 0; i < 4; i++) {
                            char c = chars1[random1.nextInt(chars1.length)];
                            sb1.append(c);

                        }
                        String randomNumber = sb1.toString();

                        // Letters and digits are interleaved the same way as in the branch above,
                        // for example "DT" and "8812" give "D88T12".
                        String pin = randomAlpha.substring(0, 1) + randomNumber.substring(0, 2) + randomAlpha.substring(1, 2) + randomNumber.substring(2, 4);

                        DateFormat.getDateTimeInstance().format(new Date());
                        final String persId = firebaseid;
                        String userName = user.getDisplayName();
                        String email = user.getEmail();

                        String foto = "";
                        if (user.getPhotoUrl() != null) {
                            foto = user.getPhotoUrl().toString();
                        }


                        DB_Personal personal = new DB_Personal(persId, email, "", userName, "", "", foto, "", "", "", "", "", "", pin, "", "", "", "", "", "");

                        msPersonal.child(persId).setValue(personal);

                        sf = getSharedPreferences(sfPref, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sf.edit();
                        editor.putString(sfNamaUser, userName);
                        editor.putString(sfEmailUser, email);

                        if (user.getPhotoUrl() != null) {
                            editor.putString(sfProfileURL, user.getPhotoUrl().toString());
                        } else {
                            editor.putString(sfProfileURL, "");
                        }
                        editor.putString(sfPinUser, pin);
                        editor.putString(sfFirebaseID, firebaseid);
                        editor.apply();

                        // This branch does not dismiss the local dialog before opening
                        // FormAktivasi.
                        startActivity(new Intent(LoginActivity.this, FormAktivasi.class));

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read closes the dialog and leaves the user on this screen.
                    progressDialog.dismiss();
                }
            });

        } else {
            // With no user there is nothing to look up, so the dialog that was just shown is
            // closed again.
            progressDialog.dismiss();
        }
    }


    /**
     * Returns true and starts the location lookup only when both fine location and
     * external-storage read are already granted; otherwise it asks for both at once and returns
     * false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            Log.d("CHECKPERMISSION", "true");
            getLocation();
            return true;
        } else {

            // Both branches send the same request, so the rationale flags change nothing here.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_LOCATION);


            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }

        Log.d("CHECKPERMISSION", "false");

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        // Stays false for any other request code, so only answers to
        // MY_PERMISSIONS_REQUEST_LOCATION can trigger getLocation.
        boolean granted = false;
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                granted = true;
                // Once any entry is denied, granted stays false, because the test requires it to
                // already be true; for example {GRANTED, DENIED} ends false, and an empty array
                // leaves it true.
                for (int item : grantResults) {
                    if (granted && item == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    } else {
                        granted = false;
                    }
                }
                break;
            }
        }

        if (granted) {
            getLocation();

        } else {
            // When permission is denied, no location lookup runs; the toast appears only if the
            // rationale check on WRITE_EXTERNAL_STORAGE returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "Permissions denied.", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Does nothing when a province and a city are both saved; if either is empty it calls
     * GPS.getprovkab, leaving any saving of results to GPS.
     */
    private void getLocation() {
        SfDataLokasi sfDataLokasi = new SfDataLokasi(this);
        if(sfDataLokasi.getProv().isEmpty() || sfDataLokasi.getKota().isEmpty()){
            GPS gps = new GPS(this);
            gps.getprovkab();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the whole task is moved to the background rather than
        // left on the screen below.
        moveTaskToBack(true);
    }
}
