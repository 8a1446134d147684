// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the settings that apply to every later request.
package com.google.android.gms.ads;

import java.util.List;

/**
 * With nothing set, the test device ids stay null and the tag stays 0, which equals FALSE; the SDK
 * instead defaults to an empty list and an unspecified tag.
 */
public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    private final List<String> m_testDeviceIds;
    private final int m_tagForChildDirectedTreatment;

    private RequestConfiguration(List<String> testDeviceIds, int tagForChildDirectedTreatment) {
        m_testDeviceIds = testDeviceIds;
        m_tagForChildDirectedTreatment = tagForChildDirectedTreatment;
    }

    public List<String> getTestDeviceIds() {
        return m_testDeviceIds;
    }

    public int getTagForChildDirectedTreatment() {
        return m_tagForChildDirectedTreatment;
    }

    public static class Builder {
        private List<String> m_testDeviceIds;
        private int m_tagForChildDirectedTreatment;

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            m_testDeviceIds = testDeviceIds;
            return this;
        }

        public Builder setTagForChildDirectedTreatment(int tag) {
            m_tagForChildDirectedTreatment = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(m_testDeviceIds, m_tagForChildDirectedTreatment);
        }
    }
}
