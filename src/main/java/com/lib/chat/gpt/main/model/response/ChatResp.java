package com.lib.chat.gpt.main.model.response;

import java.util.List;

/**
 * Chat-completions reply: the choices and the token counts.
 */
public class ChatResp {
    public Usage usage;
    public List<ChatData> choices;

    public static class Usage {
        public int prompt_tokens;
        public int completion_tokens;
        public int total_tokens;
    }
}
