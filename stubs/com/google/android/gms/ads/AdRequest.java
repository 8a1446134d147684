// Stand-in for the Google Mobile Ads SDK, which no registry here serves: one ad request and its builder.
package com.google.android.gms.ads;

public class AdRequest {
    private final boolean m_designedForFamilies;

    private AdRequest(boolean designedForFamilies) {
        m_designedForFamilies = designedForFamilies;
    }

    public static class Builder {
        private boolean m_designedForFamilies;

        public Builder setIsDesignedForFamilies(boolean designedForFamilies) {
            m_designedForFamilies = designedForFamilies;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(m_designedForFamilies);
        }
    }
}
