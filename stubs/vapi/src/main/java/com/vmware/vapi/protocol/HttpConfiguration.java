// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.protocol;

public final class HttpConfiguration {

    private final SslConfiguration sslConfiguration;

    private HttpConfiguration(SslConfiguration sslConfiguration) {
        this.sslConfiguration = sslConfiguration;
    }

    public SslConfiguration getSslConfiguration() {
        return sslConfiguration;
    }

    public static final class Builder {

        private SslConfiguration sslConfiguration;

        public Builder setSslConfiguration(SslConfiguration sslConfiguration) {
            this.sslConfiguration = sslConfiguration;
            return this;
        }

        public HttpConfiguration getConfig() {
            return new HttpConfiguration(sslConfiguration);
        }
    }

    public static final class SslConfiguration {

        private final boolean certificateValidationDisabled;
        private final boolean hostnameVerificationDisabled;

        private SslConfiguration(boolean certificateValidationDisabled, boolean hostnameVerificationDisabled) {
            this.certificateValidationDisabled = certificateValidationDisabled;
            this.hostnameVerificationDisabled = hostnameVerificationDisabled;
        }

        public boolean isCertificateValidationDisabled() {
            return certificateValidationDisabled;
        }

        public boolean isHostnameVerificationDisabled() {
            return hostnameVerificationDisabled;
        }

        public static final class Builder {

            private boolean certificateValidationDisabled;
            private boolean hostnameVerificationDisabled;

            public Builder disableCertificateValidation() {
                this.certificateValidationDisabled = true;
                return this;
            }

            public Builder disableHostnameVerification() {
                this.hostnameVerificationDisabled = true;
                return this;
            }

            public SslConfiguration getConfig() {
                return new SslConfiguration(certificateValidationDisabled, hostnameVerificationDisabled);
            }
        }
    }
}
