/*
 * Mutable data holder for an express-tracking reply, with every field nullable and defaulting to
 * null. The top level holds category, code, desc, ext and transactionId beside result. Result
 * holds details plus a plain string hagResultInfos. Details holds the tracking number, two parties
 * (cp and vendor) each with a three-size logo object, state, three link fields, the list of
 * tracking entries and faLink.
 */
package com.huawei.scanner.qrcodemodule.codeexpress.bean

class ExpressInfoResponse {
    var category: String? = null
    var code: String? = null
    var desc: String? = null
    var ext: String? = null
    var transactionId: String? = null
    /**
     * Null when the reply has no result, so callers must check it before reaching details.
     */
    var result: ResultBean? = null

    class ResultBean {
        var details: DetailsBean? = null
        var hagResultInfos: String? = null

        class DetailsBean {
            var trackingNo: String? = null

            var cp: String? = null
            var cpName: String? = null
            var cpLogo: CpLogoBean? = null //{"cpLogoSmall": "", "cpLogoMedium": "", "cpLogoLarge": ""}

            var vendor: String? = null
            var vendorName: String? = null
            var vendorLogo: VendorLogoBean? = null //{"vendorLogoSmall": "", "vendorLogoMedium": "", "vendorLogoLarge": ""}

            var state: String? = null
            var quickAppUrl: String? = null
            var deepLinkUrl: String? = null
            var website: String? = null
            /**
             * Each entry pairs a time with its context text. Both stay strings and nothing here
             * parses the time.
             */
            var trackingDetails: List<TrackingDetailsBean>? = null //[{"context": "", "time": ""}, {"context": "", "time": ""}, ...]
            /**
             * The service that shows the parcel, when the courier has one.
             */
            var faLink: FaLinkBean? = null //{"packageName": "", "serviceName": ""}

            class CpLogoBean {
                var cpLogoSmall: String? = null
                var cpLogoMedium: String? = null
                var cpLogoLarge: String? = null
            }

            class VendorLogoBean {
                var vendorLogoSmall: String? = null
                var vendorLogoMedium: String? = null
                var vendorLogoLarge: String? = null
            }

            class TrackingDetailsBean {
                var time: String? = null
                var context: String? = null
            }

            /**
             * Holds a package name and a service name as strings and does nothing with them here.
             */
            class FaLinkBean {
                var packageName: String? = null
                var serviceName: String? = null
            }
        }
    }
}
