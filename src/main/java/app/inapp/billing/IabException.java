package app.inapp.billing;

/**
 * Excepción para errores de operaciones de facturación.
 * El resultado contiene el código de respuesta y el mensaje.
 */
public class IabException extends Exception {
    public IabResult result;

    public IabException(int response, String message) {
        // The message comes from IabResult, so getMessage() returns the same text as
        // result.message.
        super(new IabResult(response, message).message, null);
        result = new IabResult(response, message); // Store returned result
    }

    public IabException(int response, String message, Exception cause) {
        super(new IabResult(response, message).message, cause);
        result = new IabResult(response, message); // Store returned result
    }

}
