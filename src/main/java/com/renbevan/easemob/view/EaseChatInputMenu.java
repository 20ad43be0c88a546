/*
 * An input bar that inflates its own layout, then switches between typing and the "press to speak"
 * button and opens one panel at a time. A text watcher swaps the send and "more" buttons as the
 * field empties or fills. The panels get their adapters only in init, and the listener is set
 * separately. Until setChatInputMenuListener is called, sends are dropped, typing is not reported
 * and voice touches are not consumed. Opening a panel always returns the bar to keyboard mode, and
 * entering voice mode closes both panels.
 */
package com.renbevan.easemob.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevan.easemob.EaseVoiceRecorderView;
import com.renbevan.easemob.R;
import com.renbevan.easemob.adapter.EmojiIConViewAdapter;
import com.renbevan.easemob.adapter.MoreMenuAdapter;
import com.renbevan.easemob.emoji.EaseEmojicon;
import com.renbevan.easemob.emoji.EaseSmileUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The chat input bar: a text field with a send button, a "press to speak" button in voice mode, an
 * emoji panel and the "more" panel (gallery, camera and the screen's own entries).
 */
public class EaseChatInputMenu extends LinearLayout {

    /** Code of the emoji panel's delete key. */
    private static final String DELETE_EXPRESSION = "em_delete_delete_expression";

    /**
     * Only onSendMessage must be implemented; the default methods let a screen ignore typing and
     * use the built-in voice recording.
     */
    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        /**
         * Receives the field's onTextChanged arguments unchanged, including the change made when
         * the field is cleared after a send.
         */
        default void onTyping(CharSequence s, int start, int before, int count) {
        }

        /**
         * Touches on the "press to speak" button. By default they drive the screen's voice
         * recorder view (R.id.voice_recorder), which reports to onVoiceRecordComplete.
         */
        default boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
            // The recorder is found through the touched view's root, so it must sit in the same
            // window; a null view or a missing recorder gives false, leaving the touch unconsumed.
            EaseVoiceRecorderView recorder =
                    v == null ? null : v.getRootView().findViewById(R.id.voice_recorder);
            // Passing this::onVoiceRecordComplete sends the recorded file path and length to
            // whichever override the listener has.
            return recorder != null && recorder.onPressToSpeakBtnTouch(v, event, this::onVoiceRecordComplete);
        }

        default void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
        }
    }

    /** The text part of the bar. */
    public static class PrimaryMenu {
        private final EditText editText;

        PrimaryMenu(EditText editText) {
            this.editText = editText;
        }

        public EditText getEditText() {
            return editText;
        }
    }

    private final EditText editText;
    private final View sendButton;
    private final View moreButton;
    private final View voiceModeButton;
    private final View keyboardModeButton;
    private final View pressToSpeakButton;
    private final RecyclerView extendMenu;
    private final RecyclerView emojiMenu;
    private final PrimaryMenu primaryMenu;
    /**
     * Null until setChatInputMenuListener; every handler below checks it before use.
     */
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as parent adds the layout's views to the bar, so the lookups below
        // find them; an id missing from the layout leaves a null field and the listener setup
        // throws.
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        editText = findViewById(R.id.et_sendmessage);
        sendButton = findViewById(R.id.btn_send);
        moreButton = findViewById(R.id.btn_more);
        voiceModeButton = findViewById(R.id.btn_set_mode_voice);
        keyboardModeButton = findViewById(R.id.btn_set_mode_keyboard);
        pressToSpeakButton = findViewById(R.id.btn_press_to_speak);
        extendMenu = findViewById(R.id.extend_menu);
        emojiMenu = findViewById(R.id.emoji_menu);
        primaryMenu = new PrimaryMenu(editText);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onTyping(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the empty text shows "more": typing "a" brings up send, and deleting it
                // brings "more" back. Whitespace alone counts as text here.
                boolean empty = TextUtils.isEmpty(s);
                sendButton.setVisibility(empty ? GONE : VISIBLE);
                moreButton.setVisibility(empty ? VISIBLE : GONE);
            }
        });
        sendButton.setOnClickListener(v -> {
            String content = editText.getText().toString();
            // The trim is only for this check, so "  hi " is sent as typed, while "   " sends
            // nothing.
            if (listener != null && !TextUtils.isEmpty(content.trim())) {
                // The field is cleared before the listener runs, which also fires the watcher and
                // brings back the "more" button.
                editText.setText("");
                listener.onSendMessage(content);
            }
        });
        // Each of the two buttons closes the other panel first, so at most one panel is open.
        moreButton.setOnClickListener(v -> toggle(extendMenu, emojiMenu));
        findViewById(R.id.iv_face).setOnClickListener(v -> toggle(emojiMenu, extendMenu));
        voiceModeButton.setOnClickListener(v -> setVoiceMode(true));
        keyboardModeButton.setOnClickListener(v -> setVoiceMode(false));
        pressToSpeakButton.setOnTouchListener((v, event) ->
                listener != null && listener.onPressToSpeakBtnTouch(v, event));
    }

    /**
     * @param emojicons the expressions of the emoji panel, null for the default set
     * @param extendAdapter the entries of the "more" panel
     */
    public void init(List<EaseEmojicon> emojicons, MoreMenuAdapter extendAdapter) {
        // The "more" panel uses 4 columns and the emoji panel 7.
        extendMenu.setLayoutManager(new GridLayoutManager(getContext(), 4));
        extendMenu.setAdapter(extendAdapter);
        // The delete key goes into a copy, never into the caller's list or the shared default set.
        List<EaseEmojicon> panel = new ArrayList<>(emojicons != null ? emojicons : EaseSmileUtils.getEmojicons());
        // The delete key is placed last with icon 0, and the click handler recognises it only by
        // this code.
        panel.add(new EaseEmojicon(0, DELETE_EXPRESSION, null, null));
        emojiMenu.setLayoutManager(new GridLayoutManager(getContext(), 7));
        emojiMenu.setAdapter(new EmojiIConViewAdapter(getContext(), panel, emojicon -> {
            if (DELETE_EXPRESSION.equals(emojicon.getEmojiText())) {
                // A single KEYCODE_DEL press makes the field delete the way the keyboard's delete
                // key does.
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                // The code goes in as plain characters at the cursor; nothing here turns it into a
                // picture.
                editText.getText().insert(editText.getSelectionStart(), emojicon.getEmojiText());
            }
            // The adapter's callback is a Kotlin function returning Unit, so Java must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        }));
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public PrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    /** Closes the "more" and emoji panels. */
    public void hideExtendMenuContainer() {
        // Voice or keyboard mode is left as it is.
        extendMenu.setVisibility(GONE);
        emojiMenu.setVisibility(GONE);
    }

    private void toggle(View panel, View other) {
        other.setVisibility(GONE);
        // Flips the panel. If emoji is open and "more" is tapped, emoji closes, "more" opens and
        // the text field returns.
        panel.setVisibility(panel.getVisibility() == VISIBLE ? GONE : VISIBLE);
        if (panel.getVisibility() == VISIBLE) setVoiceMode(false);
    }

    private void setVoiceMode(boolean voice) {
        // Only entering voice mode closes the panels; going back to the keyboard reopens nothing.
        if (voice) hideExtendMenuContainer();
        // Exactly one of the two mode buttons shows, and the speak button takes the text field's
        // place.
        voiceModeButton.setVisibility(voice ? GONE : VISIBLE);
        keyboardModeButton.setVisibility(voice ? VISIBLE : GONE);
        pressToSpeakButton.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
    }
}
