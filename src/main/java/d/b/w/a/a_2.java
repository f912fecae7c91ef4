package d.b.w.a;

import pki.sdk.client.api.PkiClient;

/**
 * Factory of the PKI client: {@code a_2.a().a()} gives a new {@link PkiClient}.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * Starts a builder.
     */
    public static Builder a() {
        return new Builder();
    }

    /**
     * Builds the client.
     */
    public static final class Builder {
        public PkiClient a() {
            return new PkiClient();
        }
    }
}
