/*
 * Pairs one page of Message2 items with the PageInfo that parseMessageList reads from the same
 * reply; both stay null until set.
 */
package message;

import java.util.List;

public class MessageList {
    private List<Message2> messages;
    private PageInfo page;

    public MessageList() {
    }

    public MessageList(List<Message2> messages, PageInfo page) {
        this.messages = messages;
        this.page = page;
    }

    public List<Message2> getMessages() {
        return messages;
    }

    public void setMessages(List<Message2> messages) {
        this.messages = messages;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }
}
