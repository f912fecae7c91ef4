// Stand-in for the vendor FA card fetcher: the FA engine is not installed, so it fetches no card.
package com.huawei.hitouch.fafactory.api;

import android.content.Context;

import com.huawei.hitouch.fafactory.FaCardViewWrapper;

public final class FaCardFetcher {
    private final Context context;
    private String scene = "";
    private String query = "";

    public FaCardFetcher(Context context) {
        this.context = context;
    }

    public void init(String scene) {
        this.scene = scene;
    }

    public void buildOpenNewsCardParams(String famousName) {
        query = famousName;
    }

    public void buildSearchVideoCardParams(String videoName) {
        query = videoName;
    }

    /**
     * Null: no FA card can be rendered without the engine.
     */
    public FaCardViewWrapper getFaCard() {
        return null;
    }
}
