package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.app.ai.essay.R;

/**
 * Shows the send button while the message input holds text and the voice button while it is
 * empty. It changes only visibility: the fragments use enabled for their ad gate.
 */
public class MessageTextWatcher implements TextWatcher {
    public AiBaseFragment fragment;

    public MessageTextWatcher(AiBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        View root = fragment.getView();
        if (root == null) return;
        boolean hasText = s.toString().trim().length() > 0;
        View send = root.findViewById(R.id.imvSendMsg);
        View voice = root.findViewById(R.id.imvSendAudio);
        if (send != null) send.setVisibility(hasText ? View.VISIBLE : View.GONE);
        if (voice != null) voice.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }
}
