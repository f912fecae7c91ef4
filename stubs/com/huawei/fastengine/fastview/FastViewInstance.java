// Stand-in for the vendor quick-app render instance: holds what the caller configured (script loader, listeners).
package com.huawei.fastengine.fastview;

import android.content.Context;

public class FastViewInstance {
    private final RenderListener renderListener;
    private final JSBundleLoader loader;

    private FastViewInstance(Builder builder) {
        this.renderListener = builder.renderListener;
        this.loader = builder.loader;
    }

    public static Builder builder() {
        return new Builder();
    }

    public RenderListener getRenderListener() {
        return renderListener;
    }

    public JSBundleLoader getJSBundleLoader() {
        return loader;
    }

    public void onDestroy() {
    }

    public static class Builder {
        private RenderListener renderListener;
        private JSBundleLoader loader;

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setJSBundleLoader(JSBundleLoader loader) {
            this.loader = loader;
            return this;
        }

        public Builder setRenderListener(RenderListener listener) {
            this.renderListener = listener;
            return this;
        }

        public Builder registerCardMessage(ICardMessage cardMessage) {
            return this;
        }

        public Builder setViewWidth(int width) {
            return this;
        }

        public Builder setDestroySync(boolean destroySync) {
            return this;
        }

        public FastViewInstance build() {
            return new FastViewInstance(this);
        }
    }
}
