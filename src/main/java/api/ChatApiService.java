package api;

import com.lib.chat.gpt.main.model.request.ChatRequest;
import com.lib.chat.gpt.main.model.request.EmailRequest;
import com.lib.chat.gpt.main.model.response.ChatResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The chat-completions endpoint. The path is relative so it keeps the base URL's "/v1/".
 */
public interface ChatApiService {
    @POST("chat/completions")
    Call<ChatResp> sendChat(@Header("Authorization") String auth, @Body ChatRequest request);

    @POST("chat/completions")
    Call<ChatResp> sendChat(@Header("Authorization") String auth, @Body EmailRequest request);
}
