/*
 * Declares Koin definitions for the sheet UI: one scope tied to the qualifier
 * "SheetResultActivity", plus unscoped factories that build a fresh instance on every lookup.
 * Factories written with destructured lambda parameters need the caller to pass matching
 * parametersOf values in the same order, for example a Bitmap for Canvas or a presenter then a
 * view for CoordinatorSheetController.
 */
package com.huawei.hitouch.sheetuikit

import android.graphics.Bitmap
import android.graphics.Canvas
import com.huawei.hitouch.sheetuikit.banner.FloatBannerBehavior
import com.huawei.hitouch.sheetuikit.converter.GroupInfoConverter
import com.huawei.hitouch.sheetuikit.mask.common.MaskConfig
import com.huawei.hitouch.sheetuikit.mask.common.MaskConfigImpl
import com.huawei.scanner.basicmodule.activity.crop.customview.CropBounds
import org.koin.core.qualifier.named
import org.koin.dsl.ModuleDeclaration
import ui.rectselect.RectSelectHelper

internal val bottomSheetHeaderModuleDeclaration: ModuleDeclaration = {
    // The sheet's scoped parts (mask, header, content, footer, behaviors) are registered by
    // BottomSheetHeaderModuleBlock.
    scope(named("SheetResultActivity")) {
        BottomSheetHeaderModuleBlock(this)
    }
    factory<AutoSelectSwitcher> {
        // Registered under the interface type, so lookups must ask for AutoSelectSwitcher rather
        // than the implementation; MaskConfig below is bound the same way.
        AutoSelectSwitcherImpl()
    }
    factory {
        SheetResultWindowConfig()
    }
    factory { (bitmap: Bitmap) ->
        Canvas(bitmap)
    }
    factory { (cropBounds: CropBounds) ->
        RectSelectHelper(cropBounds)
    }
    factory {
        GroupInfoConverter()
    }
    factory {
        FloatBannerBehavior()
    }
    factory { (presenter: CoordinatorContract.Presenter, view: CoordinatorContract.View) ->
        CoordinatorSheetController(presenter, view)
    }
    factory<MaskConfig> {
        MaskConfigImpl()
    }
}
