package com.lanreza.vmplayer.ui.module.main.feedback;

import android.view.View;
import android.widget.RadioButton;

// The tag holds the toggled state so a checked button can be unchecked again.
class RadioToggleListener implements View.OnClickListener {
    final FeedbackFragment owner;
    final RadioButton button;

    RadioToggleListener(FeedbackFragment feedbackFragment, RadioButton radiobutton) {
        owner = feedbackFragment;
        button = radiobutton;
    }

    @Override
    public void onClick(View v) {
        // The tag must already hold a Boolean. A null tag would throw here on the first click.
        Boolean isChecked = (Boolean) button.getTag();
        button.setChecked(!isChecked.booleanValue());
        // The checked state and the tag are flipped together so the next click reads the state
        // just shown.
        button.setTag(Boolean.valueOf(!isChecked.booleanValue()));
    }
}
