/*
 * Turns a HAG server response into an HwClassifyResult for display. convertResult checks the
 * response and its success code, parses the hagResultInfos JSON string with Gson, and walks the
 * first entry's ability, command and body to reach the card and the template content.
 * dispatchByCategory builds a category-specific HagCloudViewBean from the details, which then
 * receives the card, the template content re-serialized to JSON and, except for questionBank, the
 * template text. That text is fetched through a static per-URL cache shared by all instances. Any
 * failure along the way returns HwClassifyResult.createError(1).
 */
package com.huawei.scanner.hag.convert;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.hag.card.CalorieUtil;
import com.huawei.scanner.hag.card.CardDownloader;
import com.huawei.scanner.hag.card.QueryCard;
import com.huawei.scanner.reporting.AbilityReporter;
import com.huawei.scanner.reporting.ReportParams;
import com.huawei.scanner.hwclassify.bean.CloudDetailsResult;
import com.huawei.scanner.hwclassify.bean.HagAutomobileViewBean;
import com.huawei.scanner.hwclassify.bean.HagCalorieViewBean;
import com.huawei.scanner.hwclassify.bean.HagCelebrityViewBean;
import com.huawei.scanner.hwclassify.bean.HagCloudViewBean;
import com.huawei.scanner.hwclassify.bean.HagFlowerViewBean;
import com.huawei.scanner.hwclassify.bean.HagKirinCalorieViewBean;
import com.huawei.scanner.hwclassify.bean.HagQusetionBankVIewBean;
import com.huawei.scanner.hwclassify.bean.HagResultInfos;
import com.huawei.scanner.hwclassify.bean.HwClassifyResult;
import com.huawei.scanner.hwclassify.bean.HwHagServerResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * 类用途 转换器
 *
 */
public class HagResultConverter {
    /**
     * 按卡片url缓存下载的卡片模板
     */
    private static HashMap<String, String> cardTemplateCache = new HashMap<>(1);

    /**
     * 卡片模板下载器
     */
    private CardDownloader cardTemplateLoader = new CardDownloader();
    // 结果上报
    private final AbilityReporter reporter = org.koin.java.KoinJavaComponent.get(AbilityReporter.class);

    /**
     * 把原服务端返回的result转化为hwClassifyResult
     *
     * @param hwServerResultBean 服务器返回的数据
     * @return HwClassifyResult
     */
    public HwClassifyResult convertResult(HwHagServerResultBean hwServerResultBean) {
        Logger.logInfo("HagToBaseViewBeanConvert", "convertResultToBaseViewBean");
        // Only this null case and the bad-code case below send an error report; the later failures
        // only log before returning the same error code 1.
        if (hwServerResultBean == null || hwServerResultBean.getResult() == null) {
            Logger.logError("HagToBaseViewBeanConvert", "hwServerResultBean is null or "
                    + "hwHagServerResultBean.getResult(), traceId: " + BaseAppUtil.getEntryTag());
            reporter.reportError("level_2_classify", String.valueOf(1));
            return HwClassifyResult.createError(1);
        }
        Logger.logInfo("HagToBaseViewBeanConvert", "hwServer result code is " + hwServerResultBean.getCode()
                + " hwServer result desc is" + hwServerResultBean.getDesc());
        // Only the exact ten-zero success string passes; any other code, including null, is logged
        // and reported with the raw code as its value.
        if (!"0000000000".equals(hwServerResultBean.getCode())) {
            Logger.logError("HagToBaseViewBeanConvert", "hwServerResultBean getCode error: "
                    + hwServerResultBean.getCode() + ", traceId:" + BaseAppUtil.getEntryTag());
            reporter.reportError("level_2_classify", String.valueOf(hwServerResultBean.getCode()));
            return HwClassifyResult.createError(1);
        }
        // Set as soon as the code check passes, so the transaction id is recorded even when
        // parsing or bean building fails afterwards.
        BaseAppUtil.setSourceTag(hwServerResultBean.getTransactionId());
        Optional<ArrayList<HagResultInfos>> hagResultInfos = parseResultInfos(hwServerResultBean.getResult());
        if (!hagResultInfos.isPresent()) {
            Logger.logError("HagToBaseViewBeanConvert", "convertResultToBaseViewBean hagResults is null, traceId: "
                    + BaseAppUtil.getEntryTag());
            return HwClassifyResult.createError(1);
        }
        // A missing card is allowed only for questionBank; in that case convertCard later hands
        // back an empty QueryCard instead of failing here.
        HagResultInfos.Card hagCard = findCard(hagResultInfos.get()).orElse(null);
        // 问答类别可以没有卡片
        if (hagCard == null && !"questionBank".equals(hwServerResultBean.getCategory())) {
            Logger.logError("HagToBaseViewBeanConvert", "convertResultToBaseViewBean hagCard is null, traceId: "
                    + BaseAppUtil.getEntryTag());
            return HwClassifyResult.createError(1);
        }
        // Empty when the details or category are null or, outside questionBank, when the details
        // carry no name.
        HagCloudViewBean bean = convertCloudViewBean(hwServerResultBean.getResult(), hwServerResultBean
                .getCategory()).orElse(null);
        if (bean == null) {
            Logger.logError("HagToBaseViewBeanConvert", "convertResultToBaseViewBean bean is null, traceId: "
                    + BaseAppUtil.getEntryTag());
            return HwClassifyResult.createError(1);
        }

        // For questionBank with no card this QueryCard has every field null, which is why template
        // attachment is skipped below for that category.
        QueryCard queryCard = convertCard(hagCard);
        bean.setCard(queryCard);

        // findBody is walked again here over the same first entry, so card and template content
        // always come from one body.
        Object templateContent = findTemplateContent(hagResultInfos.get()).orElse(null);
        if (templateContent == null) {
            Logger.logError("HagToBaseViewBeanConvert", "convertResultToBaseViewBean templateContent is null, "
                    + "traceId: " + BaseAppUtil.getEntryTag());
            return HwClassifyResult.createError(1);
        }
        // The content is an untyped object produced by Gson, so serializing it again gives JSON
        // text that is stored as the card data.
        bean.setCardData(new Gson().toJson(templateContent));
        // 问答任务无卡片
        if (!"questionBank".equals(hwServerResultBean.getCategory())) {
            attachCardTemplate(bean, queryCard);
        }
        return new HwClassifyResult(bean);
    }

