/*
 * Fills an expandable tree with 20 fixed sample groups, "0安徽加油站" through "19安徽加油站", each holding
 * 30 sample children, and lets a letter side bar jump between groups. initView finds the views and
 * sets a child click that only shows a toast. initData creates the pinyin parser, wires the side
 * bar, then builds the groups and the CentreOilAdapter. setListener adds nothing.
 */
package com.allevel.zhibo.app.fragment.suppler;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.adapter.CentreOilAdapter;
import com.allevel.zhibo.app.entity.contracts.Child;
import com.allevel.zhibo.app.entity.contracts.Group;
import com.allevel.zhibo.app.fragment.base.BaseFragment;
import com.allevel.zhibo.app.util.CharacterParser;
import com.allevel.zhibo.app.util.PinyinComparatorTwo;
import com.allevel.zhibo.app.view.IphoneTreeView;
import com.allevel.zhibo.app.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class SupplerOilFragment extends BaseFragment {
	private SideBar sideBar;
	private TextView dialog;
	private IphoneTreeView mIphoneTreeView;
	private CharacterParser characterParser;
	private PinyinComparatorTwo pinyinComparator;

    private CentreOilAdapter mExpAdapter;
    private ArrayList<Group> listGroup;
	@Override
	public View initLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_suppler_oil, null);
	}

	@Override
	public void initView() {
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		 mIphoneTreeView = (IphoneTreeView) view.findViewById(R.id.iphone_tree_view);
		 // Inflated against the tree without attaching (false), so the tree can manage it as its
		 // pinned header.
		 mIphoneTreeView.setHeaderView(LayoutInflater.from(context).inflate(R.layout.fragment_constact_head_view, mIphoneTreeView, false));  
	        mIphoneTreeView.setGroupIndicator(null);    //不需要自带的这个指示符号

		mIphoneTreeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2, int arg3, long arg4) {
				// Shows only the child's position within its group and returns true to consume the
				// click.
				Toast.makeText(context, "点击了"+arg3,Toast.LENGTH_SHORT).show();
				return true;
			}
		});
	} 

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorTwo();
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mExpAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// The position from the adapter is used directly as a selection index in the
					// tree.
					mIphoneTreeView.setSelection(position);
				}
			}
		});

		// 设置分组信息
		listGroup = new ArrayList<Group>();
		for (int i = 0; i < 20; i++) {
			Group group = new Group();
			group.setGroupName(i + "安徽加油站");
			// Every name starts with the digit i, so if the pinyin keeps that digit, for example
			// "3安徽加油站" giving "3", the group fails [A-Z] and is sorted under "#".
			String pinyin = characterParser.getSelling(i + "安徽加油站");
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				group.setSortLetters(sortString.toUpperCase());

			} else {
				group.setSortLetters("#");
			}
			List<Child> listChild = new ArrayList<Child>();
			// Each group gets the same 30 children, named 张三0 through 张三29, all with the same
			// avatar.
			for (int j = 0; j < 30; j++) {
				Child child = new Child();
				child.setUsername("张三" + j);
				child.setHeadphoto("http://img.xiaba.cvimage.cn/4d908de84538f31e2dbe0a00.jpg");
				listChild.add(child);
			}
			group.setChildList(listChild);
			listGroup.add(group);
		}

		// The adapter also receives the tree view itself, along with the 20 groups.
		mExpAdapter = new CentreOilAdapter(context,listGroup, mIphoneTreeView);
		mIphoneTreeView.setAdapter(mExpAdapter);
	}

}
