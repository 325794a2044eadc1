// Stand-in for the ad-consent service's request parameters.
package consent;

/**
 * Carries the under-age flag its builder sets.
 */
public class ConsentParams {
    final boolean underAge;

    ConsentParams(boolean underAge) {
        this.underAge = underAge;
    }

    public static class Builder {
        private boolean underAge;

        public Builder setUnderAge(boolean underAge) {
            this.underAge = underAge;
            return this;
        }

        public ConsentParams build() {
            return new ConsentParams(underAge);
        }
    }
}
