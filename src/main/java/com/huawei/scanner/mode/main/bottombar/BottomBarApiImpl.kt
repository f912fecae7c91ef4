/*
 * Keeps the scanner's bottom tab bar and the app's current mode in step and reports mode changes.
 * The init block finds the tab bar API through an ARouter service and builds the tab beans from
 * the injected providers. getFragment then creates the host fragment from those beans and
 * registers the tab bar callbacks, so no callback events arrive before it is called. The select
 * callback updates ModeUtils, notifies the BottomTabListener and asks ModeReporter to report.
 * changeTab stores a default switch type in ModeReporter, and the report falls back to it.
 */
package com.huawei.scanner.mode.main.bottombar

import android.app.Activity
import androidx.fragment.app.Fragment
import app.core.ARouterProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.api.ScannerTabBarApi
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.bottomtabs.api.ScannerTabBarFactory
import com.huawei.bottomtabs.api.ScannerTabBarHost
import com.huawei.bottomtabs.api.TabBarSwitchType
import com.huawei.bottomtabs.api.setPictureShotCallback
import com.huawei.bottomtabs.api.setTabBarSelectCallback
import com.huawei.bottomtabs.api.setPictureCaptureCallback
import com.huawei.bottomtabs.api.setPictureTakenCallback
import com.huawei.scanner.mode.main.intent.ModeUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * BottomBarApi接口的实现。
 *
 */
