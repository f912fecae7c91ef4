/*
 * Holds the four injected scanner modes, finds a mode by its current name and returns the shown
 * modes ordered by rank. The list is filled once in the constructor. getSortedModes builds a new
 * list on each call, so callers can reorder the result without affecting the registry.
 */
package com.huawei.scanner.model.mode;

import com.huawei.scanner.model.mode.qrcode.QrCodeMode;
import com.huawei.scanner.model.mode.shopping.ShoppingMode;
import com.huawei.scanner.model.mode.sweep.SweepMode;
import com.huawei.scanner.model.mode.translate.TranslateMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ModeManager {
    private static Comparator<AbstractMode> mModeComparator = new Comparator<AbstractMode>() {
        public int compare(AbstractMode modeA, AbstractMode modeB) {
            // Sorts in ascending rank by subtraction. For example, ranks 2 and 5 give -3, so the
            // rank 2 mode comes first. Ranks must stay small enough that the difference fits in an
            // int.
            return modeA.getModeInfo().getModeRank() - modeB.getModeInfo().getModeRank();
        }
    };
    private List<AbstractMode> mModeList = new ArrayList();

    public ModeManager(QrCodeMode qrCodeMode, TranslateMode translateMode, SweepMode sweepMode, ShoppingMode shoppingMode) {
        this.mModeList.add(shoppingMode);
        this.mModeList.add(qrCodeMode);
        this.mModeList.add(translateMode);
        this.mModeList.add(sweepMode);
    }

    /**
     * Returns the first mode whose name equals the argument, or null if none matches. The argument
     * must be non-null, because equals is called on it.
     */
    public AbstractMode getModeByName(String name) {
        for (AbstractMode tmpMode : this.mModeList) {
            if (name.equals(tmpMode.getCurrentModeName())) {
                return tmpMode;
            }
        }
        return null;
    }

    public List<AbstractMode> getSortedModes() {
        List<AbstractMode> sortedList = new ArrayList();
        for (AbstractMode tmpMode : this.mModeList) {
            if (tmpMode.needShowMode()) {
                sortedList.add(tmpMode);
            }
        }
        // Collections.sort is stable, so modes with equal rank keep their insertion order:
        // shopping, QR code, translate, then sweep.
        Collections.sort(sortedList, mModeComparator);
        return sortedList;
    }
}
