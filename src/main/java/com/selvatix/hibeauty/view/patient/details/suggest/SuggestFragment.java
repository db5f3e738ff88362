/*
 * Shows a case's doctor advice as a chat list. The case id comes from the host
 * PatientDetailsActivity in onAttach. onCreateView builds the list and asks SuggestPresenter for
 * the advice, and showAdvice turns each entry into a sent or received message. The fragment also
 * listens on ObserverHolder so it can reload after a message is submitted. When it becomes
 * visible, it marks the advice visited and broadcasts its visibility.
 */
package com.selvatix.hibeauty.view.patient.details.suggest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BaseFragment;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.observer.IObservable;
import com.selvatix.hibeauty.common.observer.IObserver;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.common.utils.ConvertUtils;
import com.selvatix.hibeauty.common.utils.EmptyUtils;
import com.selvatix.hibeauty.entity.CaseAdvice;
import com.selvatix.hibeauty.entity.EMMessage;
import com.selvatix.hibeauty.view.patient.details.PatientDetailsActivity;
import com.selvatix.hibeauty.view.patient.details.suggest.adapter.ChatListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:指导界面
 */
public class SuggestFragment extends BaseFragment<SuggestContract.SuggestViewContract, SuggestPresenter> implements SuggestContract.SuggestViewContract {

    private static final String TAG = SuggestFragment.class.getSimpleName();
    private View rootView;
    private RecyclerView recyclerView;
    private ChatListViewAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<EMMessage> messages;
    private String caseId;
    private String doctorId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_suggest, container, false);
        initList();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be PatientDetailsActivity, or this cast throws. onAttach runs before
        // onCreateView, so caseId is ready when initList loads.
        caseId = ((PatientDetailsActivity) context).getCaseId();
    }

    @Override
    public void showEmpty() {

    }

    /**
     * 初始化view
     */
    private void initList() {
        // An empty case id skips the request and the list stays empty.
        if(!EmptyUtils.isEmpty(caseId)){
            mPresenter.loadAdvice(caseId);
        }
        // The observer is registered here and unregistered in onDestroy, so it receives
        // notifications between view creation and destruction.
        ObserverHolder.getInstance().register(observer);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_chat_content);
        //设置RecyclerView 布局管理器为线性布局
        layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        //设置RecyclerView Adapter
        adapter = new ChatListViewAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the case is marked visited and type 19 is broadcast;
        // becoming hidden broadcasts type 20.
        if(isVisibleToUser){
            mPresenter.markVisited(caseId);
            ObserverHolder.getInstance().notifyObservers("visible", SuggestContract.SUGGEST_FRAGMENT_VISIBLE);
        }else{
            ObserverHolder.getInstance().notifyObservers("gone", SuggestContract.SUGGEST_FRAGMENT_GONE);
        }
    }

    @Override
    public void showAdvice(CaseAdvice advice) {
        // The list is rebuilt from scratch on every call, so a reload replaces the messages rather
        // than appending to them.
        messages = new ArrayList<EMMessage>();
        doctorId = MyApp.getMyApplication().getDoctorId();

        for(CaseAdvice.DataBean bean : advice.getData()) {
            // Entries written by the logged-in doctor (MyApp's doctor id) are shown as SEND and
            // all others as FROM. Content goes through ConvertUtils.html and Html.fromHtml and is
            // stored as plain text.
            if (bean.getDoctorId().equals(doctorId)) {
                messages.add(new EMMessage(EMMessage.TXT, EMMessage.SEND,bean.getDoctorName(), Html.fromHtml(ConvertUtils.html(bean.getContent())).toString() , bean.getCreateTime()));
            } else {
                messages.add(new EMMessage(EMMessage.TXT, EMMessage.FROM,bean.getDoctorName(), Html.fromHtml(ConvertUtils.html(bean.getContent())).toString(), bean.getCreateTime()));
            }
        }
        adapter.setMessages(messages);
        adapter.notifyDataSetChanged();
        // Scrolls to the newest entry at the last position; with three messages that is position
        // 2.
        recyclerView.scrollToPosition(adapter.getItemCount()-1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverHolder.getInstance().unregister(observer);
    }

    private IObserver observer = new IObserver() {
        @Override
        public void onMessageReceived(IObservable from, Object message, int type) {
            switch (type) {
                // A submitted message triggers a fresh load of the advice so the new entry
                // appears.
                case NotifyConstants.CASE_MESSAGE_SUBMIT_CODE:
                    mPresenter.loadAdvice(caseId);
                    break;
            }
        }
    };
}
