/*
 * Runs a loop that uploads stored events to a server and retries those that fail. send saves each
 * event in the repository and, depending on LoopState and connectivity, starts or restarts a timer
 * that calls runOnce at once and then every minute. runOnce sends up to ten events that are not
 * already in flight, and completions remove successful ones from the repository. Network changes
 * pause the loop and cancel server work, or resume it; an empty repository stops it. State changes
 * synchronize on this object because timer threads, network callbacks and completions can run
 * concurrently.
 */
package com.dc.admonitor.sdk.core;

import android.util.Log;

import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.dc.admonitor.sdk.api.IEvent;
import com.dc.admonitor.sdk.api.IEventRepository;
import com.dc.admonitor.sdk.api.IEventSender;
import com.dc.admonitor.sdk.api.IEventSendingHolder;
import com.dc.admonitor.sdk.api.IEventServer;
import com.dc.admonitor.sdk.longe9.DcEvent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EventSender implements IEventSender {

    /**
     * Caps attempts per tick; the cap counts positions in the filtered list, including events
     * skipped by the consent check.
     */
    private static final int MAX_SEND_COUNT = 10;
    private static final int DELAY_TIME = 60 * 1000;
    private IEventRepository mRepository;
    private IEventSendingHolder mSendingHolder;
    private IEventServer mServer;
    private Timer mTimer;
    /**
     * Ticks since the timer was last started; runTimer resets it, and it is passed to the server
     * with each send.
     */
    private int mCount = 0;
    private LoopState mState = LoopState.stoped;

    /**
     * 当网络可连通时，设为true
     */
    private boolean mNetConnected = true;

    @Override
    public void send(IEvent event) {
        synchronized (this) {
            Log.i("ADMonitor", "EventSender send. mState = " + mState);
            if (mRepository != null){
                // Saved before the state switch, so the event is stored whatever state the loop is
                // in.
                mRepository.save(event);
            }
            switch (mState) {
                // Paused for lack of network; setNetworkStatus(true) resumes the loop, which then
                // picks up the saved event.
                case pausing:
                    // do nothing
                    break;
                case stoped:
                    // Starts the loop only when the network is up; otherwise it waits in pausing.
                    if (!mNetConnected) {
                        mState = LoopState.pausing;
                    } else {
                        cancelTimer();
                        mState = LoopState.running;
                        runTimer();
                    }
                    break;
                case running:
                    // Restarting resets mCount and triggers an immediate tick, so a new event goes
                    // out without waiting up to a minute.
                    cancelTimer();
                    mState = LoopState.running;
                    runTimer();
                    break;
            }
        }
    }

    @Override
    public void setRepository(IEventRepository repository) {
        mRepository = repository;
    }

    @Override
    public void setSendingHolder(IEventSendingHolder holder) {
        mSendingHolder = holder;
    }

    @Override
    public void setServer(IEventServer server) {
        mServer = server;
    }

    @Override
    public void setNetworkStatus(boolean connected) {
        synchronized (this) {
            mNetConnected = connected;
            Log.i("ADMonitor","EventSender setNetworkStatus. connected = " + connected + ", mState = " +mState);
            if (connected) {
                // Already running; starting a second timer would double the ticks.
                if (mState == LoopState.running) {
                    return;
                }
                // Also moves from stoped to running; the first tick stops the loop again if the
                // repository is empty.
                mState = LoopState.running;
                runTimer();
            } else {
                // Only a running loop is paused; stoped stays stoped because there is nothing to
                // send.
                if (mState == LoopState.running) {
                    mState = LoopState.pausing;
                    cancelTimer();
                    mServer.cancel();
                }
            }
        }
    }

    private void runTimer(){
        mCount = 0;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnce();
            }
        },0,DELAY_TIME);
    }

    private void cancelTimer(){
        Log.i("ADMonitor","EventSender cancelTimer. mState = " + mState);
        // The null check lets callers cancel when no timer exists; clearing the field records that
        // none is running.
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void runOnce() {
        synchronized (this) {
            Log.i("ADMonitor", "EventSender runOnce. tid = " + Thread.currentThread().getId());
            mCount++;
            if (mRepository == null || mSendingHolder == null || mServer == null) {
                Log.i("ADMonitor", "EventSender runOnce [Error]: Repository or sendingHolder or server is null.");
                return;
            }
            //拿出repo中的全部事件
            List<IEvent> all = mRepository.getEvents();
            // An empty repository ends the loop; the next send restarts it.
            if (all.size() == 0) {      // 没有事件时，停止轮询和发送
                mState = LoopState.stoped;
                cancelTimer();
                return;
            }
            //过滤掉发送holder中存在的事件
            all = mSendingHolder.filter(all);
            if (all.size() == 0) {      // 事件全部在发送holder中，则此轮不发送
                return;
            }
            //最多取10个，进行发送
            for (int i = 0; i < all.size() && i < MAX_SEND_COUNT; i++) {
                IEvent event = all.get(i);
                Log.i("ADMonitor", "EventSender runOnce in foreach eventId = " + event.getId());
                // Upload is allowed when the protocol is accepted, outside the mainland, or when
                // the extra text contains "uuid". Other events stay in the repository for later
                // ticks, and the cast expects a DcEvent.
                if (Longe9ADMonitorSDK.isAcceptProtocol || !Longe9ADMonitorSDK.isChineseMainland || ((DcEvent) event).getExtra().contains("uuid")) {//非国内、extra含uuid，或同意了协议时才允许发送数据
                    mServer.sendToServer(event, mCount, new IEventServer.Completion() {
                        @Override
                        public void complete(IEvent event, boolean success) {
                            // Locks the sender because a completion can arrive on another thread
                            // while runOnce or send holds the lock.
                            synchronized (EventSender.this) {
                                //如发送成功，则从repo移除此event
                                if (success) {
                                    // Failed events stay in the repository and are retried on a
                                    // later tick.
                                    mRepository.remove(event);
                                }
                                //移除发送holder中的记录
                                mSendingHolder.remove(event);
                            }
                        }
                    });
                    //将要发送的事件放入发送holder中
                    mSendingHolder.add(event);
                }
            }
        }
    }

    public enum LoopState {
        running,    // 工作条件正常，循环发送中
        pausing,    // 工作条件不正常(无网络等)，循环发送暂停
        stoped      // repo中无事件，循环发送停止
    }
}
