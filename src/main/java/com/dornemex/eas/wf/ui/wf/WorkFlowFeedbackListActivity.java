/*
 * Shows the feedback items fetched from the server a page at a time and opens the work flow screen
 * for a tapped row. onCreate points the shared current-list key at the feedback lists, empties
 * them and requests the first page. The async callback appends each page to both shared lists and
 * advances the offset. When the list scrolls to its last row and stops, the next page is
 * requested, until a short page marks the end. The refresh button starts again from offset zero.
 * ViewCreater draws each row and highlights one position, which taps, selection and onResume
 * update.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.dravevex.R;
import com.dravevex.common.async.AsynCallback;
import com.dornemex.eas.wf.commons.MobileUtils;
import com.dornemex.eas.wf.message.FeedbackListRequest;
import com.dornemex.eas.wf.message.FeedbackListResponse;
import com.dornemex.eas.wf.model.wf.Feedback;
import com.dornemex.eas.wf.model.wf.WorkFlow;
import com.dornemex.eas.wf.ui.main.AppHomeActivity;
import com.dornemex.eas.wf.ui.utils.CommonsListAdapter;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.shell.ui.NativeShellActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged feedback list. Items go into AppHomeActivity.feedbackMap under "key_feedback", and the
 * matching work flows go into wfMap under LIST_KEY_CURRENT, which this screen sets to
 * "key_feedback".
 */
