/*
 * Card location: map entries need only a non-blank name, while normal ones need non-blank lat, lng
 * and address.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean

data class LocationData(
    val addressName: String,
    val address: String,
    val lat: String,
    val lng: String,
    val cardType: String,
    val telephone: String
){
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var isLocationLegal:Boolean = false

    fun isMapLocationDataLegal() = addressName.isNotBlank()

    fun isNormalLocationDataValid() = lat.isNotBlank()
        && lng.isNotBlank()
        && address.isNotBlank()

}
