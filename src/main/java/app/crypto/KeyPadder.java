/*
 * Fits a key's UTF-8 byte length into a range by cutting it at character boundaries or appending
 * letters, then optionally pads it to a multiple of 8 bytes. Padding letters come from the static
 * padChar, which persists across calls, so the same input can pad differently depending on earlier
 * calls.
 */
package app.crypto;

import android.util.Log;

import logging.ErrorLogger;

public class KeyPadder {

    // Letra de relleno compartida; va rotando entre 'a' y 'y'
    public static char padChar = 'a';

    /**
     * Any exception is logged and swallowed, and the key as changed so far is returned.
     */
    public String normalizeKey(String key, int minLength, int maxLength, int syncPadding) {
        ErrorLogger.log("+++ AutoCompletarClave +++");
        try {
            int cifras = key.getBytes("UTF-8").length;
            if (cifras > maxLength || cifras < minLength) {

                if (cifras > maxLength) {
                    String key2 = "";
                    //Cortamos sin partir caracteres multibyte
                    int totalBites = 0;
                    char[] letras = key.toCharArray();
                    for (int t = 0; t < letras.length; t++) {
                        totalBites = totalBites + (letras[t] + "").getBytes("UTF-8").length;
                        if (totalBites <= maxLength) {
                            key2 = key2 + letras[t];
                        } else {
                            // Example with maxLength 5 and "héllo!" (7 bytes): running totals are
                            // 1, 3, 4, 5, then 6, so the key becomes "héll".
                            key = key2;
                            break;
                        }
                    }
                } else if (cifras < minLength) {
                    //Completamos hasta el minimo con letras sucesivas
                    while (cifras < minLength) {
                        key = key + padChar;
                        padChar++;
                        if (padChar == 'z') padChar = 'a';
                        cifras = key.getBytes("UTF-8").length;
                    }
                }
            }

            if (syncPadding == 1) {
                //Completamos hasta un multiplo de 8 bytes
                int sobrantes = key.getBytes("UTF-8").length % 8;
                if (sobrantes != 0) {

                    for (int i = 0; i < (8 - sobrantes); i++) {
                        key = key + padChar;
                        padChar++;
                        if (padChar == 'z') padChar = 'a';
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibCryptFly_Cifrados:AutoCompletarClave", Log.getStackTraceString(e));
        }

        return key;
    }
}
