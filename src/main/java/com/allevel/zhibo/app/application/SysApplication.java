/*
 * Acts as the process-wide hub for the app: onCreate builds a shared Volley request queue, starts
 * the EaseUI chat layer and the speech SDK, and installs the chat listeners. Incoming chat events
 * pass through the registered EMEventListener. It forwards them to Handlers that screens register
 * here (message, notice, corner and per-type list handlers) and to the EaseUI notifier. The
 * notifier's titles, texts and launch intents come from the provider set in setEaseUIProviders.
 * Whenever the chat connection comes up, the saved mobile and password are posted to the server
 * login endpoint to refresh the static token. Static fields hold the tracked Activity list and
 * session values shared across screens.
 */
package com.allevel.zhibo.app.application;

import com.allevel.zhibo.app.config.Constant_config;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.allevel.zhibo.app.ChatActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.util.CornerUtil;
import com.allevel.zhibo.app.util.GlobalConsts;
import com.allevel.zhibo.app.view.BadgeView;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.domain.EaseUserHelper;
import com.easemob.easeui.model.EaseNotifier;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SysApplication extends Application {
    private String TAG = "SYSApplication";
    private Context context;
    private EaseUI easeUI;
    /**
     * Set in onCreate, so getInstance returns null before the Application has been created in this
     * process.
     */
    private static SysApplication instance;
    /**
     * Shared by set_enterinto and any caller of getHttpQueues; assigned once in onCreate.
     */
    private static RequestQueue queues;
    /**
     * Stays null until setMessageHandler is called; every new chat message sends it an empty
     * message.
     */
    private Handler messageHandler;
    /**
     * Corner handler set through setCornerHandler; getLatestText sends it a Message whose Bundle
     * carries the admin message's "type" attribute.
     */
    private Handler handler;

    public static SysApplication getInstance() {
        return instance;
    }

    public static RequestQueue getHttpQueues() {
        return queues;
    }

    //创建一个list集合
    private static List<Activity> mList = new LinkedList<Activity>();

    //记录打开的Activity（已结束的Activity不再保留）
    public static void addActivity(Activity activity) {
        // Drops activities that are already finishing before adding the new one, so the list does
        // not keep finished screens; an activity that is added twice is kept twice.
        for (Iterator<Activity> it = mList.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        mList.add(activity);
    }

    //结束应用程序
    public static void exit() {
        try {
            // The scroller flag is reset first, so it is cleared even if finishing an activity
            // throws.
            GlobalConsts.isScroller = false;
            for (Activity activity : mList) {
                if (activity != null) {
                    activity.finish();
                }
            }
            // Clearing after the loop means the next addActivity starts from an empty list; any
            // exception is printed and swallowed, so exit never throws.
            mList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知栏中出现过的消息发送者集合
     */
    public HashSet<String> fromUsersNum = new HashSet<String>();

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only asks the VM for a collection when the system reports low memory; no caches are
        // released here.
        System.gc();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The queue must exist before the chat listeners are installed, because a connection
        // callback calls set_enterinto, which reads getHttpQueues.
        queues = Volley.newRequestQueue(getApplicationContext());
        instance = this;
        context = this;

        // Providers and listeners are installed only when init returns true; otherwise easeUI
        // stays null and no chat events reach this class.
        if (EaseUI.getInstance().init(this)) {
            EMChat.getInstance().setDebugMode(false);//关闭debug模式
            easeUI = EaseUI.getInstance();
            setEaseUIProviders();
            setGlobalListeners();
        }

        //讯飞初始化SDK
        SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APPID");
    }

    protected void setEaseUIProviders() {
        // 设置用户信息提供者
        easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

            @Override
            public EaseUser getUser(String username) {
                // Delegates to getUserInfo, which also rewrites the avatar into a full server
                // path.
                return getUserInfo(username);
            }
        });

        //需要easeui库显示通知栏时
        easeUI.getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {

            @Override
            public String getTitle(EMMessage message) {
                // Only messages from the "admin" account get a fixed title; every other sender
                // gets null.
                if (message.getFrom().equals("admin")) {
                    return "系统消息";
                }
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                // Always returns 0 as the small icon.
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                // 设置状态栏的消息提示，可以根据message的类型做相应提示
                String digest = "";
                digest = EaseCommonUtils.getMessageDigest(message, instance);
                if (message.getType() == EMMessage.Type.TXT) {
                    // Text digests have bracketed tokens of two or three characters replaced, e.g.
                    // "hi[ab]" becomes "hi[表情]"; longer bracketed text such as "[abcd]" is left as
                    // is.
                    digest = digest.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                String user = "";
                if (message.getFrom().equals("admin")) {
                    user = "系统消息";
                } else {
                    EaseUser sender = EaseUserUtils.getUserInfo(message.getFrom());
                    // Falls back to the raw account name when no profile is cached yet, e.g. "u1:
                    // hello" instead of the nickname.
                    user = sender == null ? message.getFrom() : sender.getNick();// 资料尚未获取到时显示发送者账号
                }
                return user + ": " + digest;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum,
                                        int messagesNum) {
                String contentString = null;
                if (message.getFrom().equals("admin")) {
                    // Defaults to "test" when the message has no "type" attribute; the value is
                    // posted to the corner handler before the text is built.
                    String type = message.getStringAttribute("type", "test");
                    Bundle b = new Bundle();
                    b.putString("type", type);
                    Message m = new Message();
                    m.setData(b);
                    if (handler != null) {
                        handler.sendMessage(m);
                    }

                    // Strips "txt:" and all double quotes from the body's string form, e.g.
                    // txt:"hello" becomes hello; non-admin messages return null.
                    contentString = message.getBody().toString().replaceAll("txt:", "").replaceAll("\"", "");
                }
                return contentString;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                // 设置点击通知栏跳转事件
                Intent intent = new Intent(instance, ChatActivity.class);
                EMMessage.ChatType chatType = message.getChatType();
                // Single chats pass the sender as userId with chatType 1; group chats pass the
                // group id from getTo with chatType 2; other chat types add no extras.
                if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
                    intent.putExtra("userId", message.getFrom());
                    intent.putExtra("chatType", 1);
                } else if (chatType == EMMessage.ChatType.GroupChat) { // 群聊信息
                    // message.getTo()为群聊id
                    intent.putExtra("userId", message.getTo());
                    intent.putExtra("chatType", 2);
                }
                // The sender is recorded and the same set is handed to the notifier, so it can
                // count distinct senders.
                fromUsersNum.add(message.getFrom());
                getNotifier().fromUsers = SysApplication.getInstance().fromUsersNum;
                return intent;
            }
        });
    }

    private EaseUser getUserInfo(String username) {
        // 获取user信息
        EaseUser user = EaseUserHelper.getUserinfo(username, easeUserHandler);
        if (user != null) {
            // The stored avatar is treated as a server-relative path, e.g. "a.png" becomes SERVER
            // + "/app/a.png".
            user.setAvatar(Constant_config.SERVER + "/app/" + user.getAvatar());
        }
        return user;
    }

    /**
     * Created while the Application is built, so it is bound to the main thread's looper until
     * setEaseUserHandler replaces it.
     */
    private Handler easeUserHandler = new Handler();

    public void setEaseUserHandler(Handler mHandler) {
        easeUserHandler = mHandler;
    }

    private EMConnectionListener connectionListener;
    private EMEventListener eventListener;

    protected void setGlobalListeners() {
        connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
                // Both error codes are only logged; the app takes no further action on disconnect.
                if (error == -1023) { // 用户被删除
                    System.out.println("断开连接，用户被删除");
                } else if (error == -1014) { // 账号在其他设备登录
                    Log.i("azy", "断开连接，用户在其他设备上登录");
                }
            }

            @Override
            public void onConnected() {

                // 环信连接成功后重新登录本地服务器以刷新token
                System.out.println("环信服务器连接成功");

                // Runs on every successful connect, including reconnects, so the server token is
                // refreshed each time the chat link returns.
                set_enterinto();
            }
        };
        EMChatManager.getInstance().addConnectionListener(connectionListener);
        registerEventListener();
    }

    private void set_enterinto() {

        final String url = Constant_config.SERVER + "/app/api/login/mobile";

        // Volley sends the map from getParams as a form-encoded POST body to the login endpoint.
        final StringRequest re = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);

                    JSONObject json_1 = json.getJSONObject("response");

                    // The token is read only when response.type equals "success"; any other type
                    // leaves the old token in place.
                    if (json_1.getString("type").equals("success")) {


                        JSONObject js2 = json
                                .getJSONObject("body");

                        SysApplication.getInstance().token = js2
                                .getString("token");

                        SysApplication.getInstance().token = getInstance().token;

                        System.out.println("本地服务器再次连接成功");
                    }

                } catch (JSONException e) {
                    // Malformed JSON is printed and ignored, and the network error listener below
                    // is empty, so a failed re-login is silent.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                // Credentials come from the "enterinto" preferences under "name" and "pwd"; when
                // nothing is stored, empty strings are sent.
                map.put("mobile",
                        getSharedPreferences("enterinto", Context.MODE_PRIVATE)
                                .getString("name", ""));
                map.put("password",
                        getSharedPreferences("enterinto", Context.MODE_PRIVATE)
                                .getString("pwd", ""));

                return map;
            }
        };

        getHttpQueues().add(re);
    }

    private void setappexit() {

        SysApplication.getInstance().token = getInstance().token;

        // Overwrites the static token with a fixed marker string and then logs out of the chat
        // server.
        getInstance().token = "让token值失效";

        SysApplication.getInstance().token = getInstance().token;

        EMChatManager.getInstance().logout();
    }

    protected void registerEventListener() {
        eventListener = new EMEventListener() {

            // Created on the first CMD event and registered once on the Application; later CMD
            // events reuse it and only send broadcasts.
            private BroadcastReceiver broadCastReceiver = null;

            @Override
            public void onEvent(EMNotifierEvent event) {
                EMMessage message = null;
                // message is set only when the event carries a single EMMessage; offline events
                // carry a list, which is cast at the offline case.
                if (event.getData() instanceof EMMessage) {
                    message = (EMMessage) event.getData();
                    EMLog.d(TAG, "receive the event : " + event.getEvent() + ",id : " + message.getMsgId());
                }
                switch (event.getEvent()) {
                    case EventNewMessage:
                        //获取用户聊天信息
                        EaseUserHelper.getUserinfo(message.getFrom(), easeUserHandler);

                        //notice类型的系统消息
                        if (message.getFrom().equals("admin") && message.getStringAttribute("type", "test").equals("notice")) {
                            noticeHandler.sendEmptyMessage(0);
                        }

                        if (message.getFrom().equals("admin")) {
                            //处理消息角标
                            String type = message.getStringAttribute("type", "test");

                            // handlerPool is keyed by the same "type" attribute, e.g.
                            // "worker-fixorder"; types with no registered handler are skipped.
                            if (handlerPool.get(type) != null) {
                                handlerPool.get(type).sendEmptyMessage(0);
                            }
                        }
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(0);
                        }
                        // Passing the message to the notifier triggers the provider callbacks
                        // above that build the notification text and launch intent.
                        easeUI.getNotifier().onNewMsg(message);
                        break;
                    case EventNewCMDMessage: {
                        EMLog.d(TAG, "收到透传消息");
                        //获取消息body
                        CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
                        final String action = cmdMsgBody.action;//获取自定义action

                        if (action.equals("REVOKE_FLAG")) {
                            try {
                                // For a REVOKE_FLAG command, the "msgId" attribute names the
                                // message to remove from the conversation with the sender; a
                                // missing attribute throws and is only printed.
                                String msgId = message.getStringAttribute("msgId");
                                EMConversation conversation = EMChatManager.getInstance().getConversation(message.getFrom());
                                conversation.removeMessage(msgId);
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                        }
                        EMLog.d(TAG, String.format("透传消息：action:%s,message:%s", action, message.toString()));

                        final String str = instance.getString(R.string.receive_the_passthrough);

                        final IntentFilter cmdFilter = new IntentFilter("easemob.demo.cmd.toast");

                        if (broadCastReceiver == null) {
                            broadCastReceiver = new BroadcastReceiver() {

                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    Toast.makeText(instance, intent.getStringExtra("cmd_value"), Toast.LENGTH_SHORT).show();
                                }
                            };

                            //注册广播接收者
                            instance.registerReceiver(broadCastReceiver, cmdFilter);
                        }

                        final Intent broadcastIntent = new Intent("easemob.demo.cmd.toast");
                        // The toast text is the string resource followed by the action name; it is
                        // shown by the receiver registered above.
                        broadcastIntent.putExtra("cmd_value", str + action);
                        instance.sendBroadcast(broadcastIntent, null);


                        break;
                    }
                    case EventReadAck:
                        // Read and delivery acks only flag the message object the event carries.
                        message.setAcked(true);
                        break;
                    case EventDeliveryAck:
                        message.setDelivered(true);
                        break;
                    case EventOfflineMessage:
                        // Offline messages are passed to the notifier only when no activity is in
                        // the foreground.
                        if (!easeUI.hasForegroundActivies()) {
                            //同时把消息按环信的消息机制走
                            EMLog.d(TAG, "received offline messages");
                            List<EMMessage> messages = (List<EMMessage>) event.getData();
                            getNotifier().onNewMesg(messages);
                        }
                        break;
                    default:
                        break;
                }

            }
        };

        EMChatManager.getInstance().registerEventListener(eventListener);
    }

    /**
     * Returns the EaseUI notifier.
     */
    public EaseNotifier getNotifier() {
        return easeUI.getNotifier();
    }

    public void setCornerHandler(Handler mHandler) {
        handler = mHandler;
    }

    /**
     * The three maps are returned to callers without copying, so other classes read and fill them
     * directly; map1 holds TextView lists and map holds BadgeView lists, both keyed by string.
     */
    private Map<String, List<TextView>> map1 = new HashMap<String, List<TextView>>();
    private Map<String, List<BadgeView>> map = new HashMap<String, List<BadgeView>>();
    private Map<String, CornerUtil.OrderNumsHelper> settings = new HashMap<String, CornerUtil.OrderNumsHelper>();

    public Map<String, List<TextView>> getMap1() {
        return map1;
    }

    public Map<String, List<BadgeView>> getMap() {
        return map;
    }

    public Map<String, CornerUtil.OrderNumsHelper> getSettings() {
        return settings;
    }

    /**
     * Starts as a Handler with no callback, so notice signals are dropped until setNoticeHandler
     * installs a real one.
     */
    private Handler noticeHandler = new Handler();
    private Map<String, Handler> handlerPool = new HashMap<String, Handler>();

    public void setNoticeHandler(Handler noticeHandler) {
        this.noticeHandler = noticeHandler;
    }

    /**
     * One handler per type: registering the same type again replaces the earlier handler.
     */
    public void setListHandler(String type, Handler handler) {
        handlerPool.put(type, handler);
    }

    /**
     * These fixed-key getters return null when no screen has registered that type.
     */
    public Handler getapplyListHandler() {
        return handlerPool.get("worker-expenseorder");
    }

    public Handler getservicehistoryListHandler() {
        return handlerPool.get("worker-fixorder");
    }

    public Handler getOrderManagerListHandler() {
        return handlerPool.get("worker-ordermanager");
    }

    public Handler getapplyListHandler1() {
        return handlerPool.get("provider-expenseorder");
    }


    /**
     * Replaces any previously set message handler.
     */
    public void setMessageHandler(Handler mHandler) {
        messageHandler = mHandler;
    }


    //%%%%%%标识%%%%%%%token返回的标识
    public static String token = "";//标识

    //userid锁定用户
    public static String userid = "";

    //用户名、电话
    public static String user_name = "";

    public static String user_sn = "";

    public static String user_phone = "";

    //组织机构名称
    public static String organiztionName = "报修端";

    //用户类型：供应商/工人
    public static String user_type = "";

    //组织机构的isLeaf字段
    public static String isLeaf = "";


    //%%%%%%缓存加载%%%%%%%
    //缓存的view
    private View view;

    public void setCacheView(View view) {
        this.view = view;
    }

    public View getCacheView() {
        return view;
    }

}
