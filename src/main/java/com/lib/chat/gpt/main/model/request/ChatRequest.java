package com.lib.chat.gpt.main.model.request;

import com.lib.chat.gpt.main.model.response.ChatMsgData;

import java.util.List;

/**
 * Body of a chat-completions request; field names are the JSON names.
 */
public class ChatRequest {
    public String model;
    public double temperature;
    public long max_tokens;
    public List<ChatMsgData> messages;
}
