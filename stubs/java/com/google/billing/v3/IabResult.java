/* Stand-in for the Play billing helper's result (billing; not rebuilt). */
package com.google.billing.v3;

public class IabResult {
    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * Unlike the helper's IabResult, this returns the message without the response's description
     * appended.
     */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
