/*
 * Click listener that hands every click to the static onMessageAction of
 * PhoneNumDataSelectionViewFetcher. It passes the context, chip text provider and fetcher stored
 * at construction, plus the clicked view.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders;

import android.content.Context;
import android.view.View;

import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider;

public final class PhoneNumDataThirdClickListener implements View.OnClickListener {
    public final Context context;
    public final PhoneNumDataSelectionViewFetcher fetcher;
    /**
     * Non-final, so whatever it holds at click time is what the handler receives.
     */
    public ChipTextProvider segmentCardView;

    public PhoneNumDataThirdClickListener(Context context, ChipTextProvider segmentCardView, PhoneNumDataSelectionViewFetcher fetcher) {
        this.context = context;
        this.segmentCardView = segmentCardView;
        this.fetcher = fetcher;
    }

    @Override
    public final void onClick(View view) {
        PhoneNumDataSelectionViewFetcher.onMessageAction(context, segmentCardView, fetcher, view);
    }
}
