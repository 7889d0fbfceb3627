/*
 * Demo screen that shows a SkinViewer inside a frame container. The skin2 and skin3 buttons build
 * a new viewer from a drawable, skin1 re-adds the current viewer, and the obj and md2 buttons show
 * a model on it. Until skin2 or skin3 has run there is no viewer, and the other buttons do
 * nothing.
 */
package com.raltetix.mobizen.gametalk.minecraft;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.raltetix.gameduck.R;

public class SampleMineActivity extends AppCompatActivity 
{
	Handler mHandler;
	/**
	 * A no-argument Handler binds to the looper of the thread constructing it, which for a
	 * framework-created activity is the main thread.
	 */
	public SampleMineActivity() {
		super();
		mHandler = new Handler();
	}
	private SkinViewer viewer;
	private FrameLayout layout_skin_container;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_view);
		layout_skin_container = (FrameLayout)findViewById(R.id.layout_skin_container);
		
		initButtons();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	private void initButtons()
	{
		Button btnObjModel = (Button) findViewById(R.id.btn_objModel);
        btnObjModel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               if (viewer != null) viewer.showObjModel();
            }
        });
        
        Button btnMd2Model = (Button) findViewById(R.id.btn_md2Model);
        btnMd2Model.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               if (viewer != null) viewer.showMd2Model();
            }
        });
        
        Button btnSkin1 = (Button) findViewById(R.id.btn_skin1);
        btnSkin1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	if (viewer == null) return;
            	// The container is cleared first because adding a view that still has a parent
            	// throws, and the viewer may already sit in this container.
            	layout_skin_container.removeAllViews();
        		layout_skin_container.addView(viewer);
        		
        		mHandler.postDelayed(new Runnable(){
        			public void run(){
        				}
        			}, 800 );
            }
        });
        
        Button btnSkin2 = (Button) findViewById(R.id.btn_skin2);
        btnSkin2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	layout_skin_container.removeAllViews();
        		// Each press replaces the current viewer with a new one for this skin, so the
        		// model buttons then act on the new viewer.
        		viewer = new SkinViewer(SampleMineActivity.this, R.drawable.s247);
        		layout_skin_container.addView(viewer);
        		
        		mHandler.postDelayed(new Runnable(){
        			public void run(){
        				}
        			}, 800 );
        		
            }
        });
        
        Button btnSkin3 = (Button) findViewById(R.id.btn_skin3);
        btnSkin3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	layout_skin_container.removeAllViews();
            	viewer = new SkinViewer(SampleMineActivity.this, R.drawable.s490);
        		layout_skin_container.addView(viewer);
        		
        		mHandler.postDelayed(new Runnable(){
        			public void run(){
        				}
        			}, 800 );
            }
        });
	}
}
