/*
 * Screen where the user writes an opinion on a case action and submits it. initView reads the
 * action bean, a flag for showing the two checkboxes, and the case and patient ids from the
 * launching intent, then wires the listeners. The text watcher and checkbox listeners each
 * recompute whether submit is enabled, and set its colour to match. Submit builds the comment,
 * adding checkbox prefixes when the boxes are shown, and passes it to the presenter. The presenter
 * calls back enableSubmit on failure or onSubmitSuccess on success, which notifies observers and
 * closes the screen.
 */
package com.selvatix.hibeauty.view.patient.details.correct.opinion;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.common.utils.EmptyUtils;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.entity.CorrectBean;
import com.selvatix.hibeauty.entity.CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.ActionButtonListBean;
import com.selvatix.hibeauty.widget.FJEditTextCount;

public class OpinionActivity extends BaseActivity<OpinionContract.View, OpinionPresenter> implements View.OnClickListener, OpinionContract.View {
    private CheckBox targetCheckBox;
    private CheckBox biteCheckBox;
    private FJEditTextCount contentEditor;
    private EditText contentEdit;
    private TextView submitButton;
    private TextView cancelText;
    /**
     * From the "info" extra; the presenter reads it through getActionButton to build the request.
     */
    private CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.ActionButtonListBean actionButton;
    /**
     * From the "tag" extra, default false; when true the checkboxes are shown and at least one
     * must be checked before submitting.
     */
    private boolean showButtons;
    private String caseId;
    private String patientId;
    private ImmersionBar immersionBar;
    /**
     * Empty when unchecked, so concatenating it in onClick adds nothing.
     */
    private String targetComment = "";
    private String biteComment = "";
    private LinearLayout buttonsLayout;

    @Override
    public String getCaseId() {
        return caseId;
    }

    @Override
    public String getPatientId() {
        return patientId;
    }

    @Override
    public void enableSubmit(){
        // Re-enables submit after a failed request without rechecking the text and checkbox rules.
        setSubmitColor(getResources().getColor(R.color.suggest_submit_have_input));
        submitButton.setEnabled(true);
    }
    @Override
    public void onSubmitSuccess() {
        // Other screens listening under this key are told an opinion was submitted, and then this
        // one closes.
        ObserverHolder.getInstance().notifyObservers("caseOpinionSubmit", NotifyConstants.CASE_OPINION_SUBMIT_CODE);
        finish();
    }

    @Override
    public ActionButtonListBean getActionButton() {
        return actionButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersion(false);
        immersionBar = ImmersionBar.with(this);
        // Status bar setup; the bar is released in onDestroy.
        immersionBar.transparentStatusBar().statusBarAlpha(0.9f).statusBarDarkFont(true).init();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_opinion;
    }

    @Override
    public void initView() {
        // Must run before the visibility check and bindListeners below, because both read
        // showButtons.
        readIntent();
        targetCheckBox = (CheckBox) findViewById(R.id.cb_target);
        biteCheckBox = (CheckBox) findViewById(R.id.cb_bite);
        buttonsLayout = (LinearLayout) findViewById(R.id.ll_btns_view);
        contentEditor = (FJEditTextCount) findViewById(R.id.fjet_content);
        // The text field inside the counting widget; the watcher is attached to this inner
        // EditText.
        contentEdit = (EditText) contentEditor.findViewById(R.id.etContent);
        submitButton = (TextView) findViewById(R.id.bt_opinion_submit);
        cancelText = (TextView) findViewById(R.id.tv_search_cancel);
        if (showButtons) {
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            buttonsLayout.setVisibility(View.GONE);
        }
        bindListeners();
    }

    private void readIntent() {
        actionButton = (ActionButtonListBean) getIntent().getSerializableExtra("info");
        showButtons = getIntent().getBooleanExtra("tag", false);
        caseId = getIntent().getStringExtra("caseId");
        patientId = getIntent().getStringExtra("mPatientId");
    }