    /**
     * Copies the card fields one by one; a null card yields a default QueryCard rather than null,
     * so callers can always set it on the bean.
     */
    private QueryCard convertCard(HagResultInfos.Card hagCard) {
        QueryCard queryCard = new QueryCard();
        if (hagCard == null) {
            return queryCard;
        }
        queryCard.setVersion(hagCard.getVersion());
        queryCard.setCardId(hagCard.getCardId());
        queryCard.setTemplateId(hagCard.getTemplateId());
        queryCard.setTemplatedId(hagCard.getTemplatedId());
        queryCard.setName("name");
        queryCard.setUrl(hagCard.getUrl());
        queryCard.setParameters(hagCard.getParameters());

        queryCard.setCardTemplateIntegritySign(hagCard.getCardTemplateIntegritySign());
        queryCard.setMinPlatformVer(hagCard.getMinPlatformVer());

        queryCard.setAppPkgName(hagCard.getAppPkgName());

        return queryCard;
    }

    /**
     * 把hag结果字符串解析为结果列表
     */
    private Optional<ArrayList<HagResultInfos>> parseResultInfos(HwHagServerResultBean.ResultBean resultBean) {
        // resultBean is never null here because convertResult returns early when getResult() is
        // null.
        String hagResultString = resultBean.getHagResultInfos();
        if (TextUtils.isEmpty(hagResultString)) {
            Logger.logError("HagToBaseViewBeanConvert", "getHagResultInfos is null");
            return Optional.empty();
        }
        ArrayList<HagResultInfos> hagResultInfosArray;
        Gson gson = new Gson();
        try {
            // The TypeToken carries the generic List type so each element becomes a
            // HagResultInfos; assigning to ArrayList works because Gson builds an ArrayList for a
            // List target by default.
            hagResultInfosArray = gson.fromJson(hagResultString, new TypeToken<List<HagResultInfos>>() {}.getType());
        } catch (JsonSyntaxException jsonSyntaxException) {
            Logger.logError("HagToBaseViewBeanConvert", "getHagResultInfos occurs JSONException"
                    + jsonSyntaxException.getMessage());
            return Optional.empty();
        }
        return Optional.of(hagResultInfosArray);
    }

