/*
 * Measures how long a promotion has been shown. startExposure records the current UTC millis,
 * getElapsedMillis subtracts that from now, and copy carries the start time into a new instance.
 */
package com.huawei.scanner.common.hagreport.business

import com.huawei.base.log.Logger
import java.time.Clock

class ExposureCalculator {
    
    /**
     * Stays 0 until startExposure runs, so elapsed time before then equals the full epoch millis.
     */
    private var startTimeMillis: Long = 0
    
    fun copy(): ExposureCalculator {
        return ExposureCalculator().also {
            it.startTimeMillis = startTimeMillis
        }
    }
    
    fun getElapsedMillis(): Long {
        return Clock.systemUTC().millis() - startTimeMillis
    }
    
    fun startExposure() {
        startTimeMillis = Clock.systemUTC().millis()
        Logger.info(TAG, "startExposure time: $startTimeMillis")
    }
    
    fun getThreshold(): Int {
        return 100
    }
    
    companion object {
        private const val TAG = "BusinessExposureCalculator"
    }
}
