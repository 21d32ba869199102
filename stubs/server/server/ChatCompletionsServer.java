/*
 * Stand-in for the OpenAI chat-completions API (POST <base>/chat/completions), plain JDK
 * HttpServer on 127.0.0.1. The reply is made from the last user message, cut to max_tokens words;
 * token counts are word counts. Missing or empty key -> 401, no user message -> 400.
 * Started alone with a port argument (see README), or from tests through start(port)/stop().
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ChatCompletionsServer {
    private final HttpServer http;

    private ChatCompletionsServer(HttpServer http) {
        this.http = http;
    }

    /** Port 0 picks a free port; see port(). */
    public static ChatCompletionsServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ChatCompletionsServer::handle);
        http.start();
        return new ChatCompletionsServer(http);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ChatCompletionsServer server = start(Integer.parseInt(args[0]));
        System.out.println("chat-completions stand-in: http://127.0.0.1:" + server.port() + "/v1/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/chat/completions")) {
            send(exchange, 404, error("Unknown request URL: " + exchange.getRequestURI().getPath(), "invalid_request_error", "unknown_url"));
        } else if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            // Any non-blank token after "Bearer " is accepted here, while the real API also
            // answers 401 to keys it does not recognise.
            send(exchange, 401, error("You didn't provide an API key.", "invalid_request_error", "invalid_api_key"));
        } else {
            JsonObject request = null;
            String prompt = null;
            try {
                request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonArray messages = request.getAsJsonArray("messages");
                if (messages != null) for (JsonElement m : messages) {
                    JsonObject message = m.getAsJsonObject();
                    if ("user".equals(message.get("role").getAsString())) prompt = message.get("content").getAsString();
                }
            } catch (RuntimeException e) {
                // not JSON, or messages of another shape: answered as a bad request below
            }
            if (prompt == null) {
                send(exchange, 400, error("The request has no user message.", "invalid_request_error", "missing_messages"));
            } else {
                send(exchange, 200, reply(request, prompt));
            }
        }
    }

    private static JsonObject reply(JsonObject request, String prompt) {
        String[] words = ("Here is a reply to: " + prompt.trim()).split("\\s+");
        // Caps words, not tokens, and an absent, zero or negative value means no cap; e.g. prompt
        // "hi there" gives 7 words, and max_tokens 3 leaves "Here is a" with finish_reason
        // "length".
        int max = request.has("max_tokens") ? request.get("max_tokens").getAsInt() : 0;
        boolean cut = max > 0 && words.length > max;
        if (cut) words = Arrays.copyOf(words, max);

        JsonObject message = new JsonObject();
        message.addProperty("role", "assistant");
        message.addProperty("content", String.join(" ", words));
        JsonObject choice = new JsonObject();
        choice.addProperty("index", 0);
        choice.add("message", message);
        choice.addProperty("finish_reason", cut ? "length" : "stop");
        // Only one choice is ever built, so an n in the request is ignored, unlike the real API.
        JsonArray choices = new JsonArray();
        choices.add(choice);

        int promptTokens = prompt.trim().split("\\s+").length;
        JsonObject usage = new JsonObject();
        usage.addProperty("prompt_tokens", promptTokens);
        usage.addProperty("completion_tokens", words.length);
        usage.addProperty("total_tokens", promptTokens + words.length);

        long created = System.currentTimeMillis() / 1000;
        JsonObject body = new JsonObject();
        body.addProperty("id", "chatcmpl-" + created);
        body.addProperty("object", "chat.completion");
        body.addProperty("created", created);
        // A missing model falls back to gpt-3.5-turbo here, where the real API answers 400.
        body.addProperty("model", request.has("model") ? request.get("model").getAsString() : "gpt-3.5-turbo");
        body.add("choices", choices);
        body.add("usage", usage);
        return body;
    }

    private static JsonObject error(String message, String type, String code) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", type);
        error.addProperty("code", code);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
