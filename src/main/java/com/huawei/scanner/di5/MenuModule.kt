/*
 * Registers one Koin factory per menu item, each bound to MenuItem2 under its own name, so a
 * caller picks an item by name and gets a new instance on every lookup. The caller passes the
 * activity, the bitmap provider and the action listener as positional parameters at lookup. Each
 * factory reads only as many of them as it needs, always in that order.
 */
package com.huawei.scanner.di5

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.huawei.scanner.calorie.menu.AboutMenuPresenter
import com.huawei.scanner.calorie.menu.CameraSaveMenuPresenter
import com.huawei.scanner.calorie.menu.CameraShareMenuPresenter
import com.huawei.scanner.calorie.menu.QuestionMenuPresenter
import com.huawei.scanner.calorie.menu.SaveMenu
import com.huawei.scanner.calorie.menu.SettingsMenu
import com.huawei.scanner.calorie.menu.ShareMenu
import com.huawei.scanner.calorie.menu.ShortcutMenu
import com.huawei.scanner.hivisioncommon.calorie.BitmapProvider
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

// Menu items are created with the parameters (activity, bitmap provider, action listener).
val menuModule: Module = module {
  // Only the first parameter is read, so a caller may still pass all three and the rest go unused.
  factory<MenuItem2>(named("MENU_SETTINGS")) { (activity: Activity) ->
    SettingsMenu(activity = activity)
  }

  factory<MenuItem2>(named("MENU_ABOUT")) { (activity: Activity) ->
    AboutMenuPresenter(activity = activity)
  }

  // The bitmap provider slot is skipped but must still be passed, because the listener is read
  // from the third position.
  factory<MenuItem2>(named("MENU_ADD_SHORT_CUT")) { (activity: Activity, _: BitmapProvider?, actionListener: MenuActionListener) ->
    ShortcutMenu(activity = activity,
        listener = actionListener)
  }

  factory<MenuItem2>(named("MENU_QUESTION_SUGGESTION")) { (activity: Activity) ->
    QuestionMenuPresenter(activity = activity)
  }

  // This factory and the three after it declare the activity as FragmentActivity and read all
  // three parameters.
  factory<MenuItem2>(named("MENU_SHARE")) { (activity: FragmentActivity, bitmapProvider: BitmapProvider, actionListener: MenuActionListener) ->
    ShareMenu(activity = activity,
        bitmapProvider = bitmapProvider, listener = actionListener)
  }

  factory<MenuItem2>(named("MENU_SAVE")) { (activity: FragmentActivity, bitmapProvider: BitmapProvider, actionListener: MenuActionListener) ->
    SaveMenu(activity = activity,
        bitmapProvider = bitmapProvider, listener = actionListener)
  }

  factory<MenuItem2>(named("MENU_CAMERA_PICTURE_SAVE")) { (activity: FragmentActivity, bitmapProvider: BitmapProvider, actionListener: MenuActionListener) ->
    CameraSaveMenuPresenter(activity = activity,
        bitmapProvider = bitmapProvider, listener = actionListener)
  }

  factory<MenuItem2>(named("MENU_CAMERA_PICTURE_SHARE")) { (activity: FragmentActivity, bitmapProvider: BitmapProvider, actionListener: MenuActionListener) ->
    CameraShareMenuPresenter(activity = activity,
        bitmapProvider = bitmapProvider, listener = actionListener)
  }
}
