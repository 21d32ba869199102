package com.lib.chat.gpt.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.ai.essay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ChatCompletionsServer;

/**
 * Starts the app as a user would, under Robolectric: the manifest's launcher activity with the
 * real MyApplication and the chat stand-in server on a loopback port (api.base.url points at it).
 * It follows the screens the app opens, pressing Continue or Close where a screen waits for the
 * user, and prints what each screen shows. Not part of the plain test run; the README says how to
 * run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {
    private static final int[] FORWARD = {R.id.rlContinue, R.id.imvClose};

    @Test
    public void start() throws Exception {
        ChatCompletionsServer server = ChatCompletionsServer.start(0);
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/v1/");
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            for (int screens = 0; next != null && screens < 8; screens++) {
                Activity screen = Screens.launch(next);
                next = Screens.waitForNext(screen);
                System.out.println("== " + screen.getClass().getSimpleName() + " ==");
                print(screen.getWindow().getDecorView());
                for (int id : FORWARD) {
                    View button = screen.findViewById(id);
                    if (next == null && button != null && button.isShown()) {
                        System.out.println("(presses " + context.getResources().getResourceEntryName(id) + ")");
                        button.performClick();
                        next = Screens.waitForNext(screen);
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) System.out.println("  " + text.replace('\n', ' '));
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
