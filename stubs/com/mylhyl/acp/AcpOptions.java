package com.mylhyl.acp;

/**
 * Stand-in for Acp's AcpOptions (not served): the permissions one request asks for.
 */
public class AcpOptions {
    /**
     * Only the permissions are kept, not the library's rationale and denied-dialog texts.
     */
    private final String[] permissions;

    private AcpOptions(Builder builder) {
        this.permissions = builder.permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public static class Builder {
        private String[] permissions = new String[0];

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
