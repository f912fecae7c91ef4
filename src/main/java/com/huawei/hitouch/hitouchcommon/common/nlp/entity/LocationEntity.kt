/*
 * Models a location found by NLP. It has a core split into levels from province down to road, and
 * each level holds a text value with optional extra attributes. It can also hold a nested adorning
 * location of the same type, so the structure can nest. Every field starts as null or zero, so
 * readers must check each level before use.
 */
package com.huawei.hitouch.hitouchcommon.common.nlp.entity

/**
 * The general class of location.
 */
class LocationEntity : BaseEntity() {

    /**
     * The core of location
     */
    var coreLocation: CoreLocation? = null

    /**
     * The abstract of location
     */
    var isAbstract: String? = null

    /**
     * Other keywords of location
     */
    var adornLocation: LocationEntity? = null

    /**
     * daohang Text
     */
    var driveText: String? = null

    /**
     * Type of location
     */
    var type: String? = null

    /**
     * Normalized text of location
     */
    var normalizedText: String? = null

    /**
     * OriText of location
     */
    var oriText: String? = null

    /**
     * ChildLocation
     */
    class ChildLocation {
        /**
         * Holds the text for one level of a location; extend carries that level's extra details,
         * if any.
         */
        var value: String? = null
        var extend: Extend? = null
    }

    /**
     * CoreLocation
     */
    class CoreLocation {
        /**
         * Any level may be null when the text does not name it; value is kept apart from the
         * values of the levels.
         */
        var province: ChildLocation? = null

        var city: ChildLocation? = null

        var region: ChildLocation? = null

        var county: ChildLocation? = null

        var district: ChildLocation? = null

        var town: ChildLocation? = null

        var subDistrict: ChildLocation? = null

        var village: ChildLocation? = null

        var subVillage: ChildLocation? = null

        var road: ChildLocation? = null

        var location: ChildLocation? = null

        var other: ChildLocation? = null

        var value: String? = null
    }

    /**
     * Extend
     */
    class Extend {
        /**
         * Both flags stay 0 unless a value is set.
         */
        var hasAirport: Int = 0

        var hasTrainStat: Int = 0

        var nsA: String? = null

        var nsB: String? = null

        var branch: String? = null

        var gateInfo: String? = null

        var roadNo: String? = null

        var direction: String? = null

        var other: String? = null

        var person: String? = null

        var target: String? = null
    }
}