    private void bindListeners() {
        // Submit starts disabled with the no-input colour until text, and checks if needed, enable
        // it.
        submitButton.setEnabled(false);
        setSubmitColor(getResources().getColor(R.color.suggest_submit_no_input));
        cancelText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(textWatcher);
        // Checkbox listeners are attached only when the boxes are shown, so otherwise the boxes
        // never change the prefixes.
        if (showButtons) {
            targetCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        targetComment = "目标位不通过;";
                    } else {
                        targetComment = "";
                    }
                    // With the checkboxes shown, submit needs non-blank text plus at least one
                    // checked box. The other box is checked too, because unticking this one must
                    // not disable submit while the other is still ticked.
                    if (isChecked && !EmptyUtils.isEmpty(contentEdit.getText().toString().trim())) {
                        setSubmitColor(getResources().getColor(R.color.suggest_submit_have_input));
                        submitButton.setEnabled(true);
                    } else if (biteCheckBox.isChecked() && !EmptyUtils.isEmpty(contentEdit.getText().toString().trim())) {
                        setSubmitColor(getResources().getColor(R.color.suggest_submit_have_input));
                        submitButton.setEnabled(true);
                    } else {
                        setSubmitColor(getResources().getColor(R.color.suggest_submit_no_input));
                        submitButton.setEnabled(false);
                    }
                }
            });
            biteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        biteComment = "咬合不通过;";
                    } else {
                        biteComment = "";
                    }
                    // Mirrors the target listener, with the roles of the two boxes swapped.
                    if (isChecked && !EmptyUtils.isEmpty(contentEdit.getText().toString().trim())) {
                        setSubmitColor(getResources().getColor(R.color.suggest_submit_have_input));
                        submitButton.setEnabled(true);
                    } else if (targetCheckBox.isChecked() && !EmptyUtils.isEmpty(contentEdit.getText().toString().trim())) {
                        setSubmitColor(getResources().getColor(R.color.suggest_submit_have_input));
                        submitButton.setEnabled(true);
                    } else {
                        setSubmitColor(getResources().getColor(R.color.suggest_submit_no_input));
                        submitButton.setEnabled(false);
                    }
                }
            });
        }
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.w("Editable:= " + s.toString() + "Editable count:= " + count);
            if (showButtons) {
                // Text with only whitespace, such as "   ", trims to empty and disables submit.
                if (s.length() > 0 && !TextUtils.isEmpty(s.toString().trim()) && (targetCheckBox.isChecked() || biteCheckBox.isChecked())) {
                    setSubmitColor(getResources().getColor(R.color.suggest_submit_have_input));
                    submitButton.setEnabled(true);
                } else {
                    setSubmitColor(getResources().getColor(R.color.suggest_submit_no_input));
                    submitButton.setEnabled(false);
                }
            } else {
                // Without checkboxes only non-blank text is needed.
                if (s.length() > 0 && !TextUtils.isEmpty(s.toString().trim())) {
                    setSubmitColor(getResources().getColor(R.color.suggest_submit_have_input));
                    submitButton.setEnabled(true);
                } else {
                    setSubmitColor(getResources().getColor(R.color.suggest_submit_no_input));
                    submitButton.setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_opinion_submit:
                // Disabled right away so a second tap cannot send a duplicate request while one is
                // in flight; the presenter re-enables it on failure.
                submitButton.setEnabled(false);
                setSubmitColor(getResources().getColor(R.color.suggest_submit_click));
                String s;
                if (showButtons) {
                    // Target prefix, then bite prefix, then trimmed text; with both boxes checked
                    // and "abc" typed, the result is both prefixes followed by "abc".
                    s = targetComment + biteComment + contentEdit.getText().toString().trim();
                } else {
                    s = contentEdit.getText().toString().trim();
                }
                mPresenter.submitComment(s);
                break;
            case R.id.tv_search_cancel:
                setSubmitColor(getResources().getColor(R.color.suggest_submit_no_input));
                finish();
                break;
            default:
                break;
        }
    }

    private void setSubmitColor(int color) {
        // The submit background must be a GradientDrawable (a shape drawable), otherwise this cast
        // throws; setColor recolours that drawable in place.
        GradientDrawable myGrad = (GradientDrawable) submitButton.getBackground();
        myGrad.setColor(color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked for null because destroy can follow a create that never got this far.
        if (immersionBar != null)
            immersionBar.destroy();
    }
}
