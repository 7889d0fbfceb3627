/*
 * Shows the signed-in user's own collections ("pages") in a drag-sortable list, with one extra
 * last row for adding a page. Create, rename, delete and sort requests go through Requestor, each
 * with its own event object. Every success handler calls refreshManually, and list responses are
 * accepted only when they carry this account's tag. A drag-and-drop changes only the local order;
 * a done-button event then sends the whole order at once. The adapter's fields hold the
 * inline-editing state across row rebinds. In Japanese, text entry goes through a dialog instead
 * of the inline fields.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.JsonElement;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.mobeta.android.dslv.DragSortListView.RemoveListener;
import com.raltetix.core.base.dialog.NicknameEditDialog;
import com.raltetix.core.base.dialog.TextEditDialog;
import com.raltetix.core.base.dialog.TextEditDialog.TextEditDialogListener;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.DragSortFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.UserPageDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.UserPageExCreateEvent;
import com.raltetix.mobizen.gametalk.event.api.UserPageExDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.UserPageExSortEvent;
import com.raltetix.mobizen.gametalk.event.api.UserPageExUpdateEvent;
import com.raltetix.mobizen.gametalk.event.api.UserPagesButtonAction;
import com.raltetix.mobizen.gametalk.event.api.UserPagesEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Page;
import com.raltetix.mobizen.gametalk.util.MathUtils;

import java.util.List;

/**
 * The Context, whether passed to the constructor or taken from the host activity, must be a
 * BaseActivity because the rename dialog is shown through its fragment manager.
 */
@SuppressLint("ValidFragment")
public class UserPagesFragment extends DragSortFragment<Page> 
{
	public static final String TAG = "UserPagesFragment";
	
	/**
	 * Null when the no-argument constructor is used, until onViewCreated fills it from the host
	 * activity; setEditUpdateMode, popupEditPager and confirmDelDialog all read it.
	 */
	Context context;
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay
	 * even though it leaves context unset.
	 */
	public UserPagesFragment() {
	}
	
	public UserPagesFragment(Context context) {
		this.context = context;
	}
	
	/**
	 * Appends the account index to TAG, so list responses meant for another account's screen fail
	 * the isMine check in onEvent(UserPagesEvent).
	 */
	private String TAG() {
		return TAG + AccountHelper.getMyIdx();
	}	
	
	/**
	 * A single list-request event is reused for every getCollections call; each create, rename,
	 * delete or sort request sets its dirty flag.
	 */
	UserPagesEvent mUserPageEvent = new UserPagesEvent(true);
	private DragSortController mController;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		
		// Must run before any row is bound or any dialog opens, because those paths use context
		// without a null check.
		if(context == null) {
			context = getActivity();
		}
		
		// The tag has to be set before the first refreshManually, or the first response would not
		// match in onEvent.
		mUserPageEvent.tag = TAG();

