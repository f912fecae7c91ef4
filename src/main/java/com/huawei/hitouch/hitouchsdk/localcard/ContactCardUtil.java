package com.huawei.hitouch.hitouchsdk.localcard;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.nlp.NlpDetail;
import com.huawei.hitouch.hitouchcommon.common.nlp.entity.NameEntity;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.hitouch.hitouchsdk.bean.Card;
import com.huawei.hitouch.hitouchsdk.bean.ContactInfo;
import com.huawei.hitouch.hitouchsdk.common.CentralConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds contact cards from person names that NLP found in the text on screen.
 */
public class ContactCardUtil {
    private static final String TAG = "ContactCardUtil";

    private ContactCardUtil() {
    }

    /**
     * getContactData
     *
     * @param detail               entity list
     * @param cards                card list
     * @param currentPackageName   package name
     * @param nlpIncludeNumberList phone numberList
     */
    public static void getContactsData(NlpDetail detail, List<Card> cards,
                                       String currentPackageName, List<String> nlpIncludeNumberList) {
        // check app permission
        Context appContext = HiTouchEnvironmentUtil.getAppContext();
        // Without READ_CONTACTS, return before any contacts lookup; cards is left unchanged.
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Logger.logError(TAG, "getContactData there is no contact permission");
            return;
        }
        // check current app whether need contact card and get contact information
        if (!CentralConstants.getCommunicationApp().contains(currentPackageName)) {
            // Contact cards are offered only for the packages listed in
            // CentralConstants.getCommunicationApp().
            Logger.logDebug(TAG, "the app no support contact card.");
            return;
        }
        // detail and its entity must be non-null; only the names list itself is checked for null.
        List<NameEntity> nameEntities = detail.getEntity().getNames();
        if (nameEntities == null) {
            Logger.logDebug(TAG, "the nameEntities is null.");
            return;
        }
        // remove duplicated names
        List<String> standardNames = removeDuplicatedPersonalName(nameEntities);
        Logger.logDebug(TAG, "getContactsData standardNames size:" + standardNames.size());
        // Cards are appended to the caller's list in the order the names first appear.
        matchPersonalInforToCards(cards, nlpIncludeNumberList, appContext, standardNames);
    }

    /**
     * check whether the contact needs to be added
     *
     * @param contactInfoList contact info list
     * @param contactInfo     contact info
     * @return if the contact need to add to card
     */
    public static boolean isNeedAdd(List<ContactInfo> contactInfoList, ContactInfo contactInfo) {
        // An empty contactInfoList yields true. A contact with no phones yields false as soon as
        // any entry exists, since every list contains all of an empty list.
        boolean isNeedAdd = true;
        if (contactInfo == null) {
            Logger.logError(TAG, "isNeedAdd contactInfo is null");
            return false;
        }
        List<String> contactNumber = contactInfo.getPhoneNumbers();
        for (int i = 0, length = contactInfoList.size(); i < length; i++) {
            List<String> numbers = contactInfoList.get(i).getPhoneNumbers();
            // Equal phone sets hit this branch first, so an existing equal entry is kept, not
            // replaced. For example, existing [A,B] with new [A] returns false.
            if (numbers.containsAll(contactNumber)) {
                // same card is added
                isNeedAdd = false;
                break;
            } else if (contactNumber.containsAll(numbers)) {
                // this contact is the superset of one preexisting contact
                contactInfoList.set(i, contactInfo);
                isNeedAdd = false;
                break;
            } else {
                // new contact, continue loop
                Logger.logDebug(TAG, "else branch");
            }
        }
        Logger.logDebug(TAG, "isNeedAdd:" + isNeedAdd);
        return isNeedAdd;
    }

    /**
     * match the person information to the card
     *
     * @param cards                card list
     * @param nlpIncludeNumberList all number list
     * @param appContext           Application information
     * @param standardNames        personal names
     */
    private static void matchPersonalInforToCards(List<Card> cards, List<String> nlpIncludeNumberList, Context appContext, List<String> standardNames) {
        // find contactsInfo from contact
        for (String personalName : standardNames) {
            // Matches are not filtered across names, so two names that resolve to one contact give
            // two cards.
            List<ContactInfo> contactInfoList = ContactUtil.getContactsInfoByName(appContext,
                    personalName, nlpIncludeNumberList);
            // a middle dot in the name may be stored as a bullet in the contacts database
            if (contactInfoList.size() == 0 && personalName.contains("·")) {
                // Retried only when the first lookup found nothing, so a name with matches in both
                // forms uses the first form alone.
                contactInfoList = ContactUtil.getContactsInfoByName(appContext,
                        personalName.replaceAll("·", "•"), nlpIncludeNumberList);
            }
            // add contactsInfo to card
            for (ContactInfo contactInfo : contactInfoList) {
                Card<ContactInfo> contactCard = new Card<>(CentralConstants.CONTACT_CARD_TYPE);
                contactCard.setObject(contactInfo);
                cards.add(contactCard);
            }
        }
    }

    /**
     * remove duplicated names
     *
     * @param nameEntities personal names
     * @return standardNames standard personal names
     */
    private static List<String> removeDuplicatedPersonalName(List<NameEntity> nameEntities) {
        // Keeps the first occurrence of each standard name in input order. Each contains() is a
        // linear scan, so the cost is quadratic in the number of names.
        List<String> standardNames = new ArrayList<>();
        for (NameEntity nameEntity : nameEntities) {
            String standardName = nameEntity.getStandardName();
            if (!standardNames.contains(standardName)) {
                standardNames.add(standardName);
            }
        }
        return standardNames;
    }
}
