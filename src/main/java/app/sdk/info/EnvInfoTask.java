/*
 * Carries a tag and message, and when run passes them to the sender's blocking, synchronized
 * sendInfo, e.g. from a worker thread.
 */
package app.sdk.info;

public class EnvInfoTask implements Runnable
{
    public final EnvInfoSender owner;
    public final String tag;
    public final String message;

    @Override
    public void run() {
        owner.sendInfo( tag, message );
    }

    public EnvInfoTask(EnvInfoSender sender, String trName, String trMessage )
    {
        owner = sender;
        tag = trName;
        message = trMessage;
    }
}
