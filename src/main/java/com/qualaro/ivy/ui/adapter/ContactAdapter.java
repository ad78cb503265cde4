/*
 * Shows contacts with their name and phone number. Each row shows either an invite control or an
 * already-invited label, depending on the contact's status.
 */
package com.qualaro.ivy.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualaro.ivy.R;
import com.qualaro.ivy.model.FriendBean;

import java.util.List;

public class ContactAdapter extends BaseQuickAdapter<FriendBean, BaseViewHolder> {
    public ContactAdapter(@Nullable List<FriendBean> data) {
        super(R.layout.adapter_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendBean item) {
        helper.setText(R.id.textView_user_adapter_contactName, item.getName());
        helper.setText(R.id.textView_user_adapter_contactPhone, item.getMobile());
        helper.addOnClickListener(R.id.textView_user_adapter_inviteFriend);
        // Both controls are hidden first because rows are recycled, then one is shown. Status 2
        // shows the invited label; any other status shows the invite control, whose taps go to the
        // item-child listener.
        helper.setGone(R.id.textView_user_adapter_inviteFriend, false);
        helper.setGone(R.id.textView_user_adapter_isInviteFriend, false);
        if (item.getStatus() == 2) {
            helper.setGone(R.id.textView_user_adapter_isInviteFriend, true);
        } else {
            helper.setGone(R.id.textView_user_adapter_inviteFriend, true);
        }
    }
}
