/*
 * Lists stored push messages. Tapping a message opens it in `DetailMessageActivity`, and a row can
 * be removed. `mMessageInfos` is the list reference held by the global `PushMessageManager`, so
 * positions from the list view index straight into the stored messages. The activity registers
 * with the default EventBus in `initView` and unregisters in `onDestroy`. While it is alive, each
 * `NullMsgEvent` refreshes the list on the main thread.
 */
package com.midavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.midavia.R;
import com.midavia.adapter.MessageInfoAdapter;
import com.midavia.bean.NullMsgEvent;
import com.midavia.bean.PushMessageInfo;
import com.midavia.historyrecord.PushMessageManager;
import com.midavia.util.GlobalVar;
import com.midavia.view.SlideListView;
import com.midavia.view.TitleView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageManagerActivity extends BaseActivity implements TitleView.TitleViewCallback
        , AdapterView.OnItemClickListener, MessageInfoAdapter.OnRemoveListener {
    private TitleView mTitleView;
    private SlideListView mSlideListView;
    private MessageInfoAdapter msgInfoAdapter;
    private PushMessageManager mMessageManager;
    private LinkedList<PushMessageInfo> mMessageInfos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleView = (TitleView) findViewById(R.id.message_title);
        mSlideListView = (SlideListView) findViewById(R.id.message_slide_listview);
        mMessageManager = GlobalVar.GetPushMessageManager();
        mMessageInfos = mMessageManager.getList();
        // Registering here pairs with the unregister in `onDestroy`; the subscriber must stay
        // registered until the activity is gone.
        EventBus.getDefault().register(this);
        setListener();
    }

    private void setListener() {
        mTitleView.setTitleViewCallback(this);
        mSlideListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        mTitleView.setTitle("消息");
        msgInfoAdapter = new MessageInfoAdapter(this);
        mSlideListView.setAdapter(msgInfoAdapter);
        msgInfoAdapter.notifyDataSetChanged();
        // The remove listener lets the adapter's row actions call back into `onRemoveItem`.
        msgInfoAdapter.setRemoveListener(this);
    }

    /**
     * Delivered on the main thread so that the adapter refresh touches the list view safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(NullMsgEvent msgEvent) {
        msgInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Does nothing when the stored list is null or empty; otherwise `position` indexes the
        // same list the manager holds.
        if (mMessageInfos != null && mMessageInfos.size() > 0){
            PushMessageInfo pushMessageInfo = mMessageInfos.get(position);
            Intent intent = new Intent(this, DetailMessageActivity.class);
            Bundle extras = new Bundle();
            // The title, text and time are passed as extras under these keys for the detail screen
            // to read.
            extras.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", pushMessageInfo.title);
            extras.putString("cn.jpush.android.ALERT", pushMessageInfo.msgContent);
            extras.putString("time", pushMessageInfo.time);
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    @Override
    public void onRemoveItem(int position) {
        // Removes the message from the manager and saves it before refreshing, so the list and the
        // file stay in step.
        mMessageManager.remove(mMessageInfos.get(position));
        mMessageManager.saveFile();

        msgInfoAdapter.notifyDataSetChanged();

        // Closes the slid-open row so that the row now at this position does not appear swiped.
        mSlideListView.slideBack();
    }
}
