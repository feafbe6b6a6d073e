/*
 * Wraps a BiometricPrompt for one FragmentActivity and acts as its callback, with results
 * delivered on the main thread. startAuthentication shows the prompt with the signed-in user's
 * email as subtitle and ties it to a cipher through a CryptoObject. Only a successful
 * authentication is forwarded, to the listener set through setHandlerListener. Errors and failed
 * attempts go to the base class alone.
 */
package com.my.city.app.fingerprint;

import android.content.Context;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;

import java.util.concurrent.Executor;

import javax.crypto.Cipher;

public class BiometricHandler extends BiometricPrompt.AuthenticationCallback {

    private Context context;
    private BiometricHandlerListener listener;
    private Executor executor;
    private BiometricPrompt biometricPrompt;

    public BiometricHandler(FragmentActivity context) {
        this.context = context;
        listener = null;
        executor = ContextCompat.getMainExecutor(context);
        // The prompt is built once here with the activity, so startAuthentication only supplies
        // the prompt text and the cipher.
        biometricPrompt = new BiometricPrompt(context, executor, this);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);

        // With no listener set, a success has no further effect.
        if (listener != null)
            listener.onSuccess();
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
    }

    public void startAuthentication(Cipher cipher) {
        try {
            UserInfo userInfo = AppPreference.getInstance(context).getUserData();
            // With no stored user, the subtitle is an empty string.
            String email = userInfo != null ? userInfo.getEmail() : "";

            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(context.getString(R.string.biometric_sign_in))
                    .setSubtitle(email)
                    .setNegativeButtonText(context.getString(R.string.alert_cancel))
                    .build();

            // Wrapping the cipher means it is authorised to use its key only once this prompt
            // succeeds.
            BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(cipher);
            biometricPrompt.authenticate(promptInfo, cryptoObject);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public void setHandlerListener(BiometricHandlerListener listener) {
        this.listener = listener;
    }

    public interface BiometricHandlerListener {
        void onSuccess();
    }
}
