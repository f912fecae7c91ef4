// Stand-in for the wallet SDK's card client: there is no wallet, so a status query answers at
// once with a failure and an empty reply.
package wallet.sdk.card.api.client;

import android.content.Context;
import android.os.Bundle;

import wallet.sdk.card.api.callback.WalletResultCallback;

import java.util.Map;

public class WalletCardClient {
    public WalletCardClient(Context context) {
    }

    public void queryStatus(Map<String, String> params, WalletResultCallback callback) {
        if (callback != null) {
            callback.onResult(-1, new Bundle());
        }
    }
}
