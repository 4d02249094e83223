/*
 * Fills the TreeAdapter hooks for organisation groups. Each ContractsTowBody supplies the group
 * title and its contact list; each child supplies its name and an avatar URL built from the server
 * address. It also gives the side bar a letter-to-group lookup that scans the groups from the top.
 */
package com.allevel.zhibo.app.adapter;

import com.allevel.zhibo.app.config.Constant_config;
import android.content.Context;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.contracts.ContractsTowBody;
import com.allevel.zhibo.app.entity.contracts.ContractsTowChildren;
import com.allevel.zhibo.app.view.IphoneTreeView;

import java.util.List;

/**
 * Two-level contact tree: a group per organisation (getName), its contacts (getContacts) as
 * children with name and avatar. Base of the station / provider contact adapters.
 */
public class ContractsTowAdapter extends TreeAdapter<ContractsTowBody, ContractsTowChildren> {

	public ContractsTowAdapter(Context context, List<ContractsTowBody> list,
			IphoneTreeView iphoneTreeView) {
		super(context, list, iphoneTreeView, R.layout.fragment_constact_group);
	}

	/**
	 * Index of the first group whose upper-cased sort letter is section, or -1.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getGroupCount(); i++) {
			// Reads the inherited list field, which SearchTwoAdapter can replace, so the lookup
			// always matches what is on screen. A null or empty sort string throws.
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected List<ContractsTowChildren> children(ContractsTowBody group) {
		return group.getContacts();
	}

	@Override
	protected String groupName(ContractsTowBody group) {
		return group.getName();
	}

	@Override
	protected String childName(ContractsTowChildren contact) {
		return contact.getName();
	}

	@Override
	protected String childImage(ContractsTowChildren contact) {
		// A null path stays null, so TreeAdapter shows the launcher icon; "x.png" becomes SERVER +
		// "/cnpcmms/x.png".
		return contact.getHeadeImage() == null ? null
				: Constant_config.SERVER + "/cnpcmms/" + contact.getHeadeImage();
	}

}