class BottomBarApiImpl(
  private val activity: Activity
) : BottomBarApi, KoinComponent {

  /**
   * Null when the routed service is not a ScannerTabBarHost; every use goes through ?., so tab bar
   * calls then do nothing.
   */
  private val tabBar: ScannerTabBarApi?

  private val tabBeans: ArrayList<ScannerTabBarBean>

  /**
   * Events that arrive before setBottomTabListener is called are dropped.
   */
  private var selectedListener: BottomTabListener? = null

  /**
   * -1 means no tab has been selected yet, which blocks the mode report on the first selection.
   */
  private var selectedTabIndex: Int = -1

  /**
   * Child position of the selected tab, read from the bean's index after each selection; the next
   * select callback uses it as the "from" child.
   */
  private var childIndex: Int = 0

  private val modeReporter: ModeReporter by inject()

  init {
    Logger.logBegin("BottomBarApiImpl", "init")
    val pageFragmentTabService = ARouter.getInstance()
      .build("/ScannerTabBarModule/ScannerTabBarProvider")
      .navigation()
    tabBar = (pageFragmentTabService as? ScannerTabBarHost)?.getTabBarApi()
    tabBeans = loadTabBeans()
    Logger.logEnd("BottomBarApiImpl", "init")
  }

  /**
   * 用来加载[ScannerTabBarBean]列表。
   */
  private fun loadTabBeans(): ArrayList<ScannerTabBarBean> {
    // Only providers that are ScannerTabBarFactory and return a non-null bean are added, in
    // injected order, and that order sets the tab indexes.
    val arrayList: ArrayList<ARouterProvider> by inject()
    return ArrayList<ScannerTabBarBean>().apply {
      for (item in arrayList) (item as? ScannerTabBarFactory)
        ?.createScannerTabBarBean(activity)
        ?.let(::add)
    }
  }

  /**
   * 由[modeName]获取二级下标。
   */
  private fun findChildIndex(tabIndex: Int, modeName: String): Int {
    // Gives 0 when the tab has no children or no child matches; the loop does not break, so with
    // children [a, b, a] and name a the result is 2.
    var targetIndex = 0
    val children = tabBeans[tabIndex].children
    if (children != null) {
      for (i in 0 until children.size) {
        if (children[i].modeName == modeName) {
          targetIndex = i
        }
      }
    }
    return targetIndex
  }

  /**
   * 设置[ScannerTabBarApi]监听器。
   */
  private fun registerTabListeners() {
    // The child-switch branch runs only when the event targets the tab that is already selected.
    // For example, with selectedTabIndex 1 and childIndex 0, a move to child 2 of tab 1 calls
    // onChildTabChanged but not onTabSelected.
    tabBar?.setTabBarSelectCallback { switchType, tabIndex, _, childTabTo ->
      this.setChildTabClickable(false)
      Logger.logInfo("BottomBarApiImpl", "setOnTabBarSelectListener tabBarSwitchMode:$switchType index:$tabIndex")
      // 判断是否是二级tab的切换
      if (childTabTo != null && selectedTabIndex == tabIndex) {
        val childTabFrom = tabBeans[tabIndex]
        // Range check, because childIndex may not fit this tab's children.
        if (childIndex in 0 until (childTabFrom.children?.size ?: 0)) {
          val childTabFromModeName = childTabFrom.children?.get(childIndex)?.modeName
          val currentChildTabModeName = childTabTo.modeName
          if (childTabFromModeName != null && childTabFromModeName != currentChildTabModeName) {
            // 通知二级tab切换
            selectedListener?.onChildTabChanged(childTabFromModeName, currentChildTabModeName)
            Logger.logInfo(
              "BottomBarApiImpl",
              "setOnTabBarSelectListener child2 from'$childTabFromModeName'to'$currentChildTabModeName'")
            ModeUtils.setCurrentModeName(currentChildTabModeName)
          }
        }
      } else {
        // 一级tab切换
        Logger.logInfo("BottomBarApiImpl", "setOnTabBarSelectListener normal change")
        // A child's mode name takes priority over the parent tab's name.
        val newModeName = childTabTo?.modeName ?: tabBeans[tabIndex].modeName
        ModeUtils.setCurrentModeName(newModeName)
        selectedListener?.onTabSelected(tabIndex)
      }
      // Switches between children of one tab are never reported, and neither is the first
      // selection.
      if (selectedTabIndex >= 0 && selectedTabIndex != tabIndex) {
        modeReporter.reportModeSelected(
          activity,
          switchType,
          tabBeans[selectedTabIndex].modeName,
          tabBeans[tabIndex].modeName)
      }
      // Updated only after the report, so the report still sees the previous tab as from_tab.
      selectedTabIndex = tabIndex
      childIndex = tabBeans[tabIndex].index
    }
    // These three map the tab index to a mode name through getModeName, and an out-of-range index
    // becomes "".
    tabBar?.setPictureShotCallback { childTab ->
      selectedListener?.onChildTabSelected(getModeName(childTab) ?: "")
    }
    tabBar?.setPictureCaptureCallback { index ->
      selectedListener?.onTabClick(getModeName(index) ?: "")
    }
    tabBar?.setPictureTakenCallback { index ->
      selectedListener?.onTabDoubleClick(getModeName(index) ?: "")
    }
  }

  override fun setChildTabClickable(clickable: Boolean) {
    Logger.logInfo("BottomBarApiImpl", "setChildTabClickable:$clickable")
    tabBar?.setTakePictureButtonVisible(clickable)
  }

  override fun getTabSize(): Int {
    Logger.logInfo("BottomBarApiImpl", "getTabSize:${tabBeans.size}")
    return tabBeans.size
  }

  override fun selectMode(modeName: String, fromGesture: Boolean) {
    // An unknown mode name leaves the tabs unchanged.
    val tabIndex: Int = findTabIndex(modeName) ?: return

    val childIndex = findChildIndex(tabIndex, modeName)
    changeTab(tabIndex, childIndex, fromGesture)
  }

  /**
   * The last matching tab wins; a tab's children are searched only when the tab's own modeName
   * differs.
   */
  fun findTabIndex(modeName: String): Int? {
    var targetIndex: Int? = null

    for (tabIndex in 0 until tabBeans.size) {
      val tabBean = tabBeans[tabIndex]
      if (tabBean.modeName == modeName) {
        targetIndex = tabIndex
      } else {
        tabBean.children?.forEach { childBean ->
          if (childBean.modeName == modeName) {
            targetIndex = tabIndex
          }
        }
      }
    }
    return targetIndex
  }

  override fun setLabels(labels: Map<String, String>) {
    Logger.logInfo("BottomBarApiImpl", "setLabel:${labels.size}")
    // Only top-level beans whose modeName is a key get a label; children keep theirs.
    tabBeans.forEach {
      val label = labels[it.modeName]
      if (label != null) {
        it.label = label
      }
    }
    tabBar?.reset()
  }

  override fun changeTab(index: Int, subIndex: Int, fromGesture: Boolean) {
    // A gesture sets GESTURE as the fallback switch type; any other call clears it, so a null
    // switchType in the callback then suppresses the report.
    modeReporter.setDefaultMode(if (fromGesture) TabBarSwitchType.GESTURE else null)
    Logger.logInfo("BottomBarApiImpl", "changeTab index:$index")
    if (fromGesture) {
      tabBar?.setTabBarSize(index, subIndex)
    } else {
      tabBar?.setCameraPreviewSize(index, subIndex)
    }
  }

  override fun setBottomTabListener(onBottomTabBarSelectedListener: BottomTabListener) {
    selectedListener = onBottomTabBarSelectedListener
  }

  override fun getModeName(index: Int): String? {
    return if (index in 0 until tabBeans.size) {
      val bean = tabBeans[index]
      val children = bean.children
      // For a tab with children, bean.index picks the child, so this is the current child's
      // mode. An out-of-range index gives null, and listeners then get "".
      if ((children?.size ?: 0) > 0) bean.children?.get(bean.index)?.modeName
      else bean.modeName
    } else {
      null
    }
  }

  override fun getFragment(): Fragment {
    Logger.logInfo("BottomBarApiImpl", "getFragment")
    val startModeName = ModeUtils.getCurrentModeName()
    // Falls back to the "qr_code" tab, then to tab 0, when the current mode is not found.
    val startIndex: Int = findTabIndex(startModeName) ?: findTabIndex("qr_code") ?: 0
    val childStartIndex = findChildIndex(startIndex, startModeName)
    Logger.logInfo(
      "BottomBarApiImpl",
      "startIndex:$startIndex childStartIndex:$childStartIndex startModeName:$startModeName"
    )
    // The cast throws if the route does not return a Fragment.
    val hostFragment: Fragment = ARouter.getInstance()
      .build("/ScannerTabBarModule/Fragment")
      .withParcelableArrayList("KEY_LIST_TAB_BEAN", tabBeans)
      .withInt("KEY_START_INDEX", startIndex)
      .withInt("KEY_CHILD_START_INDEX", childStartIndex)
      .navigation() as Fragment
    tabBar?.attachFragment(hostFragment)
    // Each call to getFragment registers the callbacks again on tabBar.
    registerTabListeners()
    return hostFragment
  }

}
