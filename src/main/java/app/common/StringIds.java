/*
 * Holds the welcome title and message string resource ids, both assigned when the class loads.
 */
package app.common;

public final class StringIds {
    public static final int titleId;
    public static final int messageId;

    static {
        titleId = R.string.welcome_message_title;
        messageId = R.string.welcome_message;

    }

}
