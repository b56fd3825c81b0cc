/*
 * Shows a username and password form. On submit, it passes both values to CardPaymentManager.login
 * with a listener that closes the screen on success or shows the error on the username field. The
 * two EditText fields are bound in onCreate, before the submit handler can use them.
 */
package com.norrora.card.payment.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * @hide
 */
public class LoginActivity extends BaseActivity {

    EditText username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.norrora_activity_login);
        username = (EditText) findViewById(R.id.inputUsername);
        password = (EditText) findViewById(R.id.inputPassword);
    }

    /**
     * Handle on submit
     */
    public void onClickLoginSubmitBtn(View view) {
        String inputUsername = this.username.getText().toString();
        String inputPassword = this.password.getText().toString();

        // A field counts as entered only if it still has characters after trimming, but the
        // untrimmed values are the ones sent to login.
        boolean isUsernameEntered = (inputUsername != null && !inputUsername.trim().isEmpty()), isPasswordEntered = (inputPassword != null && !inputPassword.trim().isEmpty());

        if (isUsernameEntered && isPasswordEntered) {
            showLoading();
            CardPaymentManager.getInstance().login(inputUsername, inputPassword, new LoginListener() {
                @Override
                public void onSuccess() {
                    pLoading.hide();
                    finish();
                }

                @Override
                public void onFailure(String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pLoading.hide();
                            // The error text is attached to the username field whatever its cause,
                            // and the form stays open so the user can retry.
                            username.setError(errorMessage);
                        }
                    });
                }
            });
        } else {
            // Blank fields stop the submit before the loading indicator is shown or login is
            // called.
            Toast.makeText(this, "Please enter all the required details", Toast.LENGTH_LONG).show();
        }
    }
}
