// Stand-in for the vendor light-effect player: no light hardware, so nothing plays.
package com.huawei.light;

import android.content.Context;

import java.io.InputStream;

public class LightPlayer {
    public LightPlayer(Context context) {
    }

    public boolean play() {
        return false;
    }

    public boolean setLightWave(LightAttributes attributes, InputStream wave) {
        return false;
    }

    public static class LightAttributes {
        private int usage;

        public void setUsage(int usage) {
            this.usage = usage;
        }

        public int getUsage() {
            return usage;
        }
    }
}
