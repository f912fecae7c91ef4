/*
 * Answers whether a named feature is on, using boolean flags read from config XML files with
 * hard-coded defaults behind them. The single instance is built lazily with double-checked
 * locking, and its constructor runs init once. init gets the file list from a reflective call,
 * parses each file with XmlPullParser into a Bundle, and has checkProperties copy known keys into
 * mPropertiesBundle. checkProperty then reads that bundle and falls back to mDefaultBundles for
 * any key no file set.
 */
package com.huawei.hitouch.cardprocessmodule.properties;

import android.os.Bundle;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PropertiesUtil {
    public static final String PROPERTY_SERVER_CP_BAIDU = "is_support_baidu";
    public static final String PROPERTY_SERVER_CP_CTRIP = "is_support_ctrip";
    public static final String PROPERTY_SERVER_CP_GAODE = "is_support_gaode";
    public static final String PROPERTY_SERVER_CP_HWLIVE = "is_support_hwlive";
    public static final String PROPERTY_SERVER_CP_QUNAR = "is_support_qunar";
    public static final String PROPERTY_SUPPORT_COMMODITY = "is_support_commodity";
    public static final String PROPERTY_SUPPORT_SERVER_CARDS_URL = "is_support_cards_url";
    public static final String PROPERTY_SUPPORT_SERVER_MAP = "is_support_map";
    public static final String PROPERTY_SUPPORT_SERVER_SEARCH = "is_support_search";
    public static final String PROPERTY_SUPPORT_SERVER_SHARE = "is_support_share";
    public static final String PROPERTY_SUPPORT_SERVER_TAXI = "is_support_taxi";
    private static final String TAG = "PropertiesUtil";
    /**
     * Guards only the creation of sInstance; after that, reads go through the volatile field
     * without locking.
     */
    private static final Object LOCK = new Object();
    private static volatile PropertiesUtil sInstance = null;
    /**
     * These names are the only keys the config files may set, and each flag is the value used when
     * no file sets it, for example is_support_qunar false and is_support_taxi true.
     */
    private PropertyPair[] mDefaultPropertyPair = {new PropertyPair("is_support_search", true), new PropertyPair("is_support_share", true), new PropertyPair("is_support_taxi", true), new PropertyPair("is_support_map", true), new PropertyPair("is_support_cards_url", true), new PropertyPair("is_support_ctrip", true), new PropertyPair("is_support_qunar", false), new PropertyPair("is_support_gaode", true), new PropertyPair("is_support_baidu", false), new PropertyPair("is_support_hwlive", true), new PropertyPair("is_support_commodity", true)};
    private volatile Bundle mDefaultBundles;
    private volatile Bundle mPropertiesBundle;

    private PropertiesUtil() {
        init();
    }

    /**
     * The first null check skips the lock once the instance exists, and the second stops two
     * threads that both saw null from building two instances.
     */
    public static PropertiesUtil getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new PropertiesUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Bundles are walked in file-list order, so when two files set the same key the later file
     * wins, and names outside mDefaultPropertyPair are dropped. Writes go into mPropertiesBundle,
     * which init creates before this runs.
     */
    private boolean checkProperties(List<Bundle> bundles) {
        for (Bundle bundle : bundles) {
            for (PropertyPair propertyPair : this.mDefaultPropertyPair) {
                if (bundle.containsKey(propertyPair.mName)) {
                    this.mPropertiesBundle.putBoolean(propertyPair.mName, bundle.getBoolean(propertyPair.mName));
                }
            }
        }
        return false;
    }

    private List<File> getFilelist() {
        try {
            Class<?> hwCfgFilePolicyClass = Class.forName("com.huawei.cust.HwCfgFilePolicy");
            // Calls getCfgFileList with the config path and 0 on a new instance of the class
            // looked up by name; a missing class or method surfaces as one of the exceptions
            // caught below.
            Object result = hwCfgFilePolicyClass.getMethod("getCfgFileList", new Class[]{String.class, Integer.TYPE}).invoke(hwCfgFilePolicyClass.newInstance(), new Object[]{"xml/hw_hitouch_config.xml", 0});
            // Only a non-empty List whose first element is a File is accepted; anything else, such
            // as an empty list, yields null.
            if ((result instanceof List) && ((List) result).size() != 0 && (((List) result).get(0) instanceof File)) {
                return (List) result;
            }
            return null;
        } catch (ClassNotFoundException e) {
            Logger.logException(TAG, e, null);
            return null;
        } catch (NoSuchMethodException e) {
            Logger.logException(TAG, e, null);
            return null;
        } catch (InstantiationException e) {
            Logger.logException(TAG, e, null);
            return null;
        } catch (IllegalAccessException e) {
            Logger.logException(TAG, e, null);
            return null;
        } catch (InvocationTargetException e) {
            Logger.logException(TAG, e, null);
            return null;
        }
    }

    private Bundle getPropertiesBundle() {
        return this.mPropertiesBundle;
    }

    private XmlPullParser getXmlParser(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(true);
            XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();
            // Bytes are decoded with the platform default charset, not with any encoding the XML
            // declaration names.
            xmlPullParser.setInput(new InputStreamReader(is, Charset.defaultCharset()));
            return xmlPullParser;
        } catch (XmlPullParserException e) {
            Logger.logError(TAG, "xml pull parser");
            return null;
        }
    }

    private void init() {
        // Created before initProperties because checkProperties writes straight into it; with no
        // files it stays empty and every lookup falls back to defaults.
        this.mPropertiesBundle = new Bundle();
        Logger.flowCheck(TAG, "init");
        try {
            initProperties();
        } catch (IOException e) {
            Logger.logError(TAG, "initProperties error!!");
        } finally {
            // Runs in finally so the defaults exist even when reading the config files throws,
            // keeping checkProperty able to answer.
            initDefault();
            Logger.flowCheck(TAG, "end init");
        }
    }

    private void initDefault() {
        this.mDefaultBundles = new Bundle();
        for (PropertyPair propertyPair : this.mDefaultPropertyPair) {
            this.mDefaultBundles.putBoolean(propertyPair.mName, propertyPair.mIsValue);
        }
    }

    /**
     * Files that are null or fail to parse are skipped, so one bad file does not stop the others
     * from being merged.
     */
    private boolean initProperties() throws IOException {
        List<File> list = getFilelist();
        if (Logger.checkNull(TAG, list)) {
            return false;
        }
        ArrayList<Bundle> bundles = new ArrayList<>();
        for (File file : list) {
            if (file != null) {
                Bundle tempBundle = parseFile(file);
                if (tempBundle != null) {
                    bundles.add(tempBundle);
                }
            }
        }
        return checkProperties(bundles);
    }

    private Bundle parse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        Bundle bundle = new Bundle();
        // Every start tag in the document is inspected.
        for (int event = xmlPullParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlPullParser.next()) {
            // getName is null for text and other non-tag events, which processAttrName ignores
            // because it only matches "bool".
            String name = xmlPullParser.getName();
            if (event == XmlPullParser.START_TAG) {
                processAttrName(xmlPullParser, bundle, name);
            }
        }
        return bundle;
    }

    /**
     * The stream is closed on every exit, including the rethrow of unexpected errors. A null
     * parser, a missing file or a read or parse error gives null for this file.
     */
    private Bundle parseFile(File file) {
        Bundle bundle = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            XmlPullParser pullParser = getXmlParser(fis);
            if (Logger.checkNull(TAG, pullParser)) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Logger.logException(TAG, e, null);
                    }
                }
                return null;
            }
            bundle = parse(pullParser);
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.logException(TAG, e, null);
                }
            }
            return bundle;
        } catch (FileNotFoundException e) {
            Logger.logError(TAG, "file not found");
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException closeException) {
                    Logger.logException(TAG, closeException, null);
                }
            }
            return null;
        } catch (XmlPullParserException ex) {
            Logger.logException(TAG, ex, null);
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException closeException) {
                    Logger.logException(TAG, closeException, null);
                }
            }
            return null;
        } catch (IOException e) {
            Logger.logError(TAG, "io not found");
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException closeException) {
                    Logger.logException(TAG, closeException, null);
                }
            }
            return null;
        } catch (Throwable ef) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException closeException) {
                    Logger.logException(TAG, closeException, null);
                }
            }
            throw ef;
        }
    }

    /**
     * Only <bool> tags count, and the name of the tag's first attribute is the key: <bool
     * is_support_taxi="false"/> stores is_support_taxi=false. Boolean.valueOf yields true only for
     * "true" in any case, so a value like "yes" stores false.
     */
    private void processAttrName(XmlPullParser xmlPullParser, Bundle bundle, String name) {
        if ("bool".equals(name)) {
            String attrName = xmlPullParser.getAttributeName(0);
            if (!StringUtil.isEmptyString(attrName)) {
                bundle.putBoolean(attrName, Boolean.valueOf(xmlPullParser.getAttributeValue(0)));
            }
        }
    }

    /**
     * Empty names give false. A key loaded from a file wins; otherwise the default is used, and a
     * name with no default gives false. So with no config files, is_support_qunar gives false and
     * is_support_taxi gives true.
     */
    public boolean checkProperty(String propertyName) {
        if (StringUtil.isEmptyString(propertyName)) {
            return false;
        }
        Bundle bundle = getPropertiesBundle();
        if (bundle == null || !bundle.containsKey(propertyName)) {
            Logger.logError(TAG, "get default " + propertyName);
            return this.mDefaultBundles != null ? this.mDefaultBundles.getBoolean(propertyName, false) : false;
        }
        return bundle.getBoolean(propertyName);
    }

    /**
     * Pairs a property name with its default flag.
     */
    private static class PropertyPair {
        boolean mIsValue;
        String mName;

        PropertyPair(String name, boolean isValue) {
            this.mName = name;
            this.mIsValue = isValue;
        }
    }
}
