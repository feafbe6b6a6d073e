/*
 * Manages an Android Keystore AES key that requires user authentication, and prepares a Cipher
 * bound to it for a biometric prompt. generateKey creates the key under a fixed alias. initCipher
 * loads that key and sets up an AES/CBC/PKCS7 cipher in encrypt mode, which getCipher then
 * returns. Whenever initCipher fails, it sets the preference flag for key regeneration and returns
 * false, optionally telling the user why. That flag therefore marks when generateKey has to run
 * before initCipher can succeed.
 */
package com.my.city.app.fingerprint;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Functions;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class BiometricCipherHelper {

    private static final String KEY_STORE_NAME = "AndroidKeyStore";
    private static final String FINGERPRINT_KEY_NAME = "mycivic-fingerprint";

    private Context context;
    /**
     * Set by initCipher and null until it runs. After a false return it may exist but be left
     * uninitialised.
     */
    private Cipher cipher;

    public BiometricCipherHelper(Context context) {
        this.context = context;
    }

    public Cipher getCipher() {
        return cipher;
    }

    public boolean initCipher(boolean showFeedback) {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // Flagging key regeneration here too means every failure path leaves the same
            // preference state.
            AppPreference.getInstance(context).setShouldGenerateKeyForBiometric(true);
            if (showFeedback)
                Functions.showToast(context, context.getString(R.string.username_password_sign_in));
            return false;
        }

        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE_NAME);
            // The Android Keystore needs load(null) before use; it takes no file or password.
            keyStore.load(null);

            SecretKey key = (SecretKey) keyStore.getKey(FINGERPRINT_KEY_NAME, null);
            // Encrypt mode with no IV lets the cipher choose a fresh IV. Because the key requires
            // user authentication, the cipher becomes usable only after a successful biometric
            // prompt.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            AppPreference.getInstance(context).setShouldGenerateKeyForBiometric(true);
            if (showFeedback)
                Functions.showSimpleDialog(context,
                        context.getString(R.string.device_security_changes),
                        context.getString(R.string.fingerprint_security_changes),
                        context.getString(R.string.ok)
                );
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            Print.printMessage(e);
            AppPreference.getInstance(context).setShouldGenerateKeyForBiometric(true);
            if (showFeedback)
                Functions.showToast(context, context.getString(R.string.username_password_sign_in));
            return false;
        }
    }

    public void generateKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE_NAME);
            keyStore.load(null);

            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE_NAME);

            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(FINGERPRINT_KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // From API 24 the key is invalidated when a new biometric is enrolled, which
            // initCipher reports as a device security change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                builder.setInvalidatedByBiometricEnrollment(true);

            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (KeyStoreException | NoSuchAlgorithmException |
                NoSuchProviderException | InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            // Failures are only logged, so callers find out only when initCipher later fails.
            Print.printMessage(exc);
        }
    }
}