    /**
     * Only the first entry is examined and any later entries are ignored; each missing link in the
     * entry, ability, command, body chain logs at info level and yields empty.
     */
    private Optional<HagResultInfos.Body> findBody(ArrayList<HagResultInfos> hagResultInfos) {
        if (hagResultInfos == null || hagResultInfos.isEmpty()) {
            Logger.logInfo("HagToBaseViewBeanConvert", "HagResultInfos is null");
            return Optional.empty();
        }
        HagResultInfos hagResultInfo = hagResultInfos.get(0);
        if (hagResultInfo == null) {
            Logger.logInfo("HagToBaseViewBeanConvert", "HagResultInfo is null");
            return Optional.empty();
        }
        HagResultInfos.Abilities abilities = hagResultInfo.getAbilitie().orElse(null);
        if (abilities == null) {
            Logger.logInfo("HagToBaseViewBeanConvert", "abilities is null");
            return Optional.empty();
        }

        HagResultInfos.Commands command = abilities.getCommand().orElse(null);
        if (command == null) {
            Logger.logInfo("HagToBaseViewBeanConvert", "commands is null");
            return Optional.empty();
        }
        HagResultInfos.Body body = command.getBody();
        if (body == null) {
            Logger.logInfo("HagToBaseViewBeanConvert", "body is null");
            return Optional.empty();
        }
        return Optional.of(body);
    }

    /**
     * A body without a card yields empty, which convertResult accepts only for questionBank.
     */
    private Optional<HagResultInfos.Card> findCard(ArrayList<HagResultInfos> hagResultInfos) {
        HagResultInfos.Body body = findBody(hagResultInfos).orElse(null);
        if (body == null) {
            return Optional.empty();
        }
        HagResultInfos.Card card = body.getCard();
        if (card == null) {
            Logger.logInfo("HagToBaseViewBeanConvert", "card is null");
            return Optional.empty();
        }
        return Optional.of(card);
    }

    /**
     * Shares the body lookup with findCard; a missing template content fails every category,
     * questionBank included.
     */
    private Optional<Object> findTemplateContent(ArrayList<HagResultInfos> hagResultInfos) {
        HagResultInfos.Body body = findBody(hagResultInfos).orElse(null);
        if (body == null) {
            return Optional.empty();
        }
        Object templateContent = body.getTemplateContent();
        if (templateContent == null) {
            Logger.logInfo("HagToBaseViewBeanConvert", "templateContent is null");
            return Optional.empty();
        }
        return Optional.of(templateContent);
    }

    /**
     * 该方法目的将原requestResult返回值里的内容转换成HagCloudViewBean。使用的时候会根据识别类型使用对应的Bean。
     *
     * @param requestResult 服务器返回的结果
     * @param category      识别类型
     * @return HagCloudViewBean
     */
    private Optional<HagCloudViewBean> convertCloudViewBean(HwHagServerResultBean.ResultBean requestResult, String category) {
        // ResponseResult是CloudDetailsResult
        Logger.logInfo("HagToBaseViewBeanConvert", "convertBaseCloudViewBean category:" + category);
        CloudDetailsResult cloudDetailsResult = requestResult.getDetails();
        if (cloudDetailsResult == null) {
            Logger.logError("HagToBaseViewBeanConvert", "convertBaseCloudViewBean detail is null");
            return Optional.empty();
        }
        // Checked before dispatching because a switch on a null String throws
        // NullPointerException.
        if (category == null) {
            Logger.logError("HagToBaseViewBeanConvert", "convertBaseCloudViewBean category is null");
            return Optional.empty();
        }
        HagCloudViewBean bean = dispatchByCategory(requestResult, category, cloudDetailsResult);

        // questionBank uses its category as the title and needs no name; every other category must
        // supply a name, which becomes both the title and the reported name.
        if ("questionBank".equals(category)) {
            bean.setTitle(category);
            bean.setCategory(category);
            ReportParams.setName(category);
        } else {
            if (cloudDetailsResult.getName() == null) {
                Logger.logError("HagToBaseViewBeanConvert", "convertBaseCloudViewBean get name is null");
                return Optional.empty();
            }
            String title = cloudDetailsResult.getName();
            bean.setTitle(title);
            bean.setCategory(category);
            ReportParams.setName(title);
        }
        return Optional.of(bean);
    }

    private HagCloudViewBean dispatchByCategory(HwHagServerResultBean.ResultBean requestResult, String category, CloudDetailsResult cloudDetailsResult) {
        HagCloudViewBean bean;
        // Each named case sets a fixed service id after conversion; unmatched categories go to
        // convertDefault, which sets one only for shopSign and RemedyBySimilarPicture.
        switch (category) {
            case "calorie":
                bean = convertCalorieWithFallback(cloudDetailsResult);
                bean.setServiceId("jianyue");
                break;
            case "automobile":
                bean = convertAutomobile(cloudDetailsResult);
                bean.setServiceId("automobile");
                break;
            case "celebrity":
                bean = convertCelebrity(cloudDetailsResult);
                bean.setServiceId("baidu");
                break;
            case "questionBank":
                bean = convertQuestionBank(cloudDetailsResult);
                bean.setServiceId("questionBank");
                break;
            case "plant":
                bean = convertFlower(cloudDetailsResult);
                bean.setServiceId("plant");
                break;
            default:
                bean = convertDefault(requestResult, category);
                break;
        }
        return bean;
    }

