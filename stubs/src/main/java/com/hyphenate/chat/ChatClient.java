// Stand-in for the Easemob Kefu SDK (chat service, not rebuilt): every register and login fails, as there is no chat service here.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class ChatClient {

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected(int errorCode);
    }

    /** The error code of every register and login. */
    public static final int ERROR_NO_SERVICE = 2;
    private static final String NO_SERVICE = "no chat service here";

    private static final ChatClient INSTANCE = new ChatClient();

    private final ChatManager mChatManager = new ChatManager();
    private final List<ConnectionListener> mConnectionListeners = new ArrayList<>();

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public void register(String userName, String password, Callback callback) {
        callback.onError(ERROR_NO_SERVICE, NO_SERVICE);
    }

    public void login(String userName, String password, Callback callback) {
        callback.onError(ERROR_NO_SERVICE, NO_SERVICE);
    }

    /** Ends the session there never is: the connection listeners hear of a disconnect. */
    public void logout(boolean unbindToken, Callback callback) {
        for (ConnectionListener listener : mConnectionListeners) {
            listener.onDisconnected(ERROR_NO_SERVICE);
        }
        callback.onSuccess();
    }

    /** Nobody can log in here, so there is never an earlier login. */
    public boolean isLoggedInBefore() {
        return false;
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (!mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
        }
    }

    public ChatManager getChat() {
        return mChatManager;
    }
}
