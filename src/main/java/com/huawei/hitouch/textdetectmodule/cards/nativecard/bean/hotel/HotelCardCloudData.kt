package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel

/**
 * hotel card cloud data.
 *
 * @param hotelName hotel name, null as blank
 * @param address hotel address, null as blank
 * @param hotelId hotel id, null as blank
 * @param id the id of NativeCard, null as blank
 * @param distance the distance between the hotel and the present area, null as 0
 * @param hasDetail have the detail or not, null as false
 * @param hotelExteriorImg hotel img, null as blank
 * @param lat lat, null as blank
 * @param lng lng, null as blank
 * @param score hotel score, null as 0
 * @param starLevel hotel star level, null as 0
 * @param telephone telephone of the hotel, null as blank
 * @param webUrl web url of the hotel, null as blank
 * @param deepLinkUrl deep link url of the hotel, null as blank
 * @param appPackage  app package of the hotel, null as blank
 * @param deepLinkUrlList deep link url list of the hotel, null as blank
 * @param appPackageList app package list of the hotel, null as blank
 */
data class HotelCardCloudData(val hotelName: String?,
                              val address: String?,
                              val hotelId: String?,
                              val id: String?,
                              val distance: String?,
                              val hasDetail: String?,
                              val hotelExteriorImg: String?,
                              val lat: String?,
                              val lng: String?,
                              val score: String?,
                              val starLevel: String?,
                              val telephone: String?,
                              val webUrl: String?,
                              val deepLinkUrl: String?,
                              val appPackage: String?,
                              val deepLinkUrlList: String?,
                              val appPackageList: String?)
