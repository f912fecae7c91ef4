/*
 * Registers both presenters and the drawer as Koin factories, so every injection gets a new
 * instance; getMaskModule returns this module.
 */
package app.resources

import ui.rectselect.RectSelectPresenter
import ocr.textselect.TextSelectDrawer
import ocr.textselect.TextSelectPresenter
import org.koin.core.module.Module
import org.koin.dsl.module

private val maskModule = module {
    factory { TextSelectPresenter() }
    factory { RectSelectPresenter() }
    factory { TextSelectDrawer() }
}

fun getMaskModule(): Module {
    return maskModule
}
