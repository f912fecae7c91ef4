// Stand-in for the wallet SDK's result callback.
package wallet.sdk.card.api.callback;

import android.os.Bundle;

public interface WalletResultCallback {
    void onResult(int result, Bundle bundle);
}
