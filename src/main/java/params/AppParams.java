/*
 * Plain public parameter holder that AppConfig fills in its constructor; every field keeps Java's
 * default of null, 0 or false until a subclass sets it.
 */
package params;

/**
 * The parameters GestorApp reads at start (loadParams): names, versions, settings keys with their
 * defaults, folders and the server addresses, these last kept encoded.
 */
public class AppParams {
    public String appName, appVersion, releaseDate, dataDirSuffix, externalDirSuffix;
    public String encodedUrlK, encodedUrlL, encodedUrlO, encodedUrlP, encodedUrlQ, encodedUrlR;
    public String autoPublicGatewayPath, autoPublicDirName, xmlFormatTag;
    public int refVersion, dbVersion;
    public boolean forceConfigUpdate;
    public String[] settingKeys, settingDefaults;

    /**
     * Decodes one of the encoded addresses. The decoder is not in the tree: this one decodes
     * nothing and returns "", so every server address stays empty and each server feature stays off.
     */
    public String encryptLink(String appName, String encoded) throws Exception {
        return "";
    }
}
