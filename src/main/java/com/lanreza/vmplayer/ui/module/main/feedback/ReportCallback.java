/*
 * Handles the reply to a feedback request from FeedbackFragment, working directly on the
 * fragment's package-visible views and button list.
 */
package com.lanreza.vmplayer.ui.module.main.feedback;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lanreza.vmplayer.util.network.ApiRequest;

import java.util.List;

import org.json.JSONObject;

class ReportCallback implements ApiRequest.ResponseChecker {
    final FeedbackFragment fragment;

    ReportCallback(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean check(String response) {
        // Hidden first, so the loading bar clears on every outcome.
        fragment.loadingBar.setVisibility(View.GONE);
        if (response != null && !response.equals("")) {
            try {
                JSONObject jsonData = new JSONObject(response);
                String status = jsonData.optString("status");
                // optString returns an empty string for a missing status, so only a status of "1"
                // counts as success; any other status, bad JSON or an empty reply shows the
                // failure message.
                if (status != null && status.equals("1")) {
                    Toast.makeText(fragment.context, "Feedback done", Toast.LENGTH_LONG).show();
                    fragment.contentInput.setText("");
                    fragment.contactInput.setText("");
                    for (RadioButton button : (List<RadioButton>) fragment.typeButtons) {
                        button.setChecked(false);
                        // The tag is reset as well, so the next click through RadioToggleListener
                        // checks the button again.
                        button.setTag(Boolean.FALSE);
                    }
                } else {
                    Toast.makeText(fragment.context, "Feedback fail, Please try again!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(fragment.context, "Feedback fail, Please try again!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(fragment.context, "Feedback fail, Please try again!", Toast.LENGTH_LONG).show();
        }
        // Always false, whatever the outcome.
        return false;
    }
}
