// Part of the host that runs the app here (Robolectric), not of the app: the device's fingerprint sensor and its
// keystore, as a phone with an enrolled fingerprint and a screen lock gives them, with the biometric permissions that
// Android grants at install as the manifest asks for them. Android's BiometricManager answers that biometrics can
// authenticate and the keyguard that the device is secure (Robolectric's shadows, set so); androidx.biometric runs
// as it is over Android's biometric prompt, which is Robolectric's, and touchSensor() is the person's finger on the
// sensor while the prompt is up. The "AndroidKeyStore" security provider is a software one: it keeps the AES keys that
// an app generates under an alias (KeyGenerator "AES" with a KeyGenParameterSpec) and gives them back (KeyStore
// "AndroidKeyStore"), as the device's keystore does, without tying their use to the user's authentication.
package com.my.city.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.security.keystore.KeyGenParameterSpec;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HostBiometric {

    /** Gives the app the device's sensor, screen lock and keystore; the keystore's keys stay from one start to the next. */
    static void give(Application app) {
        // normal permissions, which Android grants at install to an app whose manifest asks for them (this one does)
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC, Manifest.permission.USE_FINGERPRINT);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        if (!(Security.getProvider(KeyStore.NAME) instanceof KeyStore)) {
            // a new test is a new device: its keystore replaces the one of an earlier test (another class loader)
            Security.removeProvider(KeyStore.NAME);
            Security.addProvider(new KeyStore());
        }
    }

    /** Android's biometric prompt, while it is up; else null. */
    public static BiometricPrompt prompt() {
        return ShadowBiometricPrompt.getCurrentPrompt();
    }

    /** The person touches the sensor with the enrolled finger: the prompt's authentication succeeds. */
    public static void touchSensor() {
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    }

    /** The device's keystore: AES keys by alias, generated in software. */
    static final class KeyStore extends Provider {
        static final String NAME = "AndroidKeyStore";
        private final Map<String, SecretKey> keys = new ConcurrentHashMap<>();

        KeyStore() {
            super(NAME, "1", "the host's software keystore");
            putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Store();
                }
            });
            putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Generator();
                }
            });
        }

        /** KeyGenerator "AES": a random key of the spec's size, kept under the spec's alias. */
        final class Generator extends KeyGeneratorSpi {
            private KeyGenParameterSpec spec;
            private SecureRandom random = new SecureRandom();

            @Override
            protected void engineInit(SecureRandom random) {
                throw new IllegalStateException("the keystore's keys need a KeyGenParameterSpec");
            }

            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                spec = (KeyGenParameterSpec) params;
                this.random = random != null ? random : this.random;
            }

            @Override
            protected void engineInit(int keySize, SecureRandom random) {
                engineInit(random);
            }

            @Override
            protected SecretKey engineGenerateKey() {
                byte[] bytes = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 128) / 8];
                random.nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                keys.put(spec.getKeystoreAlias(), key);
                return key;
            }
        }

        /** KeyStore "AndroidKeyStore": the kept keys; it needs no loading and holds no certificates. */
        final class Store extends KeyStoreSpi {
            @Override
            public Key engineGetKey(String alias, char[] password) {
                return keys.get(alias);
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                return null;
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                keys.put(alias, (SecretKey) key);
            }

            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineDeleteEntry(String alias) {
                keys.remove(alias);
            }

            @Override
            public Enumeration<String> engineAliases() {
                return Collections.enumeration(keys.keySet());
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return keys.containsKey(alias);
            }

            @Override
            public int engineSize() {
                return keys.size();
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                return keys.containsKey(alias);
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            @Override
            public void engineStore(OutputStream stream, char[] password) {
            }

            @Override
            public void engineLoad(InputStream stream, char[] password) {
            }
        }
    }
}
