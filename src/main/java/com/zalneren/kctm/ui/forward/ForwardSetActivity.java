/*
 * A forwarding-settings screen. It loads a ForwardSetObj from the server, shows its price-type
 * list and default-image list as single-choice lists, and posts the chosen codes back. refreshView
 * starts the load, and onSuccess stores forwardSetObj and then installs the adapters and
 * item-click listeners. Tapping a row checks it and unchecks the others; choosing OVERRIDE_PRICE
 * opens AddPriceDialog, whose confirm button stores an integer in addPrice. getView records the
 * checked row of each list, and saveForwardSet reads those records, so a choice reaches the save
 * request only once its row has been drawn.
 */
package com.zalneren.kctm.ui.forward;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.ForwardSetObj;
import com.zalneren.kctm.util.DeviceUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ForwardSetActivity extends BaseInteractActivity{
	
	@Bind(R.id.tv_title)
	TextView mTitleView;
	/**
	 * A new dialog replaces this one on every tap of the OVERRIDE_PRICE row.
	 */
	private AddPriceDialog dialog;
	/**
	 * Zero means no amount has been confirmed on this screen; display and save then fall back to
	 * the server's add_price.
	 */
	private int addPrice;
	private ForwardSetObj forwardSetObj;
	@Bind(R.id.lv_money_set)
	ListView mMoneyAddListView;
	@Bind(R.id.lv_pic_set)
	ListView mPicSetListView;
	/**
	 * Both selections stay null until getView draws a checked row in the matching list.
	 */
	private ForwardSetObj.ImageSetList selectPriceItem;
	private ForwardSetObj.ImageSetList selectPicItem;
	
	public ForwardSetActivity() {
		super(R.layout.activity_forward_set);
	}
	
	@OnClick({R.id.iv_back})
	void backOnClick(){
		onBackPressed();
	}
	
	@OnClick({R.id.btn_save})
	void saveButtonClick(){
		saveForwardSet();
	}
	@Override
	protected void findView() {
		
	}
	@Override
	protected void getData() {
		if(mTitleView != null){
			mTitleView.setText("转发设置");
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case GET_FORWARD_SET:
			forwardSetObj = (ForwardSetObj) res.getDatas();
			// The adapters read forwardSetObj on every call, so it must be assigned before they
			// are installed.
			mPicSetListView.setAdapter(new ListBaseAdapter(ListBaseAdapter.PIC_SET));
			mPicSetListView.setOnItemClickListener(new ItemClickListener(ListBaseAdapter.PIC_SET));
			mMoneyAddListView.setAdapter(new ListBaseAdapter(ListBaseAdapter.ADD_PRICATE));
			mMoneyAddListView.setOnItemClickListener(new ItemClickListener(ListBaseAdapter.ADD_PRICATE));
			break;
		case SAVE_FORWARD_SET:
			// Any value other than "1" shows the failure toast.
			if(res.getIs_succ().equals("1")){
				showToast("设置成功");
			}else{
				showToast("保存设置失败");
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void refreshView() {
		getForwardSet();
	}
	
	public void getForwardSet(){
		Type t = ForwardSetObj.class;
		BaseAsyncTask<ForwardSetObj> task = new BaseAsyncTask<ForwardSetObj>(ForwardSetActivity.this,t,InterfaceFinals.GET_FORWARD_SET);
		HashMap<String, String> params = new HashMap<String, String>();
		task.execute(params);
	}
	public void saveForwardSet(){
		// Object.class is used because only the success flag of the save response is read.
		Type t = Object.class;
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(ForwardSetActivity.this, t, InterfaceFinals.SAVE_FORWARD_SET);
		HashMap<String, String> params = new HashMap<String, String>();
		// When a list has no drawn selection, its key is left out of the request.
		if(selectPriceItem != null){
			params.put("add_price_type", selectPriceItem.code);
		}
		if(selectPicItem != null){
			params.put("img_default_set_type", selectPicItem.code);
		}
		// add_price is sent only for OVERRIDE_PRICE. If no amount was confirmed in this screen it
		// sends the server's add_price, or "0" when that is empty.
		if(selectPriceItem != null && ("OVERRIDE_PRICE".equals(selectPriceItem.code))){
			// Example: a confirmed amount of 20 sends "20"; with 0 and a server add_price of "15",
			// it sends "15".
			String price = String.valueOf(addPrice);
			if(addPrice == 0 && !TextUtils.isEmpty(forwardSetObj.add_price)){
				price = forwardSetObj.add_price;
			}
			params.put("add_price", price);
		}
		task.execute(params);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_sure:
				// The dialog is non-null here, since this listener is attached only to the
				// dialog's own buttons.
				EditText editText = dialog.getInputMoney();
				String string = editText.getText().toString();
				// An empty field leaves the previous addPrice unchanged.
				if(!TextUtils.isEmpty(string)){
					addPrice = Integer.valueOf(string);
				}
				if(dialog != null){
					dialog.dismiss();
				}
				break;
			// Cancelling keeps the OVERRIDE_PRICE row checked and keeps the earlier amount.
			case R.id.btn_cancel:
					if(dialog != null){
						dialog.dismiss();
					}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * listType chooses which of forwardSetObj's two lists a tap updates.
	 */
	private class  ItemClickListener implements AdapterView.OnItemClickListener{
		private int listType;
		public ItemClickListener(int listType){
			this.listType = listType;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(listType == ListBaseAdapter.ADD_PRICATE){
				// Exactly the tapped position ends up checked. For example, tapping position 2 of
				// three rows sets rows 0 and 1 to false and row 2 to true.
				for(int i = 0;i<forwardSetObj.add_price_type_list.size();i++){
					ForwardSetObj.ImageSetList imageSetItem = forwardSetObj.add_price_type_list.get(i);
					if(i == position){
						imageSetItem.is_check = true;
						if("OVERRIDE_PRICE".equals(imageSetItem.code)){
							// The amount dialog opens on every tap of this row, even when it is
							// already checked.
							dialog = new AddPriceDialog(ForwardSetActivity.this);
							dialog.setOnClickListener(clickListener);
							dialog.show();
						}
					}else{
						imageSetItem.is_check = false;
					}
				}
				((ListBaseAdapter)mMoneyAddListView.getAdapter()).notifyDataSetChanged();
			}else if(listType == ListBaseAdapter.PIC_SET){
				for(int i = 0;i<forwardSetObj.img_default_set_list.size();i++){
					ForwardSetObj.ImageSetList imageSetItem = forwardSetObj.img_default_set_list.get(i);
					if(i == position){
						imageSetItem.is_check = true;
					}else{
						imageSetItem.is_check = false;
					}
				}
				((ListBaseAdapter)mPicSetListView.getAdapter()).notifyDataSetChanged();
			}
		}
	}
	
	private class ListBaseAdapter extends BaseAdapter{

		/**
		 * These values double as the list types that ItemClickListener compares against.
		 */
		public static final int ADD_PRICATE = 0;
		public static final int PIC_SET = 1;
		private int listType;
		
		public ListBaseAdapter(int listType) {
			this.listType = listType;
		}
		
		@Override
		public int getCount() {
			// A null list gives a count of 0, so the list shows no rows.
			if(listType == ADD_PRICATE){
				if(forwardSetObj.add_price_type_list != null){
					return forwardSetObj.add_price_type_list.size();
				}
			}else{
				if(forwardSetObj.img_default_set_list != null){
					return forwardSetObj.img_default_set_list.size();
				}
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; the click listener works from the position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ForwardSetObj.ImageSetList listItem = null;
			if(listType == ADD_PRICATE){
				listItem = forwardSetObj.add_price_type_list.get(position);
			}else{
				listItem = forwardSetObj.img_default_set_list.get(position);
			}
			if(listItem == null){
				return null;
			}
			// A fresh TextView is built for every row, so styling and the check mark depend only
			// on the item's state.
			TextView itemview = new TextView(ForwardSetActivity.this);
			itemview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(ForwardSetActivity.this, 50)));
			itemview.setText(listItem.name);
			itemview.setTextColor(getResources().getColorStateList(R.color.forward_textcolor_selector));
			itemview.setGravity(Gravity.CENTER_VERTICAL);
			itemview.setPadding(DeviceUtil.dip2px(ForwardSetActivity.this, 50), 0, DeviceUtil.dip2px(ForwardSetActivity.this, 50), 0);
			// Drawing a checked row also records it as the current selection that saveForwardSet
			// sends.
			if(listItem.is_check){
				itemview.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.yes_checked, 0);
				itemview.setSelected(true);
				if(listType == ADD_PRICATE){
					selectPriceItem = listItem;
				}else{
					selectPicItem = listItem;
				}
				if("OVERRIDE_PRICE".equals(listItem.code)){
					// A locally confirmed amount takes precedence over the server's; for example,
					// addPrice 20 appends "20元".
					if(addPrice != 0){
						itemview.append("                            " + addPrice + "元");
					}else{
						if(!TextUtils.isEmpty(forwardSetObj.add_price)){
							itemview.append("                            " + forwardSetObj.add_price + "元");
						}
					}
				}
			}else{
				// An unchecked row only drops its selected state, which drives the colour
				// selector.
				itemview.setSelected(false);
			}
			return itemview;
		}
		
	}

}
