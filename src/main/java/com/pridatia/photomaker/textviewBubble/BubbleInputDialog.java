/*
 * Builds a small dialog in code with a text field above a Done button. setBubbleTextView copies
 * the target view's text into the field and remembers the view. Done passes that view and the
 * edited text to the registered callback, then dismisses the dialog. The dialog never writes the
 * text back to the view itself and leaves that to the callback.
 */
package com.pridatia.photomaker.textviewBubble;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for the text of a bubble TextView; Done hands the typed text to the CompleteCallBack.
 */
public class BubbleInputDialog extends Dialog {
    private EditText editText;
    private TextView bubbleTextView;
    private CompleteCallBack completeCallBack;

    public interface CompleteCallBack {
        void onComplete(View bubbleTextView, String text);
    }

    public BubbleInputDialog(Context context) {
        super(context);
        editText = new EditText(context);
        Button done = new Button(context);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, Done only dismisses the dialog and the typed text is
                // discarded.
                if (completeCallBack != null) {
                    // bubbleTextView is still null here if setBubbleTextView was never called, and
                    // the callback receives that null.
                    completeCallBack.onComplete(bubbleTextView, editText.getText().toString());
                }
                dismiss();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editText);
        layout.addView(done);
        setContentView(layout);
    }

    /**
     * The dialog edits this view's current text.
     */
    public void setBubbleTextView(TextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
        editText.setText(bubbleTextView.getText());
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }
}
