package com.huawei.scanner.hwclassify.bean;

import java.util.List;
import java.util.Optional;

/**
 * One entry of the HAG result list (Gson bean): abilities, each with commands whose body carries
 * the card and the template content.
 */
public class HagResultInfos {
    private List<Abilities> abilities;

    /**
     * The first ability, if any.
     */
    public Optional<Abilities> getAbilitie() {
        return first(abilities);
    }

    private static <T> Optional<T> first(List<T> list) {
        if (list == null || list.isEmpty()) {
            return Optional.empty();
        }
        return Optional.ofNullable(list.get(0));
    }

    /**
     * An ability and the commands it offers.
     */
    public static class Abilities {
        private List<Commands> commands;

        /**
         * The first command, if any.
         */
        public Optional<Commands> getCommand() {
            return first(commands);
        }
    }

    /**
     * A command and its body.
     */
    public static class Commands {
        private Body body;

        public Body getBody() {
            return body;
        }
    }

    /**
     * The card to render and the data that fills its template.
     */
    public static class Body {
        private Card card;

        private Object templateContent;

        public Card getCard() {
            return card;
        }

        public Object getTemplateContent() {
            return templateContent;
        }
    }

    /**
     * Card description: where its template is and how to check it.
     */
    public static class Card {
        private String version;
        private String cardId;
        private String templateId;
        private String templatedId;
        private String url;
        private String parameters;
        private String cardTemplateIntegritySign;
        private int minPlatformVer;
        private String appPkgName;

        public String getVersion() {
            return version;
        }

        public String getCardId() {
            return cardId;
        }

        public String getTemplateId() {
            return templateId;
        }

        public String getTemplatedId() {
            return templatedId;
        }

        public String getUrl() {
            return url;
        }

        public String getParameters() {
            return parameters;
        }

        public String getCardTemplateIntegritySign() {
            return cardTemplateIntegritySign;
        }

        public int getMinPlatformVer() {
            return minPlatformVer;
        }

        public String getAppPkgName() {
            return appPkgName;
        }
    }
}
