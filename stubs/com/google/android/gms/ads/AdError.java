// Stand-in for the Google Mobile Ads SDK, which no registry here serves: an error that an ad reports.
package com.google.android.gms.ads;

/**
 * Has no getCode or getMessage, unlike the SDK's AdError.
 */
public class AdError {
    private final int m_code;
    private final String m_message;

    public AdError(int code, String message) {
        m_code = code;
        m_message = message;
    }

    @Override
    public String toString() {
        return "AdError(" + m_code + ", " + m_message + ")";
    }
}
