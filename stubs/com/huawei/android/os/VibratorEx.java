// Stand-in for the ROM haptic-pattern vibrator: named patterns have no plain equivalent and are
// not played.
package com.huawei.android.os;

public class VibratorEx {
    public void setHwVibrator(String type) {
    }
}
