/*
 * Builds phone-number cards of type 21 from the numbers an NLP result found in text.
 * getPhoneNumData first copies related person names from the NLP contact relations onto the number
 * entities. It then groups the entities by standardized number, keeping first-seen order and
 * merging their names. Each number either yields one card per matching local contact, or a
 * yellow-page card, name cards or a bare card when no contact matches. The caller is blocked while
 * a thread pool fills in location and number mark for every type-21 card without yellow-page data.
 */
package com.huawei.hitouch.hitouchsdk.localcard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.nlp.NlpDetail;
import com.huawei.hitouch.hitouchcommon.common.nlp.entity.NameEntity;
import com.huawei.hitouch.hitouchcommon.common.nlp.entity.PhoneNumberEntity;
import com.huawei.hitouch.hitouchcommon.common.nlp.rel.ContactRelEntity;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;
import com.huawei.hitouch.hitouchsdk.bean.BaseContactInfo;
import com.huawei.hitouch.hitouchsdk.bean.Card;
import com.huawei.hitouch.hitouchsdk.bean.NumberMark;
import com.huawei.hitouch.hitouchsdk.bean.PhoneCardInfo;
import com.huawei.hitouch.hitouchsdk.bean.PhoneCardShowInfo;
import com.huawei.hitouch.hitouchsdk.bean.YellowData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PhoneNumCardUtil {
    private static final String TAG = "PhoneNumCardUtil";

    private PhoneNumCardUtil() {
    }

    // Adds the contact only if no entry already has the same contact id or name.
    public static void addPhoneQueryInfo(List<BaseContactInfo> list, BaseContactInfo baseContactInfo) {
        // add starts true and, once a match sets it false, addSoFar carries false through the rest
        // of the scan, so later non-matching entries cannot reset it; an empty list always gets
        // the new entry.
        boolean add = true;
        Iterator<BaseContactInfo> it = list.iterator();
        while (true) {
            boolean addSoFar = add;
            if (it.hasNext()) {
                BaseContactInfo last = it.next();
                // TextUtils.equals treats two nulls as equal, so two contacts that both have a
                // null name count as duplicates even when their ids differ.
                if (TextUtils.equals(last.getContactId(), baseContactInfo.getContactId()) || TextUtils
                        .equals(last.getName(), baseContactInfo.getName())) {
                    add = false;
                } else {
                    add = addSoFar;
                }
            } else if (addSoFar) {
                list.add(baseContactInfo);
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Each relation entry holds two indexes, one into names and one into numberEntityList, and
     * both must be valid positions there; e.g. an entry with name 0 and number 1 sets
     * numbers[1].relName to names[0]'s standard name. If two entries point at the same number, the
     * later one wins. A null names list leaves every relName unchanged.
     */
    private static void fillPhoneName(List<PhoneNumberEntity> numberEntityList, NlpDetail nlpDetail) {
        List<NameEntity> names = nlpDetail.getEntity().getNames();
        if (names == null) {
            return;
        }
        ContactRelEntity contactRel = null;
        if (nlpDetail.getRelEntity() != null) {
            Logger.logDebug(TAG, "exist contact rel");
            contactRel = nlpDetail.getRelEntity().getContactRelEntity();
        }
        if (contactRel != null) {
            List<ContactRelEntity.ContactRelEntityInfo> contactRelEntityInfos = contactRel.getEntities();
            if (contactRelEntityInfos != null) {
                for (ContactRelEntity.ContactRelEntityInfo relEntity : contactRelEntityInfos) {
                    int nameIndex = relEntity.getName();
                    int phoneIndex = relEntity.getNumber();
                    NameEntity nameEntity = names.get(nameIndex);
                    PhoneNumberEntity phoneNumberEntity = numberEntityList.get(phoneIndex);
                    phoneNumberEntity.setRelName(nameEntity.getStandardName());
                }
            }
        }
    }

    /**
     * Despite its name, this blocks the caller until every task has finished. It walks the whole
     * cards list, so cards the caller added before getPhoneNumData are also filled in.
     */
    private static void getPhoneMarkAsync(final List<Card> list, final Context context) {
        Logger.logDebug(TAG, "getPhoneMarkAsync begin");
        long now = System.currentTimeMillis();
        if (context == null || list == null || list.isEmpty()) {
            Logger.logDebug(TAG, "cotext is null, or getPhoneMarkAsync  cards list is null");
            return;
        }
        // A new pool sized to the processor count is created on each call and shut down in the
        // finally block below.
        ExecutorService mCardExecutorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        List<Callable<Integer>> tasks = new ArrayList<>();
        for (Card card : list) {
            if (card.getType() == 21) {
                Object object = card.getObject();
                if (object != null && (object instanceof PhoneCardInfo)) {
                    final PhoneCardInfo info = (PhoneCardInfo) object;
                    // Cards that already carry yellow-page data get no task, so only contact, name
                    // and bare number cards are looked up.
                    if (info.getYellowData() == null) {
                        tasks.add(new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                Logger.logDebug(PhoneNumCardUtil.TAG, "start to get number info :" + StringUtil.getLastNumber(info.getPhoneNum()));
                                ContactUtil.getNumberLocation(context, info.getPhoneNum(), info);
                                NumberMark numberMark = ContactUtil.getNumMark(context, info.getPhoneNum());
                                // A null mark leaves any mark already on the card untouched.
                                if (numberMark != null) {
                                    Logger.logDebug(PhoneNumCardUtil.TAG, "the num mark name is " + numberMark);
                                    info.setNumberMark(numberMark);
                                }
                                return 0;
                            }
                        });
                    }
                }
            }
        }
        try {
            if (!tasks.isEmpty()) {
                // invokeAll returns only after all tasks complete, so get() just rethrows a task's
                // failure as ExecutionException; the first failure ends the loop and is only
                // logged, and no return value is used.
                Iterator<Future<Integer>> it = mCardExecutorService.invokeAll(tasks).iterator();
                while (it.hasNext()) {
                    it.next().get();
                }
            }
        } catch (InterruptedException e) {
            Logger.logError(TAG, "getPhoneMarkAsync InterruptedException");
        } catch (ExecutionException e) {
            Logger.logError(TAG, "getPhoneMarkAsync ExecutionException");
        } finally {
            // Shutting down in finally releases the pool's threads even when waiting was
            // interrupted or a task failed.
            mCardExecutorService.shutdown();
        }
        Logger.logDebug(TAG, "getPhoneMarkAsync end, cost:" + (System.currentTimeMillis() - now));
    }

    /**
     * New cards are appended to the caller's cards list. phoneNumList is compared against contact
     * ids, so any contact whose id it holds gets no card.
     */
    public static void getPhoneNumData(Context context, NlpDetail nlpDetail, List<Card> cards, List<String> phoneNumList) {
        // Without READ_CONTACTS no cards are added.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            Logger.logError(TAG, "getPhoneNumData there is no contact permission");
            return;
        }
        List<PhoneNumberEntity> numbers = nlpDetail.getEntity().getNumbers();
        if (numbers == null) {
            return;
        }
        // Must run before getPhoneRel, which reads the relName values set here.
        fillPhoneName(numbers, nlpDetail);
        Map<String, PhoneCardShowInfo> phonesMap = getPhoneRel(numbers);
        for (Map.Entry<String, PhoneCardShowInfo> entry : phonesMap.entrySet()) {
            if (entry.getKey() instanceof String) {
                String phoneNum = entry.getKey();
                PhoneCardShowInfo phoneCardShowInfo = entry.getValue();
                if (!TextUtils.isEmpty(phoneNum)) {
                    List<String> nameList = phoneCardShowInfo.getNames();
                    String showPhoneNum = phoneCardShowInfo.getShowPhoneNumber();
                    List<PhoneCardInfo> phoneCardList = new ArrayList<>();
                    // Contacts are looked up by the standardized number, while the cards show the
                    // formatted number.
                    List<BaseContactInfo> contactList = ContactUtil.getContactByPhone(context, phoneNum);
                    if (contactList.isEmpty()) {
                        phoneNumWithoutContact(context, phoneCardList, showPhoneNum, phoneNum, nameList);
                    } else {
                        phoneNumWithContact(showPhoneNum, contactList, phoneNumList, phoneCardList);
                    }
                    Logger.logDebug(TAG, "getPhoneNumData phoneCardInfos size:" + phoneCardList.size());
                    for (PhoneCardInfo phoneCardInfo : phoneCardList) {
                        Card card = new Card(21);
                        card.setObject(phoneCardInfo);
                        cards.add(card);
                    }
                }
            }
        }
        getPhoneMarkAsync(cards, context);
    }

    /**
     * Entities whose numbers standardize to the same non-empty key share one entry. That entry
     * keeps the first entity's display format and collects each distinct non-empty relName in
     * order. For example, two entities with the same key and names A then B give one entry with
     * names [A, B]. Entities with an empty standardized number are dropped.
     */
    private static Map<String, PhoneCardShowInfo> getPhoneRel(List<PhoneNumberEntity> numberList) {
        Map<String, PhoneCardShowInfo> phoneMap = new LinkedHashMap<>();
        for (PhoneNumberEntity phoneNumberEntity : numberList) {
            String number = phoneNumberEntity.getNumber();
            String standardNum = ContactUtil.getStandardPhoneNum(number);
            String formatNum = ContactUtil.getShowFormatNum(number);
            if (!TextUtils.isEmpty(standardNum)) {
                String name = phoneNumberEntity.getRelName();
                if (phoneMap.containsKey(standardNum)) {
                    PhoneCardShowInfo info = phoneMap.get(standardNum);
                    List<String> nameList = info.getNames();
                    if (!TextUtils.isEmpty(name) && !nameList.contains(name)) {
                        nameList.add(name);
                        // Re-putting an existing key does not change a LinkedHashMap's insertion
                        // order, so numbers keep their first-seen order.
                        phoneMap.put(standardNum, info);
                    }
                } else {
                    List<String> nameList = new ArrayList<>();
                    if (!TextUtils.isEmpty(name)) {
                        nameList.add(name);
                    }
                    phoneMap.put(standardNum, new PhoneCardShowInfo(formatNum, nameList));
                }
            }
        }
        return phoneMap;
    }

    /**
     * phoneNum here is the display-formatted number. Each contact not excluded by id becomes its
     * own card, named from the contact.
     */
    private static void phoneNumWithContact(String phoneNum, List<BaseContactInfo> contactList, List<String> phoneNumList, List<PhoneCardInfo> phoneCardInfos) {
        Logger.logDebug(TAG, "the num " + StringUtil.getLastNumber(phoneNum) + " is exist");
        for (BaseContactInfo baseContactInfo : contactList) {
            if (!phoneNumList.contains(baseContactInfo.getContactId())) {
                PhoneCardInfo phoneCardInfo = new PhoneCardInfo(phoneNum);
                phoneCardInfo.setBaseContactInfo(baseContactInfo);
                phoneCardInfo.setName(baseContactInfo.getName());
                phoneCardInfos.add(phoneCardInfo);
            }
        }
    }

    /**
     * The checks run in priority order: yellow-page data gives one card, otherwise each related
     * name gives a card, otherwise one unnamed card. Every call therefore adds at least one card.
     */
    private static void phoneNumWithoutContact(Context context, List<PhoneCardInfo> phoneCardInfos, String showPhoneNum, String phoneNum, List<String> nameList) {
        Logger.logDebug(TAG, "the num " + StringUtil.getLastNumber(phoneNum) + " is not exist");
        YellowData yellowData = ContactUtil.getNumYellowPageData(context, phoneNum);
        if (yellowData != null) {
            Logger.logDebug(TAG, "has yellow data, to show it");
            PhoneCardInfo phoneCardInfo = new PhoneCardInfo(showPhoneNum);
            phoneCardInfo.setYellowData(yellowData);
            phoneCardInfos.add(phoneCardInfo);
        } else if (nameList.size() != 0) {
            for (String name : nameList) {
                PhoneCardInfo phoneCardInfo = new PhoneCardInfo(showPhoneNum);
                phoneCardInfo.setName(name);
                phoneCardInfos.add(phoneCardInfo);
            }
        } else {
            phoneCardInfos.add(new PhoneCardInfo(showPhoneNum));
        }
    }
}
