/*
 * AppConfig subclass whose encoded address fields each hold one letter that encryptLink maps to a
 * fixed address; primary and backup are public, so a test can point either at another server
 * before the config is used.
 */
package host;

import app.game.AppConfig;

/**
 * The app's parameters pointed at the stand-in server: the encoded addresses hold markers, and
 * encryptLink maps each marker to a stand-in address (the real values are not in the tree).
 */
public class StandInAppConfig extends AppConfig {
    public String primary = "http://standin.one/", backup = "http://standin.one/";

    /**
     * Each field gets the letter matched by a case of the switch below.
     */
    public StandInAppConfig() {
        encodedUrlK = "K";
        encodedUrlO = "O";
        encodedUrlP = "P";
        encodedUrlQ = "Q";
        encodedUrlR = "R";
    }

    @Override
    public String encryptLink(String appName, String encoded) {
        switch (encoded) {
            case "K": return "http://standin.one";
            case "O": return primary;
            case "P": return backup;
            case "Q": return "http://standin.one/Segui/EnvInfo.php";
            case "R": return "http://standin.one/Segui/EnvInfoAlt.php";
            default: return "";
        }
    }
}
