// Stand-in for a context-awareness data message: a session and a content.
package com.huawei.hiai.awareness.dataaccess.message;

public class Message {
    private Session session;
    private Content content;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}
