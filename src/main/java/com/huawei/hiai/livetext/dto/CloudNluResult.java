/*
 * Gson-mapped model of a cloud entity-recognition reply. A single ENTITY object holds up to five
 * lists, one per entity kind, whose items are the nested Email, URL, ExpressNumber, PhoneNumber
 * and Location classes. Every item class has origin, visible and sequence fields and adds its own
 * value fields. Only the list keys and the visible flags are bound to explicit JSON names. All
 * other fields follow the naming policy of the Gson instance in use, which by default is the field
 * name. Getters and setters pass values straight through, with no checks.
 */
package com.huawei.hiai.livetext.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Cloud NLU entity result
 */

public class CloudNluResult {
    /**
     * Maps the upper-case ENTITY key. If the reply lacks it, Gson leaves this field null, so
     * callers must check getEntity before reading any list.
     */
    @SerializedName("ENTITY")
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /**
     * Groups the recognised entities by kind; any kind missing from the reply stays null rather
     * than becoming an empty list.
     */
    public static class Entity {
        /**
         * Each list is bound to an upper-case JSON key such as EMAIL or PHONE_NUMBER that differs
         * from the Java field name. A field can therefore be renamed without affecting parsing,
         * while changing a key string breaks it.
         */
        @SerializedName("EMAIL")
        private List<Email> emails;

        /**
         * URL here is the nested class declared below, not java.net.URL, since the file imports no
         * other URL type.
         */
        @SerializedName("URL")
        private List<URL> urls;

        @SerializedName("EXPRESS_NUMBER")
        private List<ExpressNumber> expressNumber;

        @SerializedName("PHONE_NUMBER")
        private List<PhoneNumber> phoneNumbers;

        @SerializedName("LOCATION")
        private List<Location> locations;

        public List<Email> getEmails() {
            return emails;
        }

        public List<ExpressNumber> getExpressNumber() {
            return expressNumber;
        }

        public List<Location> getLocations() {
            return locations;
        }

        public List<PhoneNumber> getPhoneNumbers() {
            return phoneNumbers;
        }

        public List<URL> getUrls() {
            return urls;
        }

        public void setEmails(List<Email> emails) {
            this.emails = emails;
        }

        public void setExpressNumber(List<ExpressNumber> expressNumber) {
            this.expressNumber = expressNumber;
        }

        public void setLocations(List<Location> locations) {
            this.locations = locations;
        }

        public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
            this.phoneNumbers = phoneNumbers;
        }

        public void setUrls(List<URL> urls) {
            this.urls = urls;
        }
    }

    /**
     * One EMAIL hit: origin and email are plain strings, and sequence is an int that reads as 0
     * when the reply omits it.
     */
    public static class Email {
        private String origin;

        private String email;

        /**
         * The JSON key is visible while the field is named isVisible. Without this annotation,
         * default naming would look for isVisible and the flag would stay false. Each item class
         * repeats this pattern.
         */
        @SerializedName(value = "visible")
        private boolean isVisible;

        private int sequence;

        public String getEmail() {
            return email;
        }

        public String getOrigin() {
            return origin;
        }

        public int getSequence() {
            return sequence;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setVisible(boolean visible) {
            isVisible = visible;
        }
    }

    /**
     * One URL hit, with the same origin, visible and sequence fields as Email and the address held
     * in url.
     */
    public static class URL {
        private String origin;

        private String url;

        @SerializedName(value = "visible")
        private boolean isVisible;

        private int sequence;

        public String getOrigin() {
            return origin;
        }

        public int getSequence() {
            return sequence;
        }

        public String getUrl() {
            return url;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVisible(boolean visible) {
            isVisible = visible;
        }
    }

    /**
     * One EXPRESS_NUMBER hit: the value sits in number, alongside the shared origin, visible and
     * sequence fields.
     */
    public static class ExpressNumber {
        private String origin;

        private String number;

        /**
         * Held as an int rather than a boolean despite its is- prefix; a missing value reads as 0.
         */
        private int isTailNum;

        @SerializedName(value = "visible")
        private boolean isVisible;

        private int sequence;

        public int getIsTailNum() {
            return isTailNum;
        }

        public String getNumber() {
            return number;
        }

        public String getOrigin() {
            return origin;
        }

        public int getSequence() {
            return sequence;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public void setIsTailNum(int isTailNum) {
            this.isTailNum = isTailNum;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setVisible(boolean visible) {
            isVisible = visible;
        }
    }

    /**
     * One PHONE_NUMBER hit: besides number, it keeps oriText next to origin and a numeric type.
     */
    public static class PhoneNumber {
        private String number;

        /**
         * Numeric here, whereas Location.type is a String, so the two type fields are not
         * interchangeable.
         */
        private int type;

        private String origin;

        private String oriText;

        @SerializedName(value = "visible")
        private boolean isVisible;

        private int sequence;

        public String getNumber() {
            return number;
        }

        public String getOriText() {
            return oriText;
        }

        public String getOrigin() {
            return origin;
        }

        public int getSequence() {
            return sequence;
        }

        public int getType() {
            return type;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVisible(boolean visible) {
            isVisible = visible;
        }
    }

    /**
     * One LOCATION hit with the widest set of fields: key, oriText, cost and type as strings and
     * isAbstract as an int, plus the shared fields.
     */
    public static class Location {
        private String origin;

        private String key;

        private String oriText;

        /**
         * Kept as a String, so any numeric use needs parsing by the caller.
         */
        private String cost;

        /**
         * Like ExpressNumber.isTailNum, an int rather than a boolean, reading as 0 when absent.
         */
        private int isAbstract;

        private String type;

        @SerializedName(value = "visible")
        private boolean isVisible;

        private int sequence;

        public String getCost() {
            return cost;
        }

        public int getIsAbstract() {
            return isAbstract;
        }

        public String getKey() {
            return key;
        }

        public String getOriText() {
            return oriText;
        }

        public String getOrigin() {
            return origin;
        }

        public int getSequence() {
            return sequence;
        }

        public String getType() {
            return type;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public void setIsAbstract(int isAbstract) {
            this.isAbstract = isAbstract;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVisible(boolean visible) {
            isVisible = visible;
        }
    }
}