    private HagCloudViewBean convertCalorieWithFallback(CloudDetailsResult cloudDetailsResult) {
        HagCloudViewBean bean = convertKirinCalorie(cloudDetailsResult);
        // Falls back when convertKirinCalorie returned null (weight empty or exactly "100", or no
        // total calorie) or a plain bean (parse failure).
        if (!(bean instanceof HagKirinCalorieViewBean)) {
            bean = convertCalorieBean(cloudDetailsResult);
        }
        return bean;
    }

    private HagCloudViewBean convertKirinCalorie(final CloudDetailsResult cloudResult) {
        HagCloudViewBean bean = null;
        // Example: weight "250" and totalCalorie "300" give weight 250 and foodCalorie 300; the
        // exact string "100" is skipped, but "100.0" is not, and "250.7" truncates to 250.
        if (!TextUtils.isEmpty(cloudResult.getWeight()) && !"100".equals(cloudResult.getWeight())
                && cloudResult.getTotalCalorie() != null) {
            try {
                int weight = (int) Float.parseFloat(cloudResult.getWeight());
                int foodCalorie = (int) Float.parseFloat(cloudResult.getTotalCalorie());
                // The helper's string is parsed as a double and truncated toward zero, so a ratio
                // of "120.9" is stored as 120.
                String calorieRatio = CalorieUtil.getCalorieRatio(cloudResult.getTotalCalorie(),
                        cloudResult.getWeight());
                bean = new HagKirinCalorieViewBean(weight, foodCalorie,
                        (int) Double.parseDouble(calorieRatio));
                return bean;
            } catch (NumberFormatException e) {
                Logger.logError("HagToBaseViewBeanConvert", "getHagKirinCalorieViewBean parse calorie error");
                // A plain bean is returned on a parse failure, and convertCalorieWithFallback then
                // tries the single calorie field instead.
                bean = new HagCloudViewBean();
            }
        }
        return bean;
    }

    private HagCloudViewBean convertCalorieBean(final CloudDetailsResult detailsResult) {
        HagCloudViewBean bean;
        if (detailsResult.getCalorie() == null) {
            Logger.logInfo("HagToBaseViewBeanConvert", "convertBaseCloudViewBean REQ_CATEGORY_CALORIE calorie is null");
            bean = new HagCloudViewBean();
        } else {
            try {
                // The calorie text is parsed as a float and truncated, e.g. "95.6" becomes 95;
                // null or unparsable text gives a plain bean with no calorie.
                int foodCalorie = (int) Float.parseFloat(detailsResult.getCalorie());
                bean = new HagCalorieViewBean(foodCalorie);
            } catch (NumberFormatException e) {
                Logger.logError("HagToBaseViewBeanConvert", "convertBaseCloudViewBean parse calorie error");
                bean = new HagCloudViewBean();
            }
        }
        return bean;
    }

    private HagCloudViewBean convertAutomobile(final CloudDetailsResult cloudResult) {
        HagCloudViewBean bean;
        // Only the first content entry is used, and it must have a comb body; otherwise a plain
        // bean is returned.
        if (cloudResult.getContent() == null || cloudResult.getContent().length <= 0) {
            Logger.logInfo("HagToBaseViewBeanConvert", "Classify Level REQ_CATEGORY_AUTOMOBILE content invalid");
            bean = new HagCloudViewBean();
        } else {
            CloudDetailsResult.AutoMobileContent mobileCardBean = cloudResult.getContent()[0];
            if (mobileCardBean == null || mobileCardBean.getCombBody() == null) {
                Logger.logInfo("HagToBaseViewBeanConvert", "Classify Level REQ_CATEGORY_AUTOMOBILE content 0 invalid");
                bean = new HagCloudViewBean();
            } else {
                bean = new HagAutomobileViewBean(mobileCardBean.getCombBody());
            }
        }
        return bean;
    }

