package app.inapp.billing;

/**
 * STAND-IN for the billing helper's result: a response code (0 is success) and its message.
 */
public class IabResult {
    public int response;
    public String message;

    public IabResult(int response, String message) {
        this.response = response;
        // The real IabResult appends getResponseDesc(response) to the message; this stub keeps it
        // unchanged.
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