public class WorkFlowFeedbackListActivity extends Activity implements
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private ListView doneList;
    private CommonsListAdapter<Feedback> adapter;
    private ViewCreater viewCreater = new ViewCreater();

    private ImageView btnRefresh;
    private TextView labelTime;

    /**
     * Last successful page response; the callback reads its lists right after storing it.
     */
    private FeedbackListResponse feedbackListResponse;
    /**
     * Offset of the next page to request. It advances only after a successful, non-empty page and
     * returns to 0 on refresh.
     */
    private int begin = 0;
    /**
     * Page size, which is also the threshold for isEnd: a page with fewer items ends loading.
     */
    private int size = 20;

    // 最后可见条目的索引
    private int lastItem = 0;
    /**
     * Once true, scroll-driven loading stops; only refresh clears it.
     */
    private boolean isEnd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.work_flow_category_done);

        // Must run before initFeedbackMap, which creates or clears the wfMap list stored under
        // LIST_KEY_CURRENT.
        AppHomeActivity.LIST_KEY_CURRENT = AppHomeActivity.LIST_KEY_FEEDBACK;
        initFeedbackMap();

        // initFeedbackMap clears an existing list in place instead of putting a new one. The list
        // object under "key_feedback" therefore stays the same across refreshes after the first
        // call.
        this.adapter = new CommonsListAdapter<Feedback>(this,
                AppHomeActivity.feedbackMap.get(AppHomeActivity.LIST_KEY_FEEDBACK));
        this.adapter.setViewCreater(viewCreater);

        doneList = (ListView) this.findViewById(R.id.wfDoneList);
        doneList.setSelector(this.getResources().getDrawable(
                R.drawable.work_flow_selected_selector));
        doneList.setDivider(null);
        doneList.setAdapter(adapter);
        doneList.setOnItemClickListener(this);
        doneList.setOnItemSelectedListener(this);
        doneList.setOnScrollListener(this);

        labelTime = (TextView) findViewById(R.id.idWorkFlowCategoryDoneUpdateTime);
        btnRefresh = (ImageView) findViewById(R.id.idWorkFlowCategoryDoneRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The offset, the end flag and the lists are reset before the request, so the new
                // first page replaces the old rows instead of following them.
                begin = 0;
                isEnd = false;
                initFeedbackMap();
                adapter.notifyDataSetChanged();
                btnRefresh.setImageResource(R.drawable.work_flow_refresh);
                remoteFeedbackList();
            }
        });

        // Shows the pressed image on touch and returns false, so the click is still delivered. The
        // click handler restores the normal image.
        btnRefresh.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                btnRefresh.setImageResource(R.drawable.work_flow_refresh_touch);
                return false;
            }
        });

        this.remoteFeedbackList();

    }

    /**
     * Requests one page asynchronously and appends it on success. For example, 20 items move begin
     * from 0 to 20. 7 items are appended and set isEnd. 0 items set isEnd and leave the rows and
     * the time label unchanged. A failed response, or one for an offset already loaded, changes
     * nothing.
     */
    private void remoteFeedbackList() {
        FeedbackListRequest req = new FeedbackListRequest();
        req.setBegin(begin);
        req.setCount(size);
        // The offset at send time. If refresh resets begin to 0 while a request for offset 20 is
        // pending, that response has from 20 and is dropped in the callback.
        final int from = begin;
        NetInterface.doHttpRemote(this, req, new FeedbackListResponse(),
                new AsynCallback<Response>() {

                    @Override
                    public void callback(Response r) {
                        if (r.isOk() && from == begin) {
                            flurryLog();
                            FeedbackListResponse resp = (FeedbackListResponse) r;
                            feedbackListResponse = resp;
                            if (resp.getFeedbackList().size() < size) {
                                isEnd = true;
                            }
                            // Both shared lists grow together, feedback items under the feedback
                            // key and work flows under LIST_KEY_CURRENT. A tapped row's position
                            // is passed on to the work flow screen.
                            if (resp.getFeedbackList().size() > 0) {
                                AppHomeActivity.feedbackMap.get(
                                        AppHomeActivity.LIST_KEY_FEEDBACK).addAll(
                                        feedbackListResponse.getFeedbackList());
                                AppHomeActivity.wfMap
                                        .get(AppHomeActivity.LIST_KEY_CURRENT)
                                        .addAll(feedbackListResponse.getWfList());
                                adapter.notifyDataSetChanged();
                                // Grows by size, not by the item count. A short page also sets
                                // isEnd, so the larger step is not used for another request.
                                begin += size;
                                labelTime
                                        .setText(getResources()
                                                .getString(
                                                        R.string.work_flow_list_update_at)
                                                + MobileUtils.getCurrentTime());
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported unhandled without calling super, so this screen does not finish on back
        // through this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // NativeShellActivity gets every key first. When it returns true, the event goes no
        // further.
        if (NativeShellActivity.setupDispathKeyEvent(this, event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Keyboard or trackball selection moves the highlight only; it opens nothing.
     */
    public void onItemSelected(AdapterView<?> adapter, View v, int position,
                               long id) {
        viewCreater.setCurrent(position);
        this.adapter.notifyDataSetChanged();
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Highlights the row, then starts WorkFlowIndexActivity with is_wf_done true and the row
     * position as wf_position.
     */
    public void onItemClick(AdapterView<?> adapter, View v, int position,
                            long id) {
        viewCreater.setCurrent(position);
        this.adapter.notifyDataSetChanged();
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_wf_done", true);
        bundle.putInt("wf_position", position);
        i.putExtras(bundle);
        i.setClass(this, WorkFlowIndexActivity.class);
        startActivity(i);
    }

    /**
     * 反馈列表项View 封装
     */
    class ViewCreater implements CommonsListAdapter.IViewCreater<Feedback> {
        /**
         * Position drawn with the selected box; all other rows get a white background.
         */
        private int currentIndex = 0;

        @Override
        public View createView(Context context, List<Feedback> wfList,
                               int position, View convertView, ViewGroup parent) {
            // A new row layout is inflated on every call; convertView is not read.
            RelativeLayout layout = null;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout) inflater.inflate(
                    R.layout.work_flow_list_item_data, null);
            TextView itemConcernTime = (TextView) layout
                    .findViewById(R.id.itemConcernTime);
            itemConcernTime.setText(wfList.get(position).getsInquireTime());
            TextView itemConcernSender = (TextView) layout
                    .findViewById(R.id.itemConcernSender);

            itemConcernSender.setText(getResources().getString(
                    R.string.work_flow_consulter)
                    + wfList.get(position).getsInquireUser());

            TextView wfState = (TextView) layout
                    .findViewById(R.id.itemConcernState);
            wfState.setText(wfList.get(position).getProcDefName());
            wfState.setText("");

            ImageView indexIcon = (ImageView) layout
                    .findViewById(R.id.itemIndexIcon);
            indexIcon.setVisibility(View.VISIBLE);
            indexIcon
                    .setImageResource(R.drawable.work_flow_list_icon_empty);

            TextView itemConcernTitle = (TextView) layout
                    .findViewById(R.id.itemConcernTitle);
            // The title line reads as "title:question", for example "Leave:Approved?".
            itemConcernTitle
                    .setText(wfList.get(position).getTitle() + ":"
                            + wfList.get(position).getsQuestion());

            LinearLayout itemDataLayout = (LinearLayout) layout
                    .findViewById(R.id.itemDataLayout);
            if (position == currentIndex) {
                itemDataLayout
                        .setBackgroundResource(R.drawable.work_flow_selected_box);
            } else {
                itemDataLayout.setBackgroundColor(Color.WHITE);
            }

            return layout;
        }

        public void setCurrent(int index) {
            this.currentIndex = index;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Index of the last visible row. For example, first row 5 with 10 rows visible gives 14.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when the last visible row is the last feedback row and scrolling has
        // stopped. With 20 rows, that is lastItem 19.
        if (lastItem == AppHomeActivity.feedbackMap.get(
                AppHomeActivity.LIST_KEY_FEEDBACK).size() - 1) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (!isEnd) {
                    remoteFeedbackList();
                }
            }
        }
    }

    public void onResume() {
        super.onResume();
        Log.i("-> PendingFeedbackListActivity", "onResume");
        // LIST_KEY_CURRENT is a shared static. Setting it on every resume makes wfMap lookups by
        // it reach the feedback work flows while this screen is in front.
        AppHomeActivity.LIST_KEY_CURRENT = AppHomeActivity.LIST_KEY_FEEDBACK;
        // The highlight follows the shared CURRENT_WF_POSITION.
        viewCreater.setCurrent(AppHomeActivity.CURRENT_WF_POSITION);
        adapter.notifyDataSetChanged();
    }

    // Flurry
    protected void flurryLog() {
        Map<String, String> wanLogMap = new HashMap<String, String>();
        wanLogMap.put("feedbacklist", "");
        FlurryAgent.logEvent("feedbacklist", wanLogMap);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY"); // appID
    }

    @Override
    public void onDestroy() {
        FlurryAgent.onEndSession(this);
        super.onDestroy();
    }

    /**
     * Empties both shared lists, or creates them on first use. It reads LIST_KEY_CURRENT, so that
     * key must already point at the feedback lists.
     */
    private void initFeedbackMap() {
        if (AppHomeActivity.feedbackMap.get(AppHomeActivity.LIST_KEY_FEEDBACK) != null) {
            AppHomeActivity.feedbackMap.get(AppHomeActivity.LIST_KEY_FEEDBACK)
                    .clear();
        } else {
            AppHomeActivity.feedbackMap.put(AppHomeActivity.LIST_KEY_FEEDBACK,
                    new ArrayList<Feedback>());
        }

        if (AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT) != null) {
            AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).clear();
        } else {
            AppHomeActivity.wfMap.put(AppHomeActivity.LIST_KEY_CURRENT,
                    new ArrayList<WorkFlow>());
        }
    }

}
