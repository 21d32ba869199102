package com.lib.chat.gpt.main.model.request;

import com.lib.chat.gpt.main.model.response.ChatMsgData;

import java.util.List;

/**
 * Chat-completions request without max_tokens, so the reply length is not capped.
 */
public class EmailRequest {
    public String model;
    public double temperature;
    public List<ChatMsgData> messages;
}
