/*
 * ARouter provider contract for a frame scanner: start, prepare, decode raw frames, stop and
 * release.
 */
package app.scan.service

import com.alibaba.android.arouter.facade.template.IProvider

interface ScanService : IProvider {
  fun start()

  suspend fun prepare()

  fun decodeFrame(width: Int, height: Int, data: ByteArray?): Pair<Int, NavigationProvider?>

  fun release()

  fun stop()
}
