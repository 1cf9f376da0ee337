/*
 * Dialog that shows a reward message with a congratulations line, a button and a close icon.
 * onCreate inflates the layout, fills the texts from TaskTextProvider and appends the message
 * passed to the constructor to a provider prefix. Both the button and the close icon dismiss it,
 * and touches outside do not.
 */
package com.prirara.lib.task.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.lib.R;
import com.prirara.lib.task.actuator2.TaskTextProvider;

/**
 * task 激励对话框
 */
class TaskRewardsMsgDialog extends Dialog implements View.OnClickListener {
    private TextView tvRewardsMsg;
    /**
     * Message passed in by the caller, for example " 5 " followed by the reward name from
     * TaskShowMsg.
     */
    private String mMsg;

    public TaskRewardsMsgDialog(Context activity, int theme, String msg) {
        super(activity, theme);
        mMsg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_rewardsmsg_dialog);
        // Touches outside the dialog do not close it, so only the button, the close icon or the
        // back key can dismiss it.
        setCanceledOnTouchOutside(false);
        initView();
        // Runs after initView because it writes into tvRewardsMsg, which initView looks up.
        doLogin();
    }

    private void initView() {
        TextView tvButton = findViewById(R.id.magic_tvButton);
        TextView tvCongratulations = findViewById(R.id.magic_tv_congratulations);
        ImageView ivClose = findViewById(R.id.magic_ivClose);
        tvRewardsMsg = findViewById(R.id.magic_tv_rewards_msg);

        if (tvCongratulations != null) {
            tvCongratulations.setText(TaskTextProvider.getInstance().getCongratulationsText());
        }

        if (tvButton != null) {
            tvButton.setText(TaskTextProvider.getInstance().getButtonText());
            tvButton.setOnClickListener(this);
        }

        ivClose.setOnClickListener(this);
    }

    private void doLogin() {
        if (tvRewardsMsg != null) {
            // Prefix and message are joined directly; TaskShowMsg starts the message with a space,
            // so the text reads prefix, space, amount, space, name.
            tvRewardsMsg.setText(TaskTextProvider.getInstance().getRewardsMsgPrefix() + mMsg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        if (v.getId() == R.id.magic_tvButton) {
            dismiss();
        } else if (v.getId() == R.id.magic_ivClose) {
            dismiss();
        }
    }
}
