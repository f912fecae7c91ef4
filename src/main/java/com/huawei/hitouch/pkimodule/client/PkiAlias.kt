/*
 * Fixed key alias names, one certificate and one cipher alias each for HiVision and HiTouch.
 */
package com.huawei.hitouch.pkimodule.client

const val HIVISION_CERT_ALIAS = "HiVision_cert_alias"
const val HIVISION_CIPHER_ALIAS = "HiVision_cipher_alias"

const val HITOUCH_CERT_ALIAS = "HiTouch_cert_alias"
const val HITOUCH_CIPHER_ALIAS = "HiTouch_cipher_alias"
