package com.huawei.hivisionsupport.about

import android.os.Bundle
import android.view.MenuItem
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.log.Logger
import com.huawei.hivisionsupport.R
import com.huawei.scanner.basicmodule.activity.ContainerActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The about page: the about list (service hotline, third-party SDKs, collected personal info)
 * under an action bar titled About.
 */
@Route(path = "/HiVisionSupport/About")
class AboutHiVisionActivity : ContainerActivity(), KoinComponent {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.info(TAG, "onCreate")
        actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.settings_about)
        }
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                .replace(android.R.id.content, get<AboutListFragment>())
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val TAG = "AboutHiVisionActivity"
    }
}
