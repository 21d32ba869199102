package com.lib.chat.gpt.main.model.response;

/**
 * One reply choice; the chat screens also keep the user's rows in this shape.
 */
public class ChatData {
    public ChatMsgData message;
}
