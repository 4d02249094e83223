/*
 * Gives every fragment one fixed setup sequence. onCreate stores the host activity, and
 * onCreateView inflates the subclass layout. It then binds the shared title bar and calls the
 * subclass hooks initView, setListener and initData in that order before returning the root view.
 * Subclasses fill in those hooks, may override onClick, and start activities through the two
 * startActivity helpers, which use the stored activity as context.
 */
package com.allevel.zhibo.app.fragment.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevel.zhibo.app.R;

/**
 * fragment基类
 */
public   abstract   class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate, so it is null until then; both startActivity helpers use it to build
     * intents.
     */
    protected Activity context;   //上下文对象
    /**
     * Root returned by initLayout; every title bar lookup searches inside it.
     */
    protected View view;          //获取布局的view对象
    /**
     * Holds the last intent built by a startActivity helper and is overwritten on each call.
     */
    protected Intent  intent;                 //保存意图对象

    protected  RelativeLayout titleBar;      //标题栏
    protected  ImageView ivLeft;
    protected ImageView ivRight;
    protected ImageView ivRight2;
    protected TextView tvLeft;
    protected TextView tvRight;
    protected TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The layout must exist before the title bar lookups, and views must be found before
        // listeners attach to them, so initData runs last.
        view=initLayout(inflater);

        initTopBarView();
        initView();
        setListener();
        initData();
        return view;
    }

   /**
    * The subclass layout must contain rl_title_bar; otherwise findViewById returns null and
    * setBackgroundResource throws.
    */
   private  void initTopBarView(){
       titleBar= (RelativeLayout) view.findViewById(R.id.rl_title_bar);
       titleBar.setBackgroundResource(R.color.toptitlebar);
        ivLeft= (ImageView) view.findViewById(R.id.imageView_myacitity_zuo);
        ivRight= (ImageView) view.findViewById(R.id.imageView_myactity_you);
        ivRight2= (ImageView) view.findViewById(R.id.imageView_myactity_you2);
        tvLeft= (TextView) view.findViewById(R.id.textview_myactivity_zuo);
        tvRight= (TextView) view.findViewById(R.id.textview_myacitivity_you);
        tvTitle= (TextView) view.findViewById(R.id.textView_myactity_titlebar);
        ivLeft.setClickable(false);
        tvLeft.setClickable(false);
        ivLeft.setClickable(false);
        tvLeft.setClickable(false);
    }


    /**
     * 初始化布局文件
     * @param inflater
     * @return  布局文件view对象
     */
    public abstract View initLayout(LayoutInflater inflater);


    /**
     * 初始化控件
     */
    public abstract void initView();


    /**
     * 设置监听
     */
    public abstract void setListener();

    /**
     * 初始化数据
     */
    public  abstract void initData();

    /**
     * Empty default, so subclasses that register this fragment as a listener override only what
     * they need.
     */
    @Override
    public void onClick(View v) {

    }
    
  /**
   * Adds FLAG_ACTIVITY_NEW_TASK, which the Bundle variant does not.
   */
  protected  void startActivity(Class<?> clazz){
      intent=new Intent(context,clazz);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
  }
     
   /**
    * The whole bundle goes in as one extra under the key "bundle", read back with
    * getBundleExtra("bundle"); a null bundle adds no extra.
    */
   protected  void startActivity(Class<?> clazz,Bundle bundle){
       intent=new Intent(context,clazz);
       if (bundle!=null) {
        intent.putExtra("bundle", bundle);   
        }
       startActivity(intent);
   }
   

}
