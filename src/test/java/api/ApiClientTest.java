/*
 * Runs ApiClient's chat service against a local chat-completions server, one per test, whose
 * address reaches the client through the api.base.url system property set in start and cleared in
 * stop. send builds a request holding one user message and runs it synchronously with execute, so
 * each test reads the response directly. The tests check the reply text, its token usage,
 * truncation by max_tokens and the 401 error body for an empty key.
 */
package api;

import static org.junit.Assert.assertEquals;


import com.google.gson.Gson;
import com.lib.chat.gpt.main.model.request.ChatRequest;
import com.lib.chat.gpt.main.model.response.ChatMsgData;
import com.lib.chat.gpt.main.model.response.ChatResp;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;
import server.ChatCompletionsServer;

/** The app's ApiClient against the chat-completions stand-in on 127.0.0.1 (api.base.url). */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private ChatCompletionsServer server;

    @Before
    public void start() throws Exception {
        server = ChatCompletionsServer.start(0);
        // The URL is built from server.port() read after start, not from the 0 passed in.
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/v1/");
    }

    @After
    public void stop() {
        // Cleared so later tests in the same JVM do not inherit the address of a stopped server.
        System.clearProperty("api.base.url");
        server.stop();
    }

    private Response<ChatResp> send(String key, String prompt, long maxTokens) throws Exception {
        ChatMsgData message = new ChatMsgData();
        message.role = "user";
        message.content = prompt;
        ChatRequest request = new ChatRequest();
        request.model = "gpt-3.5-turbo";
        request.temperature = 0.5;
        request.max_tokens = maxTokens;
        request.messages = Collections.singletonList(message);
        return ApiClient.getService(RuntimeEnvironment.getApplication(), "https://api.openai.com/v1/")
                .sendChat("Bearer " + key, request).execute();
    }

    @Test
    public void replyAndUsageComeFromThePrompt() throws Exception {
        ChatResp resp = send("test-key", "Write an essay about the sea", 200).body();
        ChatMsgData reply = resp.choices.get(0).message;
        assertEquals("assistant", reply.role);
        assertEquals("Here is a reply to: Write an essay about the sea", reply.content);
        // The expected counts equal word counts: the prompt has 6 words, the reply 11, and the
        // total 17 is their sum.
        assertEquals(6, resp.usage.prompt_tokens);
        assertEquals(11, resp.usage.completion_tokens);
        assertEquals(17, resp.usage.total_tokens);

        resp = send("test-key", "Tell a story", 3).body();
        // With max_tokens 3 the reply stops after its first three words and completion_tokens
        // reports 3.
        assertEquals("Here is a", resp.choices.get(0).message.content);
        assertEquals(3, resp.usage.completion_tokens);
    }

    @Test
    public void emptyKeyGives401WithErrorBody() throws Exception {
        Response<ChatResp> response = send("", "Hello", 200);
        assertEquals(401, response.code());
        // Retrofit gives a non-2xx body only through errorBody, so it is read as a string and
        // parsed into ErrorBody with Gson.
        ErrorBody error = new Gson().fromJson(response.errorBody().string(), ErrorBody.class);
        assertEquals("You didn't provide an API key.", error.getError().getMessage());
    }
}
