/*
 * Shows the offline screen and, once a network is present, sends the user on. Try again checks
 * connectivity and then reads the comeFrom extra: coming from the splash screen, it opens
 * MainActivity when a token and user info are stored and login otherwise. With no extras, it opens
 * MainActivity. Back also opens MainActivity when online and otherwise does nothing.
 */
package com.garrenix.falconi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class NoInternetConnectivityActivity extends BaseActivity {

    private TextView tryAgainBtn;
    SharedPreferences sharedPreferences;
    String auth_token;
    Global globalvars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_connectivity);

        sharedPreferences = getSharedPreferences("Falconi-demo", MODE_PRIVATE);

        tryAgainBtn = findViewById(R.id.try_again_button);
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens while the device is still offline, so the user stays on this
                // screen.
                if (isNetworkConnected())
                {
                    auth_token = sharedPreferences.getString("auth_token", "");
                       Bundle extras = getIntent().getExtras();
                        // With extras present, only a comeFrom value of SplashActivity leads to
                        // another screen.
                        if(extras!=null){
                            String text = extras.getString("comeFrom");
                            if (text.equals("SplashActivity")) {
                                            // Both the token and the stored user info must be
                                            // non-empty to skip login.
                                            if (!auth_token.isEmpty() && !sharedPreferences.getString("user_info", "").isEmpty()) {
                                                Intent intent = new Intent(NoInternetConnectivityActivity.this,MainActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(NoInternetConnectivityActivity.this, LoginActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                   }
                    else{
                        Intent intent = new Intent(NoInternetConnectivityActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen; it only opens MainActivity when a
        // network is present.
        if (isNetworkConnected()) {
            Intent intent = new Intent(NoInternetConnectivityActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Counts the device as online whenever the system reports an active network.
     */
    private boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null);// to check that the network is connected or not.
    }
    }
