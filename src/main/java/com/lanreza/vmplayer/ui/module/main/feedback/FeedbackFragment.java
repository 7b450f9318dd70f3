/*
 * Shows a feedback form where the user checks any number of problem types, writes a description
 * and an optional contact, and sends them in one request. onCreateView inflates the layout, and
 * initViews wires the back and submit buttons, finds the inputs and builds one toggle button per
 * problem type in rows. Submitting joins the checked labels, refuses an empty description, shows
 * the loading bar and starts the request with loadAsync. ReportCallback then reads the reply,
 * hides the bar and clears the form on success. It reads loadingBar, both inputs and typeButtons
 * directly, so these stay package-visible.
 */
package com.lanreza.vmplayer.ui.module.main.feedback;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.util.AppUtils;
import com.lanreza.vmplayer.util.MiscUtils;
import com.lanreza.vmplayer.util.network.ApiRequest;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {
    ProgressBar loadingBar;
    EditText contactInput;
    EditText contentInput;
    private ViewGroup feedbackLayout;
    /**
     * Labels shown on the buttons and also sent as they are in report_type, so changing one
     * changes what is submitted.
     */
    private final String[] problemTypes = new String[]{
            "Player no sound",
            "Player no picture",
            "Failed to open the video",
            "Failed to open mp3",
            "Online play failed",
            "Others"};
    /**
     * Buttons per row; buildTypeButtons derives the row count and the size of the last row from
     * it.
     */
    private int itemsPerRow = 2;
    /**
     * Filled in label order by buildTypeButtons; collectSelectedTypes and ReportCallback walk it
     * in that order.
     */
    List typeButtons = new ArrayList<RadioButton>();

    public FeedbackFragment() {
        tag = "Feedback";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        // initViews replaces this with the layFb view before any row is added, so the rows go into
        // layFb and not into the container.
        feedbackLayout = container;
        initViews();
        onViewsReady();
        return rootView;
    }

    @Override
    protected void onInitData() {

    }

    protected void initViews() {
        setClickListener(R.id.btnBack, this);
        setClickListener(R.id.btnFeedBackSubmit, this);

        loadingBar = (ProgressBar) findView(R.id.loadingProgressBar);
        feedbackLayout = (ViewGroup) findView(R.id.layFb);
        contactInput = (EditText) findView(R.id.et_feedback_contact);
        contentInput = (EditText) findView(R.id.et_feedback_content);

        buildTypeButtons();
    }

    protected void onViewsReady() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                navigator.pop();
                break;
            case R.id.btnFeedBackSubmit:
                submitFeedback();
                break;
        }
    }

    /**
     * Lays the labels out in rows of itemsPerRow, each row a horizontal LinearLayout added to
     * feedbackLayout. The buttons sit in plain rows rather than in one RadioGroup, so several can
     * be checked at once. RadioToggleListener flips each button using the Boolean in its tag,
     * which starts as false here.
     */
    private void buildTypeButtons() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same params object, with weight 1, is given to every button.
        RadioGroup.LayoutParams radioGroupParams = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        // Rounds up so a partial last row is still built: 6 labels at 2 per row give 3 rows, and 5
        // labels would also give 3.
        int rowCount = (int) Math.ceil(problemTypes.length / (float) itemsPerRow);

        for (int i = 0; i < rowCount; i++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setLayoutParams(layoutParams);
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);

            // Full rows take itemsPerRow and the last row takes what remains. With 6 labels, row 2
            // tests 2 * 3 < 6, which fails, so it gets 6 - 4 = 2; with 5 labels it would get 1.
            int columnCount = itemsPerRow * (i + 1) < problemTypes.length ?
                    itemsPerRow : problemTypes.length - itemsPerRow * i;

            for (int j = 0; j < columnCount; j++) {
                String type = problemTypes[itemsPerRow * i + j];

                RadioButton typeBtn = new RadioButton(context);
                typeBtn.setLayoutParams(radioGroupParams);
                typeBtn.setTag(Boolean.valueOf(false));
                typeBtn.setOnClickListener(new RadioToggleListener(this, typeBtn));
                // Keeps the button's own left padding on both sides, adds 10 dp above API level
                // 17, and sets top and bottom padding to 0.
                int padding = typeBtn.getPaddingLeft();
                if (Build.VERSION.SDK_INT > 17) {
                    padding += AppUtils.dpToPx(10, context);
                }
                typeBtn.setPadding(padding, 0, padding, 0);
                typeBtn.setChecked(false);
                typeBtn.setButtonDrawable(R.drawable.radio_blue_selector);
                typeBtn.setText(type);
                typeBtn.setTextColor(0xFFFFFFFF);
                typeBtn.setTextSize(15.0f);
                rowLayout.addView(typeBtn);

                typeButtons.add(typeBtn);
            }

            feedbackLayout.addView(rowLayout);
        }
    }

    /**
     * Joins the labels of checked buttons with ';' in list order, for example "Player no
     * sound;Others". Returns an empty string when none is checked, and that empty value is still
     * sent.
     */
    private String collectSelectedTypes() {
        String type = "";
        for (RadioButton radioButton : (List<RadioButton>) typeButtons) {
            if (radioButton.isChecked()) {
                String selectType = radioButton.getText().toString();
                if (!"".equals(type)) {
                    type += ";" + selectType;
                } else {
                    type = selectType;
                }
            }
        }
        return type;
    }

    private void submitFeedback() {
        String type = collectSelectedTypes();
        // Both fields are trimmed, so a description made only of spaces counts as empty.
        String contact = contactInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();

        // Check input content
        if (content.equals("")) {
            Toast.makeText(context, "Description should not be empty", Toast.LENGTH_SHORT).show();
            contentInput.requestFocus();
        } else {
            // The loading bar shown here is hidden by ReportCallback when the reply arrives.
            MiscUtils.hideKeyboard(getActivity());
            loadingBar.setVisibility(View.VISIBLE);
            ApiRequest request = new ApiRequest();
            // Action name report_online, with ReportCallback given the raw reply. The contact and
            // type are added even when empty.
            request.init("report_online", 0, new ReportCallback(this));
            request.params.add("report_type", type);
            request.params.add("report_content", content);
            request.params.add("report_contact", contact);
            request.loadAsync();
        }
    }
}
