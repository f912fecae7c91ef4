/*
 * Chooses a detector from the intent's "scene_id" int extra: 1 gives AltSceneDetector, while 0
 * (the default passed) and any other value give NormalSceneDetector, each fetched from Koin.
 */
package com.huawei.scanner.detection

import android.content.Intent
import com.huawei.scanner.commonutil.IntentExtraUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class SceneDetectorResolver : KoinComponent {
    fun resolveScene(intent: Intent): ModeDetector {
        return when (IntentExtraUtils.getIntExtra(intent, "scene_id", 0)) {
            0 -> get<NormalSceneDetector>()
            1 -> get<AltSceneDetector>()
            else -> get<NormalSceneDetector>()
        }
    }
}
