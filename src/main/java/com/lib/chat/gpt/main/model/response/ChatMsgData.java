package com.lib.chat.gpt.main.model.response;

/**
 * One chat message, in requests and replies: role is "user" or "assistant".
 */
public class ChatMsgData {
    public String role;
    public String content;
}
