package com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword

object KeyWordNluConstants {


    /**
     * Recognition modes 0, 11, 12 and 13 are compared as codes and must stay distinct.
     */
    const val FULL_SCREEN_SETTING = 0
    const val RECOGNITION_NLU_EXTRACT_KEYWORD = 11
    const val RECOGNITION_RETURN_BROWSER_KEYWORD = 12

    // only NLU KEYWORDS Cloud Exception
    const val RECOGNITION_NLU_KEYWORD_CLOUD_EXCEPTION = 13

    // Cloud return the number of keywords
    const val CLOUD_RETURN_KEYWORD_AMOUNT = 5

    /**
     * This is the upper bound, in milliseconds, for waiting on the cloud.
     */
    const val CLOUD_MAX_TIME_LIMITATION = 5000L // ms

    const val FULL_SCREEN_EXTRACTION_TEXT = "full-screen"

    const val REGIONAL_SELECTION_TEXT = "area"

    // Text length limit
    const val TEXT_LENGTH_LIMIT = 5000

    // keyword search num limit
    const val KEYWORD_NUM_LIMIT = 20

    const val NLU_KEYWORD_CLOUD_EXCEPTION = "1"

    const val NLU_KEYWORD_HITOUCH_EXCEPTION = "0"

    const val NLU_KEYWORD_TIME_EXCEPTION = "2"
}
