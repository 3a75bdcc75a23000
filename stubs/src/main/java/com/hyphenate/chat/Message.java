// Stand-in for the Easemob Kefu SDK (chat service, not rebuilt): a chat message; no service sends any.
package com.hyphenate.chat;

public class Message {
}