		refreshManually();
	}
	
	@Override
	protected void requestData(boolean is_new) 
	{
		// is_new is ignored; every call fetches the current account's full collection list into
		// the shared event.
		Requestor.getCollections(AccountHelper.getMyIdx(), mUserPageEvent);
	}		

	public void onEvent(UserPagesEvent event)
	{
		if(event.isMine(TAG()))
			processResponse(event);
	}
	
	/**
	 * Page Create
	 */
	UserPageDeleteEvent event = new UserPageDeleteEvent();
	public void requestCreatePage(String pageName) 
	{
		// A name that is only whitespace trims to "" and sends nothing, e.g. "  " becomes "" and
		// the method returns without a request.
		pageName = pageName.trim();
		if(pageName.length() > 0) {

			UserPageExCreateEvent events = new UserPageExCreateEvent();

            mUserPageEvent.dirty = true;

			Requestor.createCollection(pageName, null, events);
		}
	}
	public void onEvent(UserPageExCreateEvent events){
		// A null or failed response leaves the list as it is; only a success reloads it.
		if(events.response != null && events.response.is_success()) {
			refreshManually();
		}
	}

	/**
	 * Page Edit
	 */
	public void requestUpdatePage(long coll_idx, String pageName) {
		pageName = pageName.trim();
		if(pageName.length() > 0) {
			UserPageExUpdateEvent events = new UserPageExUpdateEvent();

            mUserPageEvent.dirty = true;

			Requestor.updateCollection(coll_idx, pageName, null, events);
		}
	}
	public void onEvent(UserPageExUpdateEvent events){
		if(events.response != null && events.response.is_success()) {
			refreshManually();
		}
	}

	/**
	 * Page Delete
	 */
	public void requestDeletePage(long coll_idx){
		// There is no check here; the only caller in this class is the delete button of the
		// confirmation dialog.
		UserPageExDeleteEvent events = new UserPageExDeleteEvent();

        mUserPageEvent.dirty= true;

		Requestor.deleteCollection(coll_idx, events);
	}
	public void onEvent(UserPageExDeleteEvent events){
		if(events.response != null && events.response.is_success()) {
			refreshManually();
		}
	}
	
    /**
     * Sort Pages
     */
    public void requestSortPages(String collectionId) {
        // Here dirty is set after the request is sent, unlike the other mutators, which set it
        // first.
        UserPageExSortEvent sortEvents = new UserPageExSortEvent();
        Requestor.sortCollection(collectionId, sortEvents);
 
        mUserPageEvent.dirty= true;
    }	
    public void onEvent(UserPageExSortEvent sortEvents){
        if(sortEvents.response != null && sortEvents.response.is_success()){
            refreshManually();
        }
    }

    /**
     * 저장 버튼 클릭 이벤트 처리
     */
  	public void onEvent(UserPagesButtonAction events){
        // Only the DONE button type sends the order; any other type is ignored.
        if(events.type == UserPagesButtonAction.BUTTON_EVENT_DONE){
            requestSortPages(getSortString());
        }
  	}
  	
  	/**
  	 * Sort 된 콜렉션 ID문자열 만들기
  	 */
  	private String getSortString(){
        // Joins coll_idx values in the current list order, each followed by "|", e.g. pages 3, 1,
        // 7 give "3|1|7|". An empty list gives "".
        String ret="";
        if(items.size() > 0){
            for(Page item : items){
            	ret += item.coll_idx + "|";
            }
        }
        return ret;
    }  	

	@Override
	protected List<Page> parseItems(JsonElement json) 
	{
		return new ListModel<Page>(Page.class).fromJson(json);
	}	
	
	/*************************************************/
	/** List and Drag sort  **/
	/*************************************************/
	
	public DragSortController buildController(DragSortListView dslv) 
	{
		// Dragging starts on touch-down on the img_drag handle. Removal is turned off, so the
		// controller offers only reordering.
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.img_drag);
		controller.setRemoveEnabled(false);
		controller.setSortEnabled(true);
		controller.setDragInitMode(DragSortController.ON_DOWN);
		controller.setRemoveMode(DragSortController.FLING_REMOVE);
		
		return controller;
	}
	
	@Override
	protected void initViews(View view, Bundle savedInstanceState) 
	{
		super.initViews(view, savedInstanceState);
		
		// Converts dp to pixels for the padding: 7 dp on each side, 15 dp on top, none at the
		// bottom.
		dragsort_view.setPadding(
				(int)MathUtils.dipToPixels(appContext, 7), 
				(int)MathUtils.dipToPixels(appContext, 15), 
				(int)MathUtils.dipToPixels(appContext, 7), 
				0);
		
		mController = buildController(dragsort_view);
		// The controller is both the float view manager and the touch listener, so it draws the
		// dragged row and reads the touches that start a drag.
		dragsort_view.setFloatViewManager(mController);
	    dragsort_view.setOnTouchListener(mController);
	    dragsort_view.setDragEnabled(true);
	    
	    dragsort_view.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) 
			{
				
			}
		});
	    
	    // consume long clicks so they don't trigger anything else
	    dragsort_view.setOnItemLongClickListener(new OnItemLongClickListener() 
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) 
			{
				return true;
			}
		});
	    
	    dragsort_view.setDropListener(onDrop);
        dragsort_view.setRemoveListener(onRemove);
	}

    private DropListener onDrop =
        new DropListener() {
            @Override
            public void drop(int from, int to) {
                // The add row sits at index items.size(), so a drop onto it is rejected; with 3
                // pages, a drop to 3 is ignored.
                if (from != to) {
                    // don't allow drop event outside of boundary
                    if( to < items.size() ){
                    	// Removing and then inserting moves the page, e.g. from 0 to 2 in [A,B,C]
                    	// gives [B,C] and then [B,C,A]. The adapter is built on items, so
                    	// getSortString sees the new order. The cast needs the host to be
                    	// UserPagesActivity, whose done menu is enabled so the order can be saved.
                    	Page item = adapter.getItem(from);
                        adapter.remove(item);
                        adapter.insert(item, to);
                        ((UserPagesActivity)activity).updateMenuDone(true);
                    }
                }
            }
        };

    private RemoveListener onRemove =
        new RemoveListener() {
            @Override
            public void remove(int which) {
            	// Removes the row only from the adapter and items; no delete request is sent here.
            	adapter.remove(adapter.getItem(which));
            	
            }
        };
        
        /**
         * Adapter
         */
        @Override
        protected ArrayAdapter<Page> initAdapter() 
        {
        	// The adapter wraps the fragment's items list itself, so the adapter's remove and
        	// insert calls change items directly.
        	return new UserPagesAdapter(getActivity(), items);
        }
        private class UserPagesAdapter extends ArrayAdapter<Page> 
        {
	        private LayoutInflater mInflater;
	        /**
	         * Time in ms when the add-row field last lost focus; -1 means none, so reclaimFocus
	         * does nothing.
	         */
	        long mEditLostFocusTimestamp 	= -1;
	        /**
	         * The same timestamp as above, but for a rename field; it is also used as a flag (> 0)
	         * when deciding whether to restore edit mode.
	         */
	        long mEditUpdateLostFocusTimestamp 	= -1;
	        /**
	         * The coll_idx of the page being renamed inline; -1 means no page.
	         */
	        long selectPageIndex = -1;
	        /**
	         * True when the add-row field should win back focus after a rebind.
	         */
	        boolean selectPageCreateFocus = false;
	        
	        public UserPagesAdapter(Context context, List<Page> objects) {
	            super(context, 0, objects);
	            mInflater =
	                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            mEditLostFocusTimestamp 	= -1;
	            mEditUpdateLostFocusTimestamp = -1;
	            strPagename = "";
	        }
	        
	        // 페이지 추가를 위한 하나의 아이템을 더 추가해준다.
	        @Override
	        public int getCount() {
	        	// The extra count is the add-page row that getView builds at position
	        	// items.size().
	        	return super.getCount() + 1;
	        }
	        
			/**
			 * A field that lost focus less than 250 ms ago takes it back after a rebind, e.g. lost
			 * at t=1000 and rebound at 1200 gives 200 < 250, so it refocuses; rebound at 1300 does
			 * not.
			 */
			private void reclaimFocus(View v, long timestamp) {
				if (timestamp != -1) {
					if (System.currentTimeMillis() - timestamp < 250) {
						v.requestFocus();
					}
				}
			}	        

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) 
	        {
	        	View view;
	        	
	        	// convertView is never reused; each call inflates new views, so the edit state
	        	// must live in the adapter fields rather than in the views.
	        	if(position == items.size()) {
	        		view = mInflater.inflate(R.layout.layout_user_page_add, parent, false);	  
	        		bindItemCratePage(view, null);
	        	} else {
	                view = mInflater.inflate(R.layout.layout_user_page, parent, false);
	                bindItemUserPage(view, items.get(position));
	        	}
	  
	            return view;
	        }
	        
			/**
			 * Swaps the label for the edit field, copies the text, puts the cursor at the end and
			 * opens the keyboard. This needs the outer context to be set.
			 */
			private void setEditUpdateMode(TextView tv, EditText et) {
				tv.setVisibility(View.INVISIBLE);
				et.setVisibility(View.VISIBLE);
				et.requestFocus();
				et.setText(tv.getText().toString());
				et.setCursorVisible(true);
				et.setSelection(tv.getText().toString().length());
				final InputMethodManager keyboard = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(et, 0);				
			}
	        
			// 페이지 수정
	        private void bindItemUserPage(View view, final Page page)
	        {
	        	final TextView tv_pagename = (TextView) view.findViewById(R.id.tv_pagename);
	        	final EditText et_pagename = (EditText) view.findViewById(R.id.et_pagename);
	        	
	        	tv_pagename.setText(page.coll_name);
	        	
            	// In Japanese, removing the key listener stops direct typing, and tapping the
            	// label opens popupEditPager instead.
            	if (GameDuckApp.isLangJapan()) {
            		
            		et_pagename.setKeyListener(null);
            	}
                
	        	et_pagename.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// On focus loss the time is recorded. The row goes back to the label only
						// if it is not the selected page, so a rebind during a rename keeps edit
						// mode.
						if(!hasFocus) {
							mEditUpdateLostFocusTimestamp = System.currentTimeMillis();
							
		                	if(selectPageIndex != page.coll_idx) {
		                		tv_pagename.setVisibility(View.VISIBLE);
			                	et_pagename.setVisibility(View.INVISIBLE);		                		
		                	}
						}
					}
				});
	        	
	        	// Edit mode is restored only for the selected page, and only after a focus loss
	        	// has been recorded.
	        	if(page.coll_idx == selectPageIndex && mEditUpdateLostFocusTimestamp > 0) {
	                setEditUpdateMode(tv_pagename, et_pagename);
					reclaimFocus(et_pagename, mEditUpdateLostFocusTimestamp);		        				                	
	        	} 
	        	
	        	tv_pagename.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (GameDuckApp.isLangJapan()) {
                        	
                        	popupEditPager(et_pagename, tv_pagename.getText().toString(), page.coll_idx);
                        } else {

                        	// Clears the add-row focus state, so only this rename field tries to
                        	// reclaim focus on the next rebind.
                        	mEditLostFocusTimestamp = -1;
                            selectPageCreateFocus = false;
                            selectPageIndex = page.coll_idx;
                            
                            setEditUpdateMode(tv_pagename, et_pagename);
                        }

                    }
                });
                
                et_pagename.setOnEditorActionListener(new OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        switch(actionId) {
                            case EditorInfo.IME_ACTION_DONE:
                        		// The selection is cleared before the request, so after the
                        		// refresh the rows show labels. A blank name clears it too but
                        		// sends nothing. Returning false leaves the action to the default
                        		// handling as well.
                        		mEditUpdateLostFocusTimestamp = -1;
                    			selectPageIndex = -1;
                    			
                                requestUpdatePage(page.coll_idx, et_pagename.getText().toString());
                                break;
                        }
                        return false;
                    }
                });
                
	        	ImageButton btn_action = (ImageButton) view.findViewById(R.id.btn_action);
	        	btn_action.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
      
						// Deleting always goes through the confirmation dialog first.
						confirmDelDialog(page.coll_idx);
					}
				});
	        	
	        }

	        String mCreatePageName = "";	        
	        /**
	         * Draft text of the add row, kept across rebinds. It is saved when the field loses
	         * focus and cleared after each submit.
	         */
	        String strPagename = "";
	        
	        // 페이지 추가
	        private void bindItemCratePage(View view, Page page)
	        {
	        	final EditText page_name = (EditText) view.findViewById(R.id.et_page_name);
	        	ImageButton btn_action = (ImageButton) view.findViewById(R.id.btn_action);
	        	
            	if (GameDuckApp.isLangJapan()) {
            		page_name.setKeyListener(null);
            	}
                
	        	// Restores the draft into the newly inflated field and gives it focus.
	        	if(strPagename.length() > 0) {
	        		page_name.setText(strPagename);
	            	page_name.requestFocus();
	        	}
                
	            page_name.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(!hasFocus) {
			                strPagename = page_name.getText().toString();
							
							mEditLostFocusTimestamp = System.currentTimeMillis();
						} else {
							// In Japanese, entry happens in the dialog, so focus on the add field
							// is never flagged for reclaiming.
							if (!GameDuckApp.isLangJapan()) {
								selectPageCreateFocus = true;
							}
						}
					}
				});
                
                if(selectPageCreateFocus) {
                	reclaimFocus(page_name, mEditLostFocusTimestamp);
                }
                
                page_name.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        
                        if (GameDuckApp.isLangJapan()) {
                        	
                        	popupEditPager(page_name, page_name.getText().toString(), -1);
                        } else {
                        	// Clears any rename selection, so that only the add field tries to
                        	// reclaim focus.
                        	mEditUpdateLostFocusTimestamp = -1;
                			selectPageIndex = -1;
                			
                			selectPageCreateFocus = true;
                			
                            final InputMethodManager keyboard = (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.showSoftInput(page_name, 0);
                        }

                    }
                });
                
                page_name.setOnEditorActionListener(new OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        switch(actionId) {
                            case EditorInfo.IME_ACTION_DONE:
                                // Both the IME done action and the button submit through
                                // procReqCreatePage.
                                procReqCreatePage(page_name);
                                break;
                        }
                        return false;
                    }
                });
	        	
                btn_action.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	procReqCreatePage(page_name);
                    }
                });
                
	        }
	        
	        /**
	         * A coll_idx of -1 means the add row: the dialog text is put into the field and
	         * submitted as a new page. Any other value renames that page. The current name and the
	         * hint go in the arguments as EXTRA_TEXT and EXTRA_TEMPLATE.
	         */
	        private void popupEditPager(final EditText page_name, String pagename, final long coll_idx) {
	            
	        	NicknameEditDialog dialog = new NicknameEditDialog();
                
				Bundle args = new Bundle();
				args.putString(Intent.EXTRA_TEXT, pagename);
				args.putString(Intent.EXTRA_TEMPLATE, getString(R.string.hint_userpage));
				dialog.setArguments(args);
				
				dialog.setDialogListener(new TextEditDialogListener() {

					@Override
					public void onChanged(String text) {
					
						if(coll_idx == -1) {
							page_name.setText(text);
							procReqCreatePage(page_name);
						} else {
                    		mEditUpdateLostFocusTimestamp = -1;
                			selectPageIndex = -1;
                			
							requestUpdatePage(coll_idx, text);
						}
					}

					@Override
					public void onCancel() {
						
					}
				});
				
				// Shown through the host's fragment manager, so context must be a BaseActivity.
				dialog.show(((BaseActivity)context).getSupportFragmentManager(), TextEditDialog.class.getName());       	
	        }
	        
	        /**
	         * Sends the create request, then clears the draft and the field and hides the
	         * keyboard. The clearing happens even when the trimmed name was empty and no request
	         * was sent.
	         */
	        private void procReqCreatePage(EditText etText){
                requestCreatePage(etText.getText().toString());
                
                strPagename = "";
                etText.setText("");
                
                final InputMethodManager imm = (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        }
        }

    // 삭제 다이얼로그 화면 출력
    private void confirmDelDialog(final long coll_idx){
        // The positive slot carries the cancel label and only dismisses. The negative slot carries
        // the delete label and sends the delete request.
        GameDuckDialog dialog =  new GameDuckDialog.Builder(context)
            .setMessage(context.getString(R.string.confirm_dialog_page_delete))
            .setPositiveButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    dialogInterface.dismiss();
                }
            })
            .setNegativeButton(R.string.confirm_dialog_action_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    requestDeletePage(coll_idx);
                    dialogInterface.dismiss();
                }
            })
            .create();
        dialog.show();
    }
}