    private HagCloudViewBean convertCelebrity(final CloudDetailsResult detailsResult) {
        HagCloudViewBean bean;
        if (detailsResult.getProfession() == null) {
            Logger.logInfo("HagToBaseViewBeanConvert", "convertBaseCloudViewBean REQ_CATEGORY_CELEBRITY "
                    + "profession is null");
            bean = new HagCloudViewBean();
            return bean;
        }
        bean = new HagCelebrityViewBean(detailsResult.getProfession());
        return bean;
    }

    private HagCloudViewBean convertFlower(final CloudDetailsResult cloudResult) {
        HagCloudViewBean bean;
        // All three of alias, genus and family must be present; if any one is missing, none of
        // them is kept.
        if (cloudResult.getAlias() == null || cloudResult.getGenus() == null || cloudResult.getFamily() == null) {
            Logger.logInfo("HagToBaseViewBeanConvert", "Classify Level REQ_CATEGORY_FLOWERS content invalid");
            bean = new HagCloudViewBean();
        } else {
            bean = new HagFlowerViewBean(cloudResult.getAlias(), cloudResult.getGenus(), cloudResult.getFamily());
        }
        return bean;
    }

    private HagCloudViewBean convertQuestionBank(final CloudDetailsResult cloudResult) {
        HagCloudViewBean bean;
        // Only the web URL is required; the quick app URL and deep link URL are passed through
        // even when null.
        if (cloudResult.getWebUrl() == null) {
            Logger.logInfo("HagToBaseViewBeanConvert", "Classify Level REQ_CATEGORY_FLOWERS content invalid");
            bean = new HagCloudViewBean();
        } else {
            bean = new HagQusetionBankVIewBean(cloudResult.getWebUrl(), cloudResult.getQuickAppUrl(),
                    cloudResult.getDeepLinkUrl());
        }
        return bean;
    }

    /**
     * 没有适配的类型或者特殊架构处理，目前有店铺招牌和相似图片补救放置在此
     *
     * @param hagServerResultBean 原始结果实体
     * @param category            识别类型
     * @return HagCloudViewBean
     */
    private HagCloudViewBean convertDefault(HwHagServerResultBean.ResultBean hagServerResultBean, String category) {
        // Categories other than the two checked below get a bean with no service id set.
        HagCloudViewBean bean = new HagCloudViewBean();
        if (TextUtils.equals(category, "shopSign")) {
            bean.setServiceId("meituan");
        }

        if (TextUtils.equals(category, "RemedyBySimilarPicture")) {
            logRemedyBySimilarPicture(hagServerResultBean, category);
            bean.setServiceId("baidu");
        }
        return bean;
    }

    private void logRemedyBySimilarPicture(HwHagServerResultBean.ResultBean hagServerResultBean, String category) {
        // 百度识屏返回失败，只需要记录log，后续不需要处理；成功的话继续走流程
        if (hagServerResultBean.getFailedResponse() != null) {
            Logger.logInfo("HagToBaseViewBeanConvert", "Classify Level RemedyBySimilarPicture fail category: "
                    + hagServerResultBean.getFailedResponse().getCategory() + " code: "
                    + hagServerResultBean.getFailedResponse().getCode() + ", traceId: " + BaseAppUtil.getEntryTag());
        } else {
            Logger.logInfo("HagToBaseViewBeanConvert", "Classify Level RemedyBySimilarPicture request category: "
                    + category + ", traceId: " + BaseAppUtil.getEntryTag());
        }
    }

    /**
     * 添加缓存卡片
     *
     * @param bean      base的bean
     * @param queryCard 卡片的实体
     */
    private void attachCardTemplate(HagCloudViewBean bean, QueryCard queryCard) {
        String url = queryCard.getUrl();
        if (HagResultConverter.cardTemplateCache != null) {
            String cardTemplate = HagResultConverter.cardTemplateCache.get(url);
            // TextUtils.isEmpty treats null and empty alike, so an empty cached entry counts as a
            // miss and triggers a fresh download.
            if (TextUtils.isEmpty(cardTemplate)) {
                Logger.logInfo("HagToBaseViewBeanConvert", "download new card");
                cardTemplate = cardTemplateLoader.downloadCard(url);
                // Whatever the download returns is stored, even empty; entries are never removed
                // here, so the static map gains one entry per distinct URL and is shared by every
                // converter instance.
                HagResultConverter.cardTemplateCache.put(url, cardTemplate);
            } else {
                Logger.logInfo("HagToBaseViewBeanConvert", "use cached card");
            }
            Logger.logInfo("HagToBaseViewBeanConvert", "get card end");
            // The template is set from the cache or the download, so the bean may carry an empty
            // template when the download returned nothing.
            bean.setCardTemplate(cardTemplate);
        }
    }
}
