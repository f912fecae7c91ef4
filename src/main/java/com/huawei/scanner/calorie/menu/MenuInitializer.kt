/*
 * Builds the overflow popup menu for a screen and wires it to the more button. setupMenu picks the
 * items according to the share/save switch and stores them in customMenuItems. createPopupMenu
 * then adds them to a Koin-provided PopupMenu and routes each click back to the matching item.
 * setupMenu must run before triggerSaveMenu.
 */
package com.huawei.scanner.calorie.menu

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.hivisioncommon.calorie.BitmapProvider
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener
import com.huawei.scanner.hivisioncommon.calorie.MenuFactory
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.hivisioncommon.calorie.addMenuItem
import com.huawei.scanner.hivisioncommon.util.ModeInfoIntentUtil
import com.huawei.scanner.reporter.MenuReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.Optional

class MenuInitializer : KoinComponent {
    private val reporter: MenuReporter by inject()
    private val menuFactory: MenuFactory by inject()

    /**
     * Set only by setupMenu; because it is lateinit, triggerSaveMenu throws if called before that.
     */
    private lateinit var customMenuItems: List<MenuItem2>

    /**
     * Only MENU_SHARE and MENU_SAVE are reported; any other name is ignored.
     */
    private val listener = object : MenuActionListener {
        override fun onMenuAction(menuName: String) {
            if ("MENU_SHARE" == menuName) {
                reporter.reportShareButtonClick()
            }
            if ("MENU_SAVE" == menuName) {
                reporter.reportSaveButtonClick()
            }
        }
    }

    fun createPopupMenu(context: Context, menuButton: RelativeLayout?,
        menuItems: List<MenuItem2>): PopupMenu {
        // Visibility follows the launching intent only for an Activity context; otherwise the
        // button is left as it is.
        if (context is Activity) {
            if (ModeInfoIntentUtil.isShowMoreBtn(context.intent)) {
                menuButton?.visibility = View.VISIBLE
            } else {
                menuButton?.visibility = View.INVISIBLE
            }
        }

        val menu = get<PopupMenu>(parameters = { parametersOf(context, menuButton) })
        menuItems.forEach { item ->
            menu.menu?.run { addMenuItem(item) }
        }
        menu.setOnMenuItemClickListener { menuItem ->
            onMenuItemClicked(menuItems, menuItem)
        }

        return menu
    }

    /**
     * Runs the first item whose itemId matches the clicked one; an unmatched click is only logged.
     * True is returned either way, so the click counts as handled.
     */
    private fun onMenuItemClicked(menuItems: List<MenuItem2>, item: MenuItem) : Boolean {
        menuItems.forEach { menuItem ->
            if (menuItem.itemId == item.itemId) {
                menuItem.execute()
                return true
            }
        }
        Logger.logError("MenuInitializer", "menu Incredible menu item not found error.")
        return true
    }

    fun setupMenu(activity: FragmentActivity) {
        val bitmapProvider = MenuBitmapProvider(activity)
        val menuBtn = activity.findViewById<RelativeLayout>(R.id.btn_more)

        // With share/save enabled, the factory builds four items wired to the bitmap provider and
        // the reporting listener; otherwise the list holds only the settings and about items.
        customMenuItems = if (Switches.isShareSaveEnabled()) listOf(
            "MENU_SHARE",
            "MENU_SAVE",
            "MENU_SETTINGS",
            "MENU_ABOUT"
        ).run { menuFactory.createMenuItems(this, activity, bitmapProvider, listener) }
        else {
            listOf("MENU_SETTINGS", "MENU_ABOUT").run {
                menuFactory.createMenuItems(this, activity)
            }
            arrayListOf(
                SettingsMenu(activity),
                AboutMenuPresenter(activity),
            )
        }

        val menu = createPopupMenu(activity, menuBtn, customMenuItems)
        // Each tap is reported as a settings click before the popup opens.
        menuBtn.setOnClickListener {
            reporter.reportSettingsButtonClick()
            menu.show()
        }
    }

    /**
     * Every item with itemId R.id.save is cast to SaveMenu and saved directly, bypassing execute's
     * checks.
     */
    fun triggerSaveMenu() {
        customMenuItems.forEach {
            if (it.itemId == R.id.save) {
                (it as SaveMenu).saveFromMenu()
            }
        }
    }

    /**
     * Renders the root view to a bitmap; an empty Optional means none was produced.
     */
    class MenuBitmapProvider(private val activity: FragmentActivity) : BitmapProvider {
        override suspend fun getBitmap(): Optional<Bitmap> {
            return Optional.ofNullable(BitmapUtil.getBitmapFromView(
                activity.findViewById<View>(R.id.sheet_activity_root_view)))
        }
    }

}
