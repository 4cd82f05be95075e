/* Stand-in for the Play billing helper's result (billing; not rebuilt). */
package com.google.billing.v3;

public class a_2 {
    private final int response;
    private final String message;

    a_2(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean b() {
        return response == 0;
    }

    public boolean c() {
        return !b();
    }

    public String a() {
        return message;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
