// Stand-in for the Easemob Kefu SDK (chat service, not rebuilt): holds the message listeners.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * With no chat service no message ever arrives, so the listeners are only kept.
 */
public class ChatManager {

    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageStatusUpdate();

        void onMessageSent();
    }

    private final List<MessageListener> mMessageListeners = new ArrayList<>();

    public void addMessageListener(MessageListener listener) {
        if (!mMessageListeners.contains(listener)) {
            mMessageListeners.add(listener);
        }
    }
}
