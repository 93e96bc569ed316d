// Stand-in for Google Mobile Ads' RequestConfiguration: the content rating, child-directed tag and
// test device ids that apply to every request.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RequestConfiguration {
    /**
     * Only the true tag is declared here; Google Mobile Ads also declares false (0), unspecified
     * (-1) and content rating constants.
     */
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    private final String maxAdContentRating;
    private final int tagForChildDirectedTreatment;
    private final List<String> testDeviceIds;

    RequestConfiguration(String maxAdContentRating, int tagForChildDirectedTreatment, List<String> testDeviceIds) {
        this.maxAdContentRating = maxAdContentRating;
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.testDeviceIds = Collections.unmodifiableList(new ArrayList<>(testDeviceIds));
    }

    public String getMaxAdContentRating() {
        return maxAdContentRating;
    }

    public int getTagForChildDirectedTreatment() {
        return tagForChildDirectedTreatment;
    }

    public List<String> getTestDeviceIds() {
        return testDeviceIds;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private String maxAdContentRating;
        private int tagForChildDirectedTreatment;
        private List<String> testDeviceIds;

        /**
         * Google Mobile Ads also has a public no-argument Builder; this stub's Builder comes only
         * from toBuilder.
         */
        private Builder(RequestConfiguration from) {
            maxAdContentRating = from.maxAdContentRating;
            tagForChildDirectedTreatment = from.tagForChildDirectedTreatment;
            testDeviceIds = from.testDeviceIds;
        }

        public Builder setMaxAdContentRating(String rating) {
            maxAdContentRating = rating;
            return this;
        }

        public Builder setTagForChildDirectedTreatment(int tag) {
            tagForChildDirectedTreatment = tag;
            return this;
        }

        /** null clears the list. */
        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds = ids == null ? Collections.<String>emptyList() : ids;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(maxAdContentRating, tagForChildDirectedTreatment, testDeviceIds);
        }
    }
}
