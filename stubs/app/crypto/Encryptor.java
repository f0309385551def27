package app.crypto;

/**
 * STAND-IN for the app's string decoder. The code hides its server addresses, licence texts and
 * codes behind it; this stand-in decodes nothing and returns "", so hidden URLs stay empty and
 * every licence and activation check refuses.
 */
public class Encryptor {
    public String decrypt(String key, String data) {
        return "";
    }
}
