// Stand-in for the device certificate client: there is no certificate service, so nothing is
// encrypted, decrypted or returned.
package pki.sdk.client.api;

public class PkiClient {
    public PkiClient() {
    }

    public byte[] encrypt(byte[] data, String alias) {
        return null;
    }

    public byte[] decrypt(byte[] data, String alias) {
        return null;
    }

    public String getCerts(String alias) {
        return null;
    }
}
